/*
 * Drives the settings page through each of its actions. Most tests open it by its URI and check
 * what each button starts, reading Robolectric's record of started activities, toasts, the
 * clipboard and notifications. The contact test builds the page plainly so it can send the
 * user-leaving signal. Sharing goes through SMS, a WeChat request and the Weibo login page, whose
 * redirect is played by hand to deliver a token.
 */
package com.quavitia.hotel;

import static com.quavitia.hotel.DrawerTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.quavitia.core.KxApplication;
import com.quavitia.hotel.activity.tab.GetSinaTokenActivity;
import com.quavitia.hotel.activity.tab.ShareSinaWeiboActivity;
import com.quavitia.hotel.util.Sp;
import com.quavitia.stub.ApiServer;
import com.quavitia.test.AppDriver;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.fb.FeedbackActivity;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.api.StatusesAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;

/** The settings page from the drawer's URI: cache, contact, WeChat account, feedback, about, promo apps, sharing. */
@RunWith(RobolectricTestRunner.class)
public class HotelSettingsTest {

    /**
     * Checks that the URI resolves to this page through the manifest, then builds the page from
     * that same intent.
     */
    private MoreMessageActivity open() {
        Intent uri = new Intent(Intent.ACTION_VIEW, Uri.parse("kxhotel://hotel_setting_kaifang"));
        assertEquals(MoreMessageActivity.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(uri, 0).activityInfo.name);
        return Robolectric.buildActivity(MoreMessageActivity.class, uri).setup().get();
    }

    /**
     * Presses the positive button of the newest alert dialog, then drains the main looper so work
     * posted by that press runs before the next assertion.
     */
    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void clearsTheImageCacheAfterConfirming() throws Exception {
        // Storage is marked mounted first, before the app's paths are created and an empty icon
        // file is put in the cache.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TheApplication app = (TheApplication) RuntimeEnvironment.getApplication();
        app.createPath();
        File icon = new File(app.getIconsPath(), "tsz_300X200");
        new FileOutputStream(icon).close();
        MoreMessageActivity page = open();
        page.findViewById(R.id.clear_cache_button).performClick();
        // The tap alone only asks; the file is deleted only after the user confirms.
        assertTrue(icon.exists());
        confirm();
        assertFalse(icon.exists());
        // and again, once the first clearing's dialog has closed
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        new FileOutputStream(icon).close();
        page.findViewById(R.id.clear_cache_button).performClick();
        confirm();
        assertFalse(icon.exists());
    }

    @Test
    public void contactCallIsLoggedThenUploadedWhenTheUserLeaves() throws Exception {
        ApiServer.start();
        // Built without the URI and kept as a controller, because userLeaving must be called on it
        // later.
        ActivityController<MoreMessageActivity> screen = Robolectric.buildActivity(MoreMessageActivity.class).setup();
        MoreMessageActivity page = screen.get();
        page.findViewById(R.id.keep_touch_button).performClick();
        confirm();
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:010-55501234", call.getDataString());
        // The call is first logged locally as one entry, whose touch value identifies it on the
        // server.
        assertEquals(1, Sp.getCallMessages().size());
        String touch = Sp.getCallMessages().get(0).getmTouch();

        // Leaving uploads the logged calls and empties the local list. The server's push log must
        // then contain this call's touch value, and the whole log serves as the failure message.
        screen.userLeaving();
        until(() -> Sp.getCallMessages().isEmpty());
        String log = ((TheApplication) page.getApplication()).getClientModel().httpGet("http://api.m.travelsite.example/pushLog/");
        assertTrue(log, log.contains("\"touch\":\"" + touch + "\""));
    }

    @Test
    public void copiesTheWeChatAccountOpensFeedbackAboutAndAnInstalledPromoApp() throws Exception {
        MoreMessageActivity page = open();
        page.findViewById(R.id.kxweixin_button).performClick();
        ClipboardManager clip = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("example_weixin", clip.getText().toString());
        assertEquals(page.getString(R.string.copy_kxwx_alert), ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.feedback_button).performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.about_quavitia_button).performClick();
        Intent about = shadowOf(page).getNextStartedActivity();
        assertEquals(AboutQuavitiaActivity.class.getName(), about.getComponent().getClassName());
        AboutQuavitiaActivity aboutPage = Robolectric.buildActivity(AboutQuavitiaActivity.class, about).setup().get();
        assertEquals("版本:1.0", ((TextView) aboutPage.findViewById(R.id.quavitiaBaoDianVersion)).getText().toString());

