/*
 * Holds ten string-to-string tables and answers lookups in them, each table chosen by an integer
 * type code. Both get overloads switch on the code and hand the key to one per-table getter. Each
 * getter returns the default when its table is empty or null, when the key is absent, or when the
 * key maps to null. Code 9 has no table of its own and searches four tables in turn. Getters
 * upper-case the key before looking it up, so callers filling the public maps must store
 * upper-case keys for them to be found.
 */
package com.zalravel.tzt.android.widget.struct.deal;

import java.util.HashMap;

public class TztHashMap {
    /**
     * Type codes 0 to 10 are the values both get overloads accept; every code except 9 selects
     * exactly one of the map fields below.
     */
    public static final int HashMap_SystemSetting = 0;

    public static final int HashMap_SystemHrefUrl = 1;

    public static final int HashMap_SystemGridOrList = 2;

    public static final int HashMap_SystemToolBarOther = 3;

    public static final int HashMap_SystemToolBarStockTrade = 4;

    public static final int HashMap_SystemToolBarFundTrade = 5;

    public static final int HashMap_SystemToolBarRzrqTrade = 6;

    public static final int HashMap_SystemToolBarMoreMenu = 7;

    public static final int HashMap_SystemTrendOrTech = 8;

    /**
     * Selects no single map: get tries the fund, other, stock and Rzrq tables in that order, and
     * never the futures, more-menu, setting, URL, grid or trend tables.
     */
    public static final int HashMap_SystemToolBarAll = 9;

    public static final int HashMap_SystemToolBarFuturesTrade = 10;

    /**
     * The maps are public and are filled by outside callers; the constructor creates all ten
     * empty, and each getter checks for null through its sizeOf method before touching its map.
     */
    public HashMap<String, String> m_MapSysSetting = null;
    public HashMap<String, String> m_MapUrl = null;
    public HashMap<String, String> m_MapGridOrList = null;
    public HashMap<String, String> m_MapToolBarOther = null;
    public HashMap<String, String> m_MapToolBarStockTrade = null;
    public HashMap<String, String> m_MapToolBarFundTrade = null;
    public HashMap<String, String> m_MapToolBarRzrqTrade = null;
    public HashMap<String, String> m_MapToolBarMoreMenu = null;
    public HashMap<String, String> m_MapToolBarFuturesTrade = null;
    public HashMap<String, String> m_MapTrendOrTech = null;

    public TztHashMap() {
        m_MapSysSetting = new HashMap<String, String>();
        m_MapUrl = new HashMap<String, String>();
        m_MapGridOrList = new HashMap<String, String>();
        m_MapToolBarOther = new HashMap<String, String>();
        m_MapToolBarStockTrade = new HashMap<String, String>();
        m_MapToolBarFundTrade = new HashMap<String, String>();
        m_MapToolBarRzrqTrade = new HashMap<String, String>();
        m_MapToolBarMoreMenu = new HashMap<String, String>();
        m_MapToolBarFuturesTrade = new HashMap<String, String>();
        m_MapTrendOrTech = new HashMap<String, String>();
    }

    /**
     * Two-argument form: every lookup uses "" as its default, and an unknown code such as 11 also
     * gives "", so a result of "" cannot tell an absent key from a key stored with an empty value.
     */
    public String get(String sKey, int type) {

        switch (type) {
            case HashMap_SystemSetting:
                return getSysSetting(sKey, "");
            case HashMap_SystemHrefUrl:
                return getSysHrefUrl(sKey, "");
            case HashMap_SystemGridOrList:
                return getSysGridOrList(sKey, "");
            case HashMap_SystemToolBarOther:
                return getSysToolBarOther(sKey, "");
            case HashMap_SystemToolBarStockTrade:
                return getSysToolBarStockTrade(sKey, "");
            case HashMap_SystemToolBarFundTrade:
                return getSysToolBarFundTrade(sKey, "");
            case HashMap_SystemToolBarRzrqTrade:
                return getSysToolbarRzrqTrade(sKey, "");
            case HashMap_SystemToolBarMoreMenu:
                return getSysToolBarMoreMenu(sKey, "");
            case HashMap_SystemTrendOrTech:
                return getSysTrendOrTech(sKey, "");
            case HashMap_SystemToolBarFuturesTrade://期货交易
                return getSysToolbarFuturesTrade(sKey, "");
            case HashMap_SystemToolBarAll:
            {
                // An empty result counts as a miss, so a table that stores "" for the key falls
                // through to the next table; for example, fund maps "K" to "" and other maps "K"
                // to "x", giving "x".
                String sReturn = getSysToolBarFundTrade(sKey, "");
                if(null == sReturn || sReturn.length() <= 0)
                    sReturn = getSysToolBarOther(sKey, "");
                if(null == sReturn || sReturn.length() <= 0)
                    sReturn = getSysToolBarStockTrade(sKey, "");
                if(null == sReturn || sReturn.length() <= 0)
                    sReturn = getSysToolbarRzrqTrade(sKey, "");
                return sReturn;
            }
            default:
                break;
        }
        return "";
    }

