/*
 * Lets the user give a friend the coupon whose id arrives as the "ticketId" extra. A paged friend
 * list loads on start and on pull gestures, using the same clear-on-response scheme as the coupon
 * list. A search by an 11-character phone number instead shows a single found friend in a card
 * that hides the list. Both a list row, through OnToGive, and the card's give button open a
 * confirmation dialog. Confirming sends the gift, shows the server's message, sets result code 1
 * and closes the screen.
 */
package com.selvevan.hzh.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.selvevan.hzh.adapter.TicketAdapter;
import com.selvevan.hzh.adapter.TicketTogiveAdapter;
import com.selvevan.hzh.baseact.BaseActivity;
import com.selvevan.hzh.baseact.MStringCallback;
import com.selvevan.hzh.entities.Friend;
import com.selvevan.hzh.ui.CircleUserImageView;
import com.selvevan.hzh.ui.ConfirmDialog;
import com.selvevan.hzh.ui.ImageTextView;
import com.selvevan.hzh.ui.MDialogListener;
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
 * 优惠券赠送
 * 
 * 
 */
public class TicketToGiveActivity extends BaseActivity implements Handler.Callback,
		TicketAdapter.OnToGiveListener, XListView.IXListViewListener {
	private XListView lv;
	private ArrayList<Friend> list = new ArrayList<Friend>();
	private TicketTogiveAdapter adapter;
	private int page = 1;
	private Handler handler;
	private ConfirmDialog cd;
	private CircleUserImageView civ;
	/**
	 * Set by a phone search response just before it posts message 2, which handleMessage reads to
	 * fill the card.
	 */
	private Friend friend;
	private EditText searchPhonenum;
	private String ticketId;
	/**
	 * Means clear the list before appending the next successful response; it stays set if a
	 * request fails.
	 */
	private boolean ifNeedClean = false;

	/**
	 * The page parameter shadows the field, so the error path writes the step-back through
	 * TicketToGiveActivity.this.page.
	 */
	private void getFriend(final boolean ifShowLoading, final int page) {
		Global.userfriendlist(this, ifShowLoading, page, new MStringCallback() {
			@Override
			public void onError(Call call, Response response, Exception e,
					int id) {
				if (page > 1) TicketToGiveActivity.this.page = page - 1;
				handler.sendEmptyMessage(0);
				lv.stopRefresh();
				lv.stopLoadMore();
			}

			@Override
			public void onResponse(JSONObject parseObj, int id) {
				if (ifNeedClean) {
					list.clear();
					ifNeedClean = false;
				}
				try {
					String str = parseObj.getString("data");
					ArrayList<Friend> friends = JsonUtils.myFriend(str);
					// A page shorter than 15 friends ends paging; load-more starts disabled and is
					// only turned on by a full page of 15.
					if (friends.size() < 15 || str.equals("")) {
						lv.setPullLoadEnable(false);
					} else {
						lv.setPullLoadEnable(true);
					}
					list.addAll(friends);
					if (list.size() == 0) {
						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(1);
					}
				} catch (JSONException e) {
					handler.sendEmptyMessage(0);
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

		aq.find(R.id.titlebar_title).text("赠送优惠券");
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.mipmap.back);
		itv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		lv = (XListView) findViewById(R.id.lv1);
		lv.setXListViewListener(this);
		lv.setPullLoadEnable(false);
		lv.setPullRefreshEnable(true);
		civ = (CircleUserImageView) findViewById(R.id.iv_icon);
		// The first request needs handler, which onCreate creates before calling this method, and
		// lv, assigned just above.
		getFriend(true, page);

		searchPhonenum = (EditText) findViewById(R.id.searchPhonenum);
		searchPhonenum.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Either the keyboard's search action or a search key event starts the lookup.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
					searchF(true);
					return true;
				} else {
					return false;
				}

			}
		});
		searchPhonenum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String cellphone = aq.find(R.id.searchPhonenum)
						.getText().toString().trim();
				// Any length other than 11, e.g. after deleting one digit, hides the found-friend
				// card and brings the list back; reaching 11 changes nothing until a search is
				// started.
				if (cellphone.length() != 11) {
					aq.find(R.id.rel_fri).gone();
					lv.setVisibility(View.VISIBLE);
				}
			}
		});

		aq.find(R.id.togive).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Phone and name are read back from the card's text fields, which handleMessage
				// case 2 fills from the search result.
				String phone = aq.find(R.id.phone).getText()
						.toString().trim();
				String name = aq.find(R.id.name).getText().toString()
						.trim();
				toGiveTicket(ticketId, phone, name);
			}
		});
	}

	private void searchF(final boolean showLoading) {
		String cellphone = aq.find(R.id.searchPhonenum).getText().toString()
				.trim();
		// Empty input ends silently; a non-empty number of the wrong length gets a toast instead
		// of a request.
		if (cellphone.equals("")) {
			return;
		}
		if (cellphone.length() != 11) {
			showToast(R.string.reg_str24);
		} else {
			Global.searchfriendslist(this, showLoading, cellphone,
					new MStringCallback() {
						@Override
						public void onError(Call call, Response response,
								Exception e, int id) {
						}

						@Override
						public void onResponse(JSONObject parseObj, int id) {
							try {
								String data = parseObj.getString("data");
								friend = JsonUtils.parse2Obj(data, Friend.class);
								// On error nothing is posted, so a friend found earlier stays on
								// screen.
								handler.sendEmptyMessage(2);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public JSONObject parseNetworkResponse(
								Response response, int id) {
							return null;
						}
					});
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			aq.find(R.id.tv_empty).visible();
			break;
		case 1:
			aq.find(R.id.tv_empty).gone();
			if (adapter == null) {
				adapter = new TicketTogiveAdapter(this, list, this);
				lv.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			lv.setRefreshTime(DateUtils.getTimeLabel(this));
			break;
		case 2:// 有这个人
			// Showing the card and hiding the list is undone only by afterTextChanged once the
			// input stops being 11 characters long.
			aq.find(R.id.rel_fri).visible();
			lv.setVisibility(View.GONE);
			aq.find(R.id.name).text(friend.getMemname());
			aq.find(R.id.phone).text(friend.getPhone());
			civ.setImageUrl3(friend.getImgurl());
			break;
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friendaddcontact);
		// handler and ticketId are set before initTitlebar, which starts the first friend request
		// whose callbacks post to handler.
		handler = new Handler(this);
		ticketId = getIntent().getStringExtra("ticketId");
		initTitlebar();
	}

	private void toGiveTicket(final String ticketId, final String phone,
			final String name) {
		// A still-open dialog is dismissed before cd is replaced, so at most one confirmation is
		// on screen.
		if (cd != null && cd.isShowing()) {
			cd.dismiss();
		}
		cd = new ConfirmDialog(this, "确认赠送给" + name + "?", new MDialogListener() {

			@Override
			public void onYes() {
				Global.toGiveTicket(TicketToGiveActivity.this, true, ticketId,
						phone, new MStringCallback() {
							@Override
							public void onError(Call call, Response response,
									Exception e, int id) {
							}

							@Override
							public void onResponse(JSONObject parseObj, int id) {
								try {
									String msg = parseObj.getString("msg");
									showToast(msg);
									// Result code 1 is returned to the launching screen only after
									// a response with a "msg" field; a failed request leaves this
									// screen open.
									setResult(1);
									finish();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public JSONObject parseNetworkResponse(
									Response response, int id) {
								return null;
							}
						});
			}

			@Override
			public void onNO() {
			}
		});
		cd.show();
	}

	@Override
	public void OnToGive(String phone, String name) {
		toGiveTicket(ticketId, phone, name);
	}

	@Override
	public void onRefresh() {
		ifNeedClean = true;
		page = 1;
		getFriend(false, page);
	}

	@Override
	public void onLoadMore() {
		// The step-back after a failed load happens in getFriend's error path, which restores page
		// to the previous value.
		page += 1;
		getFriend(false, page);
	}

}
