/*
 * Shows a system AlertDialog with a fixed title and message and one button that only closes it;
 * each showLoadding call builds and shows a new dialog on the given context.
 */
package cn.cyvoza.stockalert.view;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Tells the user that the withdrawal was applied for.
 */
public class WithdrawShareDialog {
    private final Context context;

    public WithdrawShareDialog(Context context) {
        this.context = context;
    }

    public void showLoadding() {
        new AlertDialog.Builder(context)
                .setTitle("提现申请已提交")
                .setMessage("审核通过后将发放到您的账户")
                .setPositiveButton("知道了", null)
                .show();
    }
}
