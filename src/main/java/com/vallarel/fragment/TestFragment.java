/*
 * Displays a single text value in a simple inflated layout.
 */
package com.vallarel.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.vallarel.R;

public class TestFragment extends Fragment {

    private String mText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.test_fragment, container, false);

        TextView testTxt = rootView.findViewById(R.id.test_text);
        // The text is read only here, so setText must be called before the view is created; later
        // calls do not change the shown text.
        testTxt.setText(mText);

        return rootView;
    }

    public void setText(String mText) {
        this.mText = mText;
    }
}
