/*
 * Shows eight stock entries as two ViewPager pages of four rows each, giving each stock's short
 * name and its effect value as a percentage. Names come from a map keyed by each EffectBean's
 * eCode, which replaceData stores along with the list. Page 0 reads list indices 0–3 and page 1
 * reads 4–7, and tapping a row passes the matching map entry and list index to the listener set by
 * setClickItemListener. Because getItemPosition reports every page as gone, each replaceData call
 * makes the pager rebuild both pages from the new data.
 */
package cn.cyvoza.stockalert.view.autoscrollviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.EffectBean;
import cn.cyvoza.stockalert.webservice.dzh_modle.StkData;

import java.util.List;
import java.util.Map;

public class MediaScrollAdapter extends PagerAdapter {

    private Context mContext;
    /**
     * Held in display order; only the first eight entries are read.
     */
    private List<EffectBean> mList;
    /**
     * Looked up by eCode to get each stock's display name and the object handed to the click
     * listener.
     */
    private Map<String, StkData.Data.RepDataStkData> dataStkDataMap;
    private ClickItemListener mClickItemListener;

    public MediaScrollAdapter(Context ctx, List list) {
        mContext = ctx;
        mList = list;
    }

    /**
     * A null argument keeps that field's current value, so the list and the map can be refreshed
     * separately; the pager is notified either way.
     */
    public void replaceData(List itemList, Map<String, StkData.Data.RepDataStkData> stkDataMap) {
        if (itemList != null) {
            this.mList = itemList;
        }
        if (stkDataMap != null) {
            this.dataStkDataMap = stkDataMap;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Always two pages, with four entries on each.
        return 2;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and re-instantiate every page, so the
        // text set in instantiateItem reflects the latest list and map.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup viewPager, int position, Object object) {
        // Removes the page view that instantiateItem added.
        viewPager.removeView((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup viewPager, int position) {
        View convertView = null;
        // Views are built only when the list holds at least eight entries. Indices 0–7 are the
        // ones read below.
        if (mList != null && mList.size()>=8) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.media_viewpager_item0, null);
        }else {
            return convertView;
        }

        // Both pages use these same four rows; only the list indices that fill them differ by
        // position.
        TextView tvMedia1 = (TextView)convertView.findViewById(R.id.tv_media_1);
        TextView tvMedia2 = (TextView)convertView.findViewById(R.id.tv_media_2);
        TextView tvMedia3 = (TextView)convertView.findViewById(R.id.tv_media_3);
        TextView tvMedia4 = (TextView)convertView.findViewById(R.id.tv_media_4);
        TextView tvTitle1 = (TextView)convertView.findViewById(R.id.tv_title_1);
        TextView tvTitle2 = (TextView)convertView.findViewById(R.id.tv_title_2);
        TextView tvTitle3 = (TextView)convertView.findViewById(R.id.tv_title_3);
        TextView tvTitle4 = (TextView)convertView.findViewById(R.id.tv_title_4);
        RelativeLayout rlMedia1 = (RelativeLayout) convertView.findViewById(R.id.rl_media_1);
        RelativeLayout rlMedia2 = (RelativeLayout) convertView.findViewById(R.id.rl_media_2);
        RelativeLayout rlMedia3 = (RelativeLayout) convertView.findViewById(R.id.rl_media_3);
        LinearLayout rlMedia4 = (LinearLayout) convertView.findViewById(R.id.ll_media_4);

        // Page 0 fills its rows from indices 0–3.
        if(position == 0) {
            tvTitle1.setText(dataStkDataMap.get(mList.get(0).eCode).getZhongWenJianCheng());
            tvTitle2.setText(dataStkDataMap.get(mList.get(1).eCode).getZhongWenJianCheng());
            tvTitle3.setText(dataStkDataMap.get(mList.get(2).eCode).getZhongWenJianCheng());
            tvTitle4.setText(dataStkDataMap.get(mList.get(3).eCode).getZhongWenJianCheng());
            // Effect is scaled by 100 and printed with two decimals, so 0.0512 becomes "5.12%".
            tvMedia1.setText(String.format("%.2f",mList.get(0).effect*100)+"%");
            tvMedia2.setText(String.format("%.2f",mList.get(1).effect*100)+"%");
            tvMedia3.setText(String.format("%.2f",mList.get(2).effect*100)+"%");
            tvMedia4.setText(String.format("%.2f",mList.get(3).effect*100)+"%");
            // Each listener reads the list and the map when tapped, not when bound, so it sees
            // whatever replaceData has stored since; the index passed is the list index.
            rlMedia1.setOnClickListener(v -> {
                if(mClickItemListener != null)
                    mClickItemListener.onPagerItemClick(dataStkDataMap.get(mList.get(0).eCode), 0);
            });
            rlMedia2.setOnClickListener(v -> {
                if(mClickItemListener != null)
                    mClickItemListener.onPagerItemClick(dataStkDataMap.get(mList.get(1).eCode), 1);
            });
            rlMedia3.setOnClickListener(v -> {
                if(mClickItemListener != null)
                    mClickItemListener.onPagerItemClick(dataStkDataMap.get(mList.get(2).eCode), 2);
            });
            rlMedia4.setOnClickListener(v -> {
                if(mClickItemListener != null)
                    mClickItemListener.onPagerItemClick(dataStkDataMap.get(mList.get(3).eCode), 3);
            });
        }else if(position == 1) {
            // Page 1 fills the same rows from indices 4–7, so list positions 4–7 reach the
            // listener.
            tvTitle1.setText(dataStkDataMap.get(mList.get(4).eCode).getZhongWenJianCheng());
            tvTitle2.setText(dataStkDataMap.get(mList.get(5).eCode).getZhongWenJianCheng());
            tvTitle3.setText(dataStkDataMap.get(mList.get(6).eCode).getZhongWenJianCheng());
            tvTitle4.setText(dataStkDataMap.get(mList.get(7).eCode).getZhongWenJianCheng());
            tvMedia1.setText(String.format("%.2f",mList.get(4).effect*100)+"%");
            tvMedia2.setText(String.format("%.2f",mList.get(5).effect*100)+"%");
            tvMedia3.setText(String.format("%.2f",mList.get(6).effect*100)+"%");
            tvMedia4.setText(String.format("%.2f",mList.get(7).effect*100)+"%");
            rlMedia1.setOnClickListener(v -> {
                if(mClickItemListener != null)
                    mClickItemListener.onPagerItemClick(dataStkDataMap.get(mList.get(4).eCode), 4);
            });
            rlMedia2.setOnClickListener(v -> {
                if(mClickItemListener != null)
                    mClickItemListener.onPagerItemClick(dataStkDataMap.get(mList.get(5).eCode), 5);
            });
            rlMedia3.setOnClickListener(v -> {
                if(mClickItemListener != null)
                    mClickItemListener.onPagerItemClick(dataStkDataMap.get(mList.get(6).eCode), 6);
            });
            rlMedia4.setOnClickListener(v -> {
                if(mClickItemListener != null)
                    mClickItemListener.onPagerItemClick(dataStkDataMap.get(mList.get(7).eCode), 7);
            });
        }

        // Added at index 0 and returned as its own key, which matches the identity check in
        // isViewFromObject.
        viewPager.addView(convertView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return convertView;
    }


    /**
     * Returns the list field itself, which replaceData may have replaced since construction.
     */
    public List<EffectBean> getList() {
        return mList;
    }

    public void setClickItemListener(ClickItemListener itemClickListener) {
        mClickItemListener = itemClickListener;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface ClickItemListener {
        void onPagerItemClick(StkData.Data.RepDataStkData item, int position);
    }
}
