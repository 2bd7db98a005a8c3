/*
 * Builds a screen with four sections that load separately: a friend grid, a contribution list, a
 * news list and a ranking figure. Each network callback refills one of the field lists and then
 * posts an integer code to a Handler. handleMessage turns that code into view changes on the main
 * thread: it toggles visibility and either creates an adapter the first time or notifies the
 * existing one. reFresh starts all four requests at once. Pull-to-refresh calls it with true, so
 * the contribution request is the one that ends the refresh animation. Every screen started for a
 * result uses request code 10, and when one returns, only the friend list is reloaded.
 */
package com.selvevan.hzh.frags;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.selvevan.hzh.activities.ContributionActivity;
import com.selvevan.hzh.activities.FriendAddActivity;
import com.selvevan.hzh.activities.FriendHomeActivity;
import com.selvevan.hzh.activities.FriendslistActivity;
import com.selvevan.hzh.activities.NewsListActivity;
import com.selvevan.hzh.adapter.ContributionAdapter2;
import com.selvevan.hzh.adapter.FriendsAdapter2;
import com.selvevan.hzh.adapter.NewsAdapter;
import com.selvevan.hzh.baseact.BaseFragment;
import com.selvevan.hzh.baseact.MStringCallback;
import com.selvevan.hzh.entities.Contribution;
import com.selvevan.hzh.entities.Friend;
import com.selvevan.hzh.entities.News;
import com.selvevan.hzh.ui.MyMaterialHeader;
import com.selvevan.hzh.ui.StaticGridView;
import com.selvevan.hzh.ui.StaticListView;
import com.selvevan.hzh.utils.DensityUtil;
import com.selvevan.hzh.utils.JsonUtils;
import com.selvevan.hzh.utils.StatusBarUtil;
import com.selvevan.orchard.Global;
import com.selvevan.orchard.R;

import java.util.ArrayList;

import me.dkzwm.widget.srl.MaterialSmoothRefreshLayout;
import me.dkzwm.widget.srl.SmoothRefreshLayout;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own message codes: 0 means no friends or a failed friend request, 1 means friends
 * loaded, 2 means news loaded, 3 means contributions loaded and 4 means the news list came back
 * empty.
 */
public class Fragment4 extends BaseFragment implements Handler.Callback {

    /**
     * Created in initViews. Every callback posts to it, so no request may be started before
     * initViews has run.
     */
    private Handler handler;
    private FriendsAdapter2 adapter;

    /**
     * These lists live as long as the fragment and are refilled in place. handleMessage builds
     * each adapter from them only once.
     */
    private ArrayList<Friend> list = new ArrayList<>();
    private ArrayList<Contribution> list_con = new ArrayList<>();
    private ArrayList<News> list_news = new ArrayList<>();

    private StaticListView slv_con;
    private StaticListView slv_news;

    private ContributionAdapter2 adapter_con;
    private NewsAdapter newsAdapter;

    private MaterialSmoothRefreshLayout smoothRefreshLayout;
    private StaticGridView staticGridView;
    private RelativeLayout rel_addf, rel;

    @Override
    protected int getLayoutId() {
        return R.layout.frag4;
    }

