/*
 * Opens each of the three share sheets in turn: ShareManage's two showShareDialog forms, then the
 * one its Builder shows on build. Each is taken as the latest dialog and must close when its
 * cancel view is clicked.
 */
package cn.cyvoza.stockalert.util;

import android.app.Activity;
import android.app.Dialog;

import cn.cyvoza.stockalert.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Sharing: the share sheet's 取消 closes it, in both of ShareManage's sheets and in its Builder's.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareSheetTest {

    /**
     * The sheet must be showing before the click and closed after it.
     */
    private static void cancelCloses(Dialog sheet) {
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.tv_cancel_share).performClick();
        assertFalse(sheet.isShowing());
    }

    @Test
    public void cancelClosesTheShareSheet() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The two forms differ in their last argument: a boolean in one and an image path in the
        // other.
        new ShareManage(activity, "").showShareDialog("标题", "内容", "http://127.0.0.1/x", false);
        cancelCloses(ShadowDialog.getLatestDialog());
        new ShareManage(activity, "研报选股").showShareDialog("标题", "内容", "http://127.0.0.1/x", "x.png");
        cancelCloses(ShadowDialog.getLatestDialog());
        // build() must show the sheet itself, because the latest dialog is checked straight after
        // it.
        new ShareManage.Builder().with(activity).imgUrl("x.png").msgShow(true).build();
        cancelCloses(ShadowDialog.getLatestDialog());
    }
}
