package cn.cyvoza.stockalert.webservice.modle;

/**
 * The server's answer: message is "ok" on success, else the name of a PayloadError.
 */
public class Result {
    String message;
    public long timestamp;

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

    public boolean isOk() {
        return "ok".equals(message);
    }
}
