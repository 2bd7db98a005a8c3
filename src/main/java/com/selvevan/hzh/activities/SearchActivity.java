/*
 * Runs the search entry screen: it keeps past keywords in SharedPreferences as one comma-joined
 * string under "history" and shows them as tappable tags in a FlowLayout. Submitting a keyword, or
 * tapping a tag, calls doSearch, which opens SearchActivity2 with the keyword and the chosen type.
 * save adds new keywords to the front of the history and clear empties it; both then call refresh,
 * which rebuilds the tags from storage. The popup menu switches type between "name" and
 * "shopname", and the one Intent object is reused for every search.
 */
package com.selvevan.hzh.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvevan.hzh.baseact.BaseActivity3;
import com.selvevan.hzh.ui.ImageTextView;
import com.selvevan.hzh.ui.MenuItem;
import com.selvevan.hzh.ui.PopupMenuForSearch;
import com.selvevan.hzh.utils.StatusBarUtil;
import com.selvevan.orchard.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class SearchActivity extends BaseActivity3 {

    private EditText auto;

    /**
     * Splitting "" gives one empty entry, so empty strings are removed before display. For
     * example, a stored value of "apple,tea," splits into "apple" and "tea" because split drops
     * trailing empty parts.
     */
    private void refresh() {
        //refresh history
        SharedPreferences sp = getSharedPreferences("com.selvevan.orchard", MODE_PRIVATE);
        String history = sp.getString("history", "");
        final List<String> raw = Arrays.asList(history.split(","));
        // Arrays.asList returns a fixed-size list, so entries are copied into an ArrayList before
        // the iterator removes any.
        List<String> temp = new ArrayList<>(raw);
        for (Iterator<String> it = temp.iterator(); it.hasNext(); ) {
            if (it.next().equals("")) {
                it.remove();
            }
        }
        // With no history, the delete row is hidden.
        if (temp.size() == 0)
            aq.find(R.id.rel_del).gone();
        else
            aq.find(R.id.rel_del).visible();
        flowLayoutAdapter = new FlowLayoutAdapter<String>(temp) {
            @Override
            public int getItemLayoutID(int position, String data) {
                return R.layout.list_item_array2;
            }

            @Override
            public void onItemClick(int position, String data) {
                doSearch(data);
            }

            @Override
            public void bindDataToView(ViewHolder helper, int position, String item) {
                helper.setText(R.id.tv, item);
            }

        };
        FlowLayout fl = (FlowLayout) findViewById(R.id.fl);
        fl.setAdapter(flowLayoutAdapter);
    }

    /**
     * 保存到sp
     */
    private void save() {
        String st = auto.getText().toString();
        SharedPreferences sp = getSharedPreferences("com.selvevan.orchard", MODE_PRIVATE);
        String history = sp.getString("history", "");
        String[] array = history.split(",");
        for (int i = 0; i < array.length; i++) {
            if (array[i].equals(st)) {
                return;
            }
        }
        // New keywords go in front with a trailing comma. For example, saving "apple" when the
        // history is "tea," stores "apple,tea,".
        StringBuilder sb = new StringBuilder(st + ",");
        sb.append(history);
        sp.edit().putString("history", sb.toString()).commit();
        refresh();
    }

    /**
     * 清空历史
     */
    private void clear() {
        // Stores an empty string and then refreshes, which leaves no tags and hides the delete
        // row.
        SharedPreferences sp = getSharedPreferences("com.selvevan.orchard", MODE_PRIVATE);
        sp.edit().putString("history", "").commit();
        refresh();
    }

    /**
     * The same Intent is filled and reused for every search, so each call overwrites the previous
     * keyword and type extras.
     */
    private Intent intent;
    private FlowLayoutAdapter<String> flowLayoutAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        intent = new Intent();
        StatusBarUtil.topMarginStatusBarHeight(this, (RelativeLayout) findViewById(R.id.titlebar));
        initTitlebar();
    }

    /**
     * Matches popup item 0, so a search before any popup choice uses the goods type.
     */
    private String type = "name";

    private void initTitlebar() {
        auto = (EditText) findViewById(R.id.auto);
        refresh();
        ImageTextView itv_1 = (ImageTextView) findViewById(R.id.itv_1);
        itv_1.setImageResource(R.mipmap.back);
        itv_1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Button btn_search = (Button) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The blank check uses the trimmed text, but the untrimmed text is what gets saved
                // and searched.
                if ("".equals(auto.getText().toString().trim())) {
                    showToast("请输入关键字");
                } else {
                    save();
                    doSearch(auto.getText().toString());
                }
            }
        });
        aq.find(R.id.choose).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopUp(v);
            }
        });
        auto.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
                    if ("".equals(auto.getText().toString().trim())) {
                        showToast("请输入关键字");
                    } else {
                        save();
                        doSearch(auto.getText().toString());
                    }
                    return true;
                } else return false;
            }
        });
        aq.find(R.id.del).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clear();
            }
        });

    }

    /**
     * Tapping a history tag also comes here, without saving again.
     */
    private void doSearch(String keywords) {
        intent.putExtra("keyword", keywords);
        intent.putExtra("type", type);
        goTo(SearchActivity2.class, intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replacing the field means that later searches put their extras into the newly delivered
        // intent.
        this.intent = intent;
        super.onNewIntent(intent);
    }

    /**
     * Item 0 sets type to "name" and item 1 sets it to "shopname", and the label shows the current
     * choice. Any other item id leaves type unchanged.
     */
    private void showPopUp(View v) {
        PopupMenuForSearch popup = new PopupMenuForSearch(this);
        popup.add(0, "商品", ContextCompat.getDrawable(this, R.mipmap.search_good));
        popup.add(1, "店铺", ContextCompat.getDrawable(this, R.mipmap.search_shop));
        popup.showDropDown(v);
        popup.setOnItemSelectedListener(new PopupMenuForSearch.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MenuItem item) {
                if (item.getItemId() == 0) {
                    type = "name";
                    aq.find(R.id.tv_name).text("商品");
                } else if (item.getItemId() == 1) {
                    type = "shopname";
                    aq.find(R.id.tv_name).text("店铺");
                }
            }
        });

    }

}
