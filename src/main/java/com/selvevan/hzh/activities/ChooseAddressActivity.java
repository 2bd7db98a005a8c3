/*
 * Shows the user's delivery addresses in a pull-to-refresh list and hands the tapped one back to
 * the caller as the "address" extra with RESULT_OK. request fetches the rows through
 * Global.addresslist. Its callback refills the shared list field and posts message 0 (no rows) or
 * 1 (rows) to the handler. handleMessage then toggles the empty label, builds the adapter on first
 * use and redraws it. Adding or editing an address opens another screen with request code 1, and a
 * RESULT_OK coming back from it starts a new fetch.
 */
package com.selvevan.hzh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.selvevan.hzh.adapter.MyAddressAdapter;
import com.selvevan.hzh.baseact.BaseFragmentActivity;
import com.selvevan.hzh.baseact.MStringCallback;
import com.selvevan.hzh.entities.MyAddress;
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

public class ChooseAddressActivity extends BaseFragmentActivity implements Handler.Callback, MyAddressAdapter.OnItemEditListener, XListView.IXListViewListener {

    /**
     * Created in initView before the first request, so network callbacks can always post to it and
     * all list and label updates run in handleMessage.
     */
    private Handler handler;
    /**
     * The same list object is given to the adapter, so it is refilled in place with clear and
     * addAll rather than replaced.
     */
    private ArrayList<MyAddress> list = new ArrayList<>();
    private MyAddressAdapter adapter;
    private XListView lv;

    private void initTitlebar() {

        aq.find(R.id.titlebar_title).text("收货地址");

        ImageTextView itv_1 = (ImageTextView) findViewById(R.id.itv_1);
        itv_1.setImageResource(R.mipmap.back);
        itv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        aq.find(R.id.add_address).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is not checked in onActivityResult; any RESULT_OK reloads the
                // list.
                goToForResult(AddAddressActivity.class, 1);
            }
        });
    }

    private void initView() {
        handler = new Handler(this);
        lv = (XListView) findViewById(R.id.lv);
        lv.setXListViewListener(this);
        // Pull-up loading is off because one request returns the whole list; onLoadMore is left
        // empty.
        lv.setPullLoadEnable(false);
        lv.setPullRefreshEnable(true);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header and footer rows have no address behind them.
                if (position - 1 < 0 || position - 1 >= list.size()) return;
                // Positions are shifted by one header row, so a tap at position 3 returns
                // list.get(2) to the caller.
                setResult(RESULT_OK, new Intent().putExtra("address", list.get(position - 1)));
                finish();
            }
        });

        // The first load passes true, while refreshes and returns from other screens pass false.
        request(true);
    }

    private void request(boolean isClean) {
        Global.addresslist(this,isClean, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                lv.stopRefresh();
                lv.stopLoadMore();
                // On error the list is left as it was. The empty label shows only when it holds no
                // rows.
                handler.sendEmptyMessage(list.size() == 0 ? 0 : 1);
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                // Clearing before parsing means a response that fails to parse leaves no rows, and
                // message 0 then shows the empty label.
                list.clear();
                try {
                    // Expects the rows as the "list" string inside the "data" object; if either
                    // key is missing, the catch below handles it.
                    String result = response.getJSONObject("data").getString("list");
                    ArrayList<MyAddress> myAddresses = JsonUtils.myAddress(result);
                    list.addAll(myAddresses);
                    if (list.size() == 0) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                } catch (JSONException e) {
                    handler.sendEmptyMessage(0);
                    e.printStackTrace();
                } finally {
                    // Runs on both success and parse failure, so the pull indicator never stays
                    // spinning after a response.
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

    @Override
    public boolean handleMessage(Message msg) {
        // 0 means the list is empty and 1 means it has rows; any other value only redraws.
        switch (msg.what) {
            case 0:
                aq.find(R.id.tv_empty).visible();
                break;
            case 1:
                aq.find(R.id.tv_empty).gone();
                break;
        }
        // The adapter is built lazily on the first message and bound to the shared list, so later
        // messages only need notifyDataSetChanged.
        if (adapter == null) {
            adapter = new MyAddressAdapter(list,this,this);
            lv.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
        // The refresh time label is updated on every message, error messages included.
        lv.setRefreshTime(DateUtils.getTimeLabel(this));
        // Returning false lets the Handler's own handleMessage run, which does nothing for a plain
        // Handler.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is ignored, so both adding and editing lead here.
        if (resultCode == RESULT_OK)
            request(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initTitlebar and initView look up their views.
        setContentView(R.layout.activity_address);
        initTitlebar();
        initView();
    }



    @Override
    public void onLoadMore() {
    }

    @Override
    public void onRefresh() {
        request(false);

    }

    @Override
    public void onItemEdit(int position) {
        // Uses the same request code 1 as adding, so a saved edit also triggers a reload; position
        // is used directly as an index into list.
        goToForResult(ModifyAddressActivity.class
                , new Intent().putExtra("address", list.get(position)), 1);
    }
}
