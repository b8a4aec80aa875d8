package TelneTia;

/**
 * Receives the outcome of a Request: the server's answer, or the link's error text.
 */
public interface CallBackInterface {
	public void OnAns(Object req, HS2013 sentHs, HS2013 recvHs);

	public void OnError(Object req, HS2013 sentHs, String strInfo);
}
