/*
 * Shows a goods detail web page in a WebView whose scripts can call back into the app. onCreate
 * reads the page address, shop id and goods id from the intent, configures the WebView and exposes
 * an AndroidtoJs instance to scripts under the name "test". MWebViewClient keeps links with the
 * same scheme and authority as the starting page inside the WebView, hands other http, https and
 * tel links to the system, and blocks the rest. The bridge methods open the shop, the order screen
 * or sharing, and onDestroy detaches and destroys the WebView.
 */
package com.selvevan.hzh.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.SeekBar;

import com.selvevan.hzh.baseact.BaseActivity;
import com.selvevan.hzh.entities.Good;
import com.selvevan.hzh.utils.JsonUtils;
import com.selvevan.hzh.utils.ShareSdkUtils;
import com.selvevan.orchard.Global;
import com.selvevan.orchard.R;

import java.util.ArrayList;

public class GoodDetailForWebActivity extends BaseActivity {
	
	private WebView mWebView;
	private SeekBar mSeekBar;
	/**
	 * Kept after loading because each link check compares against this starting address.
	 */
	private String mUrl;
	private String shopId;
	/**
	 * Read from the "flag" extra; the share bridge uses it.
	 */
	private String goodId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopdetailforweb);
	
		mUrl = getIntent().getStringExtra("mUrl");
		shopId = getIntent().getStringExtra("shopId");
		goodId = getIntent().getStringExtra("flag");
		mSeekBar = (SeekBar) findViewById(R.id.web_sbr);
		mWebView = (WebView) findViewById(R.id.mWebView);
		mWebView.setWebViewClient(new MWebViewClient());
		mWebView.setWebChromeClient(new Html5WebChromeClient());

		mWebView.getSettings().setDisplayZoomControls(false);
		mWebView.getSettings().setLoadWithOverviewMode(true); //缩放至屏幕大小
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8"); //设置编码格式
		mWebView.getSettings().setLoadsImagesAutomatically(true); //图片资源

		mWebView.getSettings().setJavaScriptEnabled(true); //允许JS交互操作

		mWebView.getSettings().setDomStorageEnabled(true); //允许页面本地缓存

		mWebView.getSettings().setSupportMultipleWindows(true);//允许Js多窗口操作
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		// Registered before loadUrl so scripts on the first page can already reach it.
		mWebView.addJavascriptInterface(new AndroidtoJs(), "test");  //JS调用Java函数

		mWebView.loadUrl(mUrl);

	}

	class MWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			boolean ifOverride = false;

			// The reference is always the starting address, not the page currently shown after
			// navigation.
			Uri uri = Uri.parse(url), page = Uri.parse(mUrl);
			// String.valueOf turns a missing authority into text, so equals is never called on
			// null; scheme and host with port must both match.
			if ((url.startsWith("http:") || url.startsWith("https:")) && uri.getScheme().equals(page.getScheme())
					&& String.valueOf(uri.getAuthority()).equals(page.getAuthority())) { // 与本页同源的链接采用H5跳转，页面才能调用 test 接口
				// Returning false lets the WebView load the link itself, keeping the bridge
				// reachable.
				ifOverride = false;
			} else {

				if (url.startsWith("tel:") || url.startsWith("http:") || url.startsWith("https:")) { // 拨号与外站链接交给系统打开，其他情况一律阻止跳转
					Intent intent = new Intent(Intent.ACTION_VIEW, uri); //跳转到系统拨号功能或浏览器
					startActivity(intent);
				}

				// True stops the WebView from loading; a link with any other scheme is dropped
				// without any action.
				ifOverride = true;
			}

			return ifOverride;
		}
	}

	// 监听 在js中输出alert
	class Html5WebChromeClient extends WebChromeClient {
		/**
		 * Shows a native dialog and cancels the JsResult at once, so the script does not wait for
		 * the button; returning true marks the alert as handled.
		 */
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

			AlertDialog.Builder b = new AlertDialog.Builder(GoodDetailForWebActivity.this);
			b.setMessage(message);
			b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			b.setCancelable(true);
			b.create().show();
			result.cancel();

			return true;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);

			mSeekBar.setProgress(newProgress);

			// Hidden only at 100, so any new load below 100 shows the bar again.
			if (newProgress == 100) {
				mSeekBar.setVisibility(View.GONE);
			} else {
				mSeekBar.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDestroy() {
		// Detached from its parent first, then loading stopped, scripts disabled and history
		// cleared before destroy.
		if (mWebView != null) {
			ViewParent parent = mWebView.getParent();
			if (parent != null) {
				((ViewGroup) parent).removeView(mWebView);
			}

			mWebView.stopLoading();
			mWebView.getSettings().setJavaScriptEnabled(false);
			mWebView.clearHistory();
			mWebView.removeAllViews();
			mWebView.destroy();
		}
		super.onDestroy();
	}

	// 供网页 JS 以 "test" 调用的接口
	public class AndroidtoJs {

		/**
		 * Bridge methods are called by the WebView on a background thread, not the UI thread.
		 */
		@JavascriptInterface
		public void inOut(int status) {
			// Only -2 triggers goOut; other values do nothing.
			if (status == -2) {
				goOut();
			}
		}

		@JavascriptInterface
		public void toShop(String shopId, String shopName, int status) {
			// The shop screen opens before the status check, so it opens even when goOut follows.
			goTo(ShopDetailActivity.class, new Intent().putExtra("shopId", shopId));
			if (status == -2) {
				goOut();
			}
		}

		@JavascriptInterface
		public void returnBack() {
			finish();
		}

		@JavascriptInterface
		public void share(String info) {
			// Parses the script's JSON into a Good, prefixes the price with a yen sign and passes
			// goodId and the invite code as a query fragment.
			Good obj = JsonUtils.parse2Obj(info, Good.class);
			ShareSdkUtils.share(aq.getContext(), obj.getGoodsName(), "¥" + obj.getPrice(), "https://mall-assets.example/oss/sharelogo.png", "&parent=" + goodId + "&inviteCode=" + Global.getUserInstance().getInvitationCode());
		}

		@JavascriptInterface
		public void goodsDetail(String info) {
			Good good = JsonUtils.parse2Obj(info, Good.class);
			ArrayList<Good> list = new ArrayList<>();
			// Copies the chosen fields into a new Good in a one-item list marked as buy-now, opens
			// the order screen and finishes before checking inout.
			list.add(new Good(good.getImgurl(), good.getSpecsId(), good.getRemark(), good.getShopname(), good.getGoodsName(), good.getNum(), good.getPrice(), good.getParttype(), good.getShop()));
			goTo(OrderActivity.class, new Intent().putExtra("list", list).putExtra("isbuynow", true).putExtra("shopId", shopId));
			finish();

			if (good.getInout() == -2){
				goOut();
			}

		}

	}

	@Override
	public void onBackPressed() {
		// Always closes the screen instead of stepping back through the web history.
		finish();
	}

}
