/*
 * Walks the whole host start as one script, printing what it finds instead of asserting. It
 * launches whatever the manifest's launch intent names, lets the main looper run past the splash
 * delay, then builds the activity named by the intent the splash started. The start-up permission
 * request is answered as granted, and the script then calls UnityActivity as the game would:
 * hiding the logo, reading the safe area and persistence paths, then logging in, reporting a role
 * and paying.
 */
package com.velnolix.ecy_main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;

/**
 * The start: Android launches the app under Robolectric and this class does the host's part, then
 * calls UnityActivity as the game would. Run with: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Normal permissions are granted at install; external storage is mounted.
        HostTest.installApp();

        // Both activity classes are resolved from the intents' components, so the script follows
        // whatever the manifest names.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
        // Two seconds covers the 1000 ms splash delay that UnityActivityTest waits for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent handOver = shadowOf(splash).getNextStartedActivity();
        System.out.println("hand-over to " + handOver.getComponent().getClassName());

        Robolectric.buildActivity(activityClass(handOver), handOver).setup();
        // setup() creates the activity; the instance is read from the static mainActivity.
        UnityActivity game = UnityActivity.mainActivity;
        // Needs a pending request: installApp grants only the normal permissions, so the launch
        // asks for the rest.
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        System.out.println("permission request " + request.requestCode + " " + Arrays.toString(request.requestedPermissions));
        HostTest.answerPermissions(game, PackageManager.PERMISSION_GRANTED);

        game.HideLogo();
        // Runs past the 1500 ms logo fade so the overlay is gone before the next calls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("GetSafeArea " + game.GetSafeArea());
        System.out.println("internal path " + PersistPathMgr.GetInternalPersistencePath());
        System.out.println("external path " + PersistPathMgr.GetExternalPersistencePath());
        game.Login("");
        // Fields are "|"-separated with a trailing "|"; QuickMgrTest shows how each is read.
        game.TraceEvent("CreateRole", "1|S1|Hero|r1|100|2|10|party|1700000000|p1|");
        game.Pay("1|S1|Hero|r1|10|2|100|party|cp1|Gems|1|6.00|g1|");
        // Runs whatever the calls above posted to the main looper before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * asSubclass throws ClassCastException if the named class is not an Activity.
     */
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }
}
