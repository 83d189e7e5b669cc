/*
 * Runs hotel queries on AsyncTask background threads and reports each one to a listener through
 * the Handler carried in its query parameter. Every query kind has its own QueryTask slot. A query
 * method starts a new task only when that slot is empty or its task is not running, and the
 * matching stop method cancels the task and clears the slot. QueryTask chooses the ClientModel
 * call from the runtime type of its parameter. For paged lists it keeps the growing result in a
 * QueryModel field, so that append requests add to it. Listeners receive onQueryStart, then
 * onQueryEnd, onQueryError or onQueryCanceled.
 */
package com.quavitia.hotel.model;

import android.os.AsyncTask;
import android.util.Log;

import com.quavitia.hotel.TheApplication;
import com.quavitia.hotel.bean.client.BaseQueryResult;
import com.quavitia.hotel.bean.client.QueryHotelCommentResult;
import com.quavitia.hotel.bean.client.QueryHotelResult;
import com.quavitia.hotel.bean.client.QueryHotelWithLocationResult;
import com.quavitia.hotel.bean.query.BaseQueryParam;
import com.quavitia.hotel.bean.query.HotelCommentQueryParam;
import com.quavitia.hotel.bean.query.HotelDetailQueryParam;
import com.quavitia.hotel.bean.query.HotelQueryParam;
import com.quavitia.hotel.bean.query.HotelQueryWithLocationParam;
import com.quavitia.hotel.bean.query.QueryBrandsByCityParams;
import com.quavitia.hotel.bean.query.QueryLandMarksByCityParams;
import com.quavitia.hotel.bean.query.QuerySuggestParam;
import com.quavitia.hotel.util.Tools;

public class QueryModel {
	private static final String DEBUG_TAG = "QueryModel";

	/**
	 * Page size sent as mLength on every paged request. It is also the divisor that turns the
	 * count of items already loaded into the next mOffset.
	 */
	public static final int PAGE_COUNT = 15;

	/**
	 * Every request made by QueryTask goes through this ClientModel, taken from the application
	 * once at construction.
	 */
	private ClientModel mClientModel;

	/**
	 * Read only when a landmark query needs to build a brand query parameter.
	 */
	private TheApplication mApplication;

	/**
	 * Hotel list built up across appended pages. It is reset when a non-append hotel query runs
	 * and is written from the task's background thread.
	 */
	private QueryHotelResult mQueryHotelResult;

	private QueryHotelWithLocationResult mQueryHotelWithLocationResult;

	private QueryHotelCommentResult mQueryHotelCommentResult;

	/**
	 * Holds the latest task of each kind, so query methods can check isRunning and stop methods
	 * can cancel it.
	 */
	private QueryTask mQueryHotelTask;

	private QueryTask mQueryHotelWithLocationTask;

	private QueryTask mQueryHotelDetailTask;

	private QueryTask mQuerySuggestByCitykeyTask;

	private QueryTask mQueryHotelCommentTask;

	private QueryTask mQueryLandMarksByCityTask;

	private QueryTask mQueryBrandsByCityTask;

	public QueryModel(TheApplication application) {
		mClientModel = application.getClientModel();
		mApplication = application;
	}

	public void queryHotelWithLocation(HotelQueryWithLocationParam param) {
		// While the task in this slot is running, the call does nothing: the new parameter is
		// dropped, not queued. A finished task is replaced by a new instance, because an AsyncTask
		// can be executed only once.
		if (mQueryHotelWithLocationTask == null
				|| !mQueryHotelWithLocationTask.isRunning()) {
			mQueryHotelWithLocationTask = new QueryTask(param);
			mQueryHotelWithLocationTask.execute();
			if (Tools.DEBUG) {
				Log.i(DEBUG_TAG, "QueryHotelWithLocatin Start !");
			}
		}
	}

	public void queryHotel(HotelQueryParam param) {
		if (mQueryHotelTask == null || !mQueryHotelTask.isRunning()) {
			mQueryHotelTask = new QueryTask(param);
			mQueryHotelTask.execute();
			if (Tools.DEBUG) {
				Log.i(DEBUG_TAG, "QueryHotel Start !");
			}
		}
	}

