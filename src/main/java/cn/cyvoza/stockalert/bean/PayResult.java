/*
 * Both constructors fill the same two strings, resultStatus and result. A key that is absent from
 * the input leaves its field null.
 */
package cn.cyvoza.stockalert.bean;

import android.text.TextUtils;

import java.util.Map;

/**
 * Alipay's answer to a payment: resultStatus "9000" means paid. The answer comes as a map (payV2)
 * or as the older text form resultStatus={9000};memo={...};result={...} (pay).
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves both fields null instead of throwing.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public PayResult(String rawResult) {
        // Null or empty text leaves both fields null.
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // Other keys, such as memo, are skipped. If a key appears twice, the later value
        // overwrites the earlier one.
        for (String resultParam : rawResult.split(";")) {
            if (resultParam.startsWith("resultStatus={")) {
                resultStatus = getValue(resultParam);
            } else if (resultParam.startsWith("result={")) {
                result = getValue(resultParam);
            }
        }
    }

    private String getValue(String content) {
        // For resultStatus={9000}, start is the index just after "={" and end is the index of the
        // last "}", so the result is 9000.
        int start = content.indexOf("={") + 2;
        int end = content.lastIndexOf("}");
        // With no closing brace, end is -1, which is below start. The method then returns an empty
        // string instead of letting substring throw.
        return end < start ? "" : content.substring(start, end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
