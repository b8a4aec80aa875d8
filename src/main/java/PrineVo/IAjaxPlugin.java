package PrineVo;

import PrineVo.NanoHTTPD.IHTTPSession;
import PrineVo.NanoHTTPD.Parms;
import PrineVo.NanoHTTPD.Response;

/**
 * Answers the local web server's requests for one path.
 */
public interface IAjaxPlugin {
	Response GetResponse(IHTTPSession session, Parms parms, Parms files, String sURI);
}
