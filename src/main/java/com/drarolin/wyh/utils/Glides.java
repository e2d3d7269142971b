/*
 * Loads a remote image through Glide as a bitmap, resized and center-cropped to the requested
 * pixel size, and shows it with rounded corners.
 */
package com.drarolin.wyh.utils;

import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

public class Glides {

    /**
     * Loads url into imageView at width × height, cropped, with corners of the given radius.
     */
    public static void ImageRad(String url, final ImageView imageView, int width, int height, final int radius) {
        Glide.with(imageView.getContext())
                .load(url)
                .asBitmap().override(width, height).centerCrop()
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // Replacing the default setResource swaps the plain bitmap for a rounded
                        // drawable; the radius is in pixels.
                        RoundedBitmapDrawable drawable =
                                RoundedBitmapDrawableFactory.create(imageView.getResources(), resource);
                        drawable.setCornerRadius(radius);
                        imageView.setImageDrawable(drawable);
                    }
                });
    }
}
