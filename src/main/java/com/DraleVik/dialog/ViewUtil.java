/*
 * Applies one bundled typeface to text views when its font file is present in the joyFonts assets
 * folder. applyFont asks hasFontFile whether the file exists, loads the typeface from assets once
 * and caches it in a static field for every later view. The lookup caches only a positive result,
 * so while the file is missing each call lists the assets again.
 */
package com.DraleVik.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.io.IOException;

public class ViewUtil {
    private static Typeface typeface;
    private static boolean fontFileFound;
    private static boolean boldFontFileFound;

    /**
     * Null views are ignored, and views keep their current typeface when the font file is missing.
     */
    public static void applyFont(TextView textView) {
        if (textView != null) {
            if (hasFontFile(textView.getContext())) {
                if (typeface == null) {
                    typeface = Typeface.createFromAsset(textView.getContext().getAssets(), "joyFonts/joy_font.TTF");
                }

                textView.setTypeface(typeface);
            }

        }
    }

    /**
     * A null context returns the cached flag without scanning; the file-name match ignores case.
     */
    private static boolean hasFontFile(Context context) {
        if (context == null) {
            return fontFileFound;
        } else {
            if (!fontFileFound) {
                try {
                    String[] fonts = context.getAssets().list("joyFonts");
                    for(int i = 0; i < fonts.length; ++i) {
                        if ("joy_font.TTF".equalsIgnoreCase(fonts[i])) {
                            fontFileFound = true;
                            break;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return fontFileFound;
        }
    }

    /**
     * Same scan as hasFontFile, but for the bold font file, with its own cached flag.
     */
    private static boolean hasBoldFontFile(Context context) {
        if (context == null) {
            return boldFontFileFound;
        } else {
            if (!boldFontFileFound) {
                try {
                    String[] fonts = context.getAssets().list("joyFonts");
                    for(int i = 0; i < fonts.length; ++i) {
                        if ("SourceHanSansCN-Bold.otf".equalsIgnoreCase(fonts[i])) {
                            boldFontFileFound = true;
                            break;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return boldFontFileFound;
        }
    }
}
