/*
 * Hosts the analyst research screen: a two-page pager with a rank list and a collection list, a
 * toolbar popup whose choices are posted as filter events on the bus, a push on/off icon kept in
 * step with the server, and a locked panel shown when the limit check replies with status 1001.
 * The limit reply, a local broadcast and the tab clicks all go through setSelectedState, so which
 * toolbar icons show depends on selectedPosition. The day flag and window read in initData are
 * later used to pick status bar and toolbar colors. The bus subscription and the broadcast
 * receiver are registered in initView and released in onDestroy.
 */
package cn.cyvoza.stockalert.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.cyvoza.stockalert.Consts;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.AnalyseSearchActivity;
import cn.cyvoza.stockalert.activity.MainAnalystActivity;
import cn.cyvoza.stockalert.activity.NewWebActivity;
import cn.cyvoza.stockalert.adapter.YanbaoAdapter;
import cn.cyvoza.stockalert.bean.AnalyseRankBean;
import cn.cyvoza.stockalert.bean.eventbus.AnalyseRankBean2;
import cn.cyvoza.stockalert.bean.eventbus.SwitchStateBean;
import cn.cyvoza.stockalert.crunchies.ui.MainHotFragment;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.db.XmlDb;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.setting.UserInfo;
import cn.cyvoza.stockalert.util.DateUtil;
import cn.cyvoza.stockalert.util.DisplayUtils;
import cn.cyvoza.stockalert.util.ShareManage;
import cn.cyvoza.stockalert.util.StringUtils;
import cn.cyvoza.stockalert.util.ToastUtil;
import cn.cyvoza.stockalert.view.AIScrollView;
import cn.cyvoza.stockalert.view.AnalysePop;
import cn.cyvoza.stockalert.view.GetNormalDialog;
import cn.cyvoza.stockalert.view.MyViewPager;
import cn.cyvoza.stockalert.webservice.modle.Result;

import com.framework.base.BaseFragment;
import com.framework.base.ToolbarFragment;
import com.framework.util.BusProvider;
import com.framework.util.StatUtil;
import com.cyvoza.bean.AiLimitInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Also listens to the rg_title radio group, whose checked button decides which child fragment
 * fills contentId.
 */
public class AnalyseToggleFragment extends ToolbarFragment implements RadioGroup.OnCheckedChangeListener {

    RadioGroup rg;
    private MyViewPager viewPager;
    private FrameLayout layout_tab_1;
    private FrameLayout layout_tab_2;
    private View view_tab_1;
    private View view_tab_2;
    private ImageView img_sort;
    private ImageView img_switch;
    private ImageView iv_search;
    private TextView tv_tab_1;
    private AnalysePop mAnalysePop;
    /**
     * Set by onCheckedChanged: 1 when the left button is checked, 0 for any other button.
     */
    int mode = 0;
    private ImageView iv_top_scale, iv_anim_left1, iv_anim_right2, iv_anim_left2;
    private LinearLayout ll_anim_right1;
    /**
     * Pixel bounds of three scroll bands in ai_scroll, built from dp values in initData; when a
     * downward scroll lands inside a band, that band's slide-in animation starts.
     */
    private int scroll1_start, scroll1_end;
    private int scroll2_start, scroll2_end;
    private int scroll3_start, scroll3_end;
    private boolean isDay;
    /**
     * Action of the local broadcast that receiver listens for; any Intent sent with this action
     * hides the locked panel and restores the unlocked header.
     */
    public static final String ANALYSE_STATE = "abalyse_state";

    /**
     * These flags are only ever set to true, so each band animates at most once per fragment
     * instance.
     */
    private boolean isAni1, isAni2, isAni3;            //是否播放过动画

