// Stands in for cn.sharesdk.framework.Platform (ShareSDK): a sign-in platform. It counts as
// authorised while its PlatformDb holds a user; showUser is the platform's sign-in.
package cn.sharesdk.framework;

public abstract class Platform {

    public static final int ACTION_USER_INFOR = 8;

    private final PlatformDb mDb = new PlatformDb();
    protected PlatformActionListener mListener;

    public PlatformDb getDb() {
        return mDb;
    }

    public boolean isAuthValid() {
        return mDb.getUserId() != null;
    }

    public void removeAccount(boolean removeCookie) {
        mDb.removeAccount();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    public abstract void showUser(String account);
}
