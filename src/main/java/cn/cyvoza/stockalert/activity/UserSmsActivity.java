/*
 * Hosts two swipeable pages, MsgFragment then NoticeFragment, in a ViewPager whose position is
 * kept in step with a two-button RadioGroup title bar. onCreate first checks for a stored user and
 * then reads the starting page from the "index" extra. It wires the pager and radio listeners,
 * attaches the adapter and jumps to that page. Each widget's listener drives the other, so a swipe
 * checks the matching button and a button tap scrolls the pager.
 */
package cn.cyvoza.stockalert.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.fragment.MsgFragment;
import cn.cyvoza.stockalert.fragment.NoticeFragment;
import cn.cyvoza.stockalert.setting.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class UserSmsActivity extends AbsActivity {

    /**
     * Serves pages straight from the list passed to the constructor, so valid positions are 0 to
     * size-1. The state-saving pager adapter base class can drop and rebuild fragments as pages
     * leave the screen.
     */
    class LocalAdapter extends FragmentStatePagerAdapter {
        FragmentManager fm;
        Context ctx;
        List<Fragment> fragments = new ArrayList<>();

        public LocalAdapter(Context ctx, FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.ctx = ctx;
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * Starting page from the "index" extra; it defaults to 0, the message page, when the extra is
     * absent.
     */
    private int index;
    RadioGroup rg;
    int mode=0;
    private static final String TAG = UserSmsActivity.class.getSimpleName();
    private LocalAdapter mPagerAdapter;
    private ViewPager mPager;

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }


    /**
     * A non-activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity, and the slide-in
     * transition can only be applied when the caller is an Activity.
     */
    public static void invoke(Context cxt) {
        Intent intent = new Intent(cxt, UserSmsActivity.class);
        if (!(cxt instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        cxt.startActivity(intent);
        if (cxt instanceof Activity) {
            Activity activity = (Activity) cxt;
            activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserInfo userInfo = Store.getStore().getUserInfo(this);
        // Without a stored user the login screen is started and this activity is marked to finish.
        if(userInfo==null){
            NewLoginActivity.start(this);
            finish();
        }
        Intent intent = getIntent();
        index = intent.getIntExtra("index", 0);
        setContentView(R.layout.activity_user_sms);
        mPager = (ViewPager) findViewById(R.id.viewpager);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Only positions 0 and 1 exist, matching the two fragments added below.
                switch (position){
                    case 0:
                        rg.check(cn.cyvoza.stockalert.R.id.btn_left);
                        break;
                    case 1:
                        rg.check(cn.cyvoza.stockalert.R.id.btn_right);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // rg is assigned here, before the adapter is attached and setCurrentItem runs, so it is
        // already set when onPageSelected fires.
        rg=(RadioGroup)findViewById(R.id.rg_title);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case cn.cyvoza.stockalert.R.id.btn_right:
                        mPager.setCurrentItem(1);
                        break;
                    case cn.cyvoza.stockalert.R.id.btn_left:
                        mPager.setCurrentItem(0);
                        break;
                    default:
                        break;
                }
            }
        });
        // List order sets page positions: index 0 is MsgFragment, paired with btn_left, and index
        // 1 is NoticeFragment, paired with btn_right.
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(new MsgFragment());
        fragments.add(new NoticeFragment());
        mPagerAdapter=new LocalAdapter(this, getSupportFragmentManager(), fragments);
        mPager.setAdapter(mPagerAdapter);

        // ViewPager clamps an out-of-range index to the nearest page, so an extra of 5 opens page
        // 1.
        mPager.setCurrentItem(index);
    }
}
