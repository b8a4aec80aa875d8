/*
 * Adapts Glide to Matisse's ImageEngine, so the picker's thumbnails and previews load through
 * Glide. Every loader center-crops and overrides the target size. The thumbnail loaders also use a
 * square resize and the given placeholder. The static thumbnail loader forces a bitmap decode, so
 * an animated file shows a single frame, while the GIF loaders decode as GIF.
 */
package cn.cyvoza.stockalert.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.zhihu.matisse.engine.ImageEngine;

/**
 * 加载图片 图片加载引擎
 */

public class GlideEngine implements ImageEngine {
    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView mImageView,
                              Uri uri) {

        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(placeholder)
                .override(resize, resize);
        // asBitmap decodes only one frame, so GIF thumbnails here stay still.
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(options)
                .into(mImageView);
    }

    @Override
    public void loadAnimatedGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView,
                                         Uri uri) {

        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(placeholder)
                .override(resize, resize);
        Glide.with(context)
                .asGif()
                .load(uri)
                .apply(options)
                .into(imageView);
    }

    @Override
    public void loadImage(Context context, int mResizeX, int mResizeY, ImageView mImageView,
                          Uri uri) {

        // No placeholder is set. The request runs at HIGH priority, so it is served ahead of
        // normal-priority loads such as the thumbnails.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .override(mResizeX, mResizeY)
                .priority(Priority.HIGH);
        Glide.with(context)
                .load(uri)
                .apply(options)
                .into(mImageView);
    }

    @Override
    public void loadAnimatedGifImage(Context context, int resizeX, int resizeY, ImageView imageView,
                                     Uri uri) {

        RequestOptions options = new RequestOptions()
                .centerCrop()
                .override(resizeX, resizeY);
        Glide.with(context)
                .asGif()
                .load(uri)
                .apply(options)
                .into(imageView);
    }

    @Override
    public boolean supportAnimatedGif() {
        // Returning true tells Matisse it may route animated images to the two GIF loaders.
        return true;
    }
}
