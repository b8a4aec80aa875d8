/*
 * Fills the news adapter from the payload and redraws it, but only when message equals "ok"; any
 * other message leaves the list as it was.
 */
package com.cyvoza.ui

import com.cyvoza.bean.NewsActionPayload

class ThemeFragmentReqNewsOnNext(private val owner: ThemeFragmentReqNews)
    : (NewsActionPayload) -> Unit {
    override operator fun invoke(it: NewsActionPayload) {
        if (it.message == "ok") {
            owner.fragment.newsAdapter.setDataList(it.payload)
            owner.fragment.newsAdapter.notifyDataSetChanged()
            val ids = ArrayList<String>()
            it.payload.indices.mapTo(ids) { i -> it.payload[i].id }
        }
    }
}
