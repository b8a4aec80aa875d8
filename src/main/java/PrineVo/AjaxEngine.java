package PrineVo;

import TelneTia.CallBackInterface;
import TelneTia.HS2013;
import TelneTia.Link;
import TelneTia.NameValue;
import TelneTia.Request;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * The trading pages' local web server on 127.0.0.1. Every request's parameters first pass through
 * resetLocalParms. A path with a plug-in goes to it; /reqxml sends the parameters to the broker's
 * server over the link as one request (field "action" is its number) and answers the reply's
 * fields as JSON with upper-case names; /reqsavemap and /reqreadmap keep and read the pages'
 * values; any other path is a page file under the root folder, stored with a 4-byte check
 * trailer and read through Function.getAjaxFileData.
 */
public abstract class AjaxEngine extends NanoHTTPD {
	private static final int REQ_TIMEOUT = 30 * 1000;
	private static String sSkinType = "";

	private final Context mContext;
	private final Link mLink;
	private final Link mLink2;
	private final File mRootDir;
	private final boolean mCloseKeepAlive;
	private final Map<String, IAjaxPlugin> mPlugins = new HashMap<String, IAjaxPlugin>();
	private boolean mCheckUpdate;
	private boolean mSupportAdditionalHttpHeaders;

	public AjaxEngine(Context context, Link link, Link link2, int port, File rootDir, boolean serviceclosekeepalive) {
		super("127.0.0.1", port);
		mContext = context;
		mLink = link;
		mLink2 = link2;
		mRootDir = rootDir;
		mCloseKeepAlive = serviceclosekeepalive;
	}

	public void AddAjaxPlugin(String sURI, IAjaxPlugin plugin) {
		mPlugins.put(sURI.toLowerCase(Locale.CHINA), plugin);
	}

	/** Replaces local placeholders in the request's parameters before it is handled. */
	public abstract void resetLocalParms(Parms params);

	/** Called before a request goes to the broker's server; may change it or its link. */
	public abstract void BeginReqxml(Request request);

	/** Called with the broker's reply, or null when the request failed. */
	public abstract void EndReqxml(Request request, HS2013 hs2013);

	public static String getSkinType() {
		return sSkinType;
	}

	/** The resource name for the current skin: the name itself while no skin is set. */
	public static String getResourcesNameBySkinType(String name) {
		if (sSkinType == null || sSkinType.length() <= 0)
			return name;
		return name + "_" + sSkinType;
	}

	public void checkUpdate(boolean bCheck) {
		mCheckUpdate = bCheck;
	}

	public void setSupportAdditionalHttpHeaders(boolean bSupport) {
		mSupportAdditionalHttpHeaders = bSupport;
	}

	/** Headers to send with each page load; none unless supported. */
	public Map<String, String> getAdditionalHttpHeaders() {
		Map<String, String> headers = new HashMap<String, String>();
		if (mSupportAdditionalHttpHeaders)
			headers.put("tztlocalserver", "1");
		return headers;
	}

	@Override
	public Response serve(IHTTPSession session) {
		String sURI = session.getUri();
		Parms parms = session.getParms();
		resetLocalParms(parms);
		String sPath = sURI.toLowerCase(Locale.CHINA);
		Response res;
		IAjaxPlugin plugin = mPlugins.get(sPath);
		if (plugin != null)
			res = plugin.GetResponse(session, parms, session.getFiles(), sURI);
		else if (sPath.equals("/reqxml"))
			res = jsonResponse(reqXml(parms));
		else if (sPath.equals("/reqsavemap")) {
			saveMapValue(parms);
			res = jsonResponse("{\"ERRORNO\":\"0\"}");
		} else if (sPath.equals("/reqreadmap"))
			res = jsonResponse(readMapJson(parms));
		else
			res = fileResponse(sURI);
		if (mCloseKeepAlive)
			res.addHeader("Connection", "close");
		return res;
	}

