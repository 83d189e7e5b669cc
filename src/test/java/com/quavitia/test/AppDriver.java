/*
 * Runs the app's screens under Robolectric with an explicit stack of activity controllers in place
 * of the system's task. open resolves an intent to a class in the app, pauses the top screen, sets
 * up the new one and idles. idle is the loop everything goes through: it advances the main looper,
 * starts queued services, opens the activities any screen or the application asked for, pops and
 * destroys finishing screens, resumes the one below, and repeats until a pass changes nothing. run
 * and waitFor add real time between passes so background threads can answer. Intents with no class
 * in the app are kept in outside instead of failing.
 */
package com.quavitia.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavitia.stub.ApiServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Runs the app in Robolectric as its host would: starts the stand-in server, mounts the storage,
 * places the device in Beijing, launches screens, lets time pass, follows the activities and
 * services the app starts, and reads or draws what is on screen.
 */
public class AppDriver {

    /**
     * The simulated fix and the geocoder address share these coordinates, so a reverse lookup of
     * the device's location yields the address built below.
     */
    public static final double LATITUDE = 39.9087;
    public static final double LONGITUDE = 116.3975;

    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * The last element is the top screen; open pushes onto it and idle pops finishing screens from
     * it.
     */
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
    /** Intents the app sent that no screen here answers (calls, the browser, other apps). */
    public final List<Intent> outside = new ArrayList<Intent>();
    /** The started services: one running instance of each, as on a device. */
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<Class<?>, ServiceController<? extends Service>>();

    public AppDriver() {
        ApiServer.start();
        // Reports external storage as mounted, so app code that checks the storage state proceeds.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(LATITUDE);
        here.setLongitude(LONGITUDE);
        // Stamped with the current time; a Location not given a time reports 0.
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
                .simulateLocation(here);
        Address address = new Address(Locale.CHINA);
        address.setLocality("北京市");
        address.setAdminArea("北京市");
        address.setSubLocality("东城区");
        address.setThoroughfare("东长安街");
        address.setLatitude(LATITUDE);
        address.setLongitude(LONGITUDE);
        address.setAddressLine(0, "北京市东城区东长安街");
        // The geocoder is reported present, and the map library's geocoder shadow answers every
        // reverse lookup with this single address.
        org.robolectric.shadows.ShadowGeocoder.setIsPresent(true);
        ((org.robolectric.shadows.ShadowGeocoder) org.robolectric.shadow.api.Shadow.extract(
                com.baidu.mapapi.MKSearch.geocoder(app))).setFromLocation(Collections.singletonList(address));
    }

