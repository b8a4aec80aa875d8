/*
 * Shows a QR code that encodes a registration page URL carrying the user code the caller passes
 * in. invoke puts the code in the Intent, and onCreate reads it and builds the URL from
 * Consts.getMh5Host(). initView must run before initData, because initData draws the encoded
 * bitmap into the ImageView that initView looks up.
 */
package cn.cyvoza.stockalert.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import cn.cyvoza.stockalert.Consts;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.util.DisplayUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

public class FaceToFaceActivity extends AbsActivity {
    private ImageView iv_share;
    private String userCode;
    private String url;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    public static void invoke(Context context,String userCode) {
        Intent intent = new Intent();
        intent.putExtra("userCode",userCode);
        intent.setClass(context, FaceToFaceActivity.class);
        // Starting an activity from a non-Activity context, such as an Application or Service,
        // requires FLAG_ACTIVITY_NEW_TASK, and the slide transition can only be overridden on an
        // Activity.
        final boolean isActivity = (context instanceof Activity);
        if (!isActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (isActivity) {
            Activity activity = (Activity) context;
            activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_to_face);
        userCode = getIntent().getStringExtra("userCode");
        // A missing extra becomes an empty string, so the URL ends in "mc=" rather than "mc=null".
        if(userCode == null){
            userCode = "";
        }
        url = Consts.getMh5Host() + "question/index.html?type=regist&mc="+userCode;
        initView();
        initData();
        bindListener();
    }

    private void initView() {
        iv_share = (ImageView) findViewById(R.id.iv_share);
    }

    private void initData() {
        // The side length is 500dp converted to pixels, for example 1000 px at density 2. The same
        // value is passed as both width and height, which gives a square code.
        int width = DisplayUtils.dip2px(this,500);
        try {
            MultiFormatWriter qr = new MultiFormatWriter();
           BitMatrix matrix = qr.encode(url,BarcodeFormat.QR_CODE,width,width);
            int mWidth = matrix.getWidth();
            int mHeight = matrix.getHeight();
            // Pixels are stored row by row, so (x=3, y=2) in a 1000-wide matrix lands at index
            // 2*1000+3 = 2003. Unset modules keep 0, which is a fully transparent pixel.
            int[]pixels = new int[mWidth*mHeight];
            for (int y = 0;y<mHeight;y++){
                for (int x= 0;x<mWidth;x++){
                    if (matrix.get(x,y)){
                        pixels[y*mWidth+x] = Color.BLACK;
                    }
                }
            }
            Bitmap mBitmap = Bitmap.createBitmap(mWidth,mHeight,Bitmap.Config.ARGB_4444);
            mBitmap.setPixels(pixels, 0, mWidth, 0, 0, mWidth, mHeight);
            iv_share.setImageBitmap(mBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindListener() {

    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public int getMenuId() {
        return 0;
    }

    @Override
    public int getTitleId() {
        return R.string.face_to_face;
    }

}
