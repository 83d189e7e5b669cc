/*
 * Lists discounted flights between a departure city and an arrival city, and lets the user sort
 * them by price or by date. onCreate builds three square arrow icons and wires the title bar, city
 * inputs, result list and the two sort buttons. After super.onCreate it starts the model's
 * request. Each model update goes through onUpdateViewsWithActModel, which copies the cities, list
 * items and empty-state tip into the views and redraws the sort buttons from the model's sort
 * type. The sort clicks only call the model's sort methods. The button icons change only in
 * updateSortButtons, which runs from onUpdateViewsWithActModel.
 */
package com.quavitia.plane;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Html.ImageGetter;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.quavitia.core.KxActModel;
import com.quavitia.core.query.QueryResult;
import com.quavitia.apps.Tools;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.hotel.R;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.plane.PlaneDisActModel;
import com.quavitia.model.plane.PlaneFlightListActModel;
import com.quavitia.plane.adapter.PlaneDisListItemAdapter;
import com.quavitia.plane.view.PlaneCitiesInputMiniView;
import com.quavitia.plane.view.PlaneLoadView;

public class PlaneDisActivity extends KxUMActivity implements OnClickListener {

  private KxTitleView titleView;

  private ListView resultList;

  private Button sortPrice;
  private Button sortDate;
  
  /**
   * Unselected arrow, used on any button that is not the active sort.
   */
  private Bitmap ascIcon;
  /**
   * Up arrow shown on the active button when its sort is ascending.
   */
  private Bitmap ascSelectIcon;
  /**
   * Down arrow shown on the active button when its sort is descending.
   */
  private Bitmap descSelectIcon;
  
  private PlaneDisListItemAdapter planeDisListItemAdapter;

