/*
 * Declares the styling calls the reader uses: installing and looking up fonts by PostScript name,
 * listing typefaces, reading a text view's colour and tinting a view.
 */
package com.sollario.reader_sdk.component.styling;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

/**
 * Fonts and tints for the reader's views.
 */
public interface IStylingManager {

    void installFont(String postscriptname);

    Typeface getFont(String postscriptname);

    void installAllFonts();

    Typeface[] listFonts();

    Color getFontColour(TextView textView);

    void setViewTint(View view, int color);
}
