package com.quicksdk.notifier;

/** Stand-in for the channel SDK's ExitNotifier: how it answers the game. */
public interface ExitNotifier {
    void onSuccess();
    void onFailed(String message, String trace);
}
