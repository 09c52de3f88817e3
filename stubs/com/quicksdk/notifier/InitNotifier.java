package com.quicksdk.notifier;

/** Stand-in for the channel SDK's InitNotifier: how it answers the game. */
public interface InitNotifier {
    void onSuccess();
    void onFailed(String message, String trace);
}
