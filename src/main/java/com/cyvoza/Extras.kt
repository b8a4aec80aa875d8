package com.cyvoza

/**
 * Intent and bundle keys, preference keys and switches shared by the screens.
 */
object Extras {
    const val TYPE = "type"
    const val INDEX = "index"
    const val CODE = "code"
    const val STOCK_CODES = "stock_codes"
    const val TYPE_START = 1

    const val ARTICLE_CACHE = "article_cache"

    val QUOTE_TYPE = "quote_type"
    val KLINE_TYPE = "kline_type"
    val KLINE_NINE = "kline_nine"

    val GROUP_ITEM_TYPE = 0
    val SUB_ITEM_TYPE = 1

    /**
     * Set when DynamicEnvirActivity switches the environment; each API client rebuilds itself
     * for the new hosts once and clears its own flag.
     */
    var IS_SELECT_ENVIRONMENT = false
    var IS_SELECT_ENVIRONMENT1 = false
    var IS_SELECT_ENVIRONMENT2 = false

    private var user = 0

    /** The user type the banner configuration gave; 1 picks the other set of function icons. */
    val isUser: Int
        get() = user

    fun setUser(user: Int) {
        this.user = user
    }
}
