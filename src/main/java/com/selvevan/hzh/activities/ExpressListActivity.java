/*
 * Lets the user pick a courier. Names fetched from the server fill a plain list, and tapping one
 * returns result code 1 with its "expname" and "expid". The name list is built from list in the
 * same order, so a row position is also an index into list.
 */
package com.selvevan.hzh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.selvevan.hzh.baseact.BaseActivity;
import com.selvevan.hzh.baseact.MStringCallback;
import com.selvevan.hzh.entities.Express;
import com.selvevan.hzh.ui.ImageTextView;
import com.selvevan.hzh.utils.JsonUtils;
import com.selvevan.orchard.Global;
import com.selvevan.orchard.R;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择快递公司
 */
public class ExpressListActivity extends BaseActivity {

    /**
     * Replaced as a whole on each response. It starts empty, so no row can be tapped before data
     * arrives.
     */
    private ArrayList<Express> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_express_list);
        aq.find(R.id.titlebar_title).text("选择快递公司");
        ImageTextView itv_1 = (ImageTextView) findViewById(R.id.itv_1);
        itv_1.setImageResource(R.mipmap.back);
        itv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Final so the response callback below can set its adapter.
        final ListView lv = (ListView) findViewById(R.id.lv);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Express e = list.get(position);
                // Callers reading result code 1 depend on these two extra keys.
                setResult(1, new Intent().putExtra("expname", e.getExpname()).putExtra("expid", e.getExpid()));
                finish();
            }
        });

        Global.expressList(this, true, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    list = JsonUtils.getExpress(response.getString("data"));
                    ArrayList<String> names = new ArrayList<>();
                    for (Express e : list) {
                        names.add(e.getExpname());
                    }
                    // A new ArrayAdapter is set instead of a notify, because the list field itself
                    // was replaced.
                    lv.setAdapter(new ArrayAdapter<>(ExpressListActivity.this, android.R.layout.simple_list_item_1, names));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }
        });
    }
}