    /**
     * Same dispatch as the two-argument get, except that sDefault is returned for a missing key
     * and for an unknown type code.
     */
    public String get(String sKey, String sDefault, int type) {

        switch (type) {
            case HashMap_SystemSetting:
                return getSysSetting(sKey, sDefault);
            case HashMap_SystemHrefUrl:
                return getSysHrefUrl(sKey, sDefault);
            case HashMap_SystemGridOrList:
                return getSysGridOrList(sKey, sDefault);
            case HashMap_SystemToolBarOther:
                return getSysToolBarOther(sKey, sDefault);
            case HashMap_SystemToolBarStockTrade:
                return getSysToolBarStockTrade(sKey, sDefault);
            case HashMap_SystemToolBarFundTrade:
                return getSysToolBarFundTrade(sKey, sDefault);
            case HashMap_SystemToolBarRzrqTrade:
                return getSysToolbarRzrqTrade(sKey, sDefault);
            case HashMap_SystemToolBarMoreMenu:
                return getSysToolBarMoreMenu(sKey, sDefault);
            case HashMap_SystemTrendOrTech:
                return getSysTrendOrTech(sKey, sDefault);
            case HashMap_SystemToolBarFuturesTrade://期货交易
                return getSysToolbarFuturesTrade(sKey, sDefault);
            case HashMap_SystemToolBarAll:
            {
                // Only the last table in the chain gets sDefault; the earlier ones use "" so a
                // miss shows up as an empty string, since a non-empty sDefault passed here would
                // stop the chain at the fund table.
                String sReturn = getSysToolBarFundTrade(sKey, "");
                if(null == sReturn || sReturn.length() <= 0)
                    sReturn = getSysToolBarOther(sKey, "");
                if(null == sReturn || sReturn.length() <= 0)
                    sReturn = getSysToolBarStockTrade(sKey, "");
                if(null == sReturn || sReturn.length() <= 0)
                    sReturn = getSysToolbarRzrqTrade(sKey, sDefault);
                return sReturn;
            }
            default:
                break;
        }
        // Unknown codes reach here and get sDefault, where the two-argument get returns "".
        return sDefault;
    }

    /**
     * The size check comes before toUpperCase, so with an empty table even a null key returns
     * sDefault, while a null key against a non-empty table throws NullPointerException. For
     * example, key "abc" looks up "ABC" in the default locale.
     */
    public String getSysSetting(String sKey, String sDefault) {
        String sReturn = sDefault;
        if (sizeOfSysMap() <= 0) {
            return sReturn;
        }
        sKey = sKey.toUpperCase();
        if (!m_MapSysSetting.containsKey(sKey)) {
            return sReturn;
        }
        sReturn = m_MapSysSetting.get(sKey);
        // HashMap allows null values, so containsKey can be true while get returns null; that case
        // also falls back to sDefault.
        if (sReturn == null) {
            sReturn = sDefault;
        }
        return sReturn;
    }

    /**
     * Same steps as getSysSetting, applied to the URL table.
     */
    public String getSysHrefUrl(String sKey, String sDefault) {
        String sReturn = sDefault;
        if (sizeOfSysHrefUrl() <= 0) {
            return sReturn;
        }
        sKey = sKey.toUpperCase();
        if (!m_MapUrl.containsKey(sKey)) {
            return sReturn;
        }
        sReturn = m_MapUrl.get(sKey);
        if (sReturn == null) {
            sReturn = sDefault;
        }
        return sReturn;
    }

