/*
 * User-info request failures are only printed, with no dialog or handler involved.
 */
package cn.cyvoza.stockalert.community.fragment

object LoadUserInfoError: (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        it.printStackTrace()
    }
}
