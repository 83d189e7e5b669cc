/*
 * Application subclass that, at startup, builds the external-storage cache directories,
 * initialises the two preference helpers, creates the shared client, query, database and
 * image-download models, the map manager, the location client and the WeChat handle, and then
 * hands each out through a getter. createPath runs before any model is built, so the path fields
 * are already set, or still null, by the time the models exist. The activity list starts empty and
 * is exposed as a live list; closeAllActivityExcept finishes every entry whose class name differs
 * from the given class.
 */
package com.quavitia.hotel;

import android.app.Activity;
import com.quavitia.core.KxApplication;
import android.content.res.Configuration;
import android.os.Environment;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.BMapManager;
import com.quavitia.hotel.model.ClientModel;
import com.quavitia.hotel.model.DatabaseModel;
import com.quavitia.hotel.model.QueryModel;
import com.quavitia.hotel.util.LandmarkSp;
import com.quavitia.hotel.util.Sp;
import com.dalritec.libs.image.SclDownloadImageModel;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Application
 */
public class TheApplication extends KxApplication {

	/** 百度地图Key */
	public static final String BAIDU_MAP_KEY = "YOUR_BAIDU_MAP_KEY";
	/** 微博 */
	public static final String SINA_SECRET = "YOUR_SINA_SECRET";
	public final String SINA_WEIBO_KEY = "YOUR_SINA_WEIBO_KEY";
	public final String REDIRECT_URL = "http://www.sina.com";
	/** 微信 */
	public final static String WEIXIN_APPID = "YOUR_WEIXIN_APPID";
	public final String WEIXIN_PACKAGE_NAME = "com.tencent.mm";

	// Kaifang专用缓存目录地址
	private String mCoverPath;
	// Hotel专用缓存目录地址
	private String mRootPath;
	private String mIconsPath;
	private String mCachePath;
	// 位置
	private LocationClient mLocationClient;
	// 客户端Model
	private ClientModel mClientModel;
	// 查询Model
	private QueryModel mQueryModel;
	// 数据库Model
	private DatabaseModel mDatabaseModel;
	// 图片下载器
	private SclDownloadImageModel mSclDownloadImageModel;
	// 百度地图管理
	private BMapManager mapManager;
	// 微信
	private IWXAPI mWXapi;
	// Activity 列表
	private List<Activity> mListActivity;

