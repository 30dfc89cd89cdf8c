/*
 * Shows a full-screen tutorial overlay that fades in and out and tells a TutorialListener when it
 * is shown or hidden. init inflates the layout, reads the child views and the system long
 * animation time, and makes a tap on the overlay hide it. hideTutorial and showTutorial share the
 * view's animator, so a later call replaces a fade still running. On a configuration change the
 * layout's constraints are read again and applied with a transition, and updatePosition slides the
 * button container to a new y.
 */
package com.sollario.reader_sdk.component.tutorial;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.transition.TransitionManager;

import com.sollario.reader_sdk.R;

public class TutorialView extends RelativeLayout {

    protected ConstraintLayout mRootView;
    protected ImageView mPinchZoomImage;
    protected TextView mPinchZoomTextView;
    protected ImageView mArticleTapImage;
    protected TextView mArticleTapTextView;
    protected ImageView mSwipeLeftArrow, mSwipeRightArrow;
    protected TextView mSwipeTextView;
    protected View mFabContainer;
    /**
     * Optional; when null the fades still run, just without callbacks.
     */
    public TutorialListener mTutorialListener;

    public interface TutorialListener {
        void hidden();
        void shown();
    }

    /**
     * Read once in init and used by both fades and by updatePosition.
     */
    protected int mDuration;

    public TutorialView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public TutorialView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TutorialView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected void init(Context context) {
        // The layout editor preview skips inflation, which leaves every child field null.
        if(!isInEditMode()) {
            try {
                //Required for onConfigChanged
                mRootView = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.ps_reader_tutorial, this, false);
                if (mRootView != null) {
                    addView(mRootView);
                    mDuration = getResources().getInteger(android.R.integer.config_longAnimTime);
                    // Any tap on the overlay that no child consumes hides it.
                    mRootView.setOnClickListener(v -> TutorialView.this.hideTutorial());
                    //Get the child views
                    mSwipeLeftArrow = mRootView.findViewById(R.id.tutorial_swipeLeftArrowImage);
                    mSwipeRightArrow = mRootView.findViewById(R.id.tutorial_swipeRightArrowImage);
                    mSwipeTextView = mRootView.findViewById(R.id.tutorial_swipeText);
                    mArticleTapImage = mRootView.findViewById(R.id.tutorial_tapArticleImage);
                    mArticleTapTextView = mRootView.findViewById(R.id.tutorial_tapArticleText);
                    mPinchZoomImage = mRootView.findViewById(R.id.tutorial_pinchZoomImage);
                    mPinchZoomTextView = mRootView.findViewById(R.id.tutorial_pinchZoomText);
                    mFabContainer = mRootView.findViewById(R.id.tutorial_fabButton);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void hideTutorial() {
        try {
            // Only the animation is guarded: hidden() is called even when the view is already
            // GONE, and it is called at once, before the fade ends.
            if(getVisibility() != View.GONE)
                animate().alpha(0f)
                    .setDuration(mDuration)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // GONE is set only after the fade reaches alpha 0, so isHidden stays
                            // false while the fade runs.
                            setVisibility(GONE);
                        }
                    });
            if(mTutorialListener != null) {
                mTutorialListener.hidden();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void showTutorial() {
        try {
            // Visibility is set at fade start so the fade can be seen. After hideTutorial the
            // alpha is 0, so the fade starts from 0. A hide fade still running (alpha below 1) is
            // replaced by this one.
            if(getVisibility() != View.VISIBLE || getAlpha() < 1f)
                animate().alpha(1f)
                    .setDuration(mDuration)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            setVisibility(VISIBLE);
                        }
                    });
            if(mTutorialListener != null) {
                // Called at once, before the fade in finishes, and also when the overlay is
                // already fully shown.
                mTutorialListener.shown();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isHidden() {
        // True for INVISIBLE as well as GONE.
        return !(getVisibility() == VISIBLE);
    }

    public void updatePosition(float halfway, float toolbarHeight) {
        try {
            if(mFabContainer != null) {
                // y is the absolute top position within the parent, so the container ends with its
                // top toolbarHeight pixels from the parent's top, whatever its layout position.
                mFabContainer
                        .animate()
                        .setDuration(mDuration)
                        .y(toolbarHeight)
                        .start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            ConstraintSet constraintSet = new ConstraintSet();
            // Cloning from the layout resource reads the constraints again with the current
            // configuration's resources, so orientation-specific layout values take effect.
            constraintSet.clone(getContext(), R.layout.ps_reader_tutorial);
            // Must come before applyTo so that the constraint change is animated; if init failed,
            // mRootView is null and the exception is caught here.
            TransitionManager.beginDelayedTransition(mRootView);
            constraintSet.applyTo(mRootView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
