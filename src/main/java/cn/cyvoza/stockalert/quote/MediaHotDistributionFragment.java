/*
 * Draws five vertical bars with day-count labels from a serialized DiagInfo.Effect passed in the
 * fragment arguments. newInstance stores the effect under the key "effect", and initView reads it
 * back and hands its array to setDaysData. setDaysData goes on only for exactly five entries, and
 * setVerticalDays then sizes each bar against the largest count. The label and bar fields are
 * filled by ButterKnife in onCreateView and cleared in onDestroyView, so they can only be used
 * between those two calls.
 */
package cn.cyvoza.stockalert.quote;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.DiagInfo;
import cn.cyvoza.stockalert.util.DisplayUtils;
import cn.cyvoza.stockalert.webservice.dzh_modle.QidHelper;

import com.framework.base.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaHotDistributionFragment extends BaseFragment {
    public static final String QID = MediaHotDistributionFragment.class.getSimpleName();
    public QidHelper qidHelper = new QidHelper(QID);
    Unbinder unbinder;
    @BindView(R.id.tv_day1)
    TextView tvDay1;
    @BindView(R.id.ll_day1)
    LinearLayout llDay1;
    @BindView(R.id.tv_day2)
    TextView tvDay2;
    @BindView(R.id.ll_day2)
    LinearLayout llDay2;
    @BindView(R.id.tv_day3)
    TextView tvDay3;
    @BindView(R.id.ll_day3)
    LinearLayout llDay3;
    @BindView(R.id.tv_day4)
    TextView tvDay4;
    @BindView(R.id.ll_day4)
    LinearLayout llDay4;
    @BindView(R.id.tv_day5)
    TextView tvDay5;
    @BindView(R.id.ll_day5)
    LinearLayout llDay5;

    /**
     * Read back in initView; its array is expected to hold one entry per bar, in bar order.
     */
    private DiagInfo.Effect effect;
    private List<DiagInfo.MediaHotInfo> mediaHotInfos;

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // Needs the arguments set by newInstance under the same key; without them this line or the
        // next throws NullPointerException.
        effect = (DiagInfo.Effect)getArguments().getSerializable("effect");
        //数组对象
        mediaHotInfos = effect.getArray();
        setDaysData(mediaHotInfos);
    }

    /**
     * Stores the effect as a serializable argument under "effect", the key initView reads.
     */
    public static MediaHotDistributionFragment newInstance(DiagInfo.Effect obj) {
        Bundle args = new Bundle();
        args.putSerializable("effect", obj);
        MediaHotDistributionFragment fragment = new MediaHotDistributionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Null input and any list whose size is not exactly five leave the labels and bars as the
     * layout defines them; entries 0 to 4 map to day1 to day5.
     */
    private void setDaysData(List<DiagInfo.MediaHotInfo> mediaHotInfos) {
        if (mediaHotInfos == null) {
            return;
        }
        if (mediaHotInfos != null && mediaHotInfos.size() == 5) {
            setVerticalDays(mediaHotInfos.get(0).getCount(),
                    mediaHotInfos.get(1).getCount(),
                    mediaHotInfos.get(2).getCount(),
                    mediaHotInfos.get(3).getCount(),
                    mediaHotInfos.get(4).getCount()
            );
        }
    }

    /**
     * Sets each label to its count followed by 天, then scales each bar's height linearly against
     * the largest of the five counts, so the tallest bar is 200dp.
     */
    private void setVerticalDays(int day1, int day2, int day3, int day4, int day5) {
        tvDay1.setText(day1 + "天");
        tvDay2.setText(day2 + "天");
        tvDay3.setText(day3 + "天");
        tvDay4.setText(day4 + "天");
        tvDay5.setText(day5 + "天");
        List<Integer> list = new ArrayList<>();
        list.add(day1);
        list.add(day2);
        list.add(day3);
        list.add(day4);
        list.add(day5);
        // Held as a float so that dayN / max below is float division; with an int divisor 3 / 6
        // would truncate to 0.
        float max = Collections.max(list);
        float mPercent;
        // A positive maximum is needed as the divisor; when every count is zero or negative, the
        // else branch collapses all bars instead.
        if (max > 0) {
            mPercent = day1 / max;
            float mPercent1 = day2 / max;
            float mPercent2 = day3 / max;
            float mPercent3 = day4 / max;
            float mPercent4 = day5 / max;

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Height is 200dp times the ratio: for counts 3, 6, 0, 6, 2 the maximum is 6, so the
            // bars are 100dp, 200dp, 0dp, 200dp and about 67dp before dip2px converts them to
            // pixels.
            params.height = DisplayUtils.dip2px(getBaseActivity(), 200 * mPercent);
            params.width = DisplayUtils.dip2px(getBaseActivity(), 20);
            // Each bar is 20dp wide with a 20dp left gap and gets its own LayoutParams object; the
            // other four bars repeat this setup.
            params.setMargins(DisplayUtils.dip2px(getBaseActivity(), 20), 0, 0, 0);
            llDay1.setLayoutParams(params);
            llDay1.setBackgroundResource(R.drawable.jg_shape_yellow);


            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params1.height = DisplayUtils.dip2px(getBaseActivity(), 200 * mPercent1);
            params1.width = DisplayUtils.dip2px(getBaseActivity(), 20);

            params1.setMargins(DisplayUtils.dip2px(getBaseActivity(), 20), 0, 0, 0);
            llDay2.setLayoutParams(params1);
            llDay2.setBackgroundResource(R.drawable.jg_shape_yellow);


            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params2.height = DisplayUtils.dip2px(getBaseActivity(), 200 * mPercent2);
            params2.width = DisplayUtils.dip2px(getBaseActivity(), 20);

            params2.setMargins(DisplayUtils.dip2px(getBaseActivity(), 20), 0, 0, 0);
            llDay3.setLayoutParams(params2);
            llDay3.setBackgroundResource(R.drawable.jg_shape_yellow);


            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params3.height = DisplayUtils.dip2px(getBaseActivity(), 200 * mPercent3);
            params3.width = DisplayUtils.dip2px(getBaseActivity(), 20);
            params3.setMargins(DisplayUtils.dip2px(getBaseActivity(), 20), 0, 0, 0);
            llDay4.setLayoutParams(params3);
            llDay4.setBackgroundResource(R.drawable.jg_shape_yellow);

            LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params4.height = DisplayUtils.dip2px(getBaseActivity(), 200 * mPercent4);
            params4.width = DisplayUtils.dip2px(getBaseActivity(), 20);

            params4.setMargins(DisplayUtils.dip2px(getBaseActivity(), 20), 0, 0, 0);
            llDay5.setLayoutParams(params4);
            llDay5.setBackgroundResource(R.drawable.jg_shape_yellow);
        } else {
            //当舆情为0时，不显示占比
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Zero height hides every bar. Unlike the positive branch, this sets no left margin
            // and no background, and all five bars share this one params object.
            params.height = 0;
            params.width = DisplayUtils.dip2px(getBaseActivity(), 20);
            llDay1.setLayoutParams(params);
            llDay2.setLayoutParams(params);
            llDay3.setLayoutParams(params);
            llDay4.setLayoutParams(params);
            llDay5.setLayoutParams(params);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup view, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, view, savedInstanceState);
        // Fills the label and bar fields from the inflated view through the generated binding;
        // until this runs they are null, and setVerticalDays uses them.
        unbinder = ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields; the binding throws IllegalStateException if unbind runs a second
        // time.
        unbinder.unbind();
    }

    @Override
    public int getContainerViewId() {
        // This layout must contain the ten ids the binding looks up.
        return R.layout.fragment_public_opinions;
    }
}
