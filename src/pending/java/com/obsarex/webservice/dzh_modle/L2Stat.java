/*
 * Holds one series of statistic rows for an Obj together with summary values derived from them.
 * L2StatBean owns the instance and fills Data with StatData rows while parsing. It then writes the
 * summary: ZhuLiZiJinE gets the min and max of the rows' ZhuLiZiJinE, and setBiLi recomputes the
 * eight BiLi fields and the two WeiTuo totals from the first row. The summary is only as current
 * as the last parse or addData call on the bean.
 */
package com.obsarex.webservice.dzh_modle;

import java.util.List;

public class L2Stat {

	String Obj;// 代码
	/**
	 * Two slots, min at index 0 and max at index 1, as written by setZhuLiZiJinE; both start at 0.
	 */
	long ZhuLiZiJinE[] = new long[2];
	/**
	 * No setter; L2StatBean assigns it directly, and getData returns this same list.
	 */
	List<StatData> Data;

	/**
	 * Written only by L2StatBean.setBiLi from the first StatData row, so later rows never change
	 * them; by the way they are derived, the four MaiRu values always add up to 1000, as do the
	 * four MaiChu values.
	 */
	int MaiRuTeDaDanBiLi;// 买入特大单比例（0-1000）

	int MaiRuDaDanBiLi;// 买入大单比例（0-1000）

	int MaiRuZhongDanBiLi;// 买入中单比例（0-1000）

	int MaiRuXiaoDanBiLi;// 买入小单比例（0-1000）

	int MaiChuTeDaDanBiLi;// 卖出特大单比例（0-1000）

	int MaiChuDaDanBiLi;// 卖出大单比例（0-1000）

	int MaiChuZhongDanBiLi;// 卖出中单比例（0-1000）

	int MaiChuXiaoDanBiLi;// 卖出小单比例（0-1000）

	public String getObj() {
		return Obj;
	}

	public void setObj(String obj) {
		Obj = obj;
	}

	public List<StatData> getData() {
		return Data;
	}

	/**
	 * Stores the pair without checking order; L2StatBean passes the minimum first.
	 */
	public void setZhuLiZiJinE(long min, long max) {
		ZhuLiZiJinE[0] = min;
		ZhuLiZiJinE[1] = max;
	}

	/**
	 * Returns the larger magnitude of the two bounds, boxed as Long; for example, min -800 and max
	 * 500 give 800.
	 */
	public Long getAbsZhuLiZiJinE() {
		return Math.abs(ZhuLiZiJinE[0]) > Math.abs(ZhuLiZiJinE[1]) ? Math
				.abs(ZhuLiZiJinE[0]) : Math.abs(ZhuLiZiJinE[1]);

	}

	/**
	 * Set by setBiLi from the first row's values, not summed over rows.
	 */
	long WeiTuoMaiRu;// 委托买入（量）
	long WeiTuoMaiChu;// 委托卖出（量）

	public int getMaiRuTeDaDanBiLi() {
		return MaiRuTeDaDanBiLi;
	}

	public void setMaiRuTeDaDanBiLi(int maiRuTeDaDanBiLi) {
		MaiRuTeDaDanBiLi = maiRuTeDaDanBiLi;
	}

	public int getMaiRuDaDanBiLi() {
		return MaiRuDaDanBiLi;
	}

	public void setMaiRuDaDanBiLi(int maiRuDaDanBiLi) {
		MaiRuDaDanBiLi = maiRuDaDanBiLi;
	}

	public int getMaiRuZhongDanBiLi() {
		return MaiRuZhongDanBiLi;
	}

	public void setMaiRuZhongDanBiLi(int maiRuZhongDanBiLi) {
		MaiRuZhongDanBiLi = maiRuZhongDanBiLi;
	}

	public int getMaiRuXiaoDanBiLi() {
		return MaiRuXiaoDanBiLi;
	}

