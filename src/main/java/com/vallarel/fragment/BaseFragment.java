package com.vallarel.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.vallarel.R;
import com.vallarel.adapter.BaseAdapter;

import java.util.List;

/**
 * Base for the list screens: a RecyclerView grid plus a spinner. Subclasses supply the adapter,
 * the loading, and the extras returned when an item click finishes the host activity.
 */
public abstract class BaseFragment<T extends IContent> extends Fragment {

    // Constant
    private static final String TAG = "PS_" + BaseFragment.class.getSimpleName();

    // Common views
    protected RecyclerView rv;
    /**
     * Null when the layout has no progress_bar, in which case showView does nothing.
     */
    protected ProgressBar mProgressBar;

    // Adapter
    protected BaseAdapter<?, T> mAdapter;
    /**
     * Positions tagged on clicked views index into this list, so it must be the same list the
     * adapter shows.
     */
    protected List<T> mContents;

    // ReaderManager
    protected ReaderManager mReaderManager;

    // Lifecycle method
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // We want the reader manager
        mReaderManager = ReaderManager.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the fragment layout
        View rootView = inflater.inflate(getLayout(), container, false);

        // Set up all of the common views
        setupViews(rootView);

        // Return this view
        return rootView;
    }

    // Common setup of views
    public void setupViews(View rootView) {
        try {
            // Get progress bar from layout
            mProgressBar = rootView.findViewById(R.id.progress_bar);

            // Get Reyclerview from layout
            rv = rootView.findViewById(R.id.recyclerView);
            if (rv != null) {
                // Use grid layout
                rv.setHasFixedSize(true);
                // getColumnCount() columns, 2 by default and 1 for search.
                GridLayoutManager layoutManager = new GridLayoutManager(getContext(), getColumnCount(), RecyclerView.VERTICAL, false);
                rv.setLayoutManager(layoutManager);

                // create the adapter
                mAdapter = getAdapter();

                mAdapter.setOnItemClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onAdapterItemClicked(view);
                    }
                });

                // Bind it to the recycler view
                rv.setAdapter(mAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Once the activity is created lets start the loading!
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The spinner is shown before setupContent so that a failure callback can hide it.
        // setContents afterwards picks up contents that setupContent set synchronously; async
        // loaders set them again on delivery.
        super.onActivityCreated(savedInstanceState);

        try {
            // Show loading
            showSpinner(startupSpinner());

            // pass in the bundle contents from the activity if we have one.
            Bundle args = getArguments();
            // An empty Bundle replaces missing arguments, so subclasses can read keys without a
            // null check.
            setupContent(args == null ? new Bundle() : args);

            // Update adapter and notify change
            mAdapter.setContents(mContents);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public abstract void setupContent(@NonNull Bundle bundle);

    protected void onAdapterItemClicked(View v) {
        try {
            // Once an item in the adapter is clicked we want to set up a return intent and finish the activity
            Intent returnIntent = new Intent();

            // Set up the intent
            setReturnableData(v, returnIntent);

            // Set the result and finish the activity.
            getActivity().setResult(Activity.RESULT_OK, returnIntent);
            // If the fragment is detached, getActivity() is null and the click is dropped inside
            // the catch.
            getActivity().finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getLayout() {
        // Default layout
        return R.layout.fragment_base;
    }

    public void showSpinner(final boolean show) {
        showView(mProgressBar, show);
    }


    /**
     * Shows the view
     *
     * @param view view to set visibility of
     * @param show if the view should be shown
     */
    protected void showView(final View view, final boolean show) {
        try {
            // Posted to the UI thread so callers on any thread may toggle it. Visibility is only
            // written when it changes, and GONE also frees the layout space.
            PSThreadManager.getInstance().submitOnUiThread(() -> {
                if (view != null) {
                    if (show) {
                        if (view.getVisibility() != View.VISIBLE) {
                            view.setVisibility(View.VISIBLE);
                        }
                    } else if (view.getVisibility() != View.GONE) {
                        view.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract BaseAdapter<?, T> getAdapter();

    protected abstract void setReturnableData(View v, Intent returnIntent);

    public int getColumnCount() {
        return 2;
    }

    protected boolean startupSpinner() {
        return true;
    }
}
