/*
 * Checks under Robolectric that text given to TestFragment through setText before it is attached
 * shows in its test_text view; commitNow adds it to a bare FragmentActivity's content area, so its
 * view exists when it is read.
 */
package com.vallarel;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.vallarel.fragment.TestFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** TestFragment shows the text set on it. */
@RunWith(RobolectricTestRunner.class)
public class TestFragmentTest {

    @Test
    public void showsTheTextSetOnIt() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TestFragment fragment = new TestFragment();
        fragment.setText("Hello reader");
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();

        TextView text = fragment.requireView().findViewById(R.id.test_text);
        assertEquals("Hello reader", text.getText().toString());
    }
}
