/*
 * Stretches each image Glide loads to exactly the requested size, ignoring aspect ratio, with
 * bilinear filtering.
 */
package com.mitemex.hangzhoubanshi.pages.main;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class FitXYTransform extends BitmapTransformation {
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return Bitmap.createScaledBitmap(toTransform,outWidth,outHeight,true);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
          // The fixed key marks cached results as stretched, apart from other transforms of the
          // same image.
          messageDigest.update("fitXY".getBytes());
    }
}
