/*
 * Renders FocusFansBean rows, each with an avatar, name, summary and one of three focus icons
 * chosen from the bean's focus value and the adapter's type. The list is held by reference and
 * read at bind time, and a null list shows no rows. Taps go to an optional OnClickListener: icon
 * taps call focus and row taps call homePage, each with the position captured when the row was
 * bound.
 */
package cn.cyvoza.stockalert.community.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.adapter.base.RvAdapter;
import cn.cyvoza.stockalert.bean.FocusFansBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class FocusFansAdapter extends RvAdapter {
    private List<FocusFansBean> data;
    /**
     * 1 selects the three-icon mapping in onBindViewHolder; any other value uses the two-icon
     * mapping.
     */
    private int type;

    public FocusFansAdapter(Context context, List<FocusFansBean> data, int type) {
        super(context);
        this.data = data;
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.rv_focus_fans, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        if (data != null) {
            // A null bean skips all binding, so the row keeps whatever its recycled holder last
            // showed.
            FocusFansBean bean = data.get(position);
            if (bean != null) {
                ViewHolder holder = (ViewHolder) holder1;
                String img = bean.getProfileImg();
                // The avatar is reset to the default first because holders are recycled; an empty
                // URL then keeps the default instead of a previous row's avatar.
                holder.img_head.setImageResource(R.drawable.personal_default_header);
                if (!TextUtils.isEmpty(img)) {
                    // DiskCacheStrategy.NONE keeps these avatars out of Glide's disk cache, so any
                    // load that misses the memory cache fetches the URL again.
                    RequestOptions requestOptions = new RequestOptions().circleCrop().placeholder(R.drawable.personal_default_header).error(R.drawable.personal_default_header).diskCacheStrategy(DiskCacheStrategy.NONE);
                    Glide.with(context).load(img).apply(requestOptions).into(holder.img_head);
                }
                holder.tv_name.setText(bean.getNickName());
                holder.tv_summary.setText(bean.getSummary());
                // All three icons are hidden first so a recycled row never shows two, and exactly
                // one is then made visible below.
                holder.img_guan_zhu.setVisibility(View.GONE);
                holder.img_hu_xiang_guan_zhu.setVisibility(View.GONE);
                holder.img_jia_guan_zhu.setVisibility(View.GONE);
                if (type == 1) {
                    //1已关注,2互相关注
                    if (bean.getFocus() == 1) {
                        holder.img_guan_zhu.setVisibility(View.VISIBLE);
                    } else if (bean.getFocus() == 2) {
                        holder.img_hu_xiang_guan_zhu.setVisibility(View.VISIBLE);
                    } else {
                        holder.img_jia_guan_zhu.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Here focus 2 or -1 shows img_hu_xiang_guan_zhu and any other value,
                    // including 1, shows img_jia_guan_zhu; img_guan_zhu stays hidden.
                    if (bean.getFocus() == 2 || bean.getFocus() == -1) {
                        holder.img_hu_xiang_guan_zhu.setVisibility(View.VISIBLE);
                    } else {
                        holder.img_jia_guan_zhu.setVisibility(View.VISIBLE);
                    }
                }

                // Both branches make the same call, so a tap on any icon reports focus(position)
                // whatever the type, and nothing happens until a listener is set.
                holder.img_jia_guan_zhu.setOnClickListener(view -> {
                    if (type == 1) {
                        if (onClickListener != null) {
                            onClickListener.focus(position);
                        }
                    } else {
                        if (onClickListener != null) {
                            onClickListener.focus(position);
                        }
                    }
                });

                holder.img_hu_xiang_guan_zhu.setOnClickListener(view -> {
                    if (type == 1) {
                        if (onClickListener != null) {
                            onClickListener.focus(position);
                        }
                    } else {
                        if (onClickListener != null) {
                            onClickListener.focus(position);
                        }
                    }
                });

                holder.img_guan_zhu.setOnClickListener(view -> {
                    if (type == 1) {
                        if (onClickListener != null) {
                            onClickListener.focus(position);
                        }
                    } else {
                        if (onClickListener != null) {
                            onClickListener.focus(position);
                        }
                    }
                });

                // A tap elsewhere on the row reports homePage(position). Each bind replaces the
                // listener, so the position is the one from the latest bind.
                holder.itemView.setOnClickListener(view -> {
                    if (onClickListener != null) {
                        onClickListener.homePage(position);
                    }
                });
            }
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, matching the null check in onBindViewHolder.
        if (data != null) {
            return data.size();
        } else {
            return 0;
        }
    }

    /**
     * Looks up the six views once per inflated row, so each bind reuses them instead of calling
     * findViewById again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
            img_head = view.findViewById(R.id.img_head);
            tv_name = view.findViewById(R.id.tv_name);
            tv_summary = view.findViewById(R.id.tv_summary);
            img_guan_zhu = view.findViewById(R.id.img_guan_zhu);
            img_hu_xiang_guan_zhu = view.findViewById(R.id.img_hu_xiang_guan_zhu);
            img_jia_guan_zhu = view.findViewById(R.id.img_jia_guan_zhu);
        }

        ImageView img_head;

        TextView tv_name;

        TextView tv_summary;

        ImageView img_guan_zhu;

        ImageView img_hu_xiang_guan_zhu;

        ImageView img_jia_guan_zhu;
    }

    /**
     * Set through setOnClickListener; every click handler checks it for null before calling it.
     */
    OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Both callbacks receive the position the row was bound at, an index into the adapter's list.
     */
    public interface OnClickListener {
        void focus(int index);

        void homePage(int index);
    }
}
