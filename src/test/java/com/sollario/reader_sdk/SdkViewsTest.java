/*
 * Robolectric tests of reader SDK views, each built on its own from the application context or a
 * bare activity rather than through the reader. The tutorial test runs the fade animations by
 * idling the main looper. The tool manager test records listener callbacks in order and checks how
 * a drag event is changed by the current zoom. The menu tests build a row by hand with the ids the
 * view holders look up, then bind configured item states into it and recycle it. No state is
 * shared between tests.
 */
package com.sollario.reader_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.pdftron.pdf.PDFViewCtrl;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.config.PSConfigMenuSettings;
import com.sollario.reader_sdk.component.reader.pdf.PSToolManager;
import com.sollario.reader_sdk.component.reader.pdf.PdfChangeListener;
import com.sollario.reader_sdk.component.styling.PSStylingManager;
import com.sollario.reader_sdk.component.tutorial.TutorialView;
import com.sollario.reader_sdk.component.viewholders.BookmarkVH;
import com.sollario.reader_sdk.component.viewholders.MenuViewHeaderVH;
import com.sollario.reader_sdk.component.viewholders.MenuViewSimpleVH;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The tutorial overlay, the gesture tool manager, view tinting and the menu/bookmark view holders. */
@RunWith(RobolectricTestRunner.class)
public class SdkViewsTest {

