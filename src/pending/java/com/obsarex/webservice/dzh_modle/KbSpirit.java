/*
 * Nested read-only model for a reply. Data holds an Id and a list of RepDataJianPanBaoShuChu
 * entries, each pairing a GuanJianZi string with JieGuo groups. Each group carries a LeiXing int
 * and its ShuJu items of three strings. The classes expose getters only, no setters.
 */
package com.obsarex.webservice.dzh_modle;

import java.util.List;

/***
 * 键盘精灵
 */

public class KbSpirit extends DzhBean {
	Data Data;

	public Data getData() {
		return Data;
	}

	public final static class Data {
		List<RepDataJianPanBaoShuChu> RepDataJianPanBaoShuChu;

		int Id;

		public List<RepDataJianPanBaoShuChu> getRepDataJianPanBaoShuChu() {
			return RepDataJianPanBaoShuChu;
		}

		public final static class RepDataJianPanBaoShuChu {
			List<JieGuo> JieGuo;

			String GuanJianZi;

			public String getGuanJianZi() {
				return GuanJianZi;
			}

			public List<JieGuo> getJieGuo() {
				return JieGuo;
			}

			public final static class JieGuo {

				List<ShuJu> ShuJu;
				int LeiXing;

				public int getLeiXing() {
					return LeiXing;
				}

				public List<ShuJu> getShuJu() {
					return ShuJu;
				}

				/**
				 * ShuJu also inherits whatever ItemPlus defines.
				 */
				public final static class ShuJu extends ItemPlus {
					String DaiMa;
					String MingCheng;
					String ShuXing;

					public String getDaiMa() {
						return DaiMa;
					}

					public String getMingCheng() {
						return MingCheng;
					}

					public String getShuXing() {
						return ShuXing;
					}
				}
			}
		}
	}
}
