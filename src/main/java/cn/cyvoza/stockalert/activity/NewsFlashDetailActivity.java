/*
 * Shows one news flash in full, lets a signed-in user comment on it, reply to comments, bookmark
 * it and share it, and opens a stock page when a highlighted stock name in its text is tapped. The
 * flash is loaded once in onCreate, and the response is kept in payload, which every later action
 * reads. Actions that need payload return early or do nothing while it is still null. The comment
 * popup, the send button's Boolean tag and the isComment and commentId fields work as one shared
 * state: a tap on the comment bar or on a comment list item sets them, and the send button reads
 * them.
 */
package cn.cyvoza.stockalert.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyvoza.stockalert.App;
import cn.cyvoza.stockalert.Consts;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.adapter.DetailCommentAdapter;
import cn.cyvoza.stockalert.bean.Comments;
import cn.cyvoza.stockalert.bean.FlashDetailCommentInfo;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.db.XmlDb;
import cn.cyvoza.stockalert.net.CommunityApi;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.setting.UserInfo;
import cn.cyvoza.stockalert.stock_detail.StockActivity;
import cn.cyvoza.stockalert.util.ActivityUtil;
import cn.cyvoza.stockalert.util.ImageUtil;
import cn.cyvoza.stockalert.util.ShareManage;
import cn.cyvoza.stockalert.util.StringUtils;
import cn.cyvoza.stockalert.util.ToastUtil;
import cn.cyvoza.stockalert.view.CustomLoadding;
import cn.cyvoza.stockalert.view.GetRiseDialog;
import cn.cyvoza.stockalert.view.LinearLayoutForListView;
import cn.cyvoza.stockalert.webservice.modle.Result;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.codeboy.android.aligntextview.CBAlignTextView;

import skin.support.content.res.SkinCompatResources;

/**
 * Acts as its own click listener, as the text watcher for the comment box, and as the item-click
 * listener for the comment list, so onClick switches on view ids from both the main layout and the
 * popup layout.
 */
