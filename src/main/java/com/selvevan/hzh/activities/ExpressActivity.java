/*
 * Collects a courier company and waybill number for the order whose number arrives as the
 * "orderno" extra, and submits them as shipment confirmation. The company comes back from
 * ExpressListActivity, opened with request code 1, as the expname and expid extras. The number is
 * typed, or filled from a scan in CaptureActivity, opened with request code 2. The OK button
 * checks that both are present and calls send. send posts through Global.sendGoods, shows the
 * server message, sets result code 1 and closes the screen.
 */
package com.selvevan.hzh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.selvevan.hzh.baseact.BaseActivity2;
import com.selvevan.hzh.baseact.MStringCallback;
import com.selvevan.hzh.ui.ImageTextView;
import com.selvevan.hzh.utils.PermissionInterface;
import com.selvevan.hzh.utils.PermissionUtil;
import com.selvevan.hzh.utils.StatusBarUtil;
import com.selvevan.orchard.Global;
import com.selvevan.orchard.R;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.yanzhenjie.permission.runtime.Permission;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写快递信息（补全订单信息）
 */

public class ExpressActivity extends BaseActivity2 {

    /**
     * An empty string means no courier has been picked yet; it is filled with the expid chosen in
     * ExpressListActivity.
     */
    private String codeType = "";
    /**
     * Read from the input field only when OK is pressed.
     */
    private String number = "";
    /**
     * Read from the launching Intent in initTitlebar and used only when OK is pressed.
     */
    private String orderno;

    private void init() {

        aq.find(R.id.tv_expname).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToForResult(ExpressListActivity.class, 1);
            }
        });

        aq.find(R.id.iv_code).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below Marshmallow the scanner opens directly. On newer systems the camera
                // permission group is requested first, and the scanner opens only from success;
                // failure does nothing.
                if (!PermissionUtil.isOverMarshmallow()) {
                    goToForResult(CaptureActivity.class, 2);
                } else {
                    PermissionUtil.requestPermission2(ExpressActivity.this, new PermissionInterface() {
                        @Override
                        public PermissionInterface failed() {
                            return null;
                        }

                        @Override
                        public PermissionInterface success() {

                            goToForResult(CaptureActivity.class, 2);
                            return null;
                        }
                    }, new String[][]{Permission.Group.CAMERA});
                }
            }
        });

        aq.find(R.id.ok).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Trimming makes an input of only spaces count as empty, so the waybill check
                // below rejects it.
                number = aq.find(R.id.et_expnum).getText().toString().trim();
                if (codeType.equals("")) {
                    showToast("请选择快递公司");
                    return;
                }
                if (number.equals("")) {
                    showToast("请输入或扫描运单号");
                    return;
                }

                // Reached only when both a courier and a waybill number are present.
                send(orderno, codeType, number);


            }
        });
    }

    private void initTitlebar() {
        orderno = getIntent().getStringExtra("orderno");
        aq.find(R.id.titlebar_title).text("确认发货");
        aq.find(R.id.titlebar_title).textColor(getResources().getColor(R.color.white));
        ImageTextView itv_1 = (ImageTextView) findViewById(R.id.itv_1);
        itv_1.setImageResource(R.mipmap.back_white);
        itv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        StatusBarUtil.topMarginStatusBarHeight(this, (RelativeLayout) findViewById(R.id.titlebar));
    }

    // 发货
    private void send(String orderNo, String expCode, String expNumber) {
        // The order number, courier id and waybill number are passed on unchanged.
        Global.sendGoods(this, true, orderNo, expCode, expNumber, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {

            }

            @Override
            public void onResponse(JSONObject response, int id) {

                try {
                    showToast(response.getString("msg"));
                    // Returns result code 1, not RESULT_OK, so the caller has to compare against
                    // 1.
                    setResult(1);
                    finish();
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The result code is tested before the request code, so any screen returning 1 is treated
        // as a courier choice; the scan branch runs only for request code 2 with another result
        // code.
        if (resultCode == 1) {
            String expname = data.getStringExtra("expname");
            codeType = data.getStringExtra("expid");
            aq.find(R.id.tv_expname).text(expname);
        } else if (requestCode == 2) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                // A result_type of 1 is taken as a successful scan; the decoded text goes into the
                // waybill field, where the user can still edit it.
                if (bundle.getInt("result_type") == 1) {
                    String result = bundle.getString("result_string");
                    aq.find(R.id.et_expnum).text(result);
                }
            }
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before initTitlebar and init look up their views.
        setContentView(R.layout.activity_express);
        initTitlebar();
        init();
    }
}
