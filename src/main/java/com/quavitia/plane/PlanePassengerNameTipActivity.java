/*
 * Shows a fixed page of rules for entering passenger names, under a title bar whose back button
 * closes the page. The rule text is HTML passed through Html.fromHtml, so each "<br />" becomes a
 * line break. The layout and text are set before super.onCreate, and the title bar is styled after
 * it.
 */
package com.quavitia.plane;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.quavitia.core.view.KxTitleView;
import com.quavitia.hotel.R;
import com.quavitia.model.KxUMActivity;

public class PlanePassengerNameTipActivity extends KxUMActivity {
	private KxTitleView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_plane_passenger_name_tip);
		((TextView)findViewById(R.id.passenger_name_tip)).setText(Html.fromHtml("1、乘客姓名必须与登机时所使用证件上的姓名一致，如“王小明”。<br /><br />2、如持护照登机，使用中文姓名，必须确认护照上有中文姓名。<br /><br />3、持护照登机的外宾，必须按照护照顺序区分姓与名，例如“Smith/Black”，不区分大小写。<br /><br />4、如您的姓名中包含了生僻字，请使用拼音代替，但是字母后不能再加中文。如：”炎王艳”只可输入”yan/wangyan”，”王炎艳”可输入”王yanyan”但不能输入”王yan艳”，”王艳炎”可输入”王艳yan”。"));
		super.onCreate(savedInstanceState);		
		titleView = (KxTitleView)findViewById(R.id.title_view);
		titleView.setLeftButtonBackgroundResource(R.drawable.plane_back);
		titleView.setBackgroundColor(getResources().getColor(R.color.plane_title_bg));
		titleView.setBottomLineColor(getResources().getColor(R.color.plane_title_bg));
		titleView.setTitleTextColor(Color.WHITE);
		titleView.setTitle("填写说明");
		titleView.setLeftButtonOnClickListener(titleLeftClickListener);
	}

	private View.OnClickListener titleLeftClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

}
