/*
 * Wraps each subclass screen in a shared title bar whose back image finishes the activity.
 * onCreate inflates the subclass layout from addContentViewId into the title layout's container,
 * then runs the findView, initViewData and setOnClick hooks in that order.
 */
package cn.cyvoza.stockalert.activity.base;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;

import com.framework.base.BaseActivity;

public abstract class TitleActivity extends BaseActivity {
    private ImageView img_back;
    protected TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.container);
        View view = View.inflate(this, addContentViewId(), null);
        frameLayout.addView(view);
        // The hooks run only after the subclass view is attached, so their findViewById calls
        // reach its views too.
        findView();
        initViewData();
        setOnClick();
    }

    public abstract int addContentViewId();

    /**
     * Overrides must call super, because setOnClick uses img_back.
     */
    protected void findView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
    }

    protected void initViewData() {
    }

    protected void setOnClick() {
        img_back.setOnClickListener(view -> finish());
    }
}
