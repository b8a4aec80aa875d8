/*
 * Keeps the app's locally persisted settings, caches and histories in one process-wide singleton,
 * storing each value as a Gson JSON string or a primitive under a string key through XmlDb. Most
 * getters read and parse on each call and fall back to a default, an empty list or null when
 * nothing is stored. Several getters also keep the parsed object in a field, so later reads skip
 * storage until the matching setter replaces it. Those setters update the field first and then
 * write the JSON, so memory and storage match only while every write goes through this class.
 * Search histories are stored oldest first and returned newest first, and each entry is also saved
 * under its own key.
 */
package cn.cyvoza.stockalert.db;

import android.content.Context;
import android.text.TextUtils;

import cn.cyvoza.stockalert.App;
import cn.cyvoza.stockalert.activity.SearchActivity;
import cn.cyvoza.stockalert.bean.AppConfigInfo;
import cn.cyvoza.stockalert.bean.FunctionBean;
import cn.cyvoza.stockalert.bean.HSNetConfigInfo;
import cn.cyvoza.stockalert.bean.MAConfig;
import cn.cyvoza.stockalert.bean.NewsFlashInfo;
import cn.cyvoza.stockalert.bean.NoticeBean;
import cn.cyvoza.stockalert.bean.PlanetConfigPop;
import cn.cyvoza.stockalert.bean.QuoteSelectBean;
import cn.cyvoza.stockalert.bean.SortItemInfo;
import cn.cyvoza.stockalert.bean.Stocktheme;
import cn.cyvoza.stockalert.bean.WalletUserBean;
import cn.cyvoza.stockalert.setting.TokenInfo;
import cn.cyvoza.stockalert.setting.UserInfo;
import cn.cyvoza.stockalert.webservice.dzh_modle.KbSpirit;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData;
import cn.cyvoza.stockalert.webservice.modle.AnalyseSearchInfo;
import cn.cyvoza.stockalert.webservice.modle.EffectRank;
import cn.cyvoza.stockalert.webservice.modle.OpenAccountInfo;
import cn.cyvoza.stockalert.webservice.modle.Stock;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.cyvoza.Extras;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

public class Store {
    /**
     * Application instance captured when the class loads; the wallet methods use it because they
     * take no Context argument.
     */
    private static Context context = App.getInstance();
    public static String WEECHAT_ID = "YOUR_WECHAT_APP_ID";
    public static String PARTNER = "YOUR_ALIPAY_PARTNER_ID";
    public static String SELLER_ID = "seller@shop.example";

    /**
     * Created eagerly; with the private constructor below, getStore() always hands out this one
     * instance, so the cached fields are shared app-wide.
     */
    private static Store ourInstance = new Store();
    public static String KEY_MAPM = "klinema.key";
    public static String KEY_HOT_STOCKS = "hot_stocks.key";
    public static String KEY_TRANTE_DATE = "trante_date.key";
    public static String KEY_FC_LIMIT = "fc_limit";

    public static String KEY_FUNCS = "key_funcs";
    public static String KEY_FUNCS2 = "key_funcs2";
    public static String KEY_FUNCS_BASE = "key_funcs_base";
    public static String KEY_FUNCS_KZ = "key_funcs_kz";
    public static String KEY_FUNCS_ZN = "key_funcs_zn";
    public static String KEY_FUNCS_STRATEGY = "key_funcs_strategy";

    public static String KEY_FUNCS_STOCK_MENU = "key_funcs_stock_menu";
    /**
     * One Gson is shared by every method; a Gson instance is thread-safe, so sharing it is fine.
     */
    static final Gson GSON = new Gson();

    public static Store getStore() {
        return ourInstance;
    }

    private AppConfigInfo appConfigInfo;
    private HSNetConfigInfo hsAPpConfigInfo;
    /**
     * Recent analysis searches, newest first, capped at ten entries by the two-argument
     * analyseSearch.
     */
    private final LinkedList<AnalyseSearchInfo> analyseSearchInfos = new LinkedList<>();
    /**
     * In-memory copy of the user's stock list; the LinkedHashSet drops any Stock equal to one
     * already present and keeps insertion order, which is also the order written back to storage.
     */
    private final LinkedHashSet<Stock> stocks = new LinkedHashSet<>();
    private final ArrayList<StkData.Data.RepDataStkData> topLists = new ArrayList<>();
    private final ArrayList<Stock> cacheLists = new ArrayList<>();
    private UserInfo userInfo;
    private SortItemInfo sortItemInfo;
    public String KEY_USER_STOCK = "userStock.key";//用户的股票列表
    public String KEY_SPLITE = "splite.key";

