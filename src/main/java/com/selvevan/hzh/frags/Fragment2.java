/*
 * Shows a two-level shop category browser. The left list (lv1) holds the root menu loaded with id
 * "01", and the right list (lv2) holds the sub-menu of the selected entry. The first root reply
 * checks row 0 and loads its sub-menu; later taps on lv1 load the tapped entry's sub-menu. Each
 * reply is copied into a list field and posted to the Handler (1 for root, 2 for sub). temp_id
 * remembers the selected root id so a pull on lv2 reloads the same sub-menu.
 */
package com.selvevan.hzh.frags;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selvevan.hzh.activities.GoodsListActivity;
import com.selvevan.hzh.adapter.ShopTypeAdapter;
import com.selvevan.hzh.adapter.ShopTypeAdapter2;
import com.selvevan.hzh.baseact.BaseFragment;
import com.selvevan.hzh.baseact.MStringCallback;
import com.selvevan.hzh.entities.ShopMenu;
import com.selvevan.hzh.ui.XListView;
import com.selvevan.hzh.utils.DateUtils;
import com.selvevan.hzh.utils.JsonUtils;
import com.selvevan.hzh.utils.StatusBarUtil;
import com.selvevan.orchard.Global;
import com.selvevan.orchard.R;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment2 extends BaseFragment implements Handler.Callback, XListView.IXListViewListener {
    private ArrayList<ShopMenu> menu_list = new ArrayList<>();
    private ArrayList<ShopMenu> menu_list2 = new ArrayList<>();
    private Handler handler;
    private XListView lv1, lv2;
    private ShopTypeAdapter shopTypeAdapter;
    private ShopTypeAdapter2 shopTypeAdapter2;
    /**
     * Replaced by the first root entry's id once the root menu arrives; taps on lv1 update it
     * afterwards.
     */
    private String temp_id = "0101";
    @Override
    protected int getLayoutId() {
        return R.layout.frag2;
    }

    @Override
    protected void initViews(View contentView) {
        handler = new Handler(this);
        TextView v=(TextView)contentView.findViewById(R.id.title);
        StatusBarUtil.topMarginStatusBarHeight(getContext(),v);
        lv1 = (XListView) contentView.findViewById(R.id.lv1);
        lv2 = (XListView) contentView.findViewById(R.id.lv2);
        init();
    }

    private void init() {
        getShopMenu();
        // Only lv2 can be pulled, and its pull calls onRefresh on this fragment.
        lv1.setPullLoadEnable(false);
        lv1.setPullRefreshEnable(false);
        lv2.setXListViewListener(this);
        lv2.setPullLoadEnable(false);
        lv2.setPullRefreshEnable(true);
        lv1.setChoiceMode(XListView.CHOICE_MODE_SINGLE);
        lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions run one ahead of menu_list, hence position - 1; tapping position
                // 1 reads menu_list.get(0). The entry with id "0106" opens its goods list
                // directly, leaving temp_id and the checked row unchanged.
                if (!menu_list.get(position - 1).getId().equals("0106")) {
                    getShopMenu2(menu_list.get(position - 1).getId());
                    temp_id = menu_list.get(position - 1).getId();
                    lv1.setItemChecked(position - 1, true);
                } else {
                    openActivity(GoodsListActivity.class, new Intent().putExtra("type", menu_list.get(position - 1).getId()).putExtra("typeName", menu_list.get(position - 1).getName()));
                }
            }
        });
        lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A sub-category tap opens the goods list for that entry's id and name, with the
                // same one-position shift.
                openActivity(GoodsListActivity.class, new Intent().putExtra("type", menu_list2.get(position - 1).getId()).putExtra("typeName", menu_list2.get(position - 1).getName()));
            }
        });
    }

    public void getShopMenu() {
        // Errors are ignored, so lv1 simply stays empty if this request fails.
        Global.ShopMenu(getContext(), "01", new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {

            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    String str = response.getString("data");
                    ArrayList<ShopMenu> list_temp = new ArrayList<ShopMenu>();
                    list_temp = JsonUtils.getMenu(str);
                    menu_list.clear();
                    menu_list.addAll(list_temp);

                    handler.sendEmptyMessage(1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void getShopMenu2(String id) {

        Global.ShopMenu(getContext(), id, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                // Stopping both refresh and load-more on failure resets lv2's pull header even
                // when no data arrives.
                lv2.stopRefresh();
                lv2.stopLoadMore();
            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    String str = response.getString("data");
                    ArrayList<ShopMenu> list_temp = new ArrayList<ShopMenu>();
                    list_temp = JsonUtils.getMenu(str);
                    menu_list2.clear();
                    menu_list2.addAll(list_temp);
                    handler.sendEmptyMessage(2);
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // In finally, so lv2's pull header resets after every reply, including one
                    // that fails to parse.
                    lv2.stopRefresh();
                    lv2.stopLoadMore();
                }
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Only the first delivery sets up lv1, checks row 0 and loads the first entry's
                // sub-menu. Later deliveries just refresh the existing adapter over the in-place
                // list.
                if (shopTypeAdapter == null) {
                    shopTypeAdapter = new ShopTypeAdapter(getContext(), menu_list, lv1);
                    lv1.setAdapter(shopTypeAdapter);
                    lv1.setItemChecked(0, true);
                    getShopMenu2(menu_list.get(0).getId());
                    temp_id = menu_list.get(0).getId();
                } else {
                    shopTypeAdapter.notifyDataSetChanged();
                }
                break;
            case 2:
                if (shopTypeAdapter2 == null) {
                    shopTypeAdapter2 = new ShopTypeAdapter2(getContext(), menu_list2);
                    lv2.setAdapter(shopTypeAdapter2);
                } else {
                    shopTypeAdapter2.notifyDataSetChanged();
                }
                // The refresh time label is updated on every sub-menu delivery, whether from a tap
                // or a pull.
                lv2.setRefreshTime(DateUtils.getTimeLabel(getContext()));
                break;
        }
        return false;
    }

    @Override
    public void onRefresh() {
        // Reloads the sub-menu of the currently selected root entry.
        getShopMenu2(temp_id);
    }

    @Override
    public void onLoadMore() {

    }
}
