/*
 * The screen fills from the stored UserInfo and the intro extra, then stays in step through
 * UserEditBean posts on the bus, which it both sends and receives. A picked image goes through
 * onActivityResult, uploadPicture and savePicture. It is re-encoded into the cache folder and put
 * to OSS under a key holding the user's id. Only after the server accepts the address are the
 * local UserInfo and the bean updated. The loading dialog shown before the upload is closed on
 * every ending of that chain.
 */
package cn.cyvoza.stockalert.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.eventbus.UserEditBean;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.setting.UserInfo;
import cn.cyvoza.stockalert.util.GlideEngine;
import cn.cyvoza.stockalert.util.ToastUtil;
import cn.cyvoza.stockalert.util.UploadToOss;
import cn.cyvoza.stockalert.view.LoadingDialog;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.framework.util.BusProvider;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 编辑资料 of the mine tab (handed the shown "intro"): the user's avatar, nickname and intro. The
 * nickname and intro open their editors; a picked picture goes to OSS as the community's pictures
 * do, and its address is saved through upLoadImage. Each change comes back on the bus.
 */
public class PersonalInformationActivity extends AbsActivity {
    /**
     * Ties the picker's result back to onActivityResult; results with any other code are ignored
     * there.
     */
    private static final int REQUEST_IMAGE = 1001;
    /**
     * Used both for the upload and for building the saved address, so the two always name the same
     * bucket.
     */
    private static final String OSS_BUCKET = "avatar";

    private ImageView img_head;
    private TextView tv_nick, tv_intro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_information);
        setTitle("编辑资料");
        img_head = findViewById(R.id.img_head);
        tv_nick = findViewById(R.id.tv_nick);
        tv_intro = findViewById(R.id.tv_intro);
        UserInfo userInfo = Store.getStore().getUserInfo(this);
        showPicture(userInfo.getPicture());
        // A null or empty nickname shows the placeholder text instead.
        tv_nick.setText(TextUtils.isEmpty(userInfo.getNickName()) ? "昵称未填写" : userInfo.getNickName());
        tv_intro.setText(getIntent().getStringExtra("intro"));
        // The picker allows a single image, returned through onActivityResult under REQUEST_IMAGE.
        findViewById(R.id.ll_head).setOnClickListener(v -> Matisse.from(this).choose(MimeType.ofImage())
                .countable(true).maxSelectable(1).imageEngine(new GlideEngine()).forResult(REQUEST_IMAGE));
        findViewById(R.id.ll_nick).setOnClickListener(v -> ModifiNickActivity.invoke(this));
        findViewById(R.id.ll_intro).setOnClickListener(v -> startActivity(new Intent(this, PersonIntroActivity.class)
                .putExtra("intro", tv_intro.getText().toString())));
        // Registered after the views are found, because refreshUserInfo writes to them.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering keeps later posts from reaching a destroyed screen.
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUserInfo(UserEditBean userEditBean) {
        // Each field is applied only when set, so a bean carrying just the picture leaves the
        // nickname and intro as shown.
        if (userEditBean.getName() != null) tv_nick.setText(userEditBean.getName());
        if (userEditBean.getIntro() != null) tv_intro.setText(userEditBean.getIntro());
        if (userEditBean.getPicture() != null) showPicture(userEditBean.getPicture());
    }

    private void showPicture(String picture) {
        // Circle-cropped; the default header shows while loading and when loading fails.
        Glide.with(this).load(picture).apply(RequestOptions.circleCropTransform()
                .placeholder(R.drawable.personal_default_header).error(R.drawable.personal_default_header)).into(img_head);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or another request code gives null and no upload; only the first path
        // is used.
        List<String> paths = requestCode == REQUEST_IMAGE && resultCode == RESULT_OK ? Matisse.obtainPathResult(data) : null;
        if (paths != null && !paths.isEmpty()) {
            uploadPicture(paths.get(0));
        }
    }

    /** The picture, compressed to JPEG, is put to OSS; its address is then saved as the avatar. */
    private void uploadPicture(String path) {
        // The timestamp keeps each copy's name distinct, and the same name ends the OSS key.
        File file = new File(getCacheDir(), "avatar_" + System.currentTimeMillis() + ".jpg");
        // The picker's result may be a file path or a uri string; a leading slash is taken as a
        // file path.
        Uri uri = path.startsWith("/") ? Uri.fromFile(new File(path)) : Uri.parse(path);
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            BitmapFactory.decodeStream(in).compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (Exception e) {
            // Any failure opening, decoding or writing lands here, before the dialog is shown or
            // anything is uploaded.
            ToastUtil.show("图片读取失败");
            return;
        }
        LoadingDialog.show(this);
        // For example users/u1/avatar_123.jpg for user id u1.
        String objectKey = "users/" + Store.getStore().getUserInfo(this)._id + "/" + file.getName();
        UploadToOss.put(this, OSS_BUCKET, objectKey, file.getPath(), new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The OSS callback may run off the main thread, so the save and its UI work are
                // moved onto it.
                runOnUiThread(() -> savePicture(UploadToOss.address(OSS_BUCKET, objectKey)));
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                runOnUiThread(() -> {
                    LoadingDialog.dismiss();
                    ToastUtil.show("图片上传失败");
                });
            }
        });
    }

    private void savePicture(String picture) {
        // The request runs on the io scheduler and its reply is handled on the main thread;
        // bindToLifecycle drops it if the screen ends first.
        SoguApi.getApiService().upLoadImage(picture)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(payload -> {
                    LoadingDialog.dismiss();
                    // Only a message of exactly "ok" counts as success; any other reply keeps the
                    // old stored picture.
                    if (!"ok".equals(payload.getMessage())) {
                        ToastUtil.show("修改失败");
                        return;
                    }
                    UserInfo userInfo = Store.getStore().getUserInfo(this);
                    userInfo.setPicture(picture);
                    // Stored locally so that screens reading UserInfo later see the new picture.
                    Store.getStore().setUserInfo(this, userInfo);
                    ToastUtil.show("修改成功");
                    UserEditBean userEditBean = new UserEditBean();
                    userEditBean.setPicture(picture);
                    // The post reaches this screen's own refreshUserInfo as well as any other
                    // subscriber.
                    BusProvider.getInstance().post(userEditBean);
                }, e -> {
                    LoadingDialog.dismiss();
                    ToastUtil.show("修改失败");
                });
    }
}
