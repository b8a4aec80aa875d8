/*
 * Hides the ShareSDK logo whenever the authorization screen is created.
 */
package cn.cyvoza.stockalert.adapter;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

public class MyShareAdapter extends AuthorizeAdapter{
    @Override
    public void onCreate() {
        hideShareSDKLogo();
    }
}