    /**
     * Same steps as getSysSetting, applied to the grid-or-list table.
     */
    public String getSysGridOrList(String sKey, String sDefault) {
        String sReturn = sDefault;
        if (sizeOfSysGridOrList() <= 0) {
            return sReturn;
        }
        sKey = sKey.toUpperCase();
        if (!m_MapGridOrList.containsKey(sKey)) {
            return sReturn;
        }
        sReturn = m_MapGridOrList.get(sKey);
        if (sReturn == null) {
            sReturn = sDefault;
        }
        return sReturn;
    }

    /**
     * Same steps as getSysSetting, applied to the other-toolbar table; it is the second table in
     * the code 9 chain.
     */
    public String getSysToolBarOther(String sKey, String sDefault) {
        String sReturn = sDefault;
        if (sizeOfSysToolBarOther() <= 0) {
            return sReturn;
        }
        sKey = sKey.toUpperCase();
        if (!m_MapToolBarOther.containsKey(sKey)) {
            return sReturn;
        }
        sReturn = m_MapToolBarOther.get(sKey);
        if (sReturn == null) {
            sReturn = sDefault;
        }
        return sReturn;
    }

    /**
     * Same steps as getSysSetting, applied to the stock-trade table; it is the third table in the
     * code 9 chain.
     */
    public String getSysToolBarStockTrade(String sKey, String sDefault) {
        String sReturn = sDefault;
        if (sizeOfSysToolBarStockTrade() <= 0) {
            return sReturn;
        }
        sKey = sKey.toUpperCase();
        if (!m_MapToolBarStockTrade.containsKey(sKey)) {
            return sReturn;
        }
        sReturn = m_MapToolBarStockTrade.get(sKey);
        if (sReturn == null) {
            sReturn = sDefault;
        }
        return sReturn;
    }

    /**
     * Same steps as getSysSetting, applied to the fund-trade table; it is the first table in the
     * code 9 chain.
     */
    public String getSysToolBarFundTrade(String sKey, String sDefault) {
        String sReturn = sDefault;
        if (sizeOfSysToolBarFundTrade() <= 0) {
            return sReturn;
        }
        sKey = sKey.toUpperCase();
        if (!m_MapToolBarFundTrade.containsKey(sKey)) {
            return sReturn;
        }
        sReturn = m_MapToolBarFundTrade.get(sKey);
        if (sReturn == null) {
            sReturn = sDefault;
        }
        return sReturn;

    }

    //期货交易
    public String getSysToolbarFuturesTrade(String sKey, String sDefault) {
        // Same steps as getSysSetting, applied to the futures-trade table; code 9 never reaches
        // it.
        String sReturn = sDefault;
        if (sizeOfSysToolBarFuturesTrade() <= 0) {
            return sReturn;
        }
        sKey = sKey.toUpperCase();
        if (!m_MapToolBarFuturesTrade.containsKey(sKey)) {
            return sReturn;
        }
        sReturn = m_MapToolBarFuturesTrade.get(sKey);
        if (sReturn == null) {
            sReturn = sDefault;
        }
        return sReturn;

    }

    /**
     * Same steps as getSysSetting, applied to the Rzrq table; as the last table in the code 9
     * chain, it is the only one there that can return the caller's default.
     */
    public String getSysToolbarRzrqTrade(String sKey, String sDefault) {
        String sReturn = sDefault;
        if (sizeOfSysToolBarRzrqTrade() <= 0) {
            return sReturn;
        }
        sKey = sKey.toUpperCase();
        if (!m_MapToolBarRzrqTrade.containsKey(sKey)) {
            return sReturn;
        }
        sReturn = m_MapToolBarRzrqTrade.get(sKey);
        if (sReturn == null) {
            sReturn = sDefault;
        }
        return sReturn;

    }

