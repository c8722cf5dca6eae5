package com.veldato.ralnono;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Starts the app as a TV would: the manifest's Application, then its launcher activity (with the link
 * -Dapp.link as intent data), then the remote keys -Dapp.keys (UP, DOWN, LEFT, RIGHT, CENTER, BACK, MENU; SCAN confirms
 * the newest sign-in QR code through the stand-in's confirm route, as the viewer's phone would; SMS types the newest
 * SMS code the stand-in sent on the page's keypad with remote keys, as the viewer would). The app runs out of
 * touch mode. Activities the app starts are created in the order it started them, on top of the others, and each one's
 * lifecycle is driven as the system would (the one below pauses and stops, the one that comes back restarts and
 * resumes, a finished one is destroyed with its windows; singleTask, singleTop, CLEAR_TOP and CLEAR_TASK reuse or clear
 * as on a device). The top window of the top activity that takes focus (a dialog included) gets the window focus and
 * the keys. After each step it prints the activity stack, the top activity's windows, the focused view and the visible
 * texts, and saves a PNG when native graphics are loaded.
 * Run: mvn -B test -Prun -Dapp.keys=DOWN,CENTER,BACK [-Dapp.link=mdd://...]
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class AppRun {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private String server;

    @Test
    public void run() throws Exception {
        startServer();
        // a TV has no touch screen
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        // Robolectric answers Activity.getCurrentFocus from a field that nothing sets; a device answers the window's focus
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityPostCreated(Activity a, Bundle b) {
                a.getWindow().getDecorView().getViewTreeObserver()
                        .addOnGlobalFocusChangeListener((was, now) -> shadowOf(a).setCurrentFocus(now));
            }
            @Override public void onActivityPostResumed(Activity a) {
                shadowOf(a).setCurrentFocus(a.getWindow().getDecorView().findFocus());
            }
            @Override public void onActivityCreated(Activity a, Bundle b) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) throw new AssertionError("no LAUNCHER activity in the manifest");
        String link = System.getProperty("app.link", "");
        Intent launch = link.isEmpty() ? main : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        launch.setClassName(app, found.get(0).activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start(launch);
        idle(Long.getLong("app.idleMs", 3000));
        report("start");
        String keys = System.getProperty("app.keys", "");
        for (String k : keys.isEmpty() ? new String[0] : keys.split(",")) {
            press(k.trim());
            // after a scan the viewer waits for the TV to notice (the login page polls every 5 s)
            idle(k.trim().equals("SCAN") ? 6000 : Long.getLong("app.keyIdleMs", 1000));
            report(k.trim());
        }
    }

    /** The stand-in server of stubs/server; the app's setting (SessionStore.token) points at it; media play as 15 s clips. */
    private void startServer() throws java.io.IOException {
        server = stubserver.TestDevice.pointAtStubServer(Integer.getInteger("app.port", 0));
        System.setProperty("ralnono.server", server);
        System.out.println("server: " + server);
    }

    /** Starts an activity as the system would: reused or on top, the one below paused and then stopped. */
    private void start(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        int mode = app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) finishTop();
        }
        ActivityController<? extends Activity> existing = null;
        for (ActivityController<? extends Activity> a : stack) if (a.get().getClass() == c) existing = a;
        boolean clear = existing != null && (mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
                || (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        boolean onTop = existing != null && existing == top()
                && (mode == ActivityInfo.LAUNCH_SINGLE_TOP || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        if (clear || onTop) {
            while (top() != existing) finishTop();
            existing.pause().newIntent(intent).resume();
            return;
        }
        if (existing != null && (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            while (top() != existing) finishTop();
            finishTop();
        }
        ActivityController<? extends Activity> below = top();
        if (below != null) below.pause();
        stack.add(Robolectric.buildActivity(c, intent).setup());
        if (below != null && !below.get().isFinishing()) below.stop();
    }

    /** The top activity leaves: it pauses, the one below comes back, then it stops and is destroyed with its windows. */
    private void finishTop() {
        ActivityController<? extends Activity> gone = stack.remove(stack.size() - 1);
        if (!gone.get().isFinishing()) gone.get().finish();
        gone.pause();
        ActivityController<? extends Activity> back = top();
        if (back != null) back.restart().resume();
        gone.stop();
        destroy(gone);
    }

    private void destroy(ActivityController<? extends Activity> a) {
        List<View> windows = windowsOf(a.get());
        a.destroy();
        // the system removes the windows a destroyed activity leaves (its own, and dialogs it leaked)
        for (View w : windows) {
            if (w.getParent() != null) WindowManagerGlobal.getInstance().removeView(w, true);
        }
    }

    /** Runs the app for ms; then drives the finished activities out and creates the ones the app started, in order. */
    private void idle(long ms) throws Exception {
        for (int round = 0; round < 10; round++) {
            // the clock moves in small steps, with real time between them for the app's background work; while
            // something is drawn, frames keep the clock's pace in real time too (MotionLayout times its
            // transitions by System.nanoTime)
            for (long t = 0; t < ms; t += 50) {
                long began = System.nanoTime();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                long spent = drawFrame() ? (System.nanoTime() - began) / 1_000_000 : 45;
                Thread.sleep(Math.max(5, 50 - spent));
            }
            boolean changed = false;
            while (top() != null && top().get().isFinishing()) {
                finishTop();
                changed = true;
            }
            for (ActivityController<? extends Activity> a : new ArrayList<>(stack)) {
                if (a.get().isFinishing()) {
                    stack.remove(a);
                    a.stop();
                    destroy(a);
                    changed = true;
                }
            }
            // Robolectric hands the started intents back newest first
            List<Intent> started = new ArrayList<>();
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) started.add(next);
            Collections.reverse(started);
            for (Intent i : started) {
                if (i.getComponent() == null) {
                    i.setComponent(i.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
                }
                if (i.getComponent() == null) {
                    System.out.println("no activity for " + i);
                    continue;
                }
                start(i);
                changed = true;
            }
            changed |= focusTopWindow();
            if (!changed) return;
        }
    }

    private Bitmap frame;
    private boolean drawn;
    private final Set<View> hooked = Collections.newSetFromMap(new WeakHashMap<>());

    /**
     * As the display does at each vsync: the top activity's windows that changed are drawn. Robolectric
     * draws none, and what animates in its draw pass (MotionLayout's transitions, the player's control bar
     * and menus) would otherwise stand still until the step's PNG. As ViewRootImpl does, a window is also drawn in
     * its traversal, before the messages posted meanwhile, which the traversal's barrier holds back on a device.
     */
    private boolean drawFrame() {
        for (View w : windowsOf(top() == null ? null : top().get())) {
            if (hooked.add(w)) w.getViewTreeObserver().addOnPreDrawListener(() -> { draw(w); return true; });
            if (w.isDirty()) draw(w);
        }
        boolean drew = drawn;
        drawn = false;
        return drew;
    }

    private void draw(View w) {
        if (w.getWidth() <= 0 || w.getHeight() <= 0 || !windowsOf(top() == null ? null : top().get()).contains(w)) return;
        if (frame == null || frame.getWidth() < w.getWidth() || frame.getHeight() < w.getHeight()) {
            frame = Bitmap.createBitmap(w.getWidth(), w.getHeight(), Bitmap.Config.ARGB_8888);
        }
        w.draw(new Canvas(frame));
        drawn = true;
    }

    private ViewRootImpl focused;

    /** As the window manager would: the top window of the top activity that takes focus gets the window focus. */
    private boolean focusTopWindow() {
        View target = null;
        for (View w : windowsOf(top() == null ? null : top().get())) {
            WindowManager.LayoutParams p = (WindowManager.LayoutParams) w.getLayoutParams();
            if (w.getVisibility() == View.VISIBLE && (p.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) target = w;
        }
        ViewRootImpl root = target == null ? null : target.getViewRootImpl();
        if (root == focused) return false;
        if (focused != null && focused.getView() != null) focused.windowFocusChanged(false);
        focused = root;
        if (root != null) root.windowFocusChanged(true);
        return true;
    }

    /** The windows of an activity, bottom to top: its own, its dialogs and the panels above them. */
    private static List<View> windowsOf(Activity activity) {
        List<View> out = new ArrayList<>();
        if (activity == null) return out;
        List<IBinder> tokens = new ArrayList<>();
        tokens.add(activity.getActivityToken());
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        List<View> views = new ArrayList<>(ReflectionHelpers.<List<View>>getField(global, "mViews"));
        for (View v : views) {
            if (!(v.getLayoutParams() instanceof WindowManager.LayoutParams)) continue;
            IBinder token = ((WindowManager.LayoutParams) v.getLayoutParams()).token;
            if (token != null && tokens.contains(token)) {
                out.add(v);
                if (v.getWindowToken() != null) tokens.add(v.getWindowToken());
            }
        }
        return out;
    }

    private void press(String key) throws Exception {
        if (key.equals("SCAN")) {
            scan();
            return;
        }
        if (key.equals("SMS")) {
            sms();
            return;
        }
        if (focused == null) return;
        int code = KeyEvent.keyCodeFromString("KEYCODE_" + (key.matches("UP|DOWN|LEFT|RIGHT|CENTER") ? "DPAD_" + key : key));
        long t = SystemClock.uptimeMillis();
        KeyEvent down = new KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 0, InputDevice.SOURCE_DPAD);
        // through the focused window's ViewRootImpl, so that focus moves as on a device
        focused.dispatchInputEvent(down);
        focused.dispatchInputEvent(KeyEvent.changeAction(down, KeyEvent.ACTION_UP));
    }

    /** The viewer's phone scans the newest sign-in QR code: it calls the stand-in's confirm route. */
    private void scan() throws Exception {
        String id = stubserver.StubServer.newestQrLogin();
        if (id == null) {
            System.out.println("scan: no sign-in QR code waits");
            return;
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server + "stub/qr/confirm?id=" + id).openConnection();
        System.out.println("scan: confirmed " + id + " (HTTP " + c.getResponseCode() + ")");
        c.disconnect();
    }

    /** The viewer types the newest SMS code: for each digit DPAD keys to the key showing it, then CENTER. */
    private void sms() throws Exception {
        String code = stubserver.StubServer.newestSmsCode();
        if (code == null || focused == null) {
            System.out.println("sms: no SMS code waits");
            return;
        }
        StringBuilder sent = new StringBuilder();
        for (char d : code.toCharArray()) {
            View key = keyShowing(focused.getView(), String.valueOf(d));
            for (int moves = 0; key != null && moves < 10 && focused.getView().findFocus() != key; moves++) {
                View at = focused.getView().findFocus();
                if (at == null) break;
                int[] a = new int[2], b = new int[2];
                at.getLocationInWindow(a);
                key.getLocationInWindow(b);
                int dx = b[0] + key.getWidth() / 2 - a[0] - at.getWidth() / 2;
                int dy = b[1] + key.getHeight() / 2 - a[1] - at.getHeight() / 2;
                String move = Math.abs(dy) > at.getHeight() / 2 ? (dy > 0 ? "DOWN" : "UP") : (dx > 0 ? "RIGHT" : "LEFT");
                press(move);
                sent.append(move).append(',');
                idle(200);
            }
            if (key == null || focused.getView().findFocus() != key) {
                System.out.println("sms: no focus reaches a key showing " + d + " (" + sent + ")");
                return;
            }
            press("CENTER");
            sent.append("CENTER,");
            idle(200);
        }
        System.out.println("sms: typed " + code + " with " + sent.substring(0, sent.length() - 1));
    }

    /** The focusable key on screen whose text is the digit. */
    private static View keyShowing(View v, String digit) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && v.isFocusable() && digit.contentEquals(((TextView) v).getText())) return v;
        if (!(v instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = keyShowing(((ViewGroup) v).getChildAt(i), digit);
            if (found != null) return found;
        }
        return null;
    }

    private ActivityController<? extends Activity> top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    private void report(String step) {
        System.out.println("== " + step);
        StringBuilder names = new StringBuilder();
        for (ActivityController<? extends Activity> a : stack) {
            names.append(names.length() > 0 ? " > " : "").append(a.get().getClass().getSimpleName());
        }
        System.out.println("activities: " + (names.length() > 0 ? names : "(none)"));
        if (top() == null) return;
        List<View> windows = windowsOf(top().get());
        StringBuilder w = new StringBuilder();
        for (View v : windows) {
            w.append(w.length() > 0 ? ", " : "").append(windowName(v)).append(v.getViewRootImpl() == focused ? " (focused)" : "");
        }
        System.out.println("windows: " + w);
        System.out.println("focus: " + describe(focused == null || focused.getView() == null ? null : focused.getView().findFocus()));
        for (View v : windows) {
            List<String> texts = new ArrayList<>();
            collectTexts(v, texts);
            System.out.println((windows.size() > 1 ? "texts of " + windowName(v) + ": " : "texts: ") + texts);
        }
        savePng(windows, step);
    }

    /** A window by what owns it: the activity or dialog behind a DecorView's window, else the view's class. */
    private static String windowName(View v) {
        Object window = v.getClass().getName().equals("com.android.internal.policy.DecorView") ? ReflectionHelpers.getField(v, "mWindow") : null;
        Object owner = window instanceof Window ? ((Window) window).getCallback() : null;
        if (owner instanceof androidx.appcompat.view.WindowCallbackWrapper) owner = ((androidx.appcompat.view.WindowCallbackWrapper) owner).getWrapped();
        return (owner != null ? owner : v).getClass().getSimpleName();
    }

    private static String describe(View v) {
        if (v == null) return "(none)";
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                id = "#" + v.getResources().getResourceEntryName(v.getId());
            } catch (android.content.res.Resources.NotFoundException e) {
                id = "#0x" + Integer.toHexString(v.getId()); // an id from View.generateViewId, no resource
            }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        if (v instanceof ViewGroup) {
            List<String> texts = new ArrayList<>();
            collectTexts(v, texts);
            if (!texts.isEmpty()) text = " " + texts; // a card shows what it holds
        }
        return v.getClass().getSimpleName() + id + text;
    }

    private static void collectTexts(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collectTexts(g.getChildAt(i), out);
        }
    }

    /** Only with native graphics (the run profile asks for them on x86_64); otherwise there is no picture to save. */
    private static int shot = 0;

    private static void savePng(List<View> windows, String step) {
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE || windows.isEmpty()) return;
        try {
            View screen = windows.get(0);
            Bitmap b = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(b);
            for (View w : windows) {
                if (w.getVisibility() != View.VISIBLE) continue;
                // placed as the window manager would, by the window's gravity and offsets
                WindowManager.LayoutParams p = (WindowManager.LayoutParams) w.getLayoutParams();
                Rect at = new Rect();
                Gravity.apply(p.gravity == 0 ? Gravity.TOP | Gravity.START : p.gravity, w.getWidth(), w.getHeight(),
                        new Rect(0, 0, b.getWidth(), b.getHeight()), p.x, p.y, at, w.getLayoutDirection());
                canvas.save();
                canvas.translate(at.left, at.top);
                // as ViewRootImpl.drawSoftware: the canvas has the window's density, else the software layers'
                // bitmaps (a ShapeableImageView's layer, at the app's density 1) are scaled to the system's 2
                canvas.setDensity(w.getResources().getDisplayMetrics().densityDpi);
                w.draw(canvas);
                canvas.restore();
            }
            File dir = new File("target/screenshots");
            dir.mkdirs();
            File f = new File(dir, String.format("run-%02d-%s.png", shot++, step));
            try (FileOutputStream out = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("png: " + f);
        } catch (Throwable e) {
            System.out.println("png skipped: " + e);
        }
    }
}
