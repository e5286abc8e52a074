package boom.android.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.File;

/**
 * Image display through the global ImageLoader set up in BApplication.
 */
public class ViewUtils {

    /**
     * Shows url with its own placeholder images: loadingRes while loading, emptyRes for a null or
     * empty url and failRes when loading fails. The listeners may be null.
     */
    public static void setImageUrl(String url, ImageView imageView, int loadingRes, int emptyRes, int failRes,
                                   ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(loadingRes)
                .showImageForEmptyUri(emptyRes)
                .showImageOnFail(failRes)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .build();
        ImageLoader.getInstance().displayImage(url, imageView, options, listener, progressListener);
    }

    /**
     * Shows url with the loader's default options, so an empty url shows the default empty-URI
     * image.
     */
    public static void setImageUrl(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }

    /**
     * Shows a local image file.
     */
    public static void setImageFile(File file, ImageView imageView) {
        ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(file.getAbsolutePath()), imageView);
    }
}
