// Stand-in for the ShareSDK share and social sign-in SDK (not served by any registry).
package cn.sharesdk.framework.authorize;

/** Customises the sign-in page; this stand-in opens no sign-in page, so it has nothing to show. */
public class AuthorizeAdapter {
    public void onCreate() {
    }

    public void hideShareSDKLogo() {
    }
}
