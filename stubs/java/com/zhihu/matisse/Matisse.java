// Stand-in for Matisse (com.zhihu.matisse), written from this app's callers: picking images.
// It hands the choice to the system's image picker (ACTION_GET_CONTENT) and reads the chosen
// images' paths back from the result.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {
    private final Activity activity;
    private final Fragment fragment;

    private Matisse(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity, null);
    }

    public static Matisse from(Fragment fragment) {
        return new Matisse(fragment.getActivity(), fragment);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(this, mimeTypes);
    }

    /** The paths of the chosen images: a file's path, or the address of other content. */
    public static List<String> obtainPathResult(Intent data) {
        List<String> paths = new ArrayList<>();
        if (data == null) return paths;
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) paths.add(path(clip.getItemAt(i).getUri()));
        } else if (data.getData() != null) {
            paths.add(path(data.getData()));
        }
        return paths;
    }

    private static String path(Uri uri) {
        return "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
    }

    void start(Intent intent, int requestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