	/**
	 * 获取酒店详细信息
	 * 
	 * @param param
	 */
	public void queryHotelDetail(HotelDetailQueryParam param) {
		if (mQueryHotelDetailTask == null || !mQueryHotelDetailTask.isRunning()) {
			mQueryHotelDetailTask = new QueryTask(param);
			mQueryHotelDetailTask.execute();
			if (Tools.DEBUG) {
				Log.i(DEBUG_TAG, "QueryHotelDetail Start !");
			}
		}
	}

	/**
	 * 获取推荐酒店信息
	 * 
	 * @param param
	 */
	public void querySuggestDetail(QuerySuggestParam param) {
		if (mQuerySuggestByCitykeyTask == null
				|| !mQuerySuggestByCitykeyTask.isRunning()) {
			mQuerySuggestByCitykeyTask = new QueryTask(param);
			mQuerySuggestByCitykeyTask.execute();
		}
	}

	/**
	 * 获取酒店评论
	 * 
	 * @param param
	 */
	public void queryHotelComment(HotelCommentQueryParam param) {
		if (mQueryHotelCommentTask == null || !mQueryHotelCommentTask.isRunning()) {
			mQueryHotelCommentTask = new QueryTask(param);
			mQueryHotelCommentTask.execute();
			if (Tools.DEBUG) {
				Log.i(DEBUG_TAG, "QueryHotelComment Start !");
			}
		}
	}

	/**
	 * 查询某个城市的地标列表
	 * 
	 * @param params
	 */
	public void queryLandmarkByCity(QueryLandMarksByCityParams params) {
		if (mQueryLandMarksByCityTask == null
				|| !mQueryLandMarksByCityTask.isRunning()) {
			mQueryLandMarksByCityTask = new QueryTask(params);
			mQueryLandMarksByCityTask.execute();
		}
	}

	/**
	 * 停止查询地标列表
	 */
	public void stopQueryLandmarkByCity() {
		if (mQueryLandMarksByCityTask != null) {
			// With cancel(false) the task may still finish doInBackground, but onCancelled then
			// runs instead of onPostExecute, so the listener gets onQueryCanceled rather than a
			// result. Clearing the slot lets the next landmark query start at once.
			mQueryLandMarksByCityTask.cancel(false);
			mQueryLandMarksByCityTask = null;
		}
	}

	/**
	 * 查询品牌列表
	 */
	public void queryBrandsList(QueryBrandsByCityParams params) {
		if (mQueryBrandsByCityTask == null || !mQueryBrandsByCityTask.isRunning()) {
			mQueryBrandsByCityTask = new QueryTask(params);
			mQueryBrandsByCityTask.execute();
		}
	}

	/**
	 * 停止查询品牌列表
	 */
	public void stopQueryBrandsList() {
		if (mQueryBrandsByCityTask != null) {
			mQueryBrandsByCityTask.cancel(false);
			mQueryBrandsByCityTask = null;
		}
	}

	public void stopQueryHotel() {
		if (mQueryHotelTask != null) {
			mQueryHotelTask.cancel(false);
			mQueryHotelTask = null;
		}
	}

	public void stopQuerySuggest() {
		if (mQuerySuggestByCitykeyTask != null) {
			mQuerySuggestByCitykeyTask.cancel(false);
			mQuerySuggestByCitykeyTask = null;
		}
	}

	public void stopQueryWithLocation() {
		if (mQueryHotelWithLocationTask != null) {
			mQueryHotelWithLocationTask.cancel(false);
			mQueryHotelWithLocationTask = null;
		}
	}

	public void stopQueryHotelDetail() {
		if (mQueryHotelDetailTask != null) {
			mQueryHotelDetailTask.cancel(false);
			mQueryHotelDetailTask = null;
		}
	}

	public void stopQueryHotelComment() {
		if (mQueryHotelCommentTask != null) {
			mQueryHotelCommentTask.cancel(false);
			mQueryHotelCommentTask = null;
		}
	}

