/*
 * Wraps a Content holding one int status; getContent returns null when absent, so check it before
 * calling getStatus.
 */
package cn.cyvoza.stockalert.bean;

public class WithdrawConfigInfo {
    private Content content;

    public Content getContent() {
        return content;
    }

    public static class Content {
        private int status;

        public int getStatus() {
            return status;
        }
    }
}
