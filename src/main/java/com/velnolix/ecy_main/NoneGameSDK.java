/*
 * Do-nothing IGameSDK used when the gameSDK meta-data is "none" or missing, or when the named
 * class cannot be created. Every call is ignored, and key and back presses are reported as
 * unhandled so UnityActivity's own handling runs.
 */
package com.velnolix.ecy_main;

import android.view.KeyEvent;

public class NoneGameSDK implements IGameSDK
{

    @Override
    public void Init() {

    }

    @Override
    public void Login(String loginInfo) {

    }

    @Override
    public void TraceEvent(String name, String dataStr) {

    }

    @Override
    public void Pay(String payInfo) {

    }

    @Override
    public void Logout(String logoutInf) {

    }

    @Override
    public void More(String funName, String msgStr) {

    }

    @Override
    public void SwitchAccount(String flagStr) {

    }

    @Override
    public boolean OnBackPressed() {
        return false;
    }

    @Override
    public boolean OnKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public String GetVersion()
    {
        return "1.0.0";
    }
}
