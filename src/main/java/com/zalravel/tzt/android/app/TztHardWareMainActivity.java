/*
 * Reuses MainActivity unchanged under its own class name.
 */
package com.zalravel.tzt.android.app;

import com.zalravel.zxsckh.android.app.MainActivity;

public class TztHardWareMainActivity extends MainActivity {
}
