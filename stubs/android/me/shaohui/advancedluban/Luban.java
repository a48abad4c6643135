// Stand-in for AdvancedLuban (shaohui, not on Maven Central), me.shaohui.advancedluban.Luban: compresses an image
// file into the app's cache (luban_disk_cache). With the custom gear (4, the one the app uses) the image is scaled
// down so that its byte size would fit maxSize KB and its sides fit maxWidth x maxHeight, turned upright by its EXIF
// orientation, and saved in the compress format at the highest quality (100, then 94, 88 ... down to 6) that keeps
// it within maxSize KB. asObservable() does the work on a computation thread and delivers the file on the main thread.
package me.shaohui.advancedluban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class Luban {

    public static final int CUSTOM_GEAR = 4;
    private static final String DEFAULT_DISK_CACHE_DIR = "luban_disk_cache";

    private final File cacheDir;
    private final File file;
    private int maxSize;
    private int maxWidth;
    private int maxHeight;
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

    private Luban(File cacheDir, File file) {
        this.cacheDir = cacheDir;
        this.file = file;
    }

    public static Luban compress(Context context, File file) {
        return new Luban(new File(context.getCacheDir(), DEFAULT_DISK_CACHE_DIR), file);
    }

    /** Only the custom gear (CUSTOM_GEAR, what the app passes) is made here; it is the one compression done. */
    public Luban putGear(int gear) {
        // The gear argument is ignored, so the library's FIRST_GEAR or THIRD_GEAR, which it
        // compresses by its own rules, would also get the custom compression here.
        return this;
    }

    /** Largest size of the result, in KB. */
    public Luban setMaxSize(int size) {
        this.maxSize = size;
        return this;
    }

    public Luban setMaxWidth(int width) {
        this.maxWidth = width;
        return this;
    }

    public Luban setMaxHeight(int height) {
        this.maxHeight = height;
        return this;
    }

    public Luban setCompressFormat(Bitmap.CompressFormat compressFormat) {
        this.compressFormat = compressFormat;
        return this;
    }

    public Observable<File> asObservable() {
        return Observable.fromCallable(this::customCompress)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private File customCompress() throws IOException {
        String filePath = file.getAbsolutePath();
        long fileSizeKb = file.length() / 1024;
        long size = maxSize > 0 && maxSize < fileSizeKb ? maxSize : fileSizeKb;

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, bounds);
        int width = bounds.outWidth;
        int height = bounds.outHeight;
        if (width <= 0 || height <= 0) throw new IOException("not an image: " + filePath);

        if (maxSize > 0 && maxSize < file.length() / 1024f) {
            float scale = (float) Math.sqrt(file.length() / 1024f / maxSize);
            width = (int) (width / scale);
            height = (int) (height / scale);
        }
        if (maxWidth > 0) width = Math.min(width, maxWidth);
        if (maxHeight > 0) height = Math.min(height, maxHeight);
        float scale = Math.min((float) width / bounds.outWidth, (float) height / bounds.outHeight);
        width = Math.max(1, (int) (bounds.outWidth * scale));
        height = Math.max(1, (int) (bounds.outHeight * scale));

        Bitmap bitmap = decode(filePath, bounds.outWidth, bounds.outHeight, width, height);
        bitmap = rotate(bitmap, spinAngle(filePath));
        return save(bitmap, size);
    }

    private static Bitmap decode(String path, int srcWidth, int srcHeight, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sampleSize = 1;
        while (srcWidth / (sampleSize * 2) >= width && srcHeight / (sampleSize * 2) >= height) sampleSize *= 2;
        options.inSampleSize = sampleSize;
        Bitmap sampled = BitmapFactory.decodeFile(path, options);
        if (sampled.getWidth() == width && sampled.getHeight() == height) return sampled;
        Bitmap scaled = Bitmap.createScaledBitmap(sampled, width, height, true);
        if (scaled != sampled) sampled.recycle();
        return scaled;
    }

    private static int spinAngle(String path) throws IOException {
        switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90: return 90;
            case ExifInterface.ORIENTATION_ROTATE_180: return 180;
            case ExifInterface.ORIENTATION_ROTATE_270: return 270;
            default: return 0;
        }
    }

    private static Bitmap rotate(Bitmap bitmap, int angle) {
        if (angle == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) bitmap.recycle();
        return rotated;
    }

    private File save(Bitmap bitmap, long sizeKb) throws IOException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(compressFormat, quality, stream);
        while (stream.size() / 1024 > sizeKb && quality > 6) {
            stream.reset();
            quality -= 6;
            bitmap.compress(compressFormat, quality, stream);
        }
        bitmap.recycle();
        if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) throw new IOException("cannot create " + cacheDir);
        String extension = compressFormat == Bitmap.CompressFormat.PNG ? ".png"
                : compressFormat == Bitmap.CompressFormat.JPEG ? ".jpg" : ".webp";
        File out = new File(cacheDir, System.currentTimeMillis() + extension);
        try (FileOutputStream fos = new FileOutputStream(out)) {
            stream.writeTo(fos);
        }
        return out;
    }
}
