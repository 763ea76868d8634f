/*
 * Loads images into ImageView widgets through Glide, from an app resource id or a URL string.
 * Callers share one instance from getInstance. Each load method takes its context from the view,
 * gets a configured request from buildRequest, adds a BitmapTransform and starts the load into the
 * view.
 */
package com.ralvenex.befriend.image.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralvenex.befriend.image.ImageLoader;

public class GlideImageLoader implements ImageLoader {

    private GlideImageLoader(){}

    private static GlideImageLoader instance;
    /**
     * Throws a NullPointerException for a null view before any Glide request is built.
     */
    private Context getViewContext(ImageView imageView) {
        if (imageView == null) throw new NullPointerException("imageView = null");
        return imageView.getContext();
    }
    @SuppressWarnings("unchecked")
    private <T> DrawableTypeRequest<T> buildRequest(Context context, T source, int loadingId, int failId) {
        DrawableTypeRequest<T> drawableTypeRequest = Glide.with(context).load(source);
        if (loadingId != 0) {
            drawableTypeRequest.placeholder(loadingId);
        }
        if (failId != 0) {
            drawableTypeRequest.error(failId);
        }
        drawableTypeRequest.diskCacheStrategy(DiskCacheStrategy.ALL);
        drawableTypeRequest.thumbnail(0.1f);
        drawableTypeRequest.dontAnimate();
        return drawableTypeRequest;
    }
    public static GlideImageLoader getInstance(){
        if (instance == null) {
            instance = new GlideImageLoader();
        }
        return instance;
    }

    public void loadResource(ImageView imageView, int resId) {
        Context context = getViewContext(imageView);
        DrawableRequestBuilder request = buildRequest(context, resId, 0, 0);
        request.transform(new BitmapTransform(imageView.getContext()));
        request.into(imageView);
    }

    public void loadUrl(ImageView imageView, String url) {
        Context context = getViewContext(imageView);
        DrawableRequestBuilder request = buildRequest(context, url, 0, 0);
        request.transform(new BitmapTransform(context));
        request.into(imageView);
    }
}
