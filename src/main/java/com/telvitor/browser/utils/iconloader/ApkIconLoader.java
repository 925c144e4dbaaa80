/*
 * Loads thumbnails for list rows (APK icons and video frames) off the UI thread, through a memory
 * cache and a disk cache that are both keyed by file path. Callers use displayIcon or
 * displayVideoThumbnail on the shared singleton. Each one tags the ImageView with the path and
 * shows a memory hit at once; otherwise it queues a task on a small fixed pool. A task tries the
 * disk cache, then the file or media store, scales the result, stores it in both caches and posts
 * it to the view. The post happens only while the view's tag still equals the path, so a recycled
 * row never shows another row's image.
 */
package com.telvitor.browser.utils.iconloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telvitor.browser.KKApp;
import com.telvitor.browser.R;
import com.telvitor.browser.utils.ApkUtils;
import com.telvitor.browser.utils.BitmapUtils;
import com.telvitor.browser.utils.iconloader.cache.memory.LRULimitedMemoryCache;
import com.telvitor.browser.utils.v_QueryUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.jakewharton.disklrucache.DiskLruCache;

public class ApkIconLoader {
    private static final String TAG = "a_ApkIconLoader";

    private static final int AVAILABLE_PROCESSORS = Runtime.getRuntime().availableProcessors();
    /**
     * The pool is clamped to between 2 and 4 threads: with 8 processors min(7,4)=4 and max(2,4)=4;
     * with 2 processors min(1,4)=1, raised to 2.
     */
    private static final int THREAD_POOL_SIZE = Math.max(2, Math.min(AVAILABLE_PROCESSORS - 1, 4));

    private static ApkIconLoader instance;

    /**
     * Lazily creates the single loader with double-checked locking, so every caller shares one
     * pool and one pair of caches.
     */
    public static ApkIconLoader getInstance() {
        if (null == instance) {
            synchronized (ApkIconLoader.class) {
                if (null == instance) {
                    instance = new ApkIconLoader();
                }
            }
        }
        return instance;
    }

    private Context mContext;
    /**
     * Tasks check this before working and give up when it is set; the display methods reset it to
     * false before queuing new work.
     */
    private boolean mIsStopped;
    /**
     * Holds scaled bitmaps by path; cacheBitmap fills it and the posted UI runnables read it back.
     */
    private LRULimitedMemoryCache mMemoryCache;

    // 磁盘缓存对象
    private DiskLruCache mDiskCache;
    /**
     * Fixed-size pool shared by both task types; tasks run in queue order, up to THREAD_POOL_SIZE
     * at once.
     */
    private ExecutorService mExecutor;

