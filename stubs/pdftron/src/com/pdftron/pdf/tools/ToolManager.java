// Stand-in for the PDF renderer's com.pdftron.pdf.tools.ToolManager (a commercial renderer, not in the tree):
// the gesture callbacks PSToolManager overrides, with no renderer behind them (no-op / false).
package com.pdftron.pdf.tools;

import android.view.MotionEvent;

import com.pdftron.pdf.PDFViewCtrl;

public class ToolManager {

    private final PDFViewCtrl mPdfViewCtrl;

    public ToolManager(PDFViewCtrl pdfViewCtrl) {
        mPdfViewCtrl = pdfViewCtrl;
    }

    public void onDoubleTapEnd(MotionEvent e) {
    }

    public boolean onMove(MotionEvent e1, MotionEvent e2, float x_dist, float y_dist) {
        return false;
    }

    public void onPostSingleTapConfirmed() {
    }

    public boolean onScale(float x, float y) {
        return false;
    }

    public boolean onScaleBegin(float x, float y) {
        return false;
    }

    public void onScrollChanged(int l, int t, int oldl, int oldt) {
    }
}
