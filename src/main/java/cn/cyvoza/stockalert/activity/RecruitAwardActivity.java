/*
 * Shows a referral screen. A pager holds two fragments: an invite page and a second page built
 * from the recruitType extra. The pager stays in step with a two-button radio group in both
 * directions. onCreate also copies a bundled logo asset to external storage, draws a QR code for a
 * registration link that carries the user's code, and starts an auto-scrolling banner whose items
 * arrive from a network request. It asks for contacts and SMS permissions when contacts access is
 * not granted. The banner fields adverInfos, indicators and adapter are shared by the network
 * callback, the page listener and the click listener. initBannerData must therefore run before
 * bindListener. Auto-scroll is restarted in onStart and stopped in onPause.
 */
package cn.cyvoza.stockalert.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyvoza.stockalert.Consts;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.AdverInfo;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.fragment.InviteApprenticeFragment;
import cn.cyvoza.stockalert.fragment.MineApprenticeFragment;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.setting.UserInfo;
import cn.cyvoza.stockalert.util.DisplayUtils;
import cn.cyvoza.stockalert.view.CustomViewPager;
import cn.cyvoza.stockalert.view.autoscrollviewpager.AdScrollAdapter;
import cn.cyvoza.stockalert.view.autoscrollviewpager.AutoScrollViewPager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.cyvoza.util.Trace;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class RecruitAwardActivity extends AbsActivity {
    /**
     * Index of the page shown first, read from the "type" extra; 0 opens the invite page and 1 the
     * second page.
     */
    private int type;
    private UserInfo userInfo;
    private CustomViewPager mPager;
    private LocalAdapter mPagerAdapter;
    private RadioGroup rg;
    private RelativeLayout rl_share_appent;
    private ImageView iv_share;
    private TextView tv_invite_code;
    /**
     * Passed unchanged to the second page's fragment; the invite page always receives 0.
     */
    private int recruitType;
    private AutoScrollViewPager home_scroll_viewpager;
    private LinearLayout home_banner_ll_indicator;
    private List<AdverInfo> adverInfos;//banner图数据集合
    private AdScrollAdapter adapter;
    /**
     * One slot per banner item, null until the first non-empty fetch; slots stay null when there
     * is only one item.
     */
    private ImageView[] indicators;

    /**
     * FLAG_ACTIVITY_NEW_TASK is added only for a non-Activity context, since starting an activity
     * from one requires a task. The slide transition can only be applied when the caller is an
     * Activity.
     */
    public static void invoke(Context ctx, int type,int recruitType) {
        Intent it = new Intent(ctx, RecruitAwardActivity.class);
        it.putExtra("type", type);
        it.putExtra("recruitType", recruitType);
        if (!(ctx instanceof Activity))
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(it);
        if (ctx instanceof Activity)
            ((Activity) ctx).overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    /**
     * Serves the given fragment list in order, so page indexes match list positions: 0 is the
     * invite fragment and 1 the second fragment.
     */
    class LocalAdapter extends FragmentStatePagerAdapter {
        FragmentManager fm;
        Context ctx;
        List<Fragment> fragments;

        public LocalAdapter(Context ctx, FragmentManager fm,
                            List<Fragment> fragments) {
            super(fm);
            this.ctx = ctx;
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recruit_award);
        type = getIntent().getIntExtra("type", 0);
        recruitType = getIntent().getIntExtra("recruitType", 0);
        userInfo = Store.getStore().getUserInfo(this);
        mPager = (CustomViewPager) findViewById(R.id.content);
        home_scroll_viewpager = (AutoScrollViewPager) findViewById(R.id.home_scroll_viewpager);
        home_banner_ll_indicator = (LinearLayout) findViewById(R.id.home_banner_ll_indicator);
        rl_share_appent = (RelativeLayout) findViewById(R.id.rl_share_appent);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        tv_invite_code = (TextView) findViewById(R.id.tv_invite_code);
        mPager.setPagingEnabled(false);
        // Mirrors the selected page onto the radio group. rg is only assigned further down, so
        // this relies on no page being selected before that assignment runs.
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    rg.check(com.skateboard.zxinglib.R.id.btn_left);
                } else if (position == 1) {
                    rg.check(com.skateboard.zxinglib.R.id.btn_right);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        rg = (RadioGroup) findViewById(R.id.rg_title);
        // Moving the pager fires onPageSelected, which checks the same button again; only the two
        // known button ids move the pager.
        rg.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case com.skateboard.zxinglib.R.id.btn_left:
                    mPager.setCurrentItem(0);
                    break;
                case com.skateboard.zxinglib.R.id.btn_right:
                    mPager.setCurrentItem(1);
                    break;
            }
        });
        List<Fragment> fragments = new ArrayList<>();
        InviteApprenticeFragment inviteApprenticeFragment = InviteApprenticeFragment.getInstance(0);
        fragments.add(inviteApprenticeFragment);
        MineApprenticeFragment mineApprenticeFragment = MineApprenticeFragment.getInstance(recruitType);
        fragments.add(mineApprenticeFragment);
        // The adapter must be set before setCurrentItem(type), otherwise there are no pages to
        // select.
        mPagerAdapter = new LocalAdapter(this, getSupportFragmentManager(), fragments);
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(type);
        // The asset is written again on every onCreate, replacing any earlier copy.
        copyAssets("kz_logo.png");
        initData();
        initBannerData();
        bindListener();
        addReadContactsLimit();
    }

    public RelativeLayout getRl_share_appent() {
        return rl_share_appent;
    }

    public void setRl_share_appent(RelativeLayout rl_share_appent) {
        this.rl_share_appent = rl_share_appent;
    }

    private void initData() {
        // The same user code is used in the link and in the visible invite text, so userInfo must
        // be non-null here.
        String h5_url = Consts.getMh5Host() + "question/index.html?type=regist&mc=" + userInfo.getUserCode();
        tv_invite_code.setText("您的邀请码 " + userInfo.getUserCode());
        int qrWidth = DisplayUtils.dip2px(this, 115);
        int qrHeight = DisplayUtils.dip2px(this, 115);
        BitMatrix matrix = null;
        try {
            matrix = new MultiFormatWriter().encode(h5_url,
                    BarcodeFormat.QR_CODE, qrWidth, qrHeight);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            // The int array starts as all zeros, which is fully transparent. Only set modules
            // become opaque black (0xff000000), so the QR code is drawn on a clear background.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        // The buffer is row-major: with width 230, module (3, 2) lands at index
                        // 2*230+3 = 463.
                        pixels[y * width + x] = 0xff000000;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_4444);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            iv_share.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request code that identifies this permission request in the result callback.
     */
    private static final int REQUEST_READ_CONTACYS = 240;

    /**
     * Only READ_CONTACTS is checked. SEND_SMS is requested alongside it when contacts is missing,
     * so if contacts is already granted no request is made at all.
     */
    private void addReadContactsLimit() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.SEND_SMS},
                    REQUEST_READ_CONTACYS);
        }
    }

    /**
     * Copies the named asset to a file of the same name at the external storage root. An
     * IOException from opening, writing or closing is logged with the file name, and no exception
     * is thrown.
     */
    private void copyAssets(String filename) {
        AssetManager assetManager = this.getAssets();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = assetManager.open(filename);
            File outFile = new File(Environment.getExternalStorageDirectory()
                    , filename);
            out = new FileOutputStream(outFile);
            copyFile(in, out);
            in.close();
            out.flush();
            out.close();
            Trace.i("copyasset", "success " + outFile.getAbsolutePath());
        } catch (IOException e) {
            Trace.e("tag", "Failed to copy asset file: " + filename, e);
        }
    }

    /**
     * Reads in 1 KB chunks and writes only the bytes actually read. A 2500-byte asset is written
     * as 1024, 1024 and 452 bytes, and the loop stops when read returns -1.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public int getTitleId() {
        return R.string.recruit_award;
    }

    /**
     * Uses the adapter field, which initBannerData creates; calling this first would dereference
     * null.
     */
    private void bindListener() {
        // 监听banner滑动
        home_scroll_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page events can arrive before any banner data has loaded, so this guard avoids a
                // modulo by zero.
                if (adverInfos == null || adverInfos.size() == 0) {
                    return;
                }
                // Maps any pager position onto an item index: with 3 items, position 7 becomes 1.
                position = position % adverInfos.size();
                setBannerIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // banner点击监听
        adapter.setClickItemListener((linkUrl, index, title) -> {
            // A non-empty link opens a web page titled with the item's title, or "活动" when the
            // title is empty. An empty link opens the main screen with the toTrade flag set.
            if (linkUrl != null && !"".equals(linkUrl)) {
                if (title == null || "".equals(title)) {
                    NewWebActivity.invoke(getContext(), linkUrl, "活动");
                } else {
                    NewWebActivity.invoke(getContext(), linkUrl, title);
                }
            } else {
                Bundle bundle = new Bundle();
                bundle.putBoolean("toTrade", true);
                MainActivity.start(getContext(), bundle);
            }
        });
    }

    private void initBannerData() {
        // Scrolling is set to 3000 ms and started before any adapter exists. Pages only appear
        // once the network response sets the adapter.
        home_scroll_viewpager.startAutoScroll(3 * 1000);
        home_scroll_viewpager.setInterval(3 * 1000);
        home_scroll_viewpager.setCycle(true);
        // Created with no data; replaceData fills it after a successful fetch.
        adapter = new AdScrollAdapter(this, null);
        initAdBanner();
    }

    private void initAdBanner() {
        getAdBannerForNet();
    }

    // 设置bannner底部图标样式
    private void setBannerIndicator(int position) {
        // Nothing happens before the first successful fetch. Null slots, as with a single banner
        // item, are skipped.
        if (indicators == null) {
            return;
        }
        for (int i = 0; i < indicators.length && indicators.length > 0; i++) {
            if (indicators[i] == null) {
                continue;
            }
            // Exactly one dot, the one at position, gets the focused drawable; all others are
            // reset to unfocused.
            if (i == position) {
                indicators[i].setBackgroundResource(R.drawable.banner_indication_focus);
            } else {
                indicators[i].setBackgroundResource(R.drawable.banner_indication_unfocus);
            }
        }
    }

    /**
     * 从网络获取广告banner图信息集合
     */
    private void getAdBannerForNet() {
        // Fetches on an IO thread and handles the result on the main thread. bindToLifecycle ends
        // the subscription with the activity. Indicators are built and the first dot is focused
        // before the adapter is attached. A failed or empty payload leaves the banner empty, and
        // errors are only printed.
        SoguApi.getApiService().getAdverUrl(3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe((Payload<List<AdverInfo>> payload) -> {
                    if (payload.isOk()) {
                        adverInfos = payload.getPayload();
                        if (adverInfos != null && adverInfos.size() > 0) {
                            initBannerIndicator(adverInfos);
                            setBannerIndicator(0);
                            adapter.replaceData(adverInfos);
                            home_scroll_viewpager.setAdapter(adapter);
                        }
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * 初始化banner底部图标(几个即为加载了几个广告)
     */
    private void initBannerIndicator(List<AdverInfo> adverInfosNew) {
        // Clears the old dots and sizes the array to the item count. Dot views are only created
        // for two or more items, so a single banner shows no indicator. Each dot is a 5 dp square
        // with a left margin of 20 raw pixels, not dp.
        if (adverInfosNew != null && adverInfosNew.size() > 0) {
            indicators = new ImageView[adverInfosNew.size()];
            home_banner_ll_indicator.removeAllViews();
            if (indicators.length > 1) {
                for (int i = 0; i < indicators.length; i++) {
                    ImageView imageView = new ImageView(this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtils.dip2px(this, 5), DisplayUtils.dip2px(this, 5));
                    params.leftMargin = 20;
                    indicators[i] = imageView;
                    imageView.setLayoutParams(params);
                    home_banner_ll_indicator.addView(imageView);
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (home_scroll_viewpager != null) {
            home_scroll_viewpager.startAutoScroll();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (home_scroll_viewpager != null) {
            home_scroll_viewpager.stopAutoScroll();
        }
    }
}
