/*
 * Parses a JSON reply into the KLine it owns and keeps its rows merged by ShiJian. parseKLine
 * walks Data, JsonTbl and data[0][0], reads column names from head and values from the first row
 * of data, sets Obj, and turns each inner array of the Data column's data list into a KLineData
 * passed through addData. Each parse clears the rows first, so the KLine reflects only the last
 * reply.
 */
package com.obsarex.webservice.dzh_modle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KLineBean {

	KLine kLine;

	/**
	 * Data is created here so that parseKLine and addData can clear and append from the first call
	 * on.
	 */
	public KLineBean() {
		kLine = new KLine();
		kLine.Data = new ArrayList<>();
	}

	public KLine getKLine() {
		return kLine;
	}

	public void parseKLine(String res) {
	
		try {
			// head and root share the same path, and the reply text is parsed once per lookup; a
			// missing key or wrong type throws JSONException before clear runs, leaving the
			// previous rows intact.
			JSONArray head = new JSONObject(res).getJSONObject("Data")
					.getJSONObject("JsonTbl").getJSONArray("data")
					.getJSONArray(0).getJSONObject(0).getJSONArray("head");
			JSONArray root = new JSONObject(res).getJSONObject("Data")
					.getJSONObject("JsonTbl").getJSONArray("data")
					.getJSONArray(0).getJSONObject(0).getJSONArray("data")
					.getJSONArray(0);
			kLine.Data.clear();
			// Columns are matched by name, so head's order decides which root element is read for
			// Obj and for Data.
			for (int i = 0; i < head.length(); i++) {
				if (head.getString(i).equals("Obj")) {
					kLine.setObj(root.getString(i));
				} else if (head.getString(i).equals("Data")) {
					// The opt lookups make a Data column that is not an object, or has no data
					// array, get skipped without error.
					JSONObject jsonData = root.optJSONObject(i);
					if (jsonData != null) {
						JSONArray jsonBean = jsonData.optJSONArray("data");
						if (jsonBean != null) {
							for (int j = 0; j < jsonBean.length(); j++) {
								JSONArray jsonObj = jsonBean.getJSONArray(j);
								// Expected row layout is ShiJian, KaiPanJia, ZuiGaoJia, ZuiDiJia,
								// ShouPanJia, ChengJiaoLiang, ChengJiaoE; a shorter row throws and
								// ends the parse, keeping the rows already added.
								KLine.KLineData KLineData = new KLine.KLineData();
								KLineData.setShiJian(jsonObj.getLong(0));
								KLineData.setKaiPanJia((float) jsonObj
										.getDouble(1));
								KLineData.setZuiGaoJia((float) jsonObj
										.getDouble(2));
								KLineData.setZuiDiJia((float) jsonObj
										.getDouble(3));
								KLineData.setShouPanJia((float) jsonObj
										.getDouble(4));

								KLineData.setChengJiaoLiang(jsonObj.getLong(5));
								KLineData.setChengJiaoE(jsonObj.getLong(6));
								addData(KLineData);

							}

						}
					}

				}
			}
		} catch (JSONException e) {
			// Failure is only printed, so callers get no signal and must inspect the KLine
			// themselves.
			e.printStackTrace();
		}

	}

	/**
	 * Appends the row, or, if its ShiJian equals the last row's, copies every field except ZuoShou
	 * onto that last row. Only the last row is compared: with rows t=1 and t=2, adding t=2 updates
	 * the second row, while adding t=1 appends a third.
	 */
	public void addData(KLine.KLineData data) {
		if (kLine != null && kLine.getData() != null) {
			if (kLine.getData().size() > 0) {

				if (kLine.getData().get(kLine.getData().size() - 1)
						.getShiJian() == data.getShiJian()) {

					kLine.getData()
							.get(kLine.getData().size() - 1)
							.setChengJiaoDanBiShu(data.getChengJiaoDanBiShu());
					kLine.getData().get(kLine.getData().size() - 1)
							.setChengJiaoE(data.getChengJiaoE());
					kLine.getData().get(kLine.getData().size() - 1)
							.setChengJiaoLiang(data.getChengJiaoLiang());
					kLine.getData().get(kLine.getData().size() - 1)
							.setChiCang(data.getChiCang());
					kLine.getData().get(kLine.getData().size() - 1)
							.setJieSuanJia(data.getJieSuanJia());
					kLine.getData().get(kLine.getData().size() - 1)
							.setKaiPanJia(data.getKaiPanJia());
					kLine.getData().get(kLine.getData().size() - 1)
							.setShiJian(data.getShiJian());
					kLine.getData().get(kLine.getData().size() - 1)
							.setShouPanJia(data.getShouPanJia());
					kLine.getData().get(kLine.getData().size() - 1)
							.setZengCang(data.getZengCang());
					kLine.getData().get(kLine.getData().size() - 1)
							.setZuiDiJia(data.getZuiDiJia());
					kLine.getData().get(kLine.getData().size() - 1)
							.setZuiGaoJia(data.getZuiGaoJia());

				} else {
					kLine.getData().add(data);
				}

			} else {
				kLine.getData().add(data);
			}
		}
	}

}
