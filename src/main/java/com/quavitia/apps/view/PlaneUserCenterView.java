/*
 * A user center panel that inflates its layout, sets the title and wires its rows to open order,
 * info, followed-flight, message, more, login and password activities. updateUserInfoView switches
 * between logged-out and logged-in sections based on a PlaneUserInfo. The owner supplies the
 * logout handler. A promotional activity button is driven by an online config array. Once clicked,
 * it stores a per-URL flag in SharedPreferences and sends Update_UserCenter_Tip_Broadcast, and
 * checkCenterActivityVisibility reports whether the button is shown and not yet clicked.
 */
package com.quavitia.apps.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavitia.apps.Tools;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.hotel.R;
import com.quavitia.model.plane.bean.PlaneUserInfo;
import com.quavitia.plane.PlaneChangePasswordActivity;
import com.quavitia.plane.PlaneFollowedFlightListActivity;
import com.quavitia.plane.PlaneInfosActivity;
import com.quavitia.plane.PlaneLoginActivity;
import com.quavitia.plane.PlaneMessageCenterActivity;
import com.quavitia.plane.PlaneOrdersActivity;
import com.quavitia.plane.PlaneUserCenterMoreActivity;
import com.quavitia.plane.PlaneWebViewActivity;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;

public class PlaneUserCenterView extends FrameLayout implements View.OnClickListener {
	
	/**
	 * Action of the broadcast sent when the activity button is clicked.
	 */
	public static final String Update_UserCenter_Tip_Broadcast = "Update_UserCenter_Tip_Broadcast";
	
	private View root;
	private KxTitleView titleView;
	
	public PlaneUserCenterView(Context context) {
		super(context);
		init(context);
	}
	
	public PlaneUserCenterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public PlaneUserCenterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		root = LayoutInflater.from(context).inflate(R.layout.view_plane_user_center, null);
		addView(root);
		titleView = (KxTitleView) findViewById(R.id.title_view);
		titleView.setTitle("我的飞途");
		// Run during init with its return value discarded; it is public, so owners can run it
		// again to refresh the button.
		checkCenterActivityVisibility();
		findViewById(R.id.orders).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), PlaneOrdersActivity.class);
				getContext().startActivity(intent);
			}
		});
		findViewById(R.id.infos).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), PlaneInfosActivity.class);
				getContext().startActivity(intent);
			}
		});
		
		findViewById(R.id.followed_flight).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), PlaneFollowedFlightListActivity.class);
				getContext().startActivity(intent);
			}
		});
		
		findViewById(R.id.message_center).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), PlaneMessageCenterActivity.class);
                getContext().startActivity(intent);
			}
		});
		findViewById(R.id.center_more).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), PlaneUserCenterMoreActivity.class);
				getContext().startActivity(intent);
			}
		});
		findViewById(R.id.center_login).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), PlaneLoginActivity.class);
				getContext().startActivity(intent);
			}
		});
		findViewById(R.id.change_password).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), PlaneChangePasswordActivity.class);
				getContext().startActivity(intent);
			}
		});
	}
	
	/**
	 * A null user or an empty uname shows the login entry; otherwise the logged-in section shows
	 * the uname, and for Alipay users the uname also appears in apipay_user_name. The logout view
	 * is hidden in both branches.
	 */
	public void updateUserInfoView(PlaneUserInfo userInfo) {
		if (userInfo == null || Tools.isEmpty(userInfo.getUname())) {
			findViewById(R.id.center_login).setVisibility(View.VISIBLE);
			findViewById(R.id.center_logined_root).setVisibility(View.GONE);
			findViewById(R.id.logout).setVisibility(View.GONE);
		}
		else {
			findViewById(R.id.center_login).setVisibility(View.GONE);
			findViewById(R.id.center_logined_root).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.user_uname)).setText(userInfo.getUname());
			findViewById(R.id.logout).setVisibility(View.GONE);
			if(userInfo.getAlipayUser()){
				((TextView)findViewById(R.id.apipay_user_name)).setText(userInfo.getUname());
				findViewById(R.id.apipay_user_name).setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.apipay_user_name).setVisibility(View.GONE);
			}
			
		}
		
	}
	
	public void setTitleBackgroundColor(int color) {
		if (titleView != null) {
			titleView.setBackgroundColor(color);
		}
	}
	
	public void setTitleBottomLineColor(int color) {
		if (titleView != null) {
			titleView.setBottomLineColor(color);
		}
	}
	
	public void setTitleColor(int color) {
		if (titleView != null) {
			titleView.setTitleTextColor(color);
		}
	}
	
	public void setTitle(CharSequence title) {
		if (titleView != null) {
			titleView.setTitle(title);
		}
	}
	
	@Override
	public void onClick(View v) {

	}
	
	/**
	 * Attached straight to the logout view, replacing any earlier listener.
	 */
	public void setLogoutClickListener(OnClickListener listener) {
		findViewById(R.id.logout).setOnClickListener(listener);
	}
	
	/**
	 * Expects an array of flag, button text, page title, URL and event id. With fewer than 5
	 * elements, or on a parse failure, the defaults stay and the area is hidden. The button is
	 * shown only when element 0 is 1 and the title and URL are non-empty. The return value is the
	 * stored per-URL flag, which defaults to true: the first check of a valid config returns true,
	 * and after a click it returns false.
	 */
	public boolean checkCenterActivityVisibility(){
		final View root = findViewById(R.id.center_activity_root);
		boolean open = false, isShow = false;
		String text = "",title = "",url= "",idTemp = "",id;
		try {
			String result = MobclickAgent.getConfigParams(getContext(), "center_activity4.3.3");
			JSONArray array = new JSONArray(result);
			if (array != null && array.length() >= 5) {
				open = array.optInt(0) == 1;
				text = array.optString(1);
				title = array.optString(2);
				url = array.optString(3);
				idTemp = array.optString(4);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Copied into a variable assigned only once, so the anonymous listener can capture it;
		// idTemp is reassigned and cannot be captured.
		id = idTemp;
		if (open && !Tools.isEmpty(title) && !Tools.isEmpty(url)) {
			root.setVisibility(View.VISIBLE);
			final String ftitle = title;
			final String furl = url;
			final SharedPreferences sp = getContext().getSharedPreferences("CheckCenterActivityVisibility", Context.MODE_PRIVATE);
			((Button)findViewById(R.id.center_activity)).setText(text);
			findViewById(R.id.center_activity).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The flag is committed synchronously before the broadcast, so a receiver that
					// reruns this check already sees false.
					sp.edit().putBoolean(furl, false).commit();
					Intent intent = new Intent(getContext(), PlaneWebViewActivity.class);
					intent.putExtra("title", ftitle);
					intent.putExtra("load_url", furl);
					getContext().startActivity(intent);
					getContext().sendBroadcast(new Intent(Update_UserCenter_Tip_Broadcast));
					MobclickAgent.onEvent(getContext(), "Activity_area_click", id);
				}

			});
			isShow = sp.getBoolean(furl, true);
		}else{
			// With the area hidden, isShow stays false.
			root.setVisibility(View.GONE);
		}
		return isShow;
	}
}