    /**
     * Same steps as getSysSetting, applied to the more-menu table; code 9 never reaches it.
     */
    public String getSysToolBarMoreMenu(String sKey, String sDefault) {
        String sReturn = sDefault;
        if (sizeOfSysToolBarMoreMenu() <= 0) {
            return sReturn;
        }
        sKey = sKey.toUpperCase();
        if (!m_MapToolBarMoreMenu.containsKey(sKey)) {
            return sReturn;
        }
        sReturn = m_MapToolBarMoreMenu.get(sKey);
        if (sReturn == null) {
            sReturn = sDefault;
        }
        return sReturn;
    }

    /**
     * Same steps as getSysSetting, applied to the trend-or-tech table.
     */
    public String getSysTrendOrTech(String sKey, String sDefault) {
        String sReturn = sDefault;
        if (sizeOfSysTrendOrTech() <= 0) {
            return sReturn;
        }
        sKey = sKey.toUpperCase();
        if (!m_MapTrendOrTech.containsKey(sKey)) {
            return sReturn;
        }
        sReturn = m_MapTrendOrTech.get(sKey);
        if (sReturn == null) {
            sReturn = sDefault;
        }
        return sReturn;
    }

    /**
     * Returns 0 for a null or empty map and the size otherwise; getSysSetting relies on this to
     * avoid dereferencing a null field.
     */
    public int sizeOfSysMap() {
        if (m_MapSysSetting != null && m_MapSysSetting.size() > 0)
            return m_MapSysSetting.size();
        return 0;
    }

    /**
     * Same null-or-empty rule as sizeOfSysMap, for the grid-or-list map.
     */
    public int sizeOfSysGridOrList() {
        if (m_MapGridOrList != null && m_MapGridOrList.size() > 0)
            return m_MapGridOrList.size();
        return 0;
    }

    /**
     * Same null-or-empty rule as sizeOfSysMap, for the URL map.
     */
    public int sizeOfSysHrefUrl() {
        if (m_MapUrl != null && m_MapUrl.size() > 0)
            return m_MapUrl.size();
        return 0;
    }

    /**
     * Same null-or-empty rule as sizeOfSysMap, for the other-toolbar map.
     */
    public int sizeOfSysToolBarOther() {
        if (m_MapToolBarOther != null && m_MapToolBarOther.size() > 0)
            return m_MapToolBarOther.size();
        return 0;
    }

    /**
     * Same null-or-empty rule as sizeOfSysMap, for the stock-trade map.
     */
    public int sizeOfSysToolBarStockTrade() {
        if (m_MapToolBarStockTrade != null && m_MapToolBarStockTrade.size() > 0)
            return m_MapToolBarStockTrade.size();
        return 0;
    }

    /**
     * Same null-or-empty rule as sizeOfSysMap, for the fund-trade map.
     */
    public int sizeOfSysToolBarFundTrade() {
        if (m_MapToolBarFundTrade != null && m_MapToolBarFundTrade.size() > 0)
            return m_MapToolBarFundTrade.size();
        return 0;
    }

    /**
     * Same null-or-empty rule as sizeOfSysMap, for the futures-trade map.
     */
    public int sizeOfSysToolBarFuturesTrade() {
        if (m_MapToolBarFuturesTrade != null && m_MapToolBarFuturesTrade.size() > 0)
            return m_MapToolBarFuturesTrade.size();
        return 0;
    }

    /**
     * Same null-or-empty rule as sizeOfSysMap, for the Rzrq map.
     */
    public int sizeOfSysToolBarRzrqTrade() {
        if (m_MapToolBarRzrqTrade != null && m_MapToolBarRzrqTrade.size() > 0)
            return m_MapToolBarRzrqTrade.size();
        return 0;
    }

    /**
     * Same null-or-empty rule as sizeOfSysMap, for the more-menu map.
     */
    public int sizeOfSysToolBarMoreMenu() {
        if (m_MapToolBarMoreMenu != null && m_MapToolBarMoreMenu.size() > 0)
            return m_MapToolBarMoreMenu.size();
        return 0;
    }

    /**
     * Same null-or-empty rule as sizeOfSysMap, for the trend-or-tech map.
     */
    public int sizeOfSysTrendOrTech() {
        if (m_MapTrendOrTech != null && m_MapTrendOrTech.size() > 0)
            return m_MapTrendOrTech.size();
        return 0;
    }
}
