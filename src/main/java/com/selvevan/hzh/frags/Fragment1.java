/*
 * Builds the shop home screen: a slideshow banner, a scrolling news line, a grid of new goods and
 * a grid of province menu entries, each filled from its own Global network request. Each callback
 * parses the "data" field of the JSON reply into a field of this fragment. The goods, menu and
 * news callbacks then post message 0, 1 or 2 to a Handler built on the thread that ran initViews,
 * and handleMessage updates the matching view there. The slideshow callback instead calls showPic
 * directly. Pull-to-refresh reruns the same requests, and only the new-goods request ends the
 * refresh animation.
 */
package com.selvevan.hzh.frags;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.selvevan.hzh.activities.CartActivity;
import com.selvevan.hzh.activities.GoodDetailForWebActivity;
import com.selvevan.hzh.activities.ProvinceGoodsListActivity;
import com.selvevan.hzh.activities.SearchActivity;
import com.selvevan.hzh.activities.ShopDetailActivity;
import com.selvevan.hzh.adapter.NewGoodsAdapter;
import com.selvevan.hzh.adapter.ProvinceAdapter;
import com.selvevan.hzh.baseact.BaseFragment;
import com.selvevan.hzh.baseact.MStringCallback;
import com.selvevan.hzh.entities.NewGoods;
import com.selvevan.hzh.entities.Province;
import com.selvevan.hzh.entities.SlideShow;
import com.selvevan.hzh.ui.AutoScrollTextView;
import com.selvevan.hzh.ui.FirstpageHtml5Activity;
import com.selvevan.hzh.ui.GlideRoundTransform;
import com.selvevan.hzh.ui.MyMaterialHeader;
import com.selvevan.hzh.ui.StaticGridView;
import com.selvevan.hzh.ui.StaticScrollView;
import com.selvevan.hzh.utils.DensityUtil;
import com.selvevan.hzh.utils.JsonUtils;
import com.selvevan.hzh.utils.StatusBarUtil;
import com.selvevan.orchard.Global;
import com.selvevan.orchard.R;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;

