/*
 * Refresh and lifecycle signals, with separate values for individual markets and lists.
 */
package cn.cyvoza.stockalert.events;

public enum RefreshEvent {
    REFRESH,
    START,
    FINISH,
    BACK,
    HSRESRESH,  // 沪深指数
    HKREFRESH,  // 港股
    USREFRESH,  // 美股
    ATTENTIONREFRESH,
    ZHANG,
    PING,
    DIE
}
