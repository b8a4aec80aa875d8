/*
 * Enumerates three refresh signals, REFRESH, START and FINISH, with no attached data.
 */
package com.obsarex.uikit.events;

public enum  RefreshEvent {
    REFRESH, START, FINISH
}
