/*
 * Shows a paged grid of goods for one type, which is stored in the fragment arguments and sent as
 * the parent filter to Global.getGoodsList. Each network callback updates list1 and then posts a
 * code to the handler: 0 shows the empty image, and 2 hides it and creates or refreshes the
 * adapter. Pull-to-refresh sets ifNeedClean and resets page to 1, so the next successful response
 * clears the list before it appends; load-more appends the following page. onCreate must read type
 * before onCreateView creates the handler and sends the first request.
 */
package com.selvevan.hzh.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.selvevan.hzh.adapter.GoodsAdapter;
import com.selvevan.hzh.baseact.MStringCallback;
import com.selvevan.hzh.entities.Good;
import com.selvevan.hzh.ui.MyMaterialHeader;
import com.selvevan.hzh.utils.JsonUtils;
import com.selvevan.orchard.Global;
import com.selvevan.orchard.R;

import java.util.ArrayList;

import me.dkzwm.widget.srl.MaterialSmoothRefreshLayout;
import me.dkzwm.widget.srl.SmoothRefreshLayout;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ProvinceGoodsListFragment extends Fragment implements Handler.Callback{
    private MaterialSmoothRefreshLayout smoothRefreshLayout;
    private GridView gv;
    /**
     * The list the adapter shows; each response appends to it, and it is cleared only when a
     * response arrives after a refresh.
     */
    private ArrayList<Good>list1=new ArrayList<Good>();
    /**
     * Holds only the most recently parsed page.
     */
    private ArrayList<Good>list1_temp=new ArrayList<Good>();
    private GoodsAdapter adapter1;
    private ImageView tv_empty;
    private Handler handler;
    /**
     * 1-based page number of the most recent request.
     */
    private int page=1;
    /**
     * The clear waits for the response, so old items stay on screen during a refresh; if the
     * refresh fails, the flag stays set and the next successful response clears instead.
     */
    private boolean ifNeedClean=false;
    /**
     * page is final so the callbacks see the page this request asked for, which can differ from
     * the field by the time they run.
     */
    private void getGoodsList(boolean isShowLoading, String parent, final int page){
        Global.getGoodsList(getContext(), isShowLoading,"", "",parent,page, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                // A failed load-more gives its page back, so the next pull asks for it again.
                if (page > 1) ProvinceGoodsListFragment.this.page = page - 1;
                // Stops whichever indicator is running, refresh or load-more.
                smoothRefreshLayout.refreshComplete();
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(JSONObject rs, int id) {
                // Clearing here, before addAll, replaces the old items with page 1 instead of
                // appending to them.
                if (ifNeedClean){
                    list1.clear();
                    ifNeedClean=false;
                }
                try {
                    String goods= rs.getString("data");
                    list1_temp=JsonUtils.parse2GoodList(goods);
                    // A page of fewer than 20 items is taken as the last page: 12 items turns
                    // load-more off, while exactly 20 leaves it on, and the next page may then
                    // come back empty.
                    if (list1_temp.size()<20||goods.equals("")){
                        smoothRefreshLayout.setDisableLoadMore(true);
                    }else{
                        smoothRefreshLayout.setDisableLoadMore(false);
                    }
                    list1.addAll(list1_temp);
                    // The code depends on the whole list, not this page: if page 3 returns no
                    // items but earlier pages loaded, code 2 still keeps the grid shown.
                    if (list1==null||list1.size()==0){
                        handler.sendEmptyMessage(0);
                    }else{
                        handler.sendEmptyMessage(2);
                    }
                } catch (JSONException e) {
                    // A malformed response shows the empty image; the finally block still stops
                    // the indicator.
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }finally {
                    smoothRefreshLayout.refreshComplete();
                }
            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }
        });
    }

    private String type;

    /**
     * The type is kept in the arguments, which a restored fragment keeps too, and is sent as the
     * parent filter on every request.
     */
    public static ProvinceGoodsListFragment getInstance(String type){
        ProvinceGoodsListFragment pgf=new ProvinceGoodsListFragment();
        Bundle args=new Bundle();
        args.putString("type",type);
        pgf.setArguments(args);
        return pgf;
    }
    /**
     * The first page is requested before the listeners are attached; handling its response needs
     * only the handler and views, which onCreateView has already assigned.
     */
    private void initViews(){
        getGoodsList(false,type,page);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes list1 directly because the adapter was built on that same list.
                Good good=list1.get(position);
                openActivity(GoodDetailForWebActivity.class,new Intent()
                        .putExtra("mUrl","https://www.shop.example/z_html_page/commodity_details/detail_index.html?userId="+
                                Global.getUserInstance().getUserId()+"&guid="+Global.getUserInstance().getGuid()+
                                "&shop="+ good.getShop() +"&parent="+ good.getGoodsId() +"&status=S&app=02")
                        .putExtra("shopId",good.getShop()).putExtra("flag",good.getGoodsId()));
            }
        });
        smoothRefreshLayout.materialStyle();
        smoothRefreshLayout.setHeaderView(new MyMaterialHeader(getContext()));
        // Load-more stays off while the grid does not fill the screen.
        smoothRefreshLayout.setDisableLoadMoreWhenContentNotFull(true);
        smoothRefreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefreshing() {
                ifNeedClean=true;
                page=1;
                getGoodsList(false,type,page);
            }
            @Override
            public void onLoadingMore() {
                // The page advances before the request, so the next load asks for the following
                // page; a failed request steps it back.
                page++;
                getGoodsList(false,type,page);
            }


        });
    }
    /**
     * Sets the target class on the given intent, starts it and swaps the transition for a fade.
     */
    protected void openActivity(Class<? extends Activity> pClass, Intent it) {
        it.setClass(getActivity(), pClass);
        startActivity(it);
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Messages run on the thread that created the handler in onCreateView, so the view changes
        // below happen there.
        switch (msg.what){
            case 0:
                tv_empty.setVisibility(View.VISIBLE);
                // adapter1 is null until the first non-empty load; once it exists, notifying
                // clears the grid after a refresh has emptied list1.
                if (adapter1 != null) adapter1.notifyDataSetChanged();
                break;
            case 2:
                tv_empty.setVisibility(View.GONE);
                if (adapter1== null) {
                    // Created once on list1 itself, so later appends and clears appear after
                    // notifyDataSetChanged; the add callback does nothing here.
                    adapter1 = new GoodsAdapter(getContext(), list1, new OnGoodAddListener() {
                        @Override
                        public void onGoodAdd(Good good, View view) {

                        }
                    });
                    gv.setAdapter(adapter1);
                } else{
                    adapter1.notifyDataSetChanged();
                }
        }
        // Returning false lets Handler.handleMessage run as well, and the base version does
        // nothing.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is non-null only when the fragment was made through getInstance.
        type=getArguments().getString("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The handler must exist before initViews sends the first request, because the callbacks
        // post to it.
        handler=new Handler(this);
        View view=inflater.inflate(R.layout.fr_simple_card,null);
        gv= (GridView) view.findViewById(R.id.gv);
        smoothRefreshLayout= (MaterialSmoothRefreshLayout) view.findViewById(R.id.srl);
        tv_empty= (ImageView) view.findViewById(R.id.tv_empty);
        initViews();
        return view;
    }
}