	@Override
	public void onCreate() {
		super.onCreate();

		// 创建图片缓存目录和缓存目录
		createPath();

		// 初始化SharedPreferences
		Sp.init(this);
		LandmarkSp.init(this);

		// 创建Model模型
		mClientModel = new ClientModel(this);
		mQueryModel = new QueryModel(this);
		mDatabaseModel = new DatabaseModel(this);
		mSclDownloadImageModel = new SclDownloadImageModel(this);
		// The downloader is started here and stopped in onTerminate, so the two calls form a pair.
		mSclDownloadImageModel.start();

		// 创建百度地图管理
		mapManager = new BMapManager(this);
		// The map manager is initialised with the map key and no listener.
		mapManager.init(BAIDU_MAP_KEY, null);

		// 创建位置Client
		mLocationClient = new LocationClient(getApplicationContext());

		// 微信
		mWXapi = WXAPIFactory.createWXAPI(this, WEIXIN_APPID, false);
		// The app is registered under the same app id the handle was created with.
		mWXapi.registerApp(WEIXIN_APPID);

		// Activity List
		mListActivity = new ArrayList<Activity>();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();

		// The map manager is destroyed at most once here, and its field is cleared, so
		// getBMapManager returns null after termination.
		mSclDownloadImageModel.stop();
		if (mapManager != null) {
			mapManager.destroy();
			mapManager = null;
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 创建图片缓存目录和缓存目录
	 */
	public void createPath() {
		// 如果sd卡不可用，返回。
		if (!android.os.Environment.MEDIA_MOUNTED
				.equals(android.os.Environment.getExternalStorageState())) {
			// Without mounted external storage all four path fields stay null, so getRootPath,
			// getCoverPath, getIconsPath and getCachePath return null.
			return;
		}
		// Both paths hang off the external storage root: a root of "/sdcard" gives
		// "/sdcard/quavitia/hotel" and "/sdcard/quavitia/kaifang".
		mRootPath = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/quavitia/hotel";
		mCoverPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/quavitia/kaifang";

		// The kaifang directory sits beside quavitia/hotel, not under it, so it is created on its
		// own.
		File filesPath = new File(mCoverPath);
		if (!filesPath.exists()) {
			// mkdirs also creates missing parent directories. Its result is ignored, so the path
			// fields stay set even if creation fails.
			filesPath.mkdirs();
		}
		// 创建kuxun缓存根目录
		filesPath = new File(mRootPath);
		if (!filesPath.exists()) {
			filesPath.mkdirs();
		}

		// 创建kuxun缓存图标目录
		mIconsPath = mRootPath + "/.icons";
		filesPath = new File(mIconsPath);
		if (!filesPath.exists()) {
			filesPath.mkdirs();
		}

		// 创建kuxun缓存目录
		mCachePath = mRootPath + "/.cache";
		filesPath = new File(mCachePath);
		if (!filesPath.exists()) {
			filesPath.mkdirs();
		}
	}

	/**
	 * 客户端Model
	 */
	public ClientModel getClientModel() {
		return mClientModel;
	}

	/**
	 * 查询模型
	 */
	public QueryModel getQueryModel() {
		return mQueryModel;
	}

	/**
	 * 数据库操作Model
	 */
	public DatabaseModel getDatabaseModel() {
		return mDatabaseModel;
	}

	/**
	 * 获取自定义下载器Model
	 */
	public SclDownloadImageModel getDownloadImageModel() {
		return mSclDownloadImageModel;
	}

	/**
	 * 百度地图管理器
	 */
	public BMapManager getBMapManager() {
		return mapManager;
	}

	/**
	 * 获取缓存根地址 quavitia/hotel
	 */
	public String getRootPath() {
		return mRootPath;
	}

	/**
	 * 酒店美照
	 */
	public String getCoverPath() {
		return mCoverPath;
	}

	/**
	 * 获取缓存地址 quavitia/hotel/.icons
	 */
	public String getIconsPath() {
		return mIconsPath;
	}

	/**
	 * 获取缓存地址 quavitia/hotel/.cache
	 */
	public String getCachePath() {
		return mCachePath;
	}

	/**
	 * 微信
	 */
	public IWXAPI getWXapi() {
		return mWXapi;
	}

	public LocationClient getLocationClient() {
		return mLocationClient;
	}

	/**
	 * @return Activity 列表
	 */
	public List<Activity> getActivityList() {
		// This returns the field itself, not a copy, so callers add to and remove from the same
		// list that closeAllActivityExcept scans.
		return mListActivity;
	}

	/**
	 * 关闭所有Activity,除过 cls 这个activity
	 * 
	 * @param cls
	 */
	public void closeAllActivityExcept(Class<?> cls) {
		// Targets are collected into a separate list first, so the scan of mListActivity finishes
		// before any activity is told to finish.
		List<Activity> activities = new ArrayList<Activity>();
		// A null or empty list does nothing. If the list is non-empty, a null cls throws at the
		// name comparison.
		if (mListActivity != null && mListActivity.size() > 0) {
			for (int i = 0; i < mListActivity.size(); i++) {
				// The match is on the exact class name. Every instance of cls is kept, while a
				// subclass of cls has a different name and is finished.
				if (!cls.getName()
						.equals(mListActivity.get(i).getClass().getName())) {
					activities.add(mListActivity.get(i));
				}
			}
			for (int i = 0; i < activities.size(); i++) {
				activities.get(i).finish();
			}
		}
	}
}
