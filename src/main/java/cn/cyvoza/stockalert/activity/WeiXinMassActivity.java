/*
 * Walks the user through sharing an invitation in WeChat groups in three stages, all on one
 * screen, by showing and hiding the layout for each stage. The labels of tv_save_photo and
 * tv_next1 hold the state of the flow, because their click handlers branch on the current label
 * text. Stage one saves the poster image. Stage two lists the canned texts in contents and unlocks
 * tv_next2 once one is copied. Stage three plays a six-frame tutorial through chained delayed
 * Handler messages, then launches WeChat. The listeners, the adapter and the Handler all write to
 * the same view fields, so initView must run before any of them fire.
 */
package cn.cyvoza.stockalert.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyvoza.stockalert.Consts;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.util.ImageUtil;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信群发
 */
public class WeiXinMassActivity extends AbsActivity {
    /**
     * Built in initView from the mobile H5 host, a fixed path and the invitation code.
     */
    private String url;
    private TextView tv_save_photo, tv_next1, tv_next2;
    private ImageView tv_step_top;
    private ImageView img_hqxl, iv_step3;
    /**
     * Share texts shown one per row in stage two; the array length sets the row count, and the row
     * index picks which text is copied.
     */
    private String[] contents = {"熊市即将过去，牛市还会远吗？给大家安利一个APP，免费看股市行情就能赚星力！",
            "看股票行情新闻还能赚星力？只有快涨APP可以，只要正常看行情就可以赚星力，一举两得股民的福音！",
            "炒股软件这个很火！只推荐给老铁你，看股市资讯也能获得超多星力，据说现在都在玩！",
            "号外号外！快扫码使用快涨APP，一边赚星力一边等牛市，股市行情全在里面，这次的牛市我们不会再错过了！"};

    /**
     * Invitation code from the launching intent's "userCode" extra; initView never leaves it null.
     */
    private String userCode;
    private LinearLayout ll_step2;
    private ListView lv_step2;
    private LinearLayout ll_step1_bottom, ll_step2_bottom;
    private Step2Adapter adapter;//数据适配器

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Must run before initData and bindListener, since both use these fields. It leaves the screen
     * in stage one: the step-one bar is visible and the stage-two and stage-three views are gone.
     */
    private void initView() {
        userCode = getIntent().getStringExtra("userCode");
        img_hqxl = (ImageView) findViewById(R.id.img_hqxl);
        ll_step2 = (LinearLayout) findViewById(R.id.ll_step2);
        lv_step2 = (ListView) findViewById(R.id.lv_step2);
        iv_step3 = (ImageView) findViewById(R.id.iv_step3);

        ll_step1_bottom = (LinearLayout) findViewById(R.id.ll_step1_bottom);
        tv_save_photo = (TextView) findViewById(R.id.tv_save_photo);
        tv_next1 = (TextView) findViewById(R.id.tv_next1);
        ll_step2_bottom = (LinearLayout) findViewById(R.id.ll_step2_bottom);
        tv_next2 = (TextView) findViewById(R.id.tv_next2);

        tv_step_top = (ImageView) findViewById(R.id.tv_step_top);
        //初始化
        ll_step1_bottom.setVisibility(View.VISIBLE);
        ll_step2.setVisibility(View.GONE);
        ll_step2_bottom.setVisibility(View.GONE);
        iv_step3.setVisibility(View.GONE);

        // A missing extra becomes empty, so the query ends in "mc=" rather than "mc=null".
        if (userCode == null) {
            userCode = "";
        }

        //拼接URl
        url = Consts.getMh5Host() + "question/index.html?type=regist&mc=" + userCode;

        adapter = new Step2Adapter();
    }