    private Store() {
    }

    /**
     * Six enabled moving-average periods (5, 10, 20, 30, 60, 120) returned by ma(context) when
     * nothing valid is stored; the same array instance is returned on every fallback.
     */
    MAConfig[] MA_PM = {new MAConfig(true, 5), new MAConfig(true, 10), new MAConfig(true, 20), new MAConfig(true, 30), new MAConfig(true, 60), new MAConfig(true, 120)};

    public void ma(Context context, MAConfig[] mas) {
        // A null or shorter array is ignored without any signal, so whatever this method writes
        // always holds at least six entries.
        if (mas != null && mas.length >= 6) {
            XmlDb.open(context).save(KEY_MAPM, GSON.toJson(mas));
        }
    }

    public MAConfig[] ma(Context context) {
        try {
            String json = XmlDb.open(context).get(KEY_MAPM);
            if (!TextUtils.isEmpty(json)) {
                // Missing, empty or unparsable JSON all fall through to MA_PM; the exception is
                // swallowed without logging, unlike the other readers here.
                return GSON.fromJson(json, MAConfig[].class);
            }
        } catch (Exception e) {
        }
        return MA_PM;
    }

    public void splite(Context context, MAConfig ma) {
        if (ma != null) {
            XmlDb.open(context).save(KEY_SPLITE, GSON.toJson(ma));
        }
    }

