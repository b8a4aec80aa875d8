/*
 * Static helpers for image work in the app: reading the EXIF rotation of a photo, turning
 * drawables and views into bitmaps and writing them as files on external storage, loading images
 * into ImageViews through Glide with fixed placeholder and error images, and building a
 * three-column grid of image tiles inside a FlexboxLayout. The grid methods share one layout rule:
 * a tile is a square one third of the screen width less 40 dp, and a tile whose index is divisible
 * by three gets a 15 dp left margin while the others get none. multiImageView adds tiles and then
 * calls layoutLastImageView to reapply that rule to the last child. addEmptyImage inserts an
 * invisible spacer and reapplies the rule to the two children after it.
 */
package cn.cyvoza.stockalert.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.flexbox.FlexboxLayout;
import com.cyvoza.util.Trace;
import com.cyvoza.util.ViewUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import cn.cyvoza.stockalert.R;
import skin.support.content.res.SkinCompatResources;

public class ImageUtil {
    /**
     * Maps the EXIF orientation tag of the file at path to a clockwise rotation: 90, 180 or 270
     * for the three rotate tags, otherwise 0. A missing tag defaults to ORIENTATION_NORMAL, and
     * mirrored orientations fall through to 0. An IOException is printed and also yields 0, so
     * callers cannot tell an unreadable file from an upright one.
     */
    public static int readPictureDegree(String path){
        int degree = 0;
        try{
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch(orientation){
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        }catch(IOException e){
            e.printStackTrace();
        }
        return degree;
    }
    /**
     * Chains idToDrawable, drawableToBitmap and saveBitmap, so the resource must be a bitmap
     * drawable and the file ends up at the external storage root under name.
     */
    public static void saveDrawableById(int id, String name, Bitmap.CompressFormat format, Context context){
        Drawable drawable = idToDrawable(id, context);

        Bitmap bitmap = drawableToBitmap(drawable);

        saveBitmap(bitmap, name, format);
    }

    /**
     * @Description:通过id获取Drawable
     */
    public static Drawable idToDrawable(int id, Context context){
        return context.getResources().getDrawable(id);
    }

    /**
     * @Description: Drawable转换为Bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable){
        // A null drawable yields null rather than reaching the cast.
        if(drawable == null){
            return null;
        }
        // The cast throws ClassCastException for any drawable that is not a BitmapDrawable, such
        // as a vector or shape drawable.
        BitmapDrawable bd = (BitmapDrawable)drawable;
        return bd.getBitmap();
    }

    /**
     * Writes the bitmap at quality 100 to a file named name directly under the external storage
     * root, replacing any file of that name. Lossless formats such as PNG ignore the quality
     * value. Errors are only printed and nothing is returned.
     */
    public static void saveBitmap(Bitmap bitmap, String name, Bitmap.CompressFormat format){
        // The write goes ahead when storage is mounted or the primary storage is built in.
        // Otherwise the method returns without writing and without reporting anything.
        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()){
            File file = new File(Environment.getExternalStorageDirectory(), name);
            try{
                FileOutputStream out = new FileOutputStream(file);

                bitmap.compress(format, 100, out);
                out.close();
            }catch(IOException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * view生成Bitmap并保存到相册
     */
    public static void saveBitmapFromView(View view, String name, Context context){
        // The view must already be laid out, because createBitmap throws IllegalArgumentException
        // for a width or height of 0. A 1080x600 view gives a 1080x600 ARGB_8888 bitmap of
        // 1080*600*4 = 2,592,000 bytes.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888); //创建一个和View大小一样的Bitmap
        Canvas canvas = new Canvas(bitmap); //用这个Bitmap生成一个画布
        view.draw(canvas); //将View中的内容画到画布上

        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()){
            // The file goes under DCIM/Camera so gallery apps list it. That directory is not
            // created here, so if it is absent the stream fails to open and the failure toast
            // shows.
            File file = new File(Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + name);
            if(file.exists()){
                file.delete();
            }
            FileOutputStream out = null;
            try{
                out = new FileOutputStream(file);
            }catch(IOException e){
                // When opening fails, the method shows a toast and returns before any compression
                // is attempted.
                Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
                return;
            }
            try{
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();

                // Asks the media scanner to index the new file so it appears in the gallery
                // without a full rescan.
                refreshLocalImage(context, file);

                out.close();
            }catch(IOException e){
                Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * Broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE carrying a file URI for the saved image.
     */
    private static void refreshLocalImage(Context context, File file){
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // FLAG_ACTIVITY_NEW_TASK is added when the context is not an Activity, such as an
        // application context.
        if(!(context instanceof Activity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Uri uri = null;
        // Both branches build the same file URI. On API 24 and above, a read-permission grant flag
        // is added as well.
        if(Build.VERSION.SDK_INT >= 24){
            uri = Uri.fromFile(file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }else{
            uri = Uri.fromFile(file);
        }
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    /**
     * view生成Bitmap并保存到外部存储根目录
     */
    public static void saveBitmapFromShareView(View view, String name, Context context){
        // A null view or name does nothing. A zero width or height logs an error instead of
        // letting createBitmap throw. Unlike saveBitmapFromView, the JPEG goes to the storage root
        // and the method shows no toast and requests no media scan.
        if(view != null && name != null){

            if(view.getWidth() > 0 && view.getHeight() > 0){
                Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888); //创建一个和View大小一样的Bitmap
                Canvas canvas = new Canvas(bitmap); //用这个Bitmap生成一个画布
                view.draw(canvas); //将View中的内容画到画布上

                if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                        !Environment.isExternalStorageRemovable()){
                    File file = new File(Environment.getExternalStorageDirectory(), name);
                    if(file.exists()){
                        file.delete();
                    }
                    FileOutputStream out = null;
                    try{
                        out = new FileOutputStream(file);

                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.close();
                    }catch(IOException e){
                        e.printStackTrace();
                    }
                }
            }else{
                Log.e("1", "view 宽高有误");
            }
        }
    }

    //加载头像圆形图片
    public static void loadCircleImage(final Context mContext, String url, ImageView imageView){
        // A null context returns early because Glide.with needs a context. The image is
        // circle-cropped, and the default header image shows while loading and on any failure.
        if(mContext == null){
            return;
        }
        Glide.with(mContext).load(url).apply(new RequestOptions().circleCrop().placeholder(R.drawable.personal_default_header).error(R.drawable.personal_default_header)).into(imageView);
    }

    public static void loadImage(final Context mContext, String url, ImageView imageView){
        if(mContext == null){
            return;
        }
        // Same as loadCircleImage but without the crop.
        Glide.with(mContext).load(url).apply(new RequestOptions().placeholder(R.drawable.personal_default_header).error(R.drawable.personal_default_header)).into(imageView);
    }

    //加载帖子图片
    public static void loadCommunityImage(final Context mContext, String url, ImageView imageView){
        if(mContext == null){
            return;
        }
        // Uses the loading-error image both as the placeholder and for failures.
        Glide.with(mContext).load(url).apply((new RequestOptions()).placeholder(R.mipmap.image_loading_error).error(R.mipmap.image_loading_error)).into(imageView);
    }

    //加载帖子图片
    public static void loadCommunityImage(final Context mContext, final int url, ImageView imageView){
        // Unlike the String overload, this one has no null-context guard, so the caller must pass
        // a live context.
        Glide.with(mContext).load(url).apply((new RequestOptions()).placeholder(R.mipmap.image_loading_error).error(R.mipmap.image_loading_error)).into(imageView);
    }

    /**
     * Same pattern as loadCommunityImage, with community_zhang_ba as the placeholder and error
     * image.
     */
    public static void loadZhangbaImage(final Context mContext, String url, ImageView imageView){
        if(mContext == null){
            return;
        }
        Glide.with(mContext).load(url).apply((new RequestOptions()).placeholder(R.mipmap.community_zhang_ba).error(R.mipmap.community_zhang_ba)).into(imageView);
    }

    //加载本地资源图片
    public static void loadImage(final Context mContext, final int resId, ImageView imageView){
        // Has no null-context guard, and the resource id is loaded through Glide like a URL.
        Glide.with(mContext).load(resId).apply((new RequestOptions()).placeholder(R.drawable.personal_default_header).error(R.drawable.personal_default_header)).into(imageView);
    }

    /**
     * @param mContext
     * @param resId    图片资源
     * @Description: 获取本地Image，但不知道图片大小，需要和imageview做适配，并不能直接使用通过bitmap获取大小
     */
    public static void loadImageByWidth(final Context mContext, int resId, final int width, final ImageView view){
        // Loads the resource as a Bitmap into a SimpleTarget and then resizes the view to fit the
        // screen width less 30 dp, keeping the aspect ratio. mContext must be an Activity because
        // it is cast to one to read the screen width.
        Glide.with(mContext).asBitmap().load(resId).apply((new RequestOptions()).placeholder(R.mipmap.image_loading_error).error(R.mipmap.image_loading_error)).into(new SimpleTarget<Bitmap>(){
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition){

                float pxWidth = ViewUtil.dpToPx(mContext, resource.getWidth());
                float pxHeigth = ViewUtil.dpToPx(mContext, resource.getHeight());
                float areaWidth = ViewUtil.getScreenWidth((Activity)mContext) - ViewUtil.dpToPx(mContext, 30);
                float scaleWidth = 0, scaleHeight = 0;
                // A landscape image fills the area's width. Any other image gets the area size as
                // its height. With an area of 1000, a 2000x1000 image becomes 1000x500 and a
                // 1000x2000 image becomes 500x1000.
                if(pxHeigth < pxWidth){
                    scaleWidth = areaWidth;
                    scaleHeight = areaWidth * pxHeigth / pxWidth;
                }else{
                    scaleWidth = areaWidth * pxWidth / pxHeigth;
                    scaleHeight = areaWidth;
                }
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // Never enlarges: when the fitted width reaches or passes the image width, the
                // image's own size is used. With an area of 1000, a 400x200 image stays 400x200.
                if(scaleWidth >= pxWidth){
                    scaleWidth = pxWidth;
                    scaleHeight = pxHeigth;
                }
                // A view without layout params gets plain ViewGroup.LayoutParams. Existing params
                // are changed in place, so parent-specific fields such as margins are kept.
                if(params == null){
                    params = new ViewGroup.LayoutParams((int)scaleWidth, (int)scaleHeight);
                }else{
                    params.width = (int)scaleWidth;
                    params.height = (int)scaleHeight;
                }
                view.setLayoutParams(params);
                view.setImageBitmap(resource);
            }
        });
    }

    /**
     * Receives the clicked tile and the index it had in the layout when it was added.
     */
    public interface MultiImageOnItemClickListener{
        void onItemClick(View v, int position);
    }

    /**
     * Defaults isAdapter to true, which inserts the tile before the layout's current last child.
     */
    public static void multiImageView(Context mContext, FlexboxLayout flexboxLayout, String url, MultiImageOnItemClickListener onItemClickListener){
        multiImageView(mContext, flexboxLayout, url, onItemClickListener, true);
    }

    //上传图片***NEW STYLE
    public static void multiImageView(final Context mContext, final FlexboxLayout flexboxLayout, final String url, final MultiImageOnItemClickListener onItemClickListener, boolean isAdapter){
        // A null layout or an empty url adds nothing.
        if(flexboxLayout == null || StringUtils.isEmpty(url)){
            return;
        }

        // The item is inflated with no parent, so it has no layout params yet, and the branch
        // below usually creates new FlexboxLayout params.
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_image, null);
        ImageView ivImage = convertView.findViewById(R.id.ivImage);
        // Tile side = (screen width - 40 dp) / 3. On a 1080 px screen at density 3, this is (1080
        // - 120) / 3 = 320 px. mContext must be an Activity.
        int width = (ViewUtil.getScreenWidth((Activity)mContext) - ViewUtil.dpToPx(mContext, 40)) / 3;
        ViewGroup.LayoutParams params = convertView.getLayoutParams();
        // If isAdapter is false, the tile is appended at the end. If true, it goes before the last
        // child, so 4 children give position 3. An empty layout gives 0 either way.
        int position = 0;
        if(!isAdapter){
            if(flexboxLayout.getChildCount() > 0){
                position = flexboxLayout.getChildCount();
            }
        }else{
            if(flexboxLayout.getChildCount() > 0){
                position = flexboxLayout.getChildCount() - 1;
            }
        }
        if(params == null){
            params = new FlexboxLayout.LayoutParams(width, width);
        }else{
            params.height = width;
            params.width = width;
        }
        if(params instanceof FlexboxLayout.LayoutParams){
            // Column rule: a tile at an index divisible by three starts a row and gets a 15 dp
            // left margin. Every tile gets 5 dp top and right margins.
            if(position % 3 == 0){
                ((FlexboxLayout.LayoutParams)params).setMargins(ViewUtil.dpToPx(mContext, 15),
                        ViewUtil.dpToPx(mContext, 5),
                        ViewUtil.dpToPx(mContext, 5),
                        0);
            }else{
                ((FlexboxLayout.LayoutParams)params).setMargins(0, ViewUtil.dpToPx(mContext, 5),
                        ViewUtil.dpToPx(mContext, 5),
                        0);
            }
        }
        convertView.setLayoutParams(params);
        loadCommunityImage(mContext, url, ivImage);

        // The index is captured when the tile is added, so later inserts or removals shift the
        // views but not the value reported on click.
        final int finalPosition = position;
        convertView.setOnClickListener((View view) -> {
            onItemClickListener.onItemClick(view, finalPosition);
        });
        flexboxLayout.addView(convertView, position);
        // Caps the layout at 10 children by removing the last one. In adapter mode that is the
        // trailing child, so 8 images plus the trailing child plus a ninth insert leaves 9 images.
        if(flexboxLayout.getChildCount() == 10){
            flexboxLayout.removeViewAt(flexboxLayout.getChildCount() - 1);
        }
        // The child that is now last may have a new index, so its column margins are reapplied.
        layoutLastImageView(mContext, flexboxLayout.getChildAt(flexboxLayout.getChildCount() - 1),
                flexboxLayout.getChildCount() - 1);
    }

    //上传图片***NEW STYLE
    public static void multiImageView(final Context mContext, final FlexboxLayout flexboxLayout, final int url, final MultiImageOnItemClickListener onItemClickListener){

        if(flexboxLayout == null || StringUtils.isEmpty(url)){
            return;
        }
        // This overload sets no tile size or margins. It inserts before the last child. On an
        // empty layout the index is -1, which addView treats as appending.
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_image, null);
        ImageView ivImage = convertView.findViewById(R.id.ivImage);
        loadCommunityImage(mContext, url, ivImage);
        final int finalPosition = flexboxLayout.getChildCount() - 1;
        convertView.setOnClickListener((View view) -> {
            onItemClickListener.onItemClick(view, finalPosition);
        });
        flexboxLayout.addView(convertView, finalPosition);
    }

    /**
     * Inserts an invisible tile of grid size at position. The group must have children at position
     * + 1 and position + 2, each with FlexboxLayout params, because both are passed to
     * layoutLastImageView.
     */
    public static void addEmptyImage(Context mContext, ViewGroup viewGroup, int position){
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_image, null);
        ViewGroup.LayoutParams params = convertView.getLayoutParams();
        int width = (ViewUtil.getScreenWidth((Activity)mContext) - ViewUtil.dpToPx(mContext, 40)) / 3;
        if(params == null){
            params = new FlexboxLayout.LayoutParams(width, width);
        }else{
            params.height = width;
            params.width = width;
        }
        ((FlexboxLayout.LayoutParams)params).setMargins(0, ViewUtil.dpToPx(mContext, 5),
                ViewUtil.dpToPx(mContext, 5),
                0);
        convertView.setLayoutParams(params);
        // INVISIBLE rather than GONE, so the spacer keeps its cell and the tiles after it keep
        // their columns.
        convertView.setVisibility(View.INVISIBLE);
        viewGroup.addView(convertView, position);
        // The two following children each moved up one index, so their column margins are
        // recomputed.
        layoutLastImageView(mContext, viewGroup.getChildAt(position + 1), position + 1);
        layoutLastImageView(mContext, viewGroup.getChildAt(position + 2), position + 2);
    }

    //上传图片***NEW STYLE
    public static void multiImageView(final Context mContext, final FlexboxLayout flexboxLayout, ArrayList<String> images, final MultiImageOnItemClickListener onItemClickListener){
        // An empty list returns before removeAllViews, so any existing tiles stay. Otherwise the
        // grid is rebuilt by appending each url in order with isAdapter false, giving indices 0 to
        // n-1.
        if(flexboxLayout == null || StringUtils.isEmpty(images) || images.size() == 0){
            return;
        }
        flexboxLayout.removeAllViews();
        for(int i = 0; i < images.size(); i++){
            multiImageView(mContext, flexboxLayout, images.get(i), onItemClickListener, false);
        }
    }

    /**
     * Works on whichever view is passed, using the index given. The view must be non-null and
     * carry FlexboxLayout params. A first-column view is also resized to the tile side. Other
     * views only get margins, and their size is left as it was.
     */
    public static void layoutLastImageView(Context mContext, View lastView, int position){
        if(position % 3 == 0){
            int width = (ViewUtil.getScreenWidth((Activity)mContext) - ViewUtil.dpToPx(mContext, 40)) / 3;
            FlexboxLayout.LayoutParams lastParams = (FlexboxLayout.LayoutParams)lastView.getLayoutParams();
            lastParams.width = width;
            lastParams.height = width;
            lastParams.setMargins(ViewUtil.dpToPx(mContext, 15),
                    ViewUtil.dpToPx(mContext, 5),
                    ViewUtil.dpToPx(mContext, 5),
                    0);
            lastView.setLayoutParams(lastParams);
        }else{
            FlexboxLayout.LayoutParams lastParams = (FlexboxLayout.LayoutParams)lastView.getLayoutParams();
            lastParams.setMargins(0, ViewUtil.dpToPx(mContext, 5),
                    ViewUtil.dpToPx(mContext, 5),
                    0);
            lastView.setLayoutParams(lastParams);
        }
    }

    /**
     * setCompoundDrawables draws nothing without bounds, so the bounds are set first. Both sides
     * come from the minimum width, so a 48x32 drawable is drawn as 48x48.
     */
    public static void setDrawableLeft(Activity context, TextView textView, int drawableId){
        Drawable drawable = context.getResources().getDrawable(drawableId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    public static void setDrawableTop(Activity context, TextView textView, int drawableId){
        // The drawable comes from SkinCompatResources, so the current skin's version is shown. The
        // bounds are squared as in setDrawableLeft.
        Drawable drawable = SkinCompatResources.getInstance().getDrawable(drawableId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
        textView.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Unlike loadImageByWidth, the width always fills the screen width less 30 dp and the height
     * follows the aspect ratio, but the image is still never enlarged. With an area of 1000, a
     * 2000x1000 image becomes 1000x500, while a 500x1000 image stays 500x1000.
     */
    public static void loadRealImage(final Context mContext, String url, final ImageView view){
        Glide.with(mContext).asBitmap().load(url).apply((new RequestOptions()).placeholder(R.mipmap.image_loading_error).error(R.mipmap.image_loading_error)).into(new SimpleTarget<Bitmap>(){
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition){

                float pxWidth = ViewUtil.dpToPx(mContext, resource.getWidth());
                float pxHeigth = ViewUtil.dpToPx(mContext, resource.getHeight());
                float areaWidth = ViewUtil.getScreenWidth((Activity)mContext) - ViewUtil.dpToPx(mContext, 30);
                float scaleWidth = 0, scaleHeight = 0;
                scaleWidth = areaWidth;
                scaleHeight = areaWidth * pxHeigth / pxWidth;
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if(scaleWidth >= pxWidth){
                    scaleWidth = pxWidth;
                    scaleHeight = pxHeigth;
                }
                if(params == null){
                    params = new ViewGroup.LayoutParams((int)scaleWidth, (int)scaleHeight);
                }else{
                    params.width = (int)scaleWidth;
                    params.height = (int)scaleHeight;
                }
                view.setLayoutParams(params);
                view.setImageBitmap(resource);
            }
        });
    }

    /**
     * Copies an asset to the root folder of an SD card.
     *
     * @param fileName The name of the file to copy.
     */
    public static void copyAssets(String fileName, Context mContext){
        // Get the asset manager
        AssetManager assetManager = mContext.getAssets();

        // The copy has the asset's name at the external storage root and replaces any file there.
        // Any IOException is logged through Trace.e with the file name.
        try{
            // Open the asset file
            InputStream in = assetManager.open(fileName);

            // Create the output file on the SD card
            File outFile = new File(Environment.getExternalStorageDirectory(), fileName);

            // Create the output stream
            OutputStream out = new FileOutputStream(outFile);

            // Copy the file
            copyFile(in, out);

            in.close();

            // Flush the output stream
            out.flush();

            // Close the output stream
            out.close();
        }catch(IOException e){
            Trace.e("tag", "Failed to copy asset file: " + fileName, e);
        }
    }

    /**
     * Copies the contents of one stream to another.
     *
     * @param in  The input stream.
     * @param out The output stream.
     * @throws IOException If an I/O error has occurred.
     */
    private static void copyFile(InputStream in, OutputStream out) throws IOException{
        // Copies in 1 KB chunks until read returns -1, writing only the bytes actually read so the
        // last partial chunk is not padded. Neither stream is closed here; the caller owns both.
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }

    /**
     * 保存Bitmap到外部存储根目录
     */
    public static void saveBitmapFromShareView(Bitmap bitmap, String name, Context context){
        // Same write as the view version, but takes a ready bitmap. It writes a JPEG at quality
        // 100 to the storage root after deleting any existing file, and it shows no toast and
        // requests no media scan.
        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()){
            File file = new File(Environment.getExternalStorageDirectory(), name);
            if(file.exists()){
                file.delete();
            }
            FileOutputStream out = null;
            try{
                out = new FileOutputStream(file);

                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
            }catch(IOException e){
                e.printStackTrace();
            }
        }
    }
}
