/*
 * Binds banner pages that show images from URL strings: createView inflates the page and keeps its
 * ImageView, and UpdateUI has Glide load the URL into that view.
 */
package cn.cyvoza.stockalert.fragment;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.view.banner.Holder;

import com.bumptech.glide.Glide;

public class HomeBannerHolder implements Holder<String> {

    ImageView ivContent;

    @Override
    public View createView(Context context) {
        View view = View.inflate(context, R.layout.holder_home_banner, null);
        ivContent = (ImageView) view.findViewById(R.id.iv_content);
        return view;
    }

    @Override
    public void UpdateUI(Context context, int position, String url) {
            Glide.with(context)
                    .load(url)
                    .into(ivContent);
    }
}
