/*
 * Loads images into views through Glide, mostly from URLs. The four URL loaders first ask
 * isContextExisted whether the context may start a request, turn a null URL into an empty string,
 * show a fixed placeholder while loading and the caller's resource on error, and swallow any
 * exception. The bitmap paths instead receive the decoded Bitmap in a SimpleTarget; getBlur passes
 * it on to blur, which hands it to FastBlur.doBlur and shows what that returns.
 */
package com.mitemex.hangzhoubanshi.tool.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mitemex.hangzhoubanshi.R;
import com.mitemex.hangzhoubanshi.tool.helper.FastBlur;
import com.mitemex.hangzhoubanshi.tool.views.RoundImageView;

/**
 * 说明：图片加载工具

 */
public class ImageUtils {
    /**
     * 加载(需要context判断时)
     */
    public static void loadUrl(Context context, String imageUrl, int placHolder, ImageView imageView) {
        //判断context是否合法
        if (context == null || !isContextExisted(context)) {
            // Nothing loads when the context is null, a finishing Activity, or any other Context
            // type such as a Service, since isContextExisted accepts only Activity and
            // Application.
            return;
        }
        try {
            String url = imageUrl;
            if (imageUrl == null) {
                url = "";
            }
            // The mipmap placeholder shows while loading, and placHolder is used only as the error
            // image; the cross-fade lasts 200 ms.
            Glide.with(context)
                    .load(url)
                    .placeholder(R.mipmap.item_background_img)
                    .transition(new DrawableTransitionOptions().crossFade(200))
                    .apply(new RequestOptions()
                            .error(placHolder))
                    .into(imageView);
        } catch (Exception e) {
        }
    }

    /**
     * 加载到圆角图片控件(需要context判断时)
     */
    public static void loadBackUrl(Context context, String imageUrl, int placHolder, RoundImageView imageView) {
        //判断context是否合法
        if (context == null || !isContextExisted(context)) {
            return;
        }
        try {
            String url = imageUrl;
            if (imageUrl == null) {
                url = "";
            }
            // Same request as loadUrl; only the target type differs, a RoundImageView.
            Glide.with(context)
                    .load(url)
                    .placeholder(R.mipmap.item_background_img)
                    .transition(new DrawableTransitionOptions().crossFade(200))
                    .apply(new RequestOptions()
                            .error(placHolder))
                    .into(imageView);
        } catch (Exception e) {
        }
    }

    /**
     * 无过渡动画加载(需要context判断时)
     */
    public static void loadAreaUrl(final Context context, String imageUrl, int placHolder, final ImageView imageView) {
        //判断context是否合法
        if (context == null || !isContextExisted(context)) {
            return;
        }
        try {
            String url = imageUrl;
            if (imageUrl == null) {
                url = "";
            }
            // Unlike loadUrl there is no transition here, so the image appears without a
            // cross-fade.
            Glide.with(context)
                    .load(url)
                    .placeholder(R.mipmap.item_background_img)
                    .apply(new RequestOptions()
                            .error(placHolder))
                    .into(imageView);
        } catch (Exception e) {
        }
    }

    /**
     * 加载GIF(需要context判断时)
     */
    public static void loadGif(final Context context, String imageUrl, int placHolder, final ImageView imageView) {
        //判断context是否合法
        if (context == null || !isContextExisted(context)) {
            return;
        }
        try {
            String url = imageUrl;
            if (imageUrl == null) {
                url = "";
            }
            // Builds the same request as loadUrl, with no asGif() call, so Glide picks the
            // decoding from the loaded data.
            Glide.with(context)
                    .load(url)
                    .placeholder(R.mipmap.item_background_img)
                    .transition(new DrawableTransitionOptions().crossFade(200))
                    .apply(new RequestOptions()
                            .error(placHolder))
                    .into(imageView);
        } catch (Exception e) {
        }
    }

    /**
     * 加载Bitmap(需要context判断是否合法)
     */
    public static void loadUrlBitmap(final Context context, String imageUrl, final ImageView imageView) {
        //判断context是否合法
        if (context == null || !isContextExisted(context)) {
            return;
        }
        String url = imageUrl;
        if (imageUrl == null) {
            url = "";
        }
        // No placeholder, error image or try block here: the view changes only when a bitmap is
        // delivered, and a failed load leaves it as it was.
        Glide.with(context)
                .asBitmap()
                .load(url)//原图地址
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        imageView.setImageBitmap(resource);
                    }
                });
    }

    /**
     * 加载图片本地
     *
     * @param context
     * @param path
     * @param img
     */
    public static void loadLocal(Context context, String path, ImageView img) {
        // No context check is made here; the thumbnail request at 0.1 of the full size is shown
        // until the full image arrives.
        Glide.with(context)
                .load(path)
                .placeholder(R.mipmap.item_background_img)
                .thumbnail(0.1f)
                .into(img);
    }

    /**
     * 高斯模糊操作
     *
     * @param con          上下文对象
     * @param imageUrl     图片的URL
     * @param imageView    图片控件
     * @param defaultColor 未使用
     */
    public static void getBlur(Context con, final String imageUrl, final ImageView imageView,
                               final String defaultColor) {
        //获取Glide请求管理器的上下文对象
        final Context context = con;
        // 判断 Activity已经销毁 return;
        if (((Activity) context).isFinishing()) {
            // The context must be an Activity, because this cast sits outside the try block.
            return;
        }
        //获取请求管理器对象
        RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap();

        // The try covers only starting the request; onResourceReady runs later, outside it, once
        // Glide has the bitmap.
        try {
            //加载图片 获取资源
            requestBuilder.load(imageUrl).into(new SimpleTarget<Bitmap>() {

                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    if (bitmap != null)
                        //调用模糊方法
                        blur(context, bitmap, imageView, true);
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param con          上下文对象
     * @param bitmap       bitmap对象
     * @param imageView    图片控件
     * @param isDefaultImg 未使用
     */
    public static void blur(Context con, final Bitmap bitmap, final ImageView imageView, boolean
            isDefaultImg) {
        // con and isDefaultImg are not read; the fixed value 60 and true go to FastBlur.doBlur,
        // and the view is updated only if a bitmap comes back.
        Bitmap blur = FastBlur.doBlur(bitmap, (int) 60, true);

        if (blur != null) {
            imageView.setImageBitmap(blur);
        }
    }


    /**
     * Example: a non-finishing Activity gives true and an Application gives true, while a
     * finishing Activity, any other Context or null gives false.
     */
    public static boolean isContextExisted(Context context) {
        if (context != null) {
            if (context instanceof Activity) {
                if (!((Activity) context).isFinishing()) {
                    return true;
                }
            } else if (context instanceof Application) {
                return true;
            }
        }
        return false;
    }
}
