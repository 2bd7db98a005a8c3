/*
 * Shows the orders of the user's fans under four status tabs, each page an OrderListFanFragment
 * created from its tab's status code. onCreate sets the same layout as the own-orders screen and
 * builds the pager the same way: tabs go into menu_list, one fragment is made per tab in that
 * order, and then the adapter, pager and tab strip are connected. The two header labels start with
 * the fan label styled as selected. Tapping the own-orders label restyles and closes this screen,
 * while tapping the fan label only restyles.
 */
package com.selvevan.hzh.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvevan.hzh.baseact.BaseFragmentActivity;
import com.selvevan.hzh.entities.Order;
import com.selvevan.hzh.ui.ImageTextView;
import com.selvevan.orchard.R;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

public class OrderListFanActivity extends BaseFragmentActivity {


    private SlidingTabLayout st_1;
    private ViewPager vp;


    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private MyPagerAdapter mAdapter;
    private TextView tv_my;
    private TextView tv_myfan;

    private ArrayList<Order> menu_list = new ArrayList<>();

    /**
     * Four status tabs, in the order they are added to menu_list and shown.
     */
    private Order orderTab1 = new Order("","全部");
    private Order orderTab2 = new Order("0","待付款");
    private Order orderTab3 = new Order("7","已付款");
    private Order orderTab4 = new Order("6","已完成");


    private void initTitlebar(){
        ImageTextView itv = (ImageTextView)findViewById(R.id.itv_1);
        itv.setImageResource(R.mipmap.back);
        itv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }




    protected void initViewPager (){

        st_1 = (SlidingTabLayout) findViewById(R.id.st_1);
        vp = (ViewPager)findViewById(R.id.vp);
        // There are four pages, and up to three are kept on each side, so all pages stay loaded
        // after their first visit.
        vp.setOffscreenPageLimit(3);



        menu_list.add(orderTab1);
        menu_list.add(orderTab2);
        menu_list.add(orderTab3);
        menu_list.add(orderTab4);

        for (Order o :menu_list) {
            // One fragment is made per tab in menu_list order, so fragment and title positions
            // line up.
            mFragments.add(OrderListFanFragment.getInstance(o.getBuyerStatus()));
        }
        mAdapter = new MyPagerAdapter(getSupportFragmentManager(),menu_list,mFragments);
        vp.setAdapter(mAdapter);
        // Set after vp.setAdapter, because the tab strip takes its titles from the pager's
        // adapter.
        st_1.setViewPager(vp);
        vp.setCurrentItem(0);


        tv_my = (TextView)findViewById(R.id.tv_my);
        tv_myfan = (TextView)findViewById(R.id.tv_myfan);


            // The initial state marks the fan label as selected, matching this screen; the same
            // four calls repeat in the fan label's click handler.
            tv_myfan.setBackgroundResource(R.drawable.btn_login_n);
            tv_my.setBackgroundColor(getResources().getColor(R.color.transparent));
            tv_myfan.setTextColor(getResources().getColor(R.color.black));
            tv_my.setTextColor(getResources().getColor(R.color.white));

        tv_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                tv_my.setBackgroundResource(R.drawable.btn_login_n);
                tv_myfan.setBackgroundColor(getResources().getColor(R.color.transparent));
                tv_my.setTextColor(getResources().getColor(R.color.black));
                tv_myfan.setTextColor(getResources().getColor(R.color.white));

                // Closing this screen, rather than starting another, returns to the activity
                // beneath it in the back stack.
                finish();

            }
        });

        tv_myfan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This screen already shows the fan view, so the tap only reapplies the selected
                // styling.
                tv_myfan.setBackgroundResource(R.drawable.btn_login_n);
                tv_my.setBackgroundColor(getResources().getColor(R.color.transparent));
                tv_myfan.setTextColor(getResources().getColor(R.color.black));
                tv_my.setTextColor(getResources().getColor(R.color.white));
            }
        });


    }

    /**
     * tab的适配器
     */
    private class MyPagerAdapter2 extends FragmentPagerAdapter{

        private ArrayList<Order> list;

        private ArrayList<Fragment> mFragments;

        private MyPagerAdapter2(FragmentManager fm,ArrayList<Order> list,ArrayList<Fragment> mFragments) {
            super(fm);
            this.list = list;
            this.mFragments = mFragments;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return list.get(position).getOrderStatusname();
        }
    }

    /**
     * tab的适配器
     */
    private class MyPagerAdapter extends FragmentPagerAdapter{

        private ArrayList<Order> list;

        private ArrayList<Fragment> mFragments;

        /**
         * Holds the caller's lists as given; titles come from list and pages from mFragments, so
         * both must hold one entry per tab.
         */
        private MyPagerAdapter(FragmentManager fm,ArrayList<Order> list,ArrayList<Fragment> mFragments) {
            super(fm);
            this.list = list;
            this.mFragments = mFragments;
        }

        /**
         * Empty and without a call to super, so dropped pages stay attached with their views.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return list.get(position).getOrderStatusname();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same layout as OrderListActivity, which is why both find the same view ids.
        setContentView(R.layout.activity_list2);
        initTitlebar();
        initViewPager();

    }
}