	private class QueryTask extends
			AsyncTask<String, String, BaseQueryResult> {
		private BaseQueryParam mQueryParam;

		/**
		 * Becomes true in onPreExecute and false in onPostExecute or onCancelled. Before
		 * onPreExecute it is false, so the slot check treats a task that has not started yet as
		 * not running.
		 */
		private boolean mIsRunning;

		private boolean TRANSFER_FLAG = false;

		public QueryTask(BaseQueryParam param) {
			mQueryParam = param;
			mIsRunning = false;
		}

		public boolean isRunning() {
			return mIsRunning;
		}

		@Override
		protected BaseQueryResult doInBackground(String... params) {
			BaseQueryResult result = null;
			if (mQueryParam != null) {
				try {
					//搜索列表
					if (mQueryParam instanceof HotelQueryParam) {
						// Only the plain hotel list sets this flag. onPostExecute reads it to also
						// accept a 10001 API code as success. Each task has its own flag.
						TRANSFER_FLAG = true;
						HotelQueryParam param = ((HotelQueryParam) mQueryParam);

						// A fresh search drops earlier pages, so the offset below starts at 0.
						if (param.mAppend == false) {
							mQueryHotelResult = null;
						}
						// mOffset counts pages, not items. With 30 hotels loaded it is 30 / 15 =
						// 2. Because of integer division, 20 hotels also give 20 / 15 = 1.
						param.mOffset = mQueryHotelResult == null ? 0
								: mQueryHotelResult.getHotels().size() / PAGE_COUNT;
						param.mLength = PAGE_COUNT;

						QueryHotelResult queryResult = mClientModel.queryHotel(param);

						// On append, the first page becomes the stored result when nothing is held
						// yet. Otherwise the new page's items are added to the stored result.
						// Either way the whole stored result is returned, not just the new page.
						if (param.mAppend) {
							if (mQueryHotelResult == null) {
								mQueryHotelResult = queryResult;
							} else {
								mQueryHotelResult.addAllFromResult(queryResult);
							}
						} else {
							mQueryHotelResult = queryResult;
						}

						result = mQueryHotelResult;
					}

					//按位置搜索列表
					else if (mQueryParam instanceof HotelQueryWithLocationParam) {
						TRANSFER_FLAG = false;
						HotelQueryWithLocationParam param = ((HotelQueryWithLocationParam) mQueryParam);

						if (param.mAppend == false) {
							mQueryHotelWithLocationResult = null;
						}
						// Same paging rule as the plain hotel list, counted over getHotelList.
						param.mOffset = mQueryHotelWithLocationResult == null ? 0
								: mQueryHotelWithLocationResult.getHotelList().size()
										/ PAGE_COUNT;
						param.mLength = PAGE_COUNT;
						QueryHotelWithLocationResult queryResult = mClientModel
								.queryHotelWithLocation(param);
						if (param.mAppend) {
							if (mQueryHotelWithLocationResult == null) {
								mQueryHotelWithLocationResult = queryResult;
							} else {
								mQueryHotelWithLocationResult
										.addAllFromWithLocationResult(queryResult);
							}
						} else {
							mQueryHotelWithLocationResult = queryResult;
						}
						result = mQueryHotelWithLocationResult;
					}
					//酒店详情
					else if (mQueryParam instanceof HotelDetailQueryParam) {
						TRANSFER_FLAG = false;
						HotelDetailQueryParam param = ((HotelDetailQueryParam) mQueryParam);
						// Detail results are not kept; each call returns only the latest reply.
						result = mClientModel.queryHotelDetail(param);
					}
					//酒店点评
					else if (mQueryParam instanceof HotelCommentQueryParam) {
						TRANSFER_FLAG = false;
						HotelCommentQueryParam param = (HotelCommentQueryParam) mQueryParam;
						if(!param.mAppend){
							mQueryHotelCommentResult = null;
						}
						// Comment pages are counted from getMineCommentList, so 45 loaded comments
						// request page 45 / 15 = 3.
						param.mOffset = mQueryHotelCommentResult == null ? 0
								: mQueryHotelCommentResult.getMineCommentList().size()
										/ PAGE_COUNT;
						param.mLength = PAGE_COUNT;
						QueryHotelCommentResult queryResult = mClientModel
								.queryHotelComment(param);
						if (param.mAppend) {
							if (mQueryHotelCommentResult == null) {
								mQueryHotelCommentResult = queryResult;
							} else {
								mQueryHotelCommentResult.addAllFromResult(queryResult);
							}
						} else {
							mQueryHotelCommentResult = queryResult;
						}
						result = mQueryHotelCommentResult;
					}
					else if (mQueryParam instanceof QueryBrandsByCityParams) {
						TRANSFER_FLAG = false;
						QueryBrandsByCityParams param = (QueryBrandsByCityParams) mQueryParam;
						result = mClientModel.queryBrandsByCity(param);
					}
					// A city's landmarks come with its filter choices, from the same request
					else if (mQueryParam instanceof QueryLandMarksByCityParams) {
						TRANSFER_FLAG = false;
						// A new brand query for the landmark parameter's city is made here. The
						// listener therefore receives whatever queryBrandsByCity returns.
						QueryBrandsByCityParams param = new QueryBrandsByCityParams(mApplication);
						param.setmCity(((QueryLandMarksByCityParams) mQueryParam).getmCity());
						result = mClientModel.queryBrandsByCity(param);
					}
					else if (mQueryParam instanceof QuerySuggestParam) {
						TRANSFER_FLAG = false;
						QuerySuggestParam param = (QuerySuggestParam) mQueryParam;
						result = mClientModel.getSuggestResult(param);
					}
				} catch (final Exception e) {
					// After this error report, result stays null. onPostExecute then also posts
					// onQueryEnd(null), so the listener sees onQueryError("") followed by
					// onQueryEnd(null).
					e.printStackTrace();
					if (mQueryParam.mQueryListener != null
							&& mQueryParam.mHandler != null) {
						mQueryParam.mHandler.post(new Runnable() {

							@Override
							public void run() {
								mQueryParam.mQueryListener.onQueryError("");
							}
						});
					}
				}
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs before doInBackground. Listener callbacks are posted to the parameter's Handler
			// rather than called directly, so they run later on that Handler's thread.
			mIsRunning = true;
			if (mQueryParam != null && mQueryParam.mQueryListener != null
					&& mQueryParam.mHandler != null) {
				mQueryParam.mHandler.post(new Runnable() {

					@Override
					public void run() {
						mQueryParam.mQueryListener.onQueryStart();
					}
				});
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Runs instead of onPostExecute once the task was cancelled, so a cancelled query
			// never delivers onQueryEnd.
			mIsRunning = false;
			if (mQueryParam != null && mQueryParam.mQueryListener != null
					&& mQueryParam.mHandler != null) {
				mQueryParam.mHandler.post(new Runnable() {

					@Override
					public void run() {
						mQueryParam.mQueryListener.onQueryCanceled();
					}
				});
			}
		}

		@Override
		protected void onPostExecute(final BaseQueryResult result) {
			super.onPostExecute(result);
			mIsRunning = false;
			// Without both a listener and a Handler the result is still stored in the paging
			// fields, but nobody is notified.
			if (mQueryParam != null && mQueryParam.mQueryListener != null
					&& mQueryParam.mHandler != null) {
				if (result != null) {
					// Any other API code goes to onQueryError with the result's own code.
					if (result.requestIs10000()
							|| (TRANSFER_FLAG && result.requestIs10001())) {
						mQueryParam.mHandler.post(new Runnable() {

							@Override
							public void run() {
								mQueryParam.mQueryListener.onQueryEnd(result);
							}
						});
					} else {
						mQueryParam.mHandler.post(new Runnable() {

							@Override
							public void run() {
								mQueryParam.mQueryListener.onQueryError(result.getApiCode());
							}
						});
					}
				} else {
					// A null result, from a failed query or an unmatched parameter type, is passed
					// to onQueryEnd as null, so listeners must accept null.
					mQueryParam.mHandler.post(new Runnable() {

						@Override
						public void run() {
							mQueryParam.mQueryListener.onQueryEnd(result);
						}
					});
				}
			}
		}
	}
}
