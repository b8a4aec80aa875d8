package com.zalravel.tzt.android.widget.webserver;

import TelneTia.HS2013;
import TelneTia.Request;

/**
 * Fills a request's common fields before it goes to the broker's server, and reads the reply.
 */
public interface TztWebHttpReqXmlFunction {
	public void BeginReqXml(Request req);

	public void EndReqXml(Request req, HS2013 recv);
}
