/*
 * Redeems a coupon code typed by the user. The OK button reads and trims the text, rejects empty
 * input with a toast, and sends the code to the server. Any response carrying a "msg" field shows
 * that message, sets result code 1 and closes the screen, which the coupon list takes as its cue
 * to reload.
 */
package com.selvevan.hzh.activities;

import android.os.Bundle;
import android.view.View;

import com.selvevan.hzh.baseact.BaseActivity;
import com.selvevan.hzh.baseact.MStringCallback;
import com.selvevan.hzh.ui.ImageTextView;
import com.selvevan.orchard.Global;
import com.selvevan.orchard.R;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券兑换界面
 * 
 * 
 */
public class TicketExcActivity extends BaseActivity {

	private void exc() {
		String modecode = aq.find(R.id.et).getText().toString()
				.trim();
		// Whitespace-only input also counts as empty because the text is trimmed first.
		if ("".equals(modecode)) {
			showToast("请输入兑换码");
			return;
		}
		Global.entityCouponExchange(this, modecode,
				new MStringCallback() {
					// On failure nothing is shown and the screen stays open with the entered code.
					@Override
					public void onError(Call call, Response response,
							Exception e, int id) {
					}

					@Override
					public void onResponse(JSONObject parseObj, int id) {
						try {
							String msg = parseObj.getString("msg");
							showToast(msg);
							setResult(1);
							finish();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public JSONObject parseNetworkResponse(Response response,
							int id) {
						return null;
					}
				});

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticketexc);
		initTitlebar();
	}

	private void initTitlebar() {
		aq.find(R.id.titlebar_title).text("兑换");
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.mipmap.back);
		itv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		aq.find(R.id.btn_ok).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exc();
			}
		});

	}

}
