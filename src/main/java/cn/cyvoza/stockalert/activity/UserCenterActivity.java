/*
 * Screen with no behavior of its own; its layout and fragments come entirely from the
 * FragmentActivity base.
 */
package cn.cyvoza.stockalert.activity;

import android.os.Bundle;

import cn.cyvoza.stockalert.activity.base.FragmentActivity;

public class UserCenterActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
