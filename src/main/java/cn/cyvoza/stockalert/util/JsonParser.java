package cn.cyvoza.stockalert.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Results of the speech recognizer.
 */
public class JsonParser {

    /**
     * The words of a dictation result, {"ws":[{"cw":[{"w":"..."}]}, ...]}, each word's first
     * candidate in order; "" for JSON that can't be read.
     */
    public static String parseIatResult(String json) {
        StringBuilder sb = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
                sb.append(candidates.getJSONObject(0).getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