	public void setMaiRuXiaoDanBiLi(int maiRuXiaoDanBiLi) {
		MaiRuXiaoDanBiLi = maiRuXiaoDanBiLi;
	}

	public int getMaiChuTeDaDanBiLi() {
		return MaiChuTeDaDanBiLi;
	}

	public void setMaiChuTeDaDanBiLi(int maiChuTeDaDanBiLi) {
		MaiChuTeDaDanBiLi = maiChuTeDaDanBiLi;
	}

	public int getMaiChuDaDanBiLi() {
		return MaiChuDaDanBiLi;
	}

	public void setMaiChuDaDanBiLi(int maiChuDaDanBiLi) {
		MaiChuDaDanBiLi = maiChuDaDanBiLi;
	}

	public int getMaiChuZhongDanBiLi() {
		return MaiChuZhongDanBiLi;
	}

	public void setMaiChuZhongDanBiLi(int maiChuZhongDanBiLi) {
		MaiChuZhongDanBiLi = maiChuZhongDanBiLi;
	}

	public int getMaiChuXiaoDanBiLi() {
		return MaiChuXiaoDanBiLi;
	}

	public void setMaiChuXiaoDanBiLi(int maiChuXiaoDanBiLi) {
		MaiChuXiaoDanBiLi = maiChuXiaoDanBiLi;
	}

	public long getWeiTuoMaiRu() {
		return WeiTuoMaiRu;
	}

	public void setWeiTuoMaiRu(long weiTuoMaiRu) {
		WeiTuoMaiRu = weiTuoMaiRu;
	}

	public long getWeiTuoMaiChu() {
		return WeiTuoMaiChu;
	}

	public void setWeiTuoMaiChu(long weiTuoMaiChu) {
		WeiTuoMaiChu = weiTuoMaiChu;
	}

	/**
	 * One row. Which fields are filled depends on the bean's type: type 0 fills only ShiJian and
	 * the two DaDan amounts, while other types also fill the WeiTuo, BiLi and DuanXian fields. In
	 * both cases ZhuLiZiJinE is set from the DaDan amounts.
	 */
	public static class StatData {

		long ShiJian;// 时间

		/**
		 * ZuiXinJia and ZuoShou have getters only and are not written by L2StatBean.
		 */
		float ZuiXinJia;// 最新价

		float ZuoShou;// 昨收

		long DaDanLiuRuJinE;// 大单流入金额

		long DaDanLiuChuJinE;// 大单流出金额

		/**
		 * L2StatBean sets this to DaDanLiuRuJinE minus DaDanLiuChuJinE; for example, 5000 and 3200
		 * give 1800, and the value is negative when DaDanLiuChuJinE is larger.
		 */
		long ZhuLiZiJinE;// 主力资金额

		long WeiTuoMaiRu;// 委托买入（量）

		long WeiTuoMaiChu;// 委托卖出（量）

		/**
		 * The BiLi values are held as long per row but are narrowed to int when setBiLi copies
		 * them into L2Stat.
		 */
		long MaiRuZhongDanBiLi;// 买入中单比例（0-1000）

		long MaiRuDaDanBiLi;// 买入大单比例（0-1000）

		long MaiRuTeDaDanBiLi;// 买入特大单比例（0-1000）

		long MaiChuZhongDanBiLi;// 卖出中单比例（0-1000）

		long MaiChuDaDanBiLi;// 卖出大单比例（0-1000）

		long MaiChuTeDaDanBiLi;// 卖出特大单比例（0-1000）

		long DuanXianMaiRu;// 断线买入（量）

		long DuanXianMaiChu;// 断线卖出（量）

		long DuanXianChiHuo;// 断线持货（量）

		long DuanXianTuHuo;// 断线吐货（量）

		public long getShiJian() {
			return ShiJian;
		}

		public void setShiJian(long shiJian) {
			ShiJian = shiJian;
		}

