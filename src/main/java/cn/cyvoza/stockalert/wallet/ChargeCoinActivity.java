/*
 * Shows where to deposit one coin. The coin and the deposit address arrive as intent extras. The
 * address is shown as text and encoded into a QR bitmap, and the toolbar action opens the deposit
 * history for that coin. The copy button passes the address to DisplayUtils.copyString. Saving the
 * QR image needs permission to write external storage: the save button either saves at once or
 * requests the permission with request code 1, and onRequestPermissionsResult finishes the save
 * once that request is granted.
 */
package cn.cyvoza.stockalert.wallet;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.CoinBean;
import cn.cyvoza.stockalert.util.BitmapUtil;
import cn.cyvoza.stockalert.util.DisplayUtils;
import cn.cyvoza.stockalert.util.ToastUtil;

import com.framework.base.ToolbarActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.io.File;

public class ChargeCoinActivity extends ToolbarActivity {

    private TextView tv_coin;
    private RelativeLayout rl_coin;
    private ImageView img_index;
    private TextView tv_address;
    private TextView tv_copy;
    private TextView tv_finish;

    private ImageView img_code; // 二维码
    private TextView tv_save_photo;

    /**
     * Filled from the "coin" extra. Its name labels the screen, and its id and name are passed on
     * to the history screen.
     */
    private CoinBean coinBean;
    private String address;
    /**
     * Defaults to true when the extra is absent; false hides img_index.
     */
    private boolean canSelectCoin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_coin);

        findView();
        initData();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 is the one the save button passes to requestPermissions, so only that request can
        // end in a save. A denial does nothing.
        if (requestCode == 1) {
            //请求被中断时结果数组可能为空
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                savePhoto();
            }
        }
    }

    private void findView() {
        tv_coin = findViewById(R.id.tv_coin);
        rl_coin = findViewById(R.id.rl_coin);
        img_index = findViewById(R.id.img_index);
        tv_address = findViewById(R.id.tv_address);
        tv_copy = findViewById(R.id.tv_copy);
        tv_finish = findViewById(R.id.tv_finish);
        img_code = findViewById(R.id.img_code);
        tv_save_photo = findViewById(R.id.tv_save_photo);
    }

    private void initData() {
        // Listeners are attached before the extras are read. They only read coinBean and address
        // when clicked, and by then initData has filled both.
        setListener();

        setTitle("充币");
        tv_finish.setText("历史记录");
        tv_finish.setVisibility(View.VISIBLE);

        coinBean = getIntent().getParcelableExtra("coin");
        address = getIntent().getStringExtra("address");
        canSelectCoin = getIntent().getBooleanExtra("canSelectCoin", true);
        if (!canSelectCoin) {
            img_index.setVisibility(View.GONE);
        }

        // An empty name leaves tv_coin with whatever text the layout gives it.
        if (!TextUtils.isEmpty(coinBean.getName())) {
            tv_coin.setText(coinBean.getName());
        }
        tv_address.setText(address);


        // The code is drawn at 150 dp square, converted to pixels. If encoding the address fails,
        // getMatrixCodeBitmap hands back a blank bitmap, so the ImageView always gets one.
        img_code.setImageBitmap(getMatrixCodeBitmap(address, DisplayUtils.dip2px(150), DisplayUtils.dip2px(150)));
    }

    private void setListener() {
        tv_copy.setOnClickListener(v -> DisplayUtils.copyString(address));
        tv_finish.setOnClickListener(v -> {
            Intent intent = new Intent(ChargeCoinActivity.this, CoinRecordsActivity.class);
            intent.putExtra("type", CoinRecordsActivity.TYPE_CHONGBI);
            // The history screen is opened with TYPE_CHONGBI for this coin's id and name.
            intent.putExtra("coinId", coinBean.getCoin_id());
            intent.putExtra("name", coinBean.getName());
            startActivity(intent);
        });

        tv_save_photo.setOnClickListener(v -> {
            // The permission is checked on every tap. When it is missing, the save waits for
            // onRequestPermissionsResult.
            int check = ContextCompat.checkSelfPermission(ChargeCoinActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (check != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(ChargeCoinActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {
                savePhoto();
            }
        });
    }

    /**
     * Paints each set QR module opaque black and leaves every other pixel at 0, which is fully
     * transparent in ARGB. If encoding throws, for example on empty contents, the stack trace is
     * printed and a blank bitmap of the requested size is returned instead.
     */
    private Bitmap getMatrixCodeBitmap(String strCode, int widthPix, int heightPix) {
        try {
            MultiFormatWriter writer = new MultiFormatWriter();
            BitMatrix matrix = writer.encode(strCode, BarcodeFormat.QR_CODE, widthPix, heightPix);
            // Width and height are read back from the matrix rather than taken from the arguments,
            // because the encoder can return a larger matrix when the code needs more room than
            // requested.
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        // Row-major index: with width 300, the module at x=5, y=2 lands at 2*300+5
                        // = 605.
                        pixels[y * width + x] = 0xff000000;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_4444);
    }

    private void savePhoto() {
        // The QR view is rendered to a bitmap and written as chongbi.jpg at the root of external
        // storage. The name is fixed, so every save targets the same file.
        File file = BitmapUtil.bitmap2File(BitmapUtil.getFromView2(img_code), new File(Environment.getExternalStorageDirectory(), "chongbi.jpg"));
        // Success is judged only by whether the file exists after the write.
        if (file.exists()) {
            ToastUtil.show("保存成功");
            // The media scanner broadcast lets gallery apps index the saved image.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(file));
            sendBroadcast(intent);
        } else {
            ToastUtil.show("保存失败！");
        }
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }
}
