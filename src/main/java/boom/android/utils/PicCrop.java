package boom.android.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.yalantis.ucrop.UCrop;

import java.io.File;

/**
 * Takes a photo with the camera or picks one from the gallery, then crops it with uCrop.
 * <p>
 * Flow: cropFromCamera / cropFromGallery start the picker for requestCode. The activity passes
 * every result to onActivityResult, which starts uCrop (UCrop.REQUEST_CROP) on the picker's OK
 * result, and on uCrop's result calls the handler with the cropped file's file:// Uri and the
 * config's tag, or with the error Intent. A cancelled picker or crop calls nothing.
 */
public class PicCrop {

    /**
     * The request in progress. Only one crop runs at a time, so the tag travels here across the
     * picker and crop round trips.
     */
    private static CropConfig sConfig;
    private static int sRequestCode;
    private static Uri sCameraUri;

    public static class CropConfig {
        /**
         * Handed back unchanged with the crop result.
         */
        public int tag;
        public int statusBarColor;
        public int toolbarColor;
        private int aspectRatioX = -1;
        private int aspectRatioY = -1;

        /**
         * A fixed crop frame of x:y. Zero or negative values leave the frame free.
         */
        public void setAspectRatio(int x, int y) {
            this.aspectRatioX = x;
            this.aspectRatioY = y;
        }
    }

    public interface CropHandler {
        void handleCropResult(Uri uri, int tag);

        /**
         * data is uCrop's result Intent; UCrop.getError(data) gives the cause.
         */
        void handleCropError(Intent data);
    }

    /**
     * Starts the camera for requestCode. The photo is written to a new file in the app's external
     * cache directory (the internal cache when there is no external storage).
     */
    public static void cropFromCamera(Activity activity, CropConfig config, int requestCode) {
        sConfig = config;
        sRequestCode = requestCode;
        sCameraUri = Uri.fromFile(new File(getCacheDir(activity), "camera_" + System.currentTimeMillis() + ".jpg"));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, sCameraUri);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts an image picker for requestCode.
     */
    public static void cropFromGallery(Activity activity, CropConfig config, int requestCode) {
        sConfig = config;
        sRequestCode = requestCode;
        sCameraUri = null;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity, CropHandler handler) {
        if (sConfig == null) {
            return;
        }
        if (requestCode == UCrop.REQUEST_CROP) {
            if (resultCode == Activity.RESULT_OK) {
                handler.handleCropResult(UCrop.getOutput(data), sConfig.tag);
            } else if (resultCode == UCrop.RESULT_ERROR) {
                handler.handleCropError(data);
            }
        } else if (requestCode == sRequestCode && resultCode == Activity.RESULT_OK) {
            // The camera writes to the file given as EXTRA_OUTPUT; the gallery returns a Uri.
            Uri source = sCameraUri != null ? sCameraUri : (data != null ? data.getData() : null);
            if (source != null) {
                startCrop(activity, source);
            }
        }
    }

    private static void startCrop(Activity activity, Uri source) {
        Uri destination = Uri.fromFile(new File(getCacheDir(activity), "crop_" + System.currentTimeMillis() + ".jpg"));
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setStatusBarColor(sConfig.statusBarColor);
        options.setToolbarColor(sConfig.toolbarColor);
        UCrop uCrop = UCrop.of(source, destination);
        if (sConfig.aspectRatioX > 0 && sConfig.aspectRatioY > 0) {
            uCrop.withAspectRatio(sConfig.aspectRatioX, sConfig.aspectRatioY);
        } else {
            options.setFreeStyleCropEnabled(true);
        }
        uCrop.withOptions(options).start(activity);
    }

    private static File getCacheDir(Activity activity) {
        File dir = activity.getExternalCacheDir();
        if (dir == null) {
            dir = activity.getCacheDir();
        }
        return dir;
    }
}
