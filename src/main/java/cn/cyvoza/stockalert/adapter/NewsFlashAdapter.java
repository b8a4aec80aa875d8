/*
 * Binds a list of news-flash items to timeline rows. Each row offers text-to-speech of its title
 * plus summary, network audio playback, sharing, favoriting, comments, an image preview and
 * clickable stock names. getView reuses a ViewHolder per row, fitData fills it from the item, and
 * bindListener attaches handlers that close over that holder, position and item. Speech state is
 * shared across rows through the timer, mholder and tittletag fields, so starting one row clears
 * the previous row's pulsing icon. Touch listeners record the finger position in rawX/rawY; a
 * stock-name tap then opens showDialog at that point and sets isClickKeyWord until the popup is
 * dismissed.
 */
package cn.cyvoza.stockalert.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyvoza.stockalert.App;
import cn.cyvoza.stockalert.Consts;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.NewLoginActivity;
import cn.cyvoza.stockalert.activity.NewsFlashDetailActivity;
import cn.cyvoza.stockalert.activity.ShowBigImageActivity;
import cn.cyvoza.stockalert.bean.NewsFlashInfo;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.fragment.NewsFlashFragment;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.stock_detail.StockActivity;
import cn.cyvoza.stockalert.util.DisplayUtils;
import cn.cyvoza.stockalert.util.ImageUtil;
import cn.cyvoza.stockalert.util.MediaPlayUtils;
import cn.cyvoza.stockalert.util.ShareManage;
import cn.cyvoza.stockalert.util.StringUtils;
import cn.cyvoza.stockalert.view.CustomLinkMovementMethod;
import cn.cyvoza.stockalert.view.RecordDialog;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import skin.support.content.res.SkinCompatResources;

/**
 * Implements the MediaPlayer listeners so the adapter itself can be handed to
 * MediaPlayUtils.playNetAudio as the buffering, prepared and completion callbacks for the
 * voice-URL path.
 */