    public MAConfig splite(Context context) {
        try {
            String json = XmlDb.open(context).get(KEY_SPLITE);
            if (!TextUtils.isEmpty(json)) {
                return GSON.fromJson(json, MAConfig.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A new default object is built on each call, so callers may change it without affecting
        // later reads.
        return new MAConfig(true, 1);
    }

    //大智慧token
    public String dzhToken(Context context) {
        return XmlDb.open(context).get("key.dzhToken");
    }

    public boolean dzhToken(Context context, String token) {
        return XmlDb.open(context).save("key.dzhToken", token);
    }

    public int getQuoteType() {//周期类型
        // The key comes from Extras; when the setting was never saved the quote type reads as 1,
        // while the K-line type and the nine-turn flag below default to 0.
        return XmlDb.open(App.getInstance()).get(Extras.INSTANCE.getQUOTE_TYPE(), 1);
    }

    public boolean saveQuoteType(int type) {
        return XmlDb.open(App.getInstance()).save(Extras.INSTANCE.getQUOTE_TYPE(), type);
    }

    public boolean saveKlineType(Context context, int type) {
        return XmlDb.open(context).save(Extras.INSTANCE.getKLINE_TYPE(), type);
    }

    public int getKlineType(Context context) {//K线类型
        return XmlDb.open(context).get(Extras.INSTANCE.getKLINE_TYPE(), 0);
    }

    public boolean saveKlineNine(Context context, int type) {
        return XmlDb.open(context).save(Extras.INSTANCE.getKLINE_NINE(), type);
    }

    public int getKlineNine(Context context) {//神奇九转
        return XmlDb.open(context).get(Extras.INSTANCE.getKLINE_NINE(), 0);
    }

    public void savePlanetConfigs(Context context, List<PlanetConfigPop.PlanetPops> goods) {
        // The list is written as a JSON array; a null list throws here before anything is saved.
        XmlDb.open(context).save("planet_key", GSON.toJson(goods.toArray()));
    }

    public List<PlanetConfigPop.PlanetPops> getPlanetConfigs(Context context) {
        List<PlanetConfigPop.PlanetPops> goods = null;
        try {
            String json = XmlDb.open(context).get("planet_key");
            if (!TextUtils.isEmpty(json)) {
                goods = GSON.fromJson(json, new TypeToken<List<PlanetConfigPop.PlanetPops>>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stays null, not an empty list, when nothing is stored or parsing fails, so callers must
        // null-check the result.
        return goods;
    }

    public Collection<Stock> getUserStocks(Context context) {
        try {
            // Storage is read only while the set is empty, so a stored empty list is re-read on
            // every call. The live set is returned, and a caller that changes it alters this cache
            // without persisting the change until saveUserStocks runs.
            if (stocks.isEmpty()) {
                String json = XmlDb.open(context).get(KEY_USER_STOCK);
                if (!TextUtils.isEmpty(json)) {
                    Stock[] ss = GSON.fromJson(json, Stock[].class);
                    stocks.addAll(Arrays.asList(ss));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stocks;
    }

    public Collection<Stock> saveUserStocks(Context context, Collection<Stock> stocks) {
        // The argument may be this very set, as returned by getUserStocks; copying before clear()
        // keeps it from being emptied. For example, passing getUserStocks(ctx) with 3 stocks
        // copies 3, clears, then re-adds the same 3.
        List<Stock> copy = new ArrayList<>(stocks);
        this.stocks.clear();
        this.stocks.addAll(copy);
        // The JSON is taken from the de-duplicated set, so two equal stocks in the argument are
        // stored once.
        XmlDb.open(context).save(KEY_USER_STOCK, GSON.toJson(this.stocks.toArray()));
        // Returns the argument collection, not the de-duplicated internal set.
        return stocks;
    }

    public Collection<Stock> getUserStocksCache(Context context) {
        try {
            // Same lazy load as getUserStocks but under "userStockCache"; this is a list, so
            // duplicates are kept.
            if (cacheLists.isEmpty()) {
                String json = XmlDb.open(context).get("userStockCache");
                if (!TextUtils.isEmpty(json)) {
                    Stock[] ss = GSON.fromJson(json, Stock[].class);
                    cacheLists.addAll(Arrays.asList(ss));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cacheLists;
    }

    public void saveUserStocksCache(Context context, Collection<Stock> stocks) {
        this.cacheLists.clear();
        this.cacheLists.addAll(stocks);
        XmlDb.open(context).save("userStockCache", GSON.toJson(this.cacheLists.toArray()));
    }

    public Collection<StkData.Data.RepDataStkData> getUserStockTop(Context context) {
        try {
            // Lazy load of the top-list entries under "userStockTop"; as with the other lazy
            // lists, it re-reads while the list is empty.
            if (topLists.isEmpty()) {
                String json = XmlDb.open(context).get("userStockTop");
                if (!TextUtils.isEmpty(json)) {
                    StkData.Data.RepDataStkData[] tops = GSON.fromJson(json, StkData.Data.RepDataStkData[].class);
                    topLists.addAll(Arrays.asList(tops));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return topLists;
    }

    public void saveUserStockTop(Context context, Collection<StkData.Data.RepDataStkData> tops) {
        this.topLists.clear();
        this.topLists.addAll(tops);
        XmlDb.open(context).save("userStockTop", GSON.toJson(this.topLists.toArray()));
    }

    public boolean checkLogin(Context context) {
        // Both a non-empty token and stored user info are required; getUserInfo may load and cache
        // the user from storage as a side effect.
        return !TextUtils.isEmpty(TokenInfo.getInstance().get()) && null != getUserInfo(context);
    }

    public void saveNewsFlashCache(Context context, List<NewsFlashInfo> data) {
        XmlDb.open(context).save("newsFlashCache", GSON.toJson(data.toArray()));
    }

    public void saveOtherNewsFlashCache(Context context, List<NewsFlashInfo> data) {
        XmlDb.open(context).save("newsOtherFlashCache", GSON.toJson(data.toArray()));
    }

    public List<NewsFlashInfo> getNewsFlashCache(Context context) {
        // Returns null when nothing is stored; there is no try block, so malformed JSON makes Gson
        // throw to the caller.
        List<NewsFlashInfo> infos = null;
        String json = XmlDb.open(context).get("newsFlashCache");
        if (!TextUtils.isEmpty(json)) {
            infos = GSON.fromJson(json, new TypeToken<List<NewsFlashInfo>>() {
            }.getType());
        }
        return infos;
    }

    public void saveHotStocks(String key, List<EffectRank> l) {
        XmlDb.open(App.getInstance()).save(key, GSON.toJson(l));
    }

    public List<EffectRank> getHotStocks(String key) {
        // The caller chooses the key; when nothing is stored under it the result is an empty list
        // rather than null.
        List<EffectRank> l = new ArrayList<>();
        String json = XmlDb.open(App.getInstance()).get(key);
        if (!TextUtils.isEmpty(json)) {
            l = GSON.fromJson(json, new TypeToken<List<EffectRank>>() {
            }.getType());
        }
        return l;
    }

    //前缀
    public void saveHsProfix(String key, List<String> l) {
        XmlDb.open(App.getInstance()).save(key, GSON.toJson(l));
    }

    //前缀
    public List<String> getHsProfix(String key) {
        List<String> l = new ArrayList<>();
        String json = XmlDb.open(App.getInstance()).get(key);
        if (!TextUtils.isEmpty(json)) {
            l = GSON.fromJson(json, new TypeToken<List<String>>() {
            }.getType());
        }
        return l;
    }

    public void saveListFunc(String key, List<FunctionBean> l) {
        XmlDb.open(App.getInstance()).save(key, GSON.toJson(l));
    }

    public void saveListFuncStockMenu(String key, List<FunctionBean> l) {
        XmlDb.open(App.getInstance()).save(key, GSON.toJson(l));
    }

    public List<FunctionBean> getListFunc(String key) {
        List<FunctionBean> l = new ArrayList<>();
        String json = XmlDb.open(App.getInstance()).get(key);
        if (!TextUtils.isEmpty(json)) {
            l = GSON.fromJson(json, new TypeToken<List<FunctionBean>>() {
            }.getType());
        }
        return l;
    }

    public List<FunctionBean> getListFuncStockMenu(String key) {
        List<FunctionBean> l = new ArrayList<>();
        String json = XmlDb.open(App.getInstance()).get(key);
        if (!TextUtils.isEmpty(json)) {
            l = GSON.fromJson(json, new TypeToken<List<FunctionBean>>() {
            }.getType());
        }
        return l;
    }

    /**
     * Raw list written with the runtime types of its elements; read it back with getList, passing
     * a sample element so the types are restored.
     */
    public void saveList(String key, List l) {
        XmlDb.open(App.getInstance()).save(key, GSON.toJson(l));
    }

    /**
     * T is erased at runtime, so elements are read as the class of ret. When ret is null, Gson gets
     * no element type and elements come back as Gson's default maps, strings and numbers.
     */
    public <T> List<T> getList(String key, T ret) {
        List<T> l = new ArrayList<>();
        String json = XmlDb.open(App.getInstance()).get(key);
        if (!TextUtils.isEmpty(json)) {
            if (ret != null) {
                JsonArray array = GSON.fromJson(json, JsonArray.class);
                // When the stored text parses to no array, such as a JSON null, this returns null
                // instead of the empty list.
                if (array == null) {
                    return null;
                }
                for (JsonElement element : array) {
                    // Each element is parsed as the runtime class of ret, so passing a subclass
                    // instance reads every element as that subclass.
                    l.add((T) GSON.fromJson(element, ret.getClass()));
                }
            } else {
                l = GSON.fromJson(json, new TypeToken<List<T>>() {
                }.getType());
            }
        }
        return l;
    }

    //交易日
    public void saveTranteDate(String key, List<String> l) {
        XmlDb.open(App.getInstance()).save(key, GSON.toJson(l));
    }

    public List<String> getTranteDate(String key) {
        List<String> l = new ArrayList<>();
        String json = XmlDb.open(App.getInstance()).get(key);
        if (!TextUtils.isEmpty(json)) {
            l = GSON.fromJson(json, new TypeToken<List<String>>() {
            }.getType());
        }
        return l;
    }

    public void saveQuotes(String key, List<QuoteSelectBean> data) {
        XmlDb.open(App.getInstance()).save(key, GSON.toJson(data));
    }

    public List<QuoteSelectBean> getQuotes(String key) {
        List<QuoteSelectBean> l = new ArrayList<>();
        String json = XmlDb.open(App.getInstance()).get(key);
        if (!TextUtils.isEmpty(json)) {
            l = GSON.fromJson(json, new TypeToken<List<QuoteSelectBean>>() {
            }.getType());
        }
        return l;
    }

    //搜索
    public List<KbSpirit.Data.RepDataJianPanBaoShuChu.JieGuo.ShuJu> getSearchData(Context context) {
        List<KbSpirit.Data.RepDataJianPanBaoShuChu.JieGuo.ShuJu> data = new ArrayList<>();
        String json = XmlDb.open(context).get("searchData");
        if (!TextUtils.isEmpty(json)) {
            data = GSON.fromJson(json, new TypeToken<List<KbSpirit.Data.RepDataJianPanBaoShuChu.JieGuo.ShuJu>>() {
            }.getType());
            // Storage keeps the oldest entry first; reversing makes the returned list newest
            // first.
            Collections.reverse(data);
        }
        return data;
    }

    public void saveSearchData(Context context, KbSpirit.Data.RepDataJianPanBaoShuChu.JieGuo.ShuJu search) {
        // Read before the null check, so a null argument still costs one storage read and then
        // writes nothing.
        List<KbSpirit.Data.RepDataJianPanBaoShuChu.JieGuo.ShuJu> searchs = getSearchData(context);
        if (search != null) {
            // Turns the newest-first list back into stored oldest-first order before appending.
            Collections.reverse(searchs);
            // The entry is also saved under its own key (code plus the activity tag) and read
            // back, so the list receives a parsed copy detached from the caller's object;
            // clearSearchData relies on these per-entry keys.
            XmlDb.open(context).save(search.getDaiMa() + SearchActivity.TAG, GSON.toJson(search));
            String json = XmlDb.open(context).get(search.getDaiMa() + SearchActivity.TAG);
            searchs.add(GSON.fromJson(json, KbSpirit.Data.RepDataJianPanBaoShuChu.JieGuo.ShuJu.class));
            // Entries are not de-duplicated or capped here. For example, stored [A, B] is read as
            // [B, A], reversed to [A, B], gets C appended and is saved as [A, B, C], so the next
            // read returns [C, B, A].
            XmlDb.open(context).save("searchData", GSON.toJson(searchs.toArray()));
        }
    }

    //搜索(股票题材)
    public List<Stocktheme> getSearchStockThemeData(Context context) {
        List<Stocktheme> data = new ArrayList<>();
        String json = XmlDb.open(context).get("searchStockThemeData");
        if (!TextUtils.isEmpty(json)) {
            data = GSON.fromJson(json, new TypeToken<List<Stocktheme>>() {
            }.getType());
            Collections.reverse(data);
        }
        return data;
    }

    public void saveSearchStockThemeData(Context context, Stocktheme search) {
        // Two separate parses: the loop walks the first copy while removing from the second, so
        // removal never disturbs the iteration.
        List<Stocktheme> searchs = getSearchStockThemeData(context);
        List<Stocktheme> searchShow = getSearchStockThemeData(context);
        if (search != null) {
            for (Stocktheme stocktheme : searchs) {
                // Existing entries are matched by getECode, but the per-entry key below is built
                // from getCode.
                if (stocktheme.getECode().equals(search.getECode())) {
                    searchShow.remove(stocktheme);
                }
            }
            // Back to stored oldest-first order, so the appended theme comes first on the next
            // read.
            Collections.reverse(searchShow);
            XmlDb.open(context).save(search.getCode() + SearchActivity.TAG, GSON.toJson(search));
            String json = XmlDb.open(context).get(search.getCode() + SearchActivity.TAG);
            searchShow.add(GSON.fromJson(json, Stocktheme.class));
            XmlDb.open(context).save("searchStockThemeData", GSON.toJson(searchShow.toArray()));
        }
    }

    public void saveSearchListData(Context context, List<KbSpirit.Data.RepDataJianPanBaoShuChu.JieGuo.ShuJu> newList) {
        // The list is stored exactly as given and getSearchData reverses it on read, so pass it in
        // oldest-first order.
        XmlDb.open(context).save("searchData", GSON.toJson(newList.toArray()));
    }

    public void saveSearchListStockThemeData(Context context, List<Stocktheme> newList) {
        XmlDb.open(context).save("searchStockThemeData", GSON.toJson(newList.toArray()));
    }

    public void clearSearchData(Context context) {
        List<KbSpirit.Data.RepDataJianPanBaoShuChu.JieGuo.ShuJu> searchs = getSearchData(context);
        for (KbSpirit.Data.RepDataJianPanBaoShuChu.JieGuo.ShuJu search : searchs) {
            // Per-entry keys are removed one by one; the list itself is then saved as an empty
            // array rather than deleted, and both states read back as an empty list.
            XmlDb.open(context).remove(search.getDaiMa() + SearchActivity.TAG);
        }
        searchs.clear();
        saveSearchListData(context, searchs);
    }

    public void clearSearchStockThemeData(Context context) {
        List<Stocktheme> searchs = getSearchStockThemeData(context);
        for (Stocktheme search : searchs) {
            // Per-entry keys for themes are built from getCode, the same key
            // saveSearchStockThemeData writes.
            XmlDb.open(context).remove(search.getCode() + SearchActivity.TAG);
        }
        searchs.clear();
        saveSearchListStockThemeData(context, searchs);
    }

    public List<NewsFlashInfo> getOtherNewsFlashCache(Context context) {
        // Same contract as getNewsFlashCache: null when nothing is stored, and a parse error
        // reaches the caller.
        List<NewsFlashInfo> infos = null;
        String json = XmlDb.open(context).get("newsOtherFlashCache");
        if (!TextUtils.isEmpty(json)) {
            infos = GSON.fromJson(json, new TypeToken<List<NewsFlashInfo>>() {
            }.getType());
        }
        return infos;
    }

    public boolean checkVip(Context context) {
        // Any exception while loading or checking the user is logged and treated as not VIP.
        try {
            if (checkLogin(context) && getUserInfo(context).checkVip()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public UserInfo getUserInfo(Context context) {
        try {
            // Cached after the first successful load; while nothing is stored, every call reads
            // storage again and returns null.
            if (userInfo == null) {
                String json = XmlDb.open(context).get(UserInfo.class.getSimpleName());
                if (!TextUtils.isEmpty(json)) {
                    userInfo = GSON.fromJson(json, UserInfo.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfo;
    }

    public void setUserInfo(Context context, UserInfo userInfo) {
        // The field is set before the write, so getUserInfo returns this object without
        // re-parsing; the key is the class's simple name.
        this.userInfo = userInfo;
        XmlDb.open(context).save(UserInfo.class.getSimpleName(), GSON.toJson(this.userInfo));
    }

    public WalletUserBean getWalletUserBean() {
        // Not cached, and it uses the static application context; returns null when nothing is
        // stored, while a parse error propagates.
        String json = XmlDb.open(context).get(WalletUserBean.class.getSimpleName());
        if (!TextUtils.isEmpty(json)) {
            return GSON.fromJson(json, WalletUserBean.class);
        }
        return null;
    }

    public void saveWalletUserBean(WalletUserBean balance) {
        XmlDb.open(context).save(WalletUserBean.class.getSimpleName(), GSON.toJson(balance));
    }

    //公告
    public void saveNoticeBean(Context context, String key, NoticeBean noticeBean) {//公告
        XmlDb.open(context).save(key, GSON.toJson(noticeBean));
    }

    public NoticeBean getNoticeBean(Context context, String key) {//公告
        // The caller chooses the key; returns null when nothing is stored under it.
        String json = XmlDb.open(context).get(key);
        if (!TextUtils.isEmpty(json)) {
            return GSON.fromJson(json, NoticeBean.class);
        }
        return null;
    }

    public SortItemInfo getSortItemInfo(Context context) {
        try {
            // Same lazy, cached load as getUserInfo, keyed by the class's simple name.
            if (sortItemInfo == null) {
                String json = XmlDb.open(context).get(SortItemInfo.class.getSimpleName());
                if (!TextUtils.isEmpty(json)) {
                    sortItemInfo = GSON.fromJson(json, SortItemInfo.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sortItemInfo;
    }

    public void saveSortItemInfo(Context context, SortItemInfo data) {
        // The cache is replaced first so later getSortItemInfo calls return this object without
        // reading storage.
        sortItemInfo = data;
        XmlDb.open(context).save(SortItemInfo.class.getSimpleName(), GSON.toJson(sortItemInfo));
    }

    public void setTradeInfos(Context context, List<OpenAccountInfo> infos) {
        XmlDb.open(context).save(OpenAccountInfo.class.getSimpleName(), GSON.toJson(infos));
    }

    public List<OpenAccountInfo> getTradeInfos(Context context) {
        // Starts as an empty list, so both a missing entry and a parse failure yield an empty list
        // rather than null.
        List<OpenAccountInfo> infos = new ArrayList<>();
        try {
            String json = XmlDb.open(context).get(OpenAccountInfo.class.getSimpleName());
            if (!TextUtils.isEmpty(json)) {
                infos = GSON.fromJson(json, new TypeToken<List<OpenAccountInfo>>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infos;
    }

    public AppConfigInfo getAppConfigInfo(Context context) {
        try {
            if (appConfigInfo == null) {
                // The key is the class's simple name, so renaming AppConfigInfo would leave
                // previously stored data unreadable.
                String json = XmlDb.open(context).get(AppConfigInfo.class.getSimpleName());
                if (!TextUtils.isEmpty(json)) {
                    appConfigInfo = GSON.fromJson(json, AppConfigInfo.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appConfigInfo;
    }

    public void setAppConfigInfo(Context context, AppConfigInfo appConfigInfo) {
        this.appConfigInfo = appConfigInfo;
        XmlDb.open(context).save(AppConfigInfo.class.getSimpleName(), GSON.toJson(this.appConfigInfo));
    }

    public HSNetConfigInfo getHsAppConfigInfo(Context context) {
        try {
            // Same caching pattern as getAppConfigInfo, under the simple name of HSNetConfigInfo.
            if (hsAPpConfigInfo == null) {
                String json = XmlDb.open(context).get(HSNetConfigInfo.class.getSimpleName());
                if (!TextUtils.isEmpty(json)) {
                    hsAPpConfigInfo = GSON.fromJson(json, HSNetConfigInfo.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hsAPpConfigInfo;
    }

    public void setHsAppConfigInfo(Context context, HSNetConfigInfo appConfigInfo) {
        this.hsAPpConfigInfo = appConfigInfo;
        XmlDb.open(context).save(HSNetConfigInfo.class.getSimpleName(), GSON.toJson(this.hsAPpConfigInfo));
    }

    public void setWeechartId(Context context, String weechartId) {
        XmlDb.open(context).save("weechart", weechartId);
    }

    public String getWeechartId(Context context) {
        return WEECHAT_ID;
    }

    public Collection<AnalyseSearchInfo> analyseSearch(Context context) {
        // Clears and reloads from storage on every call, replacing anything in memory; the
        // read-only view returned still reflects later changes the two-argument overload makes to
        // this list.
        analyseSearchInfos.clear();
        try {
            String json = XmlDb.open(context).get(AnalyseSearchInfo.class.getSimpleName());
            if (!TextUtils.isEmpty(json)) {
                AnalyseSearchInfo[] tops = GSON.fromJson(json, AnalyseSearchInfo[].class);
                analyseSearchInfos.addAll(Arrays.asList(tops));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Collections.unmodifiableCollection(analyseSearchInfos);
    }

    /**
     * Builds on the in-memory list, so call the one-argument overload first; otherwise the write
     * below replaces the stored history with only the new entries.
     */
    public Collection<AnalyseSearchInfo> analyseSearch(Context context, Collection<AnalyseSearchInfo> analyseSearchInfos) {
        if (analyseSearchInfos.size() > 0) {
            for (AnalyseSearchInfo analyseSearchInfo : analyseSearchInfos) {
                //限制搜索10个
                if (!this.analyseSearchInfos.contains(analyseSearchInfo)) {
                    // Each new item is pushed to the front, so items from the argument end up in
                    // reverse order, with its last element first.
                    this.analyseSearchInfos.addFirst(analyseSearchInfo);
                }
            }
        }
        // Trims from the oldest end. For example, 10 stored entries plus 2 new ones make 12, and
        // the two oldest are dropped.
        while (this.analyseSearchInfos.size() > 10) {
            this.analyseSearchInfos.removeLast();
        }
        XmlDb.open(context).save(AnalyseSearchInfo.class.getSimpleName(), GSON.toJson(this.analyseSearchInfos.toArray()));
        return Collections.unmodifiableCollection(analyseSearchInfos);
    }

    public void saveTradeConfig(Context context, boolean var) {
        XmlDb.open(context).save("tradeConfig", var);
    }

    public boolean getTradeConfig(Context context) {
        // Reads as true when the trade setting was never saved.
        return XmlDb.open(context).get("tradeConfig", true);
    }
}
