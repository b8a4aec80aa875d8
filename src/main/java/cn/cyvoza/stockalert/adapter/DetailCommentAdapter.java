/*
 * Binds a list of Comments to list rows, each drawn either as a plain comment or as a reply
 * depending on the comment's type, with a tappable thumbs-up count. getView reuses rows through a
 * ViewHolder kept in the row's tag, fills the row in fitData, then wires the thumbs-up tap in
 * bindListener. The list is supplied through setInfos and grown through loadMore. A
 * SparseBooleanArray keyed by row position records which rows were liked while this adapter lives,
 * so a repeat tap shows a notice instead of calling the server again.
 */
package cn.cyvoza.stockalert.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.Comments;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.util.StringUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class DetailCommentAdapter extends BaseAdapter {
	private Context context;
	private List<Comments> infos;
	private boolean isPrise;
	/**
	 * Maps row position to "already liked"; positions never put here read as false.
	 */
	private SparseBooleanArray sparseBooleanArray;

	public DetailCommentAdapter(Context context) {
		super();
		this.context = context;

		sparseBooleanArray = new SparseBooleanArray();
	}

	/**
	 * Appends to the list set by setInfos and returns that same list; infos starts null, so
	 * setInfos must run before this. A null argument leaves the list unchanged.
	 */
	public List<Comments> loadMore(List<Comments> comments) {
		if (comments != null) {
			infos.addAll(comments);

		}

		return infos;
	}

	public List<Comments> getInfos() {
		return infos;
	}

	public void setInfos(List<Comments> infos) {
		this.infos = infos;
	}

	@Override
	public int getCount() {
		if (infos != null) {
			return infos.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		View view;
		// A new row looks up every child view once and stores them in the tag; a recycled row
		// reuses that holder, so fitData must reset anything a previous comment changed.
		if (convertView == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.detail_comment_item, null);
			holder.iv_image = view.findViewById(R.id.iv_image);

			holder.ll_repyl = view.findViewById(R.id.ll_repyl);
			holder.tv_reply = view.findViewById(R.id.tv_reply);
			holder.tv_comment = view.findViewById(R.id.tv_comment);
			holder.tv_time_reply = view.findViewById(R.id.tv_time_reply);

			holder.ll_comment = view.findViewById(R.id.ll_comment);
			holder.tv_comment_normal = view.findViewById(R.id.tv_comment_normal);
			holder.tv_time_comment = view.findViewById(R.id.tv_time_comment);

			holder.tv_content = view.findViewById(R.id.tv_content);
			holder.tv_prise = view.findViewById(R.id.tv_prise);

			view.setTag(holder);

		} else {

			view = convertView;
			holder = (ViewHolder) view.getTag();

		}

		Comments comment = infos.get(position);
		fitData(holder, comment);

		bindListener(holder, comment, position);

		return view;
	}

	private void bindListener(final ViewHolder holder, final Comments comments, final int position) {
		// 点赞点击事件
		holder.tv_prise.setOnClickListener(v -> {
			// The liked flag is keyed by row position, not comment id, so it follows the row
			// index.
			boolean b = sparseBooleanArray.get(position);
			if (!b) {
				SoguApi.getApiService().sendPrise(comments.get_id()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
						.subscribe(result -> {
							if (result.getMessage().equals("ok")) {
								// The new count is the displayed text plus one, e.g. "12" becomes
								// 13; this relies on fitData having written a plain integer from
								// getThumbUp.
								int prise = Integer.parseInt(holder.tv_prise.getText().toString()) + 1;
								holder.tv_prise.setText(prise + "");
								Toast.makeText(context, "点赞成功", Toast.LENGTH_SHORT).show();
								// The row is marked liked only after the server answers "ok"; any
								// other message leaves it unmarked and shows nothing, so the user
								// may tap again.
								sparseBooleanArray.put(position, true);
							}
						}, e -> {
							Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						});
			} else {
				Toast.makeText(context, "您已经点过赞了...", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void fitData(ViewHolder holder, Comments comment) {
		String type = comment.getType();
		holder.tv_content.setText(comment.getContent());
		holder.tv_prise.setText(comment.getThumbUp() + "");
		// type must be non-null. Only "cmt" and "cmted" are handled; a row of any other type keeps
		// the visibility, names and avatar of whatever comment the recycled view showed before.
		if (type.equals("cmt")) {
			// INVISIBLE rather than GONE keeps the hidden block's space in the layout.
			holder.ll_repyl.setVisibility(View.INVISIBLE);
			holder.ll_comment.setVisibility(View.VISIBLE);
			holder.tv_comment_normal.setText(comment.getNickName());
			// The updatedAt value is turned into a string before StringUtils.convertDate formats
			// it.
			holder.tv_time_comment.setText(StringUtils.convertDate(comment.getUpdatedAt() + ""));

			// A null or empty picture shows the default header directly; a non-empty URL goes
			// through Glide with the same image as placeholder and error fallback, cropped to a
			// circle.
			if ((comment.getPicture() != null && !comment.getPicture().equals(""))) {
				Glide.with(context).load(comment.getPicture()).apply(
						new RequestOptions().circleCrop().placeholder(R.drawable.personal_default_header).error(R.drawable.personal_default_header))
						.into(holder.iv_image);
			} else {
				holder.iv_image.setImageResource(R.drawable.personal_default_header);
			}
		} else if (type.equals("cmted")) {
			holder.ll_repyl.setVisibility(View.VISIBLE);
			holder.ll_comment.setVisibility(View.INVISIBLE);
			holder.tv_reply.setText(comment.getNickName());
			holder.tv_comment.setText(comment.getCmtedNickName());
			holder.tv_time_reply.setText(StringUtils.convertDate(comment.getUpdatedAt() + ""));

			if ((comment.getCmtedPicture() != null && !comment.getCmtedPicture().equals(""))) {
				Glide.with(context).load(comment.getPicture()).apply(
						new RequestOptions().circleCrop().placeholder(R.drawable.personal_default_header).error(R.drawable.personal_default_header))
						.into(holder.iv_image);
			} else {
				holder.iv_image.setImageResource(R.drawable.personal_default_header);
			}
		}
	}

	/**
	 * 博文中评论的 评论列表
	 */
	class ViewHolder {
		TextView tv_content;
		TextView tv_prise;

		// reply
		LinearLayout ll_repyl;
		TextView tv_reply;
		TextView tv_comment;
		TextView tv_time_reply;

		// comment
		LinearLayout ll_comment;
		TextView tv_comment_normal;

		TextView tv_time_comment;

		ImageView iv_image;

	}

}
