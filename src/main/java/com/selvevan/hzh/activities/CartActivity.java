/*
 * Shows the signed-in user's shopping cart in a pull-to-refresh list, keeps a running total of the
 * checked goods, and lets the user either check out the checked goods or delete them. Pages are
 * fetched from the server with `request`, and the JSON callback appends them to `list` and then
 * posts an empty message. `handleMessage` then binds or refreshes the adapter, re-checks every
 * item and recomputes the total on the main thread. The title-bar button flips `b_edit` between
 * checkout mode and delete mode, which changes what the bottom `toPay` button does. Check and
 * quantity changes come back from the adapter through `OnItemChangedListener` and keep the
 * select-all box and the price label in sync.
 */
package com.selvevan.hzh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvevan.hzh.adapter.CartAdapter;
import com.selvevan.hzh.adapter.OnItemChangedListener;
import com.selvevan.hzh.baseact.BaseActivity3;
import com.selvevan.hzh.baseact.MStringCallback;
import com.selvevan.hzh.entities.Good;
import com.selvevan.hzh.ui.ConfirmDialog;
import com.selvevan.hzh.ui.ImageTextView;
import com.selvevan.hzh.ui.MDialogListener;
import com.selvevan.hzh.ui.XListView;
import com.selvevan.hzh.utils.DateUtils;
import com.selvevan.hzh.utils.DensityUtil;
import com.selvevan.hzh.utils.JsonUtils;
import com.selvevan.hzh.utils.StatusBarUtil;
import com.selvevan.orchard.Global;
import com.selvevan.orchard.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车
 *
 */
