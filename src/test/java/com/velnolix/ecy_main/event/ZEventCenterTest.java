/*
 * Checks ZEventCenter's dispatch rules with its static registry, which this class does not clear,
 * so each test uses its own event name. Listeners are called newest first, a listener added twice
 * is called twice, RemoveEventListener drops one entry, and a listener may remove itself during
 * dispatch without stopping the rest of that dispatch.
 */
package com.velnolix.ecy_main.event;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ZEventCenterTest {
    private final StringBuilder calls = new StringBuilder();

    private ZEventFun listener(String name) {
        return evt -> calls.append(name);
    }

    @Test
    public void newestFirstDuplicatesKeptAndRemoveTakesTheFirstMatch() {
        ZEventFun a = listener("a");
        ZEventCenter.AddEventListener("order", a);
        ZEventCenter.AddEventListener("order", listener("b"));
        ZEventCenter.AddEventListener("order", listener("c"));
        ZEventCenter.AddEventListener("order", a);
        ZEventCenter.DispatchEvent(new ZEvent("order"));
        // Added a, b, c, a; called newest first as a, c, b, a, with both copies of a.
        assertEquals("acba", calls.toString());

        ZEventCenter.RemoveEventListener("order", a);
        ZEventCenter.DispatchEvent(new ZEvent("order"));
        // The earliest-added copy of a is removed, so the newer one still leads.
        assertEquals("acba" + "acb", calls.toString());
    }

    @Test
    public void aListenerMayRemoveItselfWhileCalled() {
        ZEventCenter.AddEventListener("once", listener("a"));
        ZEventCenter.AddEventListener("once", new ZEventFun() {
            @Override
            public void OnEventCall(ZEvent evt) {
                ZEventCenter.RemoveEventListener("once", this);
                calls.append("s");
            }
        });
        ZEventCenter.AddEventListener("once", listener("b"));
        ZEventCenter.DispatchEvent(new ZEvent("once"));
        ZEventCenter.DispatchEvent(new ZEvent("once"));
        // First dispatch runs b, s, a: s removes itself mid-dispatch and a is still called; the
        // second dispatch runs only b, a.
        assertEquals("bsa" + "ba", calls.toString());
    }
}
