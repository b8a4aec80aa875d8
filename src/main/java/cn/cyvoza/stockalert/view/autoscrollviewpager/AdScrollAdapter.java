/*
 * Shows a carousel of ad banners in a ViewPager, with one image page per AdverInfo. When more than
 * one ad is held, the pager reports a near-endless page count and instantiateItem maps each
 * position back into the list by remainder, so swiping wraps around. Each page loads its image
 * with Glide and sizes itself from the screen width and a fixed aspect ratio. Taps go to the
 * listener set through setClickItemListener, and replaceData swaps the list and makes the pager
 * refresh.
 */
package cn.cyvoza.stockalert.view.autoscrollviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.AdverInfo;
import cn.cyvoza.stockalert.util.DisplayUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class AdScrollAdapter extends PagerAdapter {

    private Context mContext;
    private ClickItemListener mClickItemListener;
    private int mImageWidth;
    private int mImageHeight;
    /**
     * The screen width divided by this gives the banner height: a 1080-pixel-wide screen yields
     * 1080 / 6.46 = 167 pixels after the int cast truncates.
     */
    private double mAspectRatio = 6.46; // 图片的宽高比
    private List<AdverInfo> mList;

    public AdScrollAdapter(Context ctx, List list) {
        mContext = ctx;
        mList = list;
    }

    /**
     * A null list keeps the current one, but the pager is still notified.
     */
    public void replaceData(List adList) {
        if(adList != null) {
            this.mList = adList;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Integer.MAX_VALUE pages let the user keep swiping in one direction; with three ads,
        // position 7 shows ad 7 % 3 = 1.
        if (mList != null && mList.size() > 1) {
            return Integer.MAX_VALUE;
        }
        return 1;
    }

    @Override
    public void destroyItem(ViewGroup viewPager, int position, Object object) {
        RelativeLayout convertView = (RelativeLayout) object;
        viewPager.removeView(convertView);
    }

    @Override
    public Object instantiateItem(ViewGroup viewPager, final int position) {
        if (mList != null && mList.size() > 0) {
            View convertView = LayoutInflater.from(mContext).inflate(R.layout.auto_ad_item, null);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.banner_image);

            // A negative remainder is shifted into range, so -1 with three ads becomes 2.
            int pos = position % mList.size();
            if (pos < 0) {
                pos = mList.size() + pos;
            }

            final AdverInfo adverInfo = mList.get(pos);
            if(adverInfo == null || adverInfo.getImgUrl() == null){
                return convertView;
            }

            // Width and height are recomputed on every page build and stored in the fields, so
            // they follow the current screen width.
            mImageWidth = DisplayUtils.getScreenWidth(mContext);
            mImageHeight = (int) (mImageWidth / mAspectRatio);

            RelativeLayout.LayoutParams image_lp = new RelativeLayout.LayoutParams(mImageWidth, mImageHeight);
            imageView.setLayoutParams(image_lp);
            viewPager.setLayoutParams(image_lp);

            RequestOptions options = new RequestOptions().error(R.drawable.icon_ad_banner_default).placeholder(R.drawable.icon_ad_banner_default);
            Glide.with(mContext)
                    .load(adverInfo.getImgUrl())
                    .apply(options).into(imageView);

            // The listener receives the list index, not the pager position.
            final int finalPos = pos;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickItemListener != null) {
                        mClickItemListener.onPagerItemClick(adverInfo.getUrl(), finalPos, adverInfo.getTitle());
                    }
                }
            });

            // The page is added at index 0, and the same view is returned as the key that
            // isViewFromObject compares by identity.
            viewPager.addView(convertView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return convertView;
        }

        return null;
    }

    public void setClickItemListener(ClickItemListener itemClickListener) {
        mClickItemListener = itemClickListener;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface ClickItemListener {
        void onPagerItemClick(String url, int position, String title);
    }
}
