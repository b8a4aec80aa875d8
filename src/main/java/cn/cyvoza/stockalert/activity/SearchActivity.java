/*
 * Hosts a six-page search screen where one text field drives whichever tab is selected: all
 * results, stocks, flash news, news, posts or users. Typed text and StringBean events from the
 * event bus stamp inputTime and post inputRunnable. That runnable waits for 300 ms with no input,
 * and then disPathEditText sends the text to the selected tab's fragment. Speech dictation is
 * assembled in printResult and written into the search bar. The tab strip and the pager select
 * each other, and the shared position field picks the hint and whether the custom keypad or the
 * system keyboard is used.
 */
package cn.cyvoza.stockalert.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.StringBean;
import cn.cyvoza.stockalert.fragment.SearchAllFragment;
import cn.cyvoza.stockalert.fragment.SearchInvitationFragment;
import cn.cyvoza.stockalert.fragment.SearchNewsFlashFragment;
import cn.cyvoza.stockalert.fragment.SearchNewsFragment;
import cn.cyvoza.stockalert.fragment.SearchStockFragment;
import cn.cyvoza.stockalert.fragment.SearchUserFragment;
import cn.cyvoza.stockalert.util.DisplayUtils;
import cn.cyvoza.stockalert.util.JsonParser;
import cn.cyvoza.stockalert.util.KeyboardUtil;
import cn.cyvoza.stockalert.util.NetUtil;
import cn.cyvoza.stockalert.util.TextUtil;
import cn.cyvoza.stockalert.view.CustomSpeechDialog;
import cn.cyvoza.stockalert.view.MyViewPager;
import cn.cyvoza.stockalert.view.SearchBar;

import com.framework.util.BusProvider;
import com.framework.util.StatUtil;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.cyvoza.util.Trace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search screen whose fragments are rebound by LocalAdapter, and whose search field also takes
 * voice input through the speech recognizer.
 */
public class SearchActivity extends UserCacheActivity{
    /**
     * Overwritten in initData by the "type" extra, which is 0 when absent. It is handed to the all
     * and stock fragments, and a value of 1 ends the stockTopicDuration statistic in onPause.
     */
    int type = 6;
    public static final String TAG = SearchActivity.class.getSimpleName();
    /**
     * Static, so it outlives the activity; onPause copies the last pager page into it.
     */
    public static int flag_index = 1;

    /**
     * Starts the screen with only a type extra; with no position extra, initData selects the stock
     * tab (1).
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent();
        intent.setClass(context, SearchActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }
    /**
     * Opens on the tab at position (0 all, 1 stock, 2 flash, 3 news, 4 posts, 5 users), which also
     * sets the hint and the keyboard used.
     */
    public static void startposition(Context context, int position) {
        Intent intent = new Intent();
        intent.setClass(context, SearchActivity.class);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }
    /**
     * Starts the screen for a result, so context must be an Activity for the cast below to
     * succeed.
     */
    public static void startForActivity(Context context, int type,boolean isSelected,int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context, SearchActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("isSelected", isSelected);
        ((Activity)context).startActivityForResult(intent,requestCode);
    }
    ImageView img_back, iv_clear;
    SearchBar searchBar;;
    private MyViewPager mPager;
    private LocalAdapter mPagerAdapter;
    LinearLayout layout_input;
    /**
     * Only its length is read here: three entries give an offscreen page limit of 2.
     */
    private static final String[] title = { "", "全部题材", "头条" };
    private TabLayout tabs;
    private EditText et_search;
    private TextView tv_voice;
    private RelativeLayout rl_voice;
    /**
     * Custom keypad bound to the search field and the voice row; the stock tab uses it, and the
     * other tabs use the system keyboard.
     */
    private KeyboardUtil util;
    private SearchInvitationFragment searchInvitationFragment;
    private SearchNewsFlashFragment searchNewsFlashFragment;
    private SearchStockFragment searchStockFragment;
    private SearchNewsFragment searchNewsFragment;
    private SearchUserFragment searchUserFragment;
    private SearchAllFragment searchAllFragment;
    private ImageButton ib_hide;
    private ImageView img_net_off;