	private static Response jsonResponse(String sJson) {
		Response res = new Response(Response.Status.OK, "application/json; charset=utf-8", sJson);
		res.addHeader("Cache-Control", "no-cache");
		return res;
	}

	private Response fileResponse(String sURI) {
		File file = new File(mRootDir, sURI);
		InputStream in = null;
		try {
			if (file.getCanonicalPath().startsWith(mRootDir.getCanonicalPath() + File.separator) && file.isFile())
				in = Function.getAjaxFileData(file);
		} catch (Exception e) {
			in = null;
		}
		if (in == null)
			return new Response(Response.Status.NOT_FOUND, "text/plain", "Not Found");
		return new Response(Response.Status.OK, mimeType(sURI), in);
	}

	private static String mimeType(String sURI) {
		String s = sURI.toLowerCase(Locale.CHINA);
		if (s.endsWith(".htm") || s.endsWith(".html"))
			return "text/html; charset=utf-8";
		if (s.endsWith(".js"))
			return "application/javascript";
		if (s.endsWith(".css"))
			return "text/css";
		if (s.endsWith(".png"))
			return "image/png";
		if (s.endsWith(".jpg") || s.endsWith(".jpeg"))
			return "image/jpeg";
		return "application/octet-stream";
	}

	/** Sends the parameters as one request and waits for the reply. */
	private String reqXml(Parms parms) {
		final HS2013[] answer = new HS2013[1];
		final String[] error = new String[1];
		final CountDownLatch done = new CountDownLatch(1);
		int nAction = 0;
		try {
			nAction = Integer.parseInt(parms.get("action"));
		} catch (Exception e) {
			return errorJson("action is missing");
		}
		Request req = new Request(mLink != null ? mLink : mLink2, nAction, new CallBackInterface() {
			public void OnAns(Object r, HS2013 sentHs, HS2013 recvHs) {
				answer[0] = recvHs;
				done.countDown();
			}

			public void OnError(Object r, HS2013 sentHs, String strInfo) {
				error[0] = strInfo;
				done.countDown();
			}
		});
		for (String key : parms.keySet()) {
			if (!key.equals("action"))
				req.SetString(parms.getName(key), parms.get(key));
		}
		BeginReqxml(req);
		req.SendReq();
		try {
			if (!done.await(REQ_TIMEOUT, TimeUnit.MILLISECONDS))
				error[0] = Link.OutTimeError;
		} catch (InterruptedException e) {
			error[0] = Link.OutTimeError;
		}
		EndReqxml(req, answer[0]);
		if (answer[0] == null)
			return errorJson(error[0]);
		JSONObject json = new JSONObject();
		try {
			for (NameValue value : answer[0].mHS2013.values())
				json.put(value.Name.toUpperCase(Locale.CHINA), new String(value.Value, "UTF-8"));
		} catch (Exception e) {
			return errorJson(e.getMessage());
		}
		return json.toString();
	}

	private static String errorJson(String sError) {
		JSONObject json = new JSONObject();
		try {
			json.put("ERRORNO", "-1");
			json.put("ERRORMESSAGE", sError == null ? "" : sError);
		} catch (Exception e) {
		}
		return json.toString();
	}

	private SharedPreferences mapStore() {
		return mContext.getSharedPreferences("tztajaxmap", Context.MODE_PRIVATE);
	}

	/** Keeps every parameter's value under its name. */
	public void saveMapValue(Parms parms) {
		SharedPreferences.Editor editor = mapStore().edit();
		for (String key : parms.keySet())
			editor.putString(key, parms.get(key));
		editor.commit();
	}

	/** The kept values of the parameters' names, as JSON under the names as asked. */
	public String readMapJson(Parms parms) {
		JSONObject json = new JSONObject();
		SharedPreferences store = mapStore();
		try {
			for (String key : parms.keySet())
				json.put(parms.getName(key), store.getString(key, ""));
		} catch (Exception e) {
		}
		return json.toString();
	}
}