  private PlaneCitiesInputMiniView citiesInputView;
  private View.OnClickListener titleLeftClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      finish();
    }
  };

  /**
   * Opens the city picker with startActivity, not for a result, so this listener gets no chosen
   * city back. It passes the current departure city as the preselected one.
   */
  private View.OnClickListener departClickListener = new OnClickListener() {

    @Override
    public void onClick(View v) {
      Intent i = new Intent(PlaneDisActivity.this,
          PlaneSelectCityActivity.class);
      i.putExtra("title", "选择出发城市");
      // Tag 5 here and 6 in the arrival listener tell the two city picks apart in the picker.
      i.putExtra("result_tag", 5);
      i.putExtra("select_city", citiesInputView.getDepart());
      i.putExtra(PlaneSelectCityActivity.PARAMS_SHOW_NONE, true);
      startActivity(i);
    }
  };
  private View.OnClickListener arriveClickListener = new OnClickListener() {

    @Override
    public void onClick(View v) {
      Intent i = new Intent(PlaneDisActivity.this,
          PlaneSelectCityActivity.class);
      i.putExtra("title", "选择到达城市");
      i.putExtra("result_tag", 6);
      i.putExtra("select_city", citiesInputView.getArrive());
      i.putExtra(PlaneSelectCityActivity.PARAMS_SHOW_NONE, true);
      startActivity(i);
    }
  };

  /**
   * Passes the input view's current departure and arrival, in that order, to the model and
   * requests the list again. The listener itself does not exchange the two values.
   */
  private View.OnClickListener daSwapClickListener = new OnClickListener() {

    @Override
    public void onClick(View v) {
      PlaneDisActModel model = (PlaneDisActModel) getActModel();
      model.setDepartArrive(citiesInputView.getDepart(), citiesInputView.getArrive());
      model.httpPlaneDis();
    }
  };

  @Override
  protected KxActModel onCreateActModel() {
    return new PlaneDisActModel(app);
  }

  /**
   * Refreshes every part of the screen from the model: the city inputs, the list items, the tip
   * text, and the visibility of the tip block. The tip block is shown only when isHasDises() is
   * false.
   */
  @Override
  public void onUpdateViewsWithActModel(KxActModel model) {
    super.onUpdateViewsWithActModel(model);
    PlaneDisActModel dmodel = (PlaneDisActModel) model;
    setCities(dmodel.getDepart(), dmodel.getArrive());
    planeDisListItemAdapter.setItems(dmodel.getDises());
    ((TextView)findViewById(R.id.no_tip)).setText(dmodel.getNoTipString());
    findViewById(R.id.no_tip_root).setVisibility(dmodel.isHasDises()?View.GONE:View.VISIBLE);
    updateSortButtons();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    setContentView(R.layout.activity_plane_dis);

    Bitmap ai=BitmapFactory.decodeResource(getResources(), R.drawable.arrowup01);
    Bitmap asi=BitmapFactory.decodeResource(getResources(), R.drawable.arrowup02);
    Bitmap dsi=BitmapFactory.decodeResource(getResources(), R.drawable.arrowdown02);
    // The same w is used as both the width and the height of each icon bitmap.
    int w=Tools.dp2px(this, 20);
    ascIcon=Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
    ascSelectIcon=Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
    descSelectIcon=Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
    Canvas ascCanvas=new Canvas(ascIcon);
    Canvas ascSelectCanvas=new Canvas(ascSelectIcon);
    Canvas descSelectCanvas=new Canvas(descSelectIcon);
    Paint paint=new Paint();
    paint.setAntiAlias(true);
    paint.setColor(Color.TRANSPARENT);
    ascCanvas.drawRect(0, 0, w, w, paint);
    // Each arrow is centred with integer offsets of (w - size) / 2. For example, with w = 40 px
    // and a 24 px arrow, it is drawn at 8, 8. An arrow larger than w gets a negative offset and is
    // clipped at the edges.
    ascCanvas.drawBitmap(ai, (w-ai.getWidth())/2, (w-ai.getHeight())/2,null);
    ascSelectCanvas.drawRect(0, 0, w, w, paint);
    ascSelectCanvas.drawBitmap(asi, (w-asi.getWidth())/2, (w-asi.getHeight())/2,null);
    descSelectCanvas.drawRect(0, 0, w, w, paint);
    descSelectCanvas.drawBitmap(dsi, (w-dsi.getWidth())/2, (w-dsi.getHeight())/2,null);
    
    // 标题
    titleView = (KxTitleView) findViewById(R.id.title_view);
    titleView.setLeftButtonBackgroundResource(R.drawable.plane_back);
    titleView.setBackgroundColor(getResources()
        .getColor(R.color.plane_title_bg));
    titleView.setBottomLineColor(getResources().getColor(R.color.plane_title_bg));
    titleView.setTitleTextColor(Color.WHITE);
    titleView.setTitle("特价机票");
    titleView.setLeftButtonOnClickListener(titleLeftClickListener);

    citiesInputView = (PlaneCitiesInputMiniView) findViewById(R.id.input_cities);
    citiesInputView.setDepartClickListener(departClickListener);
    citiesInputView.setArriveClickListener(arriveClickListener);
    citiesInputView.setOnSwapClickListener(daSwapClickListener);

    resultList = (ListView) findViewById(R.id.ListViewResultList);

    planeDisListItemAdapter = new PlaneDisListItemAdapter(this);
    resultList.setAdapter(planeDisListItemAdapter);
    sortPrice=(Button)findViewById(R.id.sort_price);
    sortDate=(Button)findViewById(R.id.sort_date);
    sortPrice.setOnClickListener(this);
    sortDate.setOnClickListener(this);

    // The model is read only after super.onCreate. All views, listeners and the adapter are set up
    // before this call.
    super.onCreate(savedInstanceState);
    PlaneDisActModel model = (PlaneDisActModel) getActModel();
    model.httpPlaneDis();
  }

  /**
   * c1 goes to the departure field and c2 goes to the arrival field.
   */
  public void setCities(String c1, String c2) {
    citiesInputView.setDepart(c1);
    citiesInputView.setArrive(c2);
  }

  @Override
  protected View onCreateLoadDialog() {
    PlaneLoadView view = new PlaneLoadView(this, "正在加载中");
    view.setCloseClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Closing the loading view cancels the pending request, hides the dialog and finishes the
        // screen.
        PlaneDisActModel model = (PlaneDisActModel) getActModel();
        model.cancelHttpPlaneDis();
        hideLoadDialog();
        finish();
      }
    });
    return view;
  }

  @Override
  public void onQueryStart(String query) {
    super.onQueryStart(query);
    showLoadDialog();
  }

  @Override
  public void onQueryCompleted(QueryResult result) {
    super.onQueryCompleted(result);
    hideLoadDialog();
  }

  @Override
  public void onClick(View v) {
    switch(v.getId()){
    // The price button toggles. From Price_Asc it switches to descending, and from any other
    // listed state it starts ascending. For example, None, then tap, gives Price_Asc; tap again
    // gives Price_Desc; tap again gives Price_Asc. A sort type not listed here leaves the sort
    // unchanged.
    case R.id.sort_price:{
      PlaneDisActModel model = (PlaneDisActModel) getActModel();
      switch(model.getSortType()){
      case PlaneFlightListActModel.SortType_None:
      case PlaneFlightListActModel.SortType_Price_Desc:
      case PlaneFlightListActModel.SortType_Date_Asc:
      case PlaneFlightListActModel.SortType_Date_Desc:
        model.sortByPriceAsc();
        break;
      case PlaneFlightListActModel.SortType_Price_Asc:
        model.sortByPriceDesc();
        break;
      }
      break;
    }
    // The date button follows the same toggle as price: only Date_Asc leads to descending, and
    // every other listed state leads to ascending.
    case R.id.sort_date:{
      PlaneDisActModel model = (PlaneDisActModel) getActModel();
      switch(model.getSortType()){
      case PlaneFlightListActModel.SortType_None:
      case PlaneFlightListActModel.SortType_Price_Asc:
      case PlaneFlightListActModel.SortType_Price_Desc:
      case PlaneFlightListActModel.SortType_Date_Desc:
        model.sortByDateAsc();
        break;
      case PlaneFlightListActModel.SortType_Date_Asc:
        model.sortByDateDesc();
        break;
      }
      break;
    }
    }
  }
  /**
   * Rebuilds both button labels as HTML text with one inline image, chosen by the model's sort
   * type. The inactive button always gets ascIcon. The active one gets ascSelectIcon for ascending
   * and descSelectIcon for descending. A sort type not listed here leaves both labels as they
   * were.
   */
  private void updateSortButtons(){
    PlaneDisActModel model = (PlaneDisActModel) getActModel();
    switch(model.getSortType()){
    case PlaneFlightListActModel.SortType_None:
      // The ImageGetter ignores the src value and returns the chosen bitmap, with bounds set to
      // the bitmap's own size so the image is drawn at w by w.
      sortPrice.setText(Html.fromHtml("价格<img src='grade' /> ", new ImageGetter() {  
        @Override  
        public Drawable getDrawable(String source) {  
            Drawable drawable = new BitmapDrawable(ascIcon);
            drawable.setBounds(0, 0, ascIcon.getWidth(),ascIcon.getHeight());  
            return drawable;  
        }  
      }, null)); 

      sortDate.setText(Html.fromHtml("时间<img src='grade' /> ", new ImageGetter() {  
        @Override  
        public Drawable getDrawable(String source) {  
            Drawable drawable = new BitmapDrawable(ascIcon);
            drawable.setBounds(0, 0, ascIcon.getWidth(),ascIcon.getHeight());  
            return drawable;  
        }  
      }, null));
      break;
    // Price ascending: only the price button shows the selected up arrow.
    case PlaneFlightListActModel.SortType_Price_Asc:
      sortPrice.setText(Html.fromHtml("价格<img src='grade' /> ", new ImageGetter() {  
        @Override  
        public Drawable getDrawable(String source) {  
            Drawable drawable = new BitmapDrawable(ascSelectIcon);
            drawable.setBounds(0, 0, ascSelectIcon.getWidth(),ascSelectIcon.getHeight());  
            return drawable;  
        }  
      }, null)); 

      sortDate.setText(Html.fromHtml("时间<img src='grade' /> ", new ImageGetter() {  
        @Override  
        public Drawable getDrawable(String source) {  
            Drawable drawable = new BitmapDrawable(ascIcon);
            drawable.setBounds(0, 0, ascIcon.getWidth(),ascIcon.getHeight());  
            return drawable;  
        }  
      }, null));
      break;
    // Price descending: the price button shows the selected down arrow.
    case PlaneFlightListActModel.SortType_Price_Desc:
      sortPrice.setText(Html.fromHtml("价格<img src='grade' /> ", new ImageGetter() {  
        @Override  
        public Drawable getDrawable(String source) {  
            Drawable drawable = new BitmapDrawable(descSelectIcon);
            drawable.setBounds(0, 0, descSelectIcon.getWidth(),descSelectIcon.getHeight());  
            return drawable;  
        }
      }, null));
      sortDate.setText(Html.fromHtml("时间<img src='grade' /> ", new ImageGetter() {  
        @Override  
        public Drawable getDrawable(String source) {  
            Drawable drawable = new BitmapDrawable(ascIcon);
            drawable.setBounds(0, 0, ascIcon.getWidth(),ascIcon.getHeight());  
            return drawable;  
        }  
      }, null));
      break;
    // Date ascending: only the date button shows the selected up arrow.
    case PlaneFlightListActModel.SortType_Date_Asc:
      sortPrice.setText(Html.fromHtml("价格<img src='grade' /> ", new ImageGetter() {  
        @Override  
        public Drawable getDrawable(String source) {  
            Drawable drawable = new BitmapDrawable(ascIcon);
            drawable.setBounds(0, 0, ascIcon.getWidth(),ascIcon.getHeight());  
            return drawable;  
        }  
      }, null)); 
      sortDate.setText(Html.fromHtml("时间<img src='grade' /> ", new ImageGetter() {  
        @Override  
        public Drawable getDrawable(String source) {  
            Drawable drawable = new BitmapDrawable(ascSelectIcon);
            drawable.setBounds(0, 0, ascSelectIcon.getWidth(),ascSelectIcon.getHeight());  
            return drawable;  
        }  
      }, null));
      break;
    // Date descending: the date button shows the selected down arrow and the price button shows
    // the plain one.
    case PlaneFlightListActModel.SortType_Date_Desc:
      sortPrice.setText(Html.fromHtml("价格<img src='grade' /> ", new ImageGetter() {  
        @Override  
        public Drawable getDrawable(String source) {  
            Drawable drawable = new BitmapDrawable(ascIcon);
            drawable.setBounds(0, 0, ascIcon.getWidth(),ascIcon.getHeight());  
            return drawable;  
        }  
      }, null)); 
      sortDate.setText(Html.fromHtml("时间<img src='grade' /> ", new ImageGetter() {  
        @Override  
        public Drawable getDrawable(String source) {  
            Drawable drawable = new BitmapDrawable(descSelectIcon);
            drawable.setBounds(0, 0, descSelectIcon.getWidth(),descSelectIcon.getHeight());  
            return drawable;  
        }  
      }, null));
      break;
    }
  }
}