    private View researcher_limit;
    private TextView tv_ai_count;
    private TextView tv_ai_time;
    private ImageButton ib_share;
    private AIScrollView ai_scroll;
    /**
     * Starts at 0 until a SwitchStateBean arrives; the switch click flips it before the request is
     * sent.
     */
    private int mIsClosePush;    //1关闭，0开启
    private Window window;

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_analyse_toggle;
    }

    /**
     * Pager tab index; 0 is the rank page and any other value is treated as the collection page.
     */
    private int selectedPosition = 0;

    /**
     * Bus callback, active after initView registers this fragment; takes the push state from the
     * event and redraws the switch icon.
     */
    @Subscribe
    public void onEvent(SwitchStateBean bean) {
        mIsClosePush = bean.getState();
        setSwitchState();
    }

    /**
     * The window comes from a cast, so hosting this fragment in any activity other than
     * MainAnalystActivity throws ClassCastException here.
     */
    @Override
    public void initData(Bundle savedInstanceState) {

        //定义各段位的滑动进度
        scroll1_start = DisplayUtils.dip2px(getBaseActivity(), 80);
        scroll1_end = DisplayUtils.dip2px(getBaseActivity(), 160);

        scroll2_start = DisplayUtils.dip2px(getBaseActivity(), 430);
        scroll2_end = DisplayUtils.dip2px(getBaseActivity(), 550);

        scroll3_start = DisplayUtils.dip2px(getBaseActivity(), 900);
        scroll3_end = DisplayUtils.dip2px(getBaseActivity(), 1000);

        // Stored day/night flag; it picks between the red and the dark colors in refreshHeadStatus
        // and initStatusBarState.
        XmlDb xmlDb = XmlDb.open(getContext());
        isDay = xmlDb.get("isDay", true);

        window = ((MainAnalystActivity) getBaseActivity()).getWindow();
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy.
        BusProvider.getInstance().register(this);
        tv_tab_1 = view.findViewById(R.id.tv_tab_1);
        view_tab_1 = view.findViewById(R.id.view_tab_1);
        view_tab_2 = view.findViewById(R.id.view_tab_2);
        layout_tab_1 = view.findViewById(R.id.layout_tab_1);
        layout_tab_2 = view.findViewById(R.id.layout_tab_2);
        img_sort = view.findViewById(R.id.img_sort);
        img_switch = view.findViewById(R.id.img_switch);
        viewPager = view.findViewById(R.id.viewPager);
        iv_search = view.findViewById(R.id.iv_search);
        rg = (RadioGroup) view.findViewById(R.id.rg_title);
        rg.setOnCheckedChangeListener(this);
        FragmentManager fragmentManager = getChildFragmentManager();

        // The tag lookup keeps a recreated fragment from adding a second AnalyseRankFragment to
        // contentId; a new one is placed only when none is found under "AnalyseFragment".
        Fragment fragment = fragmentManager.findFragmentByTag("AnalyseFragment");
        if (fragment == null) {
            fragmentManager.beginTransaction().replace(R.id.contentId, new AnalyseRankFragment(), "AnalyseFragment").commit();
        } else {
            fragmentManager.beginTransaction().commit();
        }

        // Unregistered in onDestroy.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, new IntentFilter(ANALYSE_STATE));

        // The views must be bound before the limit request, because its reply handler shows, hides
        // and fills them.
        initLimitView(view);
        checkAnalyseLimit();

        // Page order matters: index 0 is the rank page and index 1 the collection page, matching
        // the 0/else split in setSelectedState.
        List<Fragment> list = new ArrayList<>();
        AnalyseRankFragment analyseRankFragment = new AnalyseRankFragment();
        list.add(analyseRankFragment);
        YanbaoCollectionFragment yanbaoCollectionFragment = new YanbaoCollectionFragment();
        list.add(yanbaoCollectionFragment);

        YanbaoAdapter adapter = new YanbaoAdapter(getChildFragmentManager(), list);
        viewPager.setAdapter(adapter);
        setListener();
        // Puts the header icons in the state for the current tab before any limit reply changes
        // them.
        setSelectedState(selectedPosition);

        // The popup has two callbacks: one gets a fixed option index, the other a picked calendar
        // date. Both close the popup, relabel the first tab and post a filter event.
        mAnalysePop = new AnalysePop(getContext(),
                (options) -> {
                    dismissAnalysePop();
                    AnalyseRankBean bean = new AnalyseRankBean();
                    // isByDate always equals the option index; latest is 1 only for option 0,
                    // month is 3 or 6 for options 1 and 2 and null otherwise. An index outside 0
                    // to 3 posts a bean with no fields set and leaves the label as it was.
                    switch (options) {
                        case 0:
                            bean.setIsByDate(0);
                            bean.setLatest(1);
                            bean.setMonth(null);
                            tv_tab_1.setText("最新研报");
                            break;
                        case 1:
                            bean.setIsByDate(1);
                            bean.setLatest(null);
                            bean.setMonth(3);
                            tv_tab_1.setText("三个月准确率");
                            break;
                        case 2:
                            bean.setIsByDate(2);
                            bean.setLatest(null);
                            bean.setMonth(6);
                            tv_tab_1.setText("六个月准确率");
                            break;
                        case 3:
                            bean.setIsByDate(3);
                            bean.setLatest(null);
                            bean.setMonth(null);
                            tv_tab_1.setText("全部准确率");
                            break;
                    }
                    BusProvider.getInstance().post(bean);
                },

                (calendar) -> {
                    dismissAnalysePop();
                    tv_tab_1.setText(DateUtil.date2Str(calendar.getTime(), "yyyy年M月d日"));
                    // Dates use a different event type with isByDate 4; the date string has no
                    // zero padding, so single-digit months and days stay single digits.
                    AnalyseRankBean2 analyseRankBean2 = new AnalyseRankBean2();
                    analyseRankBean2.setIsByDate(4);
                    analyseRankBean2.setDate(DateUtil.date2Str(calendar.getTime(), "yyyy-M-d"));
                    BusProvider.getInstance().post(analyseRankBean2);
                });
        mAnalysePop.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Any exception from unregistering the receiver is swallowed so teardown carries on.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
        try {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

    /**
     * Relies on getView(), so it can only run after the view exists; initView calls it once.
     */
    public void setListener() {
        // A tab click updates the header first and then moves the pager. onPageSelected then calls
        // setSelectedState again with the same index, so swipes and clicks end in the same header
        // state.
        layout_tab_1.setOnClickListener(v -> {
            setSelectedState(0);
            viewPager.setCurrentItem(0);
        });

        layout_tab_2.setOnClickListener(v -> {
            setSelectedState(1);
            viewPager.setCurrentItem(1);
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                setSelectedState(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // The sort icon toggles the popup: a click while it is open closes it.
        img_sort.setOnClickListener((v) -> {
            if (mAnalysePop.isShowing()) {
                dismissAnalysePop();
            } else {
                showAnalysePop();
            }
        });

        getView().findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyseSearchActivity.start(getContext());
                StatUtil.onEvent(getContext(), "researchSearchCount", "researchSearchCount");
            }
        });

        getView().findViewById(R.id.iv_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewWebActivity.startAnalyst(getContext());
                StatUtil.onEvent(getContext(), "researchGuideCount", "researchGuideCount");
            }
        });

        // The field flips before the request is sent. The icon only changes after a successful
        // reply, and a failed request flips the field back to match the old icon.
        img_switch.setOnClickListener(v -> {
            if (mIsClosePush == 0) {
                mIsClosePush = 1;
            } else {
                mIsClosePush = 0;
            }
            doRequestSwitch();
        });
    }

    /**
     * Tab 0 shows the sort and search icons and hides the push switch; every other position does
     * the reverse. The underline views follow the same split.
     */
    public void setSelectedState(int position) {
        selectedPosition = position;
        if (position == 0) {
            view_tab_1.setVisibility(View.VISIBLE);
            view_tab_2.setVisibility(View.GONE);
            img_sort.setVisibility(View.VISIBLE);
            iv_search.setVisibility(View.VISIBLE);
            img_switch.setVisibility(View.GONE);
        } else {
            view_tab_1.setVisibility(View.GONE);
            view_tab_2.setVisibility(View.VISIBLE);
            img_sort.setVisibility(View.GONE);
            iv_search.setVisibility(View.GONE);
            img_switch.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens directly below the toolbar with no offset; update() applies the touchable and
     * focusable flags after the popup is already showing.
     */
    public void showAnalysePop() {
        mAnalysePop.showAsDropDown(getToolbar(), 0, 0);
        mAnalysePop.setTouchable(true);
        mAnalysePop.setFocusable(true);
        mAnalysePop.update();
    }

    private void dismissAnalysePop() {
        mAnalysePop.dismiss();
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }

    /**
     * Runs when the unlock broadcast arrives: hides the locked panel, restores the unlocked
     * colors, asks for a coin reward and brings back the header icons that initLimits hid.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            researcher_limit.setVisibility(View.GONE);
            refreshHeadStatus();
            getCheckAiRise();
            if (iv_search != null) {
                iv_search.setVisibility(View.VISIBLE);
            }
            // initLimits hid sort and switch for the locked state; reapplying the tab state shows
            // the right one of them again.
            setSelectedState(selectedPosition);
        }
    };

    /**
     * 检查解锁奖励，有金币时弹窗提示
     */
    private void getCheckAiRise() {
        // Without a user id no request is sent, so no reward dialog can appear.
        UserInfo userInfo = Store.getStore().getUserInfo(getBaseActivity());
        if (userInfo == null || userInfo._id == null)
            return;
        // The request is sent with the user id and 1; the reply is handled on the main thread and
        // the subscription is bound to the fragment lifecycle.
        SoguApi.getApiService().getCheckLimitArise(userInfo._id, 1).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Payload<AiLimitInfo>>bindToLifecycle())
                .subscribe(payload -> {
                    if (payload.isOk()) {
                        AiLimitInfo info = payload.getPayload();
                        if (info == null || null == info.getAwardMsg())
                            return;
                        AiLimitInfo.AwardMsg awardMsg = info.getAwardMsg();
                        // The dialog shows only for a positive coin amount, passed to it as text;
                        // an error reply, a null payload or a missing award message shows nothing.
                        if (awardMsg.getCoin() > 0) {
                            GetNormalDialog fragment = new GetNormalDialog(getContext(), awardMsg.getCoin() + "");
                            fragment.showLoadding();
                        }
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                });
    }

    /**
     * 解锁后刷新头部状态栏风格
     */
    private void refreshHeadStatus() {
        // setStatusBarColor exists only from API 21, so older devices get just the toolbar color
        // change.
        if (Build.VERSION.SDK_INT >= 21) {
            if (isDay) {
                window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryRed));
            } else {
                window.setStatusBarColor(getResources().getColor(R.color._141822));
            }

        }
        // Unlocked colors: red in day mode, dark in night mode, the same choice initStatusBarState
        // makes for status 1000.
        if (isDay) {
            getToolbar().setBackgroundColor(getResources().getColor(R.color.colorPrimaryRed));
        } else {
            getToolbar().setBackgroundColor(getResources().getColor(R.color._141822));
        }
    }

    /**
     * 请求推送开关的接口
     */
    private void doRequestSwitch() {
        // Sends the already flipped value. Example: the field is 0, a click sets it to 1 and sends
        // 1; a reply that is not ok, or an error, sets it back to 0 and the icon never changed.
        SoguApi.getAnalystService().switchPushAll(mIsClosePush).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Result>bindToLifecycle())
                .subscribe(result -> {
                    if (result.isOk()) {
                        // On success the toast and the icon both follow the value that was sent.
                        if (mIsClosePush == 0) {
                            ToastUtil.show("开启推送");
                        } else if (mIsClosePush == 1) {
                            ToastUtil.show("关闭推送");
                        }
                        setSwitchState();
                    } else {
                        mIsClosePush = mIsClosePush == 0 ? 1 : 0;
                    }
                }, e -> {
                    mIsClosePush = mIsClosePush == 0 ? 1 : 0;
                });
    }

    /**
     * 设置开关状态
     */
    private void setSwitchState() {
        // Only 1 and 0 change the icon; any other value leaves the current image in place.
        if (mIsClosePush == 1) {
            img_switch.setImageResource(R.drawable.icon_push_close_2);
        } else if (mIsClosePush == 0) {
            img_switch.setImageResource(R.drawable.night_on);
        }
    }

    private void initLimitView(View view) {
        iv_top_scale = view.findViewById(R.id.iv_top_scale);
        iv_anim_left1 = view.findViewById(R.id.iv_anim_left1);
        ll_anim_right1 = view.findViewById(R.id.ll_anim_right1);
        iv_anim_right2 = view.findViewById(R.id.iv_anim_right2);
        iv_anim_left2 = view.findViewById(R.id.iv_anim_left2);
        researcher_limit = view.findViewById(R.id.researcher_limit);
        tv_ai_count = view.findViewById(R.id.tv_ai_count);
        tv_ai_time = view.findViewById(R.id.tv_ai_time);
        ai_scroll = view.findViewById(R.id.ai_scroll);
        ib_share = view.findViewById(R.id.ib_share);
        ai_scroll.setOnScrollChangeListener(new AIScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Upward scrolls are ignored; an equal old and new position still passes.
                if (oldScrollY > scrollY)
                    return;
                // Only the position of the current callback is checked, so a band fires only if a
                // callback lands between its start and end, and positions between the bands start
                // nothing.
                if (scrollY >= scroll1_start && scrollY <= scroll1_end) {
                    if (!isAni1)
                        setAnim1();
                } else if (scrollY >= scroll2_start && scrollY <= scroll2_end) {
                    if (!isAni2)
                        setAnim2();
                } else if (scrollY >= scroll3_start && scrollY <= scroll3_end) {
                    if (!isAni3)
                        setAnim3();
                }

            }
        });

        // Shares a download link built on the Consts host, with an image path in the root of
        // external storage.
        ib_share.setOnClickListener(v -> {
            String url = Consts.getMh5Host() + "?type=download";
            String imagePath = Environment.getExternalStorageDirectory() + "/kz_logo.png";
            new ShareManage(getBaseActivity(), "研报选股").showShareDialog("快涨APP：超短线炒股神器", "基于人工智能算法的股市真正利器，选股只要三步!", url, imagePath);
        });
    }

    /**
     * 检测分析师模块是否免费
     */
    private void checkAnalyseLimit() {
        // With no user or user id the limit check is skipped, so the panel and header stay as the
        // layout and the tab state set them.
        UserInfo userInfo = Store.getStore().getUserInfo(getBaseActivity());
        if (userInfo == null || userInfo._id == null)
            return;
        requestAnalyseLimit(userInfo._id);
    }

    /**
     * 请求分析师解锁信息
     */
    private void requestAnalyseLimit(String userId) {
        // Sends the user id with 2; a reply that is not ok is ignored and errors are only printed.
        SoguApi.getApiService().AiCheckLimit(userId, 2).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Payload<AiLimitInfo>>bindToLifecycle())
                .subscribe(payload -> {
                    if (payload.isOk()) {
                        AiLimitInfo info = payload.getPayload();
                        initLimits(info);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                });
    }

    private void initLimits(AiLimitInfo limitInfo) {
        // Colors are set first, for every reply including a null one.
        initStatusBarState(limitInfo);
        // Status 1001 hides search while keeping its space (INVISIBLE), hides sort and switch,
        // shows the locked panel, fills its text and fades in the top image.
        if (limitInfo != null && limitInfo.getStatus() == 1001) {
            iv_search.setVisibility(View.INVISIBLE);
            img_sort.setVisibility(View.GONE);
            img_switch.setVisibility(View.GONE);
            researcher_limit.setVisibility(View.VISIBLE);
            setData(limitInfo);
            setAnim();
        } else if (limitInfo != null && limitInfo.getStatus() == 1000) {
            if (iv_search != null) {
                iv_search.setVisibility(View.VISIBLE);
                setSelectedState(selectedPosition);
            }
            researcher_limit.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化头部的状态样式
     */
    private void initStatusBarState(AiLimitInfo limitInfo) {
        // In day mode the color depends on the status: 1001 gives dark, 1000 gives red and other
        // statuses leave it unchanged. Night mode is always dark, whatever the status.
        if (Build.VERSION.SDK_INT >= 21) {
            if (isDay) {
                if (limitInfo != null && limitInfo.getStatus() == 1001) {
                    window.setStatusBarColor(getResources().getColor(R.color._141822));
                } else if (limitInfo != null && limitInfo.getStatus() == 1000) {
                    window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryRed));
                }
            } else {
                window.setStatusBarColor(getResources().getColor(R.color._141822));
            }

        }
        if (isDay) {
            if (limitInfo != null && limitInfo.getStatus() == 1001) {
                getToolbar().setBackgroundColor(getResources().getColor(R.color._141822));
            } else if (limitInfo != null && limitInfo.getStatus() == 1000) {
                getToolbar().setBackgroundColor(getResources().getColor(R.color.colorPrimaryRed));
            }
        } else {
            getToolbar().setBackgroundColor(getResources().getColor(R.color._141822));
        }
    }

    private void setData(AiLimitInfo info) {
        // Puts the count into the member sentence and the time into a year-month-day pattern
        // through StringUtils.getSystemTime.
        tv_ai_count.setText("第" + (info.getCount()) + "位快涨解锁会员");
        tv_ai_time.setText("时间：" + StringUtils.getSystemTime(info.getTime(), "yyyy年MM月dd日"));
    }

    /**
     * Slides the left image in from the left: it starts shifted by minus its right edge and ends
     * at its current translation. Example: right edge 300px and translation 0 animate -300 to 0
     * over 1500ms.
     */
    private void setAnim3() {
        float fromAlpha = iv_anim_left2.getRight();
        float toAlpha = iv_anim_left2.getTranslationX();
        ObjectAnimator animator = ObjectAnimator.ofFloat(iv_anim_left2, "translationX", -fromAlpha, toAlpha);
        animator.setDuration(1500);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        isAni3 = true;
    }

    /**
     * Same as setAnim3 but starts at plus the right edge, so the image slides in from the right.
     */
    private void setAnim2() {
        float fromAlpha = iv_anim_right2.getRight();
        float toAlpha = iv_anim_right2.getTranslationX();
        ObjectAnimator animator = ObjectAnimator.ofFloat(iv_anim_right2, "translationX", fromAlpha, toAlpha);
        animator.setDuration(1500);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        isAni2 = true;
    }

    /**
     * Runs the left image and the right group together over 1500ms, one entering from each side,
     * as setAnim3 and setAnim2 do for one view each.
     */
    private void setAnim1() {
        AnimatorSet animatorSet = new AnimatorSet();
        float fromAlpha = iv_anim_left1.getRight();
        float toAlpha = iv_anim_left1.getTranslationX();

        float fromAlpha2 = ll_anim_right1.getRight();
        float toAlpha2 = ll_anim_right1.getTranslationX();

        ObjectAnimator animator = ObjectAnimator.ofFloat(iv_anim_left1, "translationX", -fromAlpha, toAlpha);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(ll_anim_right1, "translationX", fromAlpha2, toAlpha2);
        animatorSet.play(animator).with(animator2);
        animatorSet.setDuration(1500);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.start();
        isAni1 = true;
    }

    /**
     * Fades the top image from 0 to 1 over 1500ms; with a linear interpolator the evenly spaced
     * keyframes make a steady fade. Skipped if the view was not found.
     */
    private void setAnim() {
        if (iv_top_scale == null)
            return;
        ObjectAnimator animator = ObjectAnimator.ofFloat(iv_top_scale, "alpha", 0.0f, 0.2f, 0.4f, 0.6f, 0.8f, 1f);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(1500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
            }
        });
        animator.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page timing event used for the research screen duration.
        StatUtil.onPageEnd(getContext(), "researchClickDuration");
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        BaseFragment fragment;
        String tag;
        if (checkedId == com.skateboard.zxinglib.R.id.btn_left) {
            fragment = new AnalyseRankFragment();
            tag = "AnalyseFragment";
            mode = 1;
        } else {
            fragment = new MainHotFragment();
            tag = "MainHotFragment";
            mode = 0;
            StatUtil.onEvent(getContext(), "researchRecommendCount", "researchRecommendCount");
        }
        getChildFragmentManager().beginTransaction().replace(cn.cyvoza.stockalert.R.id.contentId,
                fragment, tag).commit();
    }
}
