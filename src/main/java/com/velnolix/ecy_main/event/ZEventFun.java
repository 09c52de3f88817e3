/*
 * Callback that ZEventCenter calls with each event dispatched under its registered name.
 */
package com.velnolix.ecy_main.event;

public interface ZEventFun {
    void OnEventCall(ZEvent evt);
}
