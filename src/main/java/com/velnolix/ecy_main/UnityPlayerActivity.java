package com.velnolix.ecy_main;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

/**
 * Base activity of the Unity host. The player view is made in onCreateNext, which UnityActivity
 * calls after super.onCreate and after the native libraries are loaded.
 */
public class UnityPlayerActivity extends Activity
{
    protected UnityPlayer mUnityPlayer;

    protected void onCreateNext()
    {
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
    }
}
