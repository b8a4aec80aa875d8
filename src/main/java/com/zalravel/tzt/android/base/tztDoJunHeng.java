package com.zalravel.tzt.android.base;

import TelneTia.CallBackInterface;
import TelneTia.HS2013;
import TelneTia.Request;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Load balancing: when the settings ask for it (tztNeedJunHeng), asks the balancing server for
 * the trading servers' address list and hands it to the trading link.
 */
public class tztDoJunHeng {
	/** The balancing request's number. */
	public static final int ACTION_JUNHENG = 41000;

	private final Activity m_pActivity;

	public tztDoJunHeng(Activity activity) {
		m_pActivity = activity;
	}

	public void toDoJunHeng() {
		final TztResourceInitData record = TztResourceInitData.getInstance();
		if (!record.bNeedJunHeng)
			return;
		Request req = new Request(record.getJunHenglink(), ACTION_JUNHENG, new CallBackInterface() {
			public void OnAns(Object r, HS2013 sentHs, HS2013 recvHs) {
				String sAddrList = recvHs.GetString("AddrList");
				record.closeJunHenglink();
				if (sAddrList.length() > 0) {
					record.getLink();
					record.UpdateLinkAddr(sAddrList);
				}
			}

			public void OnError(Object r, HS2013 sentHs, String strInfo) {
				record.closeJunHenglink();
				record.getLink();
			}
		});
		req.SendReq();
	}

	/** Asks whether to balance again (type 5); OK does so. */
	public void startConfirmDialog(int type, int nAction, String strTitle, String strValue) {
		new AlertDialog.Builder(m_pActivity).setTitle(strTitle).setMessage(strValue)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						toDoJunHeng();
					}
				}).setNegativeButton("取消", null).show();
	}
}
