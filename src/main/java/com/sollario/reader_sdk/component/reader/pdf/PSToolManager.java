/*
 * Extends the PDF viewer's tool manager to report gestures and scrolling to a PdfChangeListener
 * alongside the base handling: the end of a double tap and each pinch step as scale changes, a
 * pinch start as scaleBegin, a confirmed tap as tapped, and scroll changes as moved.
 * mCalculatedZoom is set from outside and decides whether one-finger drags are held to vertical
 * movement. Exceptions thrown by the listener are caught and printed.
 */
package com.sollario.reader_sdk.component.reader.pdf;

import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.pdftron.pdf.PDFViewCtrl;
import com.pdftron.pdf.tools.ToolManager;

public class PSToolManager extends ToolManager {

    /**
     * Starts at 1.0, so one-finger drags are pinned horizontally until a caller sets a higher
     * zoom.
     */
    public double mCalculatedZoom = 1.0;
    public double mPreviousZoom = -1.0;
    public PdfChangeListener mPdfChangeListener;

    public PSToolManager(@NonNull PDFViewCtrl pdfViewCtrl) {
        super(pdfViewCtrl);
    }

    @Override
    public void onDoubleTapEnd(MotionEvent motionEvent) {
        super.onDoubleTapEnd(motionEvent);
        try {
            if(mPdfChangeListener != null) {
                // true marks a double-tap zoom; onScale passes false for pinch steps.
                mPdfChangeListener.scaleChange(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onMove(MotionEvent startEvent, MotionEvent currentEvent, float distanceX, float distanceY) {
        try {
            if(mCalculatedZoom <= 1.0 && currentEvent != null && currentEvent.getPointerCount() == 1 && startEvent != null) {
                // A drag from (100, 200) to (340, 500) goes on as (100, 500); distanceX is passed
                // on unchanged.
                currentEvent.setLocation(startEvent.getX(), currentEvent.getY());
            }
            if(mPdfChangeListener != null) {
                // With a listener set, its result is returned and the base onMove is skipped; if
                // the listener throws, the base call runs instead.
                return mPdfChangeListener.onMove();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onMove(startEvent, currentEvent, distanceX, distanceY);
    }

    @Override
    public void onPostSingleTapConfirmed() {
        super.onPostSingleTapConfirmed();
        try {
            if(mPdfChangeListener != null) {
                mPdfChangeListener.tapped();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onScale(float x, float y) {
        try {
            if(mPdfChangeListener != null) {
                mPdfChangeListener.scaleChange(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onScale(x, y);
    }

    @Override
    public boolean onScaleBegin(float x, float y) {
        try {
            if(mPdfChangeListener != null) {
                mPdfChangeListener.scaleBegin();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onScaleBegin(x, y);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        try {
            if(mPdfChangeListener != null) {
                mPdfChangeListener.moved();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
