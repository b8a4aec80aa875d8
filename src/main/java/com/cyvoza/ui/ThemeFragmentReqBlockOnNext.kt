/*
 * Saves each BlockStatBean into the fragment's mBlockStatBean, then passes it to updataLineChart3
 * and calls updateIndicator.
 */
package com.cyvoza.ui

import com.cyvoza.bean.BlockStatBean

class ThemeFragmentReqBlockOnNext(private val owner: ThemeFragmentReqBlock) : (BlockStatBean) -> Unit {
    override operator fun invoke(it: BlockStatBean) {
        owner.fragment.mBlockStatBean = it
        owner.fragment.updataLineChart3(it)
        owner.fragment.updateIndicator()
    }
}
