/*
 * Shows an airport information screen: a title bar and a set of buttons that each open another
 * activity, carrying the current airport's name, code or city, or the airport object itself. The
 * host sets the airport with setAirport, which writes the name on the switch button and calls
 * updateViewItem. That method opens the airport-info database helper, queries phone, airline
 * phone, gate and bus data by airport code, hides each row whose query returns nothing, then
 * closes the helper. setFindAirport stores a second airport and copies its JSON data into the
 * current one when no named airport is set yet; it does not refresh the rows. The airport must be
 * set before any button other than the switch button is tapped, since those handlers read it
 * directly.
 */
package com.quavitia.apps.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.quavitia.apps.Tools;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.hotel.R;
import com.quavitia.model.plane.PlaneAirportInfoDatabaseHelper;
import com.quavitia.model.plane.bean.PlaneAirport;
import com.quavitia.model.plane.bean.PlaneBus;
import com.quavitia.model.plane.bean.PlanePhone;
import com.quavitia.plane.PlaneBusListActivity;
import com.quavitia.plane.PlaneCarriedgateActivity;
import com.quavitia.plane.PlaneCityWeatherActivity;
import com.quavitia.plane.PlanePhoneListActivity;
import com.quavitia.plane.PlaneSelectAirportActivity;
import com.quavitia.plane.PlaneYidaoCallActivity;

import java.util.ArrayList;

public class PlaneAirportInfoView extends FrameLayout implements View.OnClickListener{
	
	private View root;
	private KxTitleView titleView;
	
	/**
	 * Airport whose data drives the rows and the extras of every launched activity; null until
	 * setAirport or setFindAirport assigns it.
	 */
	private PlaneAirport airport;
	/**
	 * Second airport passed to the airport picker as find_airport; it is copied into airport only
	 * when that one has no name.
	 */
	private PlaneAirport findAirport;

	private Button mBJichangNameBg;// 机场条目切换机场选项的背景按钮
	private Button mBJichangWeatherBg;// 机场天气
	private Button mBJichangPhoneBg;// 机场电话
	private Button mBAirlinePhoneBg;// 航空公司电话
	private Button mBJichangTBg;// 登机口
	private Button mBJichangBusBg;// 机场巴士
	private Button mBJichangFastTrackBg;// 快速通道
	private Button mBYongCheBg;// 易到用车

	public PlaneAirportInfoView(Context context) {
		super(context);
		init(context);
	}
	public PlaneAirportInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public PlaneAirportInfoView(Context context, AttributeSet attrs, int defStyle){
		super(context,attrs,defStyle);
		init(context);
	}

	/**
	 * Inflates the layout with no parent and adds it to this view, so findViewById searches
	 * through it. All eight buttons share this view as their click listener and are told apart in
	 * onClick by id.
	 */
	private void init(Context context) {
		root = LayoutInflater.from(context).inflate(R.layout.view_plane_airport_info, null);
		addView(root);
		
		titleView = (KxTitleView) findViewById(R.id.title_view);
		titleView.setTitle("机场信息");

		mBJichangNameBg = (Button) findViewById(R.id.ButtonJichangNameBg);
		mBJichangBusBg = (Button) findViewById(R.id.ButtonJichangBusBg);
		mBJichangFastTrackBg = (Button) findViewById(R.id.ButtonJichangFastTrackBg);
		mBJichangWeatherBg = (Button) findViewById(R.id.ButtonJichangWeatherBg);
        mBJichangTBg = (Button) findViewById(R.id.ButtonJichangTBg);
        mBJichangPhoneBg = (Button) findViewById(R.id.ButtonJichangPhoneBg);
        mBAirlinePhoneBg = (Button) findViewById(R.id.ButtonAirlinePhoneBg);
        mBYongCheBg = (Button) findViewById(R.id.ButtonYongCheBg);
		
        mBJichangNameBg.setOnClickListener(this);
		mBJichangBusBg.setOnClickListener(this);
		mBJichangFastTrackBg.setOnClickListener(this);
		mBJichangWeatherBg.setOnClickListener(this);
        mBJichangTBg.setOnClickListener(this);
        mBJichangPhoneBg.setOnClickListener(this);
        mBAirlinePhoneBg.setOnClickListener(this);
        mBYongCheBg.setOnClickListener(this);
	}
	
	/**
	 * The four title setters forward to the title bar and do nothing if it was not found.
	 */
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
	
	/**
	 * A null argument is ignored, leaving the previous airport and rows unchanged.
	 */
	public void setAirport(PlaneAirport airport) {
		if (airport != null) {
			this.airport = airport;
			mBJichangNameBg.setText(airport.getName());
			// 按数据库内容刷新各条目的显示
			updateViewItem();
		}
	}
	
	public PlaneAirport getAirport() {
		return this.airport;
	}
	
	public PlaneAirport getFindAirport() {
		return findAirport;
	}
	
