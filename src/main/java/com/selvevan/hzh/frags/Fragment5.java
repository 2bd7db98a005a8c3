/*
 * Shows the signed-in user's profile screen: name, phone and avatar come from
 * Global.getUserInstance(), and each menu row opens an activity or a web page. initview fills the
 * header and sets its click handlers. It runs once from initViews and again in every onStart, so
 * the header shows changes made on other screens. The shop row first asks the server for the
 * merchant status and then decides where to go. Code outside this class can call ifHaveMessage to
 * switch the message icon.
 */
package com.selvevan.hzh.frags;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.selvevan.hzh.activities.BusineStatForWebActivity;
import com.selvevan.hzh.activities.ExchangeActivity;
import com.selvevan.hzh.activities.FirstPageWebActivity;
import com.selvevan.hzh.activities.GoodCollectActivity;
import com.selvevan.hzh.activities.IncomeActivity;
import com.selvevan.hzh.activities.MessageActivity;
import com.selvevan.hzh.activities.MyInfoActivity;
import com.selvevan.hzh.activities.OrderListActivity;
import com.selvevan.hzh.activities.SettingActivity;
import com.selvevan.hzh.activities.ShopActivity;
import com.selvevan.hzh.activities.TicketActivity;
import com.selvevan.hzh.activities.WxCodeActivity;
import com.selvevan.hzh.baseact.BaseFragment;
import com.selvevan.hzh.baseact.MStringCallback;
import com.selvevan.hzh.ui.CircleUserImageView;
import com.selvevan.hzh.ui.FirstpageHtml5Activity;
import com.selvevan.hzh.ui.WhiteTitleForWebActivity;
import com.selvevan.hzh.utils.StatusBarUtil;
import com.selvevan.orchard.Global;
import com.selvevan.orchard.R;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment5 extends BaseFragment {
    private ImageView iv_msg;
    private CircleUserImageView civ;
    /**
     * Starts with the bare user id and appends the guid and inviteCode as further query
     * parameters, so placing it after "userId=" yields three parameters. It is built once when the
     * fragment is constructed.
     */
    private String userid = Global.getUserInstance().getUserId() + "&guid=" + Global.getUserInstance().getGuid() + "&inviteCode=" + Global.getUserInstance().getInvitationCode();
    @Override
    protected int getLayoutId() {
        return R.layout.frag5;
    }
    @Override
    protected void initViews(View contentView) {
        civ= (CircleUserImageView) contentView.findViewById(R.id.iv_icon);
        iv_msg= (ImageView) contentView.findViewById(R.id.iv_msg);

        // initview needs civ to be bound first, because it sets the avatar and the click handler
        // on it.
        initview();
        StatusBarUtil.topMarginStatusBarHeight(getContext(), iv_msg);

        //兑换
        aq.find(R.id.r1).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goTo(ExchangeActivity.class);
            }
        });


        //抵用券
        aq.find(R.id.r2).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goTo(TicketActivity.class);
            }
        });

        //收藏
        aq.find(R.id.r3).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goTo(GoodCollectActivity.class);
            }
        });

        aq.find(R.id.r4).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goTo(WxCodeActivity.class);
            }
        });

        //帮助
        aq.find(R.id.r5).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The help page is opened as a web page through the "url" extra.
                goTo(FirstpageHtml5Activity.class, new Intent().putExtra("url", "http://www.shop.example/z_html_page/help_center/question.html"));
            }
        });

        //设置
        aq.find(R.id.r6).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goTo(SettingActivity.class);
            }
        });

        aq.find(R.id.my_1).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goTo(IncomeActivity.class);
            }
        });

        aq.find(R.id.my_2).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goTo(OrderListActivity.class);
            }
        });

        aq.find(R.id.my_3).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fans page gets the combined user string, and its title is passed as the
                // "title" extra.
                goTo(WhiteTitleForWebActivity.class, new Intent().putExtra("url", "https://www.shop.example/z_html_page/fans_list/fans_list.html?userId=" + userid).putExtra("title", "我的果粉"));
            }
        });

        aq.find(R.id.my_4).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goTo(FirstPageWebActivity.class, new Intent().putExtra("url", "https://www.shop.example/z_html_page/invite_friends/invite_friends.html?userId=" + userid + "&source=" + 1));
            }
        });

        aq.find(R.id.shop).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shop row does not open a screen directly. shopStatus picks the target from
                // the server's answer.
                shopStatus();
            }
        });

        //消息
        aq.find(R.id.iv_msg).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goTo(MessageActivity.class);

            }
        });
    }

    private void initview() {
        // Without a user instance, the name, phone and avatar keep their layout defaults, but the
        // click handlers below are still set.
        if(Global.getUserInstance() != null){
            // An empty name is skipped, so the layout's default text stays instead of being
            // replaced with blank text.
            if(!Global.getUserInstance().getMemname().equals("")){
                aq.find(R.id.tv_name).text(Global.getUserInstance().getMemname());
            }
            aq.find(R.id.tv_phonenumber).text(Global.getUserInstance().getPhone());

            String imgurl= Global.getUserInstance().getIconimg();
            // A null or empty URL falls back to the bundled default photo.
            if(imgurl==null||"".equals(imgurl)){
                civ.setImageResource(R.mipmap.photo_default);
            }else{
                civ.setImageUrl3(imgurl);
            }
        }
        //个人信息
        civ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goTo(MyInfoActivity.class);
            }
        });
        aq.find(R.id.rel_name).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goTo(MyInfoActivity.class);
            }
        });
    }

    /**
     * 商家入驻状态
     */
    private void shopStatus(){
        Global.shopStatus(getContext(), new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {

            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    String status=response.getString("data");
                    // "data" is compared as a string: "0" opens the merchant application page with
                    // userId and guid, "2" opens ShopActivity, and "1" shows a toast. Any other
                    // value does nothing.
                    if(status.equals("0")){
                        goTo(BusineStatForWebActivity.class,new Intent().putExtra("url","https://www.shop.example/z_html_page/business_station/business_station.html?userId="+Global.getUserInstance().getUserId()+"&guid="+Global.getUserInstance().getGuid()).putExtra("title","商家入驻"));
                    }else if(status.equals("2")){
                        goTo(ShopActivity.class);
                    }else if(status.equals("1")){
                        showToast("平台审核中...");
                    }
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

    public void ifHaveMessage(boolean have){
        // The null check covers calls made before initViews has bound the icon. Those calls are
        // ignored.
        if(iv_msg!=null){
            if(have){
                iv_msg.setImageResource(R.mipmap.msg1);
            }else{
                iv_msg.setImageResource(R.mipmap.msg);
            }
        }
    }

    @Override
    public void onStart() {
        // Runs before super.onStart so that the header reflects any profile edits each time the
        // fragment becomes visible again. It also re-sets the same click handlers.
        initview();
        super.onStart();
    }
}
