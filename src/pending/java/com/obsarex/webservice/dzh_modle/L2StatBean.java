/*
 * Parses a JSON reply into the L2Stat it owns, reading rows in one of two layouts chosen by the
 * type given at construction. parseL2Stat walks Data, JsonTbl and data[0][0], takes Obj and the
 * rows from the columns named in head, and hands each row to addData. addData either merges the
 * row with the last one (type 0, same ShiJian) or appends it and calls setBiLi. After all rows are
 * in, setZhuLiZiJinE stores the min and max of the rows' ZhuLiZiJinE.
 */
package com.obsarex.webservice.dzh_modle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class L2StatBean {

	L2Stat l2Stat;
	int type;// 0：同一时间的数据合并，其他：逐条追加并计算比例

	public L2StatBean(int type) {
		this.type = type;
		l2Stat = new L2Stat();
		l2Stat.Data = new ArrayList<>();
	}

	public L2Stat getL2Stat() {
		return l2Stat;
	}

	public void parseL2Stat(String res) {

		try {
			JSONArray head = new JSONObject(res).getJSONObject("Data")
					.getJSONObject("JsonTbl").getJSONArray("data")
					.getJSONArray(0).getJSONObject(0).getJSONArray("head");
			JSONArray root = new JSONObject(res).getJSONObject("Data")
					.getJSONObject("JsonTbl").getJSONArray("data")
					.getJSONArray(0).getJSONObject(0).getJSONArray("data")
					.getJSONArray(0);
			// Cleared only after both lookups succeed, so a malformed reply keeps the previous
			// rows; L2Stat's summary fields are not reset here.
			l2Stat.Data.clear();
			for (int i = 0; i < head.length(); i++) {
				if (head.getString(i).equals("Obj")) {
					l2Stat.setObj(root.getString(i));
				} else if (head.getString(i).equals("Data")) {
					JSONObject jsonData = root.optJSONObject(i);
					if (jsonData != null) {
						JSONArray jsonBean = jsonData.optJSONArray("data");
						if (jsonBean != null) {
							// Type 0 row layout is ShiJian, DaDanLiuRuJinE, DaDanLiuChuJinE.
							if (type == 0) {
								for (int j = 0; j < jsonBean.length(); j++) {
									JSONArray jsonObj = jsonBean
											.getJSONArray(j);
									L2Stat.StatData statData = new L2Stat.StatData();
									statData.setShiJian(jsonObj.getLong(0));
									statData.setDaDanLiuRuJinE(jsonObj
											.getLong(1));
									statData.setDaDanLiuChuJinE(jsonObj
											.getLong(2));
									statData.setZhuLiZiJinE(jsonObj.getLong(1)
											- jsonObj.getLong(2));
									addData(statData);
								}
							} else {
								for (int j = 0; j < jsonBean.length(); j++) {
									JSONArray jsonObj = jsonBean
											.getJSONArray(j);
									L2Stat.StatData statData = new L2Stat.StatData();
									// Other types read 15 columns in order: ShiJian, WeiTuoMaiRu
									// and WeiTuoMaiChu, the MaiRu Zhong, Da and TeDa values, the
									// same three for MaiChu, four DuanXian values, then the DaDan
									// inflow and outflow at positions 13 and 14.
									int index = 0;
									statData.setShiJian(jsonObj
											.getLong(index++));

									statData.setWeiTuoMaiRu(jsonObj
											.getLong(index++));
									statData.setWeiTuoMaiChu(jsonObj
											.getLong(index++));

									statData.setMaiRuZhongDanBiLi(jsonObj
											.getLong(index++));
									statData.setMaiRuDaDanBiLi(jsonObj
											.getLong(index++));
									statData.setMaiRuTeDaDanBiLi(jsonObj
											.getLong(index++));

									statData.setMaiChuZhongDanBiLi(jsonObj
											.getLong(index++));
									statData.setMaiChuDaDanBiLi(jsonObj
											.getLong(index++));
									statData.setMaiChuTeDaDanBiLi(jsonObj
											.getLong(index++));

									statData.setDuanXianMaiRu(jsonObj
											.getLong(index++));
									statData.setDuanXianMaiChu(jsonObj
											.getLong(index++));
									statData.setDuanXianChiHuo(jsonObj
											.getLong(index++));
									statData.setDuanXianTuHuo(jsonObj
											.getLong(index++));

									statData.setDaDanLiuRuJinE(jsonObj
											.getLong(index++));
									statData.setDaDanLiuChuJinE(jsonObj
											.getLong(index++));
									statData.setZhuLiZiJinE(statData
											.getDaDanLiuRuJinE()
											- statData.getDaDanLiuChuJinE());
									addData(statData);
								}
							}

						}
					}

				}
			}

			// Reached only if the whole parse succeeded; an exception skips it and keeps the old
			// range.
			setZhuLiZiJinE();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * For type 0, a row with the same ShiJian as the last row only updates the two DaDan amounts
	 * and ZhuLiZiJinE, and setBiLi runs just for the first row. For other types every row is
	 * appended and setBiLi runs each time, but it reads row 0 only, so it gives the same result
	 * every time.
	 */
	public void addData(L2Stat.StatData _statData) {

		if (l2Stat != null && l2Stat.getData() != null) {

			if (l2Stat.getData().size() == 0) {
				l2Stat.getData().add(_statData);
				setBiLi();
			} else {
				L2Stat.StatData statData = l2Stat.getData()
						.get(l2Stat.getData().size() - 1);

				if (type == 0) {

					if (statData.getShiJian() == _statData.getShiJian()) {

						statData.setDaDanLiuChuJinE(_statData
								.getDaDanLiuChuJinE());
						statData.setDaDanLiuRuJinE(_statData
								.getDaDanLiuRuJinE());
						statData.setZhuLiZiJinE(_statData.getZhuLiZiJinE());

					} else {

						l2Stat.getData().add(_statData);

					}

				} else {
					l2Stat.getData().add(_statData);
					setBiLi();
				}
			}
		}
	}

	/**
	 * Scans rows from index 1 onward for the smallest and largest ZhuLiZiJinE; for example, rows
	 * at indexes 1 to 3 holding -300, 200 and -50 give min -300 and max 200. Because _max starts
	 * at 0, the stored max is never below 0.
	 */
	public void setZhuLiZiJinE() {
		if (l2Stat != null && l2Stat.getData() != null) {
			long _max = 0;
			long _min = Long.MAX_VALUE - 1;
			for (int i = 1; i < l2Stat.getData().size(); i++) {
				long zhuLiZiJinE = l2Stat.getData().get(i).getZhuLiZiJinE();
				if (_max < zhuLiZiJinE) {
					_max = zhuLiZiJinE;
				}

				if (_min >= zhuLiZiJinE) {
					_min = zhuLiZiJinE;
				}
			}

			l2Stat.setZhuLiZiJinE(_min, _max);
		}
	}

	/**
	 * Reads row 0 only and turns its BiLi values into per-band shares by subtracting the next
	 * larger band, with Xiao as 1000 minus the Zhong value. For example, MaiRu TeDa 50, Da 200 and
	 * Zhong 450 give 50, 150, 250 and Xiao 550.
	 */
	public void setBiLi() {
		if (l2Stat != null && l2Stat.getData() != null
				&& l2Stat.getData().size() != 0) {
			L2Stat.StatData stat = l2Stat.getData().get(0);

			l2Stat.setMaiRuTeDaDanBiLi((int) stat.getMaiRuTeDaDanBiLi());

			l2Stat.setMaiRuDaDanBiLi((int) (stat.getMaiRuDaDanBiLi() - stat
					.getMaiRuTeDaDanBiLi()));

			l2Stat.setMaiRuZhongDanBiLi((int) (stat.getMaiRuZhongDanBiLi() - stat
					.getMaiRuDaDanBiLi()));

			l2Stat.setMaiRuXiaoDanBiLi((int) (1000 - stat
					.getMaiRuZhongDanBiLi()));

			l2Stat.setMaiChuTeDaDanBiLi((int) stat.getMaiChuTeDaDanBiLi());

			l2Stat.setMaiChuDaDanBiLi((int) (stat.getMaiChuDaDanBiLi() - stat
					.getMaiChuTeDaDanBiLi()));

			l2Stat.setMaiChuZhongDanBiLi((int) (stat.getMaiChuZhongDanBiLi() - stat
					.getMaiChuDaDanBiLi()));

			l2Stat.setMaiChuXiaoDanBiLi((int) (1000 - stat
					.getMaiChuZhongDanBiLi()));

			l2Stat.setWeiTuoMaiChu(stat.getWeiTuoMaiChu());

			l2Stat.setWeiTuoMaiRu(stat.getWeiTuoMaiRu());

		}
	}
}