    @Test
    public void tutorialHidesAfterItsFadeAndShowsAgain() {
        // setup() runs the activity through create, start and resume, so it has a window before
        // the tutorial becomes its content.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TutorialView tutorial = new TutorialView(activity);
        activity.setContentView(tutorial);
        // The button is found without the test inflating anything, so constructing the view must
        // inflate its own layout.
        assertNotNull(tutorial.findViewById(R.id.tutorial_fabButton));
        List<String> events = new ArrayList<>();
        // The listener is set straight on the field, and the events list keeps the order of the
        // callbacks.
        tutorial.mTutorialListener = new TutorialView.TutorialListener() {
            public void hidden() { events.add("hidden"); }
            public void shown() { events.add("shown"); }
        };

        tutorial.hideTutorial();
        // "hidden" is already recorded here, before the looper has run the fade, so the callback
        // comes when hiding starts rather than when the fade ends.
        assertEquals(Arrays.asList("hidden"), events);
        // The main looper is paused under Robolectric; idling it for one second advances its clock
        // so the posted fade runs to its end. Without this step the view would still be mid-fade
        // and visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, tutorial.getVisibility());

        tutorial.showTutorial();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, tutorial.getVisibility());
        // Full alpha after showing again proves the show restores what the hide's fade took down.
        assertEquals(1f, tutorial.getAlpha(), 0f);
        // Each call adds exactly one event, so no callback fires twice.
        assertEquals(Arrays.asList("hidden", "shown"), events);
    }

    @Test
    public void toolManagerForwardsEachGestureToTheListener() {
        PSToolManager toolManager = new PSToolManager(new PDFViewCtrl(RuntimeEnvironment.getApplication()));
        List<String> calls = new ArrayList<>();
        // ArrayList.add returns true, so this listener's onMove always answers true.
        toolManager.mPdfChangeListener = new PdfChangeListener() {
            public void scaleChange(boolean doubleTap) { calls.add("scaleChange " + doubleTap); }
            public boolean onMove() { return calls.add("onMove"); }
            public void tapped() { calls.add("tapped"); }
            public void scaleBegin() { calls.add("scaleBegin"); }
            public void moved() { calls.add("moved"); }
        };
        // The down event is at (10, 20) and the move is at (90, 70) ten ms later, so the distances
        // 80 and 50 passed below match the real travel.
        MotionEvent start = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 20f, 0);
        MotionEvent move = MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 90f, 70f, 0);

        // Each gesture entry point maps to one listener call, in this order: double-tap end gives
        // scaleChange(true), onScale gives scaleChange(false), and a scroll change gives moved.
        toolManager.onDoubleTapEnd(start);
        assertTrue(toolManager.onMove(start, move, 80f, 50f));
        toolManager.onPostSingleTapConfirmed();
        toolManager.onScale(1f, 1f);
        toolManager.onScaleBegin(1f, 1f);
        toolManager.onScrollChanged(0, 10, 0, 0);
        assertEquals(Arrays.asList("scaleChange true", "onMove", "tapped", "scaleChange false", "scaleBegin",
                "moved"), calls);
        // not zoomed in: a one-finger drag keeps only its vertical travel
        assertEquals(10f, move.getX(), 0f);
        assertEquals(70f, move.getY(), 0f);

        // A zoom of 2.0 counts as zoomed in. A fresh event is obtained because the first one was
        // already changed.
        toolManager.mCalculatedZoom = 2.0;
        MotionEvent zoomedMove = MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 90f, 70f, 0);
        toolManager.onMove(start, zoomedMove, 80f, 50f);
        // Zoomed in, the drag keeps its horizontal travel and x stays at 90.
        assertEquals(90f, zoomedMove.getX(), 0f);
    }

    @Test
    public void viewTintColoursOnlyImageViews() {
        Context context = RuntimeEnvironment.getApplication();
        ImageView image = new ImageView(context);
        TextView text = new TextView(context);
        // The default colour is read before tinting so the test can show the tint leaves it
        // unchanged.
        int textColor = text.getCurrentTextColor();
        PSStylingManager styling = new PSStylingManager();

        styling.setViewTint(image, Color.RED);
        styling.setViewTint(text, Color.RED);
        // An ImageView gets a SRC_ATOP filter in the given colour, so the colour covers only the
        // image's opaque pixels.
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP), image.getColorFilter());
        // A TextView passed to the same call keeps both its text colour and its lack of a
        // background.
        assertEquals(textColor, text.getCurrentTextColor());
        assertNull(text.getBackground());
    }

    /** A menu row as the menu adapters inflate it: title, icon and bottom divider in a ConstraintLayout. */
    static ConstraintLayout menuRow() {
        Context context = RuntimeEnvironment.getApplication();
        ConstraintLayout row = new ConstraintLayout(context);
        // The row gets the RecyclerView layout params that rows laid out by a RecyclerView carry,
        // at 120 px high.
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));
        TextView title = new TextView(context);
        title.setId(R.id.menu_title_tv);
        // The title starts as serif so that binding's switch to sans-serif shows in the
        // assertions.
        title.setTypeface(Typeface.SERIF);
        row.addView(title, new ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView icon = new ImageView(context);
        icon.setId(R.id.menu_icon_iv);
        // The icon starts hidden so the test can check that binding without an icon url leaves it
        // that way.
        icon.setVisibility(View.GONE);
        row.addView(icon, new ConstraintLayout.LayoutParams(48, 48));
        View divider = new View(context);
        divider.setId(R.id.menu_divider_bottom);
        // Zero width with constraint params means match-constraint; the divider is one pixel high.
        row.addView(divider, new ConstraintLayout.LayoutParams(0, 1));
        return row;
    }

    /**
     * Builds a state with fixed colours, an 18 sp size and the "System" font; the binding tests
     * compare against exactly these values.
     */
    static PSConfigItemState itemState(String label, String alignment) {
        PSConfigItemState state = new PSConfigItemState();
        state.label = label;
        state.textColor = 0xFF112233;
        state.backgroundColor = 0xFFEEEEEE;
        state.fontSize = 18;
        state.font = "System";
        state.mTextAlignment = alignment;
        return state;
    }

    static float bias(TextView title) {
        // The holders express text alignment as horizontal bias: "start" gives 0, "end" gives 1,
        // and any other value gives 0.5, as the tests below check.
        return ((ConstraintLayout.LayoutParams) title.getLayoutParams()).horizontalBias;
    }

    @Test
    public void simpleMenuRowBindsItsState() {
        ConstraintLayout row = menuRow();
        PSConfigMenuSettings settings = new PSConfigMenuSettings();
        // The divider colour comes from the menu settings, not from the item state.
        settings.dividerColor = 0xFF00FF00;
        MenuViewSimpleVH holder = new MenuViewSimpleVH(row, null, settings);
        TextView title = row.findViewById(R.id.menu_title_tv);
        PSConfigItemState state = itemState("Downloads", "end");

        holder.bindDataToViewHolder(state, 0);
        assertEquals("Downloads", title.getText().toString());
        assertEquals(0xFF112233, title.getCurrentTextColor());
        // The size is taken as sp: 18 is converted through the row's display metrics, so the
        // result depends on density.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                row.getResources().getDisplayMetrics()), title.getTextSize(), 0.01f);
        // The font name "System" resolves to the plain sans-serif family, replacing the serif the
        // row started with.
        assertEquals(Typeface.create("sans-serif", Typeface.NORMAL), title.getTypeface());
        assertEquals(1f, bias(title), 0f);
        // The background is set as a ColorDrawable holding the state's colour.
        assertEquals(0xFFEEEEEE, ((ColorDrawable) row.getBackground()).getColor());
        assertEquals(0xFF00FF00, ((ColorDrawable) row.findViewById(R.id.menu_divider_bottom).getBackground()).getColor());
        // The bound state is stored on the row under the item-config tag, where later code can
        // read it back.
        assertSame(state, row.getTag(R.id.tag_itemConfig));
        // no icon url: the icon is left alone
        assertEquals(View.GONE, row.findViewById(R.id.menu_icon_iv).getVisibility());

        // an empty label still replaces the text; an unknown alignment centres
        holder.bindDataToViewHolder(itemState(null, "middle"), 1);
        // A null label clears the text to empty instead of keeping "Downloads".
        assertEquals("", title.getText().toString());
        assertEquals(0.5f, bias(title), 0f);
    }

    @Test
    public void headerMenuRowBindsItsState() {
        ConstraintLayout row = menuRow();
        // A header row reads the same title id as a simple row but styles it differently.
        MenuViewHeaderVH holder = new MenuViewHeaderVH(row, null, new PSConfigMenuSettings());
        TextView title = row.findViewById(R.id.menu_title_tv);
        PSConfigItemState state = itemState("Reader", "start");

        holder.bindDataToViewHolder(state, 0);
        assertEquals("Reader", title.getText().toString());
        assertEquals(0xFF112233, title.getCurrentTextColor());
        // The header binds bold sans-serif where the simple row binds the normal weight.
        assertEquals(Typeface.create("sans-serif", Typeface.BOLD), title.getTypeface());
        assertEquals(0f, bias(title), 0f);
        assertSame(state, row.getTag(R.id.tag_itemConfig));

        // an empty label and an unset size keep what the row shows
        float size = title.getTextSize();
        PSConfigItemState unset = itemState("", "start");
        // A size of -1 stands for unset and leaves the current text size alone.
        unset.fontSize = -1;
        holder.bindDataToViewHolder(unset, 1);
        // Unlike the simple holder with a null label, the header keeps its old text when the label
        // is empty.
        assertEquals("Reader", title.getText().toString());
        assertEquals(size, title.getTextSize(), 0f);

        // Recycling undoes the binding by dropping the tag and clearing the title.
        holder.recycleViewHolder();
        assertNull(row.getTag(R.id.tag_itemConfig));
        assertEquals("", title.getText().toString());
    }

    @Test
    public void recycledBookmarkHolderDropsItsImageUrl() {
        Context context = RuntimeEnvironment.getApplication();
        ConstraintLayout item = new ConstraintLayout(context);
        ImageView image = new ImageView(context);
        image.setId(R.id.imageView);
        item.addView(image);
        BookmarkVH holder = new BookmarkVH(item);
        // The url tag is set after the holder is built, so recycling must clear it from the view
        // itself and not from a copy captured earlier.
        image.setTag(R.id.tag_imageUrl, "http://img/1");

        holder.recycleViewHolder();
        assertNull(image.getTag(R.id.tag_imageUrl));
    }
}
