/*
 * One call over a Link, holding an action number and an HS2013 of parameters. SendReq stamps them
 * with a sequence number and send time, then queues the request on the link. LinkOnAns and
 * LinkOnError forward answers and errors to the CallBackInterface given at construction, along
 * with the original parameters.
 */
package TelneTia;

public class Request {

	public int reqno;// 自动生成的序号
	public int Action;// 请求的动作号
	private HS2013 params = new HS2013();// 请求的参数
	public long nSendTime = 0;// 发送时间，用于超时及重发
	public int RecOutTime = 0;// 收包超时时间，单位毫秒，为0时，则用默认时间
	public boolean IsRetry = false;// 是否重发
	public Link link = null;// 所属连接
	/**
	 * Shared by every request; SendReq increments before reading, so the first request gets 2.
	 */
	public static int allreqno = 1;// 全局累计的值，用于生成ReqNo
	private CallBackInterface callback =null;

	public Request(Link ALink, int aAction, CallBackInterface cb) {
		Action = aAction;

		callback = cb;
		link = ALink;
	}

	public final void SendReq() {
		// Keeps only the low 16 bits, e.g. 0x12345 becomes 0x2345, and that masked value goes into
		// params.
		Action = Action & 0x0000FFFF; // 获取底位
		params.SetInt("Action", Action);
		synchronized (link) {
			
			allreqno++;
			reqno = allreqno;
		}
		params.SetInt("ReqNo", reqno);
		nSendTime = System.currentTimeMillis();
		// 加入执行列表
		link.addAction(this);
	}

	/**
	 * Empties both of the link's lists, affecting every request on that link, not only this one.
	 */
	public final void CancelReq() {
		link.clearReqList();// 清空
		link.clearSendedReqList();// 清空
	}

	public final void LinkOnError(String s) {
		if (callback != null)
			callback.OnError(this, params, s);
	}

	public final void LinkOnAns(byte[] ABytes) {
		if (callback != null) {
			HS2013 ans = new HS2013();
			ans.SetBuffer(ABytes);
			callback.OnAns(this, params, ans);
		}
	}

	public final byte[] GetBuffer() {
		return params.GetBuffer();
	}

	public final void SetString(String KeyName, String Value) {
		params.SetString(KeyName, Value);
	}

	public final void SetInt(String KeyName, int Value) {
		params.SetInt(KeyName, Value);
	}

	public final void SetBytes(String KeyName, byte[] Value) {
		params.SetBytes(KeyName, Value);
	}

	public final String GetString(String KeyName) {
		return params.GetString(KeyName);
	}

	public final String GetString(String KeyName, String strDefault) {
		return params.GetString(KeyName, strDefault);
	}

	public final int GetInt(String KeyName) {
		return params.GetInt(KeyName);
	}

	public final int GetInt(String key, int defaultValue) {
		return params.GetInt(key, defaultValue);
	}

	public final byte[] GetBytes(String KeyName) {
		return params.GetBytes(KeyName);
	}

	public void SetReq(HS2013 h) {
		params = h;
	}

	public HS2013 GetReq() {
		return params;
	}

}
