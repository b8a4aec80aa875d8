/*
 * Shows a screen of function shortcuts in five four-column grids: the user's saved picks, plus the
 * base, kz, zn and strategy groups. Each grid is a FunctionConfigureAdapter over a list field. The
 * refresh methods clear and refill these lists in place. Built-in defaults come from parallel
 * static arrays, then getFuncList replaces them with server lists and fills in icons through
 * TAG_RES. A tap passes the item's jumpType to startIntent, which opens the matching screen,
 * checks login or membership for some items and reports a click key. Pay pages started with
 * REQUEST_PAY come back through onActivityResult.
 */
package cn.cyvoza.stockalert.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvoza.stockalert.Consts;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.AIFeaturedActivity;
import cn.cyvoza.stockalert.activity.BindMobileActivity;
import cn.cyvoza.stockalert.activity.EffectRankActivity;
import cn.cyvoza.stockalert.activity.FunctionConfigureActivity;
import cn.cyvoza.stockalert.activity.MainAnalystActivity;
import cn.cyvoza.stockalert.activity.MainTopNewsActivity;
import cn.cyvoza.stockalert.activity.NegativeNewsActivity;
import cn.cyvoza.stockalert.activity.NewLoginActivity;
import cn.cyvoza.stockalert.activity.NewStockActivity;
import cn.cyvoza.stockalert.activity.NewWebActivity;
import cn.cyvoza.stockalert.activity.SocialRespActivity;
import cn.cyvoza.stockalert.activity.StrategyChoiceDetailsActivity;
import cn.cyvoza.stockalert.activity.WebShareActivity;
import cn.cyvoza.stockalert.adapter.FunctionConfigureAdapter;
import cn.cyvoza.stockalert.bean.FuncListBean;
import cn.cyvoza.stockalert.bean.FunctionBean;
import cn.cyvoza.stockalert.bean.ShareInfo;
import cn.cyvoza.stockalert.crunchies.BangDanActivity;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.events.OffsetEvent;
import cn.cyvoza.stockalert.imitatepositions.AssetsActivity;
import cn.cyvoza.stockalert.imitatepositions.SimulatedTradingRankActivity;
import cn.cyvoza.stockalert.net.CommunityApi;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.planet.KzStarActivity;
import cn.cyvoza.stockalert.setting.TokenInfo;
import cn.cyvoza.stockalert.setting.UserInfo;
import cn.cyvoza.stockalert.util.ActivityUtil;
import cn.cyvoza.stockalert.util.DisplayUtils;
import cn.cyvoza.stockalert.view.AIScrollView;
import cn.cyvoza.stockalert.view.MyRecyclerView;

