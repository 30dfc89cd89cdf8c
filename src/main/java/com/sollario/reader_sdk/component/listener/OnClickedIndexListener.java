package com.sollario.reader_sdk.component.listener;

import android.view.View;

/**
 * A click listener that is also told the clicked item's index.
 */
public interface OnClickedIndexListener extends View.OnClickListener {

    void onClick(View v, int index);
}
