package com.velnolix.ecy_main;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import com.velnolix.ecy_main.event.ZEventCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Runs the app as Android does under Robolectric, from the project's manifest, and reads what the
 * game receives from the UnityPlayer stand-in's output.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
    protected Application app;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private PrintStream console;

    @Before
    public void startDevice() throws Exception {
        app = RuntimeEnvironment.getApplication();
        installApp();
        // A new process starts with no listeners; the registry is static across tests.
        Field listeners = ZEventCenter.class.getDeclaredField("listenerMaps");
        listeners.setAccessible(true);
        ((Map<?, ?>) listeners.get(null)).clear();
        console = System.out;
        System.setOut(new PrintStream(output, true, StandardCharsets.UTF_8));
    }

    @After
    public void restoreConsole() {
        System.setOut(console);
    }

    /** The device as the app finds it after install: normal permissions granted, storage mounted. */
    public static void installApp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The application meta-data, to change before launch(). */
    protected Bundle metaData() {
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    protected UnityActivity launch() {
        Robolectric.buildActivity(UnityActivity.class).setup();
        return UnityActivity.mainActivity;
    }

    /** Answers the last permission request as Android does, every permission with the given result. */
    public static void answerPermissions(Activity activity, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, answer);
    }

    protected void answerPermissions(int result) {
        answerPermissions(UnityActivity.mainActivity, result);
    }

    protected void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected String printed() {
        return output.toString(StandardCharsets.UTF_8);
    }

    /** The rest of each printed line that starts with prefix, in order. */
    protected List<String> printedAfter(String prefix) {
        List<String> rests = new ArrayList<>();
        for (String line : printed().split("\n")) {
            if (line.startsWith(prefix)) {
                rests.add(line.substring(prefix.length()));
            }
        }
        return rests;
    }

    /** The messages the game's object "sdks" received through fn, in order. */
    protected List<String> sent(String fn) {
        return printedAfter("UnitySendMessage sdks." + fn + " ");
    }
}
