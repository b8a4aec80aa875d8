// Stand-in for the iFlytek speech SDK (not served by any registry). Speech is a device service:
// no recogniser or synthesiser runs here.
package com.iflytek.cloud;

/** One chunk of recognised speech, as JSON. */
public class RecognizerResult {
    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
