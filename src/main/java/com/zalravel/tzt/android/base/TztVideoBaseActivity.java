/*
 * Base activity for video witness checks. onCreate stores a mobile code once in a static field
 * shared by all instances, and each request sends that code together with this instance's hash
 * code. OnRequestVideoCheck and OnRequestCancelWait each send a single request. OnCheckBegin
 * starts a static timer that polls the witness state until onChcekEnd cancels it or a tick finds
 * no handler. Each answer is turned into a message by getWitnessReason and handed on the UI thread
 * to OnCheckResult, which subclasses override.
 */
package com.zalravel.tzt.android.base;

import TelneTia.CallBackInterface;
import TelneTia.HS2013;
import TelneTia.NameValue;
import TelneTia.Request;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.zalravel.tzt.android.widget.struct.deal.TztDealSystemView;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class TztVideoBaseActivity extends BaseActivity {
	/**
	 * This is a daemon timer shared by every instance; OnCheckBegin creates a new one after
	 * onChcekEnd nulls it, because a cancelled Timer cannot schedule again.
	 */
	private static Timer mTimer = new Timer(true);
	protected static String _sMobileCode = null;
	private static TimerTask mTimerTask = null;
	/**
	 * Static, so it outlives the activity; the first poll tick fills it from strCheckID, and
	 * OnRequestCancelWait sends whatever it holds.
	 */
	private static String m_sCurrCheckUserID = "";
	protected int _nVideoID = -1;
	public String ProvinceName = "";//省份名称
	public String EmpId = "";//服务人员代码
	protected int nMaxWait = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the first activity reads the extra and later ones reuse it; a missing extra becomes
		// "" so requests never carry null.
		if (_sMobileCode == null) {
			_sMobileCode = getIntent().getStringExtra("MobileCode");
			if (_sMobileCode == null)
				_sMobileCode = "";
		}
	}

	protected void OnRequestVideoCheck(String strCheckUserID, String type,
			CallBackInterface callBack) {
		Request req = new Request(record.getLink(), 26818, callBack);
		req.SetString("iPhoneKey", "" + hashCode());
		req.SetString("Spjz_type", "1");
		req.SetString("clientType", "2");
		req.SetString("witness_type", "1");
		req.SetString("Idno", strCheckUserID);
		req.SetString("MobileCode", _sMobileCode);
		req.SetString("calltype", "itdep");
		setReqCommData(req);
		req.SendReq();
	}

	protected void OnRequestCancelWait(CallBackInterface callBack) {
		Request req = new Request(record.getLink(), 26816, callBack);
		req.SetString("MobileCode", _sMobileCode);
		req.SetString("IphoneKey", "" + hashCode());
		req.SetString("Idno", m_sCurrCheckUserID);
		req.SetString("Operate_state", "01");
		req.SetString("ClientType", "2");
		req.SetString("calltype", "itdep");

		setReqCommData(req);
		req.SendReq();
	}

	protected void OnCheckBegin(final String strCheckID) {
		if (handler == null) {
			return;
		}
		// A poll is already scheduled, so a second OnCheckBegin is a no-op until onChcekEnd, or a
		// tick that finds no handler, clears mTimerTask.
		if (mTimerTask != null) {
			return;
		}
		if (mTimer == null){
			mTimer = new Timer(true);
		}
		// Poll the witness state every 5 seconds
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				if (handler == null) {
					if (mTimer != null)
						mTimer.cancel();
					mTimer = null;
					mTimerTask = null;
					return;
				}
				
				// Only an empty or null ID is replaced, so a new OnCheckBegin with another ID
				// keeps polling the old one until onChcekEnd clears it.
				if (m_sCurrCheckUserID == null
						|| m_sCurrCheckUserID.length() <= 0)
					m_sCurrCheckUserID = strCheckID;
				Request req = new Request(record.getLink(), 26817,
						new CallBackInterface() {

							public void OnError(Object pUser,
									HS2013 pSendData, String strInfo) {
								showToast(strInfo, Toast.LENGTH_SHORT);
							}

							public void OnAns(Object pUser,
									HS2013 pSendData, HS2013 pRecvData) {
								for (Map.Entry<String, NameValue> item : pSendData.mHS2013
										.entrySet()) {
									NameValue temp = item.getValue();
									Log.e("DealData", "SendData:"
											+ temp.Name + "="
											+ new String(temp.Value));
								}
								int nWitnessState = -1;
								// A negative ErrorNo skips the state fields, so OnCheckResult gets
								// state -1 with the server's ErrorMessage.
								int nError = pRecvData.GetInt("ErrorNo");
								String strError = pRecvData.GetString("ErrorMessage");
								if (nError >= 0) {
									nWitnessState = pRecvData
											.GetInt("WitnessState");
									int count = pRecvData
											.GetInt("witnessNumber");
									String strWitnessReason = pRecvData
											.GetString("WITNESSREASON", "");
									ProvinceName = pRecvData.GetString("ProvinceName", "");
									EmpId = pRecvData.GetString("EmpId", "");
									strError = getWitnessReason(nWitnessState, strWitnessReason, count);
									Log.e("WitnessState", "Action;" + "nWitnessState=" + nWitnessState);
								}
								onCheckResult(nWitnessState, strError);
							}
						});
				// The last nine characters become the video ID, so an 18-character ID uses
				// characters 9 to 17. Shorter IDs leave _nVideoID unchanged.
				if (m_sCurrCheckUserID != null &&  m_sCurrCheckUserID.length() >= 9)
					_nVideoID = TztDealSystemView.parseInt(m_sCurrCheckUserID.substring(m_sCurrCheckUserID.length() - 9));
				req.SetString("MobileCode", _sMobileCode);
				req.SetString("IphoneKey", "" + hashCode());
				req.SetString("Idno", m_sCurrCheckUserID);
				req.SetString("ClientType", "2");
				req.SetString("If_wait", "0");
				req.SetString("calltype", "itdep");
				setReqCommData(req);
				req.SendReq();
			}
		};
		// The first tick runs at once, then every 5000 ms on the timer thread.
		mTimer.schedule(mTimerTask, 0, 5000);
	}
	
	/**
	 * States not matched below keep the review-pending default, as 6 and 10 do, while 0 and
	 * unknown states give "". The count changes the text for states 1 and 5: for state 1, a count
	 * of 0 gives the no-witness-online text.
	 */
	protected String getWitnessReason(int nWitnessState, String strWitnessReason, int nWitnessCount){
		String strError = "您的视频见证已通过，正在复核。我们将以短信方式通知您复核结果！";
		switch (nWitnessState) {
		case 1:
			strError = nWitnessCount <= 0 ? "当前没有见证人在线，您的见证申请我们已经收到，见证人员在线时会通过短信通知您！":"等待见证中！"; // 等待被视频见证中
			break;
		case 2:
			strError = "视频见证中！"; // 被视频见证中
			break;
		case 3:
			strError = "见证通过！"; // 见证通过
			break;
		case 4:
			strError = String.format("视频见证不通过！ %s", strWitnessReason);
			break; // 视频见证不通过
		case 5:
			strError = nWitnessCount < 1 ? "见证人离线中！" : "待联系.....！";
			break;
		case 6: break;
		case 7:
			strError = "视频复核成功！";
			break; // 视频复核成功
		case 8:
			strError = "视频复核失败，请重新进行视频见证！";
			break; // 视频复核失败
		case 9:
			strError = "对不起，您已经掉线或者被放弃，请重新申请视频见证！";
			break; // 掉线或者放弃
		case 10:
			break;
		case 0:
		default:
			strError = "";
		}
		return strError;
	}

	protected void OnCheckResult(int nWitnessState, String strInfo) {
	}

	/**
	 * This posts to the UI thread so overrides can touch views whatever thread the answer arrives
	 * on.
	 */
	private void onCheckResult(final int nWitnessState, final String strInfo) {
		runOnUiThread(new Runnable() {
			public void run() {
				OnCheckResult(nWitnessState, strInfo);
			}
		});
	}

	/**
	 * Clearing both fields lets the next OnCheckBegin build a fresh timer and task; the null ID
	 * counts as empty on the next first tick.
	 */
	protected void onChcekEnd() {
		if (mTimer != null)
			mTimer.cancel();
		mTimer = null;
		mTimerTask = null;
		m_sCurrCheckUserID = null;
	}
	
	/**
	 * Both helpers return RESULT_OK, so the caller tells them apart by CHECKSTATUS, which is "1"
	 * here and "0" for success.
	 */
	protected void onIntentResultError(){
		Intent intent=new Intent();  
        Bundle bundle=new Bundle();  
        bundle.putString("CHECKSTATUS", "1");
        intent.putExtras(bundle); 
		setResult(RESULT_OK, intent);
		finish();
	}
	
	protected void onIntentResultSuccess(){
		Intent intent=new Intent();  
        Bundle bundle=new Bundle();  
        bundle.putString("CHECKSTATUS", "0");
        intent.putExtras(bundle); 
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/**
	 * A local one-second timer, separate from the poll timer, calls setDefaultHandler on each tick
	 * while nMaxWait is non-negative and cancels itself once nMaxWait goes below zero.
	 */
	protected void setWait(){
		nMaxWait = 5;
		final Timer mTimer = new Timer(true);
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (nMaxWait >= 0)
				{
					setDefaultHandler("", 10);
				}else{
					mTimer.cancel();
				}
			}
		}, 0, 1000);
	}
	
	public void OnGetJianZhengStatus(String strJianZhengStatus){
		
	}
}