import com.framework.base.BaseFragment;
import com.framework.util.BusProvider;
import com.cyvoza.bean.AiLimitInfo;
import com.cyvoza.ui.UikitActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class FunctionListFragment extends BaseFragment {
    public static String TAG = FunctionListFragment.class.getSimpleName();

    @Override
    public int getContainerViewId() {
        // Layout inflated for this fragment. It must contain every view id looked up in findView,
        // because initData uses those views without null checks.
        return R.layout.config_functionlist;
    }

    /**
     * Factory with no arguments. The fragment reads no bundle, because all its data comes from the
     * static arrays, the Store and the server.
     */
    public static FunctionListFragment newInstance() {
        FunctionListFragment homeFragment = new FunctionListFragment();
        return homeFragment;
    }

    /**
     * One grid per section. rv_mine shows the user's saved picks, which refreshMine loads, and the
     * other four show the fixed groups.
     */
    private MyRecyclerView rv_mine;
    private MyRecyclerView rv_base;
    private MyRecyclerView rv_kz;
    private MyRecyclerView rv_zn;
    private MyRecyclerView rv_strategy;
    /**
     * Text in the top bar that initData turns into the edit button. setListener gives it a click
     * handler that opens the configure screen.
     */
    private TextView tv_finish;
    private ImageView img_back;
    private TextView tv_title;    
    private AIScrollView scrollView;
    /**
     * Holds the scrollY value recorded when the scroll view last sat exactly at its bottom, or 0
     * once it has moved away. The delayed touch check reads it to decide whether to post
     * OffsetEvent.
     */
    private int offecty=0;


    /**
     * Base group, kept as parallel arrays: index i of NAME_BASE, TAG_BASE and RES_BASE describes
     * one item. The three arrays must keep the same length and order, because refreshBase indexes
     * all three by NAME_BASE.length and the static block indexes by TAG_BASE.length.
     */
    public static final String[] NAME_BASE = {
            "研报选股",
            "快涨头条",
            "每日签到",
            "智能舆情",
            "媒体热度",
            "负面快报",
            "新股日历"};
    /**
     * Tags serve both as the jumpType values that startIntent switches on and as the keys of
     * TAG_RES.
     */
    public static final String[] TAG_BASE = {
            "jzxg",
            "kztt",
            "mrqd",
            "znyq",
            "mtrd",
            "fmkb",
            "xgrl"};
    public static final int[] RES_BASE = {
            R.drawable.ybxg,
            R.drawable.kztt,
            R.drawable.mrqd,
            R.drawable.znyq,
            R.drawable.mtrd,
            R.drawable.fmkb,
            R.drawable.xgrl};
    /**
     * Kz group, parallel in the same way. In startIntent each tag opens BangDanActivity with a
     * fixed index from 0 to 8 that is not its array position; for example kzrg, at position 7,
     * opens index 1.
     */
    public static final String[] NAME_KZ = {
            "六维同步",
            "机构调研",
            "资金流向",
            "游资关注",
            "高管增持",
            "筹码集中",
            "换手率",
            "快涨热股",
            "机构推荐"};
    public static final String[] TAG_KZ = {
            "lwtb",
            "jgdy",
            "zjlx",
            "yzgz",
            "ggzc",
            "cmjz",
            "hsl",
            "kzrg",
            "jgtj"};
    public static final int[] RES_KZ = {
            R.drawable.lwtb,
            R.drawable.jgdy,
            R.drawable.zjlx,
            R.drawable.yzgz,
            R.drawable.ggzc,
            R.drawable.cmjz,
            R.drawable.hsl,
            R.drawable.kzrg,
            R.drawable.jgtj};

    /**
     * Zn group. refreshZn always drops the item named NAME_ZN[0] afterwards, so with the defaults
     * only the second entry is shown.
     */
    public static final String[] NAME_ZN = {
            "社会责任指数",
            "AI盘前精选"};
    public static final String[] TAG_ZN = {
            "shzrzs",
            "aipqjx"};
    public static final int[] RES_ZN = {
            R.drawable.shzrzs,
            R.drawable.aipqjx};

    /**
     * Strategy group. startIntent routes every tag here to checkAuth, which maps it to a model and
     * a membership check.
     */
    public static final String[] NAME_STRATEGY = {
            "盘前智能选股",
            "斐波那契数列",
            "舆情每周精选",
            "尾盘冲高",
            "六维选股"};
    public static final String[] TAG_STRATEGY = {
            "pqznxg",
            "fbnqsl",
            "yqmzjx",
            "wpcg",
            "lwxg"};
    public static final int[] RES_STRATEGY = {
            R.drawable.pqznxg,
            R.drawable.fbnq,
            R.drawable.yqmzjx,
            R.drawable.wpcg,
            R.drawable.lwxg};

    /**
     * Maps every known jumpType to its drawable across all four groups and is filled once, when
     * the class loads. getFuncList uses it to give server items a local icon. If a tag appeared in
     * two groups, the drawable from the group put last would win.
     */
    public static HashMap<String, Integer> TAG_RES = new HashMap<>();
    static {
        for (int i = 0; i < TAG_BASE.length; i++) {
            TAG_RES.put(TAG_BASE[i], RES_BASE[i]);
        }
        for (int i = 0; i < TAG_KZ.length; i++) {
            TAG_RES.put(TAG_KZ[i], RES_KZ[i]);
        }
        for (int i = 0; i < TAG_ZN.length; i++) {
            TAG_RES.put(TAG_ZN[i], RES_ZN[i]);
        }
        for (int i = 0; i < TAG_STRATEGY.length; i++) {
            TAG_RES.put(TAG_STRATEGY[i], RES_STRATEGY[i]);
        }
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // Order matters. findView must bind the views before initData uses them, and initData
        // creates the adapters that setListener attaches click handlers to.
        findView(view);
        initData();
        setListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the saved picks each time the fragment resumes, so a list saved to the Store
        // under KEY_FUNCS while the user was away shows on return. This relies on initView having
        // already created adapterMine.
        refreshMine();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results of pages launched with REQUEST_PAY are handled, as checkAuth does on its
        // non-member path. Any other request code does nothing, and so does a result without a
        // non-empty type extra.
        if (requestCode == REQUEST_PAY){
            if(data!= null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    String type_pay = bundle.getString("type");
                    if (!TextUtils.isEmpty(type_pay)) {
                        // paytt[0] is the model query value and paytt[1] is the page title. An
                        // unmatched type yields two empty strings, so the URL still opens, with an
                        // empty model.
                        String[] paytt = getTypePay(type_pay);
                        // A user who is not logged in at this point is sent to login instead of
                        // the VIP model page, whose URL needs the user id.
                        if (Store.getStore().checkLogin(getActivity())){
                            NewWebActivity.invoke(getActivity(),
                                    Consts.getVIPHost()
                                    +"vipModel?model="+paytt[0]+"&deviceType=andriod&userId="
                                    +Store.getStore().getUserInfo(getActivity()).get_id(),
                                    paytt[1],type_pay);
                        } else {
                            NewLoginActivity.start(getActivity());
                        }
                    }
                }
            }
        }
    }

    /**
     * Translates a pay type into a two-element array {model, title}; for example "fibe" returns
     * "fibonacci" as the model. Types that are not listed leave both entries as empty strings
     * rather than null. The caller passes only non-empty types, since a switch on a null String
     * throws.
     */
    private String[] getTypePay(String type){
        String type_pay = "";
        String title = "";
        String[] strings = new String[2];
        switch (type) {
            case "ai":
                type_pay = "ai";
                title = "盘前智能选股";
                break;
            case "fibe":
                type_pay = "fibonacci";
                title = "斐波那契数列";
                break;
            case "boshi":
                type_pay = "week";
                title = "舆情每周精选";
                break;
            case "close":
                type_pay = "end";
                title = "尾盘冲高";
                break;
            case "dimen":
                type_pay = "six";
                title = "六维选股";
                break;
            case "jdxg":
                type_pay = "jdxg";
                title = "阶段新高";
                break;
            case "sdht":
                type_pay = "sdht";
                title = "深跌回弹";
                break;
        }
        Log.e("TAG","  getTypePay  type_pay =="+type_pay+"   title =="+title);
        strings[0] = type_pay;
        strings[1] = title;
        return strings;
    }

    private void findView(View view){
        rv_mine = view.findViewById(R.id.rv_mine);
        rv_base = view.findViewById(R.id.rv_base);
        rv_kz = view.findViewById(R.id.rv_kz);
        rv_zn = view.findViewById(R.id.rv_zn);
        rv_strategy = view.findViewById(R.id.rv_strategy);
        tv_finish = view.findViewById(R.id.tv_finish);
        // tv_title is looked up with an id from another module's R class rather than this app's.
        tv_title = view.findViewById(com.skateboard.zxinglib.R.id.tv_title);
        img_back = view.findViewById(R.id.img_back);
        scrollView = view.findViewById(R.id.scrollView);
    }

    private void initData(){
        // The top bar is reused as an edit bar: the back icon is hidden and tv_finish becomes the
        // edit button handled in setListener.
        tv_finish.setVisibility(View.VISIBLE);
        img_back.setVisibility(View.GONE);
        tv_finish.setText("编辑");
        tv_title.setText("全部功能");

        // The mine grid starts empty here, and refreshMine fills it from the Store on resume. The
        // third argument, 2, is passed to every adapter on this screen.
        adapterMine = new FunctionConfigureAdapter(getActivity(),listMine,2);
        rv_mine.setAdapter(adapterMine);
        rv_mine.setLayoutManager(new GridLayoutManager(getActivity(), 4,GridLayoutManager.VERTICAL,false));
        // Adds 10dp below every item except the one at the last adapter position. For 7 items,
        // positions 0 to 5 get the gap and position 6 gets none. The test is keyed to the last
        // item, not the last row, so positions 4 and 5 in the final row still get the gap.
        rv_mine.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // getViewLayoutPosition is the item's position from the last layout pass, and it
                // is compared with the adapter's current count.
                if(((RecyclerView.LayoutParams)view.getLayoutParams()).getViewLayoutPosition()!=adapterMine.getItemCount()-1){
                    //每一项的下间距
                    outRect.set(0, 0, 0, DisplayUtils.dip2px(10));
                }
            }
        });

        // Same grid setup as the mine section. Each grid repeats the decoration so that it
        // compares against its own adapter's count.
        adapterBase = new FunctionConfigureAdapter(getActivity(),listBase,2);
        rv_base.setAdapter(adapterBase);
        rv_base.setLayoutManager(new GridLayoutManager(getActivity(), 4,GridLayoutManager.VERTICAL,false));
        rv_base.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                if(((RecyclerView.LayoutParams)view.getLayoutParams()).getViewLayoutPosition()!=adapterBase.getItemCount()-1){
                    //每一项的下间距
                    outRect.set(0, 0, 0, DisplayUtils.dip2px(10));
                }
            }
        });
        // Defaults appear right away, before the server list arrives. The adapter must exist
        // first, because refreshBase notifies it.
        refreshBase(null);

        adapterKz = new FunctionConfigureAdapter(getActivity(),listKz,2);
        rv_kz.setAdapter(adapterKz);
        rv_kz.setLayoutManager(new GridLayoutManager(getActivity(), 4,GridLayoutManager.VERTICAL,false));
        rv_kz.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                if(((RecyclerView.LayoutParams)view.getLayoutParams()).getViewLayoutPosition()!=adapterKz.getItemCount()-1){
                    //每一项的下间距
                    outRect.set(0, 0, 0, DisplayUtils.dip2px(10));
                }
            }
        });
        refreshKz(null);

        adapterZn = new FunctionConfigureAdapter(getActivity(),listZn,2);
        rv_zn.setAdapter(adapterZn);
        rv_zn.setLayoutManager(new GridLayoutManager(getActivity(), 4,GridLayoutManager.VERTICAL,false));
        rv_zn.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                if(((RecyclerView.LayoutParams)view.getLayoutParams()).getViewLayoutPosition()!=adapterZn.getItemCount()-1){
                    //每一项的下间距
                    outRect.set(0, 0, 0, DisplayUtils.dip2px(10));
                }
            }
        });
        refreshZn(null);

        adapterStrategy = new FunctionConfigureAdapter(getActivity(),listStrategy,2);
        rv_strategy.setAdapter(adapterStrategy);
        rv_strategy.setLayoutManager(new GridLayoutManager(getActivity(), 4,GridLayoutManager.VERTICAL,false));
        rv_strategy.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                if(((RecyclerView.LayoutParams)view.getLayoutParams()).getViewLayoutPosition()!=adapterStrategy.getItemCount()-1){
                    //每一项的下间距
                    outRect.set(0, 0, 0, DisplayUtils.dip2px(10));
                }
            }
        });
        // Records the scroll position whenever the content is scrolled exactly to the bottom.
        // differentY is the last child's bottom minus the visible bottom: with a bottom of 2000, a
        // height of 800 and a scrollY of 1200 it is 0, so offecty becomes 1200.
        scrollView.setOnScrollChangeListener (new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                AIScrollView view = (AIScrollView) v;
                int differentY = view.getChildAt(view.getChildCount() - 1).getBottom()
                        - (view.getHeight() + view.getScrollY());
                if (differentY == 0) {
                    offecty = scrollY;
                }
                // At the bottom offecty has just been set to scrollY, so this line only clears it
                // when the view moves away from the recorded bottom, for example to a scrollY of
                // 1100.
                if(scrollY!=offecty){
                    offecty = 0;
                }

            }
        });

        // While the user drags at the bottom, this schedules a check one second later. That check
        // posts OffsetEvent(0) on the bus if offecty is still non-zero, meaning the view stayed at
        // its bottom position. Each ACTION_MOVE at the bottom schedules its own check.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if(event.getAction() == MotionEvent.ACTION_MOVE) {
                    final AIScrollView scrollView1 = (AIScrollView)v;
                    // This bottom test uses the first child's measured height, while the scroll
                    // listener uses the last child's bottom.
                    if(scrollView1.getChildAt(0).getMeasuredHeight() <= scrollView1.getHeight() + scrollView1.getScrollY()) {

                        // A Handler created with no arguments uses the current thread's looper,
                        // which for touch events is the main thread.
                        new Handler().postDelayed(new Runnable(){
                            public void run() {
                                // Content too short to scroll stays at scrollY 0, so offecty stays
                                // 0 even at the bottom and no event is posted.
                                if(offecty!=0){
                                    BusProvider.getInstance().post(new OffsetEvent(0));
                                }
                            }
                        }, 1000);
                    }
                }

                // Returning false leaves the touch to the scroll view, so scrolling works as
                // usual.
                return false;
            }
        });
        // Strategy defaults are filled last, after the scroll listeners are set. The server
        // request then replaces only the sections that come back non-empty.
        refreshStrategy(null);
        getFuncList();
    }

    private void setListener(){
        // Editing needs a logged-in user. Without user info, the tap goes to login instead of
        // FunctionConfigureActivity.
        tv_finish.setOnClickListener(v -> {

            if (Store.getStore().getUserInfo(getActivity()) == null) {
                NewLoginActivity.start(getActivity());
                return;
            }
            startActivity(new Intent(getActivity() , FunctionConfigureActivity.class));
        });
        // Each grid checks the clicked position against its own list before reading it, so an
        // out-of-range position such as -1 is ignored instead of throwing.
        adapterMine.setOnItemClickListener(position -> {

            if (position < 0 || position >= listMine.size())
                return;
            FunctionBean bean = listMine.get(position);
            startIntent(getActivity(),bean.getJumpType());
        });
        adapterBase.setOnItemClickListener(position -> {
            if (position < 0 || position >= listBase.size())
                return;
            startIntent(getActivity(),listBase.get(position).getJumpType());
        });
        adapterKz.setOnItemClickListener(position -> {
            if (position < 0 || position >= listKz.size())
                return;
            startIntent(getActivity(),listKz.get(position).getJumpType());
        });
        adapterZn.setOnItemClickListener(position -> {
            if (position < 0 || position >= listZn.size())
                return;
            startIntent(getActivity(),listZn.get(position).getJumpType());
        });
        adapterStrategy.setOnItemClickListener(position -> {
            if (position < 0 || position >= listStrategy.size())
                return;
            startIntent(getActivity(),listStrategy.get(position).getJumpType());
        });
    }

    /**
     * Created in initData, each over the list field of the same section.
     */
    FunctionConfigureAdapter adapterMine;
    FunctionConfigureAdapter adapterBase;
    FunctionConfigureAdapter adapterKz;
    FunctionConfigureAdapter adapterZn;
    FunctionConfigureAdapter adapterStrategy;



    /**
     * Filled in place by the refresh methods, which then notify the matching adapter.
     */
    List<FunctionBean> listMine = new ArrayList<>();
    List<FunctionBean> listBase = new ArrayList<>();
    List<FunctionBean> listKz = new ArrayList<>();
    List<FunctionBean> listZn = new ArrayList<>();
    List<FunctionBean> listStrategy = new ArrayList<>();

    /**
     * Request code shared by the launch in checkAuth and the check in onActivityResult.
     */
    public static int REQUEST_PAY = 1000;

    /**
     * Fetches the four server-side groups. first, second, third and fourth fill base, kz, zn and
     * strategy, in that order. Results are handled on the main thread, and the subscription is
     * tied to the fragment lifecycle. On error the stack trace is printed and the current lists
     * stay.
     */
    private void getFuncList() {
        CommunityApi.Companion.getService(getActivity())
                .funcListV4()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(resp -> {
                    // A missing payload, or a null or empty group, leaves that section as it was,
                    // so the defaults survive a partial response.
                    if(resp!=null&&resp.getPayload()!=null){

                        if((((Payload<FuncListBean>) resp).getPayload()).getFirst()!=null&&!(((Payload<FuncListBean>) resp).getPayload()).getFirst().isEmpty()){
                            // This local listBase holds the server list and shadows the field of
                            // the same name, which refreshBase fills.
                            List<FunctionBean> listBase = ((Payload<FuncListBean>) resp).getPayload().getFirst();
                            for (int i = 0; i < listBase.size(); i++) {
                                // Only items whose jumpType has a local drawable get a new resId.
                                // Other items keep whatever the response gave them.
                                if (listBase.get(i).getJumpType()!=null && TAG_RES.get(listBase.get(i).getJumpType()) != null)
                                    listBase.get(i).setResId(TAG_RES.get(listBase.get(i).getJumpType()));
                            }
                            // The base, kz and strategy groups are cached in the Store, while the
                            // zn group is only shown and never saved.
                            Store.getStore().saveListFunc(Store.KEY_FUNCS_BASE,listBase);
                            refreshBase(listBase);
                        }

                        if(((Payload<FuncListBean>) resp).getPayload().getSecond()!=null&&!(((Payload<FuncListBean>) resp).getPayload()).getSecond().isEmpty()){
                            List<FunctionBean> listKZ = ((Payload<FuncListBean>) resp).getPayload().getSecond();
                            for (int i = 0; i < listKZ.size(); i++) {
                                if (listKZ.get(i).getJumpType()!=null && TAG_RES.get(listKZ.get(i).getJumpType()) != null)
                                    listKZ.get(i).setResId(TAG_RES.get(listKZ.get(i).getJumpType()));
                            }
                            Store.getStore().saveListFunc(Store.KEY_FUNCS_KZ,listKZ);
                            refreshKz(listKZ);
                        }

                        if(((Payload<FuncListBean>) resp).getPayload().getThird()!=null&&!(((Payload<FuncListBean>) resp).getPayload()).getThird().isEmpty()){
                            List<FunctionBean> list = ((Payload<FuncListBean>) resp).getPayload().getThird();
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).getJumpType()!=null && TAG_RES.get(list.get(i).getJumpType()) != null)
                                    list.get(i).setResId(TAG_RES.get(list.get(i).getJumpType()));
                            }
                            // refreshZn also drops the item named NAME_ZN[0] from this server
                            // list.
                            refreshZn(list);
                        }

                        if(((Payload<FuncListBean>) resp).getPayload().getFourth()!=null&&!(((Payload<FuncListBean>) resp).getPayload()).getFourth().isEmpty()){
                            List<FunctionBean> listSTRATEGY = ((Payload<FuncListBean>) resp).getPayload().getFourth();
                            for (int i = 0; i < listSTRATEGY.size(); i++) {
                                if (listSTRATEGY.get(i).getJumpType()!=null && TAG_RES.get(listSTRATEGY.get(i).getJumpType()) != null)
                                    listSTRATEGY.get(i).setResId(TAG_RES.get(listSTRATEGY.get(i).getJumpType()));
                            }
                            Store.getStore().saveListFunc(Store.KEY_FUNCS_STRATEGY,listSTRATEGY);
                            refreshStrategy(listSTRATEGY);
                        }
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * Opens the screen for a jumpType and, for the tags that set clickKey, reports the tap
     * afterwards. A null tag returns at once, and a tag with no case opens nothing and reports
     * nothing. Some tags check login or membership first, so the screen that opens may be login or
     * a pay page.
     */
    public void startIntent(Activity activity,String jumpType){
        if (jumpType==null)
            return;
        String clickKey = null;
        Intent intent = new Intent();
        switch (jumpType){
            // The click key is set whether or not the user was logged in, so a tap that ends at
            // the login screen is still reported.
            case "jzxg": {//研报选股

                if(!Store.getStore().checkLogin(activity)){
                    intent.setClass(activity, NewLoginActivity.class);
                    activity.startActivity(intent);
                }else{
                    checkLimitsyb(activity);
                }
                clickKey = "valueChoose";
            }
            break;
            case "kztt":    //快涨头条
                MainTopNewsActivity.start(activity);
                clickKey = "title";
                break;
            case "mrqd": {//每日签到

                // Sign-in flow. With no user, the tap goes to login. A user with a userCode gets
                // the task web page with the current token. Otherwise the user is sent to bind a
                // mobile number, with the variant chosen by whether getWxInfo or getQqInfo is
                // non-null. If both are null nothing opens, but the click is still reported.
                UserInfo userInfo = Store.getStore().getUserInfo(activity);//获取用户信息
                if (userInfo == null) {
                    NewLoginActivity.start(activity);
                } else {
                    String userCode = userInfo.getUserCode();
                    if (!TextUtils.isEmpty(userCode)) {//userCode不为空 (验证手机号)
                        NewWebActivity.invoke(activity, Consts.getMh5Host() + "mentu/#/task?" +
                                "token=" + TokenInfo.getInstance().get()
                                + "&channel=home&" + "userId=" + userInfo._id,
                                "每日签到");
                    } else {//验证手机号
                        if (userInfo.getWxInfo()!= null){//微信
                            BindMobileActivity.invoke(activity,18,userInfo.getUnionid(),"");
                        } else if (userInfo.getQqInfo()!= null){//QQ
                            BindMobileActivity.invoke(activity,15,"",userInfo.getOpenidQQ());
                        }
                    }
                }
                clickKey = "sign";

            }
            break;
            case "znyq":    //智能舆情
                UikitActivity.Companion.start(activity);
                clickKey = "intelligent";
                break;

            case "mtrd":    //媒体热度
                EffectRankActivity.start(activity);
                clickKey = "effect";
                break;
            case "fmkb": {//负面快报

                NegativeNewsActivity.start(activity);
                clickKey = "negativeInfo";
                break;
            }
            case "xgrl"://新股日历

                NewStockActivity.start(activity);
                clickKey = "newStock";
                break;
            // Each kz tag opens BangDanActivity with a fixed index. Only kzrg sets a click key, so
            // taps on the others are not reported.
            case "lwtb"://六维同步
                BangDanActivity.invoke(activity, 0);
                break;
            case "kzrg"://快涨热股
                BangDanActivity.invoke(activity, 1);
                clickKey = "hotStock";
                break;
            case "jgdy"://机构调研
                BangDanActivity.invoke(activity, 2);
                break;
            case "jgtj"://机构推荐

                BangDanActivity.invoke(activity, 3);
                break;
            case "zjlx"://资金流向
                BangDanActivity.invoke(activity, 4);
                break;
            case "yzgz"://游资关注
                BangDanActivity.invoke(activity, 5);
                break;
            case "ggzc"://高管增持

                BangDanActivity.invoke(activity, 6);
                break;
            case "cmjz"://筹码集中

                BangDanActivity.invoke(activity, 7);
                break;
            case "hsl"://换手率
                BangDanActivity.invoke(activity, 8);
                break;


            // No tag from here on sets a click key, so none of them is reported.
            case "shzrzs"://社会责任指数
                activity.startActivity(new Intent(activity, SocialRespActivity.class));
                break;
            // These tags fall through to checkAuth, which sorts them by tag into model pages.
            case "pqznxg"://盘前智能选股

            case "fbnqsl"://斐波那契数列

            case "yqmzjx"://每周精选

            case "wpcg"://尾盘冲高

            case "lwxg"://六维选股

            case "dbfl"://底部放量

            case "dyzxg"://多因子

            case "jdxg"://阶段新高
            case "sdht"://深跌回弹
                checkAuth(activity,jumpType);
                break;
            // Login comes first; after that, checkLimits chooses between the pay page and the
            // featured screen.
            case "aipqjx"://AI盘前精选
                if(Store.getStore().checkLogin(activity))
                    checkLimits(activity);//AI盘前精选
                else
                    NewLoginActivity.start(activity);
                break;
            // The tags below, like dbfl and dyzxg above, are not in the static arrays. They can
            // only arrive in lists loaded from the server or the Store.
            case "mnjy":

                if(Store.getStore().checkLogin(activity))
                    AssetsActivity.start(activity);//模拟交易
                else
                    NewLoginActivity.start(activity);
                break;
            case "fyb":
                SimulatedTradingRankActivity.start(activity);
                break;
            case "kzxq":
                KzStarActivity.Companion.invoke(activity,0);
                break;
            case "bzzx":
                // Builds the share data for the guide web page, with the image left null.
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.title = "功能指引";
                shareInfo.shareTitle = "【快涨】搜股神功简介";
                shareInfo.summary = "快涨特色功能一站式介绍，媒体热度战法，短线精灵，中线持股，总有一款适合你";
                shareInfo.url = Consts.getGuideUrl();//功能指引
                shareInfo.image = null;
                WebShareActivity.startSharePage(activity,shareInfo);
                break;
            case "kcb":
                // Opens a fixed page on the VIP host, with no user id or token in the URL.
                NewWebActivity.invoke(activity, Consts.getVIPHost()+"newCotrun", "科创板");
                break;
        }
        // Reports the tap in the background. The result is ignored and errors are only printed.
        if (!TextUtils.isEmpty(clickKey)){
            SoguApi.getApiService().getHomeClickEvent(clickKey)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .compose(this.bindToLifecycle())
                    .subscribe(result -> {

                    }, Throwable::printStackTrace);
        }
    }

    /**
     * Requires login and, for most models, membership before a strategy tag opens its page. The
     * tag maps to an index from 0 to 8, and the index maps to the model, title, type name, event
     * name and share text. Indexes 5 and 6 open the VIP model page at once without asking the
     * server. The rest ask isMember, then open either the model page or, for non-members, the
     * event page with REQUEST_PAY.
     */
    private void checkAuth(Activity activity,String jumpType){

        UserInfo userInfo = Store.getStore().getUserInfo(activity);
        if (userInfo == null) {
            NewLoginActivity.start(activity);
        } else {
            // index stays -1 for an unknown tag, and the default branch of the second switch turns
            // that into a silent return.
            int index = -1;
            switch (jumpType) {
                case "pqznxg"://盘前智能选股
                    index = 0;
                    break;
                case "fbnqsl"://斐波那契数列
                    index = 1;
                    break;
                case "yqmzjx"://每周精选
                    index = 2;
                    break;
                case "wpcg"://尾盘冲高
                    index = 3;
                    break;
                case "lwxg"://六维选股
                    index = 4;
                    break;
                case "dbfl"://底部放量
                    index = 5;
                    break;
                case "dyzxg"://多因子
                    index = 6;
                    break;
                case "jdxg"://阶段新高
                    index = 7;
                    break;
                case "sdht"://深跌回弹
                    index = 8;
                    break;
                default:
                    break;
            }
            String model = "";
            String title = "";
            String typeName = "";
            String eventName = "";
            String shareContent = "";
            switch (index) {
                case 0://盘前智能选股
                    model = "ai";
                    title = "盘前智能选股";
                    // Type names come from StrategyChoiceDetailsActivity.TYPES by a fixed slot
                    // that does not follow the index: pqznxg uses slot 0, wpcg slot 1, fbnqsl slot
                    // 2, and so on up to sdht at slot 10. TYPES therefore needs at least 11
                    // entries, or the sdht case throws an index exception.
                    typeName = StrategyChoiceDetailsActivity.TYPES[0];
                    eventName = "intellect";
                    shareContent = "通过大数据舆情分析，挖掘次日市场热点股票";
                    break;
                case 1://斐波那契数列
                    model = "fibonacci";
                    title = "斐波那契数列";
                    typeName = StrategyChoiceDetailsActivity.TYPES[2];
                    eventName = "fibonacci";
                    shareContent = "寻找股票的黄金比例";
                    break;
                case 2://每周精选
                    model = "week";
                    title = "舆情每周精选";
                    typeName = StrategyChoiceDetailsActivity.TYPES[3];
                    eventName = "publicSentiment";
                    shareContent = "独家舆情热点指标，挖掘最热个股";
                    break;
                case 3://尾盘冲高
                    model = "end";
                    title = "尾盘冲高";
                    typeName = StrategyChoiceDetailsActivity.TYPES[1];
                    eventName = "rush";
                    shareContent = "尾盘冲高，跟踪主力行为，紧抓资金流向个股";
                    break;
                case 4://六维选股
                    model = "six";
                    title = "六维选股";
                    typeName = StrategyChoiceDetailsActivity.TYPES[4];
                    eventName = "sixDimension";
                    shareContent = "挖掘市场中线短线资金面舆情面同步的个股，短线爆发力惊人！";
                    break;
                case 5://底部放量
                    model = "bottomVol";
                    title = "底部放量";
                    typeName = StrategyChoiceDetailsActivity.TYPES[5];
                    eventName = "bottomVol";
                    shareContent = "紧盯股票底部异动，获取股票拉升机遇！";
                    // Returns right after opening the page, so the membership request below is
                    // skipped for this model.
                    NewWebActivity.invoke(activity, Consts.getVIPHost()+"vipModel?model="
                            +model+"&deviceType=andriod&userId="
                            +userInfo.get_id(), title,typeName,true,shareContent);
                    return;
                case 6://多因子
                    model = "manyfactor";
                    title = "多因子选股";
                    typeName = StrategyChoiceDetailsActivity.TYPES[6];
                    eventName = "manyfactor";
                    shareContent = "多因子模型，帮助用户获取长期有效的收益";
                    NewWebActivity.invoke(activity, Consts.getVIPHost()+"vipModel?model="
                            +model+"&deviceType=andriod&userId="
                            +userInfo.get_id(), title,typeName,true,shareContent);
                    return;
                case 7://阶段新高
                    model = "newhigh";
                    title = "阶段新高";
                    typeName = StrategyChoiceDetailsActivity.TYPES[9];
                    eventName = "newhigh";
                    shareContent = "抓取股票平台突破机会，获取追加收益机会";
                    break;
                case 8://深跌回弹
                    model = "deepdownback";
                    title = "深跌回弹";
                    typeName = StrategyChoiceDetailsActivity.TYPES[10];
                    eventName = "deepdownback";
                    shareContent = "大跌之后必有回弹，寻找股票韧带阈值点";
                    break;
                default:
                    return;
            }
            // The request body is {"type": typeName, "userId": id}. A JSONException is only
            // printed, and the request is still sent with whatever was put.
            JSONObject object = new JSONObject();
            try {
                object.put("type", typeName);
                object.put("userId", userInfo._id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // These effectively final copies are needed because the lambda below cannot capture
            // locals that the switch reassigned.
            String finalModel = model;
            String finalTitle = title;
            String finalTypeName = typeName;
            String finalShareContent = shareContent;
            String finalEventName = eventName;
            CommunityApi.Companion.getService(null).isMember(RequestBody.create(MediaType.parse("application/json"),
                    object.toString()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(this.bindToLifecycle())
                    .subscribe(resp -> {
                        // Code 200 opens the model page. Any other code opens the event page with
                        // startActivityForResult on the activity and REQUEST_PAY, and the type
                        // name is also passed as the type extra.
                        if (resp.getCode() == 200) {
                            NewWebActivity.invoke(activity,
                                    Consts.getVIPHost()+"vipModel?model="
                                            +finalModel+"&deviceType=andriod&userId="
                                            +userInfo.get_id(),
                                    finalTitle,finalTypeName,true,finalShareContent);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("type",finalTypeName);
                            Intent intent = new Intent(activity, NewWebActivity.class);
                            // Unlike the model page URL, which carries only the user id, this URL
                            // uses the event name as its path and carries the token.
                            intent.putExtra("url", Consts.getVIPHost()
                                    + finalEventName + "?userID=" + userInfo._id + "&token="
                                    + TokenInfo.getInstance().get() + "&deviceType=android");
                            intent.putExtra("title", finalTitle);
                            intent.putExtra("isShowShare",true);
                            intent.putExtra("shareContent", finalShareContent);
                            intent.putExtras(bundle);
                            activity.startActivityForResult(intent,REQUEST_PAY);
                        }
                    }, Throwable::printStackTrace);
        }
    }

    /**
     * Loads the saved picks from the Store. A null or empty list returns early and leaves the grid
     * as it was, rather than clearing it.
     */
    private void refreshMine(){
        List<FunctionBean> list = Store.getStore().getListFunc(Store.KEY_FUNCS);
        if (list == null || list.isEmpty())
            return;
        listMine.clear();
        listMine.addAll(list);
        adapterMine.notifyDataSetChanged();
    }

    /**
     * Refills the base list. A null argument means the built-in defaults from the parallel arrays,
     * and any other list is copied in as given. The adapter is notified only when
     * ActivityUtil.isActive reports the host activity as active; otherwise the list changes but
     * the grid is not told.
     */
    private void refreshBase(List<FunctionBean> listall){
        listBase.clear();
        if (listall == null) {
            for (int i = 0; i < NAME_BASE.length; i++) {
                FunctionBean bean = new FunctionBean();
                bean.setName(NAME_BASE[i]);
                bean.setResId(RES_BASE[i]);
                bean.setJumpType(TAG_BASE[i]);
                listBase.add(bean);
            }
        } else {
            listBase.addAll(listall);
        }
        if (ActivityUtil.isActive(getActivity())) {
            adapterBase.notifyDataSetChanged();
        }
    }
    /**
     * Same rule as refreshBase, applied to the kz group.
     */
    private void refreshKz(List<FunctionBean> listall){
        listKz.clear();
        if (listall == null) {
            for (int i = 0; i < NAME_KZ.length; i++) {
                FunctionBean bean = new FunctionBean();
                bean.setName(NAME_KZ[i]);
                bean.setResId(RES_KZ[i]);
                bean.setJumpType(TAG_KZ[i]);
                listKz.add(bean);
            }
        } else {
            listKz.addAll(listall);
        }
        if (ActivityUtil.isActive(getActivity())) {
            adapterKz.notifyDataSetChanged();
        }
    }
    /**
     * Same rule for the zn group, after which every item whose name equals NAME_ZN[0] is removed,
     * whether it came from the defaults or the server.
     */
    private void refreshZn(List<FunctionBean> listall){
        listZn.clear();
        if (listall == null) {
            for (int i = 0; i < NAME_ZN.length; i++) {
                FunctionBean bean = new FunctionBean();
                bean.setName(NAME_ZN[i]);
                bean.setResId(RES_ZN[i]);
                bean.setJumpType(TAG_ZN[i]);
                listZn.add(bean);
            }
        } else {
            listZn.clear();
            listZn.addAll(listall);
        }

        for (int i = 0; i < listZn.size(); i++) {
            String name = listZn.get(i).getName();
            if (NAME_ZN[0].equals(name)){
                // Stepping i back after a removal rechecks the element that slid into this slot.
                // For [A, B] with A matching, i goes from 0 to -1 to 0, B is checked, and the
                // result is [B].
                listZn.remove(i);
                i--;
            }
        }

        if (ActivityUtil.isActive(getActivity())) {
            adapterZn.notifyDataSetChanged();
        }
    }
    /**
     * Same rule as refreshBase, applied to the strategy group.
     */
    private void refreshStrategy(List<FunctionBean> listall){
        listStrategy.clear();
        if (listall == null) {
            for (int i = 0; i < NAME_STRATEGY.length; i++) {
                FunctionBean bean = new FunctionBean();
                bean.setName(NAME_STRATEGY[i]);
                bean.setResId(RES_STRATEGY[i]);
                bean.setJumpType(TAG_STRATEGY[i]);
                listStrategy.add(bean);
            }
        } else {
            listStrategy.addAll(listall);
        }
        if (ActivityUtil.isActive(getActivity())) {
            adapterStrategy.notifyDataSetChanged();
        }
    }

    //调用支付接口   判断是否会员
    private void checkLimits(Context context){
        // Calls AiCheckLimit with 1 for the AI pick. Status 1001 opens the payAi web page with the
        // token, and status 1000 opens AIFeaturedActivity. Any other status, or a response that is
        // not ok, does nothing. A missing cached user is sent to login before any request.
        UserInfo cacheUser = Store.getStore().getUserInfo(context);
        if (cacheUser == null) {
            NewLoginActivity.start(context);
            return;
        }
        SoguApi.getApiService().AiCheckLimit(cacheUser._id,1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(resp -> {
                    if (resp.isOk()) {
                        AiLimitInfo model = resp.getPayload();
                        if (model!=null && model.getStatus() == 1001) {
                            // The token is read from TokenInfo when the response arrives, not when
                            // the tap happened.
                            NewWebActivity.invoke(context, Consts.getVIPHost()
                                    + "payAi?userID=" + cacheUser._id + "&token="
                                    + TokenInfo.getInstance().get() + "&deviceType=android","");
                        } else if (model.getStatus() == 1000) {
                            AIFeaturedActivity.invoke(context);
                        }
                    }
                }, Throwable::printStackTrace);
    }

    //研报精选 判断是否会员
    private void checkLimitsyb(Context context){
        // Same check as checkLimits but with 2 instead of 1. Status 1001 opens the payYb web page
        // and status 1000 opens MainAnalystActivity.
        UserInfo cacheUser = Store.getStore().getUserInfo(context);
        if (cacheUser == null) {
            NewLoginActivity.start(context);
            return;
        }
        SoguApi.getApiService().AiCheckLimit(cacheUser._id,2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(resp -> {
                    if (resp.isOk()) {
                        AiLimitInfo model = resp.getPayload();
                        if (model!=null && model.getStatus() == 1001) {
                            NewWebActivity.invoke(context, Consts.getVIPHost()
                                    + "payYb?userID=" + cacheUser._id + "&token="
                                    + TokenInfo.getInstance().get() + "&deviceType=android","");
                        } else if (model.getStatus() == 1000) {
                            MainAnalystActivity.start(context);
                        }
                    }
                }, Throwable::printStackTrace);
    }
}
