package com.vallarel;

/**
 * Called by a list adapter when the delete button of a row is tapped, with that row's content and
 * adapter position.
 */
@FunctionalInterface
public interface OnDeleteBtnClickListener<T> {
    void onClickListener(T content, int position);
}
