/*
 * Shows the user's collectible points as drops in a WaterView, along with the account balance,
 * contribution and remaining-day counters and a list of exchangeable tickets. Each network call
 * goes through Global. Its callback stores the parsed result in fields and posts a message code to
 * the Handler that this fragment backs. handleMessage then updates the views: 0 shows the pulsing
 * panel, 1 passes drops to the WaterView, 2 hides the panel, 3 binds the ticket list and 6 fills
 * the account texts. listSize tracks how many drops are on screen. Collecting a drop counts it
 * down, and pull-to-refresh resets it. initViews must run first because it creates the handler,
 * the views and the sound pool that the callbacks and listeners use.
 */
package com.selvevan.hzh.frags;

import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvevan.hzh.activities.FirstPageWebActivity;
import com.selvevan.hzh.activities.GoodDetailForWebActivity;
import com.selvevan.hzh.activities.QuickPickupActivity;
import com.selvevan.hzh.adapter.ExcAdapter2;
import com.selvevan.hzh.baseact.BaseFragment;
import com.selvevan.hzh.baseact.MStringCallback;
import com.selvevan.hzh.entities.Ticket;
import com.selvevan.hzh.entities.Water;
import com.selvevan.hzh.ui.CircleUserImageView;
import com.selvevan.hzh.ui.MyMaterialHeader;
import com.selvevan.hzh.ui.NetImageView;
import com.selvevan.hzh.ui.PopupLayout;
import com.selvevan.hzh.ui.StaticListView;
import com.selvevan.hzh.ui.WaterView;
import com.selvevan.hzh.ui.WhiteTitleForWebActivity;
import com.selvevan.hzh.utils.DensityUtil;
import com.selvevan.hzh.utils.JsonUtils;
import com.selvevan.hzh.utils.StatusBarUtil;
import com.selvevan.orchard.Global;
import com.selvevan.orchard.R;

import java.util.ArrayList;
import java.util.List;

import me.dkzwm.widget.srl.MaterialSmoothRefreshLayout;
import me.dkzwm.widget.srl.SmoothRefreshLayout;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Handler.Callback so that the handler built in initViews sends every message code
 * posted by the network callbacks to handleMessage. WaterListener gives the drop tap and
 * animation-end callbacks.
 */
public class Fragment3 extends BaseFragment implements Handler.Callback, WaterView.WaterListener {
    private RelativeLayout rel_1, rel_create;
    private WaterView mWaterView;
    // 积分收集数据集
    private List<Water.MWater> mWaters = new ArrayList<>();
    private MaterialSmoothRefreshLayout smoothRefreshLayout;
    private Handler handler;
    /**
     * Balance, contribution and remaining days, as strings from getgg. They are read only in
     * message 6, which getgg sends after all three are set.
     */
    private String cash;
    private String contribution;
    private String day;
    private CircleUserImageView civ;
    /**
     * Query tail added after "userId=" in the web page URLs. It is built once, when the fragment
     * object is constructed, so later changes to the user instance are not reflected here.
     */
    private String userid = Global.getUserInstance().getUserId() + "&guid=" +
            Global.getUserInstance().getGuid() + "&inviteCode=" + Global.getUserInstance().getInvitationCode();
    /**
     * Exchange confirmation popup created by showPop. The couponExchange callbacks dismiss it, so
     * an exchange must start from this popup.
     */
    private PopupLayout popupLayout2;
    private Ticket ticket;

    /**
     * Number of drops last passed to the WaterView. collectJifen lowers it by one per collected
     * drop, and 0 means none remain. Case 1 compares it with the new list to decide whether to
     * reset the view.
     */
    private int listSize = 0;

    /**
     * list1 is the list the adapter holds. getTicketList clears and refills this same list in
     * place, so notifyDataSetChanged sees the new rows. list1_temp only carries the parsed array
     * across.
     */
    private ArrayList<Ticket.Tickett>list1=new ArrayList<>();
    private ArrayList<Ticket.Tickett>list1_temp=new ArrayList<>();
    private ExcAdapter2 adapter;
    private StaticListView slv_tickets;

    /**
     * Closes the ad popup automatically. It is kept in a field so the popup's dismiss listener and
     * onDestroyView can cancel it.
     */
    private CountDownTimer countDownTimer;

    //声音
    private SoundPool soundPool;
    /**
     * Id returned by soundPool.load in initViews, used by playSound.
     */
    private int soundId;
    private Water water;


    // 开始心跳动画
    private void startHeartbeatAnimation() {
        // Scales from 1x to 1.2x around the view's centre. With REVERSE and INFINITE repeat, the
        // view grows for 1.5 s and shrinks for 1.5 s with no end. Only clearAnimation in message
        // codes 1 and 2 stops it.
        ScaleAnimation animation = new ScaleAnimation(
                1f, 1.2f, 1f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        animation.setDuration(1500);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);

        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(animation);

        rel_create.startAnimation(animationSet);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag3;
    }

