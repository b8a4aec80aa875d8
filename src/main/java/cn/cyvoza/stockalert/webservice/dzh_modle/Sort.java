/*
 * Holds a sort response: Data carries an Id and a list of RepDataPaiXu rows, each with Obj, Text
 * and Value strings.
 */
package cn.cyvoza.stockalert.webservice.dzh_modle;

import cn.cyvoza.stockalert.webservice.DzhResp;

import java.util.List;

public class Sort extends DzhResp {

    /**
     * No setter exists for Data, so it stays null unless the field is written directly; getData
     * returns it as is.
     */
    Data Data;

    public Data getData() {
        return Data;
    }

    public static final class Data {
        /**
         * Id has no accessor.
         */
        int Id;
        List<RepDataPaiXu> RepDataPaiXu;

        /**
         * Returns the list as is, which may be null.
         */
        public List<RepDataPaiXu> getRepDataPaiXu() {
            return RepDataPaiXu;
        }

        public static final class RepDataPaiXu {
            String Obj;

            public void setObj(String obj) {
                Obj = obj;
            }

            public void setText(String text) {
                Text = text;
            }

            String Text;

            public String getObj() {
                return Obj;
            }

            public String getText() {
                return Text;
            }

            public void setValue(String value) {
                Value = value;
            }

            public String getValue() {
                return Value;
            }

            String Value;

        }

    }
}
