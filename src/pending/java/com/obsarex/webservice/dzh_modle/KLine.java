/*
 * Holds one series of rows for a single Obj value. The outer class pairs the Obj string with a
 * list of KLineData rows, and each row is a plain set of numeric fields with getters and setters.
 * KLineBean creates the instance, gives it a new list and fills both Obj and the rows while
 * parsing a JSON reply; a KLine built any other way has a null Data until setData is called.
 */
package com.obsarex.webservice.dzh_modle;

import java.util.List;

public class KLine {

	String Obj;// 代码
	/**
	 * Package-private so KLineBean can assign and clear it directly; getData returns this same
	 * list reference, so callers see and share every later change.
	 */
	List<KLineData> Data;

	public String getObj() {
		return Obj;
	}

	public void setObj(String obj) {
		Obj = obj;
	}

	public List<KLineData> getData() {
		return Data;
	}

	public void setData(List<KLineData> data) {
		Data = data;
	}

	/**
	 * Rows are matched by ShiJian alone in KLineBean.addData: a row whose ShiJian equals the last
	 * row's overwrites that row instead of being appended.
	 */
	public static class KLineData {

		long ShiJian;// 时间

		long ChengJiaoLiang;// 成交量(数量)
		long ChengJiaoE;// 成交额
		long ChengJiaoDanBiShu;// 成交单笔数

		/**
		 * The four price fields are cast down from JSON doubles by KLineBean, so they keep only
		 * float precision.
		 */
		float KaiPanJia;// 开盘价

		float ZuiGaoJia;// 最高价

		float ZuiDiJia;// 最低价

		float ShouPanJia;// 收盘价
		long ChiCang;// 持仓(量)

		long ZengCang;// 增仓(量)

		float JieSuanJia;// 结算价
		
		float ZuoShou;

		public long getShiJian() {
			return ShiJian;
		}

		public long getChengJiaoLiang() {
			return ChengJiaoLiang;
		}

		public long getChengJiaoE() {
			return ChengJiaoE;
		}

		public long getChengJiaoDanBiShu() {
			return ChengJiaoDanBiShu;
		}

		public void setShiJian(long shiJian) {
			ShiJian = shiJian;
		}

		public void setChengJiaoLiang(long chengJiaoLiang) {
			ChengJiaoLiang = chengJiaoLiang;
		}

		public void setChengJiaoE(long chengJiaoE) {
			ChengJiaoE = chengJiaoE;
		}

		public void setChengJiaoDanBiShu(long chengJiaoDanBiShu) {
			ChengJiaoDanBiShu = chengJiaoDanBiShu;
		}

		public float getKaiPanJia() {
			return KaiPanJia;
		}

		public void setKaiPanJia(float kaiPanJia) {
			KaiPanJia = kaiPanJia;
		}

		public float getZuiGaoJia() {
			return ZuiGaoJia;
		}

		public void setZuiGaoJia(float zuiGaoJia) {
			ZuiGaoJia = zuiGaoJia;
		}

		public float getZuiDiJia() {
			return ZuiDiJia;
		}

		public void setZuiDiJia(float zuiDiJia) {
			ZuiDiJia = zuiDiJia;
		}

		public float getShouPanJia() {
			return ShouPanJia;
		}

		public void setShouPanJia(float shouPanJia) {
			ShouPanJia = shouPanJia;
		}

		public long getChiCang() {
			return ChiCang;
		}

		public void setChiCang(long chiCang) {
			ChiCang = chiCang;
		}

		public long getZengCang() {
			return ZengCang;
		}

		public void setZengCang(long zengCang) {
			ZengCang = zengCang;
		}

		public float getJieSuanJia() {
			return JieSuanJia;
		}

		public void setJieSuanJia(float jieSuanJia) {
			JieSuanJia = jieSuanJia;
		}

		public float getZuoShou() {
			return ZuoShou;
		}
	}
}
