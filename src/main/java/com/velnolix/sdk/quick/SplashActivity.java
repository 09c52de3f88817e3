/*
 * Shows QuickSDK's launch splash on a white background, then opens UnityActivity in this package
 * by class name.
 */
package com.velnolix.sdk.quick;

import android.content.Intent;
import android.graphics.Color;

import com.quicksdk.QuickSdkSplashActivity;

public class SplashActivity extends QuickSdkSplashActivity {

    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }

    /**
     * 必须重写的方法 在这里启动游戏主界面
     */
    @Override
    public void onSplashStop() {
        Intent intent = new Intent();     // 创建新Intent
        intent.setClassName(getBaseContext().getPackageName(), "com.velnolix.ecy_main.UnityActivity");
        startActivity(intent);          // 连接到该Actvity
        // Finishing drops the splash from the back stack, so Back does not return to it.
        finish();
    }
}
