/*
 * Collects a consignee name, phone and address and checks that none is blank after trimming, then
 * sends them through save(). The shared callback shows the server's "msg", returns RESULT_OK and
 * closes the screen. ModifyAddressActivity reuses this layout, the validation and this callback,
 * and replaces only save(), so changes here affect both screens.
 */
package com.selvevan.hzh.activities;

import android.os.Bundle;
import android.view.View;

import com.selvevan.hzh.baseact.BaseActivity;
import com.selvevan.hzh.baseact.MStringCallback;
import com.selvevan.hzh.ui.ImageTextView;
import com.selvevan.orchard.Global;
import com.selvevan.orchard.R;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增收货地址
 */
public class AddAddressActivity extends BaseActivity {

    /**
     * 保存成功：提示、返回 RESULT_OK 让地址列表刷新
     */
    protected MStringCallback callback = new MStringCallback() {
        @Override
        public void onError(Call call, Response response, Exception e, int id) {
        }

        @Override
        public void onResponse(JSONObject response, int id) {
            try {
                showToast(response.getString("msg"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The result is set even if "msg" was missing, because the JSONException is caught
            // above.
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public JSONObject parseNetworkResponse(Response response, int id) {
            return null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_address);
        aq.find(R.id.titlebar_title).text("新增收货地址");
        ImageTextView itv_1 = (ImageTextView) findViewById(R.id.itv_1);
        itv_1.setImageResource(R.mipmap.back);
        itv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        aq.find(R.id.ok).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = aq.find(R.id.et_name).getText().toString().trim();
                String mobilephone = aq.find(R.id.et_phone).getText().toString().trim();
                String address = aq.find(R.id.et_address).getText().toString().trim();
                // All three fields are required; one blank field stops the request.
                if (name.equals("") || mobilephone.equals("") || address.equals("")) {
                    showToast("请填写完整的收货信息");
                    return;
                }
                save(name, mobilephone, address);
            }
        });
    }

    /**
     * Hook for subclasses. The values arrive already trimmed and non-empty.
     */
    protected void save(String name, String mobilephone, String address) {
        Global.addAddress(this, true, name, mobilephone, address, callback);
    }
}
