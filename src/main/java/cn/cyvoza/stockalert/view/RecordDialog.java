/*
 * Shows a dialog, centred and full width, in which the user holds a button to record a voice clip
 * about a news item, plays it back, and then either deletes it to record again or uploads it.
 * RecordManager is asked to record, play, pause and stop, and it reports state codes 1 to 6
 * through a listener. That listener switches which views are visible and starts or stops the one
 * shared Timer. Timer tasks post messages to a Handler, which counts seconds of recording, of
 * playback and of how long the button is held, and stops recording at the limit. The flags
 * isDelete, isRecordFinish and isPauseListener decide whether the tasks post anything, so each
 * state callback sets them before counting should start or stop.
 */
package cn.cyvoza.stockalert.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.NewsFlashInfo;
import cn.cyvoza.stockalert.util.DisplayUtils;
import cn.cyvoza.stockalert.util.MediaPlayUtils;
import cn.cyvoza.stockalert.util.RecordManager;
import cn.cyvoza.stockalert.util.StringUtils;
import cn.cyvoza.stockalert.util.UploadToOss;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 录音弹窗
 * recoredState  =1 录制中 recordTime
 * recoredState  =2 录制完成
 * recoredState  =3 试听播放中 listenerTime
 * recoredState  =4 试听暂停
 * recoredState  =5 试听继续播放
 * recoredState  =6 试听结束
 * 按住不超过2秒视为录音时间太短
 */
public class RecordDialog extends Dialog implements View.OnClickListener,View.OnTouchListener {
    /**
     * Created after initView and before bindListener, because bindListener registers the state
     * listener on this instance.
     */
    private RecordManager recordManager;
    private Context context;
    /**
     * The cast means the context passed in must be an Activity, or construction fails with
     * ClassCastException.
     */
    private Activity activity;
    private NewsFlashInfo info;
    private TextView tv_des,tv_config,tv_config_guba,tv_config_sms,tv_time,tv_say,tv_recording,tv_tips;
    private ImageButton ib_upload,ib_delete,ib_record_longclick_status,ib_record_click_status;
    private ImageView iv_config,iv_recording_left,iv_recording_right,iv_listener_left,iv_listener_right;
    /**
     * Holds the last state code from RecordManager, and onClickStatus picks the play button's
     * action from it. It stays 0 until the first callback, so clicks before then do nothing.
     */
    private int record_status;
    private RelativeLayout rl_record_top;
    private LinearLayout ll_recording,ll_listener;
    private FrameLayout fl_record;
    /**
     * isDelete blocks both the recording ticks and the playback ticks once cancelTimer runs. It
     * stays true until state 1 or 3 clears it.
     */
    private boolean isDelete,isRecordFinish,isPauseListener;
    /**
     * recordTime is the number of seconds recorded. listenerTime is the playback position in
     * seconds, capped at recordTime. recordSort is the number of whole seconds the record button
     * has been held, reset on release or cancel.
     */
    private int recordTime=0,listenerTime=0,recordSort=0;
    /**
     * One Timer is shared by the recording, playback and press-length tasks. cancelTimer sets it
     * to null, so whichever method schedules next creates a fresh one.
     */
    private Timer timer;
    private static final int RECORD_TIME_LIMIT = 120;//最长录制时间，单位秒
    private static final int RECORD_TIME = 1001;//记录录制 时间
    private static final int RECORD_LISTENER = 1002;//进度监听试听时间
    /**
     * Message used to count how long the record button is held.
     */
    private static final int RECORD_SORT = 1003;
    public RecordDialog(Context context) {
        // Passes a null info, so initData returns early and no title or source is shown.
        this(context, -1, null);
    }