    /** The launcher, the screen that answers the URI, or the screen of that class name. */
    public Activity start(String uri) {
        Intent intent;
        // Null or empty gives the package's launcher intent; text without "://" is taken as a
        // class name, so "com.x.Foo" opens that class; anything else becomes a view intent on the
        // URI.
        if (uri == null || uri.length() == 0) {
            intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setPackage(app.getPackageName());
        } else if (!uri.contains("://")) {
            intent = new Intent().setClassName(app.getPackageName(), uri);
        } else {
            intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(uri));
        }
        return open(intent);
    }

    /** Opens the screen the intent names or resolves to; null when none here answers it. */
    @SuppressWarnings("unchecked")
    public Activity open(Intent intent) {
        ComponentName c = intent.getComponent();
        if (c == null) {
            // Implicit intents are resolved; no match, or a match in another package, is recorded
            // in outside and returns null.
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            if (ri == null || ri.activityInfo == null || !app.getPackageName().equals(ri.activityInfo.packageName)) {
                outside.add(intent);
                return null;
            }
            c = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
        }
        Class<? extends Activity> cls;
        try {
            // A resolved name with no class here is recorded in outside too.
            cls = (Class<? extends Activity>) Class.forName(c.getClassName());
        } catch (ClassNotFoundException e) {
            outside.add(intent);
            return null;
        }
        if (!stack.isEmpty()) {
            // Only pauses the old top, without stopping it, so screens below stay created and
            // their views stay usable.
            top().pause();
        }
        // A copy with an explicit component, so getIntent on the new screen keeps the extras and
        // names its class.
        Intent i = new Intent(intent).setComponent(new ComponentName(app.getPackageName(), cls.getName()));
        ActivityController<? extends Activity> ctl = Robolectric.buildActivity(cls, i).setup();
        stack.add(ctl);
        // Drains what the new screen posted while starting, which may open further screens, so the
        // returned activity need not be the top afterwards.
        idle(0);
        return ctl.get();
    }

    public ActivityController<? extends Activity> top() {
        // Throws on an empty stack; current() checks for that and returns null instead.
        return stack.get(stack.size() - 1);
    }

    public Activity current() {
        return stack.isEmpty() ? null : top().get();
    }

    /** Lets the given time pass, on the clock and for real, following what the app starts. */
    public void run(long millis) {
        // Always makes at least one step; each step moves the looper 50 ms and sleeps 50 ms, so
        // run(100) takes about two steps; on interrupt the flag is restored and the final idle is
        // skipped.
        long end = System.currentTimeMillis() + millis;
        do {
            idle(50);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
        idle(0);
    }

    /** Runs until the condition holds, or fails after the time. */
    public void waitFor(String what, long millis, java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        // A condition already true returns at once without any time passing; otherwise it is
        // checked again every 50 ms until the deadline passes.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            run(50);
        }
    }

    private void idle(long millis) {
        // The looper clock moves forward by millis once, before the loop; later passes only run
        // tasks that are due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        boolean moved = true;
        while (moved) {
            moved = false;
            Intent next;
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                startService(next);
                moved = true;
            }
            if (startedBy()) {
                moved = true;
            }
            // Pops finishing screens only from the top; a screen below the top that finishes is
            // removed only once it reaches the top.
            while (!stack.isEmpty() && top().get().isFinishing()) {
                ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
                done.pause().stop().destroy();
                if (!stack.isEmpty()) {
                    top().resume();
                }
                moved = true;
            }
            // Runs the tasks those steps posted; the loop repeats until one pass neither starts a
            // service, opens a screen nor pops one.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opens the screens the open screens and the application started; whether any opened. */
    private boolean startedBy() {
        boolean opened = false;
        // Uses an index because open appends to the stack during the loop, so screens opened in
        // this pass are checked as well.
        for (int i = 0; i < stack.size(); i++) {
            opened |= follow(shadowOf(stack.get(i).get()).getNextStartedActivity());
        }
        // The application's follow is written first so it always runs; each screen and the
        // application yield at most one started activity per pass.
        return follow(shadowOf(app).getNextStartedActivity()) || opened;
    }

    private boolean follow(Intent next) {
        // An intent that goes to outside makes open return null, so it does not count as a move.
        return next != null && open(next) != null;
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        ComponentName c = intent.getComponent();
        if (c == null) {
            ResolveInfo ri = app.getPackageManager().resolveService(intent, 0);
            if (ri == null) {
                outside.add(intent);
                return;
            }
            c = new ComponentName(ri.serviceInfo.packageName, ri.serviceInfo.name);
        }
        try {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(c.getClassName());
            // One controller per service class: create runs only the first time, and every start
            // after that reaches startCommand with flags 0 and start id 1.
            ServiceController<? extends Service> s = services.get(cls);
            if (s == null) {
                services.put(cls, s = Robolectric.buildService(cls, intent).create());
            }
            s.withIntent(intent).startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            outside.add(intent);
        }
    }

    /** Lets bindService calls for the action reach a real instance of the service. */
    @SuppressWarnings("unchecked")
    public void bindable(String serviceClass) throws Exception {
        Class<? extends Service> cls = (Class<? extends Service>) Class.forName(serviceClass);
        // Builds a separate created instance, not the one kept in services, and registers the
        // binder it returns for bindService calls to that component.
        Service s = Robolectric.buildService(cls).create().get();
        IBinder binder = s.onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, cls), binder);
    }

    /** The texts of the visible text views, top to bottom. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // Invisible and gone views are skipped with their whole subtree; texts come out depth
        // first in child order, and empty texts are left out.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Draws the screen into a PNG file. */
    public static void screenshot(Activity a, File file) throws Exception {
        View root = a.getWindow().getDecorView();
        int w = a.getResources().getDisplayMetrics().widthPixels;
        int h = a.getResources().getDisplayMetrics().heightPixels;
        // Measures and lays out the decor at the full display size before drawing, so the bitmap
        // holds the whole screen at that size.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
