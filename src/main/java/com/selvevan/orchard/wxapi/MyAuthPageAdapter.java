/*
 * Customizes the authorization page at creation by hiding the ShareSDK logo, then calling b.
 */
package com.selvevan.orchard.wxapi;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

public class MyAuthPageAdapter extends AuthorizeAdapter {

    @Override
    public void onCreate() {
        hideShareSDKLogo();
        b();
    }
}
