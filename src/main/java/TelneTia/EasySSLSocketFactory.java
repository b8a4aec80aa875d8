package TelneTia;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;

/**
 * Makes the unconnected socket that Link connects when the link uses SSL.
 */
public class EasySSLSocketFactory {
	public Socket createSocket() throws IOException {
		return SSLSocketFactory.getDefault().createSocket();
	}
}
