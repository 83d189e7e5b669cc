/*
 * Shows the flights for a route and date, with the list, sorting, filtering, the date/price strip
 * and the selected flight all held by a PlaneFlightListActModel. Clicks on the sort buttons,
 * filter panel, date strip and flight or OTA rows become calls on that model. The model reports
 * back through onUpdateViewsWithActModel and the onFlightsComplete and onOtasComplete callbacks,
 * which refresh the title, list, date selector, sort icons and filter options. The button icons
 * are pre-rendered once in onCreate. The date strip is built on a worker thread and attached
 * later, so it may still be null when other code runs.
 */
package com.quavitia.plane;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Html.ImageGetter;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quavitia.core.KxActModel;
import com.quavitia.core.imageloader.Imageloader;
import com.quavitia.core.query.QueryResult;
import com.quavitia.apps.Tools;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.hotel.R;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.plane.PlaneFlightListActModel;
import com.quavitia.model.plane.PlaneFlightListActModel.PlaneFlightListActModelListener;
import com.quavitia.model.plane.bean.PlaneFlight;
import com.quavitia.model.plane.bean.PlaneOta;
import com.quavitia.model.plane.bean.PlaneQushiPrice;
import com.quavitia.plane.adapter.PlaneFlightListItemAdapter;
import com.quavitia.plane.view.PlaneFlightListFilterView;
import com.quavitia.plane.view.PlaneFlightListFilterView.CompleteListener;
import com.quavitia.plane.view.PlaneLoadView;
import com.quavitia.plane.view.PlanePriceDateView;

import java.util.ArrayList;

/**
 * Acts as the view for its act model and as the shared click handler for the sort and filter
 * buttons, which onClick tells apart by view id.
 */
public class PlaneFlightListActivity extends KxUMActivity implements PlaneFlightListActModelListener, OnClickListener {

	private KxTitleView titleView;

	private ListView resultList;

	private PlaneFlightListItemAdapter planeFlightListItemAdapter;

	private Imageloader imageloader;

	private TextView header;

	private Button sortPrice, sortDate, filter;

	private PlanePriceDateView priceDateView;

	/**
	 * Square icons of 20dp built in onCreate. ascIcon is the unselected look of both sort buttons;
	 * the select variants mark the button whose sort is active.
	 */
	private Bitmap filterSelectIcon, filterIcon, ascSelectIcon, ascIcon, descSelectIcon;

	private PlaneFlightListFilterView filterRoot;

	/**
	 * 是否即时加载。
	 */
	public final static String ATONCE_QUERY = "atonce";

	/**
	 * 航程的出发城市.
	 */
	public static final String DEPART_CITY = "depart";

	/**
	 * 航程的到达城市.
	 */
	public static final String ARRIVE_CITY = "arrive";

	/**
	 * 查询日期。
	 */
	public static final String DATE = "date";

