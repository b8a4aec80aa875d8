/*
 * Adapts a list of ItemArticleInfo to RecyclerView rows, inflating item_community_dynamic for each
 * row and handing the binding to CommunityListUtil.
 */
package cn.cyvoza.stockalert.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.ItemArticleInfo;
import cn.cyvoza.stockalert.community.util.CommunityListUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ArticleAdapter extends BaseQuickAdapter<ItemArticleInfo, BaseViewHolder> {
    List<ItemArticleInfo> data;
    Context context;

    public ArticleAdapter(Context context, List<ItemArticleInfo> data) {
        super(data);
        this.data = data;
        this.context = context;
    }

    @Override
    protected View getItemView(int layoutResId, ViewGroup parent) {
        // layoutResId is ignored and item_community_dynamic is always inflated; attachToRoot false
        // leaves attaching the view to the RecyclerView.
        return LayoutInflater.from(context).inflate(R.layout.item_community_dynamic, parent, false);
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemArticleInfo item) {
        if (item == null) {
            return;
        }
        // Null items are skipped. The index passed is data.indexOf(item), the first position
        // holding an equal element.
        CommunityListUtil.Companion.bindDynamicListItem(context, helper, item, data.indexOf(item));
    }
}
