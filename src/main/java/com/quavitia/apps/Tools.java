/*
 * Holds stateless helper methods for string checks, number parsing, hashing, device and network
 * probes, flight-status labels and dialogs, plus one piece of shared state. Static fields keep the
 * last values read from an incoming Intent until the next call replaces them. startPushService
 * runs in order: it stops older push services that are running, starts the app's push service,
 * then binds to it. On connect it registers the app once per stored flag and unbinds straight
 * away.
 */
package com.quavitia.apps;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.quavitia.core.KxActivity;
import com.quavitia.core.push.IKxPushService;

import java.io.File;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only static members; the private constructor below keeps the class from being instantiated.
 */
public final class Tools
{
	private Tools()
	{
	}
	
	/**
	 * One shared generator, reused by every makeRecd call.
	 */
	private static Random random = new Random();

	/**
	 * Reports whether another app's private data directory exists at a fixed path. The result
	 * depends on whether the filesystem exposes that path to this process.
	 */
	@SuppressLint("SdCardPath")
	public static boolean isAlipayQianBao()
	{
		File alipayFile = new File("/data/data/com.eg.android.AlipayGphone");

		return alipayFile.exists();
	}

	/**
	 * Shared static state filled by getAlipayUserInfosFromIntent; each field keeps its value until
	 * the next call overwrites it.
	 */
	public static String	AlipayUserInfos_alipayUserId		= "";
	public static String	AlipayUserInfos_authCode			= "";
	public static String	AlipayUserInfos_appId				= "";
	public static String	AlipayUserInfos_version				= "";
	public static String	AlipayUserInfos_alipayClientVersion	= "";
	public static String	AlipayUserInfos_accessToken			= "";

	/**
	 * Copies five extras from the intent into the static fields; a missing extra becomes null. The
	 * access token is always reset to empty first, even for a null intent. On a null intent the
	 * other fields keep their earlier values, so the result reflects the previous app id.
	 */
	public static boolean getAlipayUserInfosFromIntent(Intent intent)
	{
		AlipayUserInfos_accessToken = "" ;
		if (null != intent)
		{
			AlipayUserInfos_alipayUserId = intent.getStringExtra("alipay_user_id");
			AlipayUserInfos_authCode = intent.getStringExtra("auth_code");
			AlipayUserInfos_appId = intent.getStringExtra("app_id");
			AlipayUserInfos_version = intent.getStringExtra("version");
			AlipayUserInfos_alipayClientVersion = intent.getStringExtra("alipay_client_version");
		}
		// isEmpty also treats a null or literal "null" app id as absent.
		return !isEmpty(AlipayUserInfos_appId);
	}

	/**
	 * Packs a time string into an hour*100+minute integer, e.g. "08:30" gives 8*100+30 = 830. Any
	 * input that is not exactly five characters with one colon yields 0. A part that fails to
	 * parse also counts as 0.
	 */
	public static int getIntegerDate(String timeString)
	{
		int result = 0;
		if (!isEmpty(timeString))
		{
			if (timeString.length() == 5) // 00:00
			{
				String[] timeArr = timeString.split(":");
				if (timeArr.length == 2)
				{
					result = stringToInteger(timeArr[0]) * 100 + stringToInteger(timeArr[1]);
				}
			}
		}
		return result;
	}

	/**
	 * Matches the build brand or build ID against fixed names, after trimming and lower-casing.
	 * Either one matching is enough.
	 */
	public static boolean isXiaomiOS()
	{
		String osBrand = Build.BRAND;
		String id = Build.ID;
		return (!isEmpty(osBrand) && osBrand.trim().toLowerCase().equals("xiaomi")) 
				|| (!isEmpty(id) && id.trim().toLowerCase().equals("miui"));
	}

	/**
	 * Counts the text as JSON if it parses as either an object or an array. Both parses are always
	 * attempted, and an empty or "null" string returns false without parsing.
	 */
	public static boolean isJsonString(String str)
	{
		boolean result = false;
		if (!isEmpty(str))
		{
			boolean isObject = false;
			boolean isArray = false;
			try
			{
				new JSONObject(str);
				isObject = true;
			}
			catch (JSONException ex)
			{
			}
			try
			{
				new JSONArray(str);
				isArray = true;
			}
			catch (JSONException ex)
			{
			}
			result = isObject || isArray;
		}
		return result;
	}

