/*
 * Robolectric tests of the article popup that the reader opens when an article on a page is
 * tapped. Each test starts a local content server and the reader at page 1 of 8, then taps the
 * lower half of page 1. It then builds the popup from the intent the reader started for a result.
 * Because Robolectric does not start activities itself, every screen in the chain is built by hand
 * from its intent, and results are passed back with receiveResult. The tests cover paging through
 * articles, the drawer's bookmark, pages and archive actions, and the paywall shown without full
 * access.
 */
package com.vallarel;

import static com.vallarel.SollaRioTest.readerIntent;
import static com.vallarel.SollaRioTest.waitForLabel;
import static com.vallarel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.sollario.contentserver.ContentServer;
import com.vallarel.activity.ArticlePopupActivity;
import com.vallarel.activity.FragmentHolderActivity;
import com.vallarel.fragment.PaywallFragemnt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/** Tapping an article on a page opens the article reader. */
@RunWith(RobolectricTestRunner.class)
public class ArticlePopupTest {

    /**
     * A new server is started for each test and stopped in tearDown.
     */
    private ContentServer mServer;
    private SollaRio mReader;

    @Before
    public void setUp() throws Exception {
        mServer = TestSupport.startServer();
        // The first flag is login and the second is subscription, so this is full access, as the
        // user-state test in RnModulesTest shows.
        AppState.INSTANCE.setUserState(true, true);
        mReader = Robolectric.buildActivity(SollaRio.class, readerIntent("", 0)).setup().get();
        // Waiting for "1 / 8" ensures page 1 is showing and laid out before a test taps it.
        waitForLabel(mReader, "1 / 8");
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /** Taps the lower half of page 1, where its second article lies, and opens what the reader started. */
    private ShadowActivity.IntentForResult tapSecondArticle() {
        View page = mReader.findViewById(R.id.ps_reader_page);
        long now = SystemClock.uptimeMillis();
        // The down event marks where the touch landed: x 10, at three quarters of the page's
        // height. The click that follows then uses that spot to pick the article.
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, page.getHeight() * 0.75f, 0));
        page.performClick();
        // Taking the next started intent removes it from the shadow's queue, so each call returns
        // a different launch.
        ShadowActivity.IntentForResult started = shadowOf(mReader).getNextStartedActivityForResult();
        // 10015 is the request code the reader uses for the article popup.
        assertEquals(10015, started.requestCode);
        return started;
    }

    private static String label(Activity popup) {
        return ((TextView) popup.findViewById(R.id.tv_pnum_label)).getText().toString();
    }

    /**
     * performIdentifierAction runs the item's handler as a tap in the drawer would, without
     * drawing the drawer.
     */
    private static void select(Activity popup, int itemId) {
        ((NavigationView) popup.findViewById(R.id.menu_container)).getMenu().performIdentifierAction(itemId, 0);
    }

    @Test
    public void showsTheTappedArticleAndItsDrawerWorks() {
        ShadowActivity.IntentForResult started = tapSecondArticle();
        ArticlePopupActivity popup = Robolectric.buildActivity(ArticlePopupActivity.class, started.intent).setup().get();
        // "2 / 10" means the second of the edition's ten articles, the one under the lower-half
        // tap.
        waitFor("the tapped article", () -> "2 / 10".equals(label(popup)));

        popup.findViewById(R.id.btn_right).performClick();
        waitFor("the next article", () -> "3 / 10".equals(label(popup)));
        popup.findViewById(R.id.btn_left).performClick();
        waitFor("the previous article", () -> "2 / 10".equals(label(popup)));

        select(popup, R.id.bookmark);
        NavigationView drawer = popup.findViewById(R.id.menu_container);
        // Once the bookmark is stored, the drawer item's title changes to offer removal.
        waitFor("the bookmark title", () -> "Remove this bookmark".equals(String.valueOf(drawer.getMenu().findItem(R.id.bookmark).getTitle())));

        select(popup, R.id.pages);
        ShadowActivity.IntentForResult pages = shadowOf(popup).getNextStartedActivityForResult();
        FragmentHolderActivity holder = Robolectric.buildActivity(FragmentHolderActivity.class, pages.intent).setup().get();
        RecyclerView list = holder.findViewById(R.id.recyclerView);
        // The pages item opens a list screen with one row for each of the ten articles.
        waitFor("the articles", () -> list.getAdapter().getItemCount() == 10);
    }

    @Test
    public void anArchiveChoiceGoesBackToTheReader() {
        ShadowActivity.IntentForResult started = tapSecondArticle();
        ArticlePopupActivity popup = Robolectric.buildActivity(ArticlePopupActivity.class, started.intent).setup().get();
        waitFor("the tapped article", () -> "2 / 10".equals(label(popup)));

        select(popup, R.id.archive);
        ShadowActivity.IntentForResult archive = shadowOf(popup).getNextStartedActivityForResult();
        FragmentHolderActivity holder = Robolectric.buildActivity(FragmentHolderActivity.class, archive.intent).setup().get();
        RecyclerView list = holder.findViewById(R.id.recyclerView);
        waitFor("the editions", () -> list.getAdapter().getItemCount() == 2);
        // The list has no window here, so it is laid out by hand before its view holders exist to
        // click.
        ListScreensTest.layOut(list);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The holder's result is passed to the popup by hand, as the system would do on a device.
        shadowOf(popup).receiveResult(archive.intent, Activity.RESULT_OK, shadowOf(holder).getResultIntent());

        // The popup closes on that result instead of showing the edition itself.
        assertTrue(popup.isFinishing());
        // The popup's result is passed on to the reader, which then opens the chosen edition of 7
        // pages.
        shadowOf(mReader).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(popup).getResultIntent());
        waitForLabel(mReader, "1 / 7");
    }

    @Test
    public void withoutFullAccessThePaywallCoversTheArticle() {
        // This makes the user logged in but not subscribed, and it is set before the tap so the
        // popup opens under this state.
        AppState.INSTANCE.setUserState(true, false);
        ShadowActivity.IntentForResult started = tapSecondArticle();
        ArticlePopupActivity popup = Robolectric.buildActivity(ArticlePopupActivity.class, started.intent).setup().get();

        // Without full access, the paywall fragment fills the second container in place of the
        // article.
        assertTrue(popup.getSupportFragmentManager().findFragmentById(R.id.fragment_container2) instanceof PaywallFragemnt);

        // opened without an edition, its paywall still hands the choice on and closes
        ArticlePopupActivity bare = Robolectric.buildActivity(ArticlePopupActivity.class).setup().get();
        bare.getSupportFragmentManager().findFragmentById(R.id.fragment_container2).requireView()
                .findViewById(R.id.paywall_subscribe_btn).performClick();
        // The subscribe button's choice is sent as a navigateToScreen event. The last event
        // recorded carries a null edition guid, and the popup finishes.
        List<String> events = TestSupport.rnEvents("navigateToScreen");
        assertEquals("{type=subscribe, editionGuid=null}", events.get(events.size() - 1));
        assertTrue(bare.isFinishing());
    }
}
