/*
 * Shows blacklisted users in a RecyclerView, one row per BlackUserInfo, with a round avatar, a
 * name and a button image whose taps go to a listener as a row position. The day or night choice
 * is read from XmlDb once, when the adapter is built, and picks the name color and the button
 * drawable. setNewData swaps the whole list and redraws every row.
 */
package cn.cyvoza.stockalert.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyvoza.stockalert.App;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.adapter.base.RvAdapter;
import cn.cyvoza.stockalert.bean.BlackUserInfo;
import cn.cyvoza.stockalert.db.XmlDb;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class BlacklistAdapter extends RvAdapter {
    List<BlackUserInfo> data;
    private boolean isDay = true;

    public BlacklistAdapter(Context context, List<BlackUserInfo> data) {
        super(context);
        // The theme is read only here, so a later change to the isDay setting shows only in a
        // newly built adapter.
        isDay = XmlDb.open(App.getInstance().getApplicationContext()).get("isDay", true);
        this.data = data;
    }

    public void setNewData(List<BlackUserInfo> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.bl_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        BlackUserInfo info = data.get(position);
        if (info != null) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // The avatar is cropped to a circle, and the default header image shows while it loads
            // and when the load fails.
            RequestOptions options = new RequestOptions()
                    .circleCrop()
                    .placeholder(R.drawable.personal_default_header)
                    .error(R.drawable.personal_default_header);
            Glide.with(context)
                    .load(info.getProfileImg())
                    .apply(options)
                    .into(viewHolder.img_head);
            // With no nickname, the last five characters of the id are shown, so the id needs at
            // least five characters. For example, "abcdef123" shows "ef123".
            if (!TextUtils.isEmpty(info.getNickname())){
                viewHolder.tv_nickname.setText(info.getNickname());
            }else {
                String str = info.get_id();
                viewHolder.tv_nickname.setText(info.get_id().substring(str.length()-5,str.length()));
            }
            // The position captured at bind time is passed on. The listener must be set through
            // setDeleteClickListener before a row is tapped, since it is called without a null
            // check.
            viewHolder.tv_reward.setOnClickListener(v -> {
                onClickListener.click(position);
            });

            if (isDay) {
                viewHolder.tv_nickname.setTextColor(App.getInstance().getResources().getColor(R.color.bg_deep));
                viewHolder.tv_reward.setImageResource(R.drawable.yc);
            } else {
                viewHolder.tv_nickname.setTextColor(App.getInstance().getResources().getColor(R.color.white));
                viewHolder.tv_reward.setImageResource(R.drawable.yc_b);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        if (data != null) {
            return data.size();
        }
        return 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_head;
        TextView tv_nickname;
        TextView tv_tel;
        ImageView tv_reward;
        RelativeLayout rl_black_list;

        public ViewHolder(View itemView) {
            super(itemView);
            rl_black_list = itemView.findViewById(R.id.rl_black_list);
            img_head = itemView.findViewById(R.id.img_head);
            tv_nickname = itemView.findViewById(R.id.tv_nickname);
            tv_tel = itemView.findViewById(R.id.tv_tel);
            tv_reward = itemView.findViewById(R.id.tv_reward);
        }
    }

    public interface OnClickListener {
        void click(int position);
    }

    /**
     * Receives the row position when the button image is tapped.
     */
    public OnClickListener onClickListener;

    public void setDeleteClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

}
