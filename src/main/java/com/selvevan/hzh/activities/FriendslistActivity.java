/*
 * Shows the user's friends in a grid fed by paged network requests, plus a badge with the unread
 * message count. request fetches one page and appends it to the shared list field. A
 * pull-to-refresh, or a return from a screen opened with request code 10, sets ifNeedClean and
 * resets page to 1, while load-more increments page first. Apart from the refresh layout, the
 * network callbacks leave view changes to handleMessage by posting what codes 0, 1 or 2 to
 * handler; handleMessage also creates the adapter lazily over that same list instance.
 */
package com.selvevan.hzh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.selvevan.hzh.adapter.FriendsAdapter;
import com.selvevan.hzh.baseact.BaseActivity2;
import com.selvevan.hzh.baseact.MStringCallback;
import com.selvevan.hzh.entities.Friend;
import com.selvevan.hzh.ui.ImageTextView;
import com.selvevan.hzh.ui.MyMaterialHeader;
import com.selvevan.hzh.ui.StaticGridView;
import com.selvevan.hzh.utils.JsonUtils;
import com.selvevan.hzh.utils.StatusBarUtil;
import com.selvevan.orchard.Global;
import com.selvevan.orchard.R;

import java.util.ArrayList;

import me.dkzwm.widget.srl.MaterialSmoothRefreshLayout;
import me.dkzwm.widget.srl.SmoothRefreshLayout;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendslistActivity extends BaseActivity2 implements Handler.Callback {

	private MaterialSmoothRefreshLayout smoothRefreshLayout;
	private StaticGridView staticGridView;
	private RelativeLayout newfriend;
	private FriendsAdapter adapter;
	/**
	 * Text of msgnum from the last userMsgCount response; handleMessage case 2 reads it, so it is
	 * assigned before message 2 is sent.
	 */
	private String num;
	private Handler handler;
	/**
	 * The adapter is built over this exact instance, so the list is only cleared and appended in
	 * place, never replaced.
	 */
	private ArrayList<Friend> list = new ArrayList<>();
	/**
	 * One-based number of the last requested page; load-more raises it before requesting and
	 * onError lowers it again.
	 */
	private int page = 1;
	/**
	 * Consumed by the next successful response, which clears the list before appending; onError
	 * leaves it set, so a later success still clears.
	 */
	private boolean ifNeedClean = false;
	private RelativeLayout titlebar;

	private void initTitlebar() {
		aq.find(R.id.titlebar_title).text("我的好友");

		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.mipmap.back);
		itv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		ImageTextView itv2 = (ImageTextView) findViewById(R.id.itv_2);
		itv2.setImageResource(R.mipmap.addfriend);
		itv2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goTo(FriendAddActivity.class);
			}
		});
		
		titlebar = (RelativeLayout) findViewById(R.id.titlebar);
		StatusBarUtil.topMarginStatusBarHeight(this, titlebar);
		
		staticGridView = (StaticGridView) findViewById(R.id.staticGridView);
		smoothRefreshLayout = (MaterialSmoothRefreshLayout) findViewById(R.id.srl);
		smoothRefreshLayout.materialStyle();
		MyMaterialHeader myMaterialHeader = new MyMaterialHeader(this);
		smoothRefreshLayout.setHeaderView(myMaterialHeader);
		smoothRefreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {

			@Override
			public void onLoadingMore() {
				// Incremented before the call; if page 3 fails, onError sets the field back to 2,
				// so the next load-more asks for 3 again.
				page++;
				request(false, page);
			}

			@Override
			public void onRefreshing() {
				// Set the flag and reset the page before requesting, so the response for page 1
				// replaces rather than extends the rows; the badge count is reloaded too, both
				// without a progress indicator.
				ifNeedClean = true;
				page = 1;
				request(false, page);
				userMsgCount(false);
			}
		});
		
		staticGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes list directly; request code 10 makes onActivityResult
				// reload the list when the friend screen returns.
				goToForResult(FriendHomeActivity.class, new Intent().putExtra("friendId", list.get(position).getFriendId()).putExtra("title", list.get(position).getMemname()), 10);
			}
		});
	}

	private void initView() {
		handler = new Handler(this);

		newfriend = (RelativeLayout) findViewById(R.id.newfriend);
		newfriend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToForResult(FriendApplyActivity.class, 10);
			}
		});

		// Runs after handler exists, because both callbacks post to it; the first load shows a
		// progress indicator.
		request(true, page);
		userMsgCount(true);
	}

	/** 获取好友列表 */
	private void request(final boolean isProgress, final int page) {
		// The page parameter shadows the field; onError uses this captured value to roll the field
		// back.
		Global.userfriendlist(this, isProgress, page, new MStringCallback() {

			@Override
			public void onResponse(JSONObject response, int id) {
				// The clear runs before parsing, so if parsing throws, the old rows are gone and
				// the empty label is shown.
				if (ifNeedClean) {
					list.clear();
					ifNeedClean = false;
				}

				try {
					String data = response.getString("data");
					ArrayList<Friend> list2 = JsonUtils.myFriend(data);

					// A page shorter than 20 entries is taken as the last one: 7 entries disable
					// load-more, 20 re-enable it.
					if (list2.size() < 20 || data.equals("")) {
						smoothRefreshLayout.setDisableLoadMore(true);
					} else {
						smoothRefreshLayout.setDisableLoadMore(false);
					}

					list.addAll(list2);
					// The check is on the accumulated list, so an empty third page with 40 rows
					// already shown still sends 1.
					if (list.size() == 0) {
						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(1);
					}
				} catch (JSONException e) {
					handler.sendEmptyMessage(0);
					e.printStackTrace();
				} finally {
					// In finally so the refresh or load-more indicator stops whether parsing
					// succeeded or threw.
					smoothRefreshLayout.refreshComplete();
				}
			}

			@Override
			public void onError(Call call, Response response, Exception e, int id) {
				// Only pages above 1 roll back, so the field never drops below 1.
				if (page > 1) FriendslistActivity.this.page = page - 1;
				smoothRefreshLayout.refreshComplete();
				handler.sendEmptyMessage(0);
			}

			@Override
			public JSONObject parseNetworkResponse(Response response, int id) {
				return null;
			}
		});
	}

	/** 好友消息未读条数 */
	private void userMsgCount(final boolean isProgress) {
		Global.userMsgCount(this, isProgress, new MStringCallback() {
			@Override
			public void onResponse(JSONObject response, int id) {
				try {
					JSONObject data = response.getJSONObject("data");
					// Kept as text; handleMessage hides the badge only for exactly "0".
					num = data.getString("msgnum");
					handler.sendEmptyMessage(2);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Call call, Response response, Exception e, int id) {
			}

			@Override
			public JSONObject parseNetworkResponse(Response response, int id) {
				return null;
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_friendslist);

		initTitlebar();
		initView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any result code, including a cancel, reloads; only the request code is checked.
		if (requestCode == 10) {
			ifNeedClean = true;
			page = 1;
			request(false, page);
			userMsgCount(false);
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
			break;
		case 2:
			if (num.equals("0")) {
				aq.find(R.id.num).gone();
			} else {
				aq.find(R.id.num).visible();
				aq.find(R.id.num).text(num);
			}
			break;
		default:
			break;
		}
		// Created on the first message of any code, so an empty result or the badge message also
		// binds the grid; every message then notifies it.
		if (adapter == null) {
			adapter = new FriendsAdapter(this, list, staticGridView);
			staticGridView.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();

		// Returning false lets the Handler also run its own handleMessage, which a plain Handler
		// leaves empty.
		return false;
	}
}
