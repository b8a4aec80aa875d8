/*
 * Data shape for a response holding an Id and a list of RepDataPaiXu entries, each pairing an Obj
 * string with a Text string.
 */
package com.obsarex.webservice.dzh_modle;

import java.util.List;

public class Sort extends DzhBean{

    Data Data;

    public Sort.Data getData() {
        return Data;
    }

    public static final class Data{
        int Id;
        /**
         * Only the list has a getter; Id can be read only within the package.
         */
        List<RepDataPaiXu> RepDataPaiXu;

        public List<Data.RepDataPaiXu> getRepDataPaiXu() {
            return RepDataPaiXu;
        }

        public static final class RepDataPaiXu{
            String Obj;
            String Text;

            public void setObj(String obj) {
                Obj = obj;
            }

            public void setText(String text) {
                Text = text;
            }

            public String getObj() {
                return Obj;
            }

            public String getText() {
                return Text;
            }
        }
    }
}
