/*
 * Contract for a game SDK that UnityActivity creates by class name, then hands login, payment,
 * event tracking and key handling to.
 */
package com.velnolix.ecy_main;

import android.view.KeyEvent;

public interface IGameSDK {

    void Init();

    void Login(String loginInfo);
    void TraceEvent(String name, String dataStr);
    void Pay(String payInfo);
    void Logout(String logoutInf);
    void More(String funName, String msgStr);
    void SwitchAccount(String flagStr);

    boolean OnBackPressed();
    boolean OnKeyDown(int keyCode, KeyEvent event);

    String GetVersion();

}
