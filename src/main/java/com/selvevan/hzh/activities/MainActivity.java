/*
 * Hosts five tab pages in one container and switches by showing one page and hiding the rest, so
 * each page keeps its state while hidden. The fragments are added once with tags "tab0" to "tab4"
 * and are found again by those tags when the activity is recreated. The radio group drives
 * showTab, which also recolors the tab labels.
 */
package com.selvevan.hzh.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selvevan.hzh.baseact.BaseFragmentActivity;
import com.selvevan.hzh.frags.Fragment1;
import com.selvevan.hzh.frags.Fragment2;
import com.selvevan.hzh.frags.Fragment3;
import com.selvevan.hzh.frags.Fragment4;
import com.selvevan.hzh.frags.Fragment5;
import com.selvevan.hzh.utils.StatusBarUtil;
import com.selvevan.orchard.R;

/**
 * 首页：底部五个标签，五个页面一直保留，切换时只显示/隐藏
 */
public class MainActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Index i here must match fragments[i] and the tag "tab" + i.
     */
    private static final int[] TAB_IDS = {R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4, R.id.tab5};
    private Fragment[] fragments = new Fragment[5];

    private void showTab(int checkedId) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < TAB_IDS.length; i++) {
            RadioButton rb = (RadioButton) findViewById(TAB_IDS[i]);
            // If checkedId matches no tab, for example -1 when nothing is checked, every page is
            // hidden.
            if (TAB_IDS[i] == checkedId) {
                ft.show(fragments[i]);
                rb.setTextColor(getResources().getColor(R.color.app_color));
            } else {
                ft.hide(fragments[i]);
                rb.setTextColor(getResources().getColor(R.color.black));
            }
        }
        ft.commit();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        showTab(checkedId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this, true);
        setContentView(R.layout.act_main);

        FragmentManager fm = getSupportFragmentManager();
        if (savedInstanceState == null) {
            fragments = new Fragment[]{new Fragment1(), new Fragment2(), new Fragment3(), new Fragment4(), new Fragment5()};
            FragmentTransaction ft = fm.beginTransaction();
            for (int i = 0; i < fragments.length; i++) {
                ft.add(R.id.fl_content, fragments[i], "tab" + i);
            }
            ft.commit();
        } else {
            // The FragmentManager brings back the fragments that were added, so no new ones are
            // created and each tab keeps one copy.
            for (int i = 0; i < fragments.length; i++) {
                fragments[i] = fm.findFragmentByTag("tab" + i);
            }
        }

        RadioGroup rg = (RadioGroup) findViewById(R.id.rg_tab);
        // Applied once, before the listener is attached, to show the tab the layout checks by
        // default.
        showTab(rg.getCheckedRadioButtonId());
        rg.setOnCheckedChangeListener(this);
    }
}