	private OnClickListener titleLeftClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * Opens the return-flight date picker for the same cities. The extra keys are plain string
	 * literals, so they have to match the keys that PlaneBackSelectDateActivity reads.
	 */
	private OnClickListener backFlightClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			PlaneFlightListActModel model = (PlaneFlightListActModel) getActModel();
			Intent i = new Intent(PlaneFlightListActivity.this, PlaneBackSelectDateActivity.class);
			i.putExtra("PlaneSelectDateActivity.SelectedFlag", 3);
			i.putExtra("PlaneSelectDateActivity.SelectedDate", model.getDateArray());
			i.putExtra(DEPART_CITY, model.getDepartCity());
			i.putExtra(ARRIVE_CITY, model.getArriveCity());
			startActivity(i);
		}
	};

	/**
	 * The tag of the tapped view tells which row type it is. A flight row becomes the selected
	 * flight. An OTA row only writes its mSign into the flight already selected by the long-press
	 * that expanded it. Both cases then open the detail page with that selected flight.
	 */
	private OnClickListener otaClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Object obj = v.getTag();
			if (obj instanceof PlaneFlight) {
				PlaneFlight f = (PlaneFlight) obj;
				PlaneFlightListActModel model = (PlaneFlightListActModel) getActModel();
				model.setSelectFlight(f);
				toFlightDetail();
			} else if (obj instanceof PlaneOta) {
				PlaneOta o = (PlaneOta) obj;
				PlaneFlightListActModel model = (PlaneFlightListActModel) getActModel();
				model.getSelectFlight().setOta(o.mSign);
				toFlightDetail();
			}
		}
	};

	/**
	 * Toggles a flight's OTA rows. An expanded flight collapses at once. Otherwise the OTA list is
	 * requested, and expansion only happens later in onOtasComplete.
	 */
	private OnLongClickListener flightLongClickListener = new OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			Object obj = v.getTag();
			if (obj instanceof PlaneFlight) {
				PlaneFlight f = (PlaneFlight) obj;
				PlaneFlightListActModel model = (PlaneFlightListActModel) getActModel();
				model.setSelectFlight(f);

				if (f.isExpandOta()) {
					model.expandSelectFlightOtas(false);
				} else {
					model.httpPlaneOtaList();
				}
			}
			// Returning true consumes the long press, so the same row does not also fire
			// otaClickListener's click.
			return true;
		}
	};

	private OnScrollListener resultListScrollListener = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Only the idle state matters, and the null check covers the time before the worker
			// thread has attached the strip.
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && priceDateView != null) {
				/*
				 * 列表滚动停止后，更新上部时间View的选中状态.
				 */
				priceDateView.post(new Runnable() {

					@Override
					public void run() {
						PlaneFlightListActModel model = (PlaneFlightListActModel) getActModel();
						priceDateView.updateSelector(model.getDate());
					}
				});
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};

	/**
	 * 时间价格选择器的item点击事件。 单击某个时间按钮，更新列表.
	 */
	private OnClickListener qushiPriceItemClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The date is the three fields joined with '-' as they stand; no padding is added
			// here.
			PlaneQushiPrice qp = (PlaneQushiPrice) v.getTag();
			if (qp != null) {
				final String date = qp.year + "-" + qp.month + "-" + qp.day;
				final PlaneFlightListActModel model = (PlaneFlightListActModel) getActModel();
				// The model date changes even when the strip is not attached yet, but the flight
				// query is only sent from the strip's updateSelector callback.
				model.setDate(date);
				if (priceDateView != null) {
					priceDateView.updateSelector(date, new Runnable() {

						@Override
						public void run() {
							model.httpPlaneFlightList();
						}
					});
				}
			}
		}
	};

	/**
	 * Receives the time and Cos selections from the filter panel, and its return value tells the
	 * panel whether they were accepted. checkFilter decides whether the selection leaves any
	 * flights: if so, the model filters and the list jumps to the top; if not, the previous
	 * filters are restored and a dialog is shown whose button only dismisses it. The icon is
	 * refreshed in both cases because isUsedFilter may have changed.
	 */
	private CompleteListener filterCompleteListener = new CompleteListener() {

		@Override
		public boolean onCompleted(ArrayList<String> selectedFilterTimes, ArrayList<String> selectedFilterCos) {
			PlaneFlightListActModel model = (PlaneFlightListActModel) getActModel();

			boolean can = model.checkFilter(selectedFilterTimes, selectedFilterCos);

			if (can) {
				model.filter(selectedFilterTimes, selectedFilterCos);
				resultList.setSelection(0);
			} else {
				model.restoreLastFilters();

				AlertDialog dlg = new AlertDialog.Builder(PlaneFlightListActivity.this).create();
				dlg.setMessage("筛选无结果，请更换其他筛选条件！");
				dlg.setButton("关闭", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				dlg.show();
			}

			updateFilterIcon();

			return can;
		}
	};

	/**
	 * The model is built from the app object held by the base activity.
	 */
	@Override
	protected KxActModel onCreateActModel() {
		return new PlaneFlightListActModel(app);
	}

	/**
	 * Runs whenever the model reports a change. The title is formatted as departure and arrival
	 * joined by '-', so cities "A" and "B" give "A-B". The adapter reads its rows from the same
	 * model, so notifyDataSetChanged is enough to show new sorting or filtering.
	 */
	@Override
	public void onUpdateViewsWithActModel(KxActModel model) {
		super.onUpdateViewsWithActModel(model);

		PlaneFlightListActModel lmodel = (PlaneFlightListActModel) model;

		titleView.setTitle(String.format("%s-%s", lmodel.getDepartCity(), lmodel.getArriveCity()));

		if (planeFlightListItemAdapter != null) {
			planeFlightListItemAdapter.notifyDataSetChanged();
		}

		if (priceDateView != null) {
			priceDateView.updateSelector(lmodel.getDate());
		}

		updateSortButtons();
	}

	/**
	 * Builds each sort button's label as text plus an inline image. The ImageGetter ignores the
	 * "grade" source and picks the bitmap by case: the active button gets ascSelectIcon or
	 * descSelectIcon, and the other gets ascIcon. setBounds gives each drawable the bitmap's own
	 * size, so it lays out at 20dp. A sort type outside these five constants leaves both labels
	 * unchanged.
	 */
	private void updateSortButtons() {
		PlaneFlightListActModel model = (PlaneFlightListActModel) getActModel();

		switch (model.getSortType()) {
		case PlaneFlightListActModel.SortType_None:
			sortPrice.setText(Html.fromHtml("价格<img src='grade' /> ", new ImageGetter() {

				@Override
				public Drawable getDrawable(String source) {
					BitmapDrawable d = new BitmapDrawable(ascIcon);
					d.setBounds(0, 0, ascIcon.getWidth(), ascIcon.getHeight());
					return d;
				}
			}, null));
			sortDate.setText(Html.fromHtml("时间<img src='grade' /> ", new ImageGetter() {

				@Override
				public Drawable getDrawable(String source) {
					BitmapDrawable d = new BitmapDrawable(ascIcon);
					d.setBounds(0, 0, ascIcon.getWidth(), ascIcon.getHeight());
					return d;
				}
			}, null));
			break;
		case PlaneFlightListActModel.SortType_Price_Asc:
			sortPrice.setText(Html.fromHtml("价格<img src='grade' /> ", new ImageGetter() {

				@Override
				public Drawable getDrawable(String source) {
					BitmapDrawable d = new BitmapDrawable(ascSelectIcon);
					d.setBounds(0, 0, ascSelectIcon.getWidth(), ascSelectIcon.getHeight());
					return d;
				}
			}, null));
			sortDate.setText(Html.fromHtml("时间<img src='grade' /> ", new ImageGetter() {

				@Override
				public Drawable getDrawable(String source) {
					BitmapDrawable d = new BitmapDrawable(ascIcon);
					d.setBounds(0, 0, ascIcon.getWidth(), ascIcon.getHeight());
					return d;
				}
			}, null));
			break;
		case PlaneFlightListActModel.SortType_Price_Desc:
			sortPrice.setText(Html.fromHtml("价格<img src='grade' /> ", new ImageGetter() {

				@Override
				public Drawable getDrawable(String source) {
					BitmapDrawable d = new BitmapDrawable(descSelectIcon);
					d.setBounds(0, 0, descSelectIcon.getWidth(), descSelectIcon.getHeight());
					return d;
				}
			}, null));
			sortDate.setText(Html.fromHtml("时间<img src='grade' /> ", new ImageGetter() {

				@Override
				public Drawable getDrawable(String source) {
					BitmapDrawable d = new BitmapDrawable(ascIcon);
					d.setBounds(0, 0, ascIcon.getWidth(), ascIcon.getHeight());
					return d;
				}
			}, null));
			break;
		case PlaneFlightListActModel.SortType_Date_Asc:
			sortPrice.setText(Html.fromHtml("价格<img src='grade' /> ", new ImageGetter() {

				@Override
				public Drawable getDrawable(String source) {
					BitmapDrawable d = new BitmapDrawable(ascIcon);
					d.setBounds(0, 0, ascIcon.getWidth(), ascIcon.getHeight());
					return d;
				}
			}, null));
			sortDate.setText(Html.fromHtml("时间<img src='grade' /> ", new ImageGetter() {

				@Override
				public Drawable getDrawable(String source) {
					BitmapDrawable d = new BitmapDrawable(ascSelectIcon);
					d.setBounds(0, 0, ascSelectIcon.getWidth(), ascSelectIcon.getHeight());
					return d;
				}
			}, null));
			break;
		case PlaneFlightListActModel.SortType_Date_Desc:
			sortPrice.setText(Html.fromHtml("价格<img src='grade' /> ", new ImageGetter() {

				@Override
				public Drawable getDrawable(String source) {
					BitmapDrawable d = new BitmapDrawable(ascIcon);
					d.setBounds(0, 0, ascIcon.getWidth(), ascIcon.getHeight());
					return d;
				}
			}, null));
			sortDate.setText(Html.fromHtml("时间<img src='grade' /> ", new ImageGetter() {

				@Override
				public Drawable getDrawable(String source) {
					BitmapDrawable d = new BitmapDrawable(descSelectIcon);
					d.setBounds(0, 0, descSelectIcon.getWidth(), descSelectIcon.getHeight());
					return d;
				}
			}, null));
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and the model is only read after that call.
		setContentView(R.layout.activity_plane_flight_list);

		/*
		 * 对按钮图片进行再处理, 统一绘制到相同大小的透明底图上.
		 */
		Bitmap ai = BitmapFactory.decodeResource(getResources(), R.drawable.arrowup01);
		Bitmap asi = BitmapFactory.decodeResource(getResources(), R.drawable.arrowup02);
		Bitmap dsi = BitmapFactory.decodeResource(getResources(), R.drawable.arrowdown02);
		Bitmap fi = BitmapFactory.decodeResource(getResources(), R.drawable.filter01);
		Bitmap fsi = BitmapFactory.decodeResource(getResources(), R.drawable.filter02);

		// Every icon is drawn into a w-by-w canvas with its source centred at offset (w - size) /
		// 2. With w = 60px, a 40px arrow starts at 10; a source wider than w gets a negative
		// offset and is cut off evenly on both sides.
		int w = Tools.dp2px(this, 20);
		ascIcon = Bitmap.createBitmap(w, w, Config.ARGB_8888);
		ascSelectIcon = Bitmap.createBitmap(w, w, Config.ARGB_8888);
		descSelectIcon = Bitmap.createBitmap(w, w, Config.ARGB_8888);
		filterIcon = Bitmap.createBitmap(w, w, Config.ARGB_8888);
		filterSelectIcon = Bitmap.createBitmap(w, w, Config.ARGB_8888);

		Canvas ascCanvas = new Canvas(ascIcon);
		Canvas ascSelectCanvas = new Canvas(ascSelectIcon);
		Canvas descSelectCanvas = new Canvas(descSelectIcon);
		Canvas filterCanvas = new Canvas(filterIcon);
		Canvas filterSelectCanvas = new Canvas(filterSelectIcon);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(0x00000000);

		ascCanvas.drawRect(0, 0, w, w, paint);
		ascCanvas.drawBitmap(ai, (w - ai.getWidth()) / 2, (w - ai.getHeight()) / 2, null);

		ascSelectCanvas.drawRect(0, 0, w, w, paint);
		ascSelectCanvas.drawBitmap(asi, (w - asi.getWidth()) / 2, (w - asi.getHeight()) / 2, null);

		descSelectCanvas.drawRect(0, 0, w, w, paint);
		descSelectCanvas.drawBitmap(dsi, (w - dsi.getWidth()) / 2, (w - dsi.getHeight()) / 2, null);

		filterCanvas.drawRect(0, 0, w, w, paint);
		filterCanvas.drawBitmap(fi, (w - fi.getWidth()) / 2, (w - fi.getHeight()) / 2, null);

		filterSelectCanvas.drawRect(0, 0, w, w, paint);
		filterSelectCanvas.drawBitmap(fsi, (w - fsi.getWidth()) / 2, (w - fsi.getHeight()) / 2, null);

		// The left button closes the screen, and the second right button opens the return-flight
		// picker.
		titleView = (KxTitleView) findViewById(R.id.title_view);
		titleView.setLeftButtonBackgroundResource(R.drawable.plane_back);
		titleView.setBackgroundColor(getResources().getColor(R.color.plane_title_bg));
		titleView.setBottomLineColor(getResources().getColor(R.color.plane_title_bg));
		titleView.setTitleTextColor(0xffffffff);
		titleView.setTitle("航班列表");
		titleView.setLeftButtonOnClickListener(titleLeftClickListener);
		titleView.setRightButton2Text("返程机票");
		titleView.setRightButton2TextSize(15);
		titleView.setRightButton2TextColor(0xFFFFFFFF);
		titleView.setRightButton2BackgroundResource(R.drawable.btn_select);
		titleView.setRightButton2OnClickListener(backFlightClickListener);

		resultList = (ListView) findViewById(R.id.ListViewResultList);
		resultList.setOnScrollListener(resultListScrollListener);

		sortPrice = (Button) findViewById(R.id.sort_price);
		sortDate = (Button) findViewById(R.id.sort_date);
		filter = (Button) findViewById(R.id.filter);

		sortPrice.setOnClickListener(this);
		sortDate.setOnClickListener(this);
		filter.setOnClickListener(this);

		// The extras are read into finals so the worker thread below can use them. ATONCE_QUERY is
		// true when absent, so a caller has to pass false to stop the immediate query.
		final boolean atonceQuery = getIntent().getBooleanExtra(ATONCE_QUERY, true);
		final String departCity = getIntent().getStringExtra(DEPART_CITY);
		final String arriveCity = getIntent().getStringExtra(ARRIVE_CITY);
		final String date = getIntent().getStringExtra(DATE);
		// getActModel is first called after this line.
		super.onCreate(savedInstanceState);

		final PlaneFlightListActModel model = (PlaneFlightListActModel) getActModel();

		updateFilterIcon();

		// An empty 42dp header is added as the list's first row, so every flight row's position is
		// shifted by one and setSelection(0) scrolls to this header.
		header = new TextView(this);
		header.setHeight(Tools.dp2px(this, 42));
		resultList.addHeaderView(header);

		final FrameLayout priceDateViewRoot = (FrameLayout) findViewById(R.id.price_date_root);

		// The price/date selector is built on a worker thread, and only set in priceDateView and
		// attached to the layout through handler.post. Until then priceDateView is null, so every
		// other use of it checks for null first.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// With atonceQuery the intent's date is selected, because setParamsWithCity only
				// runs near the end of this method; otherwise the model's current date is used.
				final PlanePriceDateView view = new PlanePriceDateView(PlaneFlightListActivity.this);
				view.setItemClickListener(qushiPriceItemClickListener);
				view.updateQushiPrice(null);
				view.updateSelector(atonceQuery ? date : model.getDate());

				// Posting through the base activity's handler sets the field and adds the view on
				// the handler's thread instead of the worker thread.
				handler.post(new Runnable() {

					@Override
					public void run() {
						priceDateView = view;
						priceDateViewRoot.addView(priceDateView);
					}
				});
			}
		}).start();

		// 初始图片加载器
		imageloader = Imageloader.getBuilder().setActModel(model).setContext(getApplication()).setCacheMaxSize(1000000)
				.setDownloadType(Imageloader.DownloadType_File).build();

		// 初始化列表适配器.
		planeFlightListItemAdapter = new PlaneFlightListItemAdapter(this, model);
		// The adapter carries the row listeners and the shared image loader, and draws its rows
		// from the model.
		planeFlightListItemAdapter.setOtaClickListener(otaClickListener);
		planeFlightListItemAdapter.setFlightLongClickListener(flightLongClickListener);
		planeFlightListItemAdapter.setImageloader(imageloader);
		resultList.setAdapter(planeFlightListItemAdapter);

		// The filter panel starts hidden. Cos items are only filled in when the model has a
		// non-empty list, so an empty list keeps the panel's previous items.
		filterRoot = (PlaneFlightListFilterView) findViewById(R.id.filter_root);
		filterRoot.setVisibility(View.INVISIBLE);
		filterRoot.setCompleteListener(filterCompleteListener);
		filterRoot.updateFilterTimeItems(model.getHasDepartTimes());
		if (model.getCos() != null && model.getCos().size() > 0) {
			filterRoot.updateFilterCoItems(model.getCos());
		}

		// The listener is registered before the query is sent, so its flight and OTA callbacks
		// reach this activity.
		model.setPlaneFlightListActModelListener(this);

		// When false, no query is sent here, and the screen shows whatever the model already
		// holds.
		if (atonceQuery) {
			model.setParamsWithCity(departCity, arriveCity, date);
			model.httpPlaneFlightList();
		}
	}

	/**
	 * Leaving the screen always closes the filter panel.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		filterRoot.hide();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open filter panel and consumes the key; only with the panel closed does
		// it reach the base handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && filterRoot.isShowing()) {
			filterRoot.hide();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * The icon is chosen when Html.fromHtml calls getDrawable, so it shows the filter state at the
	 * time of this call and must be called again after each change.
	 */
	private void updateFilterIcon() {
		final PlaneFlightListActModel model = (PlaneFlightListActModel) getActModel();

		/*
		 * 根据是否使用了筛选条件显示不同的筛选图标.
		 */
		filter.setText(Html.fromHtml("筛选<img src='grade' /> ", new ImageGetter() {

			@Override
			public Drawable getDrawable(String source) {
				Bitmap bitmap;
				if (model.isUsedFilter()) {
					bitmap = filterSelectIcon;
				} else {
					bitmap = filterIcon;
				}
				BitmapDrawable d = new BitmapDrawable(bitmap);
				d.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
				return d;
			}
		}, null));
	}

	/**
	 * 设置航班列表加载动画.
	 */
	@Override
	protected View onCreateLoadDialog() {
		// Closing the loading view cancels both the flight and the OTA request, hides the dialog
		// and leaves the screen.
		PlaneLoadView view = new PlaneLoadView(this, "正在加载中");
		view.setCloseClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final PlaneFlightListActModel model = (PlaneFlightListActModel) getActModel();
				model.cancelHttpPlaneFlightList();
				model.cancelHttpPlaneOtaList();
				hideLoadDialog();
				finish();
			}
		});

		return view;
	}

	@Override
	public void onQueryStart(String query) {
		super.onQueryStart(query);
		// Each query start shows the loading view built by onCreateLoadDialog.
		showLoadDialog();
	}

	@Override
	public void onQueryCompleted(QueryResult result) {
		super.onQueryCompleted(result);

		// After a query the list is posted back to the top (the header row), and the loading view
		// is hidden.
		getHandler().post(new Runnable() {

			@Override
			public void run() {
				resultList.setSelection(0);
			}
		});

		hideLoadDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the loader built in onCreate, which is shared with the adapter.
		imageloader.close();
	}

	/**
	 * 跳转到航班详情页.
	 */
	private void toFlightDetail() {
		PlaneFlightListActModel model = (PlaneFlightListActModel) getActModel();
		Intent intent = new Intent(this, PlaneFlightDetailActivity.class);
		// The detail page receives only the model's selected flight. The OTA branch of
		// otaClickListener has already written the chosen OTA into that flight.
		intent.putExtra(PlaneFlightDetailActivity.Flight, model.getSelectFlight());
		startActivity(intent);
	}

	@Override
	public void onFlightsStart() {
	}

	@Override
	public void onFlightsComplete(String apiCode, ArrayList<PlaneFlight> flights) {
		// New flights can bring new departure times and Cos values, so the panel options and
		// filter icon are rebuilt on the handler's thread.
		getHandler().post(new Runnable() {

			@Override
			public void run() {
				PlaneFlightListActModel model = (PlaneFlightListActModel) getActModel();
				filterRoot.updateFilterTimeItems(model.getHasDepartTimes());
				if (model.getCos() != null && model.getCos().size() > 0) {
					filterRoot.updateFilterCoItems(model.getCos());
				}
				updateFilterIcon();
			}
		});
	}

	@Override
	public void onOtasStart() {
	}

	@Override
	public void onOtasComplete(final String apiCode, ArrayList<PlaneOta> otas) {
		// Only code "10000" expands the selected flight; any other result leaves it collapsed.
		// Posted, as in onFlightsComplete, so the shown flights change on the UI thread.
		getHandler().post(new Runnable() {

			@Override
			public void run() {
				if ("10000".equals(apiCode)) {
					PlaneFlightListActModel model = (PlaneFlightListActModel) getActModel();
					model.expandSelectFlightOtas(true);
				}
			}
		});
	}

	/**
	 * Price: any other state switches to price ascending, and price ascending switches to
	 * descending. So repeated taps go asc, desc, asc. The date button works the same way for date
	 * sorting.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sort_price: {
			PlaneFlightListActModel model = (PlaneFlightListActModel) getActModel();
			switch (model.getSortType()) {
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
		case R.id.sort_date: {
			PlaneFlightListActModel model = (PlaneFlightListActModel) getActModel();
			switch (model.getSortType()) {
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
		case R.id.filter: {
			PlaneFlightListActModel model = (PlaneFlightListActModel) getActModel();
			// The panel is preset with the last applied filters, so choices left without pressing
			// complete are dropped when it is opened again.
			filterRoot.updateSelectedItems(model.getLastFilterTimes(), model.getLastFilterCos());
			filterRoot.show();
			break;
		}
		}
	}
}
