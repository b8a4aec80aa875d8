/*
 * Presents a two-column grid of images, taken from a typed-array resource, in which the user picks
 * one item at a time. The constructor builds one ResBean per array entry, hands the list to
 * PathEffectAdapter and tracks the chosen index in selectedPosition. A registered Callback hears
 * about each new choice. The title text and the grid view are inherited from LineToolDialog.
 */
package cn.cyvoza.stockalert.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import cn.cyvoza.stockalert.adapter.PathEffectAdapter;
import cn.cyvoza.stockalert.adapter.base.RvAdapter;
import cn.cyvoza.stockalert.bean.ResBean;
import cn.cyvoza.stockalert.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class PathEffectDialog extends LineToolDialog {
    /**
     * -1 means nothing is picked yet; otherwise it is the index into data of the one item whose
     * selected flag is true.
     */
    private int selectedPosition = -1;
    List<ResBean> data;
    private Callback callback;
    public PathEffectDialog(Context context, String title, int arrayId) {
        super(context);
        tv_title.setText(title);
        data = new ArrayList<>();
        TypedArray typedArray = context.getResources().obtainTypedArray(arrayId);
        for(int i=0;i<typedArray.length();i++) {
            ResBean bean = new ResBean();
            // An entry that is not a resource reference yields id 0.
            bean.setResId(typedArray.getResourceId(i, 0));
            data.add(bean);
        }
        typedArray.recycle();

        final PathEffectAdapter pathEffectAdapter = new PathEffectAdapter(context,data);
        pathEffectAdapter.setOnItemClickListener(new RvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Tapping the current item does nothing and fires no callback. Example: with 2
                // selected, tapping 5 flags 5, clears 2, redraws the list, stores 5 and calls
                // selected(5).
                if(position != selectedPosition) {
                    data.get(position).setSelected(true);
                    if (selectedPosition != -1)
                        data.get(selectedPosition).setSelected(false);
                    pathEffectAdapter.notifyDataSetChanged();
                    selectedPosition = position;
                    if(callback != null)
                        callback.selected(position);
                }
            }
        });
        rv_canvas.setAdapter(pathEffectAdapter);
        rv_canvas.setLayoutManager(new GridLayoutManager(context, 2, LinearLayout.VERTICAL, false));
        rv_canvas.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds 10dp on every side of each cell, so neighbouring cells sit 20dp apart.
                outRect.set(DisplayUtils.dip2px(10.0F), DisplayUtils.dip2px(10.0F), DisplayUtils.dip2px(10.0F), DisplayUtils.dip2px(10.0F));
            }
        });
    }

    public interface Callback{
        void selected(int position);
    }

    public void setCallback(Callback callback){
        this.callback = callback;
    }
}
