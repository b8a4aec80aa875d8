/*
 * Base for fragments built on BaseRefreshFragment that shares one refresh configuration, an
 * ExceptionHandler created in onCreate from baseActivity, and state flags for subclasses. onPause
 * sets isPause, onSelected and onNoSelected set isSelected, and showMap and showList do nothing
 * here, so subclasses decide what each view shows.
 */
package cn.cyvoza.stockalert.crunchies.ui

import android.os.Bundle
import cn.cyvoza.stockalert.base.BaseRefreshFragment
import cn.cyvoza.stockalert.base.RefreshConfig
import cn.cyvoza.stockalert.net.exception.ExceptionHandler

/**
 *
 * @ClassName: BangDanBaseRefreshFragment
 *
 */
abstract class BangDanBaseRefreshFragment : BaseRefreshFragment() {
    var loadCodes = ""
    var isHasNext = true
    var isPause: Boolean = false
    var isSelected = false
    var isShowMap = true
    companion object {
        val TAG = BangDanBaseRefreshFragment::class.java.getSimpleName()
    }

    var handlerException:ExceptionHandler?=null
    /**
     * Load-more is on but not automatic, content scrolls after more items load, and the content is
     * disabled while a refresh runs.
     */
    override fun initRefreshConfig(): RefreshConfig {
        val refreshConfig = RefreshConfig()
        refreshConfig.loadMoreEnable=true
        refreshConfig.autoLoadMoreEnable=false
        refreshConfig.scrollContentWhenLoaded=true
        refreshConfig.disableContentWhenRefresh=true
        return refreshConfig
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        handlerException= ExceptionHandler(baseActivity)
    }

    override fun doLoadMore() {

    }

    override fun doRefresh() {

    }
    open fun showMap(){
    }
    open fun showList(){
    }

    override fun onPause() {
        isPause=true
        super.onPause()
    }
    open fun onNoSelected(){
        isSelected = false
    }
    open fun onSelected(){
        isSelected = true
    }

}
