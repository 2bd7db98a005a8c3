/*
 * Lets the user look up another member by an 11-digit phone number and send them a friend request.
 * A search from the button or the keyboard runs searchF, whose callback stores the parsed Friend
 * in a field and posts to the main-thread handler. handleMessage then fills the result row and
 * decides whether its action label sends a request. A separate row asks for the contacts
 * permission and, if granted, opens FriendAddContactActivity.
 */
package com.selvevan.hzh.activities;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.selvevan.hzh.baseact.BaseActivity;
import com.selvevan.hzh.baseact.MStringCallback;
import com.selvevan.hzh.entities.Friend;
import com.selvevan.hzh.ui.CircleUserImageView;
import com.selvevan.hzh.ui.ImageTextView;
import com.selvevan.hzh.utils.JsonUtils;
import com.selvevan.hzh.utils.PermissionInterface;
import com.selvevan.hzh.utils.PermissionUtil;
import com.selvevan.orchard.Global;
import com.selvevan.orchard.R;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendAddActivity extends BaseActivity implements Handler.Callback{

	private CircleUserImageView civ;
	private EditText searchPhonenum;
	/**
	 * Result-row label whose text, colours and click listener are all replaced each time a search
	 * result is shown.
	 */
	private TextView addF;
	
	/**
	 * Wires more than the title bar: it also binds the result views, both search triggers and the
	 * contacts row, so it must run after setContentView.
	 */
	private void initTitlebar() {
		aq.find(R.id.titlebar_title).text("添加好友");
		ImageTextView backbt = (ImageTextView) findViewById(R.id.itv_1);
		backbt.setImageResource(R.mipmap.back);
		backbt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FriendAddActivity.this.onBackPressed();
			}
		});
		
		civ = (CircleUserImageView)findViewById(R.id.iv_icon);
		searchPhonenum = (EditText)findViewById(R.id.searchPhonenum);
		addF = (TextView)findViewById(R.id.addF);
		
		aq.find(R.id.search).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				searchF(true);
			}
		});
		searchPhonenum.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					boolean handled = false;
					// && binds tighter than ||, so the null check guards only the key-code test; a
					// pure IME action passes a null event.
					if (actionId == EditorInfo.IME_ACTION_SEARCH
							|| event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
						searchF(true);
						handled = true;
					}
					return handled;
				}
			});
		
		aq.find(R.id.r1).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the granted path opens the contacts screen; a refusal does nothing.
				PermissionUtil.requestPermission(FriendAddActivity.this, new PermissionInterface() {
					
					@Override
					public PermissionInterface success() {
						goTo(FriendAddContactActivity.class);
						return null;
					}
					
					@Override
					public PermissionInterface failed() {
						return null;
					}
				}, Manifest.permission.READ_CONTACTS);
			}
		});
	}

	/**
	 * Reads and trims the field text: an empty query returns silently, and any length other than
	 * 11 only shows a toast. For example, " 1380013800 " trims to 10 characters and gets the
	 * toast.
	 */
	private void searchF(boolean canShowHint) {
		String phonenum = aq.find(R.id.searchPhonenum).getText().toString().trim();
		if(phonenum.equals("")) return;
		if(phonenum.length()!=11){
			showToast(R.string.reg_str24);
		}else {
			Global.searchfriendslist(FriendAddActivity.this, canShowHint, phonenum, new MStringCallback() {
			
			@Override
			public JSONObject parseNetworkResponse(Response response, int id) {
				return null;
			}
			
			@Override
			public void onResponse(JSONObject json, int id) {
				try {
					String data = json.getString("data");
					// The Friend is stored before posting, because handleMessage takes no data
					// from the message and reads this field on the main thread.
					friend = JsonUtils.parse2Obj(data, Friend.class);
					handler.sendEmptyMessage(0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			// Failures are ignored, so the result row keeps whatever it last showed.
			@Override
			public void onError(Call call, Response response, Exception e, int id) {
				
			}
			});
		}
	}
	
	/**
	 * Shows the server's msg text as a toast; the result row is not redrawn, so its label stays as
	 * it was until another search.
	 */
	private void addFriend(boolean canShowHint, String friendId) {
		Global.addFriend(FriendAddActivity.this, canShowHint, friendId, new MStringCallback() {
			
			@Override
			public JSONObject parseNetworkResponse(Response response, int id) {
				return null;
			}
			
			@Override
			public void onResponse(JSONObject json, int id) {
				try {
					String msg = json.getString("msg");
					showToast(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(Call call, Response response, Exception e, int id) {
				
			}
		});
	}
	
	private Handler handler;
	private Friend friend;
	@Override
	public boolean handleMessage(Message msg) {
		aq.find(R.id.rel).visible();
		if(friend.getFlag().equals("2")){
			addF.setText(" 加好友 ");
			addF.setTextColor(getResources().getColor(R.color.white));
			addF.setBackgroundResource(R.drawable.btn_login);
			addF.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					addFriend(true,friend.getFriendId());
				}
			});
		}else {
			addF.setText("已添加");
			addF.setTextColor(getResources().getColor(R.color.app_color));
			addF.setBackgroundColor(getResources().getColor(R.color.white));
			addF.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
		}
		aq.find(R.id.name).text(friend.getMemname());
		aq.find(R.id.phone).text(friend.getPhone());
		civ.setImageUrl3(friend.getImgurl());
		return false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_friend);
		// Must exist before initTitlebar, because every search callback posts to it.
		handler = new Handler(this);
		initTitlebar();
	}
}
