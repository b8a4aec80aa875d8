package cn.cyvoza.stockalert.webservice.modle;

/**
 * The server's answer: message is "ok" on success, else the name of a PayloadError.
 */
public class Result {
    public String message;
    public long timestamp;
    // the server's error text, under either name
    public String errMsg;
    String errtext;

    public Result() {
    }

    public Result(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getErrtext() {
        return errtext;
    }

    public boolean isOk() {
        return "ok".equals(message);
    }
}