    /**
     * The label texts set here must match the strings the click handlers compare against, or no
     * branch runs.
     */
    private void initData() {
        tv_save_photo.setText("保存图片");
        tv_save_photo.setBackgroundResource(R.drawable.bg_save_photo2);
        tv_save_photo.setTextColor(getResources().getColor(R.color.colorPrimaryRed));
        tv_next1.setText("下一步");
        lv_step2.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void bindListener() {
        // Dispatches on the current label: the stage-one label saves the image, the stage-three
        // label starts the tutorial, and the replay label restarts it.
        tv_save_photo.setOnClickListener(view -> {
            if (tv_save_photo.getText().equals("保存图片")) {
                savePhotoToSd();
            } else if (tv_save_photo.getText().equals("查看教程")) {
                //开始播放动画
                iv_step3.setImageResource(R.drawable.icon_course_1);
                // Frame one is set just above, so the chain starts at frame two. Each message
                // posts the next one 1.5 s later, so frame six and the re-enabled button come
                // about 7.5 s after the tap.
                handler.sendEmptyMessageDelayed(START_COURSE2, 1500);
                //改变button样式
                tv_save_photo.setText("重新播放");
                tv_save_photo.setBackgroundResource(R.drawable.bg_save_photo_alreday);
                tv_save_photo.setTextColor(getResources().getColor(R.color.colorTextSub));
                // The button stays unclickable until the START_COURSE6 case restores it, which
                // stops a second chain of messages from running alongside the first.
                tv_save_photo.setClickable(false);
            } else if (tv_save_photo.getText().equals("重新播放")) {
                //开始播放动画
                iv_step3.setImageResource(R.drawable.icon_course_1);
                handler.sendEmptyMessageDelayed(START_COURSE2, 1500);
                tv_save_photo.setClickable(false);//动画播放设置不能点击
                tv_save_photo.setBackgroundResource(R.drawable.bg_save_photo_alreday);
                tv_save_photo.setTextColor(getResources().getColor(R.color.colorTextSub));
            }

        });
        tv_next1.setOnClickListener(view -> {
            // This label means stage one is showing. Stage three relabels the button, which
            // switches it to the send branch.
            if (tv_next1.getText().equals("下一步")) {
                img_hqxl.setVisibility(View.GONE);
                tv_step_top.setVisibility(View.GONE);
                ll_step1_bottom.setVisibility(View.GONE);
                ll_step2.setVisibility(View.VISIBLE);
                ll_step2_bottom.setVisibility(View.VISIBLE);
                iv_step3.setVisibility(View.GONE);
                //初始化第二步的button
                tv_next2.setClickable(false);
                tv_next2.setText("下一步");
                tv_next2.setBackgroundResource(R.drawable.bg_save_photo_alreday);
                tv_next2.setTextColor(getResources().getColor(R.color.colorTextSub));
            } else if (tv_next1.getText().equals("立即群发")) {
                // The API object is only used to check whether WeChat is installed before
                // launching it.
                IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);//检验微信是否安装
                api.registerApp("YOUR_WECHAT_APP_ID");

                boolean isPaySupported = api.isWXAppInstalled();
                if (isPaySupported) {
                    //打开微信
                    Intent intent = new Intent();
                    // Opens WeChat's launcher activity by explicit component; NEW_TASK lets it
                    // start in its own task.
                    ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"); // 打开微信
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cmp);
                    startActivity(intent);
                } else
                    Toast.makeText(WeiXinMassActivity.this, "您还没有安装微信!", Toast.LENGTH_SHORT).show();

            }
        });
        // Enters stage three by reusing the stage-one bottom bar with new labels, so the same two
        // buttons now take the tutorial and send branches.
        tv_next2.setOnClickListener(view -> {
            //显示第一步，a,b
            img_hqxl.setVisibility(View.GONE);
            ll_step1_bottom.setVisibility(View.VISIBLE);
            ll_step2.setVisibility(View.GONE);
            ll_step2_bottom.setVisibility(View.GONE);
            iv_step3.setVisibility(View.VISIBLE);
            //改变b的信息
            tv_save_photo.setText("查看教程");
            tv_save_photo.setBackgroundResource(R.drawable.bg_save_photo2);
            tv_save_photo.setTextColor(getResources().getColor(R.color.colorPrimaryRed));
            tv_next1.setText("立即群发");
        });
    }

    /**
     * 保存图片到手机本地
     */
    private void savePhotoToSd() {
        // Renders the poster view to a JPEG through ImageUtil. Only the button style turns grey;
        // its label stays the same, so later taps save again.
        ImageUtil.saveBitmapFromView(img_hqxl, "kz_icon_step_1.jpg", this);
        tv_save_photo.setBackgroundResource(R.drawable.bg_save_photo_alreday);
        tv_save_photo.setTextColor(getResources().getColor(R.color.colorTextSub));
    }


    /**
     * Puts code under the "userCode" extra. NEW_TASK is needed when ctx is not an Activity, and
     * the slide transition can only be overridden from an Activity.
     */
    public static void invoke(Context ctx, String code) {
        Intent i = new Intent();
        i.putExtra("userCode", code);
        i.setClass(ctx, WeiXinMassActivity.class);
        if (!(ctx instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(i);
        if (ctx instanceof Activity) {
            Activity a = (Activity) ctx;
            a.overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wx_mass);
        initView();
        initData();
        bindListener();
    }

    @Override
    public int getMenuId() {
        return 0;
    }

    @Override
    public int getTitleId() {
        return R.string.weixin_mass;
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }

    /**
     * Codes for the six tutorial frames. Each handled code shows its frame, and every code except
     * the last posts the next code after 1500 ms.
     */
    private static final int START_COURSE1 = 10001;
    private static final int START_COURSE2 = 10002;
    private static final int START_COURSE3 = 10003;
    private static final int START_COURSE4 = 10004;
    private static final int START_COURSE5 = 10005;
    private static final int START_COURSE6 = 10006;
    /**
     * Created during activity construction, so it runs on the main thread's looper and may update
     * views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case START_COURSE1:
                    iv_step3.setImageResource(R.drawable.icon_course_1);
                    handler.sendEmptyMessageDelayed(START_COURSE2, 1500);
                    break;
                case START_COURSE2:
                    iv_step3.setImageResource(R.drawable.icon_course_2);
                    handler.sendEmptyMessageDelayed(START_COURSE3, 1500);
                    break;
                case START_COURSE3:
                    iv_step3.setImageResource(R.drawable.icon_course_3);
                    handler.sendEmptyMessageDelayed(START_COURSE4, 1500);
                    break;
                case START_COURSE4:
                    iv_step3.setImageResource(R.drawable.icon_course_4);
                    handler.sendEmptyMessageDelayed(START_COURSE5, 1500);
                    break;
                case START_COURSE5:
                    iv_step3.setImageResource(R.drawable.icon_course_5);
                    handler.sendEmptyMessageDelayed(START_COURSE6, 1500);
                    break;
                // The last frame ends the chain and restores the button's active style, so the
                // replay branch can start the chain again.
                case START_COURSE6:
                    iv_step3.setImageResource(R.drawable.icon_course_6);
                    //重新设置可以点击
                    tv_save_photo.setClickable(true);
                    tv_save_photo.setBackgroundResource(R.drawable.bg_save_photo);
                    tv_save_photo.setTextColor(getResources().getColor(R.color.windowBackground));
                    break;
            }
        }
    };

    /**
     * Each row shows one entry of contents and its own copy button. A copy unlocks the stage-two
     * next button.
     */
    class Step2Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return contents.length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View convertView = null;
            ViewHolder holder = null;
            // View-holder recycling: the row is inflated and its holder cached in the tag on first
            // use; a recycled view reuses the cached holder.
            if (view == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getContext(), R.layout.item_step, null);
                holder.tv_copy = ((TextView) convertView.findViewById(R.id.tv_copy));
                holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
                convertView = view;
            }
            //设置内容
            holder.tv_content.setText(contents[i]);
            // The listener is rebound on every call because a recycled row may have held a
            // different index before.
            bindListener(holder, i);
            return convertView;
        }

        private void bindListener(ViewHolder holder, final int i) {
            holder.tv_copy.setOnClickListener(view -> {
                //改变颜色
                holder.tv_copy.setBackgroundResource(R.drawable.bg_save_photo_alreday);
                holder.tv_copy.setTextColor(getResources().getColor(R.color.colorTextSub));
                //复制内容
                ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the text at this row's index; with four entries, a tap on row 2 copies
                // the third text.
                cmb.setText(contents[i]);
                Toast.makeText(getContext(), "已复制", Toast.LENGTH_SHORT).show();
                //改变下一步
                tv_next2.setClickable(true);
                tv_next2.setText("复制成功 下一步");
                tv_next2.setBackgroundResource(R.drawable.bg_save_photo);
                tv_next2.setTextColor(getResources().getColor(R.color.windowBackground));
                // Asks the list to redraw its rows after the copy.
                notifyDataSetChanged();
            });
        }

        class ViewHolder {
            TextView tv_copy;
            TextView tv_content;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //停止教程动画的后续消息
        try {
            // Drops any pending tutorial messages, so no frame is set after the activity is
            // destroyed.
            if (handler != null) handler.removeCallbacksAndMessages(null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
