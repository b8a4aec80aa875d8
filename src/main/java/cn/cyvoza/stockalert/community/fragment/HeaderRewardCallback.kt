/*
 * Passes the value picked in the reward dialog on to the fragment's reward().
 */
package cn.cyvoza.stockalert.community.fragment

/**
 * cn.cyvoza.stockalert.community.fragment.ArticleDetailFragment$addHeader$3$1
 */
internal class HeaderRewardCallback(
        private val owner: HeaderRewardClickListener
) : (String) -> Unit {

    override fun invoke(it: String) {
        owner.fragment.reward(it)
    }

}
