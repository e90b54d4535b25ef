/*
 * Renders drawables into bitmaps and applies color tints. loadVectorDrawableWithTint loads the
 * resource with a solid tint and rasterizes it at its intrinsic size into a BitmapDrawable. It
 * then wraps that bitmap and sets a tint list from the same color resource, so state-dependent
 * colors apply to the rasterized image.
 */
package com.cylenia.vpn.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.cylenia.vpn.AppClass;

import j$.util.Optional;

public class VectorDrawableUtils {

    /**
     * Calls get() on the Optional, so when bitmap allocation runs out of memory this throws
     * NoSuchElementException instead of returning.
     */
    public static BitmapDrawable convertVectorDrawableToBitmapDrawable(@NonNull final Drawable drawable) {
        return new BitmapDrawable(createBitmapFromVectorDrawable(drawable).get());
    }

    public static Optional<Bitmap> createBitmapFromVectorDrawable(@NonNull final Drawable drawable) {
        try {
            // Uses the drawable's intrinsic size; a drawable without one reports -1, and
            // createBitmap then throws IllegalArgumentException, which is not caught here.
            final Bitmap bitmap = Bitmap
                    .createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

            final Canvas canvas = new Canvas(bitmap);
            // Bounds must match the canvas before draw, otherwise the drawable draws into whatever
            // bounds it had before.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);

            return Optional.of(bitmap);
        } catch (OutOfMemoryError exception) {
            return Optional.empty();
        }
    }

    public static Drawable loadVectorDrawableWithTint(@DrawableRes final int drawable, @ColorRes final int color, final Context context) {

        Drawable drawableWithColor = loadVectorDrawableWithTintColor(drawable, color, context);

        BitmapDrawable bitmap = convertVectorDrawableToBitmapDrawable(drawableWithColor);

        ColorStateList colorStateList = ContextCompat.getColorStateList(context, color);

        Drawable wrappedDrawable = DrawableCompat.wrap(bitmap);
        DrawableCompat.setTintList(wrappedDrawable, colorStateList);

        return wrappedDrawable;
    }

    public static Drawable loadVectorDrawableWithTintColor(@DrawableRes final int drawable, @ColorRes final int color, final Context context) {

        Drawable drawableWithColor = ContextCompat.getDrawable(context, drawable);

        // Resolves the color through the application's resources from AppClass.instance rather
        // than the passed context.
        DrawableCompat.setTint(drawableWithColor, AppClass.instance.getResources().getColor(color));

        return drawableWithColor;
    }

}
