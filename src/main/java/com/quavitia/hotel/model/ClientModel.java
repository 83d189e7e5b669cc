/*
 * Builds the request URLs for the hotel service, sends them as GET requests that accept gzip, and
 * wraps each non-empty response body in a result bean. Every URL is the site root, then an
 * endpoint path, then the encoded client prefix, then a query string. Both the root and the prefix
 * are static, so every instance shares them, and they should be set through setSiteRootUrl and
 * initByActivity before any URL is built. Until then the prefix is empty and the root is the
 * built-in default. Most queries are signed with an MD5 token over the exact parameter string,
 * while submitLog posts a form-encoded JSON batch instead.
 */
package com.quavitia.hotel.model;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.quavitia.hotel.R;
import com.quavitia.hotel.TheApplication;
import com.quavitia.hotel.bean.CallMessage;
import com.quavitia.hotel.bean.client.QueryBrandsByCityResult;
import com.quavitia.hotel.bean.client.QueryCoverImageResult;
import com.quavitia.hotel.bean.client.QueryHotelCommentResult;
import com.quavitia.hotel.bean.client.QueryHotelDetailResult;
import com.quavitia.hotel.bean.client.QueryHotelResult;
import com.quavitia.hotel.bean.client.QueryHotelWithLocationResult;
import com.quavitia.hotel.bean.client.QueryPushMessageListResult;
import com.quavitia.hotel.bean.client.QuerySuggestResult;
import com.quavitia.hotel.bean.query.HotelCommentQueryParam;
import com.quavitia.hotel.bean.query.HotelDetailQueryParam;
import com.quavitia.hotel.bean.query.HotelQueryParam;
import com.quavitia.hotel.bean.query.HotelQueryWithLocationParam;
import com.quavitia.hotel.bean.query.QueryBrandsByCityParams;
import com.quavitia.hotel.bean.query.QuerySuggestParam;
import com.quavitia.hotel.util.MD5Helper;
import com.quavitia.hotel.util.Sp;
import com.quavitia.hotel.util.Tools;
import com.dalritec.libs.util.SclHttpUtil;
import com.dalritec.libs.util.SclTools;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ClientModel {
	/**
	 * Connection and socket timeouts shared by every DefaultHttpClient that httpGet and
	 * httpGetForGzip create.
	 */
	private HttpParams httpParams = null;
	
	/**
	 * Timeout in milliseconds (15 000), used for both the connect and the read timeout.
	 */
	private final int TIMEOUT = 15 * 1000;

	/**
	 * Sent as the appname query value by the unsigned config, cover and push-message URLs.
	 */
	private static final String APPNAME = "QuavitiaKaifang";
	
	private static final String INIT_URL_SITE_ROOT = "http://api.m.travelsite.example";
	
	/**
	 * Secret prefix placed in front of the auth key and parameter string before MD5 hashing.
	 */
	private static final String QUAVITIA_KEY = "YOUR_SIGNING_KEY";
	
	private static final String DEBUG_TAG = "ClientModel";

	/**
	 * Ends with "/", so each endpoint path below ends with a slash and serverTongjiString can be
	 * joined to it directly.
	 */
	public static final String VERSION = "android/2/";

	private static final String URL_APP_CONFIG = "/appconfig/" + VERSION;

	private static final String URL_QUERY_HOTEL_LIST = "/getHotelWithCLK/" + VERSION;

	private static final String URL_QUERY_HOTEL_DETAIL = "/getHotelInformation/" + VERSION;

	private static final String URL_QUERY_HOTEL_LOCATION = "/getHotelWithLocation/" + VERSION;

	private static final String URL_NEW_QUERY_HOTEL_COMMENT = "/GetnewHotelComment/" + VERSION;

	private static final String URL_NEW_QUERY_LANDMARKS_BYCITY = "/getNewLandmarksByCity/" + VERSION;

	private static final String URL_SUGGEST_KEY_CITY = "/getsuggestion/" + VERSION;
	
	private static final String URL_DEFAULT_TELEPHONE = "/getHotelDefaultTelpone/"+VERSION;
	
	private static final String URL_SUBMIT_POST_LOG = "/pushLog/" + VERSION;

	private static final String URL_VACATION_DATA = "/getdateholidays/" + VERSION;
	
	/**
	 * Complete page URL that already holds a query with one parameter, which is why getH5Url joins
	 * its parameters starting with "&".
	 */
	private static final String URL_H5_MAP_PAGE = "http://m.travelsite.example/hotel-maplist.html?flag=single";
	
	private static final String URL_CHANGE_COVER = "/getCoverimage/" + VERSION;
	
	private static final String URL_PUSH_MESSAGE_CENTER = "/getpushmessagelist/" + VERSION;
	
	
	/**前缀**/
	private static String serverTongjiString = "";

	/**
	 * Mutable and static: setSiteRootUrl may replace it, and the change applies to every
	 * ClientModel.
	 */
	private static String URL_SITE_ROOT = INIT_URL_SITE_ROOT;

	/**
	 * Supplies the device id for signed queries and the app_name_auth string for the log upload.
	 */
	private TheApplication mApplication = null;

	/**
	 * Only prepares the shared timeouts; the URL prefix and site root still need initByActivity
	 * and setSiteRootUrl.
	 */
	public ClientModel(TheApplication application) {
		super();
		mApplication = application;
		// 初始化网络连接
		httpParams = new BasicHttpParams();
		// Set once here, so a change to TIMEOUT reaches every request built with httpParams.
		HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT);
		// 返回数据的超时时间
		HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT);
	}

	/**
	 * Fills the static prefix from a fixed client name, the app's versionName and the OS release,
	 * joined with "|". If the package lookup fails, the earlier value stays, which is the empty
	 * string on first use.
	 */
	public void initByActivity(Activity act) {
		try {
			String auth_pn = "kaifang_android";
			String auth_vn = act.getPackageManager().getPackageInfo(act.getPackageName(), PackageManager.GET_RECEIVERS).versionName;
			String auth_bn = Build.VERSION.RELEASE;
			// The one-argument URLEncoder.encode turns "|" into %7C, so "kaifang_android|1.0|4.4"
			// becomes "kaifang_android%7C1.0%7C4.4/". The trailing slash keeps it as its own path
			// segment before "?".
			serverTongjiString = URLEncoder.encode(auth_pn + "|" + auth_vn + "|" + auth_bn) + "/";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets to the default first, so a second call with no valid meta-data does not keep an
	 * earlier override.
	 */
	public void setSiteRootUrl(Activity act) {
		URL_SITE_ROOT = INIT_URL_SITE_ROOT;
		try {
			ApplicationInfo appInfo = act.getPackageManager().getApplicationInfo(act.getPackageName(), PackageManager.GET_META_DATA);
			if (null != appInfo) {
				Bundle bundle = appInfo.metaData;
				if (null != bundle) {
					String url = bundle.getString("URL_SITE_ROOT");
					if (!SclTools.isEmpty(url) && url.startsWith("http://")) {
						URL_SITE_ROOT = url;
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * With the default root and a prefix "P/" this gives root +
	 * "/appconfig/android/2/P/?appname=QuavitiaKaifang".
	 */
	public String getAppConfigUrl() {
		return URL_SITE_ROOT + URL_APP_CONFIG + serverTongjiString + "?appname=" + APPNAME;
	}

	public String getDefaultTelUrl()  {
		return URL_SITE_ROOT + URL_DEFAULT_TELEPHONE + serverTongjiString + "?appname=" + APPNAME;
	}
	 
			
	public String getVacationURL() {
		return URL_SITE_ROOT + URL_VACATION_DATA + serverTongjiString + "?appname=" + APPNAME;
	}

	/**
	 * Creates a fresh client for each call and shuts its connection manager down in finally, so
	 * the connection is released even when execute or reading throws. The body is returned as
	 * UTF-8 text whatever the HTTP status is.
	 */
	public String httpGet(String url) throws IllegalStateException, IOException {
		HttpGet httpGet = new HttpGet(url);
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
		HttpResponse httpResponse = null;
		try {
			httpResponse = httpClient.execute(httpGet);
			return EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Same lifecycle as httpGet, but it asks for gzip and leaves reading the entity to
	 * SclHttpUtil.httpEntityToString. Every query method in this class goes through here.
	 */
	public String httpGetForGzip(String url) throws IllegalStateException, IOException {
		HttpGet httpGet = new HttpGet(url);
		httpGet.addHeader("Accept-Encoding", "gzip");
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
		HttpResponse httpResponse = null;
		try {
			httpResponse = httpClient.execute(httpGet);
			
			return SclHttpUtil.httpEntityToString(httpResponse.getEntity());
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Returns null when param is null, when no parameter qualifies, or when the response is empty.
	 * Network errors propagate to the caller.
	 */
	public QueryHotelWithLocationResult queryHotelWithLocation(HotelQueryWithLocationParam param) throws ClientProtocolException, IOException {
		QueryHotelWithLocationResult mRet = null;
		if (null != param)  {
			String deviceId = Tools.getDeviceId(mApplication);
			String authKey = Sp.getAuthenKey();
			
			// Each parameter is written with a leading "&", and the first one is removed later
			// with substring(1).
			StringBuffer sb_params = new StringBuffer();
			if (!Tools.isEmpty(param.getAppName())) {
				sb_params.append("&").append("appname").append("=").append(URLEncoder.encode(param.getAppName()));
			}
			// A zero or negative time means "not set", and the parameter is left out.
			if (param.mCheckinTime > 0) {
				sb_params.append("&").append("checkintime").append("=").append(param.mCheckinTime);
			}
			if (param.mCheckoutTime > 0) {
				sb_params.append("&").append("checkouttime").append("=").append(param.mCheckoutTime);
			}
			if (!Tools.isEmpty(deviceId)) {
				sb_params.append("&").append("deviceId").append("=").append(URLEncoder.encode(deviceId));
			}
			if (!Tools.isEmpty(param.mGrade)) {
				sb_params.append("&").append("style").append("=").append(URLEncoder.encode(param.mGrade));
			}
			if (!Tools.isEmpty(param.mHotelType)) {
				sb_params.append("&").append("hoteltype").append("=").append(URLEncoder.encode(param.mHotelType));
			}
			if (!Tools.isEmpty(param.mServings)) {
				sb_params.append("&").append("servings").append("=").append(URLEncoder.encode(param.mServings));
			}
			if (!Tools.isEmpty(param.brandId)) {
				sb_params.append("&").append("brandid").append("=").append(URLEncoder.encode(param.brandId));
			}
			// Coordinates are appended as given, without URL encoding.
			if (!Tools.isEmpty(param.mLa)) {
				sb_params.append("&").append("la").append("=").append(param.mLa);
			}
			if (!Tools.isEmpty(param.mLo)) {
				sb_params.append("&").append("lo").append("=").append(param.mLo);
			}
			if (param.mBta > 0) {
				sb_params.append("&").append("bta").append("=").append(param.mBta);
			}
			if (param.mLength > 0) {
				sb_params.append("&").append("length").append("=").append(param.mLength);
			}
			// Offset uses ">= 0", so offset 0 is still sent and only a negative value drops it.
			if (param.mOffset >= 0) {
				sb_params.append("&").append("offset").append("=").append(param.mOffset);
			}
			if (!Tools.isEmpty(param.mOrder)) {
				sb_params.append("&").append("order").append("=").append(URLEncoder.encode(param.mOrder));
			}
			if (!Tools.isEmpty(param.mPrice)) {
				sb_params.append("&").append("price").append("=").append(URLEncoder.encode(param.mPrice));
			}
			if (!SclTools.isEmpty(param.mZoom)) {
				sb_params.append("&").append("zoom").append("=").append(param.mZoom);
			}
			
			// The token is the MD5 of key + auth key + paramsString, for example over
			// "appname=A&deviceId=D&offset=0". authToken is appended after hashing and is not part
			// of the hashed text, so the query sent must match paramsString exactly.
			if (sb_params.length() > 0) {
				String paramsString = sb_params.substring(1);
				String token = MD5Helper.md5(QUAVITIA_KEY + authKey + paramsString);
				
				if(Tools.DEBUG){
					Log.i(DEBUG_TAG, "QueryHotelWithLoaction paramKey : " + paramsString);
				}
				if(Tools.DEBUG){
					Log.i(DEBUG_TAG, "QueryHotelWithLoaction authToken : " + token);
				}
				
				
				String str_url = URL_SITE_ROOT + URL_QUERY_HOTEL_LOCATION + serverTongjiString
						+ "?" + paramsString + "&authToken=" + token;
				
				if(Tools.DEBUG){
					Log.i(DEBUG_TAG, "QueryHotelWithLoaction url : " + str_url);
				}
				
				String result = httpGetForGzip(str_url);
				
				if(Tools.DEBUG){
					Log.i(DEBUG_TAG, "QueryHotelWithLoaction result : " + result);
				}
				
				// An empty body gives null rather than a result bean with nothing parsed.
				if (!Tools.isEmpty(result)) {
					mRet = new QueryHotelWithLocationResult(result);
				}
			}
		}
		return mRet;
	}

	/**
	 * Same signing and null rules as queryHotelWithLocation. It adds city, keyword, location,
	 * region and landmark filters, and sends mGrade under the key "style".
	 */
	public QueryHotelResult queryHotel(HotelQueryParam param) throws ClientProtocolException, IOException {
		QueryHotelResult mRet = null;
		if (null != param) {
			
			
			String deviceId = Tools.getDeviceId(mApplication);
			String authKey = Sp.getAuthenKey();

			StringBuffer sb_params = new StringBuffer();
			if (!Tools.isEmpty(param.getAppName())) {
				sb_params.append("&").append("appname").append("=").append(URLEncoder.encode(param.getAppName()));
			}
			if (param.mCheckinTime > 0) {
				sb_params.append("&").append("checkintime").append("=").append(param.mCheckinTime);
			}
			if (param.mCheckoutTime > 0) {
				sb_params.append("&").append("checkouttime").append("=").append(param.mCheckoutTime);
			}
			if (!Tools.isEmpty(param.mCity)) {
				sb_params.append("&").append("city").append("=").append(URLEncoder.encode(param.mCity));
			}
			if (!Tools.isEmpty(deviceId)) {
				sb_params.append("&").append("deviceId").append("=").append(URLEncoder.encode(deviceId));
			}
			if (!Tools.isEmpty(param.mGrade)) {
				sb_params.append("&").append("style").append("=").append(URLEncoder.encode(param.mGrade));
			}
			if (!Tools.isEmpty(param.mHotelType)) {
				sb_params.append("&").append("hoteltype").append("=").append(URLEncoder.encode(param.mHotelType));
			}
			if (!Tools.isEmpty(param.mKey)) {
				sb_params.append("&").append("key").append("=").append(URLEncoder.encode(param.mKey));
			}
			if (!Tools.isEmpty(param.mServings)) {
				sb_params.append("&").append("servings").append("=").append(URLEncoder.encode(param.mServings));
			}
			if (!Tools.isEmpty(param.location)) {
				sb_params.append("&").append("location").append("=").append(URLEncoder.encode(param.location));
			}
			if (!Tools.isEmpty(param.region)) {
				sb_params.append("&").append("region").append("=").append(URLEncoder.encode(param.region));
			}
			if (!Tools.isEmpty(param.brandId)) {
				sb_params.append("&").append("brandid").append("=").append(URLEncoder.encode(param.brandId));
			}
			if (!Tools.isEmpty(param.mLandmark)) {
				sb_params.append("&").append("landmark").append("=").append(URLEncoder.encode(param.mLandmark));
			}
			if (!Tools.isEmpty(param.mZoom)) {
				sb_params.append("&").append("zoom").append("=").append(param.mZoom);
			}
			if (!Tools.isEmpty(param.mLa)) {
				sb_params.append("&").append("la").append("=").append(param.mLa);
			}
			if (!Tools.isEmpty(param.mLo)) {
				sb_params.append("&").append("lo").append("=").append(param.mLo);
			}
			// Length is sent only when positive, while offset 0 is kept, so the first page is
			// still requested explicitly.
			if (param.mLength > 0) {
				sb_params.append("&").append("length").append("=").append(param.mLength);
			}
			if (param.mOffset >= 0) {
				sb_params.append("&").append("offset").append("=").append(param.mOffset);
			}
			if (!Tools.isEmpty(param.mOrder)) {
				sb_params.append("&").append("order").append("=").append(URLEncoder.encode(param.mOrder));
			}
			if (!Tools.isEmpty(param.mPrice)) {
				sb_params.append("&").append("price").append("=").append(URLEncoder.encode(param.mPrice));
			}

			// Without any parameter no request is made and null is returned.
			if (sb_params.length() > 0) {
				String paramsString = sb_params.substring(1);
				String token = MD5Helper.md5(QUAVITIA_KEY + authKey + paramsString);
				
				if(Tools.DEBUG){
					Log.i(DEBUG_TAG, "QueryHotel paramKey : " + paramsString);
				}
				if(Tools.DEBUG){
					Log.i(DEBUG_TAG, "QueryHotel authToken : " + token);
				}

				String str_url = URL_SITE_ROOT + URL_QUERY_HOTEL_LIST + serverTongjiString 
						+ "?" + paramsString + "&authToken=" + token;
				
				if(Tools.DEBUG){
					Log.i(DEBUG_TAG, "QueryHotel--getHotelWithCLK url : " + str_url);
				}
				 
				String result = httpGetForGzip(str_url);
				
				if(Tools.DEBUG){
					Log.i(DEBUG_TAG, "QueryHotel--getHotelWithCLK result : " + result);
				}
				
				if (!Tools.isEmpty(result)) {
					mRet = new QueryHotelResult(result);
				}
			}
		}

		return mRet;
	}

	/**
	 * Here check-in and check-out are strings and are encoded, but they go out under the same keys
	 * as the numeric times in the list queries.
	 */
	public QueryHotelDetailResult queryHotelDetail(HotelDetailQueryParam param) throws ClientProtocolException, IOException {
		QueryHotelDetailResult mRet = null;
		if (null != param) {
			String deviceId = Tools.getDeviceId(mApplication);
			String authKey = Sp.getAuthenKey();
			
			StringBuffer sb_params = new StringBuffer();
			if (!Tools.isEmpty(param.getAppName())) {
				sb_params.append("&").append("appname").append("=").append(URLEncoder.encode(param.getAppName()));
			}
			if (!Tools.isEmpty(deviceId)) {
				sb_params.append("&").append("deviceId").append("=").append(URLEncoder.encode(deviceId));
			}
			if (!Tools.isEmpty(param.mHotelid)) {
				sb_params.append("&").append("hotelid").append("=").append(URLEncoder.encode(param.mHotelid));
			}
			if (!Tools.isEmpty(param.checkin)) {
				sb_params.append("&").append("checkintime").append("=").append(URLEncoder.encode(param.checkin));
			}
			if (!Tools.isEmpty(param.checkout)) {
				sb_params.append("&").append("checkouttime").append("=").append(URLEncoder.encode(param.checkout));
			}
			if (!Tools.isEmpty(param.mChannel)) {
				sb_params.append("&").append("channel").append("=").append(URLEncoder.encode(param.mChannel));
			}
			// deviceId is normally present, so this branch usually runs even when hotelid is
			// empty.
			if (sb_params.length() > 0) {
				String paramsString = sb_params.substring(1);
				String token = MD5Helper.md5(QUAVITIA_KEY + authKey + paramsString);
				
				if(Tools.DEBUG){
					Log.i(DEBUG_TAG, "QueryHotelDetail paramKey : " + paramsString);
				}
				if(Tools.DEBUG){
					Log.i(DEBUG_TAG, "QueryHotelDetail authToken : " + token);
				}
				
				
				String str_url = URL_SITE_ROOT + URL_QUERY_HOTEL_DETAIL + serverTongjiString
						+ "?" + paramsString + "&authToken=" + token;
				
				if(Tools.DEBUG){
					Log.i(DEBUG_TAG, "QueryHotelDetail url : " + str_url);
				}
				
				String result = httpGetForGzip(str_url);
				
				if(Tools.DEBUG){
					Log.i(DEBUG_TAG, "QueryHotelDetail result : " + result);
				}
				
				if (!Tools.isEmpty(result)) {
					mRet = new QueryHotelDetailResult(result);
				}
			}
		}
		return mRet;
	}

	/**
	 * Pages comments by offset and length with the same signing pattern. A negative offset leaves
	 * offset out of the URL.
	 */
	public QueryHotelCommentResult queryHotelComment(HotelCommentQueryParam param) throws ClientProtocolException, IOException {
		QueryHotelCommentResult mRet = null;
		if (null != param) {
			String deviceId = Tools.getDeviceId(mApplication);
			String authKey = Sp.getAuthenKey();
			
			StringBuffer sb_params = new StringBuffer();
			if (!Tools.isEmpty(param.getAppName())) {
				sb_params.append("&").append("appname").append("=").append(URLEncoder.encode(param.getAppName()));
			}
			if (!Tools.isEmpty(deviceId)) {
				sb_params.append("&").append("deviceId").append("=").append(URLEncoder.encode(deviceId));
			}
			if (!Tools.isEmpty(param.mHotelid)) {
				sb_params.append("&").append("hotelid").append("=").append(URLEncoder.encode(param.mHotelid));
			}
			if (param.mLength > 0) {
				sb_params.append("&").append("length").append("=").append(param.mLength);
			}
			if (param.mOffset >= 0) {
				sb_params.append("&").append("offset").append("=").append(param.mOffset);
			}
			if (sb_params.length() > 0) {
				String paramsString = sb_params.substring(1);
				String token = MD5Helper.md5(QUAVITIA_KEY + authKey + paramsString);
				
				if(Tools.DEBUG){
					Log.i(DEBUG_TAG, "QueryHotelComment paramKey : " + paramsString);
				}
				if(Tools.DEBUG){
					Log.i(DEBUG_TAG, "QueryHotelComment authToken : " + token);
				}
				
				String str_url = URL_SITE_ROOT + URL_NEW_QUERY_HOTEL_COMMENT + serverTongjiString
						+ "?" + paramsString + "&authToken="
						+ token;
				
				if(Tools.DEBUG){
					Log.i(DEBUG_TAG, "QueryHotelComment url : " + str_url);
				}
				
				String result = httpGetForGzip(str_url);
				
				if(Tools.DEBUG){
					Log.i(DEBUG_TAG, "QueryHotelComment result : " + result);
				}
				
				if (!Tools.isEmpty(result)) {
					mRet = new QueryHotelCommentResult(result);
				}
			}
		}
		return mRet;
	}

	/**
	 * Unsigned: no device id, no auth key and no authToken, just appname, city and key on the
	 * suggestion endpoint.
	 */
	public QuerySuggestResult getSuggestResult(QuerySuggestParam param) throws IllegalStateException, IOException {
		QuerySuggestResult mRet = null;
		if (null != param) {
			StringBuffer sb_params = new StringBuffer();
			if (!Tools.isEmpty(param.getAppName())) {
				sb_params.append("&").append("appname").append("=").append(URLEncoder.encode(param.getAppName()));
			}
			if (!Tools.isEmpty(param.mCity)) {
				sb_params.append("&").append("city").append("=").append(URLEncoder.encode(param.mCity));
			}
			if (!Tools.isEmpty(param.mKey)) {
				sb_params.append("&").append("key").append("=").append(URLEncoder.encode(param.mKey));
			}
			// Returns null without a request when appname, city and key are all empty.
			if (sb_params.length() > 0) {
				String paramsString = sb_params.substring(1);
				
				String str_url = URL_SITE_ROOT + URL_SUGGEST_KEY_CITY
						+ serverTongjiString + "?" + paramsString;
				
				if(Tools.DEBUG){
					Log.i(DEBUG_TAG, "QuerySuggest url : " + str_url);
				}
				
				String result = httpGetForGzip(str_url);
				
				if(Tools.DEBUG){
					Log.i(DEBUG_TAG, "QuerySuggest result : " + result);
				}
				
				if (!Tools.isEmpty(result)) {
					mRet = new QuerySuggestResult(result);
				}
			}
		}
		return mRet;
	}

	/**
	 * Builds a map-page URL locally and makes no request. It returns null when every argument is
	 * empty or not positive.
	 */
	public String getH5Url(String mId, String mName, String mAddress,
			String price, String telephone, double mLa, double mLo, double mLag,
			double mLog) {
		String url = null;
		StringBuffer sb_params = new StringBuffer();
		if (!Tools.isEmpty(mId)) {
			// Hotel id and price are appended without encoding, while name, address and telephone
			// are encoded.
			sb_params.append("&").append("hotelid=").append(mId);
		}
		if (!Tools.isEmpty(mName)) {
			sb_params.append("&").append("hotelname=").append(URLEncoder.encode(mName));
		}
		if (!Tools.isEmpty(mAddress)) {
			sb_params.append("&").append("hoteladdress=").append(URLEncoder.encode(mAddress));
		}
		if(!Tools.isEmpty(price)){
			sb_params.append("&").append("price=").append(price);
		}
		if (!Tools.isEmpty(telephone)) {
			sb_params.append("&").append("tel=").append(URLEncoder.encode(telephone));
		}
		// A coordinate of 0 or below is treated as missing, so negative latitudes or longitudes
		// are never sent.
		if (mLa > 0) {
			sb_params.append("&").append("la=").append(mLa);
		}
		if (mLo > 0) {
			sb_params.append("&").append("lo=").append(mLo);
		}
		if(mLag > 0){
			sb_params.append("&").append("lag=").append(mLag);
		}
		if(mLog > 0){
			sb_params.append("&").append("log=").append(mLog);
		}
		// For mId "12" and mLa 31.2 with the rest empty, the result is URL_H5_MAP_PAGE +
		// "&hotelid=12&la=31.2".
		if(sb_params.length() > 0 ){
			url = URL_H5_MAP_PAGE+sb_params;
		}
		return url;
	}
	
	/**
	 * Unsigned fixed URL; returns null on an empty body and lets IO errors propagate.
	 */
	public QueryCoverImageResult getCoverImage() throws IllegalStateException, IOException {
		QueryCoverImageResult mRet = null;
		String str_url = URL_SITE_ROOT + URL_CHANGE_COVER + serverTongjiString + "?appname=" + APPNAME;
		String result = httpGetForGzip(str_url);
		if(!Tools.isEmpty(result)){
			mRet = new QueryCoverImageResult(result);
		}
		return mRet;
	}
	
	/**
	 * Same shape as getCoverImage, against the push-message endpoint.
	 */
	public QueryPushMessageListResult queryPushMessage() throws IllegalStateException, IOException{
		QueryPushMessageListResult mRet = null;
		String str_url = URL_SITE_ROOT + URL_PUSH_MESSAGE_CENTER + serverTongjiString + "?appname=" + APPNAME;
		String result = httpGetForGzip(str_url);
		if(!Tools.isEmpty(result)){
			mRet = new QueryPushMessageListResult(result);
		}
		return mRet;
	}
	
	
	
	/**
	 * Signed like the hotel queries, with appname, deviceId and city, but sent to the endpoint
	 * path held in URL_NEW_QUERY_LANDMARKS_BYCITY.
	 */
	public QueryBrandsByCityResult queryBrandsByCity(QueryBrandsByCityParams params) throws IllegalStateException, IOException{
		QueryBrandsByCityResult mRet = null;
		if (null != params)  {
			String deviceId = Tools.getDeviceId(mApplication);
			String authKey = Sp.getAuthenKey();
			
			StringBuffer sb_params = new StringBuffer();
			if (!Tools.isEmpty(params.getAppName())) {
				
				sb_params.append("&").append("appname").append("=")
						.append(URLEncoder.encode(params.getAppName()));
			}
			if (!Tools.isEmpty(deviceId)) {
				sb_params.append("&").append("deviceId").append("=")
						.append(URLEncoder.encode(deviceId));
			}
			if(!Tools.isEmpty(params.getmCity())){
				sb_params.append("&").append("city").append("=").append(URLEncoder.encode(params.getmCity()));
			}
			if(sb_params.length() > 0){
				String paramsString = sb_params.substring(1);
				String token = MD5Helper.md5(QUAVITIA_KEY + authKey + paramsString);
				
				
				
				String str_url = URL_SITE_ROOT + URL_NEW_QUERY_LANDMARKS_BYCITY + serverTongjiString + "?" + paramsString + "&authToken=" + token;
				
				if(Tools.DEBUG){
					Log.i(DEBUG_TAG, "QueryBrandsByCityURL url : " + str_url);
				}
				
				String result = httpGetForGzip(str_url);
				
				if(Tools.DEBUG){
					Log.i(DEBUG_TAG, "QueryBrandsByCityResult result : " + result);
				}
				
				if(!Tools.isEmpty(result)){
					mRet = new QueryBrandsByCityResult(result);
				}
			}
		}
		return mRet;
	}
	
	/**
	 * message must not be null, because size() is called before the try. Any failure while sending
	 * is caught and reported as false.
	 */
	public boolean submitLog(List<CallMessage> message){
		boolean ret = false;
		String path = URL_SITE_ROOT + URL_SUBMIT_POST_LOG + serverTongjiString;
		
		List<HashMap<String, String>> paramsAll = new ArrayList<HashMap<String,String>>();
		
		
		for(int i = 0; i < message.size(); i++){
			// Each message becomes a map with exactly the keys "evt" and "touch". A HashMap does
			// not fix key order, so the JSON field order may vary.
			HashMap<String, String> params = new HashMap<String, String>();
			CallMessage values = message.get(i);
			params.put("evt", values.getmEvt());
			params.put("touch", values.getmTouch());
			paramsAll.add(params);
		}
		
		try {
			ret = sendPOSTRequest(path, paramsAll, "UTF-8");
		} catch (Exception e) {
			ret = false;
			e.printStackTrace();
		}
		
		return ret;
	}
	
	
	/**
	 * The body is "content=" plus the URL-encoded JSON array and "&appname=" with the encoded
	 * app_name_auth string. With no items the body is only "content=". Exceptions reach submitLog.
	 */
	private boolean sendPOSTRequest(String path, List<HashMap<String, String>> params, String encoding) throws Exception{
		StringBuilder entity = new  StringBuilder();
		entity.append("content=");
		JSONArray jsonArray = new JSONArray();
		if(params!=null && !params.isEmpty() && params.size()>0){
			for(HashMap<String, String> hashItem:params){
				JSONObject jsonItem = new JSONObject();
				for (String i:hashItem.keySet()) {  
					jsonItem.put(i, hashItem.get(i));
				}
				jsonArray.put(jsonItem);
			}
			// For one message with evt "a" and touch "b", the array text is
			// [{"evt":"a","touch":"b"}] before it is encoded.
			entity.append(URLEncoder.encode(jsonArray.toString(), encoding));
			entity.append("&").append("appname").append("=").append(URLEncoder.encode(mApplication.getString(R.string.app_name_auth)));
		}
		byte[] entitydata = entity.toString().getBytes();//生成实体数据 
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection)url.openConnection();
		// This upload uses its own 5000 ms connect timeout instead of TIMEOUT, and it sets no read
		// timeout.
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);//允许对外输出数据
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		// Content-Length is the byte count of the encoded body, so it must be taken after the body
		// is complete.
		conn.setRequestProperty("Content-Length", String.valueOf(entitydata.length));
		try {
			OutputStream outStream = conn.getOutputStream();
			outStream.write(entitydata);
			outStream.close();
			// Reading the status waits for the server's reply to the written body; only HTTP 200
			// counts as success.
			int responseCode = conn.getResponseCode();
			if(responseCode == HttpURLConnection.HTTP_OK){
				return true;
			}
			return false;
		} finally {
			// Disconnects on every path, including an exception during write or read.
			conn.disconnect();
		}
	}
}
