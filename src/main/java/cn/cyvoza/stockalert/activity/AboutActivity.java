/*
 * Shows an "about us" image in img_content, taking its URL from the launching intent's "imgUrl"
 * extra or, when that is empty, asking CommunityApi for one. Glide loads the image with about_body
 * as both placeholder and error drawable. onCreate sets the layout, reads the extra, then builds
 * the view. invoke() adds no "imgUrl" extra, so a screen opened through it always asks the server.
 */
package cn.cyvoza.stockalert.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.AboutUsBean;
import cn.cyvoza.stockalert.net.CommunityApi;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * 描述：关于我们
 */

public class AboutActivity extends AbsActivity {
    private String imgUrl;
    private ImageView img_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // initData must run before initView, because initView decides between the extra and the
        // network call by checking imgUrl.
        initData();
        initView();
    }

    public void initData() {
        imgUrl = getIntent().getStringExtra("imgUrl");
    }

    private void initView() {
        img_content = (ImageView) findViewById(R.id.img_content);
        if (!TextUtils.isEmpty(imgUrl)) {
            Glide.with(this).load(imgUrl)
                    .apply(new RequestOptions().error(R.drawable.about_body)
                            .placeholder(R.drawable.about_body)).into(img_content);
        } else {
            aboutUsUrl();
        }
    }

    public static void invoke(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        // Activities started from an Application or Service context need FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            // Starting from a non-Activity context requires a new task
            int flag = Intent.FLAG_ACTIVITY_NEW_TASK;
            intent.addFlags(flag);
        }
        context.startActivity(intent);
    }

    public void aboutUsUrl() {
        CommunityApi.Companion.getApi(this).aboutUsUrl(this, null, new CommunityApi.Callback<AboutUsBean>() {
            @Override
            public void success(AboutUsBean body) {
                // An empty or missing URL in the reply leaves img_content as the layout set it,
                // with no Glide load.
                if (!TextUtils.isEmpty(body.getUrl())) {
                    imgUrl = body.getUrl();
                    Glide.with(AboutActivity.this).load(imgUrl)
                            .apply(new RequestOptions().error(R.drawable.about_body)
                                    .placeholder(R.drawable.about_body)).into(img_content);
                }
            }

            // A failed request is ignored, so the image keeps whatever the layout shows.
            @Override
            public void fail() {

            }
        });

    }

    @Override
    public int getTitleId() {
        return R.string.about;
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        // The up arrow it enables is handled by AbsActivity, which treats it as a back press.
        return true;
    }
}
