/*
 * Shows the current shop's profile: name, address, city, phone, real name, bank name, bank number
 * and ID card number. Global.shopDel fetches it, the response is parsed into a Shop, and message 0
 * is posted to the handler only when parsing yields a Shop. handleMessage then copies the fields
 * into text views. The avatar comes from the logged-in user, not from the shop response.
 */
package com.selvevan.hzh.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.selvevan.hzh.baseact.BaseActivity2;
import com.selvevan.hzh.baseact.MStringCallback;
import com.selvevan.hzh.entities.Shop;
import com.selvevan.hzh.ui.CircleUserImageView;
import com.selvevan.hzh.ui.ImageTextView;
import com.selvevan.hzh.utils.JsonUtils;
import com.selvevan.hzh.utils.StatusBarUtil;
import com.selvevan.orchard.Global;
import com.selvevan.orchard.R;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopInfoActivity extends BaseActivity2 implements Handler.Callback {
    private Handler handler;
    /**
     * Written by the network callback and read by handleMessage; it is non-null whenever message 0
     * is handled, because that message is only posted after a successful parse.
     */
    private Shop shop;

    /**
     * Loads the shop profile with a loading indicator; network errors and JSON failures leave the
     * screen unfilled.
     */
    private void getShopBal() {
        Global.shopDel(this, true, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    String data = response.getString("data");
                    shop = JsonUtils.parse2Obj(data, Shop.class);
                    if (shop != null) handler.sendEmptyMessage(0);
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopinfo);
        initTitlebar();
        initViews();
    }

    private void initTitlebar() {
        ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
        itv1.setImageResource(R.mipmap.back_white);
        itv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        aq.find(R.id.titlebar_title).text("详细资料");
        aq.find(R.id.titlebar_title).textColor(getResources().getColor(R.color.white));
        StatusBarUtil.topMarginStatusBarHeight(this, (RelativeLayout) findViewById(R.id.titlebar));
    }

    private void initViews() {
        // Created before getShopBal so the callback has a handler to post to.
        handler = new Handler(this);
        CircleUserImageView mCircleUserImageView = (CircleUserImageView) findViewById(R.id.iv_icon);
        // The avatar uses the logged-in user's icon image.
        mCircleUserImageView.setImageUrl3(Global.getUserInstance().getIconimg());

        getShopBal();
        aq.find(R.id.tx).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                aq.find(R.id.shopname).text(shop.getShopname());
                aq.find(R.id.tv_add).text(shop.getShopaddress());
                aq.find(R.id.tv1).text(shop.getCity());
                aq.find(R.id.tv2).text(shop.getPhone());
                aq.find(R.id.tv3).text(shop.getRealname());
                aq.find(R.id.tv4).text(shop.getBankName());
                aq.find(R.id.tv5).text(shop.getBankno());
                aq.find(R.id.tv6).text(shop.getIdCard());
                break;
        }
        return false;
    }
}
