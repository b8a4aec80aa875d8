// Stand-in for the iFlytek speech SDK (not served by any registry). Speech is a device service:
// no recogniser or synthesiser runs here.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    private final int code;

    public SpeechError(int code, String description) {
        super(description);
        this.code = code;
    }

    public int getErrorCode() {
        return code;
    }

    /** The description, with the error code after it when withCode is true. */
    public String getPlainDescription(boolean withCode) {
        return withCode ? getMessage() + " (" + code + ")" : getMessage();
    }
}
