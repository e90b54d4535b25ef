/*
 * Draws a country flag from an SVG asset into a square bitmap and shows it in an ImageView. It
 * falls back to the empty_flag drawable when the country is empty or the asset cannot be read or
 * parsed.
 */
package com.cylenia.vpn.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ImageView;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.R;

import java.io.IOException;

public class FlagLoader {

    public static final String TAG = "FlagLoader";

    public static void loadFlag(ImageView imageView, String country, int flagSizeInDp) {
        if (country.isEmpty()) {
            imageView.setImageResource(R.drawable.empty_flag);
            return;
        }

        try {
            // The country text is used verbatim in the asset path, so "de" reads flags/de.svg and
            // its case must match the file name.
            SVG svg = SVG.getFromAsset(AppClass.instance.getAssets(), "flags/" + country + ".svg");
            // Converts dp to pixels and truncates: 24 dp at density 1.5 gives 36 px. The bitmap is
            // square whatever the flag's shape.
            int flagSize = (int) (flagSizeInDp * AppClass.instance.getResources().getDisplayMetrics().density);
            Bitmap bitmap = Bitmap.createBitmap(flagSize, flagSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // White fill first, so transparent areas of the SVG show white instead of clear.
            canvas.drawRGB(255, 255, 255);
            svg.renderToCanvas(canvas);
            imageView.setImageBitmap(bitmap);
        } catch (SVGParseException | IOException e) {
            new StringBuilder().append("loadFlag: ").append(e.getMessage());
            imageView.setImageResource(R.drawable.empty_flag);
        }
    }
}
