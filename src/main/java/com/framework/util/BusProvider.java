/*
 * Hands out EventBus's default instance, so every caller shares one bus.
 */
package com.framework.util;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's event bus.
 */
public final class BusProvider {
    private BusProvider() {
    }

    public static EventBus getInstance() {
        return EventBus.getDefault();
    }
}
