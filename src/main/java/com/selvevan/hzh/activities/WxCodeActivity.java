/*
 * Shows a contact screen with a white title and back icon, and a row that copies a fixed
 * plain-text string to the system clipboard, confirming with a toast.
 */
package com.selvevan.hzh.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.selvevan.hzh.baseact.BaseActivity2;
import com.selvevan.hzh.ui.ImageTextView;
import com.selvevan.hzh.utils.StatusBarUtil;
import com.selvevan.orchard.R;

public class WxCodeActivity extends BaseActivity2 {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wc_code);
		// Must follow setContentView, which creates the title bar view passed in here and adjusted
		// for the status bar height.
		StatusBarUtil.topMarginStatusBarHeight(this, (RelativeLayout) findViewById(R.id.titlebar));
		aq.find(R.id.titlebar_title).text("联系官方");
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.mipmap.back_white);
		aq.find(R.id.titlebar_title).textColor(getResources().getColor(R.color.white));
		itv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		aq.find(R.id.rel_copy).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				// Each tap replaces the clipboard's current primary clip; "Label" is only the
				// clip's description, not part of the copied text.
				ClipData clipData = ClipData.newPlainText("Label", "example-service");
				cm.setPrimaryClip(clipData);
				showToast("复制成功");
			}
		});
	}
}
