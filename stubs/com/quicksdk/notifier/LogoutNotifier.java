package com.quicksdk.notifier;

/** Stand-in for the channel SDK's LogoutNotifier: how it answers the game. */
public interface LogoutNotifier {
    void onSuccess();
    void onFailed(String message, String trace);
}
