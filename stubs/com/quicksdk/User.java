/*
 * Each sign-in makes a new user: ids count up from 10001, and the token is a random UUID's 32 hex
 * digits. Each result goes to the matching notifier in QuickSDK. Login fails unless Sdk.init
 * accepted the code and key.
 */
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

/**
 * Stand-in for the channel SDK's accounts (sign-in service, not here): a sign-in makes up a new
 * user id and token; nothing is asked of a server.
 */
public class User {
    private static final User instance = new User();
    private static int lastUid = 10000;

    UserInfo user;

    public static User getInstance() {
        return instance;
    }

    public void login(Activity activity) {
        if (!Sdk.getInstance().initialized) {
            QuickSDK.getInstance().loginNotifier.onFailed("the SDK is not initialised", "");
            return;
        }
        user = signIn();
        QuickSDK.getInstance().loginNotifier.onSuccess(user);
    }

    public void logout(Activity activity) {
        if (user == null) {
            QuickSDK.getInstance().logoutNotifier.onFailed("nobody is signed in", "");
            return;
        }
        user = null;
        QuickSDK.getInstance().logoutNotifier.onSuccess();
    }

    public void switchAccount(Activity activity) {
        if (user == null) {
            QuickSDK.getInstance().switchAccountNotifier.onFailed("nobody is signed in", "");
            return;
        }
        user = signIn();
        QuickSDK.getInstance().switchAccountNotifier.onSuccess(user);
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreateRole) {
        System.out.println("setGameRoleInfo " + roleInfo + " create=" + isCreateRole);
    }

    private static UserInfo signIn() {
        return new UserInfo(String.valueOf(++lastUid), UUID.randomUUID().toString().replace("-", ""));
    }
}
