/*
 * Enum of fourteen constants with no fields or methods, told apart only by identity and ordinal.
 */
package cn.cyvoza.stockalert.events

enum class LoadMoreEvent {

    START_LOADMORE,

    START_LOADMORE1,

    START_LOADMORE2,

    START_LOADMORE3,

    FINISH_LOADMORE,

    FINISHNODATA_LOADMORE,

    HOTREFRESH,

    HOTLOADMORE,

    HOTLOADFINISH,

    HOTLOADNODATAFINISH,

    MAINTABINVISIBLE,

    MAINTABVISIBLE,

    MAINDISCOVERREFRESH,

    MAINDISCOVERLOADMORE
}