    private PopupLayout popupLayout;

    /**
     * On success, shows the server's "msg", closes the confirmation popup and reloads both the
     * account figures and the ticket list without a loading indicator. On a network error it only
     * closes the popup. If "msg" is missing, the JSON exception skips every step after it, so the
     * popup stays open.
     */
    private void couponExchange(String id) {
        Global.couponExchange(getContext(), true, id, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                popupLayout2.dismiss();
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    String message = response.getString("msg");
                    showMessage(message);
                    popupLayout2.dismiss();
                    getgg();
                    getTicketList(false);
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

    /**
     * Parses the "data" string into a Water and keeps its list in mWaters. It posts 1 when the
     * list has drops and 0 when it is empty. If the list is null, or the parse throws, no message
     * is posted. The finally block and onError both end the pull-to-refresh spinner, so it stops
     * whatever the outcome.
     */
    private void getJifen(final boolean showLoading) {
        Global.contributionIntegralList(getContext(), showLoading, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                smoothRefreshLayout.refreshComplete();
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    String data = response.getString("data");
                    water = JsonUtils.parse2Obj(data, Water.class);
                    mWaters = water.getList();

                    if (mWaters != null && mWaters.size() != 0) {
                        handler.sendEmptyMessage(1);
                    } else {
                        handler.sendEmptyMessage(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    smoothRefreshLayout.refreshComplete();
                }
            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }


        });
    }

    /**
     * list1 is cleared before parsing. A JSON error still posts 3, so the list shows as empty
     * rather than stale. A network error leaves the list and adapter untouched.
     */
    private void getTicketList(boolean showLoading) {
        Global.userTicketList(getContext(), showLoading, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {

            }

            @Override
            public void onResponse(JSONObject response, int id) {
                    list1.clear();
                try {

                    String data = response.getString("data");

                        ticket = JsonUtils.parse2Obj(data, Ticket.class);

                        list1_temp = ticket.getArray();

                        list1.addAll(list1_temp);

                    handler.sendEmptyMessage(3);
                } catch (JSONException e) {
                    handler.sendEmptyMessage(3);
                    e.printStackTrace();
                }
            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }
        });
    }

    /**
     * Reads balance, contribution and day from the "data" object. Message 6 is posted only when
     * all three keys are present. Otherwise the views keep their previous text.
     */
    private void getgg() {
        Global.userIndividualAccount(getContext(), new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {

            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    JSONObject data = response.getJSONObject("data");

                    cash = data.getString("balance");

                    contribution = data.getString("contribution");

                    day = data.getString("day");

                    handler.sendEmptyMessage(6);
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

    private void playSound() {
        // Plays at full left and right volume, priority 0, no loop (0 means play once), at normal
        // rate 1.
        soundPool.play(soundId, 1, 1, 0, 0, 1);
    }

    /**
     * Shows the ad image in a centred popup. Tapping it opens the product detail page for the
     * given shop and commodity, then closes the popup. Closing it any way cancels the timer and
     * re-enables drop taps on the WaterView.
     */
    private void showAd(String url, final String commodityId, final String shopId) {
        final View adLayout = View.inflate(getContext(), R.layout.layout_ad, null);
        NetImageView iv = (NetImageView) adLayout.findViewById(R.id.iv);
        iv.setImageUrlad(url);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goTo(GoodDetailForWebActivity.class, new Intent()
                        .putExtra("mUrl", "https://www.shop.example/z_html_page/commodity_details/detail_index.html?userId="
                                + Global.getUserInstance().getUserId() + "&guid=" + Global.getUserInstance().getGuid()
                                + "&shop=" + shopId + "&parent=" + commodityId + "&status=S&app=02")
                        .putExtra("shopId", shopId)
                        .putExtra("flag", commodityId));
                popupLayout.dismiss();
            }
        });

        // Replaces the previous popup reference on each call, so popupLayout always points at the
        // newest ad.
        popupLayout = PopupLayout.init(getContext(), adLayout);

        popupLayout.setWidth(300, true);
        popupLayout.setHeight(400, true);
        popupLayout.show(PopupLayout.POSITION_CENTER);
        popupLayout.setDismissListener(new PopupLayout.DismissListener() {

            @Override
            public void onDismiss() {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                mWaterView.setIfcanClick(true);
            }
        });

        // Total of 3500 ms with ticks every 1000 ms. onTick does nothing, and onFinish closes the
        // ad about 3.5 s after it opens unless it was closed earlier.
        countDownTimer = new CountDownTimer(3500, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                popupLayout.dismiss();
            }
        };

