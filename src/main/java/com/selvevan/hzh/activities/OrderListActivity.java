/*
 * Shows the user's own orders as five swipeable status tabs, each page an OrderListAFragment built
 * from its tab's status code. onCreate sets the layout, wires the back button, then builds the
 * pager. The status tabs go into menu_list, one fragment is made per tab in the same order, and
 * both lists go to the pager adapter, which the tab strip then follows. Two header labels form a
 * toggle: the first only restyles itself as selected, and the second hands over to the fan-order
 * screen.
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

public class OrderListActivity extends BaseFragmentActivity {


    private SlidingTabLayout st_1;
    private ViewPager vp;


    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ArrayList<Fragment> mFragments2 = new ArrayList<>();
    private MyPagerAdapter mAdapter;
    private TextView tv_my;
    private TextView tv_myfan;

    private ArrayList<Order> menu_list = new ArrayList<>();

    /**
     * Each tab pairs a status code with a label; the order in which these are added to menu_list
     * below sets the tab order.
     */
    private Order orderTab1 = new Order("","全部");
    private Order orderTab2 = new Order("0","待付款");
    private Order orderTab3 = new Order("7","待发货");
    private Order orderTab4 = new Order("1","待收货");
    private Order orderTab5 = new Order("5","待评价");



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
        // There are five pages, and up to four are kept loaded on either side, so every page stays
        // loaded once visited and switching tabs does not rebuild a list.
        vp.setOffscreenPageLimit(4);




        menu_list.add(orderTab1);
        menu_list.add(orderTab2);
        menu_list.add(orderTab3);
        menu_list.add(orderTab4);
        menu_list.add(orderTab5);

        for (Order o :menu_list) {
            // Fragments are added in menu_list order, so index i of mFragments always matches the
            // title at index i.
            mFragments.add(OrderListAFragment.getInstance(o.getBuyerStatus()));
        }
        mAdapter = new MyPagerAdapter(getSupportFragmentManager(),menu_list,mFragments);
        vp.setAdapter(mAdapter);
        // The tab strip reads its titles through the adapter, so the adapter is set first.
        st_1.setViewPager(vp);
        vp.setCurrentItem(0);


        tv_my = (TextView)findViewById(R.id.tv_my);
        tv_myfan = (TextView)findViewById(R.id.tv_myfan);
        tv_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selecting the own-orders label only swaps the two labels' styling, because this
                // screen already shows those orders.
                tv_my.setBackgroundResource(R.drawable.btn_login_n);
                tv_myfan.setBackgroundColor(getResources().getColor(R.color.transparent));
                tv_my.setTextColor(getResources().getColor(R.color.black));
                tv_myfan.setTextColor(getResources().getColor(R.color.white));
            }
        });

        tv_myfan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goTo(OrderListFanActivity.class);
            }
        });
    }

    /**
     * tab的适配器
     */
    private class MyPagerAdapter extends FragmentPagerAdapter{

        private ArrayList<Order> list;

        private ArrayList<Fragment> mFragments;

        private MyPagerAdapter(FragmentManager fm,ArrayList<Order> list,ArrayList<Fragment> mFragments) {
            super(fm);
            this.list = list;
            this.mFragments = mFragments;
        }

        /**
         * Left empty and without a call to super, so a page the pager drops is not detached and
         * its fragment keeps its view.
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
            // Tab text comes from the Order at the same position, so list and mFragments must stay
            // the same length.
            return list.get(position).getOrderStatusname();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the init methods, since both look up views in it.
        setContentView(R.layout.activity_list2);
        initTitlebar();
        initViewPager();
    }
}