    private ApkIconLoader() {
        mContext = KKApp.getKKAppContext();
        // The maxMemory long is cast to int before the division by eight, and the result is the
        // memory cache's size limit.
        final int maxMemory = (int) Runtime.getRuntime().maxMemory() / 8;
        mMemoryCache = new LRULimitedMemoryCache(maxMemory);

        mExecutor = Executors.newFixedThreadPool(THREAD_POOL_SIZE);

        try {
            // 初始化磁盘缓存
            File cacheDir = DiskCacheUtils.getDiskCacheDir(KKApp.getKKAppContext(), "bitmap");
            // If the directory is null or opening fails, mDiskCache stays null; every disk helper
            // checks for that and the loader then works from memory only.
            if (cacheDir != null) {
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }
                // 设置10MB的缓存
                mDiskCache = DiskLruCache.open(cacheDir, DiskCacheUtils.getAppVersion(KKApp.getKKAppContext()), 1, 10 * 1024 * 1024);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Bitmap getBitmapFromMemory(String key) {
        return (mMemoryCache != null) ? mMemoryCache.get(key) : null;
    }

    /**
     * Writes a bitmap to both caches, but only when memory has no entry for the key, so a repeated
     * load does not overwrite or re-encode an existing entry.
     */
    private void cacheBitmap(String key, Bitmap bitmap) {
        if (getBitmapFromMemory(key) == null && bitmap != null) {
            if (mMemoryCache != null) {
                mMemoryCache.put(key, bitmap);
            }
            if (mDiskCache != null){
                saveBitmapToDisk(key,bitmap);
            }
        }
    }

    /**
     * Encodes the bitmap into a new disk entry unless one already exists for the hashed key; every
     * exception is printed and swallowed.
     */
    private void saveBitmapToDisk(String key, Bitmap bitmap) {
        try {
            if (isBitmapOnDisk(key)){
                return;
            }
            if (bitmap == null) {
                return;
            }
            // edit returns null while another edit of the same entry is open, in which case
            // nothing is written for this call.
            DiskLruCache.Editor editor = mDiskCache.edit(DiskCacheUtils.hashKeyForDisk(key));
            if (editor != null) {
                //写入输出流
                OutputStream outputStream = editor.newOutputStream(0);
                if (compressBitmap(bitmap, outputStream)) {
                    editor.commit();
                } else {
                    editor.abort();
                }
            }
            // Flushes the cache journal so the committed entry is recorded on disk.
            mDiskCache.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports whether a readable entry exists, closing the snapshot at once because only its
     * presence matters; it returns false when there is no disk cache or on any error.
     */
    private boolean isBitmapOnDisk(String key) {
        try {
            if (mDiskCache == null) {
                return false;
            }
            DiskLruCache.Snapshot snapshot = mDiskCache.get(DiskCacheUtils.hashKeyForDisk(key));
            if (snapshot != null) {
                snapshot.close();
                return true;
            }
            return false;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Decodes the cached PNG for the key, sampled toward width and height; it returns null when
     * there is no disk cache, no entry, or a failure.
     */
    private Bitmap loadBitmapFromDisk(String diskCacheKey, int width, int height) {
        Bitmap bitmap = null;
        try {
            if (mDiskCache != null) {
                DiskLruCache.Snapshot snapshot = mDiskCache.get(DiskCacheUtils.hashKeyForDisk(diskCacheKey));
                if (snapshot != null) {
                    try {
                        InputStream inputStream = snapshot.getInputStream(0);
                        bitmap = BitmapUtils.decodeSampledBitmapFromStream(inputStream, width, height);
                    } finally {
                        // The snapshot holds the entry's open stream, so it is closed even if
                        // decoding throws.
                        snapshot.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    // 将 Bitmap对象保存到 OutputStream中
    private boolean compressBitmap(Bitmap bitmap, OutputStream fileOutputStream) {
        try {
            //根据质量进行压缩输出
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
            fileOutputStream.flush();
            // Closing the editor's stream here is required before the caller commits or aborts the
            // edit.
            fileOutputStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 显示条目布局上的图片
     *
     * @param path
     * @param imageView
     */
    public void displayIcon(String path, ImageView imageView, int id, boolean ignoreScroll) {
        // Shows the cached icon for an APK path, or queues an ApkIconTask; when ignoreScroll is
        // true it shows the resource id instead and starts no load.
        if (imageView == null || path == null) {
            return;
        }
        try {
            // 当前imageview的tag跟path 不相同，说明是刷新了。
            imageView.setTag(path);
            //先从内存中查找图片
            if (getBitmapFromMemory(path) != null) {
                // The memory cache is read a second time for the image itself rather than reusing
                // the first lookup.
                if (imageView.getTag() != null && imageView.getTag().equals(path)) {
                    imageView.setImageBitmap(getBitmapFromMemory(path));
                }
                return;
            }
            // With ignoreScroll false a background load is queued; with it true only the
            // placeholder resource is set.
            if (!ignoreScroll) {
                mIsStopped = false;
                mExecutor.execute(new ApkIconTask(KKApp.getKKApp(), imageView, path, id));
            } else {
                if (imageView.getTag() != null && imageView.getTag().equals(path)) {
                    imageView.setImageResource(id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like displayIcon, but the media-store id and path let VideoThumbnailTask find a video
     * frame, and drawable is both the placeholder and the error image.
     */
    public void displayVideoThumbnail(long id, String path, ImageView imageView, int drawable, boolean ignoreScroll) {
        if (imageView == null || path == null) {
            return;
        }

        imageView.setTag(path);
        //先从内存中查找图片
        Bitmap bitmapMemory = getBitmapFromMemory(path);

        if (bitmapMemory != null) {
            if (imageView.getTag() != null && imageView.getTag().equals(path)) {
                imageView.setImageBitmap(getBitmapFromMemory(path));
            }
            return;
        }

        if (!ignoreScroll) {
            mIsStopped = false;
            mExecutor.execute(new VideoThumbnailTask(imageView, id, path, drawable));
        } else {
            if (imageView.getTag() != null && imageView.getTag().equals(path)) {
                imageView.setImageResource(drawable);
            }
        }
    }

    /**
     * 加载APK图标的任务
     */
    private class ApkIconTask implements Runnable {

        private Context context;
        private int width, height,errorResId;
        private String path;
        private WeakReference<ImageView> viewRef;

        /**
         * Captures the view weakly, so a queued task does not keep a detached view alive, and
         * reads its target size now, on the calling thread.
         */
        public ApkIconTask(Context context, ImageView imageView, String path, int errorResId) {
            this.context = context;
            this.path = path;
            this.errorResId=errorResId;
            viewRef = new WeakReference<ImageView>(imageView);
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            if (layoutParams != null) {
                width = layoutParams.width;
                height = layoutParams.height;
            } else {
                // Without layout params the size falls back to the square file_list_item_iv_width
                // dimension.
                width = height = (int) KKApp.getKKAppContext().getResources().getDimension(R.dimen.file_list_item_iv_width);
            }
        }

        @Override
        public void run() {
            // Returns early if loading was stopped or the pool thread was interrupted, for example
            // by a shutdown of the executor.
            if (mIsStopped || Thread.currentThread().isInterrupted()) {
                return;
            }
            ImageView imageView = viewRef.get();
            if (imageView == null) {
                return;
            }
            // The disk cache comes first; the APK is only parsed for its icon on a miss.
            Bitmap bitmap = loadBitmapFromDisk(path, width, height);

            if (bitmap==null){
                //获取APK图标
                Drawable drawable = ApkUtils.getApkIcon(context, path);
                // drawableToBitmap gives null when the icon is absent or not a BitmapDrawable,
                // which leads to the error-image branch below.
                bitmap = drawableToBitmap(drawable);
            }

            if (bitmap != null) {
                //处理bitmap缩放
                Bitmap bitmapCube = BitmapUtils.scaleBitmapSafely(bitmap, width, height, 50);
                // If scaling returns null, nothing is cached or posted and the view keeps what it
                // already shows.
                if (bitmapCube != null) {
                    cacheBitmap(path, bitmapCube);
                    //当不为空的时候，才进行设置在主线程中
                    if (imageView.getTag() != null && imageView.getTag().equals(path)) {
                        // The tag is checked on this worker thread and again inside the runnable
                        // on the UI thread, because the row may be rebound to another path in
                        // between.
                        imageView.post(new Runnable() {
                            @Override
                            public void run() {
                                ImageView viewSoft = viewRef.get();
                                if (viewSoft != null && path.equals(viewSoft.getTag())) {
                                    viewSoft.setImageBitmap(getBitmapFromMemory(path));
                                }
                            }
                        });
                    }
                }
            } else {
                // Shows errorResId when no icon could be obtained, with the same two-stage tag
                // check.
                if (imageView.getTag() != null && imageView.getTag().equals(path)) {
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            ImageView viewSoft = viewRef.get();
                            if (viewSoft != null && path.equals(viewSoft.getTag())) {
                                viewSoft.setImageResource(errorResId);
                            }
                        }
                    });
                }
            }
        }
    }

    private class VideoThumbnailTask implements Runnable {

        private int width;
        private int height;
        private int errorResId;
        private String path;
        private long id;
        private WeakReference<ImageView> viewRoot;

        /**
         * Same size rules as ApkIconTask; id is the media-store id used to look up an existing
         * thumbnail.
         */
        public VideoThumbnailTask(ImageView imageView, long id, String path, int errorResId) {
            this.path = path;
            this.id = id;
            this.errorResId = errorResId;
            viewRoot = new WeakReference<>(imageView);
            //区分这个地方，是通过xml定义的大小 还是 通过代码动态设置的大小
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            if (lp != null) {
                width = lp.width;
                height = lp.height;
            } else {
                width = height = (int) KKApp.getKKAppContext().getResources().getDimension(R.dimen.file_list_item_iv_width);
            }
        }

        @Override
        public void run() {
            // Unlike ApkIconTask, this only checks the stop flag and not thread interruption.
            if (mIsStopped) {
                return;
            }
            ImageView imageView = viewRoot.get();
            if (imageView == null) {
                return;
            }
            Bitmap bitmap = loadBitmapFromDisk(path,width,height);
            if (bitmap==null){
                //获取缩略图
                String cachePath = v_QueryUtils.getThumbnailsFun(mContext, id);
                // A stored thumbnail path is decoded first; if decoding fails, or no path is
                // found, a MINI_KIND frame is extracted from the video file itself.
                if (cachePath != null) {
                    //从数据库中找到缩略图，进行加载
                    bitmap = BitmapUtils.decodeSampledBitmapFromFile(cachePath, width, height,false);
                    if (bitmap==null){
                        bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
                    }
                } else {
                    //从从视频文件中找出来，需要进行处理
                    bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
                }
            }
            // Scaling caps the image at the view's width and height and passes 50 to BitmapUtils;
            // the scaled copy is what gets cached.
            if (bitmap != null) {
                //处理bitmap缩放
                Bitmap bitmapCube = BitmapUtils.scaleBitmapSafely(bitmap, width, height, 50);

                if (bitmapCube != null) {
                    cacheBitmap(path, bitmapCube);
                    //当不为空的时候，才进行设置在主线程中
                    if (imageView.getTag() != null && imageView.getTag().equals(path)) {
                        imageView.post(new Runnable() {
                            @Override
                            public void run() {
                                ImageView view = viewRoot.get();
                                if (view != null && path.equals(view.getTag())) {
                                    view.setImageBitmap(getBitmapFromMemory(path));
                                }
                            }
                        });
                    }
                    // The return skips the error path; if scaling fails, control falls through and
                    // the error image is shown, unlike in ApkIconTask.
                    return;
                }
            }
            if (imageView.getTag() != null && imageView.getTag().equals(path)) {
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        ImageView view = viewRoot.get();
                        if (view != null && path.equals(view.getTag())) {
                            view.setImageResource(errorResId);
                        }
                    }
                });
            }
        }
    }


    /**
     * Returns the wrapped bitmap of a BitmapDrawable; a null or other drawable type throws inside
     * the try and yields null.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        try {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            return bd.getBitmap();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
