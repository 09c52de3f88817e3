/*
 * Tests UnityActivity as Android launches it from the manifest, changing application meta-data
 * before launch to pick other paths. Results come from Robolectric shadows, from the static
 * RecordingSDK.calls list and from lines HostTest captures on System.out, read with sent and
 * printedAfter. The cases follow the activity from the splash hand-over through start-up,
 * permission answers, the logo overlay, back-key and exit handling, dialogs, APK install and
 * restart. The last test checks the order in which each lifecycle callback reaches the game SDK
 * and then the ZEventCenter listeners.
 */
package com.velnolix.ecy_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;
import com.velnolix.ecy_main.event.ZEventCenter;
import com.velnolix.sdk.quick.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UnityActivityTest extends HostTest {

    /** A game SDK named by class in the meta-data; it records what reaches it. */
    public static class RecordingSDK extends NoneGameSDK implements ILifeCycle {
        /**
         * Static, so it outlives each test and each launch; every test that reads it clears it
         * first.
         */
        static final List<String> calls = new ArrayList<>();

        /** Named by an MH-SDK_ meta-data entry. */
        public static void setUp() { calls.add("setUp player=" + UnityActivity.mainActivity.mUnityPlayer); }

        /**
         * Each override appends its own name, with the request code where there is one, so the
         * list records the order of calls.
         */
        @Override public void Init() { calls.add("Init"); }
        @Override public void OnStart() { calls.add("OnStart"); }
        @Override public void OnRestart() { calls.add("OnRestart"); }
        @Override public void OnResume() { calls.add("OnResume"); }
        @Override public void OnPause() { calls.add("OnPause"); }
        @Override public void OnStop() { calls.add("OnStop"); }
        @Override public void OnDestroy() { calls.add("OnDestroy"); }
        @Override public void OnActivityResult(int requestCode, int resultCode, Intent data) { calls.add("OnActivityResult " + requestCode); }
        @Override public void OnNewIntent(Intent intent) { calls.add("OnNewIntent"); }
        @Override public void OnSaveInstanceState(Bundle saveInstanceState) { calls.add("OnSaveInstanceState"); }
        @Override public void OnRestoreInstanceState(Bundle savedInstanceState) { calls.add("OnRestoreInstanceState"); }
        @Override public void OnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { calls.add("OnRequestPermissionsResult " + requestCode); }
        @Override public void OnConfigurationChanged(Configuration newConfig) { calls.add("OnConfigurationChanged"); }
    }

    @Test
    public void launchShowsTheSplashThenHandsOverToUnityActivity() {
        // The manifest's launch intent names SplashActivity, not UnityActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        // The splash's first content view has an opaque white ColorDrawable background.
        assertEquals(0xFFFFFFFF, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
        // Nothing is started until the main looper has run for 1000 ms; then UnityActivity is
        // started and the splash finishes.
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(1000);
        assertEquals(UnityActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startUpFollowsTheManifest() {
        UnityActivity game = launch();
        // Under the manifest's own meta-data sdkInfo is "quick"; the next test shows the
        // "mainsdkinfo" default once the sdkinfo entry is removed.
        assertEquals("quick", UnityActivity.sdkInfo);
        assertSame(game, UnityPlayer.currentActivity);
        // The player view is the content root's first child, and its own first child is the logo
        // overlay with a background.
        assertSame(game.mUnityPlayer, ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0));
        assertNotNull(game.mUnityPlayer.getChildAt(0).getBackground());
        // With the manifest's meta-data the game version is null while the main version is
        // "1.0.0"; the next test gets "1.0.0" for both once the meta-data change.
        assertNull(game.GetGameVersion());
        assertEquals("1.0.0", game.GetMainVersion());
        // This is the short-edges cutout mode that ScreenAdaptation.OpenFullScreenModel sets.
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, game.getWindow().getAttributes().layoutInDisplayCutoutMode);
        assertEquals(List.of("success"), sent("OnPermissionSuccess"));
        // One initJNI line carries the internal and external files paths separated by a space.
        assertEquals(List.of(game.getFilesDir().getPath() + " " + game.getExternalFilesDir(null).getPath()), printedAfter("initJNI "));
    }

    @Test
    public void startUpWithoutOptionalMetaData() {
        RecordingSDK.calls.clear();
        Bundle meta = metaData();
        // These entries are removed or overridden; the MH-SDK_ key names the class and its value
        // names the static method to call.
        meta.remove("sdkinfo");
        meta.putString("gameSDK", "none");
        meta.putBoolean("mihualogo", false);
        meta.putBoolean("il2cpp", false);
        meta.putString("MH-SDK_" + RecordingSDK.class.getName(), "setUp");
        UnityActivity game = launch();
        assertEquals("mainsdkinfo", UnityActivity.sdkInfo);
        // setUp ran before the player was created, so mUnityPlayer was still null; Init is not
        // recorded because gameSDK is "none", not RecordingSDK.
        assertEquals(List.of("setUp player=null"), RecordingSDK.calls);
        assertEquals("1.0.0", game.GetGameVersion());
        assertEquals(List.of(), printedAfter("initJNI "));
        // With these meta-data the player has no overlay child, and HideLogo still answers
        // OnHideedLogo, with an empty payload.
        assertEquals(0, game.mUnityPlayer.getChildCount());
        game.HideLogo();
        assertEquals(List.of(""), sent("OnHideedLogo"));
    }

    @Test
    public void deniedPermissionExitsOnlyWithNoPermissionState() {
        UnityActivity game = launch();
        // Under the manifest's meta-data, denying the start-up request finishes the activity.
        answerPermissions(PackageManager.PERMISSION_DENIED);
        assertTrue(game.isFinishing());

        metaData().putBoolean("noPermissionState", false);
        UnityActivity kept = launch();
        // With noPermissionState false the same denial leaves the activity running.
        answerPermissions(PackageManager.PERMISSION_DENIED);
        assertFalse(kept.isFinishing());
    }

    @Test
    public void hideLogoFadesThenRemovesTheOverlay() {
        UnityActivity game = launch();
        View logo = game.mUnityPlayer.getChildAt(0);
        game.HideLogo();
        // HideLogo starts a 1500 ms animation on the overlay; OnHideedLogo is sent and the overlay
        // removed only after the main looper has run those 1500 ms.
        assertEquals(1500, logo.getAnimation().getDuration());
        assertEquals(List.of(), sent("OnHideedLogo"));
        idle(1500);
        assertEquals(List.of(""), sent("OnHideedLogo"));
        assertEquals(0, game.mUnityPlayer.getChildCount());
    }

    @Test
    public void safeAreaIsTheWholeWindowWithoutACutout() {
        // GetSafeArea joins x, y, w and h with "-"; with no cutout x and y are 0 and w, h are the
        // whole 320 by 470 display.
        assertEquals("0-0-320-470", launch().GetSafeArea());
    }

    @Test
    public void backKeyGoesThroughTheChannelExit() {
        UnityActivity game = launch();
        // Under the manifest's game SDK the back key finishes the activity at once, with no
        // dialog.
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(game.isFinishing());
    }

    @Test
    public void backKeyWithoutAChannelExitAsksFirst() {
        metaData().putString("gameSDK", "none");
        UnityActivity game = launch();
        // The last argument is the repeat count; a repeated back key, here 1, shows no dialog.
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1));
        idle(0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A first back press shows the exit dialog; its neutral button closes it and the game goes
        // on.
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出游戏", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle(0);
        assertFalse(game.isFinishing());

        // onBackPressed shows the same dialog, and its positive button finishes the activity.
        game.onBackPressed();
        idle(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(game.isFinishing());
    }

    @Test
    public void exitGameFinishesGoesHomeAndKillsTheProcess() {
        UnityActivity game = launch();
        // ExitGame finishes the activity, starts a home-category intent and kills its own process.
        game.ExitGame();
        assertTrue(game.isFinishing());
        assertTrue(shadowOf(game).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void makeDialogAnswersThroughItsButtons() {
        UnityActivity game = launch();
        // The fourth argument selects cancelability: 1 gives a cancelable dialog, 0 one that is
        // not.
        game.MakeDialog("title", "content", 1, "ok", "cancel");
        idle(0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);

        game.MakeDialog("title", "content", 0, "ok", "cancel");
        idle(0);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        // The positive button sent OnDialogOK once and the negative button OnDialogCancel once,
        // each with an empty payload.
        assertEquals(List.of(""), sent("OnDialogOK"));
        assertEquals(List.of(""), sent("OnDialogCancel"));
    }

    @Test
    public void installApkViewsAnExistingFileOnly() throws Exception {
        metaData().putString("gameSDK", "none");
        UnityActivity game = launch();
        File apk = new File(game.getFilesDir(), "update.apk");
        // A path with no file behind it starts nothing.
        game.installApk(apk.getPath());
        assertNull(shadowOf(game).getNextStartedActivity());

        assertTrue(apk.createNewFile());
        game.installApk(apk.getPath());
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("file://" + apk, view.getDataString());
        assertEquals("application/vnd.android.package-archive", view.getType());
    }

    @Test
    public void restartSetsAnAlarmForTheLaunchIntentThenExits() {
        UnityActivity game = launch();
        long before = System.currentTimeMillis();
        // Permits every check but throws on System.exit, so the exit inside restart() surfaces
        // here as a SecurityException instead of ending the JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            game.restart();
            fail("restart() returned");
        } catch (SecurityException expected) {
            // restart() exits with status 1.
            assertEquals("exit 1", expected.getMessage());
        } finally {
            // Removed in finally so the rest of the run can exit normally.
            System.setSecurityManager(null);
        }
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(game.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // The alarm fires about 500 ms after the call, so its time must lie between before + 500
        // and now + 500.
        assertTrue(alarm.getTriggerAtMs() >= before + 500 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 500);
        // The alarm's PendingIntent relaunches through SplashActivity.
        Intent relaunch = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), relaunch.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking with the three flags ignores any others the intent may carry.
        assertEquals(flags, relaunch.getFlags() & flags);
        assertTrue(game.isFinishing());
    }

    @Test
    public void lifecycleReachesTheSdkThenTheEvents() {
        RecordingSDK.calls.clear();
        // Naming RecordingSDK as gameSDK makes it the game SDK, so it receives Init and every
        // lifecycle callback.
        metaData().putString("gameSDK", RecordingSDK.class.getName());
        ZEventCenter.AddEventListener(UnityActivity.EV_On_Resume, evt -> RecordingSDK.calls.add(evt.name));
        ZEventCenter.AddEventListener(UnityActivity.EV_On_Pause, evt -> RecordingSDK.calls.add(evt.name));
        // For the permission result the event carries the request code in arg, the permissions in
        // arg1 and the results in arg2.
        ZEventCenter.AddEventListener(UnityActivity.EV_On_Request_Permissions_Result, evt -> RecordingSDK.calls.add(
                evt.name + " " + evt.arg + " " + Arrays.toString((String[]) evt.arg1) + " " + Arrays.toString((int[]) evt.arg2)));
        ActivityController<UnityActivity> controller = Robolectric.buildActivity(UnityActivity.class).setup();
        UnityActivity game = controller.get();
        // Called directly; the controller then drives the rest of the lifecycle.
        game.onRequestPermissionsResult(7, new String[]{"p"}, new int[]{PackageManager.PERMISSION_GRANTED});
        game.onActivityResult(3, Activity.RESULT_OK, null);
        Bundle state = new Bundle();
        controller.newIntent(new Intent()).pause().saveInstanceState(state).stop().restart()
                .restoreInstanceState(state).resume().configurationChange(new Configuration()).pause().stop().destroy();
        // Each SDK callback comes before its event, Init comes before OnStart, and
        // PERMISSION_GRANTED shows as [0]; only resume, pause and the permission result produce
        // events here.
        assertEquals(List.of("Init", "OnStart", "OnResume", "EV_On_Resume",
                "OnRequestPermissionsResult 7", "On_Request_Permissions_Result 7 [p] [0]", "OnActivityResult 3",
                "OnNewIntent", "OnPause", "EV_On_Pause", "OnSaveInstanceState", "OnStop", "OnRestart", "OnStart",
                "OnRestoreInstanceState", "OnResume", "EV_On_Resume", "OnConfigurationChanged",
                "OnPause", "EV_On_Pause", "OnStop", "OnDestroy"), RecordingSDK.calls);
    }
}
