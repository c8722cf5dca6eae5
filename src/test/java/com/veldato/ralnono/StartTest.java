/*
 * Boots the app under Robolectric on a landscape TV configuration and checks the start-up chain.
 * The application object must be MainApplication, and MainApplicationLike must hold that same
 * instance. The launcher intent must resolve to WelcomeActivity, which then has to inflate its
 * root view.
 */
package com.veldato.ralnono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.veldato.ralnono.business.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The start: MainApplication (Tinker's TinkerApplication) creates MainApplicationLike, which sets the app up; the launcher opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class StartTest {
    @Test
    public void applicationStartsThroughTinkerAndTheLauncherOpens() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric builds the application class the manifest names, so this fails if the
        // manifest stops naming MainApplication.
        assertTrue(app instanceof MainApplication);
        // set by MainApplicationLike.onApplicationCreate, which the replacement's onCreate forwards to
        assertSame(app, MainApplicationLike.application());

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // get(0) takes the first match; the package filter limits it to this app's activities, and
        // the call throws if none declares MAIN plus LAUNCHER.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        assertEquals(WelcomeActivity.class.getName(), launcher.activityInfo.name);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, main.setClassName(app, launcher.activityInfo.name))
                .setup().get();
        assertNotNull(welcome.findViewById(R.id.rootView));
    }
}
