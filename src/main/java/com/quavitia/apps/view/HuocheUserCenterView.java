/*
 * Shows a user-centre panel with a styled title bar and a version line built from the app name and
 * the installed versionName. It also has two call buttons whose numbers are coloured through Html
 * markup. init binds the message-centre, feedback, about and both call rows to onClick. onClick
 * starts the matching activity, opens the feedback library's screen, or hands a tel: URI to the
 * dialer.
 */
package com.quavitia.apps.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavitia.core.view.KxTitleView;
import com.quavitia.hotel.R;
import com.quavitia.huoche.HuocheAboutQuavitiaActivity;
import com.quavitia.huoche.HuocheMessageCenterActivity;
import com.umeng.fb.FeedbackAgent;

public class HuocheUserCenterView extends FrameLayout implements View.OnClickListener {

	private View root;

	private KxTitleView titleView;

	public HuocheUserCenterView(Context context) {
		super(context);
		init(context);
	}

	public HuocheUserCenterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HuocheUserCenterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context){
		root = LayoutInflater.from(context).inflate(R.layout.view_huoche_user_center, null);
		addView(root);
		
		// Uses the same fixed title colours as the train search form.
		titleView = (KxTitleView) findViewById(R.id.title_view);
		titleView.setBackgroundColor(0xFF2AA274);
		titleView.setBottomLineColor(0xFF2AA274);
		titleView.setTitleTextColor(0xFFFFFFFF);
		titleView.setTitle("个人中心");
		
		findViewById(R.id.message_center).setOnClickListener(this);
		findViewById(R.id.feedback).setOnClickListener(this);
		findViewById(R.id.about).setOnClickListener(this);
		
		try {
			// Reads this app's own package info. If it is not found, the exception is only logged
			// and the version label keeps its text from the layout.
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			((TextView) findViewById(R.id.version)).setText(context.getString(R.string.app_name) + " V" + info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		((Button) findViewById(R.id.plane_call)).setText(Html.fromHtml("机票客服电话：<font color=\"#0c70c6\">010-55501234</font>"));
		((Button) findViewById(R.id.huoche_call)).setText(Html.fromHtml("火车票客服电话：<font color=\"#0c70c6\">400-555-555</font>"));
		
		// The listeners are attached after the rich text is set. The label text and the dialed
		// number are separate literals, so both must be changed together.
		findViewById(R.id.plane_call).setOnClickListener(this);
		findViewById(R.id.huoche_call).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_center:
			getContext().startActivity(new Intent(getContext(), HuocheMessageCenterActivity.class));
			break;
		case R.id.feedback:
			// A new feedback agent is built on every click. Nothing is kept between clicks.
			FeedbackAgent agent = new FeedbackAgent(getContext());
			agent.startFeedbackActivity();
			break;
		case R.id.about:
			getContext().startActivity(new Intent(getContext(), HuocheAboutQuavitiaActivity.class));
			break;
			
		case R.id.plane_call:
			Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:010-55501234")); 
			// ACTION_VIEW with a tel: URI opens the dialer with the number filled in, without
			// placing the call. NEW_TASK allows the start from a non-activity context.
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			getContext().startActivity(it);
			break;
			
		case R.id.huoche_call:
			Intent it2 = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:400555555")); 
			it2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			getContext().startActivity(it2);
			break;
		}
	}

}
