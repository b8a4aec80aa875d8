/*
 * Holds month and year price entries, each a static nested PayInfo with fake and real price
 * strings, as in the sample {"fake":"0.02","real":"0.02"}; the values are text and must be parsed
 * before any arithmetic.
 */
package cn.cyvoza.stockalert.bean;

public class PayConfig {

    /**
     * month : {"fake":"0.02","real":"0.02"}
     * year : {"fake":"47","real":"47"}
     */

    private PayInfo month;
    private PayInfo year;

    public PayInfo getMonth() {
        return month;
    }

    public void setMonth(PayInfo month) {
        this.month = month;
    }

    public PayInfo getYear() {
        return year;
    }

    public void setYear(PayInfo year) {
        this.year = year;
    }

    /**
     * Static, so it can be created without a PayConfig; its fields are package-private.
     */
    public static class PayInfo{

        /**
         * fake : 0.02
         * real : 0.02
         */

        String fake;
        String real;

        public String getFake() {
            return fake;
        }

        public void setFake(String fake) {
            this.fake = fake;
        }

        public String getReal() {
            return real;
        }

        public void setReal(String real) {
            this.real = real;
        }
    }

}
