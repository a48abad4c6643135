// Stand-in for youth5201314 Banner 1.4.x, com.youth.banner.loader.ImageLoader (not on Maven Central): the app's
// subclass loads one banner item (whatever was given to Banner.setImages) into an ImageView the banner made.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
