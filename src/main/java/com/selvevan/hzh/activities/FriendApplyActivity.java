/*
 * Shows incoming friend requests as a paged list with pull-to-refresh and pull-to-load. Each
 * response is appended to the shared list, and a refresh only flags the list for clearing. The old
 * rows therefore stay visible until new data arrives. The adapter reports item changes back
 * through onItemChanged, which reloads from page 1. Message 0 or 1 only toggles the empty view;
 * both refresh the adapter.
 */
package com.selvevan.hzh.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.selvevan.hzh.adapter.FriendsApplyAdapter;
import com.selvevan.hzh.baseact.BaseFragmentActivity;
import com.selvevan.hzh.baseact.MStringCallback;
import com.selvevan.hzh.entities.Friend;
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

public class FriendApplyActivity extends BaseFragmentActivity implements Handler.Callback,FriendsApplyAdapter.OnItemChangedListener,XListView.IXListViewListener{

	/**
	 * One-based number of the last page requested: reset to 1 by a reload and raised by
	 * onLoadMore.
	 */
	private int page = 1;
	/**
	 * The clear waits for the response, so a reload keeps the old rows on screen until it is
	 * answered.
	 */
	private boolean ifNeedClean = false;//是否需要清空列表
	
	private XListView lv;
	private Handler handler;
	private FriendsApplyAdapter adapter = null;
	private ArrayList<Friend> list = new ArrayList<>();
	
	private void initTitlebar() {
		aq.find(R.id.titlebar_title).text("新的好友");
		ImageTextView backbt = (ImageTextView) findViewById(R.id.itv_1);
		backbt.setImageResource(R.mipmap.back);
		backbt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FriendApplyActivity.this.onBackPressed();
			}
		});
	}
	
	private void initView() {
		handler = new Handler(this);
		lv = (XListView) findViewById(R.id.lv);
		lv.setXListViewListener(this);
        lv.setPullLoadEnable(true);
        lv.setPullRefreshEnable(true);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
            @Override  
            public void onItemClick(AdapterView<?> parent, View view,  
                    int position, long id) { 
            	
            }
        });
        request(true,page);
        
        aq.find(R.id.newfriend).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * 请求
	 */
	private void request(boolean canShowHint, final int pageNumber) {
		// pageNumber is final so onError can roll page back to the exact page that failed.
		Global.applyList(FriendApplyActivity.this, canShowHint, pageNumber, new MStringCallback() {

			@Override
			public JSONObject parseNetworkResponse(Response response, int id) {
				return null;
			}

			@Override
			public void onResponse(JSONObject json, int id) {
				// The clear runs before parsing, so a reload whose data fails to parse leaves an
				// empty list and the empty view.
				if (ifNeedClean) {
					list.clear();
					ifNeedClean = false;
				}
				
				try {
					
					String data = json.getString("data");
					ArrayList<Friend> list2 = JsonUtils.myFriend(data);
					
					// A short page means the last page. For example, 15 rows keep pull-to-load on
					// and the next pull asks for page 2, while 7 rows turn it off.
					if (list2.size() < 15 || data.equals("")) {
						lv.setPullLoadEnable(false);
					} else {
						lv.setPullLoadEnable(true);
					}
					list.addAll(list2);
					
					// Checks the accumulated list, not just this page.
					if(list.size()==0){
						handler.sendEmptyMessage(0);
					}else {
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
			public void onError(Call call, Response response, Exception e, int id) {
				// A failed load-more gives its page back, so the next pull asks for it again.
				if (pageNumber > 1) page = pageNumber - 1;
				lv.stopRefresh();
				lv.stopLoadMore();
				handler.sendEmptyMessage(0);
			}
		});
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// Both message kinds fall through to the adapter code, so the list is redrawn and the
		// refresh time updated even when the empty view is shown.
		switch (msg.what) {
		case 0:
			aq.find(R.id.tv_empty).visible();
			break;
		case 1:
			aq.find(R.id.tv_empty).gone();
			break;
		}
		
			if (adapter == null) {
				// Passing this as the listener lets the adapter trigger onItemChanged.
				adapter = new FriendsApplyAdapter(this, list,this);
				lv.setAdapter(adapter);
			} 
			adapter.notifyDataSetChanged();
			lv.setRefreshTime(DateUtils.getTimeLabel(this));
		return false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friendsapply);
		
		initTitlebar();
		initView();
	}

	@Override
	public void onRefresh() {
		ifNeedClean = true;
        page = 1;
        request(false, page);
	}

	@Override
	public void onLoadMore() {
		// The page is incremented before the request goes out; a failed request steps it back.
		page++;
        request(false, page);
	}

	@Override
	public void onItemChanged() {
		ifNeedClean = true;
        page = 1;
        request(false, page);
	}

}
