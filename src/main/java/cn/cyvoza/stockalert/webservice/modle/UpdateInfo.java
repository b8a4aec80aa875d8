package cn.cyvoza.stockalert.webservice.modle;

/**
 * The newest app version, as the update check returns it.
 */
public class UpdateInfo {
    public int versionCode;
    public String versionName;
    public String updateDesc;
    public String updateUrl;
    public boolean isForceUpdate;
}
