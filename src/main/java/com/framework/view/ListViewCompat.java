/*
 * A ListView that grows to fit every row instead of keeping a fixed height, either by measuring
 * against a very large height limit in onMeasure or by setting its layout height explicitly in
 * setListViewHeight.
 */
package com.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListViewCompat extends ListView {

	public ListViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewCompat(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ListViewCompat(Context context) {
		super(context);
	}
	
	 @Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		 // MeasureSpec keeps the mode in the top two bits of the int, so the size is shifted right
		 // by two to fit the size field while still being huge.
		 int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		 setMeasuredDimension(widthMeasureSpec, expandSpec);
		 super.onMeasure(widthMeasureSpec, expandSpec);
	}
	
	 public void setListViewHeight(){
		   ListAdapter listAdapter = getAdapter();     
		   if (listAdapter == null) {     
		      return;     
		   }     
		   int totalHeight = 0;     
		   for (int i = 0, len = listAdapter.getCount(); i < len; i++) {        
		      // With a null convertView the adapter builds a fresh row, and measure(0, 0) asks it
		      // for its natural, unconstrained height.
		      View listItem = listAdapter.getView(i, null, this);        
		      listItem.measure(0, 0);                   
		      totalHeight += listItem.getMeasuredHeight();     
		   }     
		   // The view must already have layout params, which means it has been added to a parent.
		   // For example, three rows of 50px with a 2px divider give 150 + 2*2 = 154.
		   ViewGroup.LayoutParams params = getLayoutParams();     
		   // dividers only sit between items, so an empty list has none
		   params.height = totalHeight + (getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));     
		   setLayoutParams(params);  
		}        

}
