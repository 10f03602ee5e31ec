/*
 * Loads font files from the assets fonts/ folder and applies them to TextViews. getTypeface caches
 * each loaded Typeface in a static map keyed by its file name, so repeated requests share one
 * instance. getMitrafont goes through that cache, while setTypefaceBad loads a fresh Typeface on
 * every call.
 */
package com.zalronia.moalem.utils;

import android.content.res.AssetManager;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class FontUtil {

    /**
     * Keyed by the name under fonts/, not the full asset path, and lives for the process since
     * nothing removes entries.
     */
    private static final Map<String, Typeface> FONTS = new HashMap<>();

    /**
     * On a miss the font is loaded and stored, so only the first call per name touches the assets.
     */
    public static Typeface getTypeface(AssetManager assetManager, String path) {
        Typeface tf = FONTS.get(path);
        if (tf == null) {
            tf = Typeface.createFromAsset(assetManager, "fonts/" + path);
            FONTS.put(path, tf);
        }
        return tf;
    }

    public static Typeface getMitrafont(AssetManager assetManager){
        return getTypeface(assetManager,"mitra.ttf");
    }

    public static void setTypefaceBad(TextView textView, String fileName) {
        Typeface typeface = Typeface.createFromAsset(textView.getContext().getAssets(), "fonts/" + fileName);

        setTypeface(textView, typeface);
    }

    private static void setTypeface(TextView textView, Typeface typeface) {
        // ORs in subpixel positioning so the view's existing paint flags are kept.
        textView.setPaintFlags(textView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        textView.setTypeface(typeface);
    }
}
