/*
 * Shows regional goods with one tab per province from the server, preceded by an all tab, plus a
 * drop-down grid of the same entries for jumping to a tab. init wires the views and requests the
 * province list. The reply fills menu_list and posts message 0; the handler then builds one
 * fragment per entry, the pager adapter and the grid adapter, and selects the intent's
 * itemPosition in both. The pager and grid stay in step: a grid tap moves the pager, and a page
 * change checks the matching grid item. A mask image fades in while the popup is open and fades
 * out when it closes.
 */
package com.selvevan.hzh.activities;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.selvevan.hzh.adapter.ProvinceAdapter2;
import com.selvevan.hzh.baseact.BaseFragmentActivity;
import com.selvevan.hzh.baseact.MStringCallback;
import com.selvevan.hzh.entities.Province;
import com.selvevan.hzh.ui.ImageTextView;
import com.selvevan.hzh.ui.StaticGridView;
import com.selvevan.hzh.utils.JsonUtils;
import com.selvevan.orchard.Global;
import com.selvevan.orchard.R;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ProvinceGoodsListActivity extends BaseFragmentActivity implements Handler.Callback {

    /**
     * The tab to open once the provinces arrive; it defaults to 0, the all tab, and is applied to
     * both the pager and the grid.
     */
    private int itemPosition;
    private ViewPager vp;
    private ImageView ivMask;
    private SlidingTabLayout tabLayout_7;
    private MyPagerAdapter mAdapter;
    private View popupView;

    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ArrayList<Province> menu_list = new ArrayList<>();

    /**
     * Always inserted ahead of the server's provinces, so it sits at index 0.
     */
    private Province allProvince = new Province("全部","","");
    private PopupWindow pw;
    private StaticGridView staticGridView;
    private Handler handler;
    private ProvinceAdapter2 adapter;


    private void init() {
        // Created here on the main thread, so messages posted from the network callback are
        // handled on that thread.
        handler = new Handler(this);
        itemPosition = getIntent().getIntExtra("itemPosition", 0);

        aq.find(R.id.titlebar_title).text("地区特产");
        ImageTextView itv = (ImageTextView)findViewById(R.id.itv_1);
        itv.setImageResource(R.mipmap.back);
        itv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ivMask = (ImageView)findViewById(R.id.ivmask);
        vp = (ViewPager)findViewById(R.id.vp);
        tabLayout_7 = (SlidingTabLayout)findViewById(R.id.tl_7);
        // Keeps up to three pages on each side loaded; unlike the order screens, the page count
        // here depends on the server reply.
        vp.setOffscreenPageLimit(3);


        // The popup content is inflated once and reused by every showing, so the grid's selection
        // persists between openings.
        popupView = LayoutInflater.from(aq.getContext()).inflate(R.layout.popup_province, null);
        staticGridView = (StaticGridView)popupView.findViewById(R.id.staticGridView);
        staticGridView.setChoiceMode(StaticGridView.CHOICE_MODE_SINGLE);

        getShopMenu(true);

        aq.find(R.id.moremenu).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow();
            }
        });


        staticGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissing the popup also fires its dismiss listener, which fades the mask out.
                staticGridView.setItemChecked(position, true);
                vp.setCurrentItem(position);
                pw.dismiss();
            }
        });

        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the grid's checked item in step with swipes, even while the popup is
                // closed.
                staticGridView.setItemChecked(position, true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    private void performAnimation(final boolean isShow) {
        if (isShow) {
            // Each change is posted to run on a later pass of the main loop. The alpha animation
            // runs for 300 ms, from 0 to 1 on show and from 1 to 0 on hide.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    Animation animation = new AlphaAnimation(0.0f, 1.0f);
                    animation.setDuration(300);
                    ivMask.setAnimation(animation);
                    ivMask.setVisibility(View.VISIBLE);
                    animation.start();
                }
            });
        } else {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    Animation animation = new AlphaAnimation(1.0f, 0.0f);
                    animation.setDuration(300);
                    ivMask.setAnimation(animation);
                    ivMask.setVisibility(View.GONE);
                    animation.start();
                }
            });
        }
    }

    private void showPopupWindow() {
        if (pw == null) {
            // Built on the first tap. The fourth argument makes it focusable so it takes touches,
            // and outside touches plus a background drawable let a tap outside dismiss it.
            pw = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            pw.setOutsideTouchable(true);
            pw.setBackgroundDrawable(new BitmapDrawable());
        }
        // A tap while the popup is open neither reshows it nor fades the mask in again.
        if (!pw.isShowing()) {
            pw.showAsDropDown(tabLayout_7);
            performAnimation(true);
        }
        // Replaced on every call; it always fades the mask out.
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                performAnimation(false);
            }
        });
    }

    public void getShopMenu(boolean loading){
        Global.getProList(this, loading, 2, new MStringCallback() {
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
                    ArrayList<Province> list = JsonUtils.getProvince(response.getString("data"));
                    // menu_list is not cleared first, so this relies on the reply arriving once
                    // per screen; init calls getShopMenu a single time.
                    menu_list.add(allProvince);
                    menu_list.addAll(list);
                    handler.sendEmptyMessage(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case 0:
                // One fragment per entry, keyed by its sid and added in menu_list order, so
                // fragments and titles line up.
                for (Province m :menu_list) {
                    mFragments.add(ProvinceGoodsListFragment.getInstance(m.getSid()));
                }
                mAdapter = new MyPagerAdapter(getSupportFragmentManager(), menu_list);
                vp.setAdapter(mAdapter);
                tabLayout_7.setViewPager(vp);
                // ViewPager clamps the index to the page range, so an itemPosition of 5 with three
                // entries opens the last tab.
                vp.setCurrentItem(itemPosition);

                if (adapter == null) {
                    adapter = new ProvinceAdapter2(this, menu_list,staticGridView);
                    staticGridView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                // Marks the same entry in the grid as the pager's starting page.
                staticGridView.setItemChecked(itemPosition, true);
                break;
        }
        return false;
    }

    /**
     * tab的适配器
     */
    private class MyPagerAdapter extends FragmentPagerAdapter{
        private ArrayList<Province> menu_list;
        private MyPagerAdapter(FragmentManager fm, ArrayList<Province> menu_list) {
            super(fm);
            this.menu_list = menu_list;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public int getCount() {
            // Counts the outer activity's mFragments, while titles come from the menu_list passed
            // in; both are filled by the same loop.
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return menu_list.get(position).getSname();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before init, which looks up the pager, tab strip and mask in this layout.
        setContentView(R.layout.activity_province_goods_list);

        init();
    }

}