    /**
     * A failed request, an empty result and an unparsable "data" field all post code 0, so each of
     * them shows the add-friend tile.
     */
    private void request(boolean showpro, int page) {
        Global.userfriendlist(getContext(), showpro, page, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    String result = response.getString("data");
                    ArrayList<Friend> arrayList = JsonUtils.myFriend(result);
                    // The list is cleared and refilled rather than replaced, because the grid
                    // adapter is constructed once from this same instance.
                    list.clear();
                    list.addAll(arrayList);
                    if (list.size() == 0) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                } catch (JSONException e) {
                    handler.sendEmptyMessage(0);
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
     * Loads only the first page of news. A network error posts nothing, so the news section keeps
     * whatever state it last had.
     */
    private void getNews() {
        Global.getNews(getContext(), false, 1, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {

            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    String result = response.getString("data");
                    ArrayList<News> arrayList=JsonUtils.getNews(result);
                    list_news.clear();
                    list_news.addAll(arrayList);
                    // An empty result posts 4 to hide the news section, and a non-empty one posts
                    // 2 to show it.
                    if(list_news.size()==0){
                        handler.sendEmptyMessage(4);
                    }else{
                        handler.sendEmptyMessage(2);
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

    /**
     * Reads data.allro and writes it straight into tv_4 from the callback, without going through
     * the handler.
     */
    private void getMyRanking(boolean show) {
        Global.myRanking(getContext(), show, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {

            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    JSONObject dataObj = response.getJSONObject("data");
                    String allro = dataObj.getString("allro");
                    aq.find(R.id.tv_4).text(allro);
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
    protected void initViews(View contentView) {
        handler = new Handler(this);
        rel = (RelativeLayout) contentView.findViewById(R.id.rel_1);
        // Adds a top margin the height of the status bar, so the content starts below the status
        // bar.
        StatusBarUtil.topMarginStatusBarHeight(getContext(), rel);
        slv_con = (StaticListView) contentView.findViewById(R.id.slv);
        slv_news = (StaticListView) contentView.findViewById(R.id.slv_news);
        staticGridView = (StaticGridView) contentView.findViewById(R.id.staticGridView);
        staticGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes list directly, because the grid's adapter is built from
                // this list. The friend id and name are passed to the friend home screen under
                // request code 10.
                goToForResult(FriendHomeActivity.class, new Intent().putExtra("friendId", list.get(position).getFriendId()).putExtra("title", list.get(position).getMemname()), 10);
            }
        });
        rel_addf = (RelativeLayout) contentView.findViewById(R.id.rel_addf);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rel_addf.getLayoutParams();
        // The tile takes a quarter of the screen width after 40 dp is subtracted. For example, on
        // a 1080 px wide screen where dip2px turns 40 dp into 120 px, the height is (1080 - 120) /
        // 4 = 240 px.
        params.height = (DensityUtil.getScreenWidth(getActivity()) - DensityUtil.dip2px(getContext(), 40)) / 4;
        rel_addf.setLayoutParams(params);
        smoothRefreshLayout = (MaterialSmoothRefreshLayout) contentView.findViewById(R.id.srl);
        smoothRefreshLayout.materialStyle();
        smoothRefreshLayout.setHeaderView(new MyMaterialHeader(getContext()));
        smoothRefreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefreshing() {
                // Only the pull-to-refresh path passes true, which lets getContributionList finish
                // the refresh animation. onLoadingMore does nothing.
                reFresh(true);
            }

            @Override
            public void onLoadingMore() {

            }
        });
        // The first load runs without a refresh indicator, so no callback calls refreshComplete.
        reFresh(false);

        aq.find(R.id.rel_con).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 10 here and in the other goToForResult calls means onActivityResult
                // reloads the friends when the screen returns.
                goToForResult(ContributionActivity.class, 10);
            }
        });
        aq.find(R.id.rel_fri).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToForResult(FriendslistActivity.class, 10);
            }
        });
        aq.find(R.id.rel_news).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goTo(NewsListActivity.class);
            }
        });
    }

    /**
     * Starts the four requests without waiting for any of them. Their callbacks may arrive in any
     * order, and each one updates only its own section through its own message code.
     */
    public void reFresh(boolean show) {
        request(false, 1);
        getMyRanking(false);
        getContributionList(show);
        getNews();
    }

    public void getContributionList(final boolean showpro) {
        // The request is always made with false. showpro only decides whether the callbacks end
        // the pull-to-refresh animation.
        Global.contributionCumulative(getContext(), false, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                // Without this, a failed pull-to-refresh would leave the header spinning.
                if (showpro) {
                    smoothRefreshLayout.refreshComplete();
                }
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    JSONObject dataObj = response.getJSONObject("data");
                    String imgList = dataObj.getString("imgList");
                    ArrayList<Contribution> arrayList = JsonUtils.getContribution(imgList);
                    list_con.clear();
                    list_con.addAll(arrayList);
                    handler.sendEmptyMessage(3);
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    if (showpro) {
                        smoothRefreshLayout.refreshComplete();
                    }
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
        switch (msg.what) {
            case 0:
                rel_addf.setVisibility(View.VISIBLE);
                staticGridView.setVisibility(View.GONE);
                // A new click listener is set every time code 0 is handled, replacing the previous
                // one. The tile leads to the add-friend screen under request code 10.
                rel_addf.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToForResult(FriendAddActivity.class, 10);
                    }
                });
                break;
            case 1:
                rel_addf.setVisibility(View.GONE);
                staticGridView.setVisibility(View.VISIBLE);
                // The adapter is created lazily the first time there is data. Later loads only
                // notify it, because the list instance stays the same.
                if (adapter == null) {
                    adapter = new FriendsAdapter2(getContext(), list);
                    staticGridView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                break;
            case 2:
                aq.find(R.id.rel_news2).visible();
                if (newsAdapter == null) {
                    newsAdapter = new NewsAdapter(getContext(), list_news);
                    slv_news.setAdapter(newsAdapter);
                } else {
                    newsAdapter.notifyDataSetChanged();
                }
                break;
            case 3:
                if (adapter_con == null) {
                    adapter_con = new ContributionAdapter2(getContext(), list_con);
                    slv_con.setAdapter(adapter_con);
                } else {
                    adapter_con.notifyDataSetChanged();
                }
                break;

            case 4:
                aq.find(R.id.rel_news2).gone();
                break;
        }
        // Returning false lets Handler fall through to its own handleMessage, which this plain
        // Handler leaves empty.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code and data are ignored. Returning from any code-10 screen reloads page 1
        // of the friends without a progress indicator.
        if (requestCode == 10) {
            request(false, 1);
        }
    }
}
