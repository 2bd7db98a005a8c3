/*
 * Loads a friend's contribution entries for the friendId passed in the intent and feeds them to
 * WaterView2. Each response parses a Water object and takes its list. Message 0 starts the create
 * hint, and message 1 pushes the list to the view when its size has changed. The SoundPool is
 * built and loaded in init, played from the view's callback and released in onDestroy.
 * Pull-to-refresh resets listSize first, so a refreshed list is always pushed.
 */
package com.selvevan.hzh.activities;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import com.selvevan.hzh.baseact.BaseActivity3;
import com.selvevan.hzh.baseact.MStringCallback;
import com.selvevan.hzh.entities.Water;
import com.selvevan.hzh.ui.ImageTextView;
import com.selvevan.hzh.ui.MyMaterialHeader;
import com.selvevan.hzh.ui.WaterView2;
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
 * A friend's page showing contribution "waters". When there are none, a pulsing create hint is
 * shown instead. WaterView2 calls onCollectAnimationEnd to play a sound.
 */
public class FriendHomeActivity extends BaseActivity3 implements Handler.Callback, WaterView2.WaterListener{

	private WaterView2 mWaterView;
	private RelativeLayout rel,rel_1,rel_create;
	private MaterialSmoothRefreshLayout smoothRefreshLayout;
	/**
	 * Replaced by each response's list rather than mutated; it may be null when the response
	 * carries none.
	 */
	private List<Water.MWater> mWaters = new ArrayList<Water.MWater>();
	private Water water; 
	
	private int soundId;
	
	/**
	 * Scales the hint from 1.0 to 1.2 about its centre over 1500 ms, then back in reverse, forever
	 * until clearAnimation is called.
	 */
	private void startCreateAnimation() {
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);  
        scaleAnimation.setDuration(1500);  
        scaleAnimation.setRepeatCount(Animation.INFINITE);  
        scaleAnimation.setRepeatMode(Animation.REVERSE);  

        AnimationSet scaleAnimationSet = new AnimationSet(false);  
        scaleAnimationSet.addAnimation(scaleAnimation);

        rel_create.startAnimation(scaleAnimationSet); 
	}
	
	private String friendId;
	private void getJifen(boolean canShowHint, String friendId){
		Global.friendcontributionIntegralList(FriendHomeActivity.this, canShowHint, friendId,new MStringCallback() {
			@Override
			public JSONObject parseNetworkResponse(Response response, int id) {
				return null;
			}
			
			@Override
			public void onResponse(JSONObject json, int id) {
				// Called before parsing, so the refresh header closes even if parsing fails.
				smoothRefreshLayout.refreshComplete();
				try {
					
					String data = json.getString("data");
					water = JsonUtils.parse2Obj(data, Water.class);
					// A null or empty list leads to message 0.
					mWaters = water.getList();
					if(mWaters == null || mWaters.size() == 0)
						handler.sendEmptyMessage(0);
					else {
						handler.sendEmptyMessage(1);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Call call, Response response, Exception e, int id) {
				smoothRefreshLayout.refreshComplete();
			}
		});
	}
	
	private SoundPool soundPool;
	private Handler handler;
	
	private void init() {
		handler = new Handler(this);
		ImageTextView backbt = (ImageTextView) findViewById(R.id.itv_1);
		backbt.setImageResource(R.mipmap.back_white);
		backbt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FriendHomeActivity.this.onBackPressed();
			}
		});
		rel = (RelativeLayout) findViewById(R.id.rel);
		StatusBarUtil.topMarginStatusBarHeight(this, rel);
		aq.find(R.id.titlebar_title).text(getIntent().getStringExtra("title"));
		rel_1 = (RelativeLayout) findViewById(R.id.rel_1);
		rel_create = (RelativeLayout) findViewById(R.id.rel_create);
		
		mWaterView = (WaterView2) findViewById(R.id.wv_water);
		smoothRefreshLayout = (MaterialSmoothRefreshLayout) findViewById(R.id.srl);
		mWaterView.setWaterListener(this);
		//初始化声音
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			SoundPool.Builder builder = new SoundPool.Builder();
			builder.setMaxStreams(3);
			soundPool = builder.build();
		} else {
			soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
		}

		//  load的最后一个参数就是优先级，目前暂时没有用  
		soundId = soundPool.load(this, R.raw.sound, 1);
		
		smoothRefreshLayout.materialStyle();
		smoothRefreshLayout.setHeaderView(new MyMaterialHeader(this));
		smoothRefreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefreshing() {
				// Forces the next result through setWaters. For example, with 5 entries shown, a
				// refresh returning 5 gives 5 != 0 and is pushed; without the reset it would be
				// skipped.
				listSize = 0;
				getJifen(false, friendId);
			}
			
			@Override
			public void onLoadingMore() {
			}
		});
	}
	
	/**
	 * Size last pushed to mWaterView, used to skip re-setting an unchanged count.
	 */
	private int listSize = 0;
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// Starts the pulse and shows the hint; mWaterView is left as it is.
			startCreateAnimation();
			aq.find(R.id.rel_create).visible();
			break;
		case 1:
			//判断刷新数据
			if(listSize!=mWaters.size()){
				mWaterView.setWaters(mWaters);
				rel_create.clearAnimation(); 
				rel_create.setVisibility(View.GONE);
			}else{
				rel_create.clearAnimation(); 
				rel_create.setVisibility(View.GONE);
			}
			listSize = mWaters.size();
			break;
		case 2:
			rel_create.clearAnimation(); 
			rel_create.setVisibility(View.GONE);
			break;
		}
		
		return false;
	}
	
	@Override
    public void onCollectAnimationEnd() {
        playSound();
    }

    private void playSound() {
        //第一个参数是声音的ID，第二个参数是左声道响度，第三个参数是右声道响度，取值范围为：0-1  
        //第四个参数是指定播放声音的优先级，数值越高，优先级别越高，目前暂时没用到  
        //第五个参数是指定是否循环播放，0代表不循环，-1代码永远循环  
        //第六个参数是指定播放的比率，数值可以设置成0.5-2.0之间，1代表正常比率  
        soundPool.play(soundId, 1, 1, 0, 0, 1);
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_home);
		// Read before init and the first load, because both the refresh listener and getJifen use
		// it.
		friendId = getIntent().getStringExtra("friendId");
		init();
		getJifen(true, friendId);
	}


	@Override
	public void getNum(String integralCount, String memName) {
		
	}

	@Override
	protected void onDestroy() {
		// Released before super.onDestroy; soundPool must not be played after this.
		soundPool.release();
		super.onDestroy();
	}
}
