/*
 * Shows a paged news list with pull-to-refresh and load-more. onCreate asks for page 1, and
 * onRefresh and onLoadMore change the page before calling getNews again. The getNews callback
 * appends results to the shared list and posts a message to the handler. handleMessage then shows
 * the empty view (what 0), or builds the adapter once and only notifies it afterwards (what 2).
 */
package com.selvevan.hzh.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.selvevan.hzh.adapter.NewsAdapter;
import com.selvevan.hzh.baseact.BaseActivity;
import com.selvevan.hzh.baseact.MStringCallback;
import com.selvevan.hzh.entities.News;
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
 * 资讯列表
 */
public class NewsListActivity extends BaseActivity implements Handler.Callback, XListView.IXListViewListener {

	private Handler handler;
	private XListView lv;
	private NewsAdapter adapter;
	private ArrayList<News> list = new ArrayList<>();
	/**
	 * Page to request next; reset to 1 on refresh and incremented before each load-more.
	 */
	private int page = 1;
	/**
	 * Set by onRefresh and consumed by the next successful onResponse, so old rows stay visible
	 * while reloading. If a request fails it stays true, and the next successful response still
	 * clears the list.
	 */
	private boolean ifNeedClean = false;

	private void getNews(boolean isProgress, int page) {
		Global.getNews(this, isProgress, page, new MStringCallback() {

			@Override
			public void onResponse(JSONObject response, int id) {
				if (ifNeedClean) {
					list.clear();
					ifNeedClean = false;
				}
				try {
					ArrayList<News> news = JsonUtils.getNews(response.getString("data"));
					// A full page is 15 items: a page of 15 keeps load-more enabled, and a page of
					// 14 turns it off.
					lv.setPullLoadEnable(news.size() >= 15);
					list.addAll(news);
					handler.sendEmptyMessage(list.size() == 0 ? 0 : 2);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				} finally {
					// Both indicators stop whether the call was a refresh or a load-more, and also
					// after a parse failure.
					lv.stopRefresh();
					lv.stopLoadMore();
				}
			}

			@Override
			public void onError(Call call, Response response, Exception e, int id) {
				lv.stopRefresh();
				lv.stopLoadMore();
				handler.sendEmptyMessage(0);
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
		setContentView(R.layout.act_news_list);
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.mipmap.back);
		itv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		aq.find(R.id.titlebar_title).text("资讯");

		handler = new Handler(this);
		lv = (XListView) findViewById(R.id.lv);
		lv.setXListViewListener(this);
		// Load-more stays off until the first response shows a full page.
		lv.setPullLoadEnable(false);
		lv.setPullRefreshEnable(true);
		getNews(true, page);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			aq.find(R.id.tv_empty).visible();
			break;
		case 2:
			aq.find(R.id.tv_empty).gone();
			if (adapter == null) {
				adapter = new NewsAdapter(this, list);
				lv.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			break;
		}
		lv.setRefreshTime(DateUtils.getTimeLabel(this));
		return false;
	}

	@Override
	public void onRefresh() {
		ifNeedClean = true;
		page = 1;
		getNews(false, page);
	}

	@Override
	public void onLoadMore() {
		page++;
		getNews(false, page);
	}
}
