/*
 * Runs the splash screen: cover images saved on disk are shown in an auto-scrolling gallery. On
 * Wi-Fi, a background thread refreshes those files while the app config is requested from the
 * server. If the config's version object has force equal to 1, the update panel appears and the
 * left button downloads the APK into the cache directory through DownloadTask, then opens the
 * installer. Every other outcome, including no Wi-Fi, goes through redirectTo, which opens
 * QueryHotelActivity after two seconds. Tapping the gallery cancels that timer and the connection
 * and opens the saved cover page instead.
 */
package com.quavitia.hotel;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavitia.hotel.adapter.MyStartAdapter;
import com.quavitia.hotel.bean.CoverImage;
import com.quavitia.hotel.bean.CoverImageUrl;
import com.quavitia.hotel.bean.client.QueryCoverImageResult;
import com.quavitia.hotel.gallery.AutoScrollGallery;
import com.quavitia.hotel.model.ClientModel;
import com.quavitia.hotel.util.Sp;
import com.quavitia.hotel.util.Tools;
import com.dalritec.libs.connection.v2.Request;
import com.dalritec.libs.connection.v2.RequestMethod;
import com.dalritec.libs.connection.v2.SclConnection;
import com.dalritec.libs.util.SclTools;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 欢迎界面
 */