public class CartActivity extends BaseActivity3 implements
		android.os.Handler.Callback, OnItemChangedListener, XListView.IXListViewListener {

	/**
	 * Holds every loaded cart item across pages, and is the list handed to the adapter. Refreshes
	 * clear it and load-more appends to it; deletes remove from it only after the server confirms.
	 */
	private ArrayList<Good> list = new ArrayList<Good>();
	private CartAdapter adapter;
	
	private Handler handler;
	private Intent intent;
	
	private DecimalFormat priceFormat;
	private StringBuilder idBuilder;
	
	private TextView tv_price, selectAllText, toPay;
	private CheckBox selectAllBox;//全选
	private XListView listView;
	
	private RelativeLayout titlebarl;
	
	private int page = 1;
	
	/**
	 * Set before loading page 1 so that the old items are cleared only when the new response
	 * arrives, not when the request is sent; the items stay on screen until then.
	 */
	private boolean ifNeedClean = false;
	
	private ConfirmDialog confirmDialog;
	
	@Override
	protected void onResume() {
		super.onResume();
		ifNeedClean = true;
		page = 1;
		request(page,true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cart);

		// The handler runs `handleMessage` on the main thread, where the network callbacks hand
		// over after filling `list`.
		handler = new Handler(this);

		intent = getIntent();
		priceFormat = new DecimalFormat("0.00");
		initTitlebar();
		init();
	}
	
	private void init(){
		titlebarl = (RelativeLayout) findViewById(R.id.titlebar);
		StatusBarUtil.topMarginStatusBarHeight(this, titlebarl);
		RelativeLayout bgl = (RelativeLayout) findViewById(R.id.rel_bg);

				
		RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams) bgl.getLayoutParams();
		// The background is half of the screen width minus 10dp, so a 1080px-wide screen at
		// density 3 gives (1080 - 30) / 2 = 525px.
		float wid = DensityUtil.getScreenWidth(this) - DensityUtil.dip2px(this, 10);
		bgParams.height = (int) (wid/2);
		
		tv_price = (TextView) findViewById(R.id.tvl);
		selectAllBox = (CheckBox) findViewById(R.id.cb);
		selectAllText = (TextView) findViewById(R.id.tv_cb);
		toPay = (TextView) findViewById(R.id.toPay);
		listView = (XListView) findViewById(R.id.lv);
		
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		editText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// `b_edit` true means checkout mode. Entering delete mode disables
				// pull-to-refresh, so a reload cannot replace the items being selected for
				// removal.
				if(b_edit){
					listView.setPullRefreshEnable(false);
					editText.setText("完成");
					tv_price.setVisibility(View.GONE);
					toPay.setText("删 除");
					toPay.setTextColor(getResources().getColor(R.color.red));
					toPay.setBackgroundResource(R.drawable.bg_del);
				}else{
					listView.setPullRefreshEnable(true);
					editText.setText("编辑");
					tv_price.setVisibility(View.VISIBLE);
					toPay.setText("结 算");
					toPay.setTextColor(getResources().getColor(R.color.black));
					toPay.setBackgroundResource(R.drawable.bg_type_v);
				}
				b_edit = !b_edit;
			}
		});
		toPay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checkout mode sends only the checked goods whose status is not "N" to
				// `OrderActivity` on the reused `intent`, with request code 1.
				if(b_edit){
					if (isSthSelected()) {
						intent.putExtra("list", filterList(list));
						intent.putExtra("flag", "2");
						goToForResult(OrderActivity.class, intent, 1);
					}
				}else{
					if (list == null || list.size() == 0) {
						showToast("还没有选择商品哦");
						return ;
					} else {
						idBuilder = new StringBuilder();
						
						final ArrayList<Good> checkeds = new ArrayList<>();
						Good good;
						for (int i = 0, len = list.size(); i < len; i++) {
							good = list.get(i);
							// Only checked goods with status "Y" are deleted; ids are joined with
							// "!".
							if((good.isCheck() & good.getStatus().equals("Y"))){
								idBuilder.append(good.getId()).append("!");
								checkeds.add(good);
							}
						}
						
						if (checkeds == null || checkeds.size() == 0) {
							showToast("还没有选择商品哦");
							return ;
						}
						
						// Drops the trailing separator, so ids 5 and 9 give "5!9!" and then "5!9".
						// The builder is non-empty here because `checkeds` had at least one item.
						final String ids = idBuilder.substring(0, idBuilder.length() - 1);
						// Any dialog still showing is closed before a new one replaces the
						// reference.
						if (confirmDialog != null
								&& confirmDialog.isShowing()) {
							confirmDialog.dismiss();
						}
						confirmDialog = new ConfirmDialog(CartActivity.this, "确定删除商品吗?", new MDialogListener() {
							
							@Override
							public void onYes() {
								del(ids,checkeds);
							}
							
							@Override
							public void onNO() {
								
							}
						});
						confirmDialog.show();
					}
				}
				
			}
		});
	}
	
	private boolean b_edit = true;
	private TextView editText;
	
	private void initTitlebar() {
		editText = (TextView) findViewById(R.id.itv_2);
		editText.setText("编辑");
		
		aq.find(R.id.titlebar_title).text("购物车");
		
		//返回
		ImageTextView itv_1 = (ImageTextView) findViewById(R.id.itv_1);
		itv_1.setImageResource(R.mipmap.back);
		itv_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 911 replaces `intent` with the returned data, so its extras go with the
		// next checkout. A result code of 2 closes the cart.
		if (resultCode == 911) {
			if (data != null) {
				intent = data;
			}
		} else if (resultCode == 2) {
			finish();
		}
	}

	private void computeTotalPrice() {
		Good good;
		// Shows the empty-cart label when no items are loaded.
		if (list == null || list.size() == 0) {
			aq.find(R.id.tv_empty).visible();
		} else {
			aq.find(R.id.tv_empty).gone();
		}
		totalPrice = 0;
		for (int i = 0, len = list.size(); i < len; i++) {
			good = list.get(i);
			// Sums price times quantity over checked goods with status "Y". A price of "12.50"
			// with a quantity of 2 adds 25.0 and shows "¥25.00".
			if (good.getStatus().equals("Y") && good.isCheck()) {
				totalPrice += Float.parseFloat(good.getPrice()) * good.getNum();
			}
		}
		tv_price.setText("¥" + priceFormat.format(totalPrice));
	}

	/**
	 * Returns true on the first checked good with status "Y". If there is none, it shows the
	 * nothing-selected toast itself, so callers need not.
	 */
	private boolean isSthSelected() {
		Good good;
		if (list != null && list.size() != 0) {
			for (int i = 0, len = list.size(); i < len; i++) {
				good = list.get(i);

				if ((good.getStatus().equals("Y") & good.isCheck())) {
					return true;
				}
			}
		}
		showToast("还没有选择商品哦");
		return false;
	}

	/** 过滤掉未选中和已下架的项 */
	@SuppressWarnings("unchecked")
	private ArrayList<Good> filterList(ArrayList<Good> list) {
		// Filters a shallow copy, so the cart list is not changed. Checked goods are kept unless
		// their status is "N".
		ArrayList<Good> list1 = (ArrayList<Good>) list.clone();
		Good good;
		for (Iterator<Good> iterator = list1.iterator(); iterator.hasNext();) {
			good = iterator.next();
			if (!good.isCheck() | good.getStatus().equals("N")) {
				iterator.remove();
			}
		}
		return list1;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The adapter is created on the first message and only notified after that. The listeners
		// below are set again on every message.
		if (adapter == null) {
			adapter = new CartAdapter(this, list, this);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		
		listView.setRefreshTime(DateUtils.getTimeLabel(this));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the list header, so row n maps to `list.get(n - 1)`, and positions
				// outside `list` are ignored.
				if (list != null && position - 1 >= 0 && position - 1 < list.size()) {
					Good good = list.get(position - 1);
					if (good.getStatus().equals("Y")) {
						// Only goods with status "Y" open the detail page. The URL carries the
						// user id, guid, shop and parent of the good.
						goTo(GoodDetailForWebActivity.class, new Intent().putExtra("mUrl","https://www.shop.example/z_html_page/commodity_details/detail_index.html?userId=" + Global.getUserInstance().getUserId() + "&guid="
								+ Global.getUserInstance().getGuid() + "&shop=" + good.getShop() + "&parent="
								+ good.getParent() + "&status=S&app=02").putExtra("shopId", good.getShop()).putExtra("flag", good.getParent()));
					} else {
						showToast("该商品已下架");
					}
				}
			}
		});
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// header and footer rows have no goods behind them
				if (position - 1 < 0 || position - 1 >= list.size()) {
					// Returning false leaves the long press unconsumed for rows that hold no good.
					return false;
				}
				final ArrayList<Good> gdList = new ArrayList<>();
				final Good good = list.get(position - 1);
				gdList.add(good);
				if (confirmDialog != null
						&& confirmDialog.isShowing()) {
					confirmDialog.dismiss();
				}
				confirmDialog = new ConfirmDialog(CartActivity.this, "确定删除该商品吗?", new MDialogListener() {
					
					@Override
					public void onYes() {
						// A long press deletes just this one good, by its id, after the user
						// confirms.
						del(good.getId(),gdList);
					}
					
					@Override
					public void onNO() {
						
					}
				});
				confirmDialog.show();
				return true;
			}
		});
		selectAllBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The click has already toggled the box. The adapter then sets every item to the
				// box's new state, and the total is recomputed.
				selectAllBox.setChecked(selectAllBox.isChecked());
				adapter.checkAll(selectAllBox.isChecked());
				computeTotalPrice();
			}
		});
		selectAllText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the label toggles the box and runs its listener, as a direct tap does.
				selectAllBox.performClick();
			}
		});
		// After every load, all items are checked, so a refresh always starts fully selected.
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setIsCheck(true);
		}
		computeTotalPrice();
		checkItemCheckedStatus(selectAllBox.isChecked());
		return false;
	}
	
	private void del(String id, final ArrayList<Good> gdList) {
		// The items leave `list` only in `onResponse`. `onError` is empty, so a failed delete
		// leaves the cart unchanged.
		Global.deleteBatchGoodsCar(this, true, id, new MStringCallback() {

			@Override
			public JSONObject parseNetworkResponse(Response response, int id) {
				return null;
			}

			@Override
			public void onError(Call call, Response response, Exception e, int id) {
			}
			
			@Override
			public void onResponse(JSONObject object, int id) {
				showToast("删除成功");
				// Removes every good sent to the server, matched through `removeAll`.
				list.removeAll(gdList);
				adapter.notifyDataSetChanged();
				computeTotalPrice();
			}
		});
	}
	
	private float totalPrice;

	/** 每次单项状态改变后被调用 */
	@Override
	public void onItemCheckChanged(int position, boolean itemIsChecked) {
		checkItemCheckedStatus(selectAllBox.isChecked());
		computeTotalPrice();
	}

	@Override
	public void onItemChanged(int position) {
		computeTotalPrice();
		// The new quantity is sent to the server with the good's parent and spec id. The total has
		// already been updated locally, and the reply is ignored.
		Good good = list.get(position);
		if (good != null) {
			Global.updateGoodsCar(CartActivity.this, true,good.getParent(), good.getNum(), good.getSpecsId(),new MStringCallback() {
				
					@Override
					public void onResponse(final JSONObject json, final int id) {

					}
					
					@Override
					public void onError(final Call call, final Response response, final Exception e,final int id) {

					}
					
					@Override
					public JSONObject parseNetworkResponse(final Response response, final int id) {
						return null;
					}
				});
		}
	}

	private void checkItemCheckedStatus(boolean isSelectedAll) {
		// When the box is checked, the first unchecked item unchecks it. When it is unchecked, it
		// becomes checked only if the list is non-empty and every item is checked. An empty list
		// unchecks it only on that second path.
		if (isSelectedAll) {
			Good good;
			for (int i = 0, len = list.size(); i < len; i++) {
				good = list.get(i);
				if (!good.isCheck()) {
					selectAllBox.setChecked(false);
					return ;
				}
			}
		} else {
			if (list == null || list.size() == 0) {
				selectAllBox.setChecked(false);
			} else {
				Good good;
				for (int i = 0, len = list.size(); i < len; i++) {
					good = list.get(i);
					if (!good.isCheck()) {
						return ;
					}
				}
				selectAllBox.setChecked(true);
			}
		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads page 1 without the progress indicator and replaces the items
		// when the reply arrives.
		ifNeedClean = true;
		page = 1;
		request(page,false);
	}
	
	@Override
	public void onLoadMore() {
		// Load-more is enabled only after a page of at least 15 items, so this asks for the next
		// page.
		page++;
		request(page,false);
	}


	private void request(final int page, final boolean isShow) {
		Global.goodsCarList(CartActivity.this, isShow,page, new MStringCallback() {

			@Override
			public JSONObject parseNetworkResponse(Response response, int id) {
				return null;
			}

			@Override
			public void onError(Call call, Response response, Exception e, int id) {
				/** 停止刷新 **/
				listView.stopRefresh();
				listView.stopLoadMore();
			}

			@Override
			public void onResponse(JSONObject object, int id) {
				if(ifNeedClean) {
					list.clear();
					ifNeedClean = false;
				}
				try {
					String data = object.getString("data");
					ArrayList<Good> listTemp = JsonUtils.parse2GoodList(data);
					// Fewer than 15 items, or an empty "data" string, is treated as the last page:
					// 7 items turn load-more off, and 15 turn it on.
					if(listTemp.size() <15 || data.equals("")) {
						listView.setPullLoadEnable(false);
					} else {
						listView.setPullLoadEnable(true);
					}
					list.addAll(listTemp);
					handler.sendEmptyMessage(0);
				} catch (JSONException e) {
					// A parse failure still posts the message, so an already cleared list is
					// redrawn empty.
					handler.sendEmptyMessage(0);
					e.printStackTrace();
				} finally {
					/** 停止刷新 **/
					listView.stopRefresh();
					listView.stopLoadMore();
				}
			}
		});
	}
}
