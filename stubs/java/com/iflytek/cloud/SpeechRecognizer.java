// Stand-in for the iFlytek speech SDK (not served by any registry). Speech is a device service:
// there is no microphone or recognition server. startListening reports "no speech" to the
// listener, unless a test's own call to feedText handed in what was said.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechRecognizer {
    /** Error code of a session in which nothing was said. */
    private static final int NO_SPEECH = 1;

    private static String fedText;

    /**
     * Test-only: the next listening session hears this text, and its listener gets it as one
     * final result in the JSON dictation format: {"sn":1,"ls":true,"ws":[{"cw":[{"w":text}]}]}.
     */
    public static void feedText(String text) {
        fedText = text;
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean listening;

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            recognizer.main.post(() -> listener.onInit(ErrorCode.SUCCESS));
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startListening(final RecognizerListener listener) {
        final String text = fedText;
        fedText = null;
        listening = true;
        main.post(() -> {
            if (!listening) {
                return;
            }
            listening = false;
            listener.onBeginOfSpeech();
            listener.onEndOfSpeech();
            if (text == null) {
                listener.onError(new SpeechError(NO_SPEECH, "no speech"));
            } else {
                listener.onResult(new RecognizerResult(toJson(text)), true);
            }
        });
        return ErrorCode.SUCCESS;
    }

    private static String toJson(String text) {
        try {
            JSONObject word = new JSONObject().put("w", text);
            JSONObject ws = new JSONObject().put("cw", new JSONArray().put(word));
            return new JSONObject().put("sn", 1).put("ls", true).put("ws", new JSONArray().put(ws)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void cancel() {
        listening = false;
    }

    public boolean destroy() {
        listening = false;
        return true;
    }
}
