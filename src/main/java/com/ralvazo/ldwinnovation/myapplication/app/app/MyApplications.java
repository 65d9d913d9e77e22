/*
 * The application: keeps itself for getApplication(), initialises xUtils and the image loader,
 * whose disk cache is the folder MySetActivity measures and clears as the app cache.
 */
package com.ralvazo.ldwinnovation.myapplication.app.app;

import android.app.Application;
import android.os.Environment;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralvazo.ldwinnovation.myapplication.R;

import org.xutils.x;

import java.io.File;

public class MyApplications extends Application {

    /**
     * Set in onCreate, so getApplication returns null until the application has been created.
     */
    private static MyApplications instance;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    public static MyApplications getApplication() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);

        // Same path as MySetActivity's cachePath.
        String cachePath;
        // External storage is used only when mounted read-write. Otherwise the same sub-path goes
        // under the internal cache directory, giving "<cacheDir>/HOOTCAMERA/ldw/cache".
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cachePath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/HOOTCAMERA/ldw/cache";
        } else {
            cachePath = getCacheDir().getPath() + "/HOOTCAMERA/ldw/cache";
        }
        File cacheDir = new File(cachePath);
        // The result of mkdirs is not checked; it is false also when the folder already exists, as
        // on every run after the first.
        cacheDir.mkdirs();

        // UnlimitedDiskCache evicts nothing by size, so the folder grows until it is cleared.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);

        // One shared options object: a placeholder drawable shows while loading, and each image is
        // kept in both the memory and disk caches. getDisplayOptions returns this same instance
        // every time.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.video_nomal)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public DisplayImageOptions getDisplayOptions() {
        return displayOptions;
    }
}