        countDownTimer.start();
    }

    /**
     * Confirms a ticket exchange. The cost is shown with a "GG" suffix, so a gg of "50" reads
     * "50GG". OK sends the exchange, which closes the popup when its callback returns. Cancel
     * closes it at once.
     */
    private void showPop(final String id,String gg) {
        final View adLayout = View.inflate(getContext(), R.layout.layout_exc, null);

        TextView gg1 = (TextView) adLayout.findViewById(R.id.gg);
        TextView ok= (TextView) adLayout.findViewById(R.id.ok);
        TextView cancel= (TextView) adLayout.findViewById(R.id.cancel);
        gg1.setText(gg+"GG");

        popupLayout2 = PopupLayout.init(getContext(), adLayout);
        popupLayout2.setUseRadius(true);
        popupLayout2.show(PopupLayout.POSITION_CENTER);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                couponExchange(id);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupLayout2.dismiss();
            }
        });
    }

    @Override
    protected void initViews(View view) {
        // Must exist before reFresh and getTicketList below, since their callbacks post to it.
        handler = new Handler(this);
        rel_1 = (RelativeLayout) view.findViewById(R.id.rel_1);
        rel_create = (RelativeLayout) view.findViewById(R.id.rel_create);
        slv_tickets = (StaticListView) view.findViewById(R.id.slv);
        StatusBarUtil.topMarginStatusBarHeight(getContext(), rel_1);
        mWaterView = (WaterView) view.findViewById(R.id.wv_water);
        smoothRefreshLayout = (MaterialSmoothRefreshLayout)
                view.findViewById(R.id.srl);
        mWaterView.setWaterListener(this);

        civ = (CircleUserImageView) view.findViewById(R.id.iv_icon);

        // Uses the default photo when the icon URL is null or empty. onStart repeats this so an
        // avatar changed on another screen shows on return.
        String iconimg = Global.getUserInstance().getIconimg();
        if (iconimg != null && !"".equals(iconimg)) {
            civ.setImageUrl3(iconimg);
        } else {
            civ.setImageResource(R.mipmap.photo_default);
        }

        RelativeLayout rel1 = (RelativeLayout) view.findViewById(R.id.rel1);
        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) rel1.getLayoutParams();
        // Sets rel1's height to the second value from DensityUtil.getScreenSize.
        lp1.height = DensityUtil.getScreenSize(getActivity())[1];
        rel1.setLayoutParams(lp1);

        // First load: account figures and drops through reFresh, then the ticket list, both
        // without a loading indicator.
        reFresh();
        getTicketList(false);

        // Available-points pages open with request code 2 and contribution pages with code 1.
        // onActivityResult reloads the account only for codes 1 and 10, so coming back from a
        // code-2 page does not refresh the balance.
        aq.find(R.id.tv_gg).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToForResult(FirstPageWebActivity.class, new Intent()
                        .putExtra("url", "https://www.shop.example/z_html_page/contribution_value/available_integral.html?userId=" + userid), 2);
            }
        });

        aq.find(R.id.tv_gongxian).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToForResult(FirstPageWebActivity.class, new Intent()
                        .putExtra("url", "https://www.shop.example/z_html_page/contribution_value/contribution_value.html?userId=" + userid), 1);
            }
        });


        aq.find(R.id.iv1).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToForResult(FirstPageWebActivity.class, new Intent()
                        .putExtra("url", "https://www.shop.example/z_html_page/contribution_value/available_integral.html?userId=" + userid), 2);
            }
        });


        aq.find(R.id.iv2).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToForResult(FirstPageWebActivity.class, new Intent()
                        .putExtra("url", "https://www.shop.example/z_html_page/contribution_value/contribution_value.html?userId=" + userid), 1);
            }
        });

        aq.find(R.id.iv_p1).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToForResult(FirstPageWebActivity.class, new Intent()
                        .putExtra("url", "https://www.shop.example/z_html_page/contribution_value/enhance_value.html?userId=" + userid), 1);
            }
        });

        aq.find(R.id.iv_p2).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opened with goTo, so coming back from the invite page triggers no reload.
                goTo(FirstPageWebActivity.class, new Intent()
                        .putExtra("url", "https://www.shop.example/z_html_page/invite_friends/invite_friends.html?userId=" + userid + "&source=1"));
            }
        });

        aq.find(R.id.tv_rule).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goTo(WhiteTitleForWebActivity.class,new Intent()
                .putExtra("url","http://www.shop.example/z_html_page/exchange_rules.jsp")
                .putExtra("title","兑换规则"));
            }
        });

        // SoundPool.Builder exists from API 21. Older devices use the legacy constructor with the
        // music stream. Both allow three sounds at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder builder = new SoundPool.Builder();
            //传入音频数量
            builder.setMaxStreams(3);
            soundPool = builder.build();
        } else {
            //第一个参数是可以支持的声音数量，第二个是声音类型，第三个是声音品质
            soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        }
        soundId = soundPool.load(getContext(), R.raw.sound, 1);
        smoothRefreshLayout.materialStyle();
        MyMaterialHeader myMaterialHeader = new MyMaterialHeader(getContext());
        smoothRefreshLayout.setHeaderView(myMaterialHeader);
        // onRefreshing sets listSize to 0 before reloading. A non-empty drop list then always
        // differs from it in case 1, so the view is given fresh drops. It also re-enables drop
        // taps in case a collect left them off.
        smoothRefreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefreshing() {
                listSize = 0;
                reFresh();
                getTicketList(false);
                mWaterView.setIfcanClick(true);
            }

            @Override
            public void onLoadingMore() {

            }
        });
    }

    /**
     * Reports the collected drop for the shop. The response may name an ad: a non-empty goodsUrl
     * opens showAd. On success, taps are re-enabled by the ad's dismissal or by
     * onCollectAnimationEnd, and on error directly here.
     */
    public void collectJifen(final String shopId) {
        Global.collectIntegral(getContext(), shopId, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                mWaterView.setIfcanClick(true);
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    String url = response.getString("goodsUrl");
                    String commodityId = response.getString("goodsId");
                    // This local shadows the parameter, so the ad uses the shop returned by the
                    // server.
                    String shopId = response.getString("shop");
                    if (!url.equals("")) {
                        showAd(url, commodityId, shopId);
                    }
                    // 进行水滴更新
                    if (listSize > 0) {
                        listSize--;
                        if (listSize == 0) {
                            handler.sendEmptyMessage(0);
                        } else {
                            handler.sendEmptyMessage(2);
                        }
                    }
                    getgg();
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
    public void getNum(String num, String shopId) {
        collectJifen(shopId);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns false, so the Handler's own handleMessage also runs. The base Handler version
        // does nothing.
        switch (msg.what) {
            // 没有收集到的积分水滴时会调用此方法
            case 0:
                rel_create.setVisibility(View.VISIBLE);
                startHeartbeatAnimation();
                break;
            // 获取到积分水滴数据,设置给View
            case 1:
                // The drops are handed over only when their count differs from listSize, so a
                // reload returning the same count keeps the drops already on screen. Both branches
                // hide the panel. Example: after a refresh, listSize 0 and 4 drops give setWaters,
                // and listSize becomes 4.
                if (listSize != mWaters.size()) {
                    mWaterView.setWaters(mWaters);
                    rel_create.clearAnimation();
                    rel_create.setVisibility(View.GONE);
                } else {
                    rel_create.clearAnimation();
                    rel_create.setVisibility(View.GONE);
                }
                listSize = mWaters.size();
                break;
            case 2:
                rel_create.clearAnimation();
                rel_create.setVisibility(View.GONE);
                break;
            case 3:
                // The adapter is built once around list1. Later reloads mutate list1 in place and
                // only need a notify.
                if (adapter == null) {
                    adapter = new ExcAdapter2(getContext(), list1, new ExcAdapter2.OnItemExcListener() {
                        @Override
                        public void exc(String id,String gg) {
                            showPop(id,gg);
                        }
                    });
                    slv_tickets.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                break;
            case 6:
                aq.find(R.id.tv_gg).text(cash);
                aq.find(R.id.tv_gg2).text(cash);
                aq.find(R.id.tv_gongxian).text(contribution);

                aq.find(R.id.tv_day).text("剩余" + day + "天");

                // The listener is set again each time account data arrives, so it reads the newest
                // day. When day is "0" it opens QuickPickupActivity with request code 10.
                // Otherwise it collects every drop on screen.
                aq.find(R.id.iv_p3).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (day.equals("0")){
                            goToForResult(QuickPickupActivity.class,10);
                        }else {
                            mWaterView.collectAll();
                        }
                    }
                });
                break;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the account figures for request codes 1 and 10 whatever the resultCode, so a
        // cancelled page still refreshes.
        if (requestCode==1){
            getgg();
        }else if (requestCode==10){
            getgg();
        }

    }

    @Override
    public void onStart() {
        String iconimg = Global.getUserInstance().getIconimg();
        if (iconimg != null && !"".equals(iconimg)) {
            civ.setImageUrl3(iconimg);
        } else {
            civ.setImageResource(R.mipmap.photo_default);
        }
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        // initViews builds a new sound pool for the next view, and the ad timer must not outlive this one.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        soundPool.release();
        super.onDestroyView();
    }

    /**
     * Reloads account figures and drops. The ticket list is loaded separately by the callers that
     * need it.
     */
    public void reFresh() {
        getgg();
        getJifen(false);
    }

    @Override
    public void onCollectAnimationEnd() {
        mWaterView.setIfcanClick(true);
        playSound();
    }


}
