/*
 * Base for fragments that inflate a layout chosen by the subclass and then set it up. onCreateView
 * calls getLayoutId and inflates that layout without attaching it to the container. It then binds
 * an AQuery helper to that root and hands the root to initViews before returning it, so initViews
 * can already use aq. The other helpers start activities and show toasts.
 */
package com.selvevan.hzh.baseact;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.androidquery.AQuery;

public abstract class BaseFragment extends Fragment {

    protected AQuery aq;

    protected abstract int getLayoutId();

    protected abstract void initViews(View contentView);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), container, false);
        aq = new AQuery(getActivity(), root);
        initViews(root);
        return root;
    }

    protected void openActivity(Class<?> cls) {
        openActivity(cls, new Intent());
    }

    protected void openActivity(Class<?> cls, Intent intent) {
        intent.setClass(getActivity(), cls);
        startActivity(intent);
        // openActivity differs from goTo only by this fade in/out transition; both need
        // getActivity() to be non-null, which means the fragment must be attached.
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    protected void goTo(Class<?> cls) {
        goTo(cls, new Intent());
    }

    protected void goTo(Class<?> cls, Intent intent) {
        intent.setClass(getActivity(), cls);
        startActivity(intent);
    }

    protected void goToForResult(Class<?> cls, int requestCode) {
        goToForResult(cls, new Intent(), requestCode);
    }

    protected void goToForResult(Class<?> cls, Intent intent, int requestCode) {
        intent.setClass(getActivity(), cls);
        startActivityForResult(intent, requestCode);
    }

    protected void showToast(String msg) {
        // Toasts are skipped when the fragment is detached.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    protected void showMessage(String msg) {
        showToast(msg);
    }
}
