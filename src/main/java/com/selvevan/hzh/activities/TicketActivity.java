/*
 * Shows the user's tickets in a paged, pull-to-refresh list. onCreate loads page 1 with a loading
 * indicator, onRefresh resets to page 1 and marks the list for clearing, and onLoadMore asks for
 * the next page. Each response is appended to list1 and a message is sent to the handler. The
 * handler toggles the empty text and creates or refreshes the adapter. A result code of 1 from the
 * exchange screen triggers a refresh.
 */
package com.selvevan.hzh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.selvevan.hzh.adapter.TicketAdapter;
import com.selvevan.hzh.baseact.BaseActivity;
import com.selvevan.hzh.baseact.MStringCallback;
import com.selvevan.hzh.entities.Ticket;
import com.selvevan.hzh.ui.ImageTextView;
import com.selvevan.hzh.ui.XListView;
import com.selvevan.hzh.utils.DateUtils;
import com.selvevan.hzh.utils.JsonUtils;
import com.selvevan.orchard.Global;
import com.selvevan.orchard.R;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的抵用券
 */
public class TicketActivity extends BaseActivity implements Handler.Callback, XListView.IXListViewListener {
	private XListView lv;
	/**
	 * The adapter is built on this same instance, so clearing and appending here is what the list
	 * shows after notifyDataSetChanged.
	 */
	private ArrayList<Ticket> list1 = new ArrayList<Ticket>();
	private TicketAdapter adapter;
	/**
	 * Holds the last page requested; onLoadMore increments it before sending the request.
	 */
	private int page = 1;
	/**
	 * Set by onRefresh so the old rows are dropped only when the fresh page arrives, which keeps
	 * them on screen while loading.
	 */
	private boolean ifNeedClean = false;
	private Handler handler;

	private void getTicketList(boolean ifShowLoading, int requestedPage) {
		Global.ticketList(this, ifShowLoading, "1", "", "", "", "", requestedPage, new MStringCallback() {
			@Override
			public void onError(Call call, Response response, Exception e, int id) {
				lv.stopRefresh();
				lv.stopLoadMore();
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onResponse(JSONObject parseObj, int id) {
				if (ifNeedClean) {
					list1.clear();
					ifNeedClean = false;
				}
				try {
					ArrayList<Ticket> tickets = JsonUtils.getTicket(parseObj.getString("data"));
					// Load-more stays on only for a full page: 15 or more items enable it, while a
					// page of 14 means there are no more pages.
					lv.setPullLoadEnable(tickets.size() >= 15);
					list1.addAll(tickets);
					// Message 0 shows the empty text and 1 hides it; the choice uses the whole
					// list, not just this page.
					handler.sendEmptyMessage(list1.size() == 0 ? 0 : 1);
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					lv.stopRefresh();
					lv.stopLoadMore();
				}
			}

			@Override
			public JSONObject parseNetworkResponse(Response response, int id) {
				return null;
			}
		});
	}

	private void initTitlebar() {
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.mipmap.back);
		itv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		aq.find(R.id.titlebar_title).text("抵用券");
		ImageTextView itv2 = (ImageTextView) findViewById(R.id.itv_2);
		itv2.setText("兑换");
		itv2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToForResult(TicketExcActivity.class, new Intent(), 1);
			}
		});
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			aq.find(R.id.tv_empty).visible();
			break;
		case 1:
			aq.find(R.id.tv_empty).gone();
			break;
		}
		// The adapter is created on the first message, so setAdapter runs once and later messages
		// only notify.
		if (adapter == null) {
			adapter = new TicketAdapter(this, list1);
			lv.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		lv.setRefreshTime(DateUtils.getTimeLabel(this));
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 兑换成功、赠送成功都返回 1
		if (resultCode == 1) {
			onRefresh();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_ticket);
		handler = new Handler(this);
		initTitlebar();
		lv = (XListView) findViewById(R.id.lv);
		lv.setXListViewListener(this);
		lv.setPullLoadEnable(false);
		lv.setPullRefreshEnable(true);
		getTicketList(true, page);
	}

	@Override
	public void onRefresh() {
		ifNeedClean = true;
		page = 1;
		getTicketList(false, page);
	}

	@Override
	public void onLoadMore() {
		// The page number is raised before the request, so the next call asks for page 2 after the
		// first load.
		page += 1;
		getTicketList(false, page);
	}
}
