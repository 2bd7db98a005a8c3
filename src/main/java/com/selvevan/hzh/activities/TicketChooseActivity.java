/*
 * Lists the coupons the user can apply and returns the tapped one to the caller. The list is
 * loaded page by page from the server, filtered by the amount, type and goods passed in the
 * launching Intent. Each request callback merges its results into list1 and posts a message to the
 * handler. handleMessage then switches between the empty label and the list, binding the adapter
 * when the first data arrives. Pull-to-refresh and a return from the exchange screen both reset
 * page to 1 and set ifNeedClean, so the next successful response replaces the list instead of
 * extending it.
 */
package com.selvevan.hzh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.selvevan.hzh.adapter.TicketAdapter2;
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
 * 优惠券选择
 * 
 * 
 */
public class TicketChooseActivity extends BaseActivity implements Handler.Callback,
		XListView.IXListViewListener {
	private XListView lv;
	/**
	 * Backing list shared with the adapter by reference; it is only cleared and appended in place,
	 * which is why notifyDataSetChanged is enough to show changes.
	 */
	private ArrayList<Ticket> list1 = new ArrayList<Ticket>();
	ArrayList<Ticket> fetchedTickets = new ArrayList<Ticket>();
	private TicketAdapter2 adapter;
	private int page = 1;
	private String money, parttype, shopGood;
	/**
	 * Set by a reset and cleared only inside a response, so the old rows stay visible until new
	 * data arrives; after a failed request it stays set and the next response still clears.
	 */
	private boolean ifNeedClean = false;
	private Handler handler;

	private void getTicketList(final boolean ifShowLoading, final int requestedPage) {
		Global.ticketList(this, ifShowLoading, "1", "", money, parttype,
				shopGood, requestedPage, new MStringCallback() {
					@Override
					public void onError(Call call, Response response,
							Exception e, int id) {
						lv.stopRefresh();
						lv.stopLoadMore();
						handler.sendEmptyMessage(0);
						// A failed load-more gives its page back, so the next pull asks for it again.
						if (requestedPage > 1) page = requestedPage - 1;
					}

					@Override
					public void onResponse(JSONObject parseObj, int id) {
						if (ifNeedClean) {
							list1.clear();
							ifNeedClean = false;
						}
						try {
							String data = parseObj.getString("data");
							fetchedTickets = JsonUtils.getTicket(data);
							// Fewer than 15 items, e.g. 14, is taken as the last page and turns
							// load-more off; exactly 15 keeps it on, so the next pull asks for
							// page + 1.
							if (fetchedTickets.size() < 15 || data.equals("")) {
								lv.setPullLoadEnable(false);
							} else {
								lv.setPullLoadEnable(true);
							}
							list1.addAll(fetchedTickets);
							if (list1 == null || list1.size() == 0) {
								handler.sendEmptyMessage(0);
							} else {
								handler.sendEmptyMessage(1);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							lv.stopRefresh();
							lv.stopLoadMore();
						}

					}

					@Override
					public JSONObject parseNetworkResponse(Response response,
							int id) {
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
		aq.find(R.id.titlebar_title).text("优惠券");
		ImageTextView itv2 = (ImageTextView) findViewById(R.id.itv_2);
		itv2.setText("兑换");
		itv2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToForResult(TicketExcActivity.class, 1);
			}
		});
	}

	private void initViews() {
		handler = new Handler(this);
		lv = (XListView) findViewById(R.id.lv);
		lv.setXListViewListener(this);
		lv.setPullLoadEnable(true);
		lv.setPullRefreshEnable(true);

		// handler is created at the top of this method because the request's callbacks post to it.
		getTicketList(true, page);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position is shifted down by one before indexing list1, so position 1
				// selects the first ticket; result code 2 carries it back under the "ticket"
				// extra.
				setResult(2, new Intent().putExtra("ticket", list1.get(position-1)));
				finish();
			}
		});
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			aq.find(R.id.tv_empty).visible();
			if (adapter != null) adapter.notifyDataSetChanged();
			break;

		case 1:
			aq.find(R.id.tv_empty).gone();
			// The adapter is built once on the first non-empty load; later loads only notify it,
			// since it already holds list1.
			if (adapter == null) {
				adapter = new TicketAdapter2(this, list1);
				lv.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			lv.setRefreshTime(DateUtils.getTimeLabel(this));
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well, which for a Handler
		// built from a callback adds nothing.
		return false;
	}

	@Override
	protected void onActivityResult(int request, int result, Intent data) {
		super.onActivityResult(request, result, data);
		// Result code 1 is what the exchange screen sets after its response, so a new coupon may
		// exist; the list is reloaded from page 1 without the loading indicator.
		if(result==1){
			ifNeedClean = true;
			page = 1;
			getTicketList(false, page);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket);
		// The extras are read before initViews because initViews starts the first request, which
		// sends them.
		money = getIntent().getStringExtra("money");
		parttype = getIntent().getStringExtra("parttype");
		shopGood = getIntent().getStringExtra("shopGood");
		initTitlebar();
		initViews();
	}

	@Override
	public void onRefresh() {
		ifNeedClean = true;
		page = 1;
		getTicketList(false, page);
	}

	@Override
	public void onLoadMore() {
		// The page number is advanced before the request. A failed load steps it back, so the next
		// pull asks for the same page again.
		page += 1;
		getTicketList(false, page);
	}
}
