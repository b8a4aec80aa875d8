package cn.cyvoza.stockalert.util;

import android.app.Activity;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;

import cn.cyvoza.stockalert.Consts;
import cn.cyvoza.stockalert.net.SoguApi;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Sends a recorded voice comment of a news flash: the file goes to OSS, then its address is
 * given to the news item (/fastInfo/voice). The user hears the outcome in a toast.
 */
public class UploadToOss {
    private static final String OSS_BUCKET = "voice";

    private final Activity activity;
    private final File file;
    private final String newsId;

    public UploadToOss(Activity activity, File file, String newsId) {
        this.activity = activity;
        this.file = file;
        this.newsId = newsId;
    }

    public void sendToOss() {
        OSSClient oss = new OSSClient(activity.getApplicationContext(), Consts.backend(Consts.HOST()),
                new OSSPlainTextAKSKCredentialProvider("", ""));
        final String objectKey = "fastInfo/" + newsId + "/" + file.getName();
        PutObjectRequest request = new PutObjectRequest(OSS_BUCKET, objectKey, file.getPath());
        // The app holds no OSS key: the put goes unsigned.
        request.setIsAuthorizationRequired(false);
        oss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest req, PutObjectResult result) {
                String voice = Consts.backend(Consts.HOST()) + "/" + OSS_BUCKET + "/" + objectKey;
                SoguApi.getApiService().upLoadAudio(voice, newsId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(r -> ToastUtil.show(r.isOk() ? "语音发送成功" : "语音发送失败"),
                                e -> ToastUtil.show("语音发送失败"));
            }

            @Override
            public void onFailure(PutObjectRequest req, ClientException clientException, ServiceException serviceException) {
                activity.runOnUiThread(() -> ToastUtil.show("语音上传失败"));
            }
        });
    }
}
