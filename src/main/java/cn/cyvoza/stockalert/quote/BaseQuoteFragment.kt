/*
 * Base for the quote pages: its refresh config turns off load-more and blocks the content while
 * refreshing, and it keeps selected and paused flags for subclasses.
 */
package cn.cyvoza.stockalert.quote

import cn.cyvoza.stockalert.base.BaseRefreshFragment
import cn.cyvoza.stockalert.base.RefreshConfig

/**
 * <pre>
 *     desc   : 基础行情界面
 * </pre>
 */

abstract class BaseQuoteFragment : BaseRefreshFragment() {

    var isSelected = false
    /**
     * Set on every pause and never cleared here; a subclass resets it once it handles the resume.
     */
    var isPause = false


    override fun initRefreshConfig(): RefreshConfig {
        val config = RefreshConfig()
        config.setLoadMoreEnable(false)
        config.setAutoLoadMoreEnable(false)
        config.setScrollContentWhenLoaded(true)
        config.setDisableContentWhenRefresh(true)
        return config
    }

    open fun onSelected() {
        this.isSelected = true
    }

    open fun onNoSelected() {
        this.isSelected = false
    }

    override fun onPause() {
        super.onPause()
        isPause = true
    }


}
