/*
 * newInstance stores the text in the fragment's arguments, and onCreateView reads it back into the
 * layout's empty_list_text view when both the view and the arguments exist.
 */
package com.vallarel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Shows one centered message in place of an empty list.
 */
public class EmptyListFragment extends Fragment {

    private static final String TAG = "PS_" + EmptyListFragment.class.getSimpleName();
    private static final String ARG_TEXT = "arg_text";

    /**
     * Arguments, unlike fields, are kept when the system recreates the fragment, so the text
     * survives that.
     */
    public static EmptyListFragment newInstance(String text) {
        EmptyListFragment fragment = new EmptyListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TEXT, text);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_empty_list, container, false);

        // A failure while binding is printed, and the inflated view is still returned without its
        // text.
        try {
            TextView textView = rootView.findViewById(R.id.empty_list_text);
            Bundle args = getArguments();
            if (textView != null && args != null) {
                // A missing or null text shows as an empty string.
                textView.setText(args.getString(ARG_TEXT, ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }
}
