/*
 * Shows one image full screen from a URL passed in the DATA_KEY extra, loading it through the
 * Universal Image Loader singleton. A progress bar stays visible while the image loads, and the
 * action bar's up arrow finishes the activity. initImageLoaderConfiguration builds a loader
 * configuration that uses the same display options as onCreate.
 */
package boom.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import boom.android.R;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class BigImageDialogActivity extends Activity {

    /**
     * Extra key for the image URL string; AuditIdentityActivity sends the full path that includes
     * Urls.IMAGE_URL.
     */
    public static final String DATA_KEY = "BigImageDialogActivity.DATA_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_image_dialog);
        // getActionBar returns null for themes without an action bar, and then the title and up
        // arrow are skipped.
        if (getActionBar() != null) {
            getActionBar().setTitle("图片详情");
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
        final ImageView imageView = (ImageView) findViewById(R.id.image);
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // A missing extra gives null. A null or empty URL shows photo_error through
        // showImageForEmptyUri.
        String url = getIntent().getStringExtra(DATA_KEY);

        // Images are cached in memory and on disk, subsampled by powers of two and decoded as
        // 4-byte ARGB_8888 pixels, with EXIF orientation applied. Callbacks are posted through a
        // Handler created on this thread.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.mipmap.photo_error)
                .showImageOnLoading(R.mipmap.photo_loading)
                .showImageOnFail(R.mipmap.photo_error)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .handler(new Handler())
                .considerExifParams(true)
                .build();

        // The progress bar appears when loading starts and hides on each end state: fail, complete
        // or cancel.
        ImageLoader.getInstance().displayImage(url, imageView, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    private static ImageLoaderConfiguration initImageLoaderConfiguration(Context mContext) {

        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.mipmap.photo_error)
                .showImageOnLoading(R.mipmap.photo_loading)
                .showImageOnFail(R.mipmap.photo_error)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .handler(new Handler())
                .considerExifParams(true)
                .build();

        // Cached bitmaps are limited to 1440x900. Three loader threads run at NORM_PRIORITY - 2 (5
        // - 2 = 3) in FIFO order. The memory cache is a 2 MB LRU (2 * 1024 * 1024 = 2,097,152
        // bytes), and the disk cache is 50 MB, capped at 100 files named by hash code. Connect and
        // read timeouts are 20,000 ms each.
        return new ImageLoaderConfiguration.Builder(mContext)
                .memoryCacheExtraOptions(1440, 900)
                .diskCacheExtraOptions(1440, 900, null)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSizePercentage(13)
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(100)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(mContext, 20 * 1000, 20 * 1000))
                .imageDecoder(new BaseImageDecoder(false))
                .defaultDisplayImageOptions(defaultOptions)
                .writeDebugLogs()
                .build();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
