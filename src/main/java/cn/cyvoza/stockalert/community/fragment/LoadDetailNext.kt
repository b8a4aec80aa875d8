/*
 * Handles each detail response: on success it stores the payload on the fragment and fills the
 * header view that matches the content type.
 */
package cn.cyvoza.stockalert.community.fragment

import cn.cyvoza.stockalert.bean.ArticleDataBean
import cn.cyvoza.stockalert.net.callback.Payload

class LoadDetailNext(val subscriber: LoadDetailSubscriber): (Payload<ArticleDataBean>) -> Unit {

    override fun invoke(it: Payload<ArticleDataBean>) {
        if(it.isOk()){
            subscriber.fragment.dynamicDetail = it.payload
            // Only one header is filled: the article header when isArticle is set, otherwise the
            // state header. A null header view is skipped.
            if (subscriber.fragment.isArticle) {
                subscriber.fragment.headerView?.initData(subscriber.fragment.dynamicDetail?.item!!)
            } else {
                subscriber.fragment.stateHeaderView?.initData(subscriber.fragment.dynamicDetail?.item!!)
            }
        }
    }
}
