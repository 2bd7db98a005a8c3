// Stands in for cn.sharesdk.framework.authorize.AuthorizeAdapter (ShareSDK): the app's hook into the
// authorisation page. This stand-in has no such page, so its settings change nothing. b() is an
// undocumented name of the library that the app calls; it also changes nothing here.
package cn.sharesdk.framework.authorize;

public class AuthorizeAdapter {

    public void onCreate() {
    }

    public void hideShareSDKLogo() {
    }

    public void b() {
    }
}