        // A package record with the train app's name makes the train row launch that app instead
        // of downloading it. The launch is read from the application, which is what started it.
        PackageInfo train = new PackageInfo();
        train.packageName = "com.quavitia.dalritec.huoche";
        train.versionCode = 30;
        shadowOf(page.getPackageManager()).installPackage(train);
        page.findViewById(R.id.train_layout).performClick();
        Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.quavitia.dalritec.huoche.HuocheMainActivity", launch.getComponent().getClassName());
    }

    @Test
    public void promoAppNotInstalledIsDownloadedByTheDownloadServiceWhichOffersToInstallIt() {
        AppDriver d = new AppDriver();
        d.start("kxhotel://hotel_setting_kaifang").findViewById(R.id.plane_layout).performClick();
        // The promo package lands in the app's database path under this fixed name.
        final File apk = new File(((KxApplication) d.app).getDbPath(), "download-in-kxplane.apk");
        d.waitFor("the package", 5000, apk::exists);
        final NotificationManager nm = (NotificationManager) d.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The wait ends once a notification has a content intent; that intent is the install
        // offer, and it points at the file's URI.
        d.waitFor("the offer to install", 5000, () -> !shadowOf(nm).getAllNotifications().isEmpty() && shadowOf(nm).getAllNotifications().get(0).contentIntent != null);
        assertEquals(Uri.fromFile(apk), shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent().getData());

        // The next download fails (its file can't be written): its entry offers no install.
        new File(apk.getParent(), "download-in-kxhuoche.apk.part").mkdirs();
        // Waits for the second notification, then counts content intents: only the plane package's
        // entry may carry an install offer.
        d.current().findViewById(R.id.train_layout).performClick();
        d.waitFor("the failed entry", 5000, () -> shadowOf(nm).getAllNotifications().size() == 2);
        int offers = 0;
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            offers += n.contentIntent == null ? 0 : 1;
        }
        assertEquals(1, offers);
    }

    @Test
    public void sharesTheAppBySmsWeChatAndWeibo() throws Exception {
        MoreMessageActivity page = open();
        String message = page.getString(R.string.share_message);
        page.findViewById(R.id.share_button).performClick();
        // While the share popup is open, the page is dimmed to alpha 0.5; alpha 1 is the undimmed
        // value.
        assertEquals(0.5f, page.getWindow().getAttributes().alpha, 0f);
        // a second tap closes the popup and lifts the dimming
        page.findViewById(R.id.share_button).performClick();
        assertEquals(1f, page.getWindow().getAttributes().alpha, 0f);
        page.findViewById(R.id.share_button).performClick();
        // The third tap opens the popup again, and its buttons are read from the newest popup
        // window.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.message_button).performClick();
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS goes out as SENDTO, with the share text at the start of sms_body.
        assertTrue(sms.getStringExtra("sms_body").startsWith(message));

        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        // Registering a package named com.tencent.mm makes WeChat count as installed; the request
        // sent is read back from WXAPIFactory.lastReq.
        shadowOf(page.getPackageManager()).installPackage(weixin);
        popup.findViewById(R.id.weixin_button).performClick();
        assertEquals(message, ((SendMessageToWX.Req) WXAPIFactory.lastReq).message.description);

        // The Weibo button opens the login page first.
        popup.findViewById(R.id.sina_button).performClick();
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(GetSinaTokenActivity.class.getName(), login.getComponent().getClassName());
        GetSinaTokenActivity token = Robolectric.buildActivity(GetSinaTokenActivity.class, login).setup().get();
        ShadowWebView web = shadowOf((WebView) token.findViewById(R.id.sina_webview));
        // Plays the OAuth redirect by hand: a page start whose fragment carries access_token and
        // expires_in=86400 makes the login page open the share screen.
        web.getWebViewClient().onPageStarted((WebView) token.findViewById(R.id.sina_webview),
                "https://api.weibo.com/oauth2/default.html#access_token=2.00abc&expires_in=86400", null);
        Intent share = shadowOf(token).getNextStartedActivity();
        assertEquals(ShareSinaWeiboActivity.class.getName(), share.getComponent().getClassName());
        ShareSinaWeiboActivity weibo = Robolectric.buildActivity(ShareSinaWeiboActivity.class, share).setup().get();
        weibo.findViewById(R.id.share_button).performClick();
        // StatusesAPI.POSTED records what was posted, and the share text must appear in it.
        until(() -> StatusesAPI.POSTED.contains(message));

        // with the token expired Weibo refuses the post, and the user is told
        Sp.keepAccessToken(weibo, new Oauth2AccessToken("2.00abc", "-60"));
        // A new share screen built from the same intent reads the expired token stored just above.
        ShareSinaWeiboActivity refused = Robolectric.buildActivity(ShareSinaWeiboActivity.class, share).setup().get();
        refused.findViewById(R.id.share_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享失败!", ShadowToast.getTextOfLatestToast());
    }
}
