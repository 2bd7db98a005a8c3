/*
 * Lists the user's messages with pull-to-refresh and load-more. getMessageList fetches one page
 * and turns each message into a title/content/createtime map, appended to the list behind the
 * SimpleAdapter. It then updates the empty hint and stops both pull indicators. A refresh sets
 * page back to 1 and marks the list for clearing, but the clear happens only when the new response
 * arrives.
 */
package com.selvevan.hzh.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.SimpleAdapter;

import com.selvevan.hzh.baseact.BaseActivity;
import com.selvevan.hzh.baseact.MStringCallback;
import com.selvevan.hzh.entities.Message;
import com.selvevan.hzh.ui.ImageTextView;
import com.selvevan.hzh.ui.XListView;
import com.selvevan.hzh.utils.DateUtils;
import com.selvevan.hzh.utils.JsonUtils;
import com.selvevan.orchard.Global;
import com.selvevan.orchard.R;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的消息
 */
public class MessageActivity extends BaseActivity implements XListView.IXListViewListener {

    private XListView lv;
    private SimpleAdapter adapter;
    private ArrayList<HashMap<String, String>> list = new ArrayList<>();
    /**
     * The 1-based page for the next request.
     */
    private int page = 1;
    /**
     * Set by onRefresh. The next successful response empties the list first and then resets this
     * flag. After an error it stays set, so the following successful response still clears the
     * list.
     */
    private boolean ifNeedClean = false;

    private void getMessageList(boolean isProgress, int page) {
        Global.userMsgList(this, isProgress, page, new MStringCallback() {
            @Override
            public void onResponse(JSONObject response, int id) {
                if (ifNeedClean) {
                    list.clear();
                    ifNeedClean = false;
                }
                try {
                    ArrayList<Message> msgList = JsonUtils.getMessage(response.getString("data"));
                    // 15 or more rows turns load-more on; fewer turns it off, for example 9 rows
                    // on page 3.
                    lv.setPullLoadEnable(msgList.size() >= 15);
                    for (Message m : msgList) {
                        HashMap<String, String> map = new HashMap<>();
                        // These keys must match the from-array given to the SimpleAdapter in
                        // onCreate.
                        map.put("title", m.getTitle());
                        map.put("content", m.getContent());
                        map.put("createtime", m.getCreatetime());
                        list.add(map);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
                // Checked after appending, so a refresh that returns nothing shows the empty hint.
                if (list.size() == 0) {
                    aq.find(R.id.tv_empty).visible();
                } else {
                    aq.find(R.id.tv_empty).gone();
                }
                lv.stopRefresh();
                lv.stopLoadMore();
                lv.setRefreshTime(DateUtils.getTimeLabel(MessageActivity.this));
            }

            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                lv.stopRefresh();
                lv.stopLoadMore();
            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }
        });
    }

    private void initTitlebar() {
        aq.find(R.id.titlebar_title).text("我的消息");
        ImageTextView itv_1 = (ImageTextView) findViewById(R.id.itv_1);
        itv_1.setImageResource(R.mipmap.back);
        itv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_message);
        initTitlebar();

        lv = (XListView) findViewById(R.id.lv);
        lv.setXListViewListener(this);
        lv.setPullLoadEnable(false);
        lv.setPullRefreshEnable(true);
        // Each row gets title, content and createtime in tv_title, tv_content and tv_time, matched
        // by position in the two arrays.
        adapter = new SimpleAdapter(this, list, R.layout.row_message,
                new String[]{"title", "content", "createtime"}, new int[]{R.id.tv_title, R.id.tv_content, R.id.tv_time});
        lv.setAdapter(adapter);
        // Only this first load shows a progress indicator; refresh and load-more pass false.
        getMessageList(true, page);
    }

    @Override
    public void onRefresh() {
        ifNeedClean = true;
        page = 1;
        getMessageList(false, page);
    }

    @Override
    public void onLoadMore() {
        page++;
        getMessageList(false, page);
    }
}
