/*
 * Binds banner pages that show drawable resource ids: createView inflates the page and keeps its
 * ImageView, and UpdateUI has Glide load the given id into that view.
 */
package cn.cyvoza.stockalert.fragment;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.view.banner.Holder;

import com.bumptech.glide.Glide;

public class HomeBannerCacheHolder implements Holder<Integer> {

    ImageView ivContent;

    @Override
    public View createView(Context context) {
        View view = View.inflate(context, R.layout.holder_home_banner, null);
        ivContent = (ImageView) view.findViewById(R.id.iv_content);
        return view;
    }

    @Override
    public void UpdateUI(Context context, int position, Integer id) {
        Glide.with(context)
                .load(id)
                .into(ivContent);
    }
}
