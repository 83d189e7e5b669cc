/*
 * Shows a full-screen splash image, then after a fixed delay opens either a one-time guide screen
 * or the main screen through a custom-scheme URI. It then finishes itself. The guide choice comes
 * from a stored flag that is cleared as soon as it is read. A background timer posts a message to
 * a handler on the main thread, where the screen switch happens.
 */
package com.quavitia.apps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quavitia.core.KxActModel;
import com.quavitia.hotel.R;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.WelcomeActModel;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends KxUMActivity
{
	@SuppressLint("UseSparseArrays")
	private static HashMap<Integer, Uri> whatUriMap = new HashMap<Integer, Uri>() ;
	private static final int ActivityHandlerWhat_GuideActivity = 1 ;
	private static final int ActivityHandlerWhat_MainActivity = 2 ;
	/**
	 * The timer runs its task on its own thread, so the task only posts a message rather than
	 * touching the UI.
	 */
	private final Timer timer = new Timer() ;
	
	@SuppressLint("HandlerLeak")
	private	Handler toActivityHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			Intent intent = new Intent(Intent.ACTION_VIEW, whatUriMap.get(msg.what)) ;
			startActivity(intent) ;
			finish() ;
		}
	} ;
	
	static
	{
		whatUriMap.put(ActivityHandlerWhat_GuideActivity, Uri.parse("kxhotel://guide_kaifang")) ;
		whatUriMap.put(ActivityHandlerWhat_MainActivity, Uri.parse("kxhotel://hotel_main_kaifang")) ;
	}
	
	@Override
	protected KxActModel onCreateActModel()
	{
		return new WelcomeActModel(app);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// 设置界面
		ImageView bgImageView = new ImageView(this);
		bgImageView.setBackgroundResource(R.drawable.hello);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		bgImageView.setLayoutParams(lp);
		setContentView(bgImageView);
		
		// 调用父接口
		super.onCreate(savedInstanceState);
		
		// 检查默认电话号码
		((MainApplication) getApplication()).checkHotelDefaultPhone();
		
		// 使用计时器跳转
		SharedPreferences sp = getSharedPreferences("Guide", Context.MODE_PRIVATE) ;
		// The guide is shown at most once per time the flag is set: reading true writes false
		// straight back.
		boolean showGuide = sp.getBoolean("show", false) ;
		// Defaults to the main screen; what is switched to the guide code below when needed.
		final Message msg = toActivityHandler.obtainMessage(ActivityHandlerWhat_MainActivity) ;
		if (showGuide)
		{
			sp.edit().putBoolean("show", false).commit() ;
			msg.what = ActivityHandlerWhat_GuideActivity ;
		}

		// 跳转
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				// Runs on the timer thread after 1600 ms, handing control to toActivityHandler on
				// the main thread.
				msg.sendToTarget() ;
			}
		}, 1600);
	}

	@Override
	protected void onDestroy()
	{
		// Leaving before the timer fires opens nothing, and the timer's thread ends.
		timer.cancel() ;
		super.onDestroy();
	}
}
