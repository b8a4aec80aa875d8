// Stand-in for the iFlytek speech SDK (not served by any registry). Speech is a device service:
// no recogniser or synthesiser runs here.
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
}
