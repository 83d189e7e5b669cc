/*
 * Safety and credentials screen that styles the title bar and offers click handlers. They open the
 * in-app safety page, show two certificate pages and an address page in the web view activity, or
 * dial the customer service number.
 */
package com.quavitia.plane;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.quavitia.core.view.KxTitleView;
import com.quavitia.hotel.R;
import com.quavitia.model.KxUMActivity;

public class PlaneSafeActivity extends KxUMActivity {
    private KxTitleView titleView;
    
    private View.OnClickListener titleLeftClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.activity_plane_safe);
		titleView = (KxTitleView) findViewById(R.id.title_view);
		titleView.setLeftButtonBackgroundResource(R.drawable.plane_back);
		titleView.setBackgroundColor(getResources().getColor(R.color.plane_title_bg));
		titleView.setBottomLineColor(getResources().getColor(R.color.plane_title_bg));
		titleView.setTitleTextColor(Color.WHITE);
		titleView.setTitle(getString(R.string.safe_title));
		titleView.setLeftButtonOnClickListener(titleLeftClickListener);
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Each handler is public, returns void and takes a View, which is the signature Android needs
	 * for handlers named by android:onClick in a layout.
	 */
	public void toQuavitiaSafe(View view) {
		Intent intent = new Intent(this, PlaneSafeQuavitiaActivity.class);
		startActivity(intent);
	}
	
	public void to315Beian(View view) {
		// The web view screen gets its page title under "title" and the address to load under
		// "load_url".
		Intent intent = new Intent(this, PlaneWebViewActivity.class);
		intent.putExtra("title", "工商局经营性网站备案");
		intent.putExtra("load_url", "http://www.hd315.gov.cn/beian/view.asp?bianhao=000000000000000000");
		startActivity(intent);
	}
	
	public void toInternetBeian(View view) {
		Intent intent = new Intent(this, PlaneWebViewActivity.class);
		intent.putExtra("title", "中国互联网协会信用证书");
		intent.putExtra("load_url", "http://www.itrust.org.cn/yz/pjwx.asp?wm=0000000000");
		startActivity(intent);
	}
	
	public void callCustomer(View view) {
		// ACTION_VIEW on a tel: URI hands the number to the dialer instead of calling it directly.
		// The call starts from this activity's own context, so unlike the phone list it sets no
		// new-task flag.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:010-55501234"));
		startActivity(intent);
	}
	
	public void toAddress(View view) {
		Intent intent = new Intent(this, PlaneWebViewActivity.class);
		intent.putExtra("title", "示例公司详细地址");
		intent.putExtra("load_url", "http://map.baidu.com/?shareurl=1&poiShareUid=000000000000000000000000");
		startActivity(intent);
	}
}
