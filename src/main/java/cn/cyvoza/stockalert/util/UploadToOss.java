package cn.cyvoza.stockalert.util;

import android.app.Activity;
import android.content.Context;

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

    /** The address that a put gives key in bucket. */
    public static String address(String bucket, String key) {
        return Consts.backend(Consts.HOST()) + "/" + bucket + "/" + key;
    }

    /** Puts the file at path to key in bucket; unsigned, since the app holds no OSS key. */
    public static void put(Context context, String bucket, String key, String path,
                           OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        OSSClient oss = new OSSClient(context.getApplicationContext(), Consts.backend(Consts.HOST()),
                new OSSPlainTextAKSKCredentialProvider("", ""));
        PutObjectRequest request = new PutObjectRequest(bucket, key, path);
        request.setIsAuthorizationRequired(false);
        oss.asyncPutObject(request, callback);
    }

    public void sendToOss() {
        final String objectKey = "fastInfo/" + newsId + "/" + file.getName();
        put(activity, OSS_BUCKET, objectKey, file.getPath(), new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest req, PutObjectResult result) {
                String voice = address(OSS_BUCKET, objectKey);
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