public class WelcomeActivity extends HomeSubmitLogActivity {
	private final static String DEBUG_TAG = "WelcomeActivity";
	private Timer timer;
	private Handler handler;
	private SclConnection conn;
	private TextView tvTitle;
	private TextView tvContent;
	private TextView tvBili;
	private Button bLeft;
	private Button bRight;
	private ProgressBar pbProgressBar;
	private String name;
	private String title;
	private String log;
	private String url;
	/**
	 * Chooses what the left button does: false starts a download, true installs. Only
	 * DownloadTask.onPostExecute sets it.
	 */
	private boolean downloadOK = false;
	private RelativeLayout rlUpdateDownloadRoot;
	/**
	 * At most one download runs, because the left button cancels and drops any earlier task before
	 * creating a new one.
	 */
	private DownloadTask downloadTask;
	private TheApplication mApplication;
	private AutoScrollGallery mAutoScrollGallery;
	private MyStartAdapter myStartAdapter;
	/**
	 * Bitmaps handed to the gallery adapter: one or two decoded cover files, or the built-in hello
	 * image when no cover file exists.
	 */
	private List<Bitmap> listBitmap;
	private QueryCoverImageResult mQueryCoverImageResult;
	private CoverImage coverImage;
	private List<CoverImage> coverList;
	private ClientModel clientModel;
	private Bitmap helloBitmap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created during onCreate and passed to the config request as its handler.
		handler = new Handler();
		mApplication = (TheApplication) getApplication();
		clientModel = mApplication.getClientModel();
		mApplication.createPath();
		Tools.set(this);
		// The site root and initByActivity are set before the cover thread starts and before
		// requestConnect reads getAppConfigUrl, so both calls see these values.
		clientModel.setSiteRootUrl(this);
		// 初始化ClientModel
		clientModel.initByActivity(this);
		listBitmap = new ArrayList<Bitmap>();
		setContentView(R.layout.welcome_activity);
		// The cover download runs off the UI thread because downloadFromUrl does blocking network
		// and file I/O. The gallery built below reads whatever files exist at that moment, and
		// nothing in this class rebuilds it when the thread ends.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (Tools.isWifiConnect(WelcomeActivity.this)) {
						getCoverImage();
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} 
			}
		}) {
		}.start();
		
		
		if (Tools.UMENG) {
			MobclickAgent.onError(this);
		}
		initUI();
		setButtonOnClickListener();
		// A stored value of 3 is kept as it is; any other value is overwritten with 1.
		if (Sp.getIsFirstShow() != 3) {
			Sp.putFirstShow(1);
		}
		setCoverListAdapter();
		// Without Wi-Fi no config request is sent and the timer moves on. With Wi-Fi, the next
		// screen depends on the config reply.
		if (Tools.isWifiConnect(this)) {
			requestConnect();
		} else {
			redirectTo();
		}
		
	}

	private void requestConnect() {
		conn = new SclConnection(2000);
		AppConfigRequest configRequest = new AppConfigRequest(RequestMethod.GET, null, clientModel.getAppConfigUrl(),
				handler);
		// Appending queues the request. Its onRequestSuccessful or onRequestError callback then
		// decides between the update panel and redirectTo.
		conn.appendRequest(configRequest);
	}

	private void initUI() {
		rlUpdateDownloadRoot = (RelativeLayout) findViewById(R.id.RelativeLayoutUpdateDownload);
		// The update panel and its progress views stay hidden until a config reply with force
		// equal to 1 reveals the panel.
		rlUpdateDownloadRoot.setVisibility(View.INVISIBLE);
		tvTitle = (TextView) findViewById(R.id.TextViewTitle);
		tvContent = (TextView) findViewById(R.id.TextViewContent);
		pbProgressBar = (ProgressBar) findViewById(R.id.ProgressBar);
		tvBili = (TextView) findViewById(R.id.TextViewBili);
		pbProgressBar.setVisibility(View.INVISIBLE);
		tvBili.setVisibility(View.INVISIBLE);
		bLeft = (Button) findViewById(R.id.ButtonLeft);
		bRight = (Button) findViewById(R.id.ButtonRight);
		mAutoScrollGallery = (AutoScrollGallery) findViewById(R.id.adv_asg);
		myStartAdapter = new MyStartAdapter(this);
		mAutoScrollGallery.setOnItemClickListener(galleryItemClickListener);
	}

	/**
	 * 组装图片
	 */
	private void setCoverListAdapter(){
		// 是否有封面图
		if (!SclTools.isEmpty(mApplication.getCoverPath())) {
			// Only image1.jpg and image2.jpg are read, which are the names getCoverImage assigns
			// to the first two image URLs. A third URL would be saved as image3.jpg and never
			// shown here.
			File file1 = new File(mApplication.getCoverPath() + "/image1.jpg");
			File file2 = new File(mApplication.getCoverPath() + "/image2.jpg");
			// 如果封面文件不存在显示默认图片
			if (!file1.exists() && !file2.exists()) {
				Drawable d = getResources().getDrawable(R.drawable.hello);
				helloBitmap = Tools.drawableToBitmap(d);
				listBitmap.add(helloBitmap);
			} else {
				// When only one of the two files exists, the gallery holds just that one bitmap.
				if (file1 != null && file1.exists()) {
					listBitmap.add(BitmapFactory.decodeFile(mApplication.getCoverPath() + "/image1.jpg"));
				}
				if (file2 != null && file2.exists()) {
					listBitmap.add(BitmapFactory.decodeFile(mApplication.getCoverPath() + "/image2.jpg"));
				}
			}
		} else {
			Drawable d = getResources().getDrawable(R.drawable.hello);
			helloBitmap = Tools.drawableToBitmap(d);
			listBitmap.add(helloBitmap);
		}
		myStartAdapter.setListBit(listBitmap);
		mAutoScrollGallery.setAdapter(myStartAdapter);
	}
	
	private void setButtonOnClickListener() {
		bLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After a successful download this installs; otherwise it restarts the download,
				// which also serves as the retry after a failure.
				if (downloadOK) {
					setupApk();
				} else {
					if (downloadTask != null) {
						downloadTask.cancel(true);
						downloadTask = null;
					}
					downloadTask = new DownloadTask();
					// The name hotel_<name>.apk must match the path built in deleteApkFile and
					// setupApk, so all three refer to the same file in the cache directory.
					downloadTask.execute(new String[] { url, "hotel_" + name + ".apk" });
				}
			}
		});
		bRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes any partial or finished APK and stops the download, then closes the
				// activity without opening another screen.
				deleteApkFile();
				if (downloadTask != null) {
					downloadTask.cancel(true);
					downloadTask = null;
				}
				finish();
			}
		});
	}

	private void redirectTo() {
		if (Tools.DEBUG) {
			Log.i(DEBUG_TAG, "WelcomeActivity onCreate");
		}
		// The task fires on the Timer's own thread after 2000 ms. galleryItemClickListener cancels
		// this timer so that the click's destination is the one opened.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				startActivity(new Intent(WelcomeActivity.this, QueryHotelActivity.class));
				finish();
			}
		}, 2000);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The Back key is consumed, so it cannot close the splash screen; every other key goes to
		// the superclass.
		return (KeyEvent.KEYCODE_BACK == keyCode) ? true : super.onKeyDown(keyCode, event);
	}

	private void deleteApkFile() {
		String filepath = mApplication.getCachePath() + File.separator + "hotel_" + name + ".apk";
		File apkFile = new File(filepath);
		// The file is deleted only if its canonical path lies inside the cache directory.
		if (apkFile != null && apkFile.exists() && isInCacheDir(apkFile)) {
			apkFile.delete();
		}
	}

	private boolean isInCacheDir(File file) {
		try {
			String base = new File(mApplication.getCachePath()).getCanonicalPath();
			// Canonical paths resolve "..", and the appended separator stops a sibling from
			// matching. For example, with base /data/cache, the file /data/cache2/x.apk does not
			// start with "/data/cache/", so the result is false. An IOException also gives false,
			// which skips both the delete and the download.
			return file.getCanonicalPath().startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	private void setupApk() {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		String filepath = mApplication.getCachePath() + File.separator + "hotel_" + name + ".apk";
		intent.setDataAndType(Uri.parse("file://" + filepath), "application/vnd.android.package-archive");
		startActivity(intent);
		finish();
	}

	/**
	 * 获取封面图
	 * 
	 * @throws IOException
	 */
	private void getCoverImage() throws IOException {
		// Any reply that cannot be used clears the cover directory, so the next launch falls back
		// to the hello image. Such replies are null, an apicode other than "10000", an empty cover
		// list, or a first cover without a title.
		mQueryCoverImageResult = clientModel.getCoverImage();
		if (mQueryCoverImageResult != null && mQueryCoverImageResult.getApiCode().equals("10000")) {
			coverList = mQueryCoverImageResult.getCoverList();
			if (coverList != null && coverList.size() > 0) {
				coverImage = coverList.get(0);
				// The branch is taken whenever the first cover is non-null with a non-empty title,
				// whether or not that title differs from the one already saved.
				if (coverImage != null && (!SclTools.isEmpty(coverImage.getmTitle()))
						&& !coverImage.getmTitle().equals(Sp.getCoverTitle())
						|| coverImage != null && (!SclTools.isEmpty(coverImage.getmTitle()))) {
					// The title and page URL are saved before any image downloads, so a gallery
					// click can use them even if every download fails.
					Sp.putCoverTitle(coverImage.getmTitle());
					Sp.putCoverURL(coverImage.getmMesUrl());
					if (coverImage.getmImageUrl() != null && coverImage.getmImageUrl().size() > 0) {
						for (int i = 0; i < coverImage.getmImageUrl().size(); i++) {
							((CoverImageUrl) coverImage.getmImageUrl().get(i)).setImageName("image" + (i + 1));
							// An empty URL is skipped, which leaves any older file with that name
							// on disk.
							if (!SclTools.isEmpty(((CoverImageUrl) coverImage.getmImageUrl().get(i)).getmImageUrl())) {
								downloadFromUrl(((CoverImageUrl) coverImage.getmImageUrl().get(i)).getmImageUrl(),
										((CoverImageUrl) coverImage.getmImageUrl().get(i)).getImageName() + ".jpg");
							}
						}
					}
				} else {
					deletePicCache(mApplication.getCoverPath());
				}
			} else {
				deletePicCache(mApplication.getCoverPath());
			}
		} else {
			deletePicCache(mApplication.getCoverPath());
		}
	}

	/**
	 * 下载图片
	 * 
	 * @param imageURL
	 *            图片地址
	 * @param fileName
	 *            保存到本地的文件名
	 */
	public void downloadFromUrl(String imageURL, String fileName) {
		try {
			URL myImageURL = new URL(imageURL);
			HttpURLConnection con = (HttpURLConnection) myImageURL.openConnection();
			con.setDoInput(true);
			con.connect();
			InputStream is = con.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			// 返回的不是图片（如错误页）时不保存
			if (bitmap == null) {
				// A response that does not decode as an image leaves any existing file untouched.
				return;
			}
			File file = new File(mApplication.getCoverPath(), fileName);

			OutputStream fOut = new FileOutputStream(file);
			if (fOut != null) {
				// Every source format is recompressed as JPEG at quality 85, so the file's content
				// matches its .jpg name.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
				fOut.flush();
				fOut.close();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	// 删除图片
	private void deletePicCache(String path) {
		if (!SclTools.isEmpty(path)) {
			File file = new File(path);
			if (file.isDirectory()) {
				File[] files = file.listFiles();
				// Only direct children are deleted; File.delete does not remove a subdirectory
				// that still has files in it.
				for (int i = 0; i < files.length; i++) {
					files[i].delete();
				}
			}
		}
	}

	/**
	 * Drives navigation after the config request: only a forced version keeps the user on this
	 * screen, and every other path calls redirectTo.
	 */
	private class AppConfigRequest extends Request {
		public AppConfigRequest(RequestMethod method, String key, String url, Handler handler) {
			super(method, key, url, handler);
		}

		@Override
		public void onRequestStarted(SclConnection.RequestTask rt) {
			if (Tools.DEBUG) {
				Log.i(DEBUG_TAG, "AppConfig Start ****************************");
			}
		}

		@Override
		public void onRequestSuccessful(SclConnection.RequestTask rt, String result) {
			if (Tools.DEBUG) {
				Log.i(DEBUG_TAG, "AppConfig Result : " + result + " ****************************");
			}
			try {
				if (SclTools.isJsonString(result)) {
					JSONObject obj = (JSONObject) (new JSONTokener(result).nextValue());
					if (obj != null) {
						String code = obj.optString("apicode");
						if (code != null && code.equals("10000")) {
							JSONObject dataObj = obj.optJSONObject("data");
							if (dataObj != null) {
								JSONObject verObj = dataObj.optJSONObject("version");
								if (verObj != null) {
									// optInt returns 0 when the field is missing, so an absent
									// force counts as not forced and leads to redirectTo.
									int force = verObj.optInt("force");
									if (force == 1) {
										name = verObj.optString("new_version_name");
										title = verObj.optString("new_version_title");
										log = verObj.optString("new_version_log");
										url = verObj.optString("download_url");
										// No timer is scheduled on this path, so the screen stays
										// until the user taps one of the two buttons.
										rlUpdateDownloadRoot.setVisibility(View.VISIBLE);
										tvTitle.setText(title);
										// The version log is rendered as HTML, so markup sent by
										// the server shows up as formatting.
										tvContent.setText(Html.fromHtml(log.toString()));
									} else {
										redirectTo();
									}
								} else {
									redirectTo();
								}
							} else {
								redirectTo();
							}
						} else {
							redirectTo();
						}
					} else {
						redirectTo();
					}
				} else {
					redirectTo();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A malformed reply moves on to the next screen like any other failure.
				redirectTo();
			}
		}

		@Override
		public void onRequestError(SclConnection.RequestTask rt, String error) {
			if (Tools.DEBUG) {
				Log.i(DEBUG_TAG, "AppConfig Error : " + error + " ****************************");
			}
			// A network error moves on to the next screen just as a normal non-forced reply does.
			redirectTo();
		}
	};

	private class DownloadTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			tvContent.setVisibility(View.INVISIBLE);
			pbProgressBar.setVisibility(View.VISIBLE);
			tvBili.setVisibility(View.VISIBLE);
			pbProgressBar.setProgress(0);
			tvBili.setText("0%");
			// The left button is disabled to block a second tap during the download; onPostExecute
			// enables it again.
			bLeft.setEnabled(false);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			if (Tools.DEBUG) {
				Log.i(DEBUG_TAG, "Content Valur = " + values[0]);
			}
			pbProgressBar.setProgress(values[0]);
			tvBili.setText(values[0] + "%");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			tvContent.setVisibility(View.VISIBLE);
			pbProgressBar.setVisibility(View.INVISIBLE);
			tvBili.setVisibility(View.INVISIBLE);
			// "OK" comes only from the success path of doInBackground, and null stands for every
			// failure.
			if ("OK".equals(result)) {
				downloadOK = true;
				tvContent.setText("下载完成，点击安装");
				bLeft.setText("安装");
				bLeft.setEnabled(true);
			} else {
				downloadOK = false;
				tvContent.setText("升级失败，请重试");
				bLeft.setEnabled(true);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			tvContent.setVisibility(View.VISIBLE);
			pbProgressBar.setVisibility(View.INVISIBLE);
			tvBili.setVisibility(View.INVISIBLE);
			// A cancelled download removes the partial file it wrote.
			deleteApkFile();
		}

		// 抓取URL内容并存储文件
		@Override
		protected String doInBackground(String... params) {
			String url = params[0];
			String path = mApplication.getCachePath();
			String name = params[1];
			// No request is made if the URL, cache path or file name is empty; the null result
			// shows the failure message.
			if (!SclTools.isEmpty(url) && !SclTools.isEmpty(path) && !SclTools.isEmpty(name)) {
				HttpGet httpGet = new HttpGet(url);
				try {
					HttpParams httpParams = new BasicHttpParams();
					HttpConnectionParams.setConnectionTimeout(httpParams, 15 * 1000);
					HttpConnectionParams.setSoTimeout(httpParams, 15 * 1000);
					HttpClient httpClient = new DefaultHttpClient(httpParams);
					HttpResponse httpResponse = httpClient.execute(httpGet);

					// 判断是否请求成功
					int statusCode = httpResponse.getStatusLine().getStatusCode();
					if (statusCode != HttpStatus.SC_OK) {
						return null;
					} else {
						HttpEntity entity = httpResponse.getEntity();
						if (entity != null) {
							// getContentLength returns -1 when the server sends no length.
							long cl = entity.getContentLength();
							if (Tools.DEBUG) {
								Log.i(DEBUG_TAG, "Content Length = " + cl);
							}
							InputStream is = null;
							File file = new File(path + "/" + name);
							// The file name contains the version name supplied by the server. The
							// target must resolve inside the cache directory, or the download is
							// refused.
							if (!isInCacheDir(file)) {
								return null;
							}
							if (file != null) {
								if (file.exists()) {
									file.delete();
								}
								// If createNewFile returns false, execution falls through to the
								// final return null and the download counts as failed.
								boolean bFlag = file.createNewFile();
								if (bFlag) {
									FileOutputStream fos = new FileOutputStream(file);
									byte[] buff = new byte[10240];
									long sum = 0;
									int length = 0;
									try {
										is = entity.getContent();
										while ((length = is.read(buff, 0, buff.length)) > 0) {
											fos.write(buff, 0, length);
											sum += length;
											// 长度未知（-1，如分块传输）时不显示进度
											if (cl > 0) {
												// Float division keeps the progress from reading 0
												// until the end. For example, cl = 200000 and sum =
												// 50000 give 0.25 × 100 = 25, shown as "25%".
												publishProgress((int) ((sum / (float) cl) * 100));
											}
										}
										fos.flush();
									} catch (Exception e) {
										e.printStackTrace();
										return null;
									} finally {
										if (is != null) {
											is.close();
										}
										if (fos != null) {
											fos.close();
										}
										// consumeContent releases the connection's entity after
										// both streams are closed.
										entity.consumeContent();
									}
									return "OK";
								}
							}
						}
					}
				} catch (Exception e) {
					// Aborting the request frees the connection after any exception in the request
					// or the file handling.
					httpGet.abort();
					e.printStackTrace();
				}
			}
			return null;
		}
	}

	private AdapterView.OnItemClickListener galleryItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Taps do nothing unless both a cover title and a cover URL are saved; in that case
			// the timer and config flow carry on.
			if (!SclTools.isEmpty(Sp.getCoverTitle()) && !SclTools.isEmpty(Sp.getCoverURL())) {
				if (conn != null) {
					// Clearing the connection and cancelling the timer stop a pending config
					// callback or redirect, which would otherwise open QueryHotelActivity over the
					// cover page.
					conn.clear();
					conn = null;
				}

				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				if (!SclTools.isEmpty(Sp.getCoverURL()) && !SclTools.isEmpty(Sp.getCoverTitle())) {
					Intent intent = new Intent(WelcomeActivity.this, WebViewActivity.class);
					intent.putExtra(WebViewActivity.TITLE, Sp.getCoverTitle());
					intent.putExtra(WebViewActivity.LOAD_URL, Sp.getCoverURL());
					intent.putExtra(WebViewActivity.FLAG_FROM, true);
					startActivity(intent);
				} else {
					startActivity(new Intent(WelcomeActivity.this, QueryHotelActivity.class));
				}
				WelcomeActivity.this.finish();
			}
		}

	};

}
