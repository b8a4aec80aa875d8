/*
 * Block response model extending DzhResp. Data lists RepDataBlockObjOutput entries, and each entry
 * holds a list of strings under the lowercase field obj. It is read-only and exposes only getters.
 */
package cn.cyvoza.stockalert.webservice.dzh_modle;

import cn.cyvoza.stockalert.webservice.DzhResp;

import java.util.List;

public class DzhBlock extends DzhResp {

    Data Data;//数据对象

    public Data getData() {
        return Data;
    }

    public static final class Data {
        /**
         * Kept but not exposed; there is no getter for it.
         */
        int Id;
        List<RepDataBlockObjOutput> RepDataBlockObjOutput;

        public List<RepDataBlockObjOutput> getRepDataBlockObjOutput() {
            return RepDataBlockObjOutput;
        }

        public static final class RepDataBlockObjOutput  {
            List<String> obj;

            public List<String> getObj() {
                return obj;
            }
        }
    }
}
