/*
 * Implements the styling interface by tinting image views; the font methods here install nothing
 * and return null or an empty array, and getFontColour returns null.
 */
package com.sollario.reader_sdk.component.styling;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class PSStylingManager implements IStylingManager {
    @Override
    public void installFont(String postscriptname) {

    }

    @Override
    public Typeface getFont(String postscriptname) {
        return null;
    }

    @Override
    public void installAllFonts() {

    }

    @Override
    public Typeface[] listFonts() {
        return new Typeface[0];
    }

    @Override
    public Color getFontColour(TextView textView) {
        return null;
    }

    @Override
    public void setViewTint(View view, int color) {
        // Views other than ImageView are left untouched. SRC_ATOP paints the colour only over the
        // image's opaque pixels, which keeps its shape.
        if (view instanceof ImageView) {
            ((ImageView) view).setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }
}
