/*
 * Shows no dialog window: showLoadding hands the coin count and "0" to ToastUtil.showFC.
 */
package cn.cyvoza.stockalert.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import cn.cyvoza.stockalert.util.ToastUtil;

public class GetRiseDialog extends Dialog {
    private String coinCount;

    public GetRiseDialog(Context context, String coinCount) {
        super(context);
        this.coinCount = coinCount;

        // A null or empty count is stored as "0".
        if(TextUtils.isEmpty(coinCount)){
            this.coinCount="0";
        }
    }

    public void showLoadding() {
        ToastUtil.showFC(coinCount,"0");
    }
}