		public long getDaDanLiuRuJinE() {
			return DaDanLiuRuJinE;
		}

		public void setDaDanLiuRuJinE(long daDanLiuRuJinE) {
			DaDanLiuRuJinE = daDanLiuRuJinE;
		}

		public long getDaDanLiuChuJinE() {
			return DaDanLiuChuJinE;
		}

		public void setDaDanLiuChuJinE(long daDanLiuChuJinE) {
			DaDanLiuChuJinE = daDanLiuChuJinE;
		}

		public long getWeiTuoMaiRu() {
			return WeiTuoMaiRu;
		}

		public void setWeiTuoMaiRu(long weiTuoMaiRu) {
			WeiTuoMaiRu = weiTuoMaiRu;
		}

		public long getWeiTuoMaiChu() {
			return WeiTuoMaiChu;
		}

		public void setWeiTuoMaiChu(long weiTuoMaiChu) {
			WeiTuoMaiChu = weiTuoMaiChu;
		}

		public long getMaiRuZhongDanBiLi() {
			return MaiRuZhongDanBiLi;
		}

		public void setMaiRuZhongDanBiLi(long maiRuZhongDanBiLi) {
			MaiRuZhongDanBiLi = maiRuZhongDanBiLi;
		}

		public long getMaiRuDaDanBiLi() {
			return MaiRuDaDanBiLi;
		}

		public void setMaiRuDaDanBiLi(long maiRuDaDanBiLi) {
			MaiRuDaDanBiLi = maiRuDaDanBiLi;
		}

		public long getMaiRuTeDaDanBiLi() {
			return MaiRuTeDaDanBiLi;
		}

		public void setMaiRuTeDaDanBiLi(long maiRuTeDaDanBiLi) {
			MaiRuTeDaDanBiLi = maiRuTeDaDanBiLi;
		}

		public long getMaiChuZhongDanBiLi() {
			return MaiChuZhongDanBiLi;
		}

		public void setMaiChuZhongDanBiLi(long maiChuZhongDanBiLi) {
			MaiChuZhongDanBiLi = maiChuZhongDanBiLi;
		}

		public long getMaiChuDaDanBiLi() {
			return MaiChuDaDanBiLi;
		}

		public void setMaiChuDaDanBiLi(long maiChuDaDanBiLi) {
			MaiChuDaDanBiLi = maiChuDaDanBiLi;
		}

		public long getMaiChuTeDaDanBiLi() {
			return MaiChuTeDaDanBiLi;
		}

		public void setMaiChuTeDaDanBiLi(long maiChuTeDaDanBiLi) {
			MaiChuTeDaDanBiLi = maiChuTeDaDanBiLi;
		}

		public long getDuanXianMaiRu() {
			return DuanXianMaiRu;
		}

		public void setDuanXianMaiRu(long duanXianMaiRu) {
			DuanXianMaiRu = duanXianMaiRu;
		}

		public long getDuanXianMaiChu() {
			return DuanXianMaiChu;
		}

		public void setDuanXianMaiChu(long duanXianMaiChu) {
			DuanXianMaiChu = duanXianMaiChu;
		}

		public long getDuanXianChiHuo() {
			return DuanXianChiHuo;
		}

		public void setDuanXianChiHuo(long duanXianChiHuo) {
			DuanXianChiHuo = duanXianChiHuo;
		}

		public long getDuanXianTuHuo() {
			return DuanXianTuHuo;
		}

		public void setDuanXianTuHuo(long duanXianTuHuo) {
			DuanXianTuHuo = duanXianTuHuo;
		}

		public long getZhuLiZiJinE() {
			return ZhuLiZiJinE;
		}

		public void setZhuLiZiJinE(long zhuLiZiJinE) {
			ZhuLiZiJinE = zhuLiZiJinE;
		}

		public float getZuiXinJia() {
			return ZuiXinJia;
		}

		public float getZuoShou() {
			return ZuoShou;
		}

	}
}
