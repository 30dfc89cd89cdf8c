/*
 * Robolectric tests of the list screens the reader opens for a result: search, zones, archive,
 * pages, downloads and bookmarks. Each test follows the same path. It triggers a drawer item or
 * button on the reader, takes the started intent and checks its request code, then builds a
 * FragmentHolderActivity from that intent. It waits for the RecyclerView's rows, clicks one
 * through choose, and waits for the reader's page label to show the outcome. The activity
 * controller is kept so the bookmarks test can pause and resume the reader. A test may stop the
 * server itself, so teardown skips a null one.
 */
package com.vallarel;

import static com.vallarel.SollaRioTest.LATEST;
import static com.vallarel.SollaRioTest.readerIntent;
import static com.vallarel.SollaRioTest.select;
import static com.vallarel.SollaRioTest.waitForLabel;
import static com.vallarel.SollaRioTest.waitForTitle;
import static com.vallarel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.contentserver.ContentServer;
import com.vallarel.activity.FragmentHolderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The drawer's and toolbar's list screens and what they hand back to the reader. */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {

    private ContentServer mServer;
    /**
     * The controller is kept, not only the activity, so a test can pause and resume the reader
     * around a list screen.
     */
    private ActivityController<SollaRio> mController;
    private SollaRio mReader;

    @Before
    public void setUp() throws Exception {
        mServer = TestSupport.startServer();
        AppState.INSTANCE.setUserState(true, true);
        mController = Robolectric.buildActivity(SollaRio.class, readerIntent("", 0)).setup();
        mReader = mController.get();
        waitForLabel(mReader, "1 / 8");
    }

    @After
    public void tearDown() {
        // A test that stops the server itself sets this to null, so it is not stopped twice.
        if (mServer != null) {
            mServer.stop();
        }
    }

    /** Opens the list screen the reader started and waits for its rows. */
    private FragmentHolderActivity openList(ShadowActivity.IntentForResult started, int rows) {
        FragmentHolderActivity holder = Robolectric.buildActivity(FragmentHolderActivity.class, started.intent).setup().get();
        RecyclerView list = holder.findViewById(R.id.recyclerView);
        // The adapter fills from a background load, so the row count is polled until it matches.
        waitFor(rows + " rows", () -> list.getAdapter().getItemCount() == rows);
        return holder;
    }

    static void layOut(RecyclerView list) {
        // With no window, the list never lays itself out. Measuring it exactly at 1000 by 8000 px
        // and laying it out creates view holders for the rows; without this step,
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 8000);
    }

    private static RecyclerView.ViewHolder row(Activity holder, int position) {
        RecyclerView list = holder.findViewById(R.id.recyclerView);
        // Laying out again on every call picks up rows that were bound again after the data
        // changed.
        layOut(list);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** Clicks a row and hands the list screen's result back to the reader. */
    private void choose(ShadowActivity.IntentForResult started, FragmentHolderActivity holder, int position) {
        row(holder, position).itemView.performClick();
        // A click must finish the list with RESULT_OK before its result intent is handed to the
        // reader.
        assertTrue(holder.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(holder).getResultCode());
        shadowOf(mReader).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(holder).getResultIntent());
    }

    private ShadowActivity.IntentForResult started(int requestCode) {
        // This takes the next queued launch, so a wrong request code means the reader started
        // another screen first.
        ShadowActivity.IntentForResult started = shadowOf(mReader).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    @Test
    public void searchFindsPageTextAndOpensTheHit() {
        mReader.findViewById(R.id.btn_search).performClick();
        ShadowActivity.IntentForResult started = started(10007);
        FragmentHolderActivity holder = Robolectric.buildActivity(FragmentHolderActivity.class, started.intent).setup().get();

        ((SearchView) holder.findViewById(R.id.searchView)).setQuery("inflação", true);
        TextView count = holder.findViewById(R.id.tv_count);
        // The count label shows "1", meaning a single page contains the query.
        waitFor("one result", () -> "1".equals(count.getText().toString()));
        // The row shows the hit's page number, 4, and its summary includes the matched text.
        assertEquals("4", ((TextView) row(holder, 0).itemView.findViewById(R.id.text)).getText().toString());
        assertTrue(((TextView) row(holder, 0).itemView.findViewById(R.id.summary)).getText().toString().contains("inflação"));

        choose(started, holder, 0);
        // Choosing the hit moves the reader to page 4 of 8.
        waitForLabel(mReader, "4 / 8");
    }

    @Test
    public void zonesOpenTheZonesLatestEdition() {
        select(mReader, R.id.zones);
        ShadowActivity.IntentForResult started = started(10014);
        FragmentHolderActivity holder = openList(started, 2);

        choose(started, holder, 0);
        // The first zone's latest edition has 4 pages, and its title replaces the edition label.
        waitForLabel(mReader, "1 / 4");
        assertEquals("Norte, 17 de dezembro", ((TextView) mReader.findViewById(R.id.editionNumberTextView)).getText().toString());
    }

    @Test
    public void archiveListsTheEditionsAndOpensOne() {
        select(mReader, R.id.archive);
        ShadowActivity.IntentForResult started = started(10008);
        // turned while open, the screen shows one list: the new one in place of the restored one
        FragmentHolderActivity holder = Robolectric.buildActivity(FragmentHolderActivity.class, started.intent).setup().recreate().get();
        int lists = 0;
        for (Fragment fragment : holder.getSupportFragmentManager().getFragments()) {
            lists += fragment.getId() == R.id.fragment_container ? 1 : 0;
        }
        // Counting fragments in the list container checks that the recreated screen shows one
        // list: it must not add a second one on top of the restored one.
        assertEquals(1, lists);
        RecyclerView list = holder.findViewById(R.id.recyclerView);
        waitFor("2 rows", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("Edição de 16 de dezembro", ((TextView) row(holder, 1).itemView.findViewById(R.id.text)).getText().toString());

        choose(started, holder, 1);
        // Choosing the second edition opens it with its 7 pages.
        waitForLabel(mReader, "1 / 7");
    }

    @Test
    public void pagesShowsThumbnailsAndJumpsToOne() {
        select(mReader, R.id.pages);
        ShadowActivity.IntentForResult started = started(10012);
        FragmentHolderActivity holder = openList(started, 8);
        waitFor("a thumbnail", () -> ((ImageView) row(holder, 0).itemView.findViewById(R.id.image)).getDrawable() != null);

        choose(started, holder, 4);
        waitForLabel(mReader, "5 / 8");
    }

    @Test
    public void aDownloadedEditionIsListedAndOpensWithTheServerStopped() {
        select(mReader, R.id.downloadedition);
        // Downloading the current edition turns its drawer item into a delete action once the
        // edition is stored.
        waitForTitle(mReader, R.id.downloadedition, "Delete edition");
        select(mReader, R.id.archive);
        ShadowActivity.IntentForResult archive = started(10008);
        // Moving to another edition first means returning to the downloaded one is a real change
        // of edition.
        choose(archive, openList(archive, 2), 1);
        waitForLabel(mReader, "1 / 7");

        mServer.stop();
        // With the server stopped, the only source left for the edition is storage.
        mServer = null;
        select(mReader, R.id.downloads);
        ShadowActivity.IntentForResult started = started(10010);
        choose(started, openList(started, 1), 0);
        waitForLabel(mReader, "1 / 8");
        ImageView page = mReader.findViewById(R.id.ps_reader_page);
        // A page image that appears with the server down shows the page was read from storage.
        waitFor("the stored page image", () -> page.getDrawable() != null);
    }

    @Test
    public void bookmarksListOpenAndDelete() {
        select(mReader, R.id.viewbookmarks);
        FragmentHolderActivity empty = openList(started(10009), 0);
        // With no bookmarks, the list shows the empty text in its child fragment.
        waitFor("the empty text", () -> emptyText(empty).equals(empty.getString(R.string.empty_bookmarks)));

        mReader.findViewById(R.id.btn_right).performClick();
        waitForLabel(mReader, "2 / 8");
        select(mReader, R.id.bookmark);
        // The database is polled because the bookmark is stored in the background.
        waitFor("the stored bookmark", () -> TestSupport.query(db -> db.contentDao().getPages(true).size()) == 1);

        // The reader is paused behind the list, as on a device, and reads the bookmarks again when it comes back.
        select(mReader, R.id.viewbookmarks);
        ShadowActivity.IntentForResult started = started(10009);
        // The pause comes after the start is taken and before the list is built, matching the
        // order of events on a device.
        mController.pause();
        FragmentHolderActivity holder = openList(started, 1);
        assertEquals("pág. 2", ((TextView) row(holder, 0).itemView.findViewById(R.id.text)).getText().toString());
        row(holder, 0).itemView.findViewById(R.id.delete_btn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // In this dialog the negative button is the one that deletes, as the waits that follow
        // show.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor("the emptied list", () -> emptyText(holder).equals(holder.getString(R.string.empty_bookmarks)));
        waitFor("the bookmark removed", () -> TestSupport.query(db -> db.contentDao().getPages(true).isEmpty()));
        mController.resume();
        // After resuming, the reader has read the bookmarks again and offers to bookmark page 2
        // once more.
        waitForTitle(mReader, R.id.bookmark, "Bookmark this page");
        mReader.findViewById(R.id.btn_right).performClick();
        waitForLabel(mReader, "3 / 8");
        mReader.findViewById(R.id.btn_left).performClick();
        // Leaving page 2 and coming back must still show it as not bookmarked.
        waitForLabel(mReader, "2 / 8");
        waitForTitle(mReader, R.id.bookmark, "Bookmark this page");
        select(mReader, R.id.bookmark);
        waitFor("the bookmark stored again", () -> TestSupport.query(db -> db.contentDao().getPages(true).size()) == 1);

        for (int page = 3; page <= 7; page++) {
            mReader.findViewById(R.id.btn_right).performClick();
            waitForLabel(mReader, page + " / 8");
            select(mReader, R.id.bookmark);
            // Page 2 is already stored, so at page n there are n - 1 bookmarks; at page 7 there
            // are 6. The value is copied into a local so the lambda can capture it.
            int stored = page - 1;
            waitFor("the stored bookmarks", () -> TestSupport.query(db -> db.contentDao().getPages(true).size()) == stored);
        }
        select(mReader, R.id.viewbookmarks);
        ShadowActivity.IntentForResult again = started(10009);
        // Six rows: pages 2 through 7.
        FragmentHolderActivity three = openList(again, 6);
        assertEquals("pág. 2", ((TextView) row(three, 0).itemView.findViewById(R.id.text)).getText().toString());
        RecyclerView list = three.findViewById(R.id.recyclerView);
        // The rows below a deleted one are bound again: the next deletes and the tap use their new positions.
        // Rows bound again each delete their own page; two rows deleted before the list has caught up are each
        // the row that was tapped.
        for (int left = 5; left >= 4; left--) {
            row(three, 0).itemView.findViewById(R.id.delete_btn).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            int rows = left;
            // Deleting row 0 twice removes pages 2 and 3: the list goes from 6 to 5 to 4 rows and
            // holds pages 4 to 7.
            waitFor(rows + " rows", () -> list.getAdapter().getItemCount() == rows);
        }
        for (int position = 0; position <= 1; position++) {
            row(three, position).itemView.findViewById(R.id.delete_btn).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        }
        waitFor("2 rows", () -> list.getAdapter().getItemCount() == 2);
        // Page 6 is now first, and choosing it moves the reader to page 6 of 8.
        assertEquals("pág. 6", ((TextView) row(three, 0).itemView.findViewById(R.id.text)).getText().toString());
        choose(again, three, 0);
        waitForLabel(mReader, "6 / 8");
    }

    private static String emptyText(FragmentHolderActivity holder) {
        Fragment list = holder.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        Fragment empty = list.getChildFragmentManager().findFragmentById(R.id.fragment_empty_list);
        // Returns "" while the empty-list fragment or its view does not exist yet, so waitFor
        // keeps polling instead of failing on a null.
        return empty == null || empty.getView() == null ? ""
                : ((TextView) empty.requireView().findViewById(R.id.empty_list_text)).getText().toString();
    }
}
