/*
 * Holds an Id and a list of PaiXu rows. PaiXu is a static nested class, so rows can be built
 * without any outer instance.
 */
package cn.cyvoza.stockalert.webservice.modle;

import java.util.List;

public class DzhRespDataPaiXu {
    public int Id;
    public List<PaiXu> RepDataPaiXu;
    public static class PaiXu{
        public String code;
        public long ChengJiaoE;
        public float Rate;
        public String Obj;
        public long Value;
        public long ZiJinJingLiuRu;
    }
}
