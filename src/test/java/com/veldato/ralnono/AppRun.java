package com.veldato.ralnono;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as a TV would: the manifest's Application, then its launcher activity (with the link
 * -Dapp.link as intent data), then the remote keys -Dapp.keys (UP, DOWN, LEFT, RIGHT, CENTER, BACK, MENU).
 * After each step it prints the activity stack, the focused view and the visible texts, and saves a PNG
 * when native graphics are loaded. Activities the app starts are created in turn, finished ones dropped.
 * Run: mvn -B test -Prun -Dapp.keys=DOWN,CENTER,BACK [-Dapp.link=mdd://...]
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class AppRun {
    private final List<Activity> stack = new ArrayList<>();

    @Test
    public void run() throws Exception {
        startServer();
        // as a device's player would: every media URL opens as a 15 s clip, prepared after 100 ms
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(15000, 100));
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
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
            idle(Long.getLong("app.keyIdleMs", 1000));
            report(k.trim());
        }
    }

    /** The stand-in server of stubs/server; the app's setting (SessionStore.token) points at it. */
    private static void startServer() throws java.io.IOException {
        String base = stubserver.TestDevice.pointAtStubServer(Integer.getInteger("app.port", 0));
        System.setProperty("ralnono.server", base);
        System.out.println("server: " + base);
    }

    private void start(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(c, intent).setup().windowFocusChanged(true).get();
        stack.add(a);
    }

    /** Runs the looper; then creates the activities the app started and drops the finished ones. */
    private void idle(long ms) throws ClassNotFoundException {
        for (int round = 0; round < 10; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
            boolean changed = stack.removeIf(a -> a.isFinishing() || a.isDestroyed());
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() == null) {
                    next.setComponent(next.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
                }
                if (next.getComponent() == null) {
                    System.out.println("no activity for " + next);
                    continue;
                }
                start(next);
                changed = true;
            }
            if (!changed) return;
        }
    }

    private void press(String key) {
        Activity top = top();
        if (top == null) return;
        int code = KeyEvent.keyCodeFromString("KEYCODE_" + (key.matches("UP|DOWN|LEFT|RIGHT|CENTER") ? "DPAD_" + key : key));
        long t = SystemClock.uptimeMillis();
        KeyEvent down = new KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 0, InputDevice.SOURCE_DPAD);
        // through ViewRootImpl, so that touch mode ends and focus moves as on a device
        android.view.ViewRootImpl root = top.getWindow().getDecorView().getViewRootImpl();
        root.dispatchInputEvent(down);
        root.dispatchInputEvent(KeyEvent.changeAction(down, KeyEvent.ACTION_UP));
    }

    private Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    private void report(String step) {
        System.out.println("== " + step);
        StringBuilder names = new StringBuilder();
        for (Activity a : stack) names.append(names.length() > 0 ? " > " : "").append(a.getClass().getSimpleName());
        System.out.println("activities: " + (names.length() > 0 ? names : "(none)"));
        Activity top = top();
        if (top == null) return;
        View decor = top.getWindow().getDecorView();
        System.out.println("focus: " + describe(decor.findFocus()));
        List<String> texts = new ArrayList<>();
        collectTexts(decor, texts);
        System.out.println("texts: " + texts);
        savePng(decor, step);
    }

    private static String describe(View v) {
        if (v == null) return "(none)";
        String id = v.getId() != View.NO_ID ? "#" + v.getResources().getResourceEntryName(v.getId()) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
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

    private static void savePng(View decor, String step) {
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) return;
        try {
            Bitmap b = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(b));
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
