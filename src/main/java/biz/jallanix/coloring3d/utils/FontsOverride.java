package biz.jallanix.coloring3d.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

public class FontsOverride {

    private static final String TAG = FontsOverride.class.getSimpleName();

    /**
     * Puts the font asset in place of the static Typeface named by staticTypefaceFieldName, for
     * example "DEFAULT", so every view that draws with that typeface uses the asset instead.
     */
    public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        final Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontAssetName);
        replaceFont(staticTypefaceFieldName, typeface);
    }

    protected static void replaceFont(String staticTypefaceFieldName, final Typeface newTypeface) {
        try {
            final Field staticField = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            staticField.setAccessible(true);
            staticField.set(null, newTypeface);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Log.w(TAG, "Font not replaced: " + staticTypefaceFieldName, e);
        }
    }
}
