package com.sollario.reader_sdk.component.reader.pdf;

/**
 * Told by PSToolManager about the viewer's gestures.
 */
public interface PdfChangeListener {

    /** A zoom change: true after a double tap, false for a pinch. */
    void scaleChange(boolean doubleTap);

    /** A drag; the result is returned from PSToolManager.onMove in place of the base handling. */
    boolean onMove();

    /** A confirmed single tap. */
    void tapped();

    /** A pinch started. */
    void scaleBegin();

    /** The view scrolled. */
    void moved();
}
