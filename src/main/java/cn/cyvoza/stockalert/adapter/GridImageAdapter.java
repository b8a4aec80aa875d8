/*
 * Backs a grid of picked images followed by an "add" tile, capped at nine images. getCount adds
 * one trailing slot while fewer than nine images are held, and getView draws that slot with
 * image_add. Every other slot loads the image's remote URL once its ImageInfo is marked uploaded,
 * otherwise its local path. setData swaps the list and redraws.
 */
package cn.cyvoza.stockalert.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.ImageInfo;
import cn.cyvoza.stockalert.util.ImageUtil;

import com.cyvoza.util.ViewUtil;

import java.util.ArrayList;

public class GridImageAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ImageInfo> data;

	public GridImageAdapter(Context context, ArrayList<ImageInfo> data) {
		this.context = context;
		this.data = data;
	}

	public void setData(ArrayList<ImageInfo> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Null data gives a single cell, the add tile. With 3 images the count is 4 and index 3 is
		// the add tile; with 9 or more the count equals the size and no add tile is shown.
		if (data == null) return 1;
		if (data.size() < 9)
			return data.size() + 1;
		else
			return data.size();
	}

	@Override
	public ImageInfo getItem(int position) {
		// The add tile's index is one past the list end, so getView checks for it before calling
		// this.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_image, null);
			convertView.findViewById(R.id.ivImage);
			vh = new ViewHolder();
			vh.imageView = (ImageView) convertView.findViewById(R.id.ivImage);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vh.imageView.getLayoutParams();
		// context must be an Activity for this cast. Integer math: on a 1080 px screen at density
		// 3, (1080 - 150) / 3 = 310.
		layoutParams.weight = (ViewUtil.getScreenWidth((Activity) context) - ViewUtil.dpToPx(context, 50)) / 3;
		layoutParams.height = ViewUtil.dpToPx(context, 110);
		layoutParams.setMargins(0, 0, ViewUtil.dpToPx(context, 10), 0);
		convertView.setLayoutParams(layoutParams);
		boolean isLoading = false;
		if (data != null) {
			// Size equals getCount only once nine or more images are held, the case with no add
			// tile.
			if (data.size() == getCount()) {
				isLoading = getItem(position).isUploaded();
				if (isLoading) {
					ImageUtil.loadImage(context, getItem(position).getUrl(), vh.imageView);
				} else {
					ImageUtil.loadImage(context, getItem(position).getLocUrl(), vh.imageView);
				}
			} else {
				if (position == getCount() - 1) {
					ImageUtil.loadImage(context, R.drawable.image_add, vh.imageView);
				} else {
					isLoading = getItem(position).isUploaded();
					if (isLoading) {
						ImageUtil.loadImage(context, getItem(position).getUrl(), vh.imageView);
					} else {
						ImageUtil.loadImage(context, getItem(position).getLocUrl(), vh.imageView);
					}
				}
			}
		} else {
			ImageUtil.loadImage(context, R.drawable.image_add, vh.imageView);
		}


		return convertView;
	}


	class ViewHolder {
		public ImageView imageView;
	}
}
