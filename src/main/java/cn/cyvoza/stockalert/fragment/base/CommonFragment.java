/*
 * Base fragment that inflates the layout id a subclass supplies; once the view exists it passes it
 * to findView and only then calls initData, so data setup can rely on the widgets already being
 * looked up.
 */
package cn.cyvoza.stockalert.fragment.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.trello.rxlifecycle2.components.support.RxFragment;

public abstract class CommonFragment extends RxFragment {

    /*
    * 返回布局资源Id
    * */
    protected abstract int layoutResId();

    /*
    * 查找控件
    * */
    protected abstract void findView(View view);

    /*
    * 初始化数据
    * */
    protected abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(layoutResId(),container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findView(view);
        initData();
    }
}
