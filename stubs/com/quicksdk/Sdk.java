package com.quicksdk;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the channel SDK's entry point (sign-in service, not here). init checks the product
 * code and key and starts a session with nobody signed in; exit confirms at once; the lifecycle
 * calls do nothing.
 */
public class Sdk {
    private static final Sdk instance = new Sdk();

    boolean initialized;

    public static Sdk getInstance() {
        return instance;
    }

    public void init(Activity activity, String productCode, String productKey) {
        User.getInstance().user = null;
        initialized = productCode != null && !productCode.isEmpty() && productKey != null && !productKey.isEmpty();
        if (initialized) {
            QuickSDK.getInstance().initNotifier.onSuccess();
        } else {
            QuickSDK.getInstance().initNotifier.onFailed("product code and product key are required", "");
        }
    }

    public void exit(Activity activity) {
        QuickSDK.getInstance().exitNotifier.onSuccess();
    }

    public void onCreate(Activity activity) {}
    public void onStart(Activity activity) {}
    public void onRestart(Activity activity) {}
    public void onResume(Activity activity) {}
    public void onPause(Activity activity) {}
    public void onStop(Activity activity) {}
    public void onDestroy(Activity activity) {}
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {}
    public void onNewIntent(Intent intent) {}
}