public class NewsFlashAdapter extends BaseAdapter implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    private String TAG = NewsFlashAdapter.class.getName();
    private NewsFlashFragment newsFlashFragment;
    /**
     * Scratch copy of a favorite flag: getView overwrites it for every row and the collect click
     * reloads it from sapreCollect, so it only reflects the row handled last.
     */
    private boolean isCollect;
    /**
     * Backing list, null until setDatas is called; getCount and loadMoreData dereference it
     * directly, so setDatas must come first.
     */
    private List<NewsFlashInfo> infos;
    /**
     * Views of the most recently built quote popup, reassigned on every showDialog call.
     */
    private TextView tv_stock_name, tv_stock_code, tv_stock_price, tv_stock_zhangfu;
    /**
     * Raw screen Y of the last ACTION_DOWN on a description; together with rawX it positions the
     * popup in showDialog.
     */
    private float rawY;

    /**
     * The context is cast to Activity, so it must be one, and the single speech synthesizer
     * created here is reused by every row.
     */
    public NewsFlashAdapter(NewsFlashFragment newsFlashFragment, Context context) {
        this.context = context;
        this.activity = (Activity) context;
        this.newsFlashFragment = newsFlashFragment;
        sapreCollect = new SparseBooleanArray();
        // mTtsInitListener is a field initializer, so it is already assigned when this constructor
        // body runs; the init result arrives later through it.
        mTts = SpeechSynthesizer.createSynthesizer(context, mTtsInitListener);
    }

    public List<NewsFlashInfo> getDatas() {
        return infos;
    }

    /**
     * Stores the caller's list reference as is and does not notify the list view, so the caller
     * must trigger a refresh.
     */
    public void setDatas(List<NewsFlashInfo> infos) {
        this.infos = infos;
    }

    /**
     * Appends in place and returns the same list object; a null argument leaves the data
     * unchanged.
     */
    public List<NewsFlashInfo> loadMoreData(List<NewsFlashInfo> list) {
        if (list != null) {
            infos.addAll(list);
        }
        return infos;
    }


    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private float rawX;

    private TimerTask timerTask;
    /**
     * One timer for all rows, so only one speaking animation pulses at a time; a cancelled Timer
     * cannot be rescheduled, which is why the play click creates a new one.
     */
    Timer timer = new Timer();
    /**
     * Recreated on each getView call on the main thread; timer tasks post their animation work
     * through whichever instance is current.
     */
    Handler handler = null;
    /**
     * Title last sent to the synthesizer; a play click on an item with this title while speech
     * runs stops it instead of restarting.
     */
    private String tittletag = "";
    private Dialog dialog;
    /**
     * Holder whose play icon is currently pulsing, kept so a play click on another row can clear
     * that animation first.
     */
    private ViewHolder mholder;
    /**
     * Favorite flag per adapter position, written by getView and by successful collect requests
     * and read by the collect click to choose the toggle direction.
     */
    private SparseBooleanArray sapreCollect;
    /**
     * True from a stock-name span click until its popup is dismissed; while true the description
     * click listeners skip the expand/collapse toggle for that same tap.
     */
    private boolean isClickKeyWord;

    /**
     * Reuses the holder stored in the view's tag, resets state a recycled row may carry over, then
     * fills the row and rebinds its listeners.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.news_flash_item, null);

            holder.view_line_1 = (View) convertView.findViewById(R.id.view_line_1);
            holder.view_line_2 = (View) convertView.findViewById(R.id.view_line_2);
            holder.iv_dot = (View) convertView.findViewById(R.id.iv_dot);
            holder.tv_flash_time = (TextView) convertView.findViewById(R.id.tv_flash_time);

            holder.tv_flash_des = (TextView) convertView.findViewById(R.id.tv_flash_des);
            holder.tv_flash_des_collasped = (TextView) convertView.findViewById(R.id.tv_flash_des_collasped);
            holder.tv_config = (TextView) convertView.findViewById(R.id.tv_config);

            holder.tv_prise = (TextView) convertView.findViewById(R.id.tv_prise);

            holder.ll_share = (LinearLayout) convertView.findViewById(R.id.ll_share);
            holder.tv_collect = (TextView) convertView.findViewById(R.id.tv_collect);
            holder.layout_comment = (LinearLayout) convertView.findViewById(R.id.layout_comment);
            holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
            holder.layout_play = (LinearLayout) convertView.findViewById(R.id.layout_play);
            holder.tv_listener = (TextView) convertView.findViewById(R.id.tv_listener);
            holder.iv_collect = (ImageView) convertView.findViewById(R.id.iv_collect);
            holder.ll_collect = (LinearLayout) convertView.findViewById(R.id.ll_collect);
            holder.iv_listener = (ImageView) convertView.findViewById(R.id.iv_listener);
            holder.ll_listener = (LinearLayout) convertView.findViewById(R.id.ll_listener);
            holder.iv_flash = (ImageView) convertView.findViewById(R.id.iv_flash);
            holder.play_night = (ImageView) convertView.findViewById(R.id.play_night);
            holder.progress_play = (ProgressBar) convertView.findViewById(R.id.progress_play);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The first row hides the connector line above its dot so the timeline begins at the first
        // item.
        if (position == 0) {
            holder.view_line_1.setVisibility(View.INVISIBLE);
        } else {
            holder.view_line_1.setVisibility(View.VISIBLE);
        }

        // Recycled rows may still show the previous item's image, collapsed text or speaking icon,
        // so these are reset before fitData runs.
        holder.iv_flash.setVisibility(View.GONE);

        holder.tv_flash_des.setVisibility(View.VISIBLE);
        holder.tv_flash_des_collasped.setVisibility(View.GONE);

        holder.play_night.setImageResource(R.drawable.play_night);


        final NewsFlashInfo info = infos.get(position);
        isCollect = info.isCollect();
        // Seeds the per-position favorite flag from the item so the next collect click sends the
        // right toggle.
        sapreCollect.put(position, isCollect);
        final int type = info.getType();
        fitData(holder, info, type);

        handler = new Handler();
        // Listeners are rebound on each call because they capture this row's holder, position and
        // item.
        bindListener(holder, position, info, type);

        return convertView;
    }

    /**
     * Wires every interactive part of a row; the lambdas read shared adapter fields (timer,
     * mholder, tittletag, isClickKeyWord, rawX/rawY) at click time, not at bind time.
     */
    private void bindListener(final ViewHolder holder, final int position, final NewsFlashInfo info, final int type) {
        // Tapping the expanded text shows the collapsed view and tapping the collapsed view shows
        // the expanded one; both hold the same spannable.
        holder.tv_flash_des.setOnClickListener(v -> {
            if (isClickKeyWord) {
                return;
            }
            holder.tv_flash_des.setVisibility(View.GONE);
            holder.tv_flash_des_collasped.setVisibility(View.VISIBLE);
        });

        holder.tv_flash_des_collasped.setOnClickListener(v -> {
            if (isClickKeyWord) {
                return;
            }
            holder.tv_flash_des.setVisibility(View.VISIBLE);
            holder.tv_flash_des_collasped.setVisibility(View.GONE);
        });

        // Speech toggle: the same item while speaking stops; otherwise the previous row's pulse
        // stops, a fresh timer pulses this row's icon and the synthesizer starts on this item.
        holder.layout_play.setOnClickListener(v -> {
            // Speaking always switches the row to the collapsed description; onEvent switches back
            // to the expanded one for its listed codes.
            if (holder.tv_flash_des.getVisibility() != View.GONE) {
                holder.tv_flash_des.setVisibility(View.GONE);
                holder.tv_flash_des_collasped.setVisibility(View.VISIBLE);
            }
            holder.play_night.clearAnimation();
            // The running timer is cancelled before either branch, so even the stop path ends the
            // pulsing.
            if (timer != null) {
                timer.cancel();
                timer.purge();
            }
            // tittletag changes only on start, so once speech has finished a click on the same
            // item passes this check and speaks it again.
            if (tittletag.equals(info.getTitle()) && mTts.isSpeaking()) {
                mTts.stopSpeaking();
            } else {
                if (mholder != null) {
                    mholder.play_night.clearAnimation();
                    timer.cancel();
                }
                mholder = holder;
                timer = new Timer();
                // Each tick posts a 500 ms fade from full to 0.2 opacity and, when it ends, a 500
                // ms fade back, so one fade cycle fills each one-second period.
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // TimerTask runs on the timer's own thread and views may only be changed
                        // on the main thread, hence the post through the handler.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                holder.play_night.setImageResource(R.drawable.play_speaking);
                                AlphaAnimation aa = new AlphaAnimation(1f, 0.2f);
                                aa.setDuration(500);
                                holder.play_night.setAnimation(aa);
                                holder.play_night.startAnimation(aa);///透明度动画
                                aa.setAnimationListener(new Animation.AnimationListener() {

                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        AlphaAnimation aa = new AlphaAnimation(0.2f, 1f);
                                        aa.setDuration(500);
                                        holder.play_night.setAnimation(aa);
                                        holder.play_night.startAnimation(aa);///透明度动画
                                    }
                                });
                            }
                        });
                    }
                };
                // Zero delay and a 1000 ms period: the first pulse starts immediately, then one
                // per second until cancelled.
                timer.schedule(timerTask, 0, 1000);
                tittletag = info.getTitle();
                // Parameters are cleared and set on every start because the one synthesizer
                // instance is shared by all rows.
                mTts.setParameter("params", null);// 清空参数
                mTts.setParameter("engine_type", "cloud");// 设置云端
                mTts.setParameter("speed", "50");// 设置语速
                mTts.setParameter("pitch", "50");// 设置音调
                mTts.setParameter("volume", "50");// 设置音量
                mTts.setParameter("voice_name", "xiaoyan");// 设置发音人
                mTts.setParameter("stream_type", "3");// 设置播放器音频流类型
                mTts.setParameter("request_audio_focus", "true");
                mTts.setParameter("audio_format", "pcm");
                // Synthesized audio is also written as PCM to the same path under external storage
                // on every start.
                mTts.setParameter("tts_audio_path", Environment.getExternalStorageDirectory() + "/msc/tts.pcm");
                // Title and summary are joined with no separator into one utterance.
                mTts.startSpeaking(info.getTitle() + info.getsummary(), new SynthesizerListener() {
                    @Override
                    public void onSpeakBegin() {

                    }

                    @Override
                    public void onSpeakPaused() {
                        // A pause ends the visual playing state the same way completion does.
                        holder.progress_play.setVisibility(View.GONE);
                        holder.play_night.setImageResource(R.drawable.play_night);
                        holder.progress_play.setVisibility(View.GONE);
                        holder.play_night.clearAnimation();
                        timer.cancel();
                        timer.purge();
                    }

                    @Override
                    public void onSpeakResumed() {

                    }

                    @Override
                    public void onSpeakProgress(int i, int i1, int i2) {
                        // A recycled row may now show another item, so progress is drawn only
                        // while its description still contains this item's summary; otherwise the
                        // idle icon returns.
                        if (holder.tv_flash_des.getText().toString().contains(info.getsummary())) {
                            holder.play_night.setImageResource(R.drawable.play_speaking);
                            holder.progress_play.setVisibility(View.VISIBLE);
                            holder.progress_play.setProgress(i);
                        } else {
                            holder.play_night.setImageResource(R.drawable.play_night);
                            holder.progress_play.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onCompleted(SpeechError speechError) {
                        // Runs with or without an error: icon reset, progress hidden and the pulse
                        // timer stopped.
                        holder.play_night.setImageResource(R.drawable.play_night);
                        holder.progress_play.setVisibility(View.GONE);
                        holder.play_night.clearAnimation();
                        timer.cancel();
                        timer.purge();
                    }

                    @Override
                    public void onEvent(int i, int i1, int i2, Bundle bundle) {
                        // For these event codes the row also returns to the expanded description
                        // in addition to leaving the playing state.
                        if(i == 21002|| i == 20002 || i == 20003|| i == 20017){
                            holder.tv_flash_des.setVisibility(View.VISIBLE);
                            holder.tv_flash_des_collasped.setVisibility(View.GONE);
                            holder.play_night.setImageResource(R.drawable.play_night);
                            holder.progress_play.setVisibility(View.GONE);
                            holder.play_night.clearAnimation();
                            timer.cancel();
                            timer.purge();
                        }
                    }

                    @Override
                    public void onBufferProgress(int i, int i1, int i2, String s) {

                    }
                });
            }
        });
        // Shown instead of the speech button when the item has a voice URL (see fitData).
        holder.tv_listener.setOnClickListener(v -> {
            listenerAudio(info, holder, position);
        });
        // Fills the fragment's share layout with this item's time, weight and bracketed text, then
        // renders it to an image and opens the share dialog.
        holder.ll_share.setOnClickListener(v -> {
            final int strong = info.getStrong();
            if (newsFlashFragment != null) {

                final View layout_share = newsFlashFragment.layout_share;

                TextView tv_flash_time_auto = (TextView) layout_share.findViewById(R.id.tv_flash_time_auto);
                final TextView tv_flash_des_normal = (TextView) layout_share.findViewById(R.id.tv_flash_des_normal);
                if (tv_flash_time_auto != null) {
                    // releaseDate must be a numeric string; Long.parseLong throws
                    // NumberFormatException otherwise.
                    tv_flash_time_auto.setText(StringUtils.getSystemTime(Long.parseLong(info.getreleaseDate()), "MM月dd日  EEEE  HH:mm "));
                }
                if (strong == 1) {
                    tv_flash_des_normal.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    tv_flash_des_normal.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }

                tv_flash_des_normal.setText("【" + info.getTitle() + "】" + info.getsummary());

                // post defers the capture to a later main-thread turn, after setText has requested
                // a new layout of the text.
                tv_flash_des_normal.post(new Runnable() {
                    @Override
                    public void run() {

                        ImageUtil.saveBitmapFromShareView(layout_share, "kz_flash_share.png", context);

                        // The shared link identifies the item only by its id.
                        String url = Consts.getMh5Host() + "?type=yaoqingFenxiang&id=" + info.get_id();

                        ShareManage shareManage = new ShareManage(context, info.get_id(), "快讯");
                        shareManage.showShareDialog(info.getTitle(), info.getsummary(), url);

                    }

                });
            }
        });
        // Favoriting needs a login; without one the login screen opens and no request is sent.
        holder.ll_collect.setOnClickListener(v -> {
            if (!Store.getStore().checkLogin(context)) {
                NewLoginActivity.start(context);
                return;
            }

            // The flag comes from sapreCollect by position, which successful earlier requests for
            // this row have already updated.
            isCollect = sapreCollect.get(position);
            sendCollectRequest(isCollect, holder, info, position);
        });

        /**
         * 评论
         * */
        holder.layout_comment.setOnClickListener(v -> {
            // Speech is stopped before leaving for the detail screen.
            stopSpeaking();
            NewsFlashDetailActivity.invoke(activity, info.get_id());
        });

        holder.iv_flash.setOnClickListener(v -> ShowBigImageActivity.invoke(context, info.getImage()));

        // On ACTION_DOWN records the raw touch point, moving it 30 dp right within 35 dp of the
        // left edge and 25 dp left past screen width minus 20 dp. Example: on a 360 dp screen a
        // touch at 350 dp becomes 325 dp. Returning false lets span and click handling proceed.
        holder.tv_flash_des.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (holder.tv_flash_des.getVisibility() == View.VISIBLE) {
                        rawX = event.getRawX();
                        rawY = event.getRawY();
                        if (rawX <= DisplayUtils.dip2px(context, 35)) {
                            rawX = rawX + DisplayUtils.dip2px(context, 30);
                        }
                        if (rawX > (DisplayUtils.getScreenWidth(context) - DisplayUtils.dip2px(context, 20))) {
                            rawX = rawX - DisplayUtils.dip2px(context, 25);
                        }
                    }
                }
                return false;
            }
        });

        // Same recording for the collapsed view, so the popup follows whichever description is
        // visible.
        holder.tv_flash_des_collasped.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (holder.tv_flash_des_collasped.getVisibility() == View.VISIBLE) {
                        rawX = event.getRawX();
                        rawY = event.getRawY();
                        if (rawX <= DisplayUtils.dip2px(context, 35)) {
                            rawX = rawX + DisplayUtils.dip2px(context, 30);
                        }
                        if (rawX > (DisplayUtils.getScreenWidth(context) - DisplayUtils.dip2px(context, 20))) {
                            rawX = rawX - DisplayUtils.dip2px(context, 25);
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * Assigned in the constructor and the same object as activity.
     */
    Context context;
    private Activity activity;


    /**
     * Stops speech and the pulse timer; the icon and progress are left to the synthesizer
     * callbacks, and the next play click creates a new timer.
     */
    public void stopSpeaking() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        if (mTts != null && mTts.isSpeaking()) {
            mTts.stopSpeaking();
        }
    }

    /**
     * A missing or empty voice URL shows an error toast instead of playing.
     */
    private void listenerAudio(NewsFlashInfo info, ViewHolder holder, int position) {

        if (info.getVoice() == null || info.getVoice().equals("")) {
            Toast.makeText(context, "网络视频源错误", Toast.LENGTH_SHORT).show();

        } else {
            // Ensures the shared player exists before the static play call, which takes this
            // adapter as buffering, prepared and completion listener.
            MediaPlayUtils.instance(context);
            MediaPlayUtils.playNetAudio(context, info.getVoice(), this, NewsFlashAdapter.this, NewsFlashAdapter.this);
        }

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Toast.makeText(context, "播放完成", Toast.LENGTH_SHORT).show();
        if (mp == null) {
            MediaPlayUtils.instance(context);
        }
        MediaPlayUtils.stopPlay();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {


    }

    /**
     * Sends 1 to favorite a row that isn't favorited and 0 to unfavorite; the request runs on the
     * io scheduler and results arrive on the main thread.
     */
    private void sendCollectRequest(boolean isCollect1, final ViewHolder holder, NewsFlashInfo info, final int position) {
        SoguApi.getApiService().getNewsCollect(isCollect1 ? 0 : 1, info.get_id())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // The success and error branches read isCollect1, this row's state when the
                    // request was sent. If the result isn't
                    // ok, nothing changes and no toast is shown.
                    if (result.isOk()) {
                        // Both the item and the per-position flag are updated so a rebound row and
                        // the next click agree.
                        info.setCollect(!isCollect1);
                        if (!isCollect1) {
                            Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
                            holder.tv_collect.setText("已收藏");
                            holder.iv_collect.setImageResource(R.mipmap.community_collection);
                            sapreCollect.put(position, true);
                        } else {
                            Toast.makeText(context, "取消收藏成功", Toast.LENGTH_SHORT).show();
                            holder.tv_collect.setText("收藏");
                            holder.iv_collect.setImageResource(R.mipmap.community_uncollection);
                            sapreCollect.put(position, false);
                        }
                    }

                },e->{
                    // On failure the item and the flags keep their old values; only the toast text
                    // depends on the direction.
                    e.printStackTrace();
                    if (!isCollect1) {
                        Toast.makeText(context, "收藏失敗", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "取消收藏失敗", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void showRecordDialog(NewsFlashInfo info) {

        RecordDialog recordDialog = new RecordDialog(activity, R.style.HomeNewsDialog, info);

    }

    /**
     * Applies item fields to the holder: dot by type, text color and weight, time, read and
     * comment counts, favorite state, image, audio controls and the description with clickable
     * stock names.
     */
    private void fitData(ViewHolder holder, NewsFlashInfo info, int type) {
        String color = info.getColor();
        int strong = info.getStrong();

        // Default dot set first, so any type without a case (for example 5) keeps dot_color_2.
        holder.iv_dot.setBackgroundDrawable(App.getInstance().getResources().getDrawable(R.drawable.dot_color_2));
        switch (type) {
            case 0:
                holder.iv_dot.setBackgroundDrawable(App.getInstance().getResources().getDrawable(R.drawable.dot_color_2));
                break;
            case 2:
                holder.iv_dot.setBackgroundDrawable(App.getInstance().getResources().getDrawable(R.drawable.dot_color_3));
                break;
            case 4:
                holder.iv_dot.setBackgroundDrawable(App.getInstance().getResources().getDrawable(R.drawable.dot_color_5));
                break;
            case 11:
                holder.iv_dot.setBackgroundDrawable(App.getInstance().getResources().getDrawable(R.drawable.dot_color_8));
                break;
            case 101:
                holder.iv_dot.setBackgroundDrawable(App.getInstance().getResources().getDrawable(R.drawable.dot_red_1));
                break;
            case 102:
                holder.iv_dot.setBackgroundDrawable(App.getInstance().getResources().getDrawable(R.drawable.dot_color_4));
                break;
            case 103:
                holder.iv_dot.setBackgroundDrawable(App.getInstance().getResources().getDrawable(R.drawable.dot_color_6));
                break;
            case 104:
                holder.iv_dot.setBackgroundDrawable(App.getInstance().getResources().getDrawable(R.drawable.dot_color_7));
                break;
            default:
                break;
        }

        // Only type 104 with a non-empty color gets the fixed #c72500 text; the color's own value
        // is not used, and every other case takes the skin's normal text color.
        if (type == 104) {
            if (color == null || color.equals("")) {
                holder.tv_flash_des.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorTextNormal));
                holder.tv_flash_des_collasped.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorTextNormal));
            } else {
                holder.tv_flash_des.setTextColor(Color.parseColor("#c72500"));
                holder.tv_flash_des_collasped.setTextColor(Color.parseColor("#c72500"));
            }
        } else {
            holder.tv_flash_des.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorTextNormal));
            holder.tv_flash_des_collasped.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorTextNormal));
        }

        if (strong == 1) {
            holder.tv_flash_des.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            holder.tv_flash_des_collasped.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            holder.tv_flash_des.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            holder.tv_flash_des_collasped.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        // Same numeric-string requirement for releaseDate as in the share handler.
        holder.tv_flash_time.setText(StringUtils.getSystemTime(Long.parseLong(info.getreleaseDate()), "HH:mm"));

        holder.tv_prise.setText(info.getreadNum() + "");
        holder.tv_collect.setText(info.isCollect() ? "已收藏" : "收藏");
        holder.iv_collect.setImageResource(info.isCollect() ? R.mipmap.community_collection : R.mipmap.community_uncollection);

        // A zero count shows the 评论 label instead of the number.
        if (info.getCommentNum() == 0) {
            holder.tv_comment.setText("评论");
        } else {
            holder.tv_comment.setText(info.getCommentNum() + "");
        }
        if (info.getImage() == null || info.getImage().equals("")) {
            holder.iv_flash.setVisibility(View.GONE);
        } else {
            // The placeholder and the error image are the same loading drawable.
            Glide.with(context)
                    .load(info.getImage())
                    .apply(new RequestOptions().placeholder(R.drawable.image_loadding).error(R.drawable.image_loadding))
                    .into(holder.iv_flash);
        }

        String voice = info.getVoice();
        String voiceAuth = info.getVoiceAuth();
        // Voice items show the listener control and hide the speech button; the listener label is
        // replaced only when voiceAuth is non-null.
        if (voice != null && !"".equals(voice)) {
            holder.ll_listener.setVisibility(View.VISIBLE);
            holder.layout_play.setVisibility(View.GONE);
            if (voiceAuth != null) {
                holder.tv_listener.setText(voiceAuth);
            }
        } else {
            holder.ll_listener.setVisibility(View.GONE);
            holder.layout_play.setVisibility(View.VISIBLE);
        }

        // Spans are matched against the text returned by calcTitle, so offsets refer to that
        // string, not to the raw title and summary.
        String text = StringUtils.calcTitle(context, 1, "【" + info.getTitle() + "】" + info.getsummary());
        SpannableString spannableString = new SpannableString(text);

        String highlight = info.getHighlight();
        // highlight holds code/name pairs separated by commas; every occurrence of each name in
        // the text becomes a clickable span, and the codes are sent to the fragment for quotes.
        if (highlight != null && !highlight.equals("")) {
            String stockName;
            String stockCode;
            if (highlight.contains(",")) {
                String[] split = highlight.split(",");
                String allStockCode = "";
                for (int i = 0; i < split.length; i++) {
                    String s = split[i];
                    // Each entry must contain a slash; split('/')[1] throws otherwise, and this
                    // line is outside the try block.
                    stockCode = s.split("/")[0];
                    stockName = s.split("/")[1];
                    allStockCode = allStockCode + stockCode + ",";//推送增量行情数据


                    Pattern pattern = null;
                    Matcher matcher = null;
                    try {
                        // Pattern.quote makes the name match literally, so characters such as * or
                        // ( are not read as regex syntax.
                        pattern = Pattern.compile(Pattern.quote(stockName));
                        matcher = pattern.matcher(text);
                        while (matcher.find()) {
                            int start = matcher.start();
                            int end = matcher.end();
                            // Each match gets two spans over the same range, each referring to one
                            // of the two TextViews; both views display this one spannable.
                            spannableString.setSpan(new Clickable(stockCode, stockName, holder.tv_flash_des), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new Clickable(stockCode, stockName, holder.tv_flash_des_collasped), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
                // Removes the trailing comma, e.g. 600000,000001, becomes 600000,000001.
                if (allStockCode.length() > 0) {
                    allStockCode = allStockCode.substring(0, allStockCode.lastIndexOf(','));
                }
                // All codes go to the fragment in a single call.
                updateDzhData(allStockCode);

            } else {
                // Single pair: the code is sent first, then its name is made clickable as in the
                // loop.
                stockCode = highlight.split("/")[0];
                stockName = highlight.split("/")[1];
                updateDzhData(stockCode);


                Pattern pattern = null;
                Matcher matcher = null;
                try {
                    pattern = Pattern.compile(Pattern.quote(stockName));
                    matcher = pattern.matcher(text);
                    while (matcher.find()) {
                        int start = matcher.start();
                        int end = matcher.end();
                        spannableString.setSpan(new Clickable(stockCode, stockName, holder.tv_flash_des), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new Clickable(stockCode, stockName, holder.tv_flash_des_collasped), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
        holder.tv_flash_des.setText(spannableString);
        // A movement method is required for ClickableSpan taps to reach the spans.
        holder.tv_flash_des.setMovementMethod(CustomLinkMovementMethod.getInstance());
        holder.tv_flash_des_collasped.setText(spannableString);
        holder.tv_flash_des_collasped.setMovementMethod(CustomLinkMovementMethod.getInstance());
    }

    /**
     * Forwards the code list to both fragment methods; without a fragment no quotes are requested.
     */
    private void updateDzhData(String code) {
        if (newsFlashFragment != null) {
            Log.e("TAG", "  stockCode == " + code);
            newsFlashFragment.updateDzhDataMore(code);
            newsFlashFragment.updateDzhData(code);
        }

    }

    /**
     * Builds the quote popup for a tapped stock name from the fragment's cached quote map and
     * places it relative to the last recorded touch.
     */
    private void showDialog(View v, String stockCode, String stockName) {

        View inflate = View.inflate(context, R.layout.keyword_pop, null);


        tv_stock_name = (TextView) inflate.findViewById(R.id.tv_stock_name);
        tv_stock_code = (TextView) inflate.findViewById(R.id.tv_stock_code);
        tv_stock_price = (TextView) inflate.findViewById(R.id.tv_stock_price);
        tv_stock_zhangfu = (TextView) inflate.findViewById(R.id.tv_stock_zhangfu);
        tv_stock_name.setText(stockName);
        tv_stock_code.setText(stockCode);
        if (newsFlashFragment != null){
            // With no cached entry for the code, price and change keep their inflated contents and
            // default colors.
            StkData.Data.RepDataStkData repDataStkData = newsFlashFragment.getCurEventMap().get(stockCode);
            if (repDataStkData != null){
                float zuiXinJia = repDataStkData.getZuiXinJia();
                int shiFouTingPai = repDataStkData.getShiFouTingPai();
                float zhangFu = repDataStkData.getZhangFu();
                // Two decimals for both, e.g. a change of 1.5 shows as 1.50%.
                tv_stock_price.setText(String.format("%.2f", zuiXinJia));
                tv_stock_zhangfu.setText(String.format("%.2f", zhangFu) + "%");
                // Suspension replaces the change text, but colors are still chosen from zhangFu
                // below.
                if (shiFouTingPai == 1) {
                    tv_stock_zhangfu.setText("停牌");
                }
                // Positive change uses the red color, zero the grey one and negative the down
                // color.
                if (zhangFu > 0) {
                    tv_stock_zhangfu.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed));
                    tv_stock_price.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorPrimaryRed));
                }else if(zhangFu == 0){
                    tv_stock_zhangfu.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorTextGrey));
                    tv_stock_price.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorTextGrey));
                }
                else {
                    tv_stock_zhangfu.setTextColor(SkinCompatResources.getInstance().getColor(R.color.stockDown));
                    tv_stock_price.setTextColor(SkinCompatResources.getInstance().getColor(R.color.stockDown));
                }
            }
        }


        dialog = new Dialog(context, R.style.SortDialog);
        dialog.setContentView(inflate);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        // Top-left gravity makes params.x and params.y offsets from the window's top-left corner.
        window.setGravity(Gravity.LEFT | Gravity.TOP);

        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (newsFlashFragment != null){
            // Example: a touch at raw (300, 800) px on a 3x density screen gives 42 dp = 126 px
            // and 100 dp = 300 px, placing the popup at (174, 500).
            params.x = (int) rawX - StringUtils.dip2px(context, 42);
            params.y = (int) rawY - StringUtils.dip2px(context, 100);
        }

        window.setAttributes(params);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        // Tapping the popup opens the stock screen and closes the popup.
        inflate.setOnClickListener(v1 -> {
            StockActivity.Companion.start(context,stockName,stockCode);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        });

        // Clearing the flag on any dismissal, including touches outside, re-enables the
        // description's expand/collapse taps.
        dialog.setOnDismissListener(dialog -> isClickKeyWord = false);
    }

    /**
     * Views looked up once per inflated row and stored in its tag.
     */
    class ViewHolder {
        View view_line_1, view_line_2;
        View iv_dot;
        TextView tv_flash_time, tv_flash_des_collasped, tv_config;
        TextView tv_flash_des;
        TextView tv_prise, tv_collect, tv_comment, tv_listener;
        LinearLayout ll_share, layout_comment, layout_play, ll_collect, ll_listener;
        ImageView iv_collect, iv_flash, iv_listener, play_night;
        ProgressBar progress_play;
    }

    /**
     * Span that opens the quote popup for its stock and sets isClickKeyWord so the row's own click
     * listener ignores the same tap.
     */
    class Clickable extends ClickableSpan {

        private String stockCode;
        private String stockName;
        private TextView tv_flash_des;

        public Clickable(String stockCode, String stockName, TextView tv_flash_des) {
            this.stockCode = stockCode;
            this.stockName = stockName;
            this.tv_flash_des = tv_flash_des;
        }

        public void onClick(View widget) {
            showDialog(widget, stockCode, stockName);
            int maxLines = tv_flash_des.getMaxLines();
            isClickKeyWord = true;
        }

        /**
         * ClickableSpan's default drawing is not called, so only the color changes and no
         * underline is applied.
         */
        public void updateDrawState(TextPaint ds) {
            ds.setColor(context.getResources().getColor(R.color.flash_keyword));
        }

    }

    /******
     * 语音播放
     *********/
    // 语音合成对象
    private SpeechSynthesizer mTts;


    /**
     * 初始化监听。
     */
    private InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            // Any nonzero code counts as failure and is only reported in a toast; the synthesizer
            // is still used afterwards.
            if (code != 0) {
                Toast.makeText(context, "初始化失败,错误码：" + code, Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * 合成回调监听。
     */
    private SynthesizerListener mTtsListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
        }

        @Override
        public void onSpeakPaused() {
        }

        @Override
        public void onSpeakResumed() {
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
        }

        @Override
        public void onCompleted(SpeechError error) {
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };
}