import me.dkzwm.widget.srl.MaterialSmoothRefreshLayout;
import me.dkzwm.widget.srl.SmoothRefreshLayout;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment1 extends BaseFragment implements Handler.Callback {
    private ArrayList<SlideShow> list = new ArrayList<>();
    private ArrayList<NewGoods> newgoods_list = new ArrayList<>();
    private ArrayList<Province> menu_list = new ArrayList<>();
    private ArrayList<String> imageUrls = new ArrayList<>();
    private RelativeLayout rel_1, rel_search2;
    private StaticScrollView rel_2;
    private Banner banner;
    private Handler handler;
    private String str_news;
    private AutoScrollTextView tv_1;
    private String temp_newText = "";
    private StaticGridView staticGridView, staticGridView2;
    private MaterialSmoothRefreshLayout smoothRefreshLayout;
    private NewGoodsAdapter adapter;
    private ProvinceAdapter menuAdapter;
    /**
     * Appended as the last entry of menu_list after every successful menu load, so the grid always
     * ends with this item. Because the list is cleared first, it never appears twice.
     */
    private Province moreItem = new Province("更多", "", "");

    @Override
    protected int getLayoutId() {
        return R.layout.frag1;
    }

    @Override
    protected void initViews(View contentView) {
        handler = new Handler(this);
        rel_1 = contentView.findViewById(R.id.rel_search);
        rel_search2 = contentView.findViewById(R.id.rel_search2);
        rel_2 = contentView.findViewById(R.id.rel_2);
        banner = contentView.findViewById(R.id.banner);
        staticGridView = contentView.findViewById(R.id.staticGridView);
        staticGridView2 = contentView.findViewById(R.id.staticGridView2);
        smoothRefreshLayout = contentView.findViewById(R.id.srl);
        tv_1 = contentView.findViewById(R.id.tv_news);
        tv_1.init(getActivity().getWindowManager());
        tv_1.startScroll();
        StatusBarUtil.topMarginStatusBarHeight(getContext(), rel_1);
        StatusBarUtil.topMarginStatusBarHeight(getContext(), rel_2);
        StatusBarUtil.topMarginStatusBarHeight(getContext(), rel_search2);

        //动态改变广告栏高度
        RelativeLayout rel = (RelativeLayout) contentView.findViewById(R.id.rel_bg);
        RelativeLayout.LayoutParams pa = (RelativeLayout.LayoutParams) rel.getLayoutParams();
        // The background is half of the screen width minus 10dp; for example, a 1080px-wide screen
        // where 10dp is 30px gives (1080 - 30) / 2 = 525px.
        pa.height = (DensityUtil.getScreenWidth(getActivity()) - DensityUtil.dip2px(getContext(), 10)) / 2;
        RelativeLayout rel2 = (RelativeLayout) contentView.findViewById(R.id.rel_banner);
        RelativeLayout.LayoutParams pa2 = (RelativeLayout.LayoutParams) rel2.getLayoutParams();
        // The banner is one third of the screen width, so it is 360px on a 1080px screen.
        pa2.height = DensityUtil.getScreenWidth(getActivity()) / 3;
        rel2.setLayoutParams(pa2);

        // Listeners are wired before the first requests. reFresh(false) keeps newproducts from
        // calling refreshComplete when no pull is in progress.
        init();
        reFresh(false);
        request(false);
        showText();
    }

    private void init() {
        staticGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The detail page URL is built from the current user's id and guid plus the tapped
                // item's shop and goods id. The position indexes newgoods_list directly because
                // that list backs the grid adapter.
                openActivity(GoodDetailForWebActivity.class, new Intent().putExtra("mUrl", "https://www.shop.example/z_html_page/commodity_details/detail_index.html?userId=" + Global.getUserInstance().getUserId() + "&guid=" + Global.getUserInstance().getGuid() + "&shop=" + newgoods_list.get(position).getShop() + "&parent=" + newgoods_list.get(position).getGoodsId() + "&status=S&app=02").putExtra("shopId", newgoods_list.get(position).getShop()).putExtra("flag", newgoods_list.get(position).getGoodsId()));
            }
        });

        staticGridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last position is always moreItem and opens the province list at index 0.
                // Other taps pass position + 1; with three provinces plus "more", tapping position
                // 1 passes 2 and tapping position 3 passes 0.
                if (position == menu_list.size() - 1)
                    openActivity(ProvinceGoodsListActivity.class, new Intent().putExtra("itemPosition", 0));
                else
                    openActivity(ProvinceGoodsListActivity.class, new Intent().putExtra("itemPosition", position + 1));
            }
        });

        aq.find(R.id.v_search).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(SearchActivity.class, new Intent().putExtra("menuid", "").putExtra("city", ""));
            }
        });

        smoothRefreshLayout.materialStyle();
        MyMaterialHeader header = new MyMaterialHeader(getContext());
        smoothRefreshLayout.setHeaderView(header);
        smoothRefreshLayout.setDisableWhenAnotherDirectionMove(true);
        smoothRefreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefreshing() {
                // reFresh(true) ties the refresh indicator to the new-goods request. The slideshow
                // and news requests run alongside it but do not end the pull.
                reFresh(true);
                request(false);
                showText();
            }

            @Override
            public void onLoadingMore() {

            }
        });

        aq.find(R.id.tocar).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(CartActivity.class);
            }
        });

    }

    /**
     * Inner class so it can use the fragment's getContext() for the rounded-corner transform with
     * radius 7. Images show a placeholder while loading and are kept in Glide's disk cache.
     */
    public class GlideImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load(path).placeholder(R.mipmap.photo_default).bitmapTransform(new GlideRoundTransform(getContext(), 7)).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
        }
    }

    private void showPic() {
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        banner.setImages(imageUrls);
        // The position indexes the list field, which request replaces with the same slide list the
        // image URLs were built from, so banner positions and slides line up. Type "1" opens the
        // slide's shop; any other type opens its standby value as a web page URL.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                if (list.get(position).getType().equals("1"))
                    openActivity(ShopDetailActivity.class, new Intent().putExtra("shopId", list.get(position).getShop()));
                else
                    openActivity(FirstpageHtml5Activity.class, new Intent().putExtra("url", list.get(position).getStandby()));
            }
        });
        //banner设置方法全部调用完毕时最后调用
        banner.start();

    }

    /**
     * Reads data.newsMsg into str_news and posts message 0 so the ticker updates in handleMessage.
     * If the reply lacks those keys, the JSONException is only printed and the ticker keeps its
     * old text.
     */
    private void showText() {
        Global.getCorderAll(getContext(), false, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {

            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                //显示数据
                JSONObject obj = null;
                try {
                    obj = response.getJSONObject("data");
                    str_news = obj.getString("newsMsg");
                    handler.sendEmptyMessage(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // temp_newText holds the last text applied, so a refresh that returns the same
                // message leaves the running scroll alone. init is rerun after a change, as it is
                // at startup.
                if (!temp_newText.equals(str_news)) {
                    tv_1.setText(str_news);
                    tv_1.init(getActivity().getWindowManager());
                    temp_newText = str_news;
                }
                break;
            case 1:
                // The adapter is created on the first delivery and reused afterwards. This works
                // because callbacks mutate newgoods_list in place rather than replacing it.
                if (adapter == null) {
                    adapter = new NewGoodsAdapter(getContext(), newgoods_list);
                    staticGridView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                break;
            case 2:
                if (menuAdapter == null) {
                    menuAdapter = new ProvinceAdapter(getContext(), menu_list);
                    staticGridView2.setAdapter(menuAdapter);
                } else {
                    menuAdapter.notifyDataSetChanged();
                }
                break;
        }

        // Returning false lets the Handler's own handleMessage run too; the Handler here is a
        // plain Handler, so nothing more happens.
        return false;
    }

    public void newproducts(boolean fromPull) {
        Global.newproducts(getContext(), false, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                // A failed load still ends the pull animation when it was started by a pull.
                if (fromPull)
                    smoothRefreshLayout.refreshComplete();
            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    String data = response.getString("data");
                    ArrayList<NewGoods> list_temp = new ArrayList<NewGoods>();
                    list_temp = JsonUtils.getNewGood(data);
                    if (list_temp == newgoods_list) {
                        return;
                    }
                    // Cleared and refilled rather than reassigned, so the adapter built in
                    // handleMessage keeps seeing the current items.
                    newgoods_list.clear();
                    newgoods_list.addAll(list_temp);
                    handler.sendEmptyMessage(1);
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // In finally, so the pull animation ends whether parsing succeeds or throws.
                    if (fromPull)
                        smoothRefreshLayout.refreshComplete();
                }
            }
        });
    }

    public void getShopMenu(boolean showLoading) {
        Global.getProList(getContext(), showLoading, 1, new MStringCallback() {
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
                    ArrayList<Province> list_temp = new ArrayList<Province>();
                    list_temp = JsonUtils.getProvince(str);
                    menu_list.clear();
                    menu_list.addAll(list_temp);
                    // The shared moreItem goes last after the parsed provinces, which the grid
                    // click handler relies on.
                    menu_list.add(moreItem);
                    handler.sendEmptyMessage(2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void reFresh(boolean fromPull) {
        newproducts(fromPull);
        getShopMenu(false);
    }

    public void request(boolean showLoading) {
        Global.storeSlideshow(getContext(), showLoading, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {

            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                JSONObject obj = null;
                try {
                    obj = response.getJSONObject("data");
                    // list is reassigned here, unlike the goods and menu lists, and the banner
                    // click handler reads it through the field.
                    list = JsonUtils.getSlideShow(obj.getString("imgList"));
                    ArrayList<String> imageUrls_temp = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        imageUrls_temp.add(list.get(i).getImgurl());
                    }
                    if (imageUrls_temp == imageUrls) {
                        return;
                    }
                    imageUrls.clear();
                    imageUrls.addAll(imageUrls_temp);
                    // The banner is rebuilt with the new URLs on each successful reply.
                    showPic();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
