// Stand-in for the PDF renderer's com.pdftron.pdf.PDFViewCtrl (a commercial renderer, not in the tree): a plain View.
package com.pdftron.pdf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PDFViewCtrl extends View {

    public PDFViewCtrl(Context context) {
        super(context);
    }

    public PDFViewCtrl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