public class NewsFlashDetailActivity extends AbsActivity
        implements View.OnClickListener, TextWatcher, LinearLayoutForListView.OnItemClickListener {
    private LinearLayoutForListView lv_news_flash_detail;
    private TextView tv_comment_time, tv_comment_des, tv_comment_config, tv_comment;
    private TextView tv_collect;
    private LinearLayout ll_share, ll_collect;
    private TextView tv_nodata;
    private CustomLoadding cus_loadding;
    private LinearLayout ll_share_flash_detail;
    private TextView tv_flash_time_detail;
    private CBAlignTextView tv_flash_des_detail;
    private CBAlignTextView tv_flash_des_detail_normal;
    private EditText mEtComment;
    private TextView mBtnSendComment;
    private PopupWindow mCommentWindow;
    private ImageView iv_collect;
    private ImageView iv_image;
    /**
     * The detail response from the last successful load; it stays null until that load succeeds,
     * and the collect, share, image and send paths check it first.
     */
    private FlashDetailCommentInfo payload;
    private String id;
    private List<Comments> commentsList;
    private DetailCommentAdapter adapter;
    /**
     * True when the popup should post a new top-level comment and false when it should reply to
     * the comment in commentId; set by the tap that opens the popup and read by the send button.
     */
    private boolean isComment = true;
    /**
     * Id of the comment being replied to; onItemClick sets it, and it is used only when isComment
     * is false.
     */
    private String commentId = "";
    private Comments comments;
    /**
     * Mirrors the server's bookmark state; it flips only after a bookmark request succeeds, so a
     * failed request leaves the star and label unchanged.
     */
    private boolean isCollect;
    /**
     * Starts from the server's count and is raised by one on each successful comment or reply, so
     * the header shows the new count without a reload.
     */
    private int commentCount;
    private TextView tv_comment_count;
    /**
     * True when the screen was opened with the "isPush" extra; only then does initData ask for the
     * reading-task reward.
     */
    private boolean isPush;

    /**
     * Intent extra key that carries the id of the flash to load; invoke sets it and initData reads
     * it.
     */
    public static final String NEWS_ID = "news_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = this;
        setContentView(R.layout.activity_news_flash_detail);
        // Read before initData runs, because initData uses this flag to decide on the reward call.
        isPush = getIntent().getBooleanExtra("isPush", false);
        initView();
        initData();
        bindListener();
    }

    private void initView() {
        lv_news_flash_detail = (LinearLayoutForListView) findViewById(R.id.lv_news_flash_detail);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        tv_collect = ((TextView) findViewById(R.id.tv_collect));
        ll_share = (LinearLayout) findViewById(R.id.ll_share);
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);
        cus_loadding = (CustomLoadding) findViewById(R.id.cusloadding);
        ll_collect = (LinearLayout) findViewById(R.id.ll_collect);
        iv_collect = ((ImageView) findViewById(R.id.iv_collect));
        ll_share_flash_detail = (LinearLayout) findViewById(R.id.ll_share_flash_detail);
        tv_flash_time_detail = (TextView) findViewById(R.id.tv_flash_time_detail);
        tv_flash_des_detail = (CBAlignTextView) findViewById(R.id.tv_flash_des_detail);
        tv_flash_des_detail_normal = (CBAlignTextView) findViewById(R.id.tv_flash_des_detail_normal);

        // The loading animation plays until getDataFromNet clears it in its success, failure or
        // error branch.
        cus_loadding.setLoadingAnim();
        lv_news_flash_detail.setBackgroundColor(
                SkinCompatResources.getInstance().getColor(R.color.b_white));

        adapter = new DetailCommentAdapter(this);

        // Binds the header views as well, and must run before getDataFromNet can deliver, since
        // initHeaderData writes straight into those views.
        initHeaderView();
    }

    private void initHeaderView() {
        tv_comment_time = (TextView) findViewById(R.id.tv_flash_time);
        tv_comment_des = (TextView) findViewById(R.id.tv_flash_des);
        tv_comment_config = (TextView) findViewById(R.id.tv_config);
        tv_comment_count = ((TextView) findViewById(R.id.tv_comment_count));
        iv_image = findViewById(R.id.iv_image);
    }

    private void initData() {
        // 获取从列表传过来的id
        id = getIntent().getStringExtra(NEWS_ID);
        // Starts the async load first; the optional reward request below does not wait for it.
        getDataFromNet();
        UserInfo store = Store.getStore().getUserInfo(this);
        // The reward request is sent only when all three hold: the screen came from a push, a user
        // record exists, and it has a user code.
        if (isPush && store != null && store.getUserCode() != null) {
            // 推送过来的快讯阅读任务接口
            CommunityApi.Companion.getApi(App.getInstance())
                    .getAwardForTask(this, null, 67);
        }
    }

    private void getDataFromNet() {
        // Runs the request on the IO scheduler and handles the result on the main thread, composed
        // with the base class's bindToLifecycle transformer.
        SoguApi.getApiService().getNewsFlashDetail(id, "1000")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Payload<FlashDetailCommentInfo>>bindToLifecycle())
                .subscribe(response -> {

                    if (response.isOk()) {
                        // The activity may have closed while the request ran, so views are touched
                        // only while it is still active.
                        if (!ActivityUtil.isActive(NewsFlashDetailActivity.this)) {
                            return;
                        }
                        // Stored in the field so later clicks can read it.
                        payload = response.getPayload();

                        if (payload != null) {
                            initHeaderData(payload);
                        }

                        // An empty or null comment list shows the no-data text instead of setting
                        // the adapter.
                        commentsList = payload.getComments();
                        if (commentsList != null && commentsList.size() > 0) {
                            adapter.setInfos(commentsList);
                            lv_news_flash_detail.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            tv_nodata.setVisibility(View.INVISIBLE);
                        } else {
                            tv_nodata.setVisibility(View.VISIBLE);
                        }
                        // The loading animation is cleared on every result and on error.
                        cus_loadding.clearLoadingAnim();
                    } else {
                        // Same active check on the not-ok branch, which clears the loading
                        // animation and shows the no-data text.
                        if (!ActivityUtil.isActive(NewsFlashDetailActivity.this)) {
                            return;
                        }
                        cus_loadding.clearLoadingAnim();
                        tv_nodata.setVisibility(View.VISIBLE);
                    }
                }, e -> {
                    // A network or parse error ends the same way as a not-ok response: the loading
                    // animation is cleared and the no-data text appears.
                    if (!ActivityUtil.isActive(NewsFlashDetailActivity.this)) {
                        return;
                    }
                    cus_loadding.clearLoadingAnim();
                    tv_nodata.setVisibility(View.VISIBLE);
                    e.printStackTrace();
                });
    }

    /**
     * Fills the header from the response: time, comment count, a source label from the type code,
     * an optional image, the bookmark state, and the title plus summary with tappable stock names.
     * It also sets that text's color and weight.
     */
    private void initHeaderData(FlashDetailCommentInfo payload) {
        // Seeds the running count that successful comments and replies later raise by one.
        commentCount = payload.getCommentNum();

        tv_comment_config.setVisibility(View.VISIBLE);

        // The release date is formatted as hours and minutes only, for example a value at 09:05
        // shows as "09:05".
        tv_comment_time.setText(StringUtils.getSystemTime(payload.getReleaseDate(), "HH:mm"));

        tv_comment_count.setText("评论(" + commentCount + ")");

        // Maps a type code to a label; codes not listed here leave the label text as the layout
        // set it, though it is still made visible above.
        int type = payload.getType();
        // 控制前面标签显示文字
        switch (type) {
            case 0:
                tv_comment_config.setText("消息");
                break;
            case 2:
                tv_comment_config.setText("股吧");
                break;
            case 4:
                tv_comment_config.setText("微博");
                break;
            case 11:
                tv_comment_config.setText("微信");
                break;
            case 101:
                tv_comment_config.setText("新闻");
                break;
            case 102:
                tv_comment_config.setText("研报");
                break;
            case 103:
                tv_comment_config.setText("公告");
                break;
            case 104:
                tv_comment_config.setText("电报");
                break;

        }

        // A null or empty image string hides the image view, so tapping it cannot open the viewer.
        if (payload.getImage() == null || payload.getImage().equals("")) {
            iv_image.setVisibility(View.GONE);
        } else {
            iv_image.setVisibility(View.VISIBLE);
            Glide.with(this).load(payload.getImage())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.image_loadding)
                            .error(R.drawable.image_loadding))
                    .into(iv_image);

        }


        //判断是否收藏

        isCollect = payload.isCollect();

        // The label and the star follow isCollect; sendCollectRequest later toggles both together.
        tv_collect.setText(isCollect ? "已收藏" : "收藏");
        iv_collect.setImageResource(isCollect ? R.drawable.star_red : R.drawable.star_night);

        // The title is wrapped in corner brackets and followed by the summary, then passed through
        // calcTitle before spans are laid on it, so span positions are found in the returned
        // string.
        String title = StringUtils.calcTitle(this, 1, "【" + payload.getTitle() + "】" + payload.getSummary());
        // A SpannableString keeps the text fixed but lets clickable spans be attached to ranges of
        // it.
        SpannableString builder = new SpannableString(title);
        // The highlight string is a list of "id/name" pairs joined by commas, for example
        // "600000/Alpha,000001/Beta", or one pair with no comma.
        String hightlight = payload.getHighlight();
        if (hightlight != null && !hightlight.equals("")) {

            // With a comma, each pair is handled on its own; without one, the else branch handles
            // the single pair the same way.
            if (hightlight.contains(",")) {
                String[] split = hightlight.split(",");
                for (int i = 0; i < split.length; i++) {
                    String s = split[i];
                    // Splitting on "/" gives the stock id at index 0 and the display name at index
                    // 1.
                    String stockId = s.split("/")[0];
                    String stockName = s.split("/")[1];

                    //1.Pattern.compile(str):将给定的正则表达式编译并赋予给Pattern类
                    Pattern pattern = Pattern.compile(Pattern.quote(stockName));
                    //2.pattern.matcher(str);为pattern的正则表达式绑定需要匹配的字符串
                    Matcher matcher = pattern.matcher(title.toString());
                    // Pattern.quote makes the name match literally, and every occurrence is found.
                    // For example, with the name "Alpha" in "【Alpha up】Alpha leads", the matches
                    // are 1 to 6 and 11 to 16, and each gets its own span.
                    while (matcher.find()) {
                        int start = matcher.start();
                        int end = matcher.end();
                        // Each span carries the id and name of its pair, so a tap opens that
                        // stock; when names overlap, later pairs add more spans over the same
                        // range.
                        builder.setSpan(new Clickable(stockId, stockName), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
            } else {
                // The single pair with no comma: id before "/", name after it.
                String stockId = hightlight.split("/")[0];
                String stockName = hightlight.split("/")[1];

                Pattern pattern = Pattern.compile(Pattern.quote(stockName));
                Matcher matcher = pattern.matcher(title.toString());
                while (matcher.find()) {
                    int start = matcher.start();
                    int end = matcher.end();
                    builder.setSpan(new Clickable(stockId, stockName), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }
        // The text view only takes clicks on spans once a LinkMovementMethod is set on the next
        // line.
        tv_comment_des.setText(builder);

        tv_comment_des.setMovementMethod(LinkMovementMethod.getInstance());//响应TextView中的超链接

        // Only type 104 can get the fixed color, and only when the color field is non-empty; the
        // field's own value is not used, only whether it is present.
        String color = payload.getColor();
        if (type == 104) {//电报
            if (color == null || color.equals("")) {
                tv_comment_des.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorTextNormal));
            } else {
                tv_comment_des.setTextColor(Color.parseColor("#c72500"));
            }
        } else {
            tv_comment_des.setTextColor(SkinCompatResources.getInstance().getColor(R.color.colorTextNormal));
        }

        // A strong value of 1 makes the text bold; any other value sets normal weight, which also
        // undoes an earlier bold.
        if (payload.getStrong() == 1) {
            tv_comment_des.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            tv_comment_des.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }


    /**
     * The send button's listener is not set here, since that button lives in the popup and is
     * wired in showCommentPopup.
     */
    private void bindListener() {
        tv_comment.setOnClickListener(this);
        ll_collect.setOnClickListener(this);
        ll_share.setOnClickListener(this);
        lv_news_flash_detail.setOnItemClickListener(this);
        iv_image.setOnClickListener(this);
    }

    /**
     * Starts this screen for one flash id from any context.
     */
    public static void invoke(Context cxt, String _id) {
        Intent i = new Intent(cxt, NewsFlashDetailActivity.class);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK, so the flag is added only then.
        boolean ctx = cxt instanceof Activity;
        if (!ctx) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        i.putExtra(NEWS_ID, _id);
        cxt.startActivity(i);
        // The slide transition can be applied only through an Activity, so it is skipped for other
        // contexts.
        if (ctx) {
            ((Activity) cxt).overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    }

    /**
     * Handles clicks from the main layout and from the comment popup; every branch needs no
     * result, and several send the user to login first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_send:
                // The tag is a Boolean set in showCommentPopup and kept up to date by
                // afterTextChanged, so it is present by the time the button can be tapped.
                boolean isEnable = (boolean) mBtnSendComment.getTag();
                if (isEnable) {
                    String comment_str = mEtComment.getText().toString().trim();
                    if (checkComment(comment_str)) {
                        setCommentOrReply(comment_str, isComment);
                    }
                }
                // The popup closes after every send tap, even when the text is empty or fails
                // checkComment.
                hideCommentWindow();
                break;
            case R.id.tv_comment:
                // Resets the mode to a new comment, so a reply opened earlier does not carry over.
                isComment = true;
                // Logged-out users go to login; logged-in users without a nickname are sent to set
                // one before the popup opens.
                if (!Store.getStore().checkLogin(this)) {
                    NewLoginActivity.start(this);
                } else {
                    if (Store.getStore().getUserInfo(this).getNickName() != null) {
                        showCommentPopup(tv_comment, "说点什么吧", false);
                    } else {
                        ModifiNickActivity.invoke(this);
                    }
                }
                break;
            case R.id.ll_collect:
                // Bookmarking also requires login; sendCollectRequest then decides between add and
                // remove.
                if (!Store.getStore().checkLogin(this)) {
                    NewLoginActivity.start(this);
                } else {
                    // 收藏请求
                    sendCollectRequest();
                }
                break;
            case R.id.ll_share:
                // Builds the hidden share card from the payload, saves it as an image, then opens
                // the share dialog; nothing happens before the detail has loaded.
                if (payload != null) {
                    int type = payload.getType();
                    String color = payload.getColor();
                    int strong = payload.getStrong();
                    // 分享的时候，只有type是104的才使用color颜色
                    if (type == 104) {
                        if (color == null || color.equals("")) {
                            tv_flash_des_detail.setTextColor(getContext().getResources().getColor(R.color.colorTextNormal));
                            tv_flash_des_detail_normal.setTextColor(getContext().getResources().getColor(R.color.colorTextNormal));
                        } else {
                            tv_flash_des_detail.setTextColor(Color.parseColor("#c72500"));
                            tv_flash_des_detail_normal.setTextColor(Color.parseColor("#c72500"));

                        }
                    } else {
                        tv_flash_des_detail.setTextColor(getContext().getResources().getColor(R.color.colorTextNormal));
                        tv_flash_des_detail_normal.setTextColor(getContext().getResources().getColor(R.color.colorTextNormal));
                    }

                    if (strong == 1) {
                        tv_flash_des_detail.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        tv_flash_des_detail_normal.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    } else {
                        tv_flash_des_detail.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        tv_flash_des_detail_normal.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    }
                    final String contentStr = "【" + payload.getTitle() + "】" + payload.getSummary();

                    // Text longer than 100 characters goes in the aligned view and shorter text in
                    // the normal one; both stay laid out as INVISIBLE. For example, a title plus
                    // summary of 120 characters shows only tv_flash_des_detail.
                    if (contentStr.length() > 100) {
                        tv_flash_des_detail.setVisibility(View.VISIBLE);
                        tv_flash_des_detail_normal.setVisibility(View.INVISIBLE);
                    } else {
                        tv_flash_des_detail.setVisibility(View.INVISIBLE);
                        tv_flash_des_detail_normal.setVisibility(View.VISIBLE);
                    }

                    if (tv_flash_time_detail != null) {
                        // 设置时间
                        tv_flash_time_detail.setText(StringUtils.getSystemTime(payload.getReleaseDate(), "MM月dd日  HH:mm"));
                    }
                    if (tv_flash_des_detail != null) {
                        //设置文本
                        tv_flash_des_detail.setText(contentStr);
                    }
                    if (tv_flash_des_detail_normal != null) {
                        //设置文本
                        tv_flash_des_detail_normal.setText(contentStr);
                    }


                    if (ll_share_flash_detail != null) {
                        // The card view is saved to an image file under this name after its time,
                        // text, color and weight are set above, so the image shows the current
                        // flash.
                        ImageUtil.saveBitmapFromShareView(ll_share_flash_detail, "kz_flash_share.png", getContext());
                    }

                    // The share link is the H5 host with a fixed type parameter and this flash's
                    // id.
                    String shareUrl = Consts.getMh5Host() + "?type=yaoqingFenxiang&id=" + payload.get_id();
                    new ShareManage(this, "快讯详情")
                            .showShareDialog(payload.getTitle(), payload.getSummary(), shareUrl);
                }
                break;
            // Opens the full-size viewer only when a payload with a non-null image exists.
            case R.id.iv_image:
                if (payload != null) {
                    if (payload.getImage() != null) {
                        ShowBigImageActivity.invoke(this, payload.getImage());
                    }
                }
                break;
        }
    }

    /**
     * Returns true when a comment may be sent, and otherwise shows one toast for the first rule it
     * breaks. The rules are checked in this order: not empty, no two emoji side by side, a minimum
     * length, and not all digits.
     */
    public boolean checkComment(String comment) {
        if (TextUtils.isEmpty(comment)) {
            ToastUtil.show("说点什么吧...");
            return false;
        } else {

            int length = comment.length();
            //表情
            Pattern pattern = Pattern.compile("([\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]){2,}");
            // The pattern matches two or more symbols in a row from the emoji ranges or from
            // U+2600 to U+27FF. For example, two face emoji side by side are rejected, while one
            // emoji, or two kept apart by text, passes this check.
            Matcher matcher = pattern.matcher(comment);
            if (matcher.find()) {

                ToastUtil.show("输入的内容只能包含1个表情");
                return false;
            }
            // Matches a single such symbol, which decides which minimum length applies below.
            Pattern pattern2 = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]");
            Matcher matcher2 = pattern2.matcher(comment);
            if (matcher2.find()) {
                // The length counts UTF-16 units, and an emoji from the surrogate ranges takes
                // two. So with an emoji the limit is 5, for example "ab" plus one emoji is 4 and
                // fails; without one it is 3, so "ab" fails and "abc" passes.
                if (length < 5) {
                    ToastUtil.show("输入的内容不能少于3个字");
                    return false;
                }
            } else {
                if (length < 3) {
                    ToastUtil.show("输入的内容不能少于3个字");
                    return false;
                }
            }

            // Rejects text made only of ASCII digits, such as "12345"; "123a" passes.
            if (comment.matches("[0-9]+")) {    // 判断全数字
                ToastUtil.show("输入的内容不能全是数字");
                return false;
            }
        }
        return true;

    }

    // 发送收藏请求
    private void sendCollectRequest() {
        // Without a loaded payload there is no id to send, so the tap does nothing.
        if (payload == null) {
            return;
        }
        // Sends 1 to add a bookmark when not yet bookmarked and 0 to remove one.
        int actionType = isCollect ? 0 : 1;
        SoguApi.getApiService().getNewsCollect(actionType, payload.get_id())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Result>bindToLifecycle())
                .subscribe(result -> {
                    // A not-ok result is ignored silently: no toast, and isCollect is unchanged.
                    if (result.isOk()) {
                        if (!ActivityUtil.isActive(NewsFlashDetailActivity.this)) {
                            return;
                        }
                        // 收藏成功
                        if (!isCollect) {
                            Toast.makeText(NewsFlashDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                            tv_collect.setText("已收藏");
                            iv_collect.setImageResource(R.drawable.star_red);
                        } else {
                            Toast.makeText(NewsFlashDetailActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
                            tv_collect.setText("收藏");
                            iv_collect.setImageResource(R.drawable.star_night);
                        }

                        // Flipped only after the UI is updated from the old value, so the toast
                        // and label above describe the action just taken.
                        isCollect = !isCollect;
                        // 把模块改变设置为true
                        XmlDb.open(this).save("isForceRefresh", true);
                    }
                }, e -> {
                    e.printStackTrace();
                    if (!ActivityUtil.isActive(NewsFlashDetailActivity.this)) {
                        return;
                    }
                    // The failure toast is chosen by the state before the request, which is
                    // unchanged because isCollect flips only on success.
                    if (!isCollect) {
                        Toast.makeText(NewsFlashDetailActivity.this, "收藏失敗", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(NewsFlashDetailActivity.this, "取消收藏失敗", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /* 设置点评或者回复 */
    private void setCommentOrReply(String comment_str, boolean isComment) {
        // Chooses between posting a comment and a reply; both paths return early without a request
        // when the payload or its id is null.
        if (isComment) {
            setCommentRequest(comment_str);
        } else {
            setReplyRequest(comment_str);
        }
        // The refresh flag is saved as soon as a request is started, before its result is known.
        XmlDb.open(this).save("isForceRefresh", true);
    }

    /**
     * 回复
     *
     * @param comment_str
     */
    private void setReplyRequest(String comment_str) {
        // A reply needs the flash id and uses commentId, which onItemClick set before opening the
        // popup.
        if (payload == null || payload.get_id() == null) {
            return;
        }

        // Sends "cmted" as the kind for a reply, where setCommentRequest sends "cmt" for a
        // top-level comment.
        SoguApi.getApiService().sendReply(payload.get_id(), "cmted", commentId, comment_str)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Payload<Comments>>bindToLifecycle())
                .subscribe(response -> {
                    if (!ActivityUtil.isActive(NewsFlashDetailActivity.this)) {
                        return;
                    }
                    // An ok response with a null payload is also treated as a failed reply.
                    if (response.isOk()) {
                        comments = response.getPayload();
                        if (comments == null) {
                            Toast.makeText(NewsFlashDetailActivity.this, "回复失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The new reply goes to the front of the list, so it shows first after
                        // notifyDataSetChanged.
                        if (commentsList == null) {
                            commentsList = new ArrayList<>();
                        }
                        commentsList.add(0, comments);
                        adapter.notifyDataSetChanged();
                        commentCount++;
                        tv_comment_count.setText("评价(" + commentCount + ")");
                        Toast.makeText(NewsFlashDetailActivity.this, "回复成功", Toast.LENGTH_SHORT).show();
                        // A positive coin amount in the response's award message opens the reward
                        // dialog showing that number.
                        if (comments != null && comments.getAwardMsg() != null) {
                            if (comments.getAwardMsg().getCoin() > 0) {
                                new GetRiseDialog(getContext(), comments.getAwardMsg().getCoin() + "").showLoadding();
                            }
                        }
                    } else {
                        Toast.makeText(NewsFlashDetailActivity.this, "回复失败", Toast.LENGTH_SHORT).show();
                    }
                }, e -> {
                    if (!ActivityUtil.isActive(NewsFlashDetailActivity.this)) {
                        return;
                    }
                    Toast.makeText(NewsFlashDetailActivity.this, "回复失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    // Refreshes the list on error even though no item was added.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * 点评
     */
    private void setCommentRequest(String comment_str) {
        // A top-level comment needs the loaded flash id; without it the send does nothing.
        if (payload == null || payload.get_id() == null) {
            return;
        }

        SoguApi.getApiService().sendComment(payload.get_id(), "cmt", comment_str)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Payload<Comments>>bindToLifecycle())
                .subscribe(response -> {
                    if (!ActivityUtil.isActive(NewsFlashDetailActivity.this)) {
                        return;
                    }
                    if (response.isOk()) {
                        comments = response.getPayload();
                        if (comments == null) {
                            Toast.makeText(NewsFlashDetailActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // With no comments shown yet, the adapter was never set on the list, so a
                        // new list is built and the adapter attached; otherwise the comment is
                        // added to the front of the existing list.
                        if (commentsList == null || commentsList.size() == 0) {
                            commentsList = new ArrayList<>();
                            commentsList.add(0, comments);
                            adapter.setInfos(commentsList);
                            lv_news_flash_detail.setAdapter(adapter);
                        } else {
                            commentsList.add(0, comments);
                        }
                        adapter.notifyDataSetChanged();
                        tv_nodata.setVisibility(View.INVISIBLE);
                        commentCount++;
                        tv_comment_count.setText("评价(" + commentCount + ")");
                        Toast.makeText(NewsFlashDetailActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                        if (comments != null && comments.getAwardMsg() != null) {
                            if (comments.getAwardMsg().getCoin() > 0) {
                                new GetRiseDialog(getContext(), comments.getAwardMsg().getCoin() + "").showLoadding();
                            }
                        }
                    } else {
                        Toast.makeText(NewsFlashDetailActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
                    }
                }, e -> {
                    e.printStackTrace();
                    if (!ActivityUtil.isActive(NewsFlashDetailActivity.this)) {
                        return;
                    }
                    Toast.makeText(NewsFlashDetailActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
                    Log.e("TAG", "e  ====" + e.getMessage());
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Builds a new popup with its own EditText and send button each time, replacing the fields
     * from any earlier popup. For a reply, the hint is prefixed with "回复: " and the nickname.
     */
    private void showCommentPopup(TextView anchor, String hint, boolean isReply) {
        ViewGroup content = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.write_comment, null);
        mEtComment = (EditText) content.findViewById(R.id.comment_text);
        mBtnSendComment = (TextView) content.findViewById(R.id.comment_send);
        if (hint != null) {
            if (isReply) {
                mEtComment.setHint("回复: " + hint);
            } else {
                mEtComment.setHint(hint);
            }
        }
        mEtComment.addTextChangedListener(this);
        mBtnSendComment.setOnClickListener(this);
        // The send button starts disabled in effect, because onClick reads this tag and
        // afterTextChanged sets it to true only once text is entered.
        mBtnSendComment.setTag(false);

        // The last argument makes the popup focusable, so the EditText can take keyboard input.
        mCommentWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mCommentWindow.setTouchable(true);
        // A background drawable is set so the popup can be dismissed by a touch outside it.
        mCommentWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Resizes the popup when the soft keyboard opens, so the input stays visible above it.
        mCommentWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // On dismiss, the window attributes are read and written back unchanged.
        mCommentWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                getWindow().setAttributes(lp);
            }
        });
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        getWindow().setAttributes(lp);
        // Shown at the bottom of the window; the anchor view only provides the window token.
        mCommentWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        // The keyboard is requested after the popup is placed on screen.
        popupInputMethodWindow();
    }

    private void popupInputMethodWindow() {
        // A 50 ms delay gives the popup time to show before the keyboard is toggled.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard();
            }
        }, 50);
    }

    /**
     * Safe to call before any popup exists; onClick and onKeyDown both call it.
     */
    public void hideCommentWindow() {
        if (mCommentWindow != null) {
            mCommentWindow.dismiss();
        }
    }

    /**
     * Calls toggleSoftInput, which shows the keyboard when it is hidden.
     */
    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)      // 强制显示键盘
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Turns the send button active on any non-empty text and inactive when the box is empty;
     * whitespace-only text still counts here, but checkComment later trims it and rejects it.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Keeps the send button's color and its Boolean tag in step, since onClick reads only the
        // tag.
        if (s.length() > 0) {
            mBtnSendComment.setTextColor(Color.parseColor("#FF4B53"));
            mBtnSendComment.setTag(true);
        } else {
            mBtnSendComment.setTextColor(Color.parseColor("#999999"));
            mBtnSendComment.setTag(false);
        }
    }

    /**
     * Any key press closes the comment popup, then the key is handled as usual.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        hideCommentWindow();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getTitleId() {
        return R.string.news_flash;
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }

    /**
     * A tap on a list item opens the reply popup only for items of type "cmt", and only when the
     * user is logged in and has a bound mobile number.
     */
    @Override
    public void onItemClick(View view, int position) {
        // The position is used as an index into commentsList, so the list must match the rows
        // shown by the adapter.
        if (commentsList != null && commentsList.size() > 0) {
            String type = commentsList.get(position).getType();
            // 评论
            if ("cmt".equals(type)) {
                // Reply mode and the target id are set before the login check, so they stay set
                // even when the user is sent to login.
                isComment = false;
                commentId = commentsList.get(position).get_id();
                if (!Store.getStore().checkLogin(this)) {
                    NewLoginActivity.start(this);
                } else {
                    UserInfo info = Store.getStore().getUserInfo(this);  //获取客户信息
                    String mobile = info.mobile;
                    // A user without a bound mobile gets a toast asking them to bind one, and no
                    // popup.
                    if (mobile == null || "".equals(mobile)) {
                        Toast.makeText(NewsFlashDetailActivity.this, "请先绑定手机号在回复", Toast.LENGTH_SHORT).show();
                    } else {
                        String reply_mobile = commentsList.get(position).getMobile();
                        // A comment with no mobile can always be replied to; otherwise the popup
                        // opens only when that mobile differs from the user's, so users cannot
                        // reply to their own comments.
                        if (reply_mobile == null || "".equals(reply_mobile)) {
                            showCommentPopup(tv_comment, commentsList.get(position).getNickName(), true);
                        } else {
                            // 不能回复自己的评论
                            if (!mobile.equals(reply_mobile)) {
                                showCommentPopup(tv_comment, commentsList.get(position).getNickName(), true);
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Span laid over each matched stock name in the header text; it keeps the id and name taken
     * from one highlight pair.
     */
    class Clickable extends ClickableSpan {
        private String stockCode;
        private String stockName;

        public Clickable(String stockCode, String stockName) {
            this.stockCode = stockCode;
            this.stockName = stockName;
        }

        /**
         * Opens the stock screen with the stored name and code.
         */
        @Override
        public void onClick(View widget) {
            StockActivity.Companion.start(NewsFlashDetailActivity.this, stockName, stockCode);
        }

        /**
         * Sets only the keyword color and does not call the superclass, which would apply the
         * default link color and underline.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            //去掉下划线
            ds.setColor(getResources().getColor(R.color.flash_keyword));
        }
    }
}
