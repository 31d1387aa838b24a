package run;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import cloudstub.CloudStubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app from its start under Robolectric, as Android would: the manifest's launcher activity,
 * the activities and the service the app starts, the service binding, and activity results. The cloud
 * replacement server (stubs/cloudstub) runs beside it and the app's cloud addresses point at it.
 * The sign-in page is played as a person would: its sign-in link is followed in the login WebView.
 */
public final class AppRun {
    public final Application app = RuntimeEnvironment.getApplication();
    public final CloudStubServer cloud = new CloudStubServer(Paths.get("stubs/cloudstub/profiles"));
    public final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    public ServiceController<? extends Service> service;
    private String lastScreen = "";
    private boolean print;
    /** Runs when a sign-in page is shown, before it is played. */
    public Runnable onSignInPage;

    public AppRun(boolean print) throws Exception {
        this.print = print;
        cloud.start(0);
        System.setProperty("cloud.baseUrl", cloud.baseUrl());
    }

    /** Creates the manifest's service and lets bindService reach it, as the system would on a bind. */
    private void joinService() throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES);
        for (ServiceInfo s : info.services) {
            if (!s.name.endsWith(".AppService")) continue;
            Class<? extends Service> cls = Class.forName(s.name).asSubclass(Service.class);
            Intent intent = new Intent(app, cls);
            service = Robolectric.buildService(cls, intent).create();
            IBinder binder = service.get().onBind(intent);
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, cls), binder);
        }
    }

    /** The XHL stand-in's USB interface (stubs/xhl) as the USB device with this serial number. */
    public static android.hardware.usb.UsbDevice xhlInterface(String serialNumber) {
        android.hardware.usb.IUsbSerialReader serial = (android.hardware.usb.IUsbSerialReader) java.lang.reflect.Proxy.newProxyInstance(AppRun.class.getClassLoader(),
                new Class<?>[] {android.hardware.usb.IUsbSerialReader.class}, (proxy, method, args) -> method.getName().equals("getSerial") ? serialNumber : null);
        return new android.hardware.usb.UsbDevice.Builder("/dev/bus/usb/001/002", 0x6244, 0x0100, 0, 0, 0, "GartaRo", "SIUDI10A", "1.00",
                new android.hardware.usb.UsbConfiguration[0], serialNumber, false, false, false, false, false).build(serial);
    }

    /** Starts the launcher activity of the manifest. */
    public Activity launch(Intent extra) throws Exception {
        joinService();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (extra != null) intent.putExtras(extra);
        return start(intent);
    }

    private Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> below = top();
        if (below != null) {
            below.pause().stop();
            stopped.add(below);
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        activities.add(c);
        log("started " + cls.getSimpleName());
        return c.get();
    }

    private final List<ActivityController<? extends Activity>> stopped = new ArrayList<>();
    private final List<Intent> startedForResult = new ArrayList<>();
    /** The activity and request of each activity started for a result, which gets that result when it finishes. */
    private final java.util.Map<ActivityController<? extends Activity>, Object[]> resultTo = new java.util.HashMap<>();

    private ActivityController<? extends Activity> top() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) return activities.get(i);
        }
        return null;
    }

    /** The newest activity that is not finishing. */
    public Activity current() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) return a;
        }
        return null;
    }

    /** Whether the activity in front is of the class with this simple name. */
    public boolean isOn(String screen) {
        Activity front = current();
        return front != null && front.getClass().getSimpleName().equals(screen);
    }

    /** Starts the app from the launcher and runs it until the home screen is in front. */
    public void launchHome() throws Exception {
        launch(null);
        org.junit.Assert.assertTrue("home screen opens", runUntil(30000, () -> isOn("HomeActivity")));
    }

    /** Lets the app run for about ms milliseconds of wall and looper time, following what it starts. */
    public void run(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
            follow();
            screen();
        }
    }

    /** Runs until the condition holds or the time runs out; returns whether it held. */
    public boolean runUntil(long ms, java.util.function.BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            if (condition.getAsBoolean()) return true;
            run(40);
        }
        return condition.getAsBoolean();
    }

    private void follow() throws Exception {
        ShadowApplication sa = shadowOf(app);
        Intent s;
        while ((s = sa.getNextStartedService()) != null) {
            if (service != null) {
                service.withIntent(s).startCommand(0, 1);
                log("service start: " + s.getAction());
            }
        }
        for (ActivityController<? extends Activity> c : new ArrayList<>(activities)) {
            ShadowActivity shadow = shadowOf(c.get());
            ShadowActivity.IntentForResult forResult;
            while ((forResult = shadow.getNextStartedActivityForResult()) != null) {
                // Robolectric also lists it among the plain starts: it is started once, here.
                startedForResult.add(forResult.intent);
                // Robolectric may list the start under another activity's shadow: the caller is the one in front.
                ActivityController<? extends Activity> caller = top() != null ? top() : c;
                Activity child = start(forResult.intent);
                resultTo.put(activities.get(activities.size() - 1), new Object[] {caller, forResult.intent});
                playSignIn(child, caller, forResult.intent);
            }
        }
        Intent next;
        while ((next = sa.getNextStartedActivity()) != null) {
            if (!startedForResult.removeIf(next::filterEquals)) start(next);
        }
        for (ActivityController<? extends Activity> c : activities) {
            Activity a = c.get();
            if (a.isFinishing() && !a.isDestroyed()) {
                if (!stopped.contains(c)) c.pause().stop();
                c.destroy();
                log("finished " + a.getClass().getSimpleName());
                Object[] to = resultTo.remove(c);
                ShadowActivity child = shadowOf(a);
                if (to != null && !((ActivityController<?>) to[0]).get().isDestroyed())
                    shadowOf(((ActivityController<?>) to[0]).get()).receiveResult((Intent) to[1], child.getResultCode(), child.getResultIntent());
            }
        }
        // The activity below comes back to the front when the one over it finishes.
        ActivityController<? extends Activity> front = top();
        if (front != null && stopped.remove(front)) front.restart().resume();
    }

    /**
     * Plays the cloud's sign-in page in a login WebView: loads the page the WebView was sent to and
     * follows its sign-in link through the WebView's client, then hands the activity's result back.
     */
    private void playSignIn(Activity child, ActivityController<? extends Activity> parentController, Intent request) throws Exception {
        Activity parent = parentController.get();
        WebView web = find(child.getWindow().getDecorView(), WebView.class);
        if (web == null) return;
        String page = null;
        for (int i = 0; i < 100 && page == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            page = shadowOf(web).getLastLoadedUrl();
        }
        if (page == null) return;
        log("sign-in page: " + page);
        if (onSignInPage != null) onSignInPage.run();
        String html;
        try (InputStream in = new URL(page).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        if (!m.find()) return;
        String link = m.group(1).replace("&amp;", "&");
        WebViewClient client = shadowOf(web).getWebViewClient();
        if (!client.shouldOverrideUrlLoading(web, link)) web.loadUrl(link);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity sc = shadowOf(child);
        // As Android does: the caller comes back (started), gets the result, then resumes.
        parentController.restart();
        stopped.remove(parentController);
        shadowOf(parent).receiveResult(request, sc.getResultCode(), sc.getResultIntent());
        resultTo.values().removeIf(to -> to[1] == request);
        parentController.resume();
        log("sign-in result " + sc.getResultCode());
    }

    public static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T t = find(g.getChildAt(i), cls);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** What the current screen shows: the visible texts and progress bars of each window, one per line. */
    public String screenText() {
        Activity a = current();
        if (a == null) return "(no screen)";
        StringBuilder b = new StringBuilder(a.getClass().getSimpleName()).append('\n');
        for (View root : windows()) describe(root, b);
        return b.toString();
    }

    /** The root views of the windows on the screen (activities, dialogs, popups), the newest last. */
    public List<View> windows() {
        List<View> roots = new ArrayList<>();
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        for (String name : wm.getViewRootNames()) {
            View root = wm.getRootView(name);
            if (root != null && root.isShown()) roots.add(root);
        }
        return roots;
    }

    /** The shown view with this id, looked up from the newest window down. */
    public <T extends View> T view(int id) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(id);
            if (v != null && v.isShown()) return (T) v;
        }
        throw new AssertionError("no view on the screen with id " + app.getResources().getResourceName(id) + "\n" + screenText());
    }

    /** The shown text view that reads this text, looked up from the newest window down. */
    public TextView viewWithText(String text) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            TextView v = withText(roots.get(i), text);
            if (v != null) return v;
        }
        throw new AssertionError("no view on the screen reads " + text + "\n" + screenText());
    }

    private static TextView withText(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = withText(g.getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Touches the view at its centre as a finger would: down, then up. */
    public void tap(View v) throws Exception {
        drag(v, 0.5f, 0.5f, 0.5f, 0.5f, 0);
    }

    /**
     * Taps the text until the screen shows the other text, as a user taps again when a list that
     * is filled in the background lays itself out again under the finger (the tap is lost).
     */
    public void tapUntilShown(String text, String shown) throws Exception {
        boolean seen = touchUntil(() -> {
            if (runUntil(5000, () -> screenText().contains(text))) tap(viewWithText(text));
        }, () -> screenText().contains(shown));
        org.junit.Assert.assertTrue(text + " shows " + shown + "\n" + screenText(), seen);
    }

    /** A touch on the screen. */
    public interface Touch {
        void run() throws Exception;
    }

    /** Touches, up to five times, until the screen answers; whether it did. */
    public boolean touchUntil(Touch touch, java.util.function.BooleanSupplier answered) throws Exception {
        boolean seen = false;
        for (int i = 0; i < 5 && !seen; i++) {
            touch.run();
            seen = runUntil(3000, answered);
        }
        return seen;
    }

    /** Touches the view at its centre and holds the finger down past the long-press time. */
    public void longPress(View v) throws Exception {
        drag(v, 0.5f, 0.5f, 0.5f, 0.5f, ViewConfiguration.getLongPressTimeout() + 200);
    }

    /** Puts a finger down at a point of the view (fractions of its width and height), moves it to another and lifts it. */
    public void drag(View v, float fromX, float fromY, float toX, float toY) throws Exception {
        drag(v, fromX, fromY, toX, toY, 0);
    }

    private void drag(View v, float fromX, float fromY, float toX, float toY, long holdMs) throws Exception {
        View root = v.getRootView();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x0 = at[0] + fromX * v.getWidth(), y0 = at[1] + fromY * v.getHeight();
        float x1 = at[0] + toX * v.getWidth(), y1 = at[1] + toY * v.getHeight();
        long down = android.os.SystemClock.uptimeMillis();
        touch(root, down, MotionEvent.ACTION_DOWN, x0, y0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs + 50));
        for (int i = 1; i <= 10 && (x0 != x1 || y0 != y1); i++) {
            touch(root, down, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        touch(root, down, MotionEvent.ACTION_UP, x1, y1);
        run(100);
    }

    private static void touch(View root, long down, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), action, x, y, 0);
        root.dispatchTouchEvent(e);
        e.recycle();
    }

    private static void describe(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            b.append("  ").append(v.getClass().getSimpleName()).append(": ").append(((TextView) v).getText()).append('\n');
        } else if (v instanceof ProgressBar) {
            b.append("  progress ").append(((ProgressBar) v).getProgress()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) describe(g.getChildAt(i), b);
        }
    }

    private void screen() {
        if (!print) return;
        String s = screenText();
        if (!s.equals(lastScreen)) {
            System.out.print("--- screen: " + s);
            lastScreen = s;
        }
    }

    private void log(String s) {
        if (print) System.out.println("--- " + s);
    }

    public void stop() {
        for (ActivityController<? extends Activity> c : activities) {
            if (!c.get().isDestroyed()) {
                if (!stopped.contains(c)) c.pause().stop();
                c.destroy();
            }
        }
        if (service != null) service.destroy();
        cloud.stop();
    }
}