    // 语音配置对象
    private SpeechRecognizer mIat;
    private RecognizerDialog mDialog;
    private  CustomSpeechDialog speechDialog;
    // 用HashMap存储听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    // 引擎类型
    private String mEngineType = "cloud";
    /**
     * Return code of the last startListening call; any nonzero value means the session did not
     * start, and a toast shows the code.
     */
    int mState = 0;
    // 请求码
    private static final int REQUEST_EXTERNAL_STORAGE = 240;
    /**
     * Holds the audio-recording permission that requestStoragePermissions asks for.
     */
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.RECORD_AUDIO"
    };

    @Override
    public int getContentViewId() {
        return R.layout.activity_search;
    }
    private static final String PREFER_NAME = "prefer_name";
    /**
     * Registers on the event bus, which onDestroy undoes. The order matters: initData fills type
     * and position, findView creates the KeyboardUtil, then initView and setListener use both. On
     * the stock tab the system keyboard is turned off. The recognizer and both dialogs are built
     * last, then the audio permission is requested.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusProvider.getInstance().register(this);
        initData();
        findView();
        initView();
        setListener();
        if(position == 1){
            util.setSystemKeyBroad(false);
        }else{
            showSystemKeyboard();
        }
        mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
        mDialog = new RecognizerDialog(SearchActivity.this, mInitListener);
        speechDialog = new CustomSpeechDialog(SearchActivity.this);
        requestStoragePermissions(this);
    }

    /**
     * Index of the current tab. It is 1 until initData reads the "position" extra, and later
     * tracks onTabSelected and disPathEditText.
     */
    int position  = 1;
    /**
     * 语音识别初始化监听器
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            Trace.d(TAG, "SpeechRecognizer init() code = " + code);
            if (code != 0) {
                showToast("初始化失败，错误码：" + code);
            }
        }
    };
    /**
     * Re-applied on every focus change, so the system keyboard stays hidden on the stock tab
     * (position 1) and is forced visible on every other tab.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.e("TAG", "   position =="+position);
        if(position == 1){
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }else{
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Reads the launch extras; without them, type becomes 0 and position becomes 1.
     */
    public void initData() {
        type = getIntent().getIntExtra("type", 0);
        position = getIntent().getIntExtra("position", 1);
    }

    public void findView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        iv_clear = (ImageView) findViewById(R.id.clear);
        searchBar = (SearchBar) findViewById(R.id.search_bar);
        et_search = (EditText) searchBar.findViewById(R.id.et_search);
        tv_voice = (TextView) findViewById(R.id.tv_voice);
        rl_voice = (RelativeLayout) findViewById(R.id.rl_voice);
        ib_hide = (ImageButton) findViewById(R.id.ib_hide);
        layout_input = (LinearLayout) findViewById(R.id.layout_input);
        img_net_off = (ImageView) findViewById(R.id.img_net_off);

        tabs = (TabLayout) findViewById(R.id.tabs);
        mPager = (MyViewPager) findViewById(R.id.pager);
        // Needs et_search and rl_voice already looked up, so it must stay after the lookups above.
        util = new KeyboardUtil(this, searchBar.et_search,rl_voice);
    }

    /**
     * Sets the hint for the launch position, then builds the tabs from R.array.home_search. Next
     * it creates the six fragments once. Last it wires the tab strip and the pager to follow each
     * other.
     */
    public void initView() {
        searchBar.setFocusable(true);
        layout_input.setVisibility(View.VISIBLE);
        if(position == 1){
            et_search.setHint("请输入股票代码/拼音首字母");
        }else if(position == 2){
            et_search.setHint("请输入快讯关键字");
        }else if(position == 3){
            et_search.setHint("请输入新闻关键字");
        }else if(position == 4){
            et_search.setHint("请输入帖子关键字");
        }else if(position == 5){
            et_search.setHint("请输入昵称关键字");
        }else{
            et_search.setHint("请输入关键字");
        }

        String[] tabs_ = this.getResources().getStringArray(R.array.home_search);
        // The fl_select marker of tab i starts visible only when i equals position; after that,
        // onTabSelected and onTabUnselected toggle it.
        for (int i = 0; i < tabs_.length; i++) {
            TabLayout.Tab tab = tabs.newTab().setCustomView(R.layout.item_tab_quote);
            ((TextView)tab.getCustomView().findViewById(com.skateboard.zxinglib.R.id.tv_title)).setText(tabs_[i]);
            tabs.addTab(tab);
            if(i == position){
                tab.getCustomView().findViewById(R.id.fl_select).setVisibility(View.VISIBLE);
            }
        }

        // Fragments are created only while the list is empty. They go in the order that the tab
        // cases and the instantiateItem switch expect: 0 all, 1 stock, 2 flash, 3 news, 4 posts, 5
        // users.
        if (mFragments != null && mFragments.size() <=0){
            mFragments.clear();
            searchAllFragment = new SearchAllFragment();
            searchAllFragment.newInstance(type);
            mFragments.add(searchAllFragment);
            searchStockFragment = new SearchStockFragment();
            searchStockFragment.newInstance(type);
            mFragments.add(searchStockFragment);
            searchNewsFlashFragment = new SearchNewsFlashFragment();
            mFragments.add(searchNewsFlashFragment);
            searchNewsFragment = new SearchNewsFragment();
            mFragments.add(searchNewsFragment);
            searchInvitationFragment = new SearchInvitationFragment();
            mFragments.add(searchInvitationFragment);
            searchUserFragment = new SearchUserFragment();
            mFragments.add(searchUserFragment);
        }
        // The adapter holds this same list object, so the instances it swaps in through
        // instantiateItem are also seen through mFragments.
        mPagerAdapter = new LocalAdapter(getSupportFragmentManager(), mFragments);
        mPager.setAdapter(mPagerAdapter);
        // title.length is 3, so pages up to 2 positions away from the current one stay alive.
        mPager.setOffscreenPageLimit(title.length - 1);
        mPager.setCurrentItem(position);
        // The start tab is selected before the listener is added, so no query runs for it here.
        tabs.getTabAt(position).select();
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Comparing first keeps the tab and the pager from re-selecting each other in a
                // loop; onPageSelected makes the mirror check.
                if (tab.getPosition() != mPager.getCurrentItem()) {
                    mPager.setCurrentItem(tab.getPosition());
                }
                tab.getCustomView().findViewById(R.id.fl_select).setVisibility(View.VISIBLE);
                // Each case re-runs the current text on the newly selected fragment, sets its hint
                // and shows its keyboard. Only the stock case uses the custom keypad and shows its
                // input row.
                switch (tab.getPosition()){
                    case 0://全部
                        searchAllFragment.requestStock(searchBar.getEditText());
                        et_search.setHint("请输入关键字");
                        showSystemKeyboard();
                        break;
                    case 1://股票
                        searchStockFragment.requestStock(searchBar.getEditText(),1);
                        util.showKeyboard();
                        layout_input.setVisibility(View.VISIBLE);
                        et_search.setHint("请输入股票代码/拼音首字母");
                        break;
                    case 2://快讯
                        searchNewsFlashFragment.requestStock(searchBar.getEditText(),1);
                        et_search.setHint("请输入快讯关键字");
                        showSystemKeyboard();
                        break;
                    case 3://新闻
                        searchNewsFragment.requestStock(searchBar.getEditText(),1);
                        et_search.setHint("请输入新闻关键字");
                        showSystemKeyboard();
                        break;
                    case 4://帖子
                        searchInvitationFragment.requestStock(searchBar.getEditText(),1);
                        et_search.setHint("请输入帖子关键字");
                        showSystemKeyboard();
                        break;
                    case 5://用户
                        searchUserFragment.requestStock(searchBar.getEditText());
                        et_search.setHint("请输入昵称关键字");
                        showSystemKeyboard();
                        break;
                }
                position = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getCustomView().findViewById(R.id.fl_select).setVisibility(View.INVISIBLE);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {// 在选项卡已经被选过的情况下，又被选中。默认为空方法
            }
        });
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Mirror of the check in onTabSelected; it also guards against a page index with
                // no tab.
                if (position != tabs.getSelectedTabPosition()) {
                    if (tabs.getTabAt(position)!=null)
                    tabs.getTabAt(position).select();
                }
                // onPause copies index into flag_index.
                index = position;
                searchBar.setFocusable(true);
                // Hides the custom keypad row. When a tab click caused this page change,
                // onTabSelected continues after this returns, and its stock case shows the row
                // again.
                layout_input.setVisibility(View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Event-bus subscriber run on the main thread. It puts the StringBean's data in the field,
     * moves the cursor to the end and schedules the debounced search.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setEditText(StringBean stringBean) {
        et_search.setText(stringBean.getData());
        Selection.setSelection(et_search.getText(), et_search.getText().toString().length());
        inputTime = System.currentTimeMillis();
        searchBar.post(inputRunnable);
    }

    /**
     * Hides the custom keypad first, then raises the system keyboard.
     */
    private void showSystemKeyboard() {
        util.hideKeyboard();
        util.showSystemKeyboard();
    }

    public void setListener() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only when there is text, so an empty field does not set off another
                // text-change search.
                if (!searchBar.getEditText().equals("")){
                    et_search.setText("");
                }
            }
        });
        // Returning true consumes the touch. On the stock tab, the input type is TYPE_NULL while
        // the custom keypad opens and is then set back to plain text. Other tabs switch to the
        // system keyboard.
        searchBar.setOnEditTouchListener((view, e) -> {
            if(position == 1){
                EditText text = (EditText) view;
                text.setInputType(InputType.TYPE_NULL);
                util.showKeyboard();
                layout_input.setVisibility(View.VISIBLE);
                text.setInputType(InputType.TYPE_CLASS_TEXT);
            }else{
                util.setSystemKeyBroad(true);
            }
            return true;
        });
        // Starts a fresh dictation: it clears the field and the stored pieces, reapplies the
        // parameters and listens with mRecoListener. Results arrive through printResult.
        tv_voice.setOnClickListener(v ->{
        searchBar.setEditText("");
        mIatResults.clear();
        // 设置参数
        setParam();
        // 开始听写
        mState = mIat.startListening(mRecoListener);
        if (mState != 0) {
            showToast("听写失败,错误码：" + mState);
        }
        });


        searchBar.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
               // Runs the text through TextUtil.stringFilter. If the result differs, writing it
               // back fires this callback again with the filtered text, and the cursor moves to
               // its end.
               String editText = searchBar.getEditText();
                String str  = TextUtil.stringFilter(editText.toString());
                if (!editText.equals(str)) {
                    searchBar.setEditText(str);
                    searchBar.setSelection(str.length());
                }

                // Each change stamps inputTime and posts inputRunnable, which waits for a pause in
                // typing before searching.
                inputTime = System.currentTimeMillis();
                searchBar.post(inputRunnable);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ib_hide.setOnClickListener(v -> {
                if (util != null) {
                    layout_input.setVisibility(View.GONE);
                }
        });
    }
    /**
     * Quiet period, in milliseconds, that must pass after the last input before a search is sent.
     */
    private static final  int INTERVAL= 300;
    /**
     * Example with typing at t=0 and t=200 ms. The run posted at 200 sees 0 ms elapsed and reposts
     * for 300. The earlier repost runs at t=300, sees 100 ms and reposts for 200. At about t=500,
     * 300 ms have passed with no input, so the search is sent.
     */
    public Runnable inputRunnable = new Runnable() {
        @Override
        public void run() {
            long curTime = System.currentTimeMillis();
            if (curTime - inputTime < INTERVAL) {
                searchBar.postDelayed(this, INTERVAL - (curTime - inputTime));
            } else {
                // The runnable is posted to a view, so it already runs on the main thread, and
                // runOnUiThread runs the dispatch at once.
                runOnUiThread(() ->disPathEditText());
            }
        }
    };

    /**
     * Sends the current text to the selected tab's fragment. Stock, flash, news and posts also
     * pass 1, while all and users get the text alone. Before the tabs are found it returns without
     * searching.
     */
    private void disPathEditText() {
        if (tabs == null){
            return;
        }
        switch (tabs.getSelectedTabPosition()) {
            case 0: //全部
                searchAllFragment.requestStock(searchBar.getEditText());
                break;
            case 1: //股票
                searchStockFragment.requestStock(searchBar.getEditText(),1);
                break;
            case 2://快讯
                searchNewsFlashFragment.requestStock(searchBar.getEditText(),1);
                break;
            case 3://新闻
                searchNewsFragment.requestStock(searchBar.getEditText(),1);
                break;
            case 4://帖子
                searchInvitationFragment.requestStock(searchBar.getEditText(),1);
                break;
            case 5://用户
                searchUserFragment.requestStock(searchBar.getEditText());
                break;
        }
        // Keeps position in step with the selected tab, so the touch listener and the focus
        // handler choose the right keyboard.
        position = tabs.getSelectedTabPosition();
    }

    public String getInput() {
        return searchBar.getEditText();
    }

    public void setCurrentPager(int position) {
        mPager.setCurrentItem(position);
    }

    private static final String NEWS_ID = "news_id";

    /**
     * An Activity starts the screen in its own task and gets the slide-in transition. Any other
     * context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    public static void invoke(Context context, String newsId) {
        Intent intent = new Intent(context, SearchActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(NEWS_ID, newsId);
        context.startActivity(intent);
        if (context instanceof  Activity){
            ((Activity)context).overridePendingTransition(R.anim.left_in,R.anim.left_out);
        }
    }

    /**
     * Checks if the app has permission to record audio
     *
     * If the app does not have permission then the user will be prompted to grant it
     */
    public static void requestStoragePermissions(Activity activity) {
        // Check if we have record audio permission
        int permission = ActivityCompat.checkSelfPermission(activity, "android.permission.RECORD_AUDIO");

        // 0 is PackageManager.PERMISSION_GRANTED, so any other result prompts the user; the
        // request carries code 240.
        if (permission != 0) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume: the no-network image is shown only while NetUtil reports no
        // connection.
        netOff(NetUtil.isNetEnabled(this));
    }

    @Override
    public void onPause() {
        super.onPause();
        if (type == 1){
            StatUtil.onPageEnd(getContext(),"stockTopicDuration");
        }
        if (et_search != null){
            DisplayUtils.hideSoftKeyboard(et_search, this);
        }
        // Saves the last selected page into the static flag_index.
        flag_index = index;

    }

    public void netOff(boolean bool) {
        if (img_net_off != null){
            if (bool) {//有网络
                img_net_off.setVisibility(View.GONE);
            }else{
                img_net_off.setVisibility(View.VISIBLE);
            }
        }

    }
    /**
     * 显示语音加载动画
     */
    private void showCustomSpeechDialog() {
        // Builds the dialog if it is missing, then shows it with the loading view in its default
        // state.
        if (speechDialog == null){
            speechDialog = new CustomSpeechDialog(SearchActivity.this);
        }
        speechDialog.showLoadding();
        speechDialog.speechDefault();
    }
    /**
     * 参数设置
     *
     */
    public void setParam() {
        // Builds the recognizer again if it is absent, so the parameters below always have a
        // target.
        if (mIat == null) {
            mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
        }

        // 清空参数
        mIat.setParameter("params", null);
        // 设置听写引擎
        mIat.setParameter("engine_type", mEngineType);
        // 设置返回结果格式
        mIat.setParameter("result_type", "json");
        // 设置语言
        mIat.setParameter("language", "zh_cn");
        // 设置语言区域
        mIat.setParameter("accent", "mandarin ");
        // 设置语音前端点
        mIat.setParameter("vad_bos", "4000");
        // 设置语音后端点
        mIat.setParameter("vad_eos", "1000");
        // 设置标点符号
        mIat.setParameter("asr_ptt", "0");
        // 设置音频格式和保存路径
        mIat.setParameter("audio_format", "wav");
        // The recording is also saved as a WAV file at msc/iat.wav under the external storage
        // root.
        mIat.setParameter("asr_audio_path",
                Environment.getExternalStorageDirectory() + "/msc/iat.wav");
    }

    /**
     * Drives the animation dialog. Start of speech shows it, volume feeds it until results begin,
     * end of speech hides the loading view, and errors show the error state. Each result is passed
     * to printResult.
     */
    private RecognizerListener mRecoListener = new RecognizerListener() {
        //听写结果回调，完整的识别内容是多次结果的累加；isLast 等于true 时会话结束。
        public void onResult(RecognizerResult results, boolean isLast) {
            // Once results begin, volume updates stop driving the animation until onEndOfSpeech
            // clears the flag.
            isSpeechLoadding = true;
            if (speechDialog != null){
                speechDialog.speechLoadding();
            }
            printResult(results,isLast);
        }
        //会话发生错误回调接口
        public void onError(SpeechError error) {
            // 显示错误状态
            if (speechDialog != null){
                speechDialog.speechError();
            }
        }
        //开始录音
        public void onBeginOfSpeech() {
            showToast("开始说话");
            // 显示录音动画
           showCustomSpeechDialog();
        }
        //volume 音量值，data 音频数据
        public void onVolumeChanged(int volume, byte[] data) {
            // 音量传递给动画
            if (speechDialog != null && !isSpeechLoadding){
                speechDialog.startSpeech(volume);
            }
        }
        //扩展用接口
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
        //结束录音
        public void onEndOfSpeech() {
            showToast("结束说话");
            isSpeechLoadding = false;
            if (speechDialog != null){
                speechDialog.goneLoadding();
            }
        }
    };
    /**
     * 听写监听器。
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        public void onResult(RecognizerResult results, boolean isLast) {
            printResult(results,isLast);
        }
        /**
         * 识别回调错误.
         */
        public void onError(SpeechError error) {
            if (null != mDialog && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            showToast(error.getPlainDescription(true));
        }

    };

    /**
     * Set by onResult and cleared by onEndOfSpeech; while it is true, onVolumeChanged does not
     * animate.
     */
    private  boolean isSpeechLoadding = false;
       /**
        * Builds the dictated sentence from partial results. Each piece's text is stored under its
        * sn field in the LinkedHashMap, so pieces join in the order their sn first appeared, and a
        * repeated sn replaces its earlier text. If the JSON cannot be parsed, sn stays null and
        * the piece goes under the null key. Only the last result writes the joined text into the
        * search bar.
        */
       private void printResult(RecognizerResult results, boolean isLast) {
        String text = JsonParser.parseIatResult(results.getResultString());
        Log.e("TAG", "   printResult  text =="+text);
        String sn = null;
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
           sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mIatResults.put(sn, text);
        StringBuffer resultBuffer = new StringBuffer();
        for (String key_iat : mIatResults.keySet()) {
                resultBuffer.append(mIatResults.get(key_iat));
            }
            if (isLast) {
                searchBar.setEditText(resultBuffer.toString());
                searchBar.setSelection(searchBar.getEditText().length());
            }

    }

    /**
     * Unregisters from the bus to match onCreate, and cancels, then destroys, the recognizer to
     * end any session still running.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
        if (mIat != null) {
            mIat.cancel();
            mIat.destroy();
        }
        if (et_search != null){
            DisplayUtils.hideSoftKeyboard(et_search, this);
        }

    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
            // Hides the custom keypad row, then the system keyboard if the field has been found.
            layout_input.setVisibility(View.GONE);
        if (et_search != null){
            DisplayUtils.hideSoftKeyboard(et_search, getContext());
        }
    }
    /**
     * Pages in tab order. initView fills the list once, and the adapter replaces entries with the
     * instances the FragmentManager actually shows.
     */
    public List<Fragment> mFragments = new ArrayList<>();
    /**
     * Pager adapter over mFragments; getCount is the list size, which is six.
     */
    class LocalAdapter extends FragmentPagerAdapter {

        List<Fragment> fragments = new ArrayList<>();

        public LocalAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After the activity is recreated, the FragmentManager can return a restored fragment
            // instead of the one in the list. The list slot and the matching typed field are then
            // rebound to it, so that searches reach the instance on screen.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            switch (position) {
                case 0:
                    searchAllFragment = (SearchAllFragment) fragment;
                    break;
                case 1:
                    searchStockFragment = (SearchStockFragment) fragment;
                    break;
                case 2:
                    searchNewsFlashFragment = (SearchNewsFlashFragment) fragment;
                    break;
                case 3:
                    searchNewsFragment = (SearchNewsFragment) fragment;
                    break;
                case 4:
                    searchInvitationFragment = (SearchInvitationFragment) fragment;
                    break;
                case 5:
                    searchUserFragment = (SearchUserFragment) fragment;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }
    /**
     * Last page chosen in the pager; it starts at 1, the stock tab.
     */
    public int index = 1;
    /**
     * Time in milliseconds of the latest input, which inputRunnable reads to measure the quiet
     * period.
     */
    long inputTime;
    Menu mOptionsMenu;
}
