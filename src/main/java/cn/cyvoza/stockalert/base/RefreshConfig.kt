/*
 * Each flag is a public field, which a caller can set directly or through its set method. The set
 * methods only assign the value.
 */
package cn.cyvoza.stockalert.base

/**
 * How a screen's SmartRefreshLayout behaves; BaseRefreshFragment and BaseRefreshActivity apply it.
 */
class RefreshConfig {
    /**
     * Loading more starts off and refresh starts on, with a drag rate of 0.5.
     */
    @JvmField var dragRate = 0.5f
    @JvmField var refreshEnable = true
    @JvmField var loadMoreEnable = false
    @JvmField var autoLoadMoreEnable = true
    @JvmField var nestedScrollEnable = true
    @JvmField var overScrollBounceEnable = true
    @JvmField var disableContentWhenLoading = false
    @JvmField var disableContentWhenRefresh = false
    @JvmField var loadMoreWhenContentNotFull = true
    @JvmField var overScrollDrag = false
    @JvmField var scrollContentWhenLoaded = true

    fun setLoadMoreEnable(enable: Boolean) {
        loadMoreEnable = enable
    }

    fun setAutoLoadMoreEnable(enable: Boolean) {
        autoLoadMoreEnable = enable
    }

    fun setScrollContentWhenLoaded(enable: Boolean) {
        scrollContentWhenLoaded = enable
    }

    fun setDisableContentWhenRefresh(disable: Boolean) {
        disableContentWhenRefresh = disable
    }

    fun setLoadMoreWhenContentNotFull(enable: Boolean) {
        loadMoreWhenContentNotFull = enable
    }

    /**
     * default is one shared instance, so changing its fields changes the fallback for every screen
     * that uses it. Create a new RefreshConfig for changes that should affect only one screen.
     */
    companion object {
        /** What a screen gets when it gives no config of its own. */
        val default = RefreshConfig()
    }
}