	public void setFindAirport(PlaneAirport findAirport) {
		this.findAirport = findAirport;
		// Testing for an empty name as well as null means an airport with no name is also
		// overwritten; a null findAirport leaves an empty PlaneAirport in place.
		if (airport == null || Tools.isEmpty(airport.getName())) {// 尚未设置机场时，使用找到的机场
			if (airport == null) {
				airport = new PlaneAirport();
			}
			if (this.findAirport != null) {
				airport.setJSONObject(this.findAirport.getJSONObject());
			}
		}
	}
	
	/**
	 * Needs airport to be non-null and uses its code as the key for all five queries. Each row is
	 * shown only when its list is non-empty; for example, a code with two bus routes but no
	 * fast-track routes shows airport_bus and hides airport_track.
	 */
	public void updateViewItem() {

		String code = airport.getCode();
		PlaneAirportInfoDatabaseHelper ahdh = PlaneAirportInfoDatabaseHelper.getInstance(getContext());
		ahdh.open();

		ArrayList<PlanePhone> phones = ahdh.getAirportHelpAirportPhoneWithCode(code);

		findViewById(R.id.airport_phone).setVisibility(
				phones.size() > 0 ? View.VISIBLE : View.GONE);

		phones = ahdh.getAirportHelpAirlinePhoneWithCode(code);

		findViewById(R.id.airline_phone).setVisibility(
				phones.size() > 0 ? View.VISIBLE : View.GONE);

		ArrayList<String> carriedgates = ahdh.getAirportHelpCarriedgateWithCode(code);
		findViewById(R.id.airport_gate).setVisibility(
				carriedgates.size() > 0 ? View.VISIBLE : View.GONE);

		// The false flag feeds the bus row and the true flag feeds the fast-track row, matching
		// the is_fast_track extra the fast-track button sends.
		ArrayList<ArrayList<PlaneBus>> buses = ahdh.getAirportHelpBusesWithCode(code, false);
		findViewById(R.id.airport_bus).setVisibility(buses.size() > 0 ? View.VISIBLE : View.GONE);

		buses = ahdh.getAirportHelpBusesWithCode(code, true);
		findViewById(R.id.airport_track).setVisibility(buses.size() > 0 ? View.VISIBLE : View.GONE);

		// The helper comes from getInstance, and each call to this method opens and closes it
		// around its queries.
		ahdh.close();
	
	}
	
	@Override
	public void onClick(View v) {
		// Each case starts an activity from the view's context and passes its data as intent
		// extras. The two phone buttons open the same list activity and differ only in the title
		// and the is_airline flag; the bus and fast-track buttons share one activity and differ by
		// is_fast_track.
		switch (v.getId()) {
        case R.id.ButtonJichangNameBg: // 选择机场
            selectJichang();
            break;
        case R.id.ButtonJichangWeatherBg: {// 天气
            Intent intent = new Intent(getContext(), PlaneCityWeatherActivity.class);
            intent.putExtra("city", airport.getCity());
            getContext().startActivity(intent);
		}
            break;
        case R.id.ButtonJichangPhoneBg: {// 机场电话
            Intent intent = new Intent(getContext(), PlanePhoneListActivity.class);
            intent.putExtra("title", airport.getName());
            intent.putExtra("airport_code", airport.getCode());
            getContext().startActivity(intent);
		}
            break;
        case R.id.ButtonAirlinePhoneBg: {// 航空公司电话
            Intent intent = new Intent(getContext(), PlanePhoneListActivity.class);
            intent.putExtra("title", "航空公司服务电话");
            intent.putExtra("is_airline", true);
            intent.putExtra("airport_code", airport.getCode());
            getContext().startActivity(intent);
		}
            break;
        case R.id.ButtonJichangTBg: {// 登机口
            Intent intent = new Intent(getContext(), PlaneCarriedgateActivity.class);
            // Passing the whole airport object requires PlaneAirport to be Serializable or
            // Parcelable.
            intent.putExtra("airport", airport);
            getContext().startActivity(intent);
		}
            break;
        case R.id.ButtonJichangBusBg: {// 机场巴士
            Intent intent = new Intent(getContext(), PlaneBusListActivity.class);
            intent.putExtra("airport", airport);
            getContext().startActivity(intent);
		}
            break;
        case R.id.ButtonJichangFastTrackBg: {// 快速通道
            Intent intent = new Intent(getContext(), PlaneBusListActivity.class);
            intent.putExtra("airport", airport);
            intent.putExtra("is_fast_track", true);
            getContext().startActivity(intent);
		}
            break;
        case R.id.ButtonYongCheBg: {// 用车
            Intent intent = new Intent(getContext(), PlaneYidaoCallActivity.class);
            intent.putExtra("airport_code", airport.getCode());
            getContext().startActivity(intent);
		}
            break;
        default:
            break;
		}
	}
	/**
	 * startActivity requests no result, so the picker's return does not update this view by
	 * itself.
	 */
	private void selectJichang() {
		Intent intent = new Intent(getContext(),
				PlaneSelectAirportActivity.class);
		intent.putExtra("select_airport", airport);
		intent.putExtra("find_airport", findAirport);
		getContext().startActivity(intent);
	}
	
}
