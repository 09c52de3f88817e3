/*
 * No-op ILifeCycle that UnityActivity installs when the game SDK does not implement ILifeCycle or
 * cannot be created, so lifecycle forwarding still has an object to call. Every body is empty, so
 * each forwarded event is dropped.
 */
package com.velnolix.ecy_main;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;

public class NoneLifeCycle implements ILifeCycle{
    @Override
    public void OnStart() {

    }

    @Override
    public void OnRestart() {

    }

    @Override
    public void OnResume() {

    }

    @Override
    public void OnPause() {

    }

    @Override
    public void OnStop() {

    }

    @Override
    public void OnDestroy() {

    }

    @Override
    public void OnActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void OnNewIntent(Intent intent) {

    }

    @Override
    public void OnSaveInstanceState(Bundle saveInstanceState) {

    }

    @Override
    public void OnRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void OnRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }

    @Override
    public void OnConfigurationChanged(Configuration newConfig) {

    }
}