    /**
     * initView must run first, because it inflates the layout and shows the dialog, and initData
     * and bindListener need those views.
     */
    public RecordDialog(Context context, int themeResId, NewsFlashInfo info) {
        super(context, themeResId);
        this.context=context;
        activity= (Activity) context;
        this.info=info;
        initView();
        recordManager=new RecordManager(context,this);
        timer=new Timer();
        initData();
        bindListener();

    }
    private void initView(){
        setContentView(R.layout.record_dialog);
        tv_des=findViewById(R.id.tv_des);
        tv_time=findViewById(R.id.tv_time);
        tv_config=findViewById(R.id.tv_config);
        iv_config=findViewById(R.id.iv_config);
        tv_config_guba=findViewById(R.id.tv_config_guba);
        tv_config_sms=findViewById(R.id.tv_config_sms);
        ib_upload=findViewById(R.id.ib_upload);
        ib_delete=findViewById(R.id.ib_delete);
        rl_record_top=findViewById(R.id.rl_record_top);
        tv_say=findViewById(R.id.tv_say);
        ll_recording=findViewById(R.id.ll_recording);
        iv_recording_left=findViewById(R.id.iv_recording_left);
        tv_recording=findViewById(R.id.tv_recording);
        iv_recording_right=findViewById(R.id.iv_recording_right);
        fl_record=findViewById(R.id.fl_record);
        ib_record_longclick_status=findViewById(R.id.ib_record_longclick_status);
        ib_record_click_status=findViewById(R.id.ib_record_click_status);
        tv_tips=findViewById(R.id.tv_tips);
        ll_listener=findViewById(R.id.ll_listener);
        iv_listener_left=findViewById(R.id.iv_listener_left);
        iv_listener_right=findViewById(R.id.iv_listener_right);
        // Makes the window full width and only as tall as its content, centred on screen.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        layoutParams.width=WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height=WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(layoutParams);
        // A touch outside dismisses the dialog, which runs the dismiss listener and stops audio
        // and the timer.
        setCanceledOnTouchOutside(true);
        // Constructing the dialog therefore also shows it, so callers need not call show().
        show();
    }
    private void initData(){
        if (info==null){
            return;
        }
        // Puts the title in 【】 brackets, followed by the summary.
        tv_des.setText("【"+info.getTitle()+"】"+info.getsummary());
        // releaseDate must be a numeric string, or Long.parseLong throws NumberFormatException.
        tv_time.setText(StringUtils.getSystemTime(Long.parseLong(info.getreleaseDate()),"yyyy-MM-dd HH:mm"));
        // Each known type shows exactly one of the four source markers and hides the other three.
        // Any other type leaves the layout's default visibility.
        switch (info.getType()){
            case 0://短信
                tv_config.setVisibility(View.INVISIBLE);
                iv_config.setVisibility(View.INVISIBLE);
                tv_config_guba.setVisibility(View.INVISIBLE);
                tv_config_sms.setVisibility(View.VISIBLE);
                break;
            case 2://股吧
                tv_config.setVisibility(View.INVISIBLE);
                iv_config.setVisibility(View.INVISIBLE);
                tv_config_sms.setVisibility(View.INVISIBLE);
                tv_config_guba.setVisibility(View.VISIBLE);
                break;
            case 4://微博
                tv_config.setVisibility(View.INVISIBLE);
                iv_config.setVisibility(View.VISIBLE);
                tv_config_sms.setVisibility(View.INVISIBLE);
                tv_config_guba.setVisibility(View.INVISIBLE);
                iv_config.setImageResource(R.drawable.config_weibo);
                break;
            case 101:// 新闻
                tv_config.setText("新闻");
                tv_config.setVisibility(View.VISIBLE);
                iv_config.setVisibility(View.INVISIBLE);
                tv_config_guba.setVisibility(View.INVISIBLE);
                tv_config_sms.setVisibility(View.INVISIBLE);
                break;
            case 102://研报
                tv_config.setText("研报");
                tv_config.setVisibility(View.VISIBLE);
                iv_config.setVisibility(View.INVISIBLE);
                tv_config_guba.setVisibility(View.INVISIBLE);
                tv_config_sms.setVisibility(View.INVISIBLE);
                break;
            case 103://公告
                tv_config.setText("公告");
                tv_config.setVisibility(View.VISIBLE);
                iv_config.setVisibility(View.INVISIBLE);
                tv_config_guba.setVisibility(View.INVISIBLE);
                tv_config_sms.setVisibility(View.INVISIBLE);
                break;
            case 104://电报
                tv_config.setText("电报");
                tv_config.setVisibility(View.VISIBLE);
                iv_config.setVisibility(View.INVISIBLE);
                tv_config_guba.setVisibility(View.INVISIBLE);
                tv_config_sms.setVisibility(View.INVISIBLE);
                break;
            case 11://微信
                tv_config.setVisibility(View.INVISIBLE);
                iv_config.setVisibility(View.VISIBLE);
                tv_config_sms.setVisibility(View.INVISIBLE);
                tv_config_guba.setVisibility(View.INVISIBLE);
                iv_config.setImageResource(R.drawable.config_weixin);
                break;
        }
    }
    private void bindListener(){
        ib_upload.setOnClickListener(this);
        ib_delete.setOnClickListener(this);
        // The touch listener measures how long the button is held. onTouch returns false so the
        // long-click below can still fire.
        ib_record_longclick_status.setOnTouchListener(this);//按住说话

        // Recording starts only on a long press, not on the first touch.
        ib_record_longclick_status.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (recordManager!=null){
                    recordManager.onRecording();//开始

                }
                return false;
            }
        });
        ib_record_click_status.setOnClickListener(this);//试听点击按钮
        // Every state code is stored in record_status before the views change, so the next
        // play-button click acts on the new state.
        recordManager.setRecordStatusListener(new RecordManager.RecordStatusListener() {
            @Override
            public void recoredState(int recoredState) {
                record_status=recoredState;
                switch (recoredState){
                    // Clears both flags and resets both counters so RecordTimerTask starts posting
                    // ticks from zero.
                    case 1://录制中 1
                        tv_say.setVisibility(View.GONE);//隐藏提示说话
                        ll_listener.setVisibility(View.GONE);//隐藏试听动画
                        ll_recording.setVisibility(View.VISIBLE);//显示录制动画
                        isDelete=false;//当前不需要删除
                        isRecordFinish=false;
                        recordTime=0;
                        listenerTime=0;
                        setRecordAnimal();//开始动画
                        setRecordTime();//开始计时
                        break;
                    // Setting isRecordFinish stops recording ticks without cancelling the timer,
                    // so the press-length task scheduled on touch-down keeps running until
                    // ACTION_UP cancels it.
                    case 2://录制完成开启试听 2

                        tv_say.setVisibility(View.VISIBLE);//显示说话提示
                        ll_listener.setVisibility(View.VISIBLE);//显示听的动画
                        iv_listener_left.setVisibility(View.INVISIBLE);//隐藏试听gif
                        iv_listener_right.setVisibility(View.INVISIBLE);
                        ll_recording.setVisibility(View.GONE);//隐藏录制那部分
                        ib_upload.setVisibility(View.VISIBLE);//显示上传
                        ib_delete.setVisibility(View.VISIBLE);//显示删除
                        ib_record_longclick_status.setVisibility(View.GONE);//隐藏长按按钮
                        ib_record_click_status.setVisibility(View.VISIBLE);//显示播放按钮
                        ib_record_click_status.setImageResource(R.drawable.record_pause);
                        tv_tips.setText("点击播放按钮进行录音试听");
                        // recordTime here is the number of one-second ticks counted while
                        // recording.
                        tv_say.setText(DisplayUtils.recordTimeConvert(recordTime));//需要将时间变成  0:00
                        isRecordFinish=true;//停止录制
                        break;
                    // Schedules a new ListenerTimerTask. It restarts from 0 whether this is the
                    // first play or a replay after state 6.
                    case 3://试听播放中 listenerTime  3
                        ib_record_click_status.setImageResource(R.drawable.record_play);
                        listenerTime=0;//开始初始化
                        isPauseListener=false;//继续计时
                        isDelete=false;

                        tv_say.setText("0:00");
                        setListenerAnimal();//开始试听动画
                        startListenerTime();//开始进度条
                        break;
                    // Pausing only sets isPauseListener, so the playback task keeps running but
                    // skips its ticks until state 5 clears the flag.
                    case 4://试听暂停 4
                        iv_listener_left.setVisibility(View.INVISIBLE);
                        iv_listener_right.setVisibility(View.INVISIBLE);
                        ib_record_click_status.setImageResource(R.drawable.record_pause);
                        isPauseListener=true;
                        break;
                    case 5://试听继续播放 5
                        iv_listener_left.setVisibility(View.VISIBLE);
                        iv_listener_right.setVisibility(View.VISIBLE);
                        ib_record_click_status.setImageResource(R.drawable.record_play);
                        isPauseListener=false;//继续计时
                        break;
                    // cancelTimer nulls the timer, so a replay through state 3 gets a new Timer
                    // from startListenerTime.
                    case 6://试听结束 6
                        ib_record_click_status.setImageResource(R.drawable.record_pause);
                        iv_listener_left.setVisibility(View.INVISIBLE);
                        iv_listener_right.setVisibility(View.INVISIBLE);
                        isPauseListener=true;
                       cancelTimer();
                        break;
                }
            }

        });

        // Makes sure MediaPlayUtils is set up before stopPlay is called, then stops any timer task
        // still pending.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (MediaPlayUtils.mediaPlayer==null){
                    MediaPlayUtils.instance(context);
                }
                MediaPlayUtils.stopPlay();//停止播放音频
                if (timer!=null){
                    timer.cancel();
                }
            }
        });
    }
    /**
     * Both playback animations load the same GIF resource, with the decoded resource cached on
     * disk.
     */
    private void setListenerAnimal(){
        iv_listener_left.setVisibility(View.VISIBLE);
        iv_listener_right.setVisibility(View.VISIBLE);
        Glide.with(context).asGif().load(R.drawable.record).apply(new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .into(iv_listener_left);
        Glide.with(context).asGif().load(R.drawable.record).apply(new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .into(iv_listener_right);
    }
    /**
     * 试听进度条 开始计时
     */
    private void startListenerTime(){
        // The timer is null after cancelTimer or after a completed recording, so a new one is
        // created.
        if (timer==null){
            timer=new Timer();
        }
        // First tick after one second, then one tick per second.
        timer.scheduleAtFixedRate(new ListenerTimerTask(),1000,1000);
    }
    class ListenerTimerTask extends TimerTask{
        @Override
        public void run() {
            // Posts a tick only while playback is neither paused nor deleted.
            if (!isPauseListener&&!isDelete){
                handler.sendEmptyMessage(RECORD_LISTENER);
            }
        }
    }
    /**
     * 进度条  开始录制
     */
    private void setRecordTime(){
        if (timer==null){
            timer=new Timer();
        }
        timer.scheduleAtFixedRate(new RecordTimerTask(),1000,1000);//1000 毫秒为1单位
    }
    class RecordTimerTask extends TimerTask{
        @Override
        public void run() {
            // Stops counting once recording has finished or been discarded.
            if (!isDelete&&!isRecordFinish){
                handler.sendEmptyMessage(RECORD_TIME);
            }
        }
    }

    private void setRecordAnimal(){
        Glide.with(context).asGif().load(R.drawable.record).apply(new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .into(iv_recording_left);
        Glide.with(context).asGif().load(R.drawable.record).apply(new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .into(iv_recording_right);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_upload:
                if (recordManager != null){
                    File recordFile=recordManager.getRecordFile();
                    if (recordFile==null){
                        Toast.makeText(context,"请您先录音再发送",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Uploads the file under this item's id, then dismisses. The dismiss listener
                    // then stops audio and the timer.
                    new UploadToOss(activity,recordFile,info.get_id()).sendToOss();
                    if (isShowing()){
                        dismiss();
                    }
                }
                break;
            // Stops playback, deletes the file, stops the timer and shows the hold-to-talk layout
            // again.
            case R.id.ib_delete://重新录音
                if (recordManager != null) {
                    recordManager.stopPlayAudio();
                    recordManager.deleteFile();
                }

                cancelTimer();//取消音乐进度
                comeBackRecordState();//返回录音状态

                break;
            case R.id.ib_record_click_status:
                Log.e("TAG","onClick  -----");
               onClickStatus();//播放按钮
                break;
        }
    }
    /**
     * Setting isDelete first means a tick that is already running posts nothing. Both time labels
     * are reset to 0:00.
     */
    private void cancelTimer(){
        isDelete=true;
        if (timer!=null){
            timer.cancel();
            timer=null;
        }
        tv_recording.setText("0:00");
        tv_say.setText("0:00");
    }
    /**
     * States 2 and 6 play from the start, 3 and 5 pause, and 4 resumes. Any other code, such as 1
     * during recording, is ignored.
     */
    private void onClickStatus(){
        if (record_status==2){//播放试听
            if (recordManager!=null){
                recordManager.startPlayAudio();
            }
        }else if (record_status==3){//收听中
            if (recordManager!=null){
                recordManager.pausePlayAudio();//暂停试听
            }
        }else if (record_status==4){//收听暂停
            if (recordManager!=null){
                recordManager.continueAudio();
            }
        }else if (record_status==5){//继续收听中
            if (recordManager!=null){
                recordManager.pausePlayAudio();
            }
        }else if (record_status==6){//试听结束，重新播放
            if(recordManager!=null){
                recordManager.startPlayAudio();
            }
        }
    }
    /*
        重新返回录音的状态
         */
    private void comeBackRecordState(){
        tv_say.setVisibility(View.VISIBLE);
        iv_listener_left.setVisibility(View.INVISIBLE);
        iv_listener_right.setVisibility(View.INVISIBLE);
        tv_say.setText("按住说话");
        ll_recording.setVisibility(View.GONE);//隐藏录制那部分
        ib_upload.setVisibility(View.GONE);//隐藏上传
        ib_delete.setVisibility(View.GONE);//隐藏删除
        ib_record_longclick_status.setVisibility(View.VISIBLE);//显示长按按钮
        ib_record_click_status.setVisibility(View.GONE);//隐藏播放按钮
        tv_tips.setText("Tips：用家乡话录制更容易被录用哦！");
    }
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the dialog. Timer
     * threads post here so the TextView updates run on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case RECORD_TIME://记录录音时间
                    // For example, after 65 ticks recordTime is 65 and the label shows that value
                    // converted by DisplayUtils.
                    recordTime=recordTime+1;//录音时间秒单位
                    String timeConvert= DisplayUtils.recordTimeConvert(recordTime);
                    tv_recording.setText(timeConvert);
                    // At 120 ticks, about two minutes, recording is stopped even if the button is
                    // still held.
                    if (recordTime>=RECORD_TIME_LIMIT){//达到最长录制时间后停止
                        if (recordManager!=null){
                            recordManager.stopRecord();
                        }

                    }
                    break;
                case RECORD_LISTENER://监听的进度
                    listenerTime=listenerTime+1;//试听时间秒
                    // With recordTime 5, the sixth tick makes listenerTime 6. It is clamped back
                    // to 5 and playback stops, so the label never passes the recorded length.
                    if (listenerTime>recordTime){//试听时间大于了录制时间停止播放
                        listenerTime=recordTime;
                        if (recordManager != null) {
                            recordManager.stopPlayAudio();
                        }
                    }
                    String timeConvert1= DisplayUtils.recordTimeConvert(listenerTime);
                    tv_say.setText(timeConvert1);
                    // A second stop at the 120-second limit.
                    if (listenerTime>=RECORD_TIME_LIMIT){
                        if (recordManager != null) {
                            recordManager.stopPlayAudio();
                        }
                    }
                    break;
                case RECORD_SORT://初次录制时间记录
                    recordSort=recordSort+1;//1 秒
                    break;
            }

        }
    };

    /**
     * 开始结束点击
     * @param v
     * @param event
     * @return
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While the finger is down, a task posts RECORD_SORT each second. At release the count
        // tells how long the button was held.
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN://0
                if (timer==null){
                    timer=new Timer();
                }
                timer.schedule(new ListenerSortTimerTask(),1000,1000);

                Log.e("TAG","onTouch  ACTION_DOWN");
                break;
            case MotionEvent.ACTION_UP:
                Log.e("TAG","onTouch  ACTION_UP");
                // The first tick comes at one second, so a release at 2.5 s leaves recordSort at 2
                // and the clip is discarded. A release at 3.1 s gives 3 and the clip is kept.
                if (recordSort<=2){//按住不超过2秒
                    Toast.makeText(context,"录音时间太短，请重新录制",Toast.LENGTH_SHORT).show();
                    if (recordManager != null) {
                        recordManager.deleteFile();
                    }
                    cancelTimer();
                    comeBackRecordState();
                }else {
                    // Cancelling the timer also ends the press-length task. Setting it to null
                    // lets playback create a new timer later.
                    if (recordManager!=null){
                        recordManager.stopRecord();
                        if (timer!=null){
                            timer.cancel();
                            timer=null;
                        }
                    }
                }
                // Reset so the next press counts from zero.
                recordSort=0;
                break;
            case MotionEvent.ACTION_CANCEL:
                recordSort=0;
                break;
        }
        // Returning false leaves the event unconsumed, so long-click detection on the button still
        // runs.
        return false;
    }
    /**
     * Posts a tick every second with no flag check, until the timer itself is cancelled.
     */
    class ListenerSortTimerTask extends TimerTask{

        @Override
        public void run() {
            handler.sendEmptyMessage(RECORD_SORT);//记录时间ok
        }
    }
}