	/**
	 * Tries an integer parse first, then a float parse truncated toward zero. So "12" gives 12,
	 * "12.7" gives 12, "-3.9" gives -3, and "abc" or an empty string gives 0. Out-of-int-range
	 * floats saturate through the (int) cast.
	 */
	public static int stringToInteger(String str)
	{
		int result = 0;
		if (!isEmpty(str))
		{
			try
			{
				result = Integer.parseInt(str);
			}
			catch (NumberFormatException ex)
			{
				try
				{
					result = (int) Float.parseFloat(str);
				}
				catch (NumberFormatException ex1)
				{
				}
			}
		}
		return result;
	}

	/**
	 * The literal text "null" in any letter case counts as empty, like null and "".
	 */
	public static boolean isEmpty(String str)
	{
		return null == str || str.length() <= 0 || "null".equals(str.toLowerCase());
	}

	/**
	 * Returns the uppercase hex MD5 of the string's bytes in the platform default charset: 16
	 * digest bytes become 32 characters. Any exception, including a null argument, yields an empty
	 * string.
	 */
	public static final String MD5(String original)
	{
		char[] chars = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

		String result = "";
		try
		{
			byte[] strTemp = original.getBytes();
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(strTemp);
			byte[] md = mdTemp.digest();
			int j = md.length;
			char charArray[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++)
			{
				byte byte0 = md[i];
				// The byte is sign-extended to int before the shift, and the 0xf mask then keeps
				// only the high nibble. For example, byte 0xA5 maps to 'a' here and '5' below,
				// which becomes "A5" after the uppercase step.
				charArray[k++] = chars[byte0 >>> 4 & 0xf];
				charArray[k++] = chars[byte0 & 0xf];
			}
			result = new String(charArray).toUpperCase(); // 换后的结果转换为字符串
		}
		catch (Exception e)
		{
		}

		return result;
	}

	/**
	 * Returns 100 when Wi-Fi is connected, else 10 when mobile data is connected, else 1. Wi-Fi is
	 * checked first, so it wins when both are up.
	 */
	public static int getNetStateType(Context context)
	{
		int netType = 1;
		// A device without Wi-Fi or without a cellular radio has no info for that type.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (wifi != null && NetworkInfo.State.CONNECTED == wifi.getState())
			netType = 100;
		else if (mobile != null && NetworkInfo.State.CONNECTED == mobile.getState())
			netType = 10;
		return netType;
	}

