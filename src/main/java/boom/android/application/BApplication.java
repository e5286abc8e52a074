/*
 * Runs the process's one-time start-up in onCreate, initializing in order: FIR, the
 * PreferenceUtils store that AppConfig reads and writes, Realm with a default configuration,
 * SuperToastUtils, Universal Image Loader, JPush and SMSSDK. The image loader gets its global
 * setup from initImageLoaderConfiguration. That method combines default per-image display options
 * with cache, thread, download and decode limits. Because Application.onCreate runs before any
 * activity or receiver is created, later code can assume these libraries are ready.
 */
package boom.android.application;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import boom.android.R;
import boom.android.utils.PreferenceUtils;
import boom.android.utils.SuperToastUtils;

import cn.jpush.android.api.JPushInterface;
import cn.smssdk.SMSSDK;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import im.fir.sdk.FIR;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class BApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        /**
         * 初始化 FIR
         */
        FIR.init(this);

        /**
         * 初始化 PreferenceUtils
         */
        PreferenceUtils.initialize(this);

        /**
         * 初始化 Realm数据库
         */
        Realm.init(this);
        // A builder with no options gives Realm's default database settings. Making it the default
        // lets later Realm.getDefaultInstance() calls open it without passing a configuration.
        RealmConfiguration defaultConfig = new RealmConfiguration.Builder().build();
        Realm.setDefaultConfiguration(defaultConfig);

        /**
         * 初始化 SuperToastUtils
         */
        SuperToastUtils.initialize(this);

        /**
         * 初始化图片 ImageLoader
         */
        ImageLoader.getInstance().init(initImageLoaderConfiguration(getApplicationContext()));

        /**
         * 初始化 极光推送
         */
        JPushInterface.init(this);

        /**
         * 初始化 SMSSDK验证码
         */
        SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
    }

    /**
     * Images are cached in memory and on disk, downsampled by powers of two and decoded as
     * RGB_565, which uses 2 bytes per pixel instead of 4 for ARGB_8888. Empty URIs and failures
     * show photo_error, and loading shows photo_loading. The Handler is created on the calling
     * thread, here the main thread from onCreate, so display callbacks are posted there.
     */
    private static ImageLoaderConfiguration initImageLoaderConfiguration(final Context context) {
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.mipmap.photo_error)
                .showImageOnLoading(R.mipmap.photo_loading)
                .showImageOnFail(R.mipmap.photo_error)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .handler(new Handler())
                .considerExifParams(true)
                .build();

        // Memory-cached bitmaps are limited to 1440x900, and disk copies are resized to that size
        // with no post-processor (null). Three worker threads run two steps below normal priority
        // in FIFO order. Connect and read timeouts are 20,000 ms each. The disk cache is capped at
        // 50 MB (52,428,800 bytes) and 100 files. denyCacheImageMultipleSizesInMemory keeps only
        // one decoded size per image URI in memory.
        return new ImageLoaderConfiguration
                .Builder(context)
                .memoryCacheExtraOptions(1440, 900)
                .diskCacheExtraOptions(1440, 900, null)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                // 单个可用内存最大的百分比
                .memoryCacheSizePercentage(13)
                // 磁盘缓存大小 50 Mb
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(100)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(context, 20 * 1000, 20 * 1000))
                .imageDecoder(new BaseImageDecoder(false))
                .defaultDisplayImageOptions(displayImageOptions)
                .writeDebugLogs()
                .build();
    }

}
