/*
 * Sends the device's contact phone numbers to the server and lists the matching members with
 * pull-to-refresh. The contact string is read once in onCreate and reused for every request. Each
 * response replaces the shared list, which the adapter also holds. Message 0 shows the empty view,
 * and message 1 binds or refreshes the adapter.
 */
package com.selvevan.hzh.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.selvevan.hzh.adapter.ContactFriendAdapter;
import com.selvevan.hzh.baseact.BaseActivity;
import com.selvevan.hzh.baseact.MStringCallback;
import com.selvevan.hzh.entities.ContactFriend;
import com.selvevan.hzh.ui.ImageTextView;
import com.selvevan.hzh.ui.XListView;
import com.selvevan.hzh.utils.ContactPhone;
import com.selvevan.hzh.utils.DateUtils;
import com.selvevan.hzh.utils.JsonUtils;
import com.selvevan.orchard.Global;
import com.selvevan.orchard.R;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendAddContactActivity extends BaseActivity implements Handler.Callback,XListView.IXListViewListener{

	private Handler handler;
	private XListView lv;
	/**
	 * Gathered once in onCreate, so a refresh resends the same numbers even if the device contacts
	 * have changed.
	 */
	private String contact;
	/**
	 * Cleared and refilled in place rather than replaced, because the adapter keeps this same
	 * instance.
	 */
	private ArrayList<ContactFriend> list = new ArrayList<ContactFriend>();
	private ContactFriendAdapter adapter;
	private void initTitlebar() {
		aq.find(R.id.titlebar_title).text("手机通讯录");
		ImageTextView backbt = (ImageTextView) findViewById(R.id.itv_1);
		backbt.setImageResource(R.mipmap.back);
		backbt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FriendAddContactActivity.this.onBackPressed();
			}
		});
		
		lv = (XListView) findViewById(R.id.lv1);
		lv.setXListViewListener(this);
		lv.setPullLoadEnable(false);
		lv.setPullRefreshEnable(true);
		
		// The first load shows the hint; pull refreshes go through onRefresh without it.
		getFriend(true,contact);
	}
	
	private void getFriend(boolean canShowHint, String contact){
		Global.addressBook(FriendAddContactActivity.this, canShowHint,contact,new MStringCallback() {
			@Override
			public JSONObject parseNetworkResponse(Response response, int id) {
				return null;
			}
			
			@Override
			public void onResponse(JSONObject json, int id) {
				try {
					String data = json.getString("data");
					// The clear comes after getString, so a response without data leaves the
					// previous rows untouched.
					list.clear();
					list.addAll(JsonUtils.getContactfriend(data));
					if(list == null || list.size() == 0)
						handler.sendEmptyMessage(0);
					else
						handler.sendEmptyMessage(1);
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Runs on success and on a parse failure alike, so the pull indicator never
					// stays spinning; onError does the same.
					lv.stopRefresh();
					lv.stopLoadMore();
				}
			}

			@Override
			public void onError(Call call, Response response, Exception e, int id) {
				lv.stopRefresh();
				lv.stopLoadMore();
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
			// The adapter is created on the first non-empty result and bound to the shared list;
			// later results only notify it.
			if(adapter==null){
				adapter = new ContactFriendAdapter(this, list);
				lv.setAdapter(adapter);
			}else
				adapter.notifyDataSetChanged();
			
			lv.setRefreshTime(DateUtils.getTimeLabel(FriendAddContactActivity.this));
			break;
		}
		return false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friendaddcontact);
		handler = new Handler(this);
		// Read before initTitlebar, because initTitlebar fires the first request with this value.
		contact = ContactPhone.getPhone(FriendAddContactActivity.this);
		initTitlebar();
	}
	
	@Override
	public void onRefresh() {
		getFriend(false, contact);
	}

	@Override
	public void onLoadMore() {}
}