	/**
	 * Multiplies by the display density and adds 0.5 before truncating, rounding positive values
	 * to nearest. For example, 10dp at density 2.75 gives 27.5+0.5 = 28px.
	 */
	public static int dp2px(Context context, float dp)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * Shows a two-button dialog. The call button opens the dialer prefilled with the number
	 * through ACTION_VIEW on a tel: URI, which does not place the call itself. The optional run
	 * callback then runs after the dialer is launched.
	 */
	public static void showPlaneCustomerCallDlg(final Context context, final Runnable run)
	{
		AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.setTitle("示例客服");
		dlg.setMessage("拨打示例机票服务热线：010-55500000");
		dlg.setButton("拨打电话", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + "010-55500000"));
				context.startActivity(intent);
				if (null != run)
					run.run();
			}
		});
		dlg.setButton2("取消", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});
		dlg.show();
	}

	/**
	 * Maps a status text to an opaque ARGB color (alpha 0xff). The first keyword found wins, in
	 * the same order checkHangbanStatus uses. Unmatched text falls back to opaque black.
	 */
	public static int getHangbanStatusColor(String status)
	{
		return	status.contains("到达")? 0xff85c650:
				status.contains("延误")? 0xffffa10c:
				status.contains("取消")? 0xffef3e45:
				status.contains("起飞")? 0xff3cd4e3:
				(status.contains("计划") || status.contains("初始"))? 0xff3bb8e7:
				0xff000000 ;
	}
	
	/**
	 * Reduces a status text to one canonical keyword, testing in a fixed order. A text containing
	 * both "延误" and "起飞" maps to "延误", and text with no keyword is returned unchanged. Keep the
	 * order in step with getHangbanStatusColor so labels and colors agree.
	 */
	public static String checkHangbanStatus(String status)
	{
		if (status.contains("到达"))
			status = "到达" ;
		else if (status.contains("延误"))
			status = "延误" ;
		else if (status.contains("取消"))
			status = "取消" ;
		else if (status.contains("起飞"))
			status = "起飞" ;
		else if (status.contains("计划") || status.contains("初始"))
			status = "计划" ;
		return status;
	}
	
	/**
	 * Expects "year-month-day" with three numeric parts and appends a space and the weekday name.
	 * Malformed input or a non-numeric part returns an empty string.
	 */
	public static String checkStatusDateLong(String status)
	{
		if (!isEmpty(status))
		{
			String[] arr = status.split("-");
			if (arr.length == 3)
			{
				try
				{
					int y = Integer.parseInt(arr[0]) ;
					// Calendar months are zero-based, so the one-based month from the text is
					// shifted down by one. The default calendar is lenient, so out-of-range parts
					// roll over instead of failing.
					int m = Integer.parseInt(arr[1]) - 1 ;
					int d = Integer.parseInt(arr[2]) ; 
					
					Calendar calendar = Calendar.getInstance() ;
					calendar.set(y, m, d, 0, 0, 0);
					int week = calendar.get(Calendar.DAY_OF_WEEK);
					switch(week)  
					{
					case Calendar.SUNDAY:
						 status += " 星期日" ;
						 break;
					case Calendar.MONDAY:
						status += " 星期一" ;
						break;
					case Calendar.TUESDAY:
						status += " 星期二" ;
						break;
					case Calendar.WEDNESDAY:
						status += " 星期三" ;
						break;
					case Calendar.THURSDAY:
						status += " 星期四" ;
						break;
					case Calendar.FRIDAY:
						status += " 星期五" ;
						break;
					case Calendar.SATURDAY:
						status += " 星期六" ;
						break;
					default:
						return "" ;
					}
					return status ;
				}
				catch (NumberFormatException ex)
				{
					ex.printStackTrace();
				}
			}
		}
		return "" ;
	}

	/**
	 * Takes a Calendar.DAY_OF_WEEK constant (SUNDAY=1 through SATURDAY=7) and returns its short
	 * name. Any other value returns an empty string.
	 */
	public static String getWeekString(int week) {
		String weekString = "";
		switch (week) {
			case Calendar.MONDAY:
				weekString += "周一";
				break;
			case Calendar.TUESDAY:
				weekString += "周二";
				break;
			case Calendar.WEDNESDAY:
				weekString += "周三";
				break;
			case Calendar.THURSDAY:
				weekString += "周四";
				break;
			case Calendar.FRIDAY:
				weekString += "周五";
				break;
			case Calendar.SATURDAY:
				weekString += "周六";
				break;
			case Calendar.SUNDAY:
				weekString += "周日";
				break;
		}
		return weekString;
	}
		
	/**
	 * Builds six random decimal digits and parses them, so leading zeros are lost. The result lies
	 * in 0 to 999999; for example "004512" returns 4512.
	 */
	public static int makeRecd()
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < 6; i++)
		{
			sb.append(random.nextInt(10));
		}
		return Integer.parseInt(sb.toString());
	}
	
	/**
	 * Returns true only for non-empty text where every char is a digit. Character.isDigit also
	 * accepts non-ASCII Unicode digits, and an empty or "null" string returns false.
	 */
	public static boolean isAllDigit(final String input)
	{
		boolean result = false ;
		if (!isEmpty(input))
		{
			result = true ;
			for (int i = 0 ; i < input.length() ; i ++)
			{
				if (!Character.isDigit(input.charAt(i)))
				{
					result = false ;
					break ;
				}
			}
		}
		return result ;
	}
	
	/**
	 * Used as both the preferences file name and the boolean key inside it.
	 */
	private static final String AppRegistered = "AppRegistered5" ;
	
	/**
	 * The connection is one-shot. On connect it reads the device id, app name, channel and
	 * version, then calls registerApp only when the service does not know the app or the local
	 * flag is false. It stores the outcome and unbinds.
	 */
	public static void startPushService(final KxActivity activity, final boolean restart)
	{
		final ServiceConnection mServiceConnection = new ServiceConnection()
		{
			@Override
			public void onServiceDisconnected(ComponentName name)
			{
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service)
			{
				IKxPushService pushService = IKxPushService.Stub.asInterface(service);
				if (pushService != null)
				{
					try
					{
						Log.i("ServiceConnection", "ServiceConnection OK");
						String appuuid = activity.getActModel().getDEVICEID();
						String appname = activity.getActModel().getAPPNAME();
						String appuname = "";
						String appchannel = "";
						String os = "android" ;
						ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
						if (null != ai)
						{
							Bundle b = ai.metaData;
							if (null != b)
							{
								// Manifest meta-data, when present, replaces the app name taken
								// from the act model.
								appname = b.getString("APP_NAME");
								appchannel = b.getString("UMENG_CHANNEL");
							}
						}
						
						String appversion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_RECEIVERS).versionName ;
						
						SharedPreferences sp = activity.getSharedPreferences(AppRegistered, Context.MODE_PRIVATE) ;
						
						// Clearing the flag first forces a fresh registerApp call on restart,
						// whatever checkAppRegister reports.
						if (restart)
							sp.edit().putBoolean(AppRegistered, false).commit() ;
						
						boolean serviceHas = pushService.checkAppRegister(appuuid, appuname, appname, appchannel, appversion, os) ;
						boolean registered = sp.getBoolean(AppRegistered, false) ;
						
						// Both must agree before registration is skipped. For example,
						// restart=false with serviceHas=true and a stored true flag makes no call,
						// while either being false registers again.
						if (!serviceHas || !registered)
						{
							boolean success = pushService.registerApp(appuuid, appuname, appname, appchannel, appversion, os);
							sp.edit().putBoolean(AppRegistered, success).commit() ;
							Log.i("ServiceConnection", "Register " + (success ? "Success" : "Failed"));
						}
					}
					catch (RemoteException e)
					{
						e.printStackTrace();
					}
					catch (PackageManager.NameNotFoundException e)
					{
						e.printStackTrace();
					}
				}
				// Unbinds whether or not registration ran or the interface was null, so the
				// service stays bound only for this single exchange.
				activity.unbindService(this);
			}
		};
		
		// 停止SCL Push Service 与 KX PushService
		ActivityManager actManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		// Lists up to 1000 running services and matches them by class name.
		List<ActivityManager.RunningServiceInfo> runningService = actManager.getRunningServices(1000);
		for (int i = 0; i < runningService.size(); i++)
		{
			ActivityManager.RunningServiceInfo rsi = runningService.get(i);
			String name = rsi.service.getClassName();
			Log.i("Tools", "Service Name = " + name);
			if (name.equals("com.quavitia.app.services.push.SclPushService"))
			{
				activity.stopService(new Intent("com.quavitia.app.services.push.Service"));
			}
			else if(name.equals("com.quavitia.app.services.push.PushService"))
			{
				activity.stopService(new Intent("com.quavitia.app.services.push.PushService"));
			}
		}
		
		// 启动服务
		activity.startService(new Intent("com.quavitia.model.QuavitiaPushService").setPackage(activity.getPackageName()));
		
		// Bind
		try
		{
			// Starting before binding means the service keeps running after the connection unbinds
			// itself. BIND_AUTO_CREATE would also create it if it were not running.
			activity.bindService(new Intent("com.quavitia.model.QuavitiaPushService").setPackage(activity.getPackageName()), mServiceConnection, Context.BIND_AUTO_CREATE);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
}
