/*
 * Search screen for stocks and analysts: typed or dictated text is debounced, then sent to two
 * services whose results fill one mixed list. Each search bumps searchSeq and clears the list, and
 * both response handlers drop replies stamped with an older sequence, so only rows for the latest
 * keyword appear. Tapping a result row or a history or hot-word chip moves that entry to the front
 * of the stored history, redraws the history chips and opens the analyst or stock screen.
 * Dictation runs through the iFlytek recognizer: the clear button starts listening, the recognizer
 * listener drives the custom dialog, and the final result is written into the search box, which
 * triggers the same debounced search.
 */
package cn.cyvoza.stockalert.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyvoza.stockalert.App;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.util.JsonParser;
import cn.cyvoza.stockalert.view.CustomSpeechDialog;
import cn.cyvoza.stockalert.view.FlowLayout;
import cn.cyvoza.stockalert.webservice.CusApi;
import cn.cyvoza.stockalert.webservice.dzh_modle.KbSpirit;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;
import cn.cyvoza.stockalert.webservice.modle.AnalyseInfo;
import cn.cyvoza.stockalert.webservice.modle.AnalyseSearchInfo;

import com.bumptech.glide.Glide;
import com.framework.adapter.ListAdapter;
import com.cyvoza.util.ViewUtil;
import com.framework.view.CircleImageView;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.cyvoza.util.Trace;
import com.cyvoza.util.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyseSearchActivity extends AbsActivity {

    private static final String TAG = AnalyseSearchActivity.class.getSimpleName();
    private static final String PREFER_NAME = "prefer_name";
    /**
     * Debounce window in milliseconds used by inputRunnable; a search runs only after this long
     * without an edit.
     */
    private static final int INTERVAL = 300;

    private static final String QID = AnalyseSearchActivity.class.getSimpleName();
    QidHelper qidHelper = new QidHelper(AnalyseSearchActivity.class.getSimpleName());

    /**
     * Stock half of a search; null or empty keywords are ignored, and doSearch only calls this
     * with a trimmed non-empty keyword.
     */
    public void searchStock(String keyWord) {
        if (keyWord != null && !keyWord.isEmpty()) {
            getSearchData(keyWord);
        }
    }

    private void getSearchData(String s) {
        // Captures the sequence when the request is made; the callback compares it with the
        // current searchSeq, so a reply for a superseded keyword adds nothing.
        final int seq = searchSeq;
        // The request runs on the io scheduler and its result is delivered on the main thread
        // because the callback touches the adapter; bindToLifecycle() is applied before
        // subscribing, and failures are only printed.
        CusApi.Companion.getService().getSearchStockData(s, 100, Store.getStore().dzhToken(App.getInstance())).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle()).subscribe(it -> {
                    if (seq != searchSeq) return;
                    // Only a reply with Err 0 is used; the nested checks walk into the first
                    // output block and its first result group, and stop silently if any level is
                    // null or empty, leaving the list untouched.
                    if (it != null && it.Err == 0) {
                        if (it.getData().getRepDataJianPanBaoShuChu() != null && it.getData().getRepDataJianPanBaoShuChu().size() > 0) {
                            if (it.getData().getRepDataJianPanBaoShuChu().get(0).getJieGuo() != null && it.getData().getRepDataJianPanBaoShuChu().get(0).getJieGuo().size() > 0) {
                                if (it.getData().getRepDataJianPanBaoShuChu().get(0).getJieGuo().get(0).getShuJu() != null && it.getData().getRepDataJianPanBaoShuChu().get(0).getJieGuo().get(0).getShuJu().size() > 0) {
                                    List<KbSpirit.Data.RepDataJianPanBaoShuChu.JieGuo.ShuJu> data = it.getData().getRepDataJianPanBaoShuChu().get(0).getJieGuo().get(0).getShuJu();
                                    if (data != null) {
                                        for (KbSpirit.Data.RepDataJianPanBaoShuChu.JieGuo.ShuJu shuJu : data) {
                                            // Codes are upper-cased before matching, so a
                                            // lower-case prefix also passes: for example
                                            // "sz000001" becomes "SZ000001" and matches the second
                                            // filter entry.
                                            String dm = shuJu.getDaiMa().toUpperCase();
                                            if (dm.startsWith(filter[0])
                                                    || dm.startsWith(filter[1])
                                                    || dm.startsWith(filter[2])
                                                    ) {
                                                // Matching stocks are appended rather than replacing
                                                // rows, because doSearch has already cleared the
                                                // list and the analyst reply adds to the same list.
                                                mAdapter.getDataList().add(new WrapData(shuJu));
                                            }

                                        }
                                    }
                                    // The list is refreshed and shown only when the first result
                                    // group has data; otherwise a list just cleared by doSearch
                                    // keeps its earlier visibility.
                                    mAdapter.notifyDataSetChanged();
                                    mListView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }, Throwable::printStackTrace);
    }

    EditText edit_search;
    FlowLayout hot_search;
    FlowLayout his_search;
    ListView mListView;

    private ListAdapter<WrapData> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analyse_search);
        setTitle("搜索");
        edit_search = (EditText) findViewById(R.id.edit_search);
        edit_search.requestFocus();
        mListView = ((ListView) findViewById(R.id.list));
        hot_search = ((FlowLayout) findViewById(R.id.hot_search));
        his_search = ((FlowLayout) findViewById(R.id.history_search));
        // The button clears the box, hides the result list and drops earlier dictation fragments,
        // then configures the recognizer and starts listening; a non-success code from
        // startListening is shown as a toast. Clearing the text also fires afterTextChanged, but
        // doSearch returns on the empty keyword.
        findViewById(R.id.btn_clear).setOnClickListener(v -> {
            edit_search.setText("");
            mListView.setVisibility(View.GONE);
            mIatResults.clear();
            setParam();

            mState = mIat.startListening(mRecoListener);
            if (mState != ErrorCode.SUCCESS) {
                showToast("听写失败,错误码：" + mState);
            }
        });
        // Rows of type 0 carry an analyst and open AnalystActivity with an AnalyseSearchInfo extra
        // keyed by that class's simple name; other rows carry a stock and open
        // StockSearchResultActivity. Both record the choice in history first.
        mListView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            WrapData wrapData = mAdapter.getItem(position);
            if (wrapData.type == 0) {
                AnalyseInfo analyseInfo = wrapData.analyseInfo;
                AnalyseSearchInfo analyseSearchInfo = new AnalyseSearchInfo();
                analyseSearchInfo.word = analyseInfo.name;
                analyseSearchInfo.rid = analyseInfo._id;
                analyseSearchInfo.rtype = "analyst";
                updateSearch(analyseSearchInfo);
                Intent intent = new Intent(this, AnalystActivity.class);
                intent.putExtra(AnalyseSearchInfo.class.getSimpleName(), analyseSearchInfo);
                startActivity(intent);
            } else {
                KbSpirit.Data.RepDataJianPanBaoShuChu.JieGuo.ShuJu shuJu = wrapData.shuJu;
                String name = shuJu.getMingCheng();
                String code = shuJu.getDaiMa();
                AnalyseSearchInfo analyseSearchInfo = new AnalyseSearchInfo();
                analyseSearchInfo.word = name;
                // For a stock row the rid is the code exactly as the search returned it, with no
                // prefix conversion applied.
                analyseSearchInfo.rid = code;
                analyseSearchInfo.rtype = "stock";
                updateSearch(analyseSearchInfo);
                StockSearchResultActivity.start(AnalyseSearchActivity.this, analyseSearchInfo);
            }
        });
        // The adapter builds a MixHolder for each row view; its data list is shared by both search
        // callbacks and cleared by doSearch.
        mAdapter = new ListAdapter<>(() -> new MixHolder());
        mListView.setAdapter(mAdapter);

        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Every edit records its time and posts inputRunnable in place of the queued one, which
            // keeps rescheduling itself until input has been idle for INTERVAL. Text set by
            // printResult passes through here too, so a finished dictation also starts a search.
            @Override
            public void afterTextChanged(Editable s) {
                inputTime = System.currentTimeMillis();
                edit_search.removeCallbacks(inputRunnable);
                edit_search.post(inputRunnable);
            }
        });
        // History chips are drawn from the stored list at once; hot-word chips follow when the
        // words() call returns, and its error handler ignores failures, which leaves that row
        // empty.
        review(his_search, new LinkedList<>(Store.getStore().analyseSearch(this)));
        execute(
                SoguApi.getApiService().words(),
                helper -> {
                    helper.onNext(payload -> {
                        if (payload.isOk()) {
                            LinkedList<AnalyseSearchInfo> searchInfos = new LinkedList<>(payload.getPayload());
                            review(hot_search, searchInfos);
                        }
                        return null;
                    });
                    helper.onError(err -> {
                        return null;
                    });
                    return null;
                }
        );
        // 初始化识别对象
        mIat = SpeechRecognizer.createRecognizer(this, null);
        // Created here; showCustomSpeechDialog recreates it only if it is null.
        speechDialog = new CustomSpeechDialog(this);

        // Asks for microphone access on every launch while it is not yet granted.
        requestStoragePermissions(this);
    }

    /**
     * Request code sent with the permission request; the array holds only RECORD_AUDIO.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 240;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.RECORD_AUDIO};

    /**
     * Requests RECORD_AUDIO with request code 240 only when the check reports it is not granted;
     * otherwise does nothing.
     */
    public static void requestStoragePermissions(Activity activity) {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }

    /**
     * Time of the latest edit in milliseconds, written by afterTextChanged and read by
     * inputRunnable.
     */
    long inputTime;
    // Incremented on every search so responses for an older keyword are dropped
    private int searchSeq = 0;
    // Debounces typing: searches only once input has been idle for INTERVAL ms
    public Runnable inputRunnable = new Runnable() {
        @Override
        public void run() {
            // Example: an edit at t=0 posts this runnable, which runs at about t=0, sees idle 0
            // and reposts itself for 300 ms. An edit at t=200 removes it and posts it again, so it
            // reposts for 300 ms, and at t=500 idle reaches 300 and doSearch runs once.
            long idle = System.currentTimeMillis() - inputTime;
            if (idle < INTERVAL) {
                edit_search.postDelayed(this, INTERVAL - idle);
            } else {
                doSearch();
            }
        }
    };

    /**
     * Only a non-empty trimmed keyword starts a search. The sequence bump must come before the
     * clear and both requests, so that late replies for the previous keyword are rejected instead
     * of being mixed into the fresh list.
     */
    public void doSearch() {
        String keyword = edit_search.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) return;


        searchSeq++;
        mAdapter.getDataList().clear();
        searchStock(keyword);
        searchAnalyse(keyword);
    }

    /**
     * Rebuilds a chip row from scratch. Each info becomes a tag view: stocks show the word plus
     * the code with its prefix removed by Utils.noPrefixCode, analysts show the word alone, and
     * every chip gets a 5 dp margin on all sides.
     */
    void review(FlowLayout root, LinkedList<AnalyseSearchInfo> infos) {
        root.removeAllViews();
        for (int i = 0; i < infos.size(); i++) {
            AnalyseSearchInfo info = infos.get(i);
            String text = (info.word) + (info.isStock() ? (" " + Utils.noPrefixCode(info.rid)) : "");
            TextView where = (TextView) View.inflate(this, R.layout.item_tag_analyse_search, null);
            where.setText(text);
            where.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // History is updated before navigating. For a stock, rid is then rewritten in
                    // place with Utils.withPrefixCode, so the opened screen receives the prefixed
                    // form while the chip label was built from the unprefixed one.
                    updateSearch(info);
                    if (info.isStock()) {
                        info.rid = Utils.withPrefixCode(info.rid);
                        StockSearchResultActivity.start(AnalyseSearchActivity.this, info);
                    } else {
                        Intent intent = new Intent(AnalyseSearchActivity.this, AnalystActivity.class);
                        intent.putExtra(AnalyseSearchInfo.class.getSimpleName(), info);
                        AnalyseSearchActivity.this.startActivity(intent);
                    }
                }
            });
            root.setGravity(Gravity.LEFT);
            FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
            int pad = ViewUtil.dpToPx(this, 5);
            params.setMargins(pad, pad, pad, pad);
            root.addView(where, params);
        }
    }

    /**
     * Moves the chosen entry to the front: an entry equal to it by AnalyseSearchInfo.equals is
     * removed first so it appears once, the list is saved through Store.analyseSearch(this, his),
     * and the list that call returns is what the history row shows.
     */
    private void updateSearch(AnalyseSearchInfo analyseSearchInfo) {
        LinkedList<AnalyseSearchInfo> his = new LinkedList<>(Store.getStore().analyseSearch(this));
        his.remove(analyseSearchInfo);
        his.addFirst(analyseSearchInfo);
        LinkedList<AnalyseSearchInfo> searchInfos = new LinkedList<>(Store.getStore().analyseSearch(this, his));
        review(his_search, searchInfos);
    }

    private void searchAnalyse(String keyword) {
        // Same sequence check as the stock request; analyst rows go into the list the stock reply
        // also fills, so their order relative to stocks depends on which reply arrives first.
        final int seq = searchSeq;
        SoguApi.getApiService().analystsSearch(null, null, keyword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(payload -> {
                    if (seq != searchSeq) return;
                    if (payload.isOk()) {
                        List<AnalyseInfo> infos = payload.getPayload();
                        // A successful reply with a null payload adds no rows but still refreshes
                        // and shows the list.
                        if (infos != null) {
                            for (AnalyseInfo info : infos) {
                                mAdapter.getDataList().add(new WrapData(info));
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        mListView.setVisibility(View.VISIBLE);
                    }
                }, Throwable::printStackTrace);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * One list row holding either a stock search entry (type 1, shuJu set) or an analyst (type 0,
     * analyseInfo set); each constructor sets exactly one of the two, and the click and bind code
     * branch on type.
     */
    class WrapData implements Serializable {
        public int type = 0;
        public KbSpirit.Data.RepDataJianPanBaoShuChu.JieGuo.ShuJu shuJu;
        public AnalyseInfo analyseInfo;

        public WrapData(KbSpirit.Data.RepDataJianPanBaoShuChu.JieGuo.ShuJu shuJu) {
            type = 1;
            this.shuJu = shuJu;
        }

        public WrapData(AnalyseInfo analyseInfo) {
            this.analyseInfo = analyseInfo;
            this.type = 0;
        }
    }

    /**
     * Row view holder: createView inflates the layout and caches its three views, and showData
     * fills them according to the row type.
     */
    class MixHolder extends ListAdapter.ViewHolderBase<WrapData> {

        CircleImageView img;
        TextView val1;
        TextView val2;

        @Override
        public View createView(LayoutInflater inflater) {
            View view = inflater.inflate(R.layout.item_analyse_result, null);
            img = ((CircleImageView) view.findViewById(R.id.img));
            val1 = ((TextView) view.findViewById(R.id.val1));
            val2 = ((TextView) view.findViewById(R.id.val2));
            return view;
        }

        @Override
        public void showData(View view, int position, WrapData entity) {
            // Analyst rows load photo2 into the round image with Glide and show the name and short
            // institute; stock rows set only the two text fields.
            if (entity.type == 0) {
                AnalyseInfo analyseInfo = entity.analyseInfo;
                if (analyseInfo != null) {
                    Glide.with(AnalyseSearchActivity.this).load(analyseInfo.photo2).into(img);
                    val1.setText(analyseInfo.name);
                    val2.setText((analyseInfo.instituteShort));
                }
            } else {
                KbSpirit.Data.RepDataJianPanBaoShuChu.JieGuo.ShuJu shuJu = entity.shuJu;
                if (shuJu != null) {
                    val1.setText(shuJu.getMingCheng());
                    val2.setText(shuJu.getDaiMa());
                }
            }
        }
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }

    /**
     * Launcher that needs no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AnalyseSearchActivity.class);
        context.startActivity(intent);
    }

    private SpeechRecognizer mIat;// 语音识别对象
    private CustomSpeechDialog speechDialog;// 语音识别对话框
    // 用HashMap存储听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    private String mEngineType = "cloud";// 引擎类型
    int mState = 0;// 错误码

    /**
     * Shows the dialog in its loading state and then its default speech state, creating the dialog
     * first if it is null.
     */
    private void showCustomSpeechDialog() {
        if (speechDialog == null) {
            speechDialog = new CustomSpeechDialog(this);
        }
        speechDialog.showLoadding();
        speechDialog.speechDefault();
    }

    /**
     * Init callback that setParam passes to createRecognizer; a non-success code is shown as a
     * toast.
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            Trace.d(TAG, "SpeechRecognizer init() code = " + code);
            if (code != ErrorCode.SUCCESS) {
                showToast("初始化失败，错误码：" + code);
            }
        }
    };
    /**
     * Set to true in onResult and back to false in onEndOfSpeech; volume updates reach the dialog
     * only while it is false.
     */
    private boolean isSpeechLoadding = false;
    // 语音识别监听器。
    private RecognizerListener mRecoListener = new RecognizerListener() {

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            if (speechDialog != null && !isSpeechLoadding) {
                speechDialog.startSpeech(volume);
            }
        }

        @Override
        public void onBeginOfSpeech() {
            showToast("开始说话");
            showCustomSpeechDialog();
        }

        @Override
        public void onEndOfSpeech() {
            showToast("结束说话");
            isSpeechLoadding = false;
            if (speechDialog != null) {
                speechDialog.goneLoadding();
            }
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // Each result switches the dialog to its loading view and sets the loading flag before
            // the fragment is merged; only the call with isLast set fills the search box.
            Trace.d(TAG, results.getResultString());

            isSpeechLoadding = true;
            if (speechDialog != null) {
                speechDialog.speechLoadding();
            }
            printResult(results, isLast);


        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }

        // Errors only switch the dialog to its error view; the search box and mIatResults are left
        // unchanged.
        @Override
        public void onError(SpeechError error) {
            if (speechDialog != null) {
                speechDialog.speechError();
            }
        }

    };

    /**
     * 参数设置
     */
    public void setParam() {
        if (mIat == null) {
            mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
        }
        // 清空参数
        mIat.setParameter(SpeechConstant.PARAMS, null);

        // 设置听写引擎
        mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
        // 设置返回结果格式
        mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");

        // 设置语言
        mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        // 设置语言区域
        mIat.setParameter(SpeechConstant.ACCENT, "mandarin ");

        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter(SpeechConstant.VAD_BOS, "4000");

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入
        mIat.setParameter(SpeechConstant.VAD_EOS, "1000");

        // 设置标点符号，设置为"0"返回结果无标点
        mIat.setParameter(SpeechConstant.ASR_PTT, "0");

        // 设置音频格式及保存路径
        mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH,
                Environment.getExternalStorageDirectory() + "/msc/iat.wav");
    }

    /**
     * Parses the fragment text and its sn, stores them, and rebuilds the full text from all stored
     * fragments; if the JSON cannot be parsed, sn stays null and the fragment is stored under the
     * null key. Example: "ab" under sn 1 and "cd" under sn 2 give "abcd", written to the box only
     * on the isLast call.
     */
    private void printResult(RecognizerResult results, boolean isLast) {
        String text = JsonParser.parseIatResult(results.getResultString());
        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }

        if (isLast) {
            edit_search.setText(resultBuffer.toString());
            // Moves the cursor past the last character so further typing appends to the dictated
            // text.
            edit_search.setSelection(edit_search.getText().length());
        }
    }

    @Override
    protected void onDestroy() {
        // The recognizer is cancelled before it is destroyed, which stops any session still
        // listening.
        super.onDestroy();
        if (null != mIat) {
            // 退出时释放连接
            mIat.cancel();
            mIat.destroy();
        }
    }

    /**
     * Prefixes one of which a stock code must start with, after upper-casing, to be shown in the
     * results; codes matching none are dropped.
     */
    final String[] filter = new String[]{"SH60", "SZ00", "SZ30"};
}
