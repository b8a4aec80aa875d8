/*
 * Holds a reply as nested holders: Data carries an Id and a list of RepDataJianPanBaoShuChu, each
 * with a GuanJianZi and JieGuo groups, each group a LeiXing with ShuJu entries of DaiMa, MingCheng
 * and ShuXing. The classes expose getters only, apart from setMingCheng.
 */
package cn.cyvoza.stockalert.webservice.dzh_modle;

import cn.cyvoza.stockalert.webservice.DzhResp;

import java.util.List;

public class KbSpirit extends DzhResp {

    public Data getData() {
        return Data;
    }

    Data Data;

    public static final class Data{

        int Id;

        public List<RepDataJianPanBaoShuChu> getRepDataJianPanBaoShuChu() {
            return RepDataJianPanBaoShuChu;
        }

        List<RepDataJianPanBaoShuChu> RepDataJianPanBaoShuChu;

        public static final class RepDataJianPanBaoShuChu{
            String GuanJianZi;
            public String getGuanJianZi() {
                return GuanJianZi;
            }

            public List<JieGuo> getJieGuo() {
                return JieGuo;
            }

            List<JieGuo> JieGuo;
            public static final class JieGuo{

                int LeiXing;
                public int getLeiXing() {
                    return LeiXing;
                }

                public List<ShuJu> getShuJu() {
                    return ShuJu;
                }

                List<ShuJu> ShuJu;
                /**
                 * Extending ItemPlus lets each ShuJu entry also carry the cache-search and
                 * selected flags.
                 */
                public static final class ShuJu extends ItemPlus {
                    String DaiMa;
                    public String getDaiMa() {
                        return DaiMa;
                    }
                    public String getMingCheng() {
                        return MingCheng;
                    }
                    /**
                     * MingCheng is the only field here with a setter, so callers can replace an
                     * entry's MingCheng after parsing.
                     */
                    public void setMingCheng(String mingCheng) {
                        MingCheng = mingCheng;
                    }
                    String MingCheng;

                    public String getShuXing() {
                        return ShuXing;
                    }

                    String ShuXing;
                }
            }
        }
    }
}
