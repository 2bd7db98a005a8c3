/*
 * Lists the goods the user has collected, with pull-to-refresh and paged loading. getGoodsList
 * fetches a page, clears list1 first when onRefresh or onActivityResult has set ifNeedClean,
 * appends the parsed items and posts 0 or 2 to handler. handleMessage then shows the empty label,
 * or hides it and binds or refreshes the adapter, on the handler's thread. onLoadMore raises page
 * before asking for the next one. Tapping a row builds a detail page address from the user's ids
 * and the good's shop and goods id, and opens it in the web detail screen.
 */
package com.selvevan.hzh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.selvevan.hzh.adapter.GoodCollectAdapter;
import com.selvevan.hzh.baseact.BaseActivity;
import com.selvevan.hzh.baseact.MStringCallback;
import com.selvevan.hzh.entities.Good;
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

public class GoodCollectActivity extends BaseActivity implements Handler.Callback, XListView.IXListViewListener {

	private Handler handler;
	private XListView lv;
	private GoodCollectAdapter adapter1;
	private ArrayList<Good> list1 = new ArrayList<>();
	/**
	 * Holds only the latest page's parse result; list1 is the one that accumulates across pages.
	 */
	ArrayList<Good> goodList = new ArrayList<>();
	private int page = 1;
	private boolean ifNeedClean = false;

	/**
	 * The page parameter shadows the field of the same name.
	 */
	private void getGoodsList(final boolean isProgress, int page) {
		Global.goodsCollectList(this, isProgress, page, new MStringCallback() {

			@Override
			public void onResponse(JSONObject response, int id) {
				// Clearing before parsing means a parse failure after a refresh leaves the list
				// empty.
				if (ifNeedClean) {
					list1.clear();
					ifNeedClean = false;
				}

				try {

					String data = response.getString("data");
					goodList = JsonUtils.parse2GoodList(data);

					// Fewer than 15 items marks the last page: 15 keeps pull-load on, 9 turns it
					// off.
					if (goodList.size() < 15 || data.equals("")) {
						lv.setPullLoadEnable(false);
					} else {
						lv.setPullLoadEnable(true);
					}

					list1.addAll(goodList);
					// Tests the accumulated list, so an empty later page still reports rows if
					// earlier pages had any.
					if (list1 == null || list1.size() == 0) {
						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(2);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				} finally {
					// Both indicators are stopped in finally, since either a refresh or a
					// load-more may have started this call.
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

	private void initTitlebar() {
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.mipmap.back);
		itv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		aq.find(R.id.titlebar_title).text("我的收藏");
	}

	private void initViews() {
		handler = new Handler(this);

		lv = (XListView) findViewById(R.id.lv);
		lv.setXListViewListener(this);
		// Load-more stays off until a response brings a full page of 15.
		lv.setPullLoadEnable(false);
		lv.setPullRefreshEnable(true);

		getGoodsList(true, page);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions are offset by one, so row 1 maps to list1 index 0; the code treats
				// position 0 as a non-data row.
				Good good = list1.get(position - 1);
				// Query values are joined by plain concatenation, with no encoding of the ids.
				String url = "https://www.shop.example/z_html_page/commodity_details/detail_index.html?userId=" + Global.getUserInstance().getUserId() + "&guid=" + Global.getUserInstance().getGuid() + "&shop=" + good.getShop() + "&parent=" + good.getGoodsId() + "&status=S&app=02";
				goToForResult(GoodDetailForWebActivity.class, new Intent().putExtra("mUrl", url).putExtra("shopId", good.getShop()).putExtra("flag", good.getGoodsId()), 1);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_goodcollect);

		initTitlebar();
		initViews();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			aq.find(R.id.tv_empty).visible();
			break;

		case 2:
			aq.find(R.id.tv_empty).gone();

			// The first success creates the adapter; later ones only notify, which works because
			// list1 is changed in place.
			if (adapter1 == null) {
				adapter1 = new GoodCollectAdapter(this, list1);
				lv.setAdapter(adapter1);
			} else {
				adapter1.notifyDataSetChanged();
			}
			break;
		}

		// The refresh time label is updated after every message, including the empty case.
		lv.setRefreshTime(DateUtils.getTimeLabel(this));

		return false;
	}

	@Override
	public void onRefresh() {
		ifNeedClean = true;
		page = 1;
		getGoodsList(false, page);
	}

	@Override
	public void onLoadMore() {
		page++;
		getGoodsList(false, page);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Reloads from page 1 for any request or result code, replacing the list on the next
		// success.
		ifNeedClean = true;
		page = 1;
		getGoodsList(false, page);

	}
}
