/*
 * Drives the SollaRio reader activity under Robolectric against a local content server that setUp
 * starts on TestSupport's fixed port and tearDown stops. Tests build the activity from
 * readerIntent and call TestSupport.waitFor, which idles the main looper, until the page label
 * shows the expected "page / total". They then act through the page buttons or the drawer menu.
 * Results are read back from views, menu titles, toasts, dialogs, started intents, database rows
 * queried off the main thread, and the pageChange and navigateToScreen events recorded by the
 * React context. Pages, titles and downloads change asynchronously, so most checks first wait for
 * the state they depend on.
 */
package com.vallarel;

import static com.vallarel.TestSupport.rnEvents;
import static com.vallarel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.sollario.contentserver.ContentServer;
import com.vallarel.fragment.PaywallFragemnt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The reader screen against the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SollaRioTest {

    /**
     * Edition guid the reader is expected to pick when the intent names none; the event, link and
     * database checks are built from it.
     */
    static final String LATEST = "ed-2026-12-17";

    /**
     * Null once a test has stopped the server itself, so tearDown does not stop it a second time.
     */
    private ContentServer mServer;
    /**
     * Set only by open, and kept so a test can recreate the same activity as a configuration
     * change would.
     */
    private ActivityController<SollaRio> mController;

    @Before
    public void setUp() throws Exception {
        mServer = TestSupport.startServer();
        // Each test starts with the (true, true) user state; the paywall test replaces it with
        // (false, false), the state in which it expects the paywall.
        AppState.INSTANCE.setUserState(true, true);
    }

    @After
    public void tearDown() {
        if (mServer != null) {
            mServer.stop();
        }
    }

    /**
     * An empty edition guid with page 0 is how the tests ask for the latest edition:
     * opensTheLatestEditionAndShowsItsPage expects page 1 of LATEST from it.
     */
    static Intent readerIntent(String editionGuid, int pageNumber) {
        return new Intent(RuntimeEnvironment.getApplication(), SollaRio.class)
                .putExtra("pubguid", "pub-diario-exemplo")
                .putExtra("apikey", "key")
                .putExtra("editionGuid", editionGuid)
                .putExtra("pageNumber", pageNumber);
    }

    /**
     * Label text in the form "current / total", for example "3 / 8" on the third page of an
     * eight-page edition.
     */
    static String label(SollaRio reader) {
        return ((TextView) reader.findViewById(R.id.tv_pnum_label)).getText().toString();
    }

    static void waitForLabel(SollaRio reader, String expected) {
        waitFor("page label " + expected, () -> expected.equals(label(reader)));
    }

    static NavigationView drawer(SollaRio reader) {
        return reader.findViewById(R.id.menu_container);
    }

    /**
     * Runs the menu item's action as a tap would, without opening the drawer; the sections test
     * passes the plain id 1 and expects it to reach Economia's first page, page 4.
     */
    static void select(SollaRio reader, int itemId) {
        drawer(reader).getMenu().performIdentifierAction(itemId, 0);
    }

    /**
     * The item is looked up again on each poll and its title is passed through String.valueOf, so
     * a missing title compares as "null" and keeps waiting instead of throwing.
     */
    static void waitForTitle(SollaRio reader, int itemId, String expected) {
        waitFor("menu title " + expected, () -> expected.equals(String.valueOf(drawer(reader).getMenu().findItem(itemId).getTitle())));
    }

    /**
     * setup() takes the activity through create, start and resume; the wait is needed because the
     * edition loads from the server afterwards, and the stored controller lets a later recreate
     * reuse it.
     */
    private SollaRio open(String editionGuid, int pageNumber, String expectedLabel) {
        mController = Robolectric.buildActivity(SollaRio.class, readerIntent(editionGuid, pageNumber)).setup();
        SollaRio reader = mController.get();
        waitForLabel(reader, expectedLabel);
        return reader;
    }

    /**
     * The newest pageChange event describes the page now shown; with none sent, get(-1) throws,
     * which fails the test.
     */
    private static String lastPageChange() {
        List<String> events = rnEvents("pageChange");
        return events.get(events.size() - 1);
    }

    @Test
    public void opensTheLatestEditionAndShowsItsPage() {
        // Empty guid and page 0 open the latest edition, eight pages long, at page 1.
        SollaRio reader = open("", 0, "1 / 8");

        assertEquals(View.VISIBLE, reader.findViewById(R.id.edition_info).getVisibility());
        assertEquals(View.VISIBLE, reader.findViewById(R.id.latestEditionTextView).getVisibility());
        assertEquals("Edição de 17 de dezembro", ((TextView) reader.findViewById(R.id.editionNumberTextView)).getText().toString());
        assertTrue(lastPageChange().contains("edid=" + LATEST + "&pnum=1"));
        ImageView page = reader.findViewById(R.id.ps_reader_page);
        // The page image arrives after the label, so its drawable is awaited separately.
        waitFor("the page image", () -> page.getDrawable() != null);
    }

    @Test
    public void opensTheGivenEditionAtTheGivenPage() {
        // Page 3 of a seven-page older edition; the latest-edition marker must be hidden here.
        SollaRio reader = open("ed-2026-12-16", 3, "3 / 7");

        assertEquals(View.GONE, reader.findViewById(R.id.latestEditionTextView).getVisibility());
        assertTrue(lastPageChange().contains("edid=ed-2026-12-16&pnum=3"));
    }

    @Test
    public void offlineStartShowsTheDialogAndCloses() {
        // Stopping the server before the activity is built makes the reader's very first request
        // fail.
        mServer.stop();
        mServer = null;
        SollaRio reader = Robolectric.buildActivity(SollaRio.class, readerIntent("", 0)).setup().get();

        waitFor("the offline dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Parece estar offline", shadowOf(dialog).getTitle().toString());
        // Pressing the dialog's neutral button is expected to finish the reader.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        waitFor("the reader to close", reader::isFinishing);
    }

    @Test
    public void anEditionThatFailsToLoadToastsAndCloses() {
        // The server answers 404 for an edition it does not know, so the reader is expected to
        // toast and finish rather than show a page.
        SollaRio reader = Robolectric.buildActivity(SollaRio.class, readerIntent("ed-missing", 1)).setup().get();

        waitFor("the reader to close", reader::isFinishing);
        assertEquals("Não foi possível carregar a edição", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buttonsLongPressesAndSectionsMoveThePage() {
        SollaRio reader = open("", 0, "1 / 8");

        // A tap moves one page and a long press jumps to the last or first page, giving the
        // sequence 1, 2, 1, 8, 1.
        reader.findViewById(R.id.btn_right).performClick();
        waitForLabel(reader, "2 / 8");
        reader.findViewById(R.id.btn_left).performClick();
        waitForLabel(reader, "1 / 8");
        reader.findViewById(R.id.btn_right).performLongClick();
        waitForLabel(reader, "8 / 8");
        reader.findViewById(R.id.btn_left).performLongClick();
        waitForLabel(reader, "1 / 8");

        // The sections sub-menu holds Nacional, Economia (page 4), Desporto.
        assertEquals("Economia", drawer(reader).getMenu().findItem(R.id.edition_sections).getSubMenu().getItem(1).getTitle());
        select(reader, 1);
        waitForLabel(reader, "4 / 8");
        assertTrue(lastPageChange().contains("pnum=4"));
    }

    @Test
    public void paywallCoversPagesPastASectionStartAndSendsItsChoice() {
        AppState.INSTANCE.setUserState(false, false);
        // With this user state page 1 stays uncovered and page 2 gets the paywall fragment in
        // fragment_container2.
        SollaRio reader = open("", 0, "1 / 8");
        assertNull(reader.getSupportFragmentManager().findFragmentById(R.id.fragment_container2));

        reader.findViewById(R.id.btn_right).performClick();
        waitForLabel(reader, "2 / 8");
        waitFor("the paywall", () -> reader.getSupportFragmentManager().findFragmentById(R.id.fragment_container2) instanceof PaywallFragemnt);

        Fragment paywall = reader.getSupportFragmentManager().findFragmentById(R.id.fragment_container2);
        // No wait follows the click: the navigateToScreen event, carrying type login and the
        // current edition guid, and the reader's finish must both happen within it.
        paywall.requireView().findViewById(R.id.paywall_login_btn).performClick();
        assertEquals("{type=login, editionGuid=" + LATEST + "}", rnEvents("navigateToScreen").get(0));
        assertTrue(reader.isFinishing());
    }

    @Test
    public void downloadAndDeleteEditionFollowTheMenuTitle() {
        SollaRio reader = open("", 0, "1 / 8");

        // One select downloads the whole edition; the title flip signals completion, after which
        // the edition must be marked downloaded with all eight pages stored.
        select(reader, R.id.downloadedition);
        waitForTitle(reader, R.id.downloadedition, "Delete edition");
        // TestSupport.query runs on a background thread because Room rejects queries on the main
        // thread.
        assertTrue(TestSupport.query(db -> db.contentDao().getEdition(LATEST).isDownloaded()));
        assertEquals(8, (int) TestSupport.query(db -> db.contentDao().getDownloadedPages(LATEST, true).size()));

        // The same item now deletes; the toast is matched with startsWith because more text may
        // follow the success string.
        select(reader, R.id.downloadedition);
        waitForTitle(reader, R.id.downloadedition, "Download edition");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(reader.getString(R.string.toast_edition_deleted_success)));
        assertTrue(TestSupport.query(db -> db.contentDao().getDownloadedPages(LATEST, true).isEmpty()));
    }

    @Test
    public void downloadPageAndBookmarkFlipTheirTitles() {
        SollaRio reader = open("", 0, "1 / 8");

        // Page download and bookmark belong to a page, so both titles reset on page 2 and return
        // on page 1.
        select(reader, R.id.downloadpage);
        waitForTitle(reader, R.id.downloadpage, "Delete page");
        select(reader, R.id.bookmark);
        waitForTitle(reader, R.id.bookmark, reader.getString(R.string.bookmarksManager_removeBookmark));

        // Both states come back with the page.
        reader.findViewById(R.id.btn_right).performClick();
        waitForTitle(reader, R.id.bookmark, reader.getString(R.string.bookmarksManager_addBookmark));
        waitForTitle(reader, R.id.downloadpage, "Download page");
        reader.findViewById(R.id.btn_left).performClick();
        waitForTitle(reader, R.id.bookmark, reader.getString(R.string.bookmarksManager_removeBookmark));
        waitForTitle(reader, R.id.downloadpage, "Delete page");

        select(reader, R.id.downloadpage);
        waitForTitle(reader, R.id.downloadpage, "Download page");
        select(reader, R.id.bookmark);
        waitForTitle(reader, R.id.bookmark, reader.getString(R.string.bookmarksManager_addBookmark));
    }

    @Test
    public void sharePageOpensAChooserWithTheMaskedLink() {
        SollaRio reader = open("", 0, "1 / 8");
        // Moving to page 2 first shows that the shared link follows the current page, not the page
        // the reader opened on.
        reader.findViewById(R.id.btn_right).performClick();
        waitForLabel(reader, "2 / 8");

        select(reader, R.id.sharepage);
        // peekNextStartedActivity polls without consuming; getNextStartedActivity then takes the
        // same intent.
        waitFor("the chooser", () -> shadowOf(reader).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent, whose EXTRA_TEXT is the link; the link is also the
        // assertion's message, so a mismatch shows it.
        String link = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(link, link.startsWith("http://pdf.reader.example/reader?edid=" + LATEST + "&pnum=2"));
    }

    @Test
    public void printPageReachesThePrintFramework() {
        SollaRio reader = open("", 0, "1 / 8");

        select(reader, R.id.printpage);
        // Robolectric has no print service: PrintManager.print logs that the feature is missing.
        waitFor("a print request", () -> !ShadowLog.getLogsForTag("PrintManager").isEmpty());
    }

    /**
     * The sw600dp qualifier selects the tablet resources, where the fit button is visible, and its
     * selected state toggles on each tap.
     */
    @Test
    @Config(qualifiers = "sw600dp")
    public void fitToWidthTogglesTheButtonOnTablets() {
        SollaRio reader = open("", 0, "1 / 8");
        View fit = reader.findViewById(R.id.btn_fit_page);
        assertEquals(View.VISIBLE, fit.getVisibility());

        fit.performClick();
        waitFor("fit on", fit::isSelected);
        fit.performClick();
        waitFor("fit off", () -> !fit.isSelected());
    }

    @Test
    public void rotationKeepsThePageAndCloseFinishes() {
        SollaRio reader = open("", 0, "1 / 8");
        reader.findViewById(R.id.btn_right).performClick();
        // The two taps are not awaited one by one; only the final 3 / 8 is.
        reader.findViewById(R.id.btn_right).performClick();
        waitForLabel(reader, "3 / 8");

        // recreate destroys this instance and builds a new one from its saved state, as a rotation
        // does; the label must still show page 3.
        mController.recreate();
        SollaRio recreated = mController.get();
        waitForLabel(recreated, "3 / 8");
        assertFalse(recreated == reader);

        // The close button is expected to finish the activity synchronously, with no wait.
        recreated.findViewById(R.id.btn_close).performClick();
        assertTrue(recreated.isFinishing());
        assertNotNull(recreated);
    }
}
