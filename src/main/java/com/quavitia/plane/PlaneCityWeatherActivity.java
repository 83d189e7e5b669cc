/*
 * Shows the weather list for one city named by the launching intent. onCreate styles the title bar
 * and attaches the list adapter, then, after super.onCreate, gives the city to the model and
 * starts its request. onQueryStart and onQueryCompleted show and hide the loading view, and
 * onUpdateViewsWithActModel moves the model's weather items into the adapter. The title bar's
 * refresh button sends the same request again, and closing the loading view cancels it and leaves
 * the screen.
 */
package com.quavitia.plane;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.quavitia.core.KxActModel;
import com.quavitia.core.query.QueryResult;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.hotel.R;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.plane.PlaneCityWeatherActModel;
import com.quavitia.plane.adapter.PlaneCityWeatherListItemAdapter;
import com.quavitia.plane.view.PlaneLoadView;

public class PlaneCityWeatherActivity extends KxUMActivity {
  
  /**
   * Intent extra key for the city name, which onCreate reads and uses for both the title and the
   * model.
   */
  public static final String CITY="city";
  
  private KxTitleView titleView;

  private ListView lvList;
  
  /**
   * onCreate overwrites this starting value with the CITY extra.
   */
  private String city = "北京";

  private PlaneCityWeatherListItemAdapter helpCityWeatherListItemAdapter;

  private View.OnClickListener titleLeftClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      finish();
    }
  };
  
  /**
   * Refresh sends the request again for the city already set on the model and does not call
   * setCity.
   */
  private View.OnClickListener reloadClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      PlaneCityWeatherActModel model=(PlaneCityWeatherActModel)getActModel();
      model.httpPlaneCityWeather();
    }
  };

  /**
   * Every listener here casts getActModel() to the type built here.
   */
  @Override
  protected KxActModel onCreateActModel() {
    return new PlaneCityWeatherActModel(app);
  }
  
  @Override
  public void onUpdateViewsWithActModel(KxActModel model) {
    super.onUpdateViewsWithActModel(model);
    PlaneCityWeatherActModel wmodel=(PlaneCityWeatherActModel)model;
    // If the model reports while the adapter field is still null, the list refresh is skipped and
    // only the base update runs.
    if(helpCityWeatherListItemAdapter!=null){
      helpCityWeatherListItemAdapter.setItems(wmodel.getWeathers());
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    setContentView(R.layout.activity_plane_city_weather);
    city=getIntent().getStringExtra(CITY);

    // 标题
    titleView = (KxTitleView) findViewById(R.id.title_view);
    titleView.setLeftButtonBackgroundResource(R.drawable.plane_back);
    titleView.setBackgroundColor(getResources()
        .getColor(R.color.plane_title_bg));
    titleView.setBottomLineColor(getResources().getColor(R.color.plane_title_bg));
    titleView.setTitleTextColor(Color.WHITE);
    // The title is the city string followed by a fixed suffix, so it reflects the extra read just
    // above.
    titleView.setTitle(city+"的天气情况");
    titleView.setLeftButtonOnClickListener(titleLeftClickListener);
    titleView.setRightButton2Text("  刷新  ");
    titleView.setRightButton2TextSize(15);
    titleView.setRightButton2TextColor(Color.WHITE);
    titleView.setRightButton2BackgroundResource(R.drawable.btn_select);
    titleView.setRightButton2OnClickListener(reloadClickListener);
    
    lvList = (ListView) findViewById(R.id.ListViewResultList);
    
    helpCityWeatherListItemAdapter = new PlaneCityWeatherListItemAdapter(this);
    lvList.setAdapter(helpCityWeatherListItemAdapter);
    
    // init model
    super.onCreate(savedInstanceState);
    // The model is fetched only after super.onCreate, and setCity is called before the request
    // starts.
    PlaneCityWeatherActModel model=(PlaneCityWeatherActModel)getActModel();
    model.setCity(city);
    model.httpPlaneCityWeather();
    
  }
  
  @Override
  protected View onCreateLoadDialog() {
    PlaneLoadView view = new PlaneLoadView(this, "正在加载中");
    view.setCloseClickListener(new View.OnClickListener() {
      // Closing the loading view cancels the pending weather request, hides the dialog and
      // finishes the screen.
      @Override
      public void onClick(View v) {
        PlaneCityWeatherActModel model = (PlaneCityWeatherActModel) getActModel();
        model.cancelHttpPlaneCityWeather();
        hideLoadDialog();
        finish();
      }
    });
    return view;
  }
  
  @Override
  public void onQueryStart(String query) {
    super.onQueryStart(query);
    // Each query start shows the loading view, and the matching completion below hides it.
    showLoadDialog();
  }

  @Override
  public void onQueryCompleted(QueryResult result) {
    super.onQueryCompleted(result);
    hideLoadDialog();
  }

}
