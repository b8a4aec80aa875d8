/*
 * Callbacks from a Link: connected, disconnected with a text, a pushed HS2013, and numeric events
 * such as the two codes below.
 */
package TelneTia;

public interface LinkEventsInterface {
	public final static int msgTypeTryAll = 0x0001;// 重发全部未发送的包。
	public final static int msgTypeNetworkChanged = 0x0002;// 网络改变事件

	public void OnDisConnected(Link TheLink, String s);

	public void OnConnected(Link TheLink);

	public void OnPush(Link TheLink, HS2013 p);

	public void OnOtherEvent(Link TheLink, int msg);
}
