/*
 * Supplies pages for a swipeable welcome or advertisement flow: each int in ids is a page type,
 * and every getView call builds a new AdvBitmap for that type. AdvBitmap chooses a drawable by
 * name from the type and fills itself with it. On the page whose type equals the last entry of
 * ids, it also overlays a start image sized from rect. Clicking that image calls the activity's
 * ChangePage. The constructor records a default start page and reads the display density.
 */
package com.zalravel.tzt.android.widget.viewflow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.zalravel.tzt.android.base.BaseActivity;
import com.zalravel.tzt.android.widget.struct.deal.TztDealSystemView;

public class ViewAdapter extends BaseAdapter{
	private BaseActivity pActivity;       //活动
	private int[] ids;                    //图片ID集合
	private View[] views;                //图片集合
	private Rect rect;                   //图片区域
	protected LayoutInflater mInflater;
	protected int     nDefPageType;    // 默认起始页面编号
	
	float m_nDensity = 1; 
	
	String posTag = "";
	
	/**
	 * 
	 * activity 活动
	 * ids   图片ID数组
	 * rect  图片区域
	 * indexType  起始页面
	 * posTag     按钮位置（"bottom" 或其他）
	 */
	public ViewAdapter(BaseActivity activity , int[] ids, 
			Rect rect, boolean supportImageDownloader, int bitmap, 
			int indexType, String posTag ){
		
		this.pActivity = activity;
		this.ids       = ids;
		this.views     = new View[ids.length];
		this.rect      = rect;

		if ( indexType < 0 )
			indexType = 0;
		
		// With more than one page, the start page is ids[indexType] after negatives are raised to
		// 0; with a single page, ids[0] is used whatever indexType was.
		int	indexLen = ids.length;
		if ( indexLen > 1 )
			nDefPageType = ids[indexType];
		else
			nDefPageType = ids[0];

		mInflater = (LayoutInflater)pActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		m_nDensity = activity.getApplicationContext().getResources().getDisplayMetrics().density;
		
		this.posTag = posTag;
	}

	@Override
	public int getCount(){
		return ids.length;
	}

	@Override
	public Object getItem(int position){
		// Returns the position itself, boxed as an Integer, not page data.
		return position;
	}

	@Override
	public long getItemId(int position){
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		int id          =ids[position];
		// 10 dp in pixels, for example 15 at density 1.5; AdvBitmap keeps it as dotheight.
		int height      =(int)(10 * m_nDensity);
		if (views==null)
			views=new View[ids.length];
		
		// A new page view is built on every call; convertView is not used.
		return new AdvBitmap(pActivity, id , height);
	}

	class AdvBitmap extends LinearLayout{
		boolean bShowMZTK = false;
		private ImageView imgStartToGo;
		private ImageView initImage;
		
		int nPageType   = 0;
		int dotheight   = 0;
		
		/**
		 * This constructor and the AttributeSet one skip onInit, so they leave the layout empty.
		 */
		public AdvBitmap(Context context){
			super(context);
		}

		
		public AdvBitmap(Context context, int nPageType , int dotheight) {
			super(context);
		
			this.nPageType = nPageType;
			this.dotheight = dotheight;

			onInit();

		}

		public AdvBitmap(Context context, AttributeSet attrs){
			super(context, attrs);
		}

		public void onInit(){
			setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);
			setOrientation(VERTICAL);

			initImage=new ImageView(pActivity);

			String pagename="tzt_welcomeimg";
			// Page types 0 to 4 map to tzt_adv0 through tzt_adv4; any other type keeps
			// tzt_welcomeimg.
			switch (nPageType) {
			case 0:
				pagename="tzt_adv0";
				break;
			case 1:
				pagename="tzt_adv1";
				break;
			case 2:
				pagename="tzt_adv2";
				break;
			case 3:
				pagename="tzt_adv3";
				break;
			case 4:
				pagename="tzt_adv4";
				break;
			default:
				break;
			}
			int drawabelID = TztDealSystemView.getDrawabelID(pActivity, pagename);

			initImage.setBackgroundResource(drawabelID);
			
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			initImage.setLayoutParams(params);
			initImage.setScaleType(ScaleType.CENTER);
			
			addView(initImage);

			// 最后一页显示进入按钮
			if (nPageType == ids[ids.length - 1]) {
				imgStartToGo = new ImageView(pActivity);
				imgStartToGo.setBackgroundResource(TztDealSystemView.getDrawabelID(getContext(),
						"tzt_starttogo"));
				addView(imgStartToGo);
				int nStartHeight;
				try {
					Bitmap btmp = BitmapFactory.decodeResource(pActivity.getResources(), TztDealSystemView.getDrawabelID(getContext(),
							"tzt_starttogo"));
					// Keeps the image's aspect ratio at half of rect's width: a 200x60 bitmap in a
					// 480-wide rect gives 60 * 480 / 400 = 72. If decoding or this arithmetic
					// throws, one eighth of the width is used instead.
					nStartHeight = (btmp.getHeight() * rect.width() / (btmp.getWidth() * 2));
				} catch (Exception e) {
					nStartHeight = rect.width() / 8;
				}
				
				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
						rect.width()/2,nStartHeight);
				// A negative top margin pulls the button up over the fill-parent image above it.
				// For "bottom" the shift is its own height plus width / 8 (72 + 60 = 132 in the
				// example); otherwise it is half of rect's height.
				if ( posTag.equals("bottom") ){
					int nTopOffset = (nStartHeight + rect.width() / 8);
					params2.setMargins(0, -nTopOffset, 0, 0);
				}
				else
					params2.setMargins(0, -rect.height()/2, 0, 0);

				imgStartToGo.setLayoutParams(params2);
				imgStartToGo.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						pActivity.ChangePage();
						
					}
				});
		

			}
		}
	}

}
