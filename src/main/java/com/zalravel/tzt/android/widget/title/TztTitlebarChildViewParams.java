/*
 * Plain holder for the settings of one title-bar child view: a view type, text colour, size,
 * value, gravity and single-line flag, width and height, four margins, four paddings and a
 * background resource id. Each field has a getter and setter that store the value unchanged, plus
 * grouped setters for width and height, margins and paddings. Nothing is validated or applied to a
 * view here. The defaults are white, size-18, centred, single-line text, zero size, spacing and
 * background, and view type 9.
 */
package com.zalravel.tzt.android.widget.title;

import android.graphics.Color;
import android.view.Gravity;

public class TztTitlebarChildViewParams {

	/**
	 * Stays 9 until setViewType is called.
	 */
	private int _nViewType = 9;
	
	private int _nTextColor = Color.WHITE;
	private int _nTextSize = 18;
	private String _nTextValue = "";
	private int _nGravity = Gravity.CENTER;
	private boolean _bSingleLine = true;
	
	/**
	 * Zero until set; no unit conversion happens here, so the caller decides whether these are
	 * pixels or dip values.
	 */
	private int _nViewWidth = 0;
	private int _nViewHeight = 0;
	
	private int _nLeftMargin = 0;
	private int _nRightMargin = 0;
	private int _nTopMargin = 0;
	private int _nBottomMargin = 0;
	private int _nLeftPadding = 0;
	private int _nRightPadding = 0;
	private int _nTopPadding = 0;
	private int _nBottomPadding = 0;
	/**
	 * Zero means no background id has been set.
	 */
	private int _nViewBackGroundID = 0;

	public int getTextColor() {
		return _nTextColor;
	}
	public void setTextColor(int _nTextColor) {
		this._nTextColor = _nTextColor;
	}
	public int getTextSize() {
		return _nTextSize;
	}
	public void setTextSize(int _nTextSize) {
		this._nTextSize = _nTextSize;
	}
	public String getTextValue() {
		return _nTextValue;
	}
	public void setTextValue(String _nTextValue) {
		this._nTextValue = _nTextValue;
	}
	public int getGravity() {
		return _nGravity;
	}
	public void setGravity(int _nGravity) {
		this._nGravity = _nGravity;
	}
	public boolean IsSingleLine() {
		return _bSingleLine;
	}
	public void setSingleLine(boolean _bSingleLine) {
		this._bSingleLine = _bSingleLine;
	}
	public int getViewWidth() {
		return _nViewWidth;
	}
	public void setViewWidth(int _nViewWidth) {
		this._nViewWidth = _nViewWidth;
	}
	/**
	 * Sets both dimensions through the single setters, in the order width then height.
	 */
	public void setViewWidthHeight(int _nViewWidth, int _nViewHeight) {
		setViewWidth(_nViewWidth);
		setViewHeight(_nViewHeight);
	}
	public int getViewHeight() {
		return _nViewHeight;
	}
	public void setViewHeight(int _nViewHeight) {
		this._nViewHeight = _nViewHeight;
	}
	public int getLeftMargin() {
		return _nLeftMargin;
	}
	public void setLeftMargin(int _nLeftMargin) {
		this._nLeftMargin = _nLeftMargin;
	}
	public int getRightMargin() {
		return _nRightMargin;
	}
	public void setRightMargin(int _nRightMargin) {
		this._nRightMargin = _nRightMargin;
	}
	public int getTopMargin() {
		return _nTopMargin;
	}
	public void setTopMargin(int _nTopMargin) {
		this._nTopMargin = _nTopMargin;
	}
	public int getBottomMargin() {
		return _nBottomMargin;
	}
	public void setBottomMargin(int _nBottomMargin) {
		this._nBottomMargin = _nBottomMargin;
	}
	/**
	 * The arguments run left, top, right, bottom, the same order as Android's View.setPadding, not
	 * the order the fields are declared in.
	 */
	public void setMargin(int _nLeftMargin,int _nTopMargin,int _nRightMargin,int _nBottomMargin)
	{
		setLeftMargin(_nLeftMargin);
		setTopMargin(_nTopMargin);
		setRightMargin(_nRightMargin);
		setBottomMargin(_nBottomMargin);
	}
	public int getLeftPadding() {
		return _nLeftPadding;
	}
	public void setLeftPadding(int _nLeftPadding) {
		this._nLeftPadding = _nLeftPadding;
	}
	public int getRightPadding() {
		return _nRightPadding;
	}
	public void setRightPadding(int _nRightPadding) {
		this._nRightPadding = _nRightPadding;
	}
	public int getTopPadding() {
		return _nTopPadding;
	}
	public void setTopPadding(int _nTopPadding) {
		this._nTopPadding = _nTopPadding;
	}
	public int getBottomPadding() {
		return _nBottomPadding;
	}
	public void setBottomPadding(int _nBottomPadding) {
		this._nBottomPadding = _nBottomPadding;
	}
	/**
	 * Uses the same left, top, right, bottom argument order as setMargin.
	 */
	public void setPadding(int _nLeftPadding,int _nTopPadding,int _nRightPadding,int _nBottomPadding)
	{
		setLeftPadding(_nLeftPadding);
		setTopPadding(_nTopPadding);
		setRightPadding(_nRightPadding);
		setBottomPadding(_nBottomPadding);
	}

	public void setViewType(int _nViewType) {
		this._nViewType = _nViewType;
	}

	public int getViewType() {
		return _nViewType;
	}
	public int getViewBackGroundID() {
		return _nViewBackGroundID;
	}
	public void setViewBackGroundID(int _nViewBackGroundID) {
		this._nViewBackGroundID = _nViewBackGroundID;
	}
	
}
