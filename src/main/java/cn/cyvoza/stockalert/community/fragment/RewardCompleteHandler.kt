/*
 * Closes the loading dialog once the reward request completes.
 */
package cn.cyvoza.stockalert.community.fragment

import cn.cyvoza.stockalert.view.LoadingDialog

internal class RewardCompleteHandler : Function0<Unit> {
    override fun invoke() {
        LoadingDialog.dismiss()
    }
}
