/*
 * Static helpers for companion apps: download URLs, package names and activity class names, a
 * method that asks this app's own download service to fetch an APK, and methods that start an
 * activity in another installed app through an explicit component. Some packages list more than
 * one entry activity (V1, V2, V3), and the caller chooses which name to pass. Every launch goes
 * through the application object, not an activity, which is why each intent gets
 * FLAG_ACTIVITY_NEW_TASK.
 */
package com.quavitia.hotel.activity.tab;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.quavitia.hotel.TheApplication;

public class DownloadApp {

    public static final String HUOCHE_DOWNLOAD_URL = "https://mobile.hotelapp.example/download-in-kxhuoche.apk";
    public static final String PLANE_DOWNLOAD_URL = "https://mobile.hotelapp.example/download-in-kxplane.apk";
    public static final String BAODIAN_DOWNLOAD_URL = "https://mobile.hotelapp.example/download-kxtravel.apk";

    public static final String YIQIWAN_DOWNLOAD_URL = "https://mobile.hotelapp.example/download-yiqiwan.apk";

    public static final String CLASSNAME_HUOCHE = "com.quavitia.dalritec.huoche.HuocheMainActivity";
    /**
     * Several class names for one package; startAppWithPackage launches whichever one the caller
     * passes.
     */
    public static final String CLASSNAME_PLANE_V1 = "com.quavitia.dalritec.plane.TabMainActivity";
    public static final String CLASSNAME_PLANE_V2 = "com.quavitia.dalritec.plane.PageMainActivity";
    public static final String CLASSNAME_PLANE_V3 = "com.quavitia.dalritec.plane.v2.PageMainActivity";
    public static final String CLASSNAME_BAODIAN = "com.quavitia.dalritec.travel.MainActivity";
    public static final String CLASSNAME_YIQIWAN_V1 = "com.quavitia.dalritec.yiqiwan.WelcomeActivity";
    public static final String CLASSNAME_YIQIWAN_V2 = "com.quavitia.dalritec.yiqiwan.MainActivity";

    public static final String PACKAGENAME_HUOCHE = "com.quavitia.dalritec.huoche";
    public static final String PACKAGENAME_PLANE = "com.quavitia.dalritec.plane";
    public static final String PACKAGENAME_BAODIAN = "com.quavitia.dalritec.travel";
    public static final String PACKAGENAME_YIQIWAN = "com.quavitia.dalritec.yiqiwan";

    public static void downloadApp(Activity activity, String url) {
        // setPackage ties this action-only service intent to this app's own package, which Android
        // 5.0 and later require for service intents; the APK address goes in the apk_url extra.
        Intent intent = new Intent("com.dalritec.hotel.services.download.Service");
        intent.setPackage(activity.getPackageName());
        intent.putExtra("apk_url", url);
        activity.startService(intent);
    }

    public static void startAppWithPackage(TheApplication mApplication, String packageName, String className) {
        // Locks on the application object, so launches made through this method run one at a time.
        synchronized (mApplication) {
            ComponentName componentName = new ComponentName(
                    // 这个是另外一个应用程序的包名
                    packageName,
                    // 这个参数是要启动的Activity
                    className);
            Intent intent = new Intent();
            intent.setComponent(componentName);
            // The class name is also used as the action; the explicit component set above already
            // decides which activity runs.
            intent.setAction(className);
            // Starting an activity from an application context rather than an activity requires
            // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If the package or class is not installed, startActivity throws
            // ActivityNotFoundException, and nothing here catches it.
            mApplication.startActivity(intent);
        }
    }

    /**
     * Hardcodes the same class name as CLASSNAME_YIQIWAN_V2 and takes no lock, unlike
     * startAppWithPackage.
     */
    public static void startYiqiwanApp(TheApplication mApplication) {
        ComponentName componentName = new ComponentName(
                // 这个是另外一个应用程序的包名
                DownloadApp.PACKAGENAME_YIQIWAN,
                // 这个参数是要启动的Activity
                "com.quavitia.dalritec.yiqiwan.MainActivity");
        Intent intent = new Intent();
        intent.setComponent(componentName);
        intent.setAction("com.quavitia.dalritec.yiqiwan.MainActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mApplication.startActivity(intent);
    }

    /**
     * This launches the class named by CLASSNAME_YIQIWAN_V1, even though the method is named v2.
     */
    public static void startYiqiwanAppv2(TheApplication mApplication) {
        ComponentName componentName = new ComponentName(
                // 这个是另外一个应用程序的包名
                DownloadApp.PACKAGENAME_YIQIWAN,
                // 这个参数是要启动的Activity
                "com.quavitia.dalritec.yiqiwan.WelcomeActivity");
        Intent intent = new Intent();
        intent.setComponent(componentName);
        intent.setAction("com.quavitia.dalritec.yiqiwan.WelcomeActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mApplication.startActivity(intent);
    }
}
