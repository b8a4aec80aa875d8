/*
 * Downloads remote files in two separate ways. The static downLoadFile path fetches a body through
 * SoguApi's service on a new thread and writes it to share.png in external storage, printing any
 * error. The AsyncTask path takes a URL, a directory and a file name. It first asks the server for
 * the file's length, then resumes from the bytes already on disk with a RANGE request, and
 * publishes percentages that onProgressUpdate forwards to the listener only when they rise.
 * onPostExecute reports success with the absolute path, or reports failure, to a listener that
 * must be set before the task finishes.
 */
package cn.cyvoza.stockalert.util;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import cn.cyvoza.stockalert.App;
import cn.cyvoza.stockalert.net.SoguApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownLoadFileUtils extends AsyncTask<String, Integer, Integer> {
    /**
     * Returns at once without waiting for the download. The body is written inside map on a new
     * thread, the success consumer ignores its value, and any error reaches the second consumer,
     * which only prints the stack trace.
     */
    public static void downLoadFile(String url) {
        SoguApi.getApiService()
                .downloadPicFromNet(url)//下载图片
                .subscribeOn(Schedulers.newThread())
                .map(responseBody -> {
                    //下载图片保存到本地
                    writeResponseBodyToDisk(responseBody);
                    return null;
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
            @Override
            public void accept(Object msg) {
            }
        }, new Consumer<Throwable>() {
            public void accept(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Replaces any earlier share.png in the external storage root with the whole body. A null body
     * shows a short toast instead of writing anything, and I/O errors are printed and swallowed,
     * so nothing reaches the caller.
     */
    private static void writeResponseBodyToDisk(ResponseBody body) {
        if (body == null) {
            Toast.makeText(App.getInstance(), "图片源错误。。。", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            InputStream is = body.byteStream();
            File file = new File(Environment.getExternalStorageDirectory(), "share.png");
            if (file.exists()) {
                file.delete();
                file = new File(Environment.getExternalStorageDirectory(), "share.png");
            }
            FileOutputStream fos = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            // Copies in 1 KB chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[1024];
            int len;
            while ((len = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.flush();
            fos.close();
            bis.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean imageIsExists(String imagePath) {
        // Compares the name only: the result is true just for the exact string "share.png" and
        // false for anything else, including a full path to that file. The disk is never checked,
        // and a null argument throws NullPointerException.
        if (imagePath.equals("share.png")) {
            return true;
        }
        return false;
    }

    //删除文件
    public static void fileIsExists(String strFile) {
        // Deletes the file at strFile when it exists. The delete result is ignored and any
        // exception is printed.
        try {
            File file = new File(strFile);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //检查升级包是否存在
    public static boolean patchIsExists(String strFile) {
        // Returns true when the path exists, and false when it is missing or the check throws.
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Same check as patchIsExists: true when the path exists, false when it is missing or on any
     * exception.
     */
    public static boolean newApkIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    //文件的大小
    public static long getFileSize(File f) throws Exception {
        // Returns 0 for a null or missing file and also when opening the stream throws. Otherwise
        // the value is whatever FileInputStream.available() reports for a freshly opened stream.
        long size = 0;
        if (f == null) return 0;

        try {
            if (f.exists()) {
                FileInputStream fis = new FileInputStream(f);
                size = fis.available();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return size;
    }

    /**
     * AsyncTask delivers both onProgressUpdate and onPostExecute on the main thread, so these
     * callbacks run there too.
     */
    public interface OnDownloadListener {
        void onDownloading(int progress);

        void onDownloadSuccess(String path);

        void onDownloadFailed();
    }

    /**
     * Result codes passed from doInBackground to onPostExecute.
     */
    private final int TYPE_SUCCESS = 0;

    private final int TYPE_FAILED = 1;

    /**
     * Set in doInBackground once the target is resolved. If the task fails earlier, for example
     * because params has fewer than three entries, it stays null and onPostExecute calls neither
     * callback.
     */
    private File file;

    private OnDownloadListener listener;

    /**
     * Highest percentage forwarded so far. It starts at 0, so a 0% update never reaches the
     * listener.
     */
    private int lastProgress;

    /**
     * Sends a plain GET only to read the declared body length, then closes the response without
     * reading it. An unsuccessful reply gives 0, and OkHttp reports -1 when the length is unknown.
     */
    private long getContentLength(String downloadUrl) throws IOException {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(downloadUrl)
                .build();
        Response response = client.newCall(request).execute();
        if (response != null && response.isSuccessful()) {
            long contentLength = response.body().contentLength();
            response.close();
            return contentLength;
        }
        return 0;
    }

    @Override
    protected Integer doInBackground(String... params) {
        InputStream is = null;
        RandomAccessFile saveFile = null;
        Response response = null;
        try {
            long downloadedLength = 0;
            String downloadUrl = params[0];
            String dirPath = params[1];
            String filename = params[2];

            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            file = new File(dir, filename);

            if (file.exists()) {
                downloadedLength = file.length();
            }

            long contentLength = getContentLength(downloadUrl);
            // A length of 0 counts as failure. A length equal to the bytes on disk means the file
            // is already complete, so no second request is sent.
            if (contentLength == 0) {
                return TYPE_FAILED;
            } else if (contentLength == downloadedLength) {
                return TYPE_SUCCESS;
            }

            OkHttpClient client = new OkHttpClient();
            // With no partial file, downloadedLength is 0 and the header is bytes=0-, which asks
            // for the whole file.
            Request request = new Request.Builder()
                    .addHeader("RANGE", "bytes=" + downloadedLength + "-")
                    .url(downloadUrl)
                    .build();
            response = client.newCall(request).execute();

            if (response != null && response.isSuccessful()) {
                is = response.body().byteStream();
                saveFile = new RandomAccessFile(file, "rw");
                // A reply other than 206 carries the whole file, so writing starts over from 0.
                if (response.code() != 206) {
                    downloadedLength = 0;
                    saveFile.setLength(0);
                }
                // Positions the write at the end of the bytes kept, so new data is appended
                // instead of overwriting them.
                saveFile.seek(downloadedLength);
                byte[] b = new byte[1024];
                int total = 0;
                int len;
                while ((len = is.read(b)) != -1) {
                    total += len;
                    saveFile.write(b, 0, len);
                    // Counts the bytes already on disk as well. With 400 on disk, 300 read now and
                    // 1000 in total, (300 + 400) * 100 / 1000 = 70. If the server sends more than
                    // the reported length, the value can exceed 100.
                    int progress = (int) ((total + downloadedLength) * 100 / contentLength);
                    publishProgress(progress);
                }
                response.body().close();
                return TYPE_SUCCESS;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the stream and the file on every path, including the early returns above.
            try {
                if (is != null) {
                    is.close();
                }
                if (saveFile != null) {
                    saveFile.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached after an unsuccessful response or any caught exception.
        return TYPE_FAILED;
    }

    public void setListener(OnDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Repeated or lower values are dropped, so the listener only ever sees a strictly
        // increasing sequence of percentages.
        int progress = values[0];
        Log.e("TAG", "   onProgressUpdate  progress ==" + progress);
        if (progress > lastProgress) {
            if (listener != null) {
                listener.onDownloading(progress);
            }
            lastProgress = progress;
        }
    }

    @Override
    protected void onPostExecute(Integer integer) {
        // With no listener, or no resolved file, the outcome is dropped silently.
        if (listener == null) {
            return;
        }
        if (file == null) {
            return;
        }
        switch (integer) {
            case TYPE_SUCCESS:
                listener.onDownloadSuccess(file.getAbsolutePath());
                break;
            case TYPE_FAILED:
                listener.onDownloadFailed();
                break;
            default:
                break;
        }
    }
}
