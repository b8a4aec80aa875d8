/*
 * Builds a screen of six swipeable invite cards and shares the selected card as an image to WeChat
 * Moments through ShareSDK. onCreate reads the optional "type" extra, then initView builds the
 * registration URL, its QR bitmap and the adapter, and initData asks the server for the user's FC
 * balance. Only when that request answers (success or error) is the adapter filled with code and
 * balance and attached to the pager. A tap on the share button saves the current card as a PNG and
 * shares that file. ShareSDK callbacks post message ids to the handler, which shows toasts. A
 * WeChat Moments success also claims the task reward and, for the invite flow, broadcasts and
 * closes.
 */
package cn.cyvoza.stockalert.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QQClientNotExistException;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;
import cn.cyvoza.stockalert.App;
import cn.cyvoza.stockalert.Consts;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.net.CommunityApi;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.setting.UserInfo;
import cn.cyvoza.stockalert.util.DisplayUtils;
import cn.cyvoza.stockalert.util.ImageUtil;
import cn.cyvoza.stockalert.view.CustomLoadding;

import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.zhy.magicviewpager.transformer.AlphaPageTransformer;
import com.zhy.magicviewpager.transformer.ScaleInTransformer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class ShareInComeActivity extends AbsActivity implements PlatformActionListener{

    /**
     * Message ids posted to the handler by the ShareSDK callbacks; each maps to one toast. Id 1
     * (WCSHARE_SUCCESS) is also the only id that triggers the reward claim in handleMessage.
     */
    private static final int CLOSEALL = 7;
    private static final int WXCLIENTERROR = 8;
    private static final int WBCLIENTERROR = 9;
    private static final int QQCLIENTERROR = 10;
    private static final int SHARE_ERROR = 11;
    private static final int WCSHARE_SUCCESS = 1;
    private static final int WCCHATSHARE_SUCCESS = 2;
    private static final int WBSHARE_SUCCESS = 3;
    private static final int QQSHARE_SUCCESS = 4;
    private static final int QZSHARE_SUCCESS = 5;
    private static final int SMSSHARE_SUCCESS = 6;


    private UserInfo userInfo;
    private ViewPager viewpager_share;
    private TextView tv_share;
    private CustomLoadding share_loadding;

    private ShareAdapter shareAdapter;
    /**
     * Card backgrounds, one per page; the array length is both the adapter's page count and the
     * pager's offscreen limit.
     */
    private int[] shareImages = {R.drawable.icon_share_income, R.drawable.icon_share_income1
            , R.drawable.icon_share_income2, R.drawable.icon_share_income3
            , R.drawable.icon_share_income4, R.drawable.icon_share_income5};
    private View mCurrentView;
    /**
     * Index of the selected page; it stays 0 until the user swipes, because onPageSelected is not
     * fired for the initial page.
     */
    private int realPosition;
    private String url;
    private int type;//是否为邀请活动任务


    /**
     * A non-Activity context has no task to start into, so FLAG_ACTIVITY_NEW_TASK is added. The
     * slide-in transition can only be overridden on an Activity caller.
     */
    public static void invoke(Context context) {
        Intent intent = new Intent(context, ShareInComeActivity.class);
        final boolean startFromActivity = context instanceof Activity;
        if (!startFromActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (startFromActivity) {
            ((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    }

    /**
     * Same as invoke(Context) but also passes "type"; a caller of the one-argument form leaves
     * type at -1 in onCreate.
     */
    public static void invoke(Context context, int type) {
        Intent intent = new Intent(context, ShareInComeActivity.class);
        intent.putExtra("type", type);
        final boolean startFromActivity = context instanceof Activity;
        if (!startFromActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (startFromActivity) {
            ((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_income);
        type = getIntent().getIntExtra("type", -1);
        initView();
        initData();
        bindListener();
    }

    @Override
    public int getTitleId() {
        return R.string.share_income;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        userInfo = Store.getStore().getUserInfo(this);
        // url must be assigned here, before getMatrixCodeBitmap below, because the QR code encodes
        // this field.
        url = Consts.getMh5Host() + "question/index.html?type=regist&mc=" + userInfo.getUserCode();
        tv_share = findViewById(R.id.tv_share);
        share_loadding = findViewById(R.id.share_loadding);
        viewpager_share = findViewById(R.id.viewpager_share);
        // With the limit at least the page count minus one, the pager instantiates all six pages
        // and does not destroy them on swiping. That keeps every mCurrentViewN reference attached
        // for the share button.
        viewpager_share.setOffscreenPageLimit(shareImages.length);
        viewpager_share.setPageMargin(20);
        viewpager_share.setPageTransformer(true, new AlphaPageTransformer(new ScaleInTransformer()));
        viewpager_share.setCurrentItem(0);
        // The adapter starts with empty code and coin; it is not attached to the pager here but in
        // getCashMoney's callbacks, after the real values are set.
        shareAdapter = new ShareAdapter(getContext(), "", "", getMatrixCodeBitmap());
        share_loadding.setLoadingAnim();
    }

    private void initData() {
        if (userInfo != null) {
            getCashMoney(userInfo.getUserCode());
        }
    }

    /**
     * Runs the request on an io thread and delivers on the main thread, bound to the activity
     * lifecycle. code comes from the locally stored user, while the balance comes from the server
     * payload. If the payload is null the adapter is never attached, and only the loading
     * animation is cleared.
     */
    private void getCashMoney(String code) {
        SoguApi.getApiService()
                .userInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(userInfoPayload -> {
                    if (userInfoPayload != null && userInfoPayload.getPayload() != null) {
                        shareAdapter.setCode(code);
                        UserInfo mUserInfo = userInfoPayload.getPayload();
                        String money = mUserInfo.getFcNumber();
                        if (!TextUtils.isEmpty(money)) {
                            try {
                                // Rounds the balance to two decimals, e.g. "12.3456" becomes
                                // "12.35". Text that does not parse falls back to "0".
                                money = String.format("%.2f", Float.parseFloat(money));
                            } catch (Exception e) {
                                e.printStackTrace();
                                money = "0";
                            }
                            shareAdapter.setCoin(money);
                        } else {
                            shareAdapter.setCoin("0");
                        }
                        // Setting the adapter here, after setCode and setCoin, makes
                        // instantiateItem read the final values when it builds the cards.
                        viewpager_share.setAdapter(shareAdapter);
                        shareAdapter.notifyDataSetChanged();
                    }
                    share_loadding.clearLoadingAnim();
                }, (throwable) -> {
                    throwable.printStackTrace();
                    shareAdapter.setCode(code);
                    shareAdapter.setCoin("0");
                    viewpager_share.setAdapter(shareAdapter);
                    shareAdapter.notifyDataSetChanged();
                    share_loadding.clearLoadingAnim();
                });
    }

    /**
     * Encodes url as a QR code of 130dp by 130dp in pixels, one bitmap pixel per matrix cell.
     */
    private Bitmap getMatrixCodeBitmap() {
        int QR_WIDTH = DisplayUtils.dip2px(this, 130);
        int QR_HEIGHT = DisplayUtils.dip2px(this, 130);
        Bitmap bitmap;
        try {
            MultiFormatWriter writer1 = new MultiFormatWriter();
            BitMatrix matrix = writer1.encode(url,
                    BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];

            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        // Dark modules become opaque black; light ones keep the array's default 0,
                        // which is fully transparent in ARGB.
                        pixels[y * width + x] = 0xff000000;
                    }

                }
            }
            bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_4444);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (Exception e) {
            e.printStackTrace();
            // If encoding fails, a blank transparent bitmap of the same size is returned, so the
            // card layout keeps its QR area.
            bitmap = Bitmap.createBitmap(DisplayUtils.dip2px(this, 130), DisplayUtils.dip2px(this, 130), Bitmap.Config.ARGB_4444);
        }
        return bitmap;
    }

    private void bindListener() {
        viewpager_share.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                realPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tv_share.setOnClickListener(v -> {
            // Picks the stored page view matching the selected index; if that page was never
            // instantiated, mCurrentView keeps its previous value.
            if (shareAdapter == null) return;
            switch (realPosition) {
                case 0:
                    mCurrentView = shareAdapter.getmCurrentView0();
                    break;
                case 1:
                    mCurrentView = shareAdapter.getmCurrentView1();
                    break;
                case 2:
                    mCurrentView = shareAdapter.getmCurrentView2();
                    break;
                case 3:
                    mCurrentView = shareAdapter.getmCurrentView3();
                    break;
                case 4:
                    mCurrentView = shareAdapter.getmCurrentView4();
                    break;
                case 5:
                    mCurrentView = shareAdapter.getmCurrentView5();
                    break;
            }
            if (mCurrentView != null) {
                // The file name here has to match the one at the end of path below, since the
                // share reads the image from path.
                ImageUtil.saveBitmapFromShareView(mCurrentView, "kz_share_income.png", getContext());
            }
            //将图片保存到根目录，以提供分享之用
            String path = Environment.getExternalStorageDirectory() + "/kz_share_income.png";
            //分享配置
            String mcode = "";
            if (userInfo != null) {
                if (userInfo.getUserCode() != null) {
                    mcode = userInfo.getUserCode();
                }
            }
            String url = Consts.getMh5Host() + "question/index.html?type=regist&mc=" + mcode;
            // Shares only the image file (SHARE_IMAGE with an image path); no link or text is
            // attached.
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setShareType(Platform.SHARE_IMAGE);
            sp.setImagePath(path);

            // This activity is the action listener, so the result arrives in onComplete, onError
            // or onCancel.
            Platform wxCircle = ShareSDK.getPlatform(WechatMoments.NAME);
            wxCircle.setPlatformActionListener(this); // 设置分享事件回调
            // 执行图片分享
            wxCircle.share(sp);
        });
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Maps the finished platform to its success id; only WeChat Moments is shared to from this
        // screen.
        if (platform.getName().equals(WechatMoments.NAME)) {// 分享到微信朋友圈
            handler.sendEmptyMessage(WCSHARE_SUCCESS);
        } else if (platform.getName().equals(Wechat.NAME)) {// 分享到微信朋友
            handler.sendEmptyMessage(WCCHATSHARE_SUCCESS);
        } else if (platform.getName().equals(SinaWeibo.NAME)) {// 分享到新浪微博
            handler.sendEmptyMessage(WBSHARE_SUCCESS);
        } else if (platform.getName().equals(QQ.NAME)) {// 分享到QQ
            handler.sendEmptyMessage(QQSHARE_SUCCESS);
        } else if (platform.getName().equals(QZone.NAME)) {// 分享到QQ空间
            handler.sendEmptyMessage(QZSHARE_SUCCESS);
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        throwable.printStackTrace();
        // Maps a missing WeChat client, a PackageManager.NameNotFoundException, or either
        // package's QQClientNotExistException to an install prompt. Any other error becomes the
        // generic failure toast.
        if (throwable instanceof WechatClientNotExistException) {
            handler.sendEmptyMessage(WXCLIENTERROR);
        } else if (throwable instanceof PackageManager.NameNotFoundException) {
            handler.sendEmptyMessage(WBCLIENTERROR);
        } else if (throwable instanceof QQClientNotExistException || throwable instanceof cn.sharesdk.tencent.qq.QQClientNotExistException) {
            handler.sendEmptyMessage(QQCLIENTERROR);
        } else {
            handler.sendEmptyMessage(SHARE_ERROR);
        }
    }

    /**
     * A cancelled share posts nothing, so no toast and no reward.
     */
    @Override
    public void onCancel(Platform platform, int i) {

    }

    /**
     * Created during construction on the main thread, so it handles messages on the main looper.
     * The toasts and the back navigation therefore run on the UI thread, whichever thread posted
     * the message.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WCSHARE_SUCCESS:
                    Toast.makeText(getContext(), "朋友圈分享成功", Toast.LENGTH_LONG).show();
                    break;
                case WCCHATSHARE_SUCCESS:
                    Toast.makeText(getContext(), "微信分享成功", Toast.LENGTH_LONG).show();
                    break;
                case WBSHARE_SUCCESS:
                    Toast.makeText(getContext(), "新浪微博分享成功", Toast.LENGTH_LONG).show();
                    break;
                case QQSHARE_SUCCESS:
                    Toast.makeText(getContext(), "QQ分享成功", Toast.LENGTH_LONG).show();
                    break;
                case QZSHARE_SUCCESS:
                    Toast.makeText(getContext(), "QQ空间分享成功", Toast.LENGTH_LONG).show();
                    break;
                case SMSSHARE_SUCCESS:
                    Toast.makeText(getContext(), "短信分享成功", Toast.LENGTH_LONG).show();
                    break;
                case SHARE_ERROR:
                    Toast.makeText(getContext(), "分享失败", Toast.LENGTH_LONG).show();
                    break;
                case CLOSEALL:
                    Toast.makeText(getContext(), "取消分享", Toast.LENGTH_LONG).show();
                    break;
                case WXCLIENTERROR:
                    Toast.makeText(getContext(), "请安装微信", Toast.LENGTH_LONG).show();
                    break;
                case WBCLIENTERROR:
                    Toast.makeText(getContext(), "请安装微博", Toast.LENGTH_LONG).show();
                    break;
                case QQCLIENTERROR:
                    Toast.makeText(getContext(), "请安装QQ", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
            // msg.what 1 is WCSHARE_SUCCESS, so the reward and the invite-flow exit follow only a
            // WeChat Moments success by a user with a code.
            if (userInfo != null && userInfo.getUserCode() != null && msg.what == 1) {
                //分享成功后领取任务奖励
                getShareIncomeRaise();
                // type 1 is set only through invoke(Context, int). The "share_income_state" local
                // broadcast tells a registered receiver that the share succeeded before this
                // screen closes.
                if (type == 1) {//邀请好友活动分享成功后发送广播并返回
                    Intent intent = new Intent();
                    intent.setAction("share_income_state");
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                    onBackPressed();
                }
            }
        }
    };

    /**
     * Builds one card per page and keeps a reference to the view of each position 0 to 5. Those
     * references are what the share button turns into an image.
     */
    private class ShareAdapter extends PagerAdapter {
        private String code;
        private String coin;
        private Bitmap bitmap;
        private View mCurrentView0;
        private View mCurrentView1;
        private View mCurrentView2;
        private View mCurrentView3;
        private View mCurrentView4;
        private View mCurrentView5;

        public ShareAdapter(Context context, String code, String coin, Bitmap bitmap) {
            this.code = code;
            this.coin = coin;
            this.bitmap = bitmap;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getCoin() {
            return coin;
        }

        public void setCoin(String coin) {
            this.coin = coin;
        }

        @Override
        public int getCount() {
            return shareImages.length;
        }

        public View getmCurrentView0() {
            return mCurrentView0;
        }

        public View getmCurrentView1() {
            return mCurrentView1;
        }

        public View getmCurrentView2() {
            return mCurrentView2;
        }

        public View getmCurrentView3() {
            return mCurrentView3;
        }

        public View getmCurrentView4() {
            return mCurrentView4;
        }

        public View getmCurrentView5() {
            return mCurrentView5;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflating with a null parent gives the view no layout params; the explicit
            // MATCH_PARENT params in addView below supply them.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.share_viewpager_item, null);
            ImageView iv_share_image = view.findViewById(R.id.iv_share_image);
            TextView tv_share_coin = view.findViewById(R.id.tv_share_coin);
            ImageView iv_share_erweima = view.findViewById(R.id.iv_share_erweima);
            TextView tv_mycode = view.findViewById(R.id.tv_mycode);
            Glide.with(App.getInstance()).load(shareImages[position]).into(iv_share_image);
            String str = "登录后输入邀请码";
            // code is normally the user's code by now; the literal fallback code is used only when
            // code is null, not when it is empty.
            if (code != null)
                str = str + code + "领星力";
            else
                str = str + "3333001领星力";
            tv_mycode.setText(str);
            // Shown as the balance plus the "FC" suffix, e.g. "12.35FC".
            tv_share_coin.setText(coin + "FC");
            iv_share_erweima.setImageBitmap(bitmap);
            container.addView(view, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Positions outside 0 to 5 are not stored; getCount limits positions to the six
            // images.
            if (position == 0)
                mCurrentView0 = view;
            else if (position == 1) {
                mCurrentView1 = view;
            } else if (position == 2) {
                mCurrentView2 = view;
            } else if (position == 3) {
                mCurrentView3 = view;
            } else if (position == 4) {
                mCurrentView4 = view;
            } else if (position == 5) {
                mCurrentView5 = view;
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    /**
     * Requests the reward for the fixed task number 34 through CommunityApi; no result is handled
     * here.
     */
    private void getShareIncomeRaise() {
        CommunityApi.Companion.getApi(App.getInstance())
                .getAwardForTask(this, null, 34);
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }
}
