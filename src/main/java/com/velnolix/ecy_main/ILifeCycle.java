/*
 * Activity lifecycle callbacks that UnityActivity forwards after each super call. The loaded game
 * SDK gets them only if it also implements this interface; otherwise NoneLifeCycle stands in.
 */
package com.velnolix.ecy_main;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;

public interface ILifeCycle {

    void OnStart();
    void OnRestart();
    void OnResume();
    void OnPause();
    void OnStop();
    void OnDestroy();

    void OnActivityResult(int requestCode, int resultCode, Intent data);

    void OnNewIntent(Intent intent);
    void OnSaveInstanceState(Bundle saveInstanceState);
    void OnRestoreInstanceState(Bundle savedInstanceState);

    void OnRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

    void OnConfigurationChanged(Configuration newConfig);
}
