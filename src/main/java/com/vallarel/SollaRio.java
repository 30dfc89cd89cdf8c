/*
 * Hosts an SDK page reader for one edition of a publication, with a toolbar, a right-hand drawer
 * menu and a paywall overlay. Startup is a chain of callbacks: onCreate calls setupReader, whose
 * init verdict reaches startupResult; that fetches the config if needed and calls
 * setupReaderFragment, which resolves the publication, picks an edition, fetches it, and creates
 * or updates readerFrag before calling loadFragment. The activity observes the SDK action manager,
 * so reader events arrive in handleAction and update the page label, drawer titles and paywall,
 * while user commands go back to the reader as Actions. Drawer and search screens open in
 * FragmentHolderActivity, and their results return through onActivityResult to jump to a page or
 * load another edition. mEdition, mOptions, mCurrentPage and the two ready flags are shared by
 * these paths, and view changes are mostly posted through mHandler.
 */
package com.vallarel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.google.android.material.navigation.NavigationView;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.IActionListener;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.downloads2.edition.PSEditionManager;
import com.sollario.reader_sdk.component.misc.PSClassManager;
import com.sollario.reader_sdk.component.object.config.PSConfig;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPublication;
import com.sollario.reader_sdk.component.object.content.ReaderSection;
import com.sollario.reader_sdk.fragment.reader.IReader;
import com.sollario.reader_sdk.fragment.reader.PSEditionReader;
import com.sollario.reader_sdk.fragment.reader.PSPopupsReader;
import com.sollario.reader_sdk.util.PSUtils;
import com.vallarel.activity.ArticlePopupActivity;
import com.vallarel.activity.FragmentHolderActivity;
import com.vallarel.fragment.ArchiveFragment;
import com.vallarel.fragment.BookmarksFragment;
import com.vallarel.fragment.DownloadsFragment;
import com.vallarel.fragment.PagesFragment;
import com.vallarel.fragment.PaywallFragemnt;
import com.vallarel.fragment.SearchFragment;
import com.vallarel.fragment.TestFragment;
import com.vallarel.fragment.ZonesFragment;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Implements IActionListener so that the action manager can call handleAction, and the paywall
 * fragment's listener so that its button reaches onPaywallBtnClick.
 */
public class SollaRio extends AppCompatActivity implements IActionListener, PaywallFragemnt.OnFragmentInteractionListener {

    /**
     * Used as the log tag and also as the sender argument of every Action this activity creates.
     */
    private static final String TAG = "PS_" + SollaRio.class.getSimpleName();

    /**
     * Bound to the main looper; showView, setItemTextOnUiThread, onFitToWidthChanged and
     * onResultPageChange post through it, and onDestroy clears whatever is still queued.
     */
    private Handler mHandler;
    private ProgressBar mProgressBar;
    private RelativeLayout mToolbarMain;
    private Toolbar mToolbar;
    private TextView mPnumLabel;
    private ImageButton mCloseBtn;
    private ImageButton mSearchBtn;
    private ImageButton mFitPageBtn;
    private ImageButton mMenuBtn;
    private ImageButton mLeftBtn;
    private ImageButton mRightBtn;
    /**
     * Options shared with the reader fragment. They are restored from the bundle or created in
     * startupResult with layoutId set to fragment_container, and pageNum is overwritten each time
     * an edition is delivered.
     */
    private ContentOptions mOptions;
    /**
     * Edition currently shown. It is restored from the bundle, replaced on every delivered
     * edition, and set to null in setupReaderFragment to force a refetch. hasReadPermission,
     * onPaywallBtnClick, onPageChanged and onActivityResult read it directly, so they expect an
     * edition to be loaded already.
     */
    private ReaderEdition mEdition;
    /**
     * The SDK reader fragment. The reader loader creates it once, on the first delivered edition,
     * and later editions are pushed into the same instance with updateCollection.
     */
    private IReader readerFrag;
    private ReaderManager mReaderManager;
    /**
     * mContentReady turns true once an edition has been delivered, and mConfigReady once a fetched
     * config has been stored. loadFragment places the tagged reader only when both are true, and a
     * false mContentReady makes setupReaderFragment fetch again even when an edition is held.
     */
    private boolean mContentReady;
    private boolean mConfigReady;
    private String mPendingEdGuid = "";
    private int mPendingPageNo = -1;
    private DrawerLayout mMenuLayout;
    private NavigationView mMenuContents;
    private FragmentManager.OnBackStackChangedListener mOnBackStackChangedListener;
    /**
     * Last page number reported by PAGE_CHANGED or EDITION_LOADED. It is saved in the bundle and
     * serves as the default page for intents and activity results.
     */
    private int mCurrentPage;

    private LinearLayout mEditionInfoLayer;

    /**
     * Guid of the first edition in the publication's list; updateEditionInfoLayer compares the
     * shown edition against it to decide whether to show the latest-edition label.
     */
    private String latestEditionID;

    /**
     * Guard that lets showPaywall and hidePaywall act only when the state actually changes, so
     * repeated page changes do not stack paywall transactions.
     */
    private Boolean isPaywallShowing = false;

    private TestFragment homeFrag;
    private TestFragment mediaFrag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_main);

        // The handler and the progress bar must exist before showSpinner, because showView posts
        // through mHandler and does nothing without it.
        mHandler = new Handler(getMainLooper());
        mProgressBar = findViewById(R.id.progress_bar);

        // The spinner stays up while the SDK starts. loadFragment or a failure callback hides it
        // later.
        showSpinner(true);

        // Restoring mOptions here means startupResult keeps these options instead of building
        // fresh ones, and the restored mCurrentPage becomes the page the edition opens on.
        if(null != savedInstanceState)
        {
            mEdition = savedInstanceState.getParcelable("edition");
            mOptions = savedInstanceState.getParcelable("options");

            mCurrentPage = savedInstanceState.getInt("currentPage");
        }

        mOnBackStackChangedListener = new FragmentManager.OnBackStackChangedListener()
        {
            @Override
            public void onBackStackChanged()
            {
                backStackWasChanged();
            }
        };
        // The listener stays registered for the life of the activity and runs backStackWasChanged
        // on every push or pop.
        getSupportFragmentManager().addOnBackStackChangedListener(mOnBackStackChangedListener);


        // setupReader only starts the SDK init, which reports through a listener. The toolbar and
        // drawer are wired next because later callbacks such as addEditionSections,
        // updateDownloadEdition and showToolbar read the views found there.
        setupReader();
        setupToolbar();
        setupMenu();

        // If readerFrag is still null at this point, loadFragment commits an empty transaction and
        // the spinner stays visible until an edition callback calls loadFragment again.
        loadFragment((Fragment) readerFrag);
    }


    private void backStackWasChanged()
    {
        try {
            final FragmentManager fm = getSupportFragmentManager();
            // With an empty back stack, the reader fragment is looked up by the tag that
            // loadFragment gives it. Any exception is printed rather than thrown.
            if(fm.getBackStackEntryCount() <= 0)
            {
                fm.findFragmentByTag("arg_reader_fragment");
            }

        } catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public void setReaderContent()
    {
        // Pushes the options, page type and current edition into the reader. It does nothing while
        // either the reader or the options are missing. loadFragment calls it just before placing
        // the reader.
        if((null != readerFrag) && (null != mOptions))
        {
            readerFrag.setContentOptions(mOptions);
            readerFrag.setPageType(mOptions.pageType);
            readerFrag.setPageCollection(mEdition);
        }
    }


    private void updateEditionInfoLayer()
    {
        // Runs on EDITION_LOADED. If the layout has no edition_info view, nothing happens.
        mEditionInfoLayer = findViewById(R.id.edition_info);

        if(null != mEditionInfoLayer) {
            TextView latestEditionLabelInfo = mEditionInfoLayer.findViewById(R.id.latestEditionTextView);
            TextView editionNumberLabelInfo = mEditionInfoLayer.findViewById(R.id.editionNumberTextView);

            if (mEditionInfoLayer.getVisibility() == View.INVISIBLE) {
                mEditionInfoLayer.setVisibility(View.VISIBLE);
            }

            // The latest-edition label shows only when the guids match. For example, if
            // latestEditionID is still null, equals returns false and the label is hidden.
            if (mEdition.getEditionGuid().equals(latestEditionID)) {
                latestEditionLabelInfo.setVisibility(View.VISIBLE);
            } else {
                latestEditionLabelInfo.setVisibility(View.GONE);
            }
            // Only the name text goes through runOnUiThread, which runs at once when already on
            // the main thread. The visibility changes above run on the calling thread.
            runOnUiThread(() -> {
                if (editionNumberLabelInfo != null) {
                    editionNumberLabelInfo.setText(mEdition.getName());
                }

            });
        }

    }

    private void showPaywall(){
        if(isPaywallShowing) return;

        // The paywall fragment replaces whatever fragment_container2 holds. The container is made
        // clickable while the paywall is up and reset in hidePaywall.
        FrameLayout fragmentContainer2 = findViewById(R.id.fragment_container2);

        fragmentContainer2.setClickable(true);

        UserState userState = AppState.INSTANCE.getUserState();
        // The paywall is built from the user state at this moment. A later state change does not
        // rebuild it unless it is hidden and shown again.
        PaywallFragemnt newInstance = PaywallFragemnt.newInstance(userState);

        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.replace(R.id.fragment_container2, newInstance);

        transaction.commit();

        isPaywallShowing = true;
    }

    private void hidePaywall(){
        if(!isPaywallShowing) return;
        else {
            // The removal runs through runOnUiThread, but the flag below is cleared on the calling
            // thread right away, so an immediate showPaywall is not blocked.
            runOnUiThread(() -> {
                FrameLayout fragmentContainer2 = findViewById(R.id.fragment_container2);
                fragmentContainer2.setClickable(false);

                Fragment frag = getSupportFragmentManager().findFragmentById(R.id.fragment_container2);
                getSupportFragmentManager()
                    .beginTransaction()
                    .remove(frag)
                    .commit();
            });

            isPaywallShowing = false;
        }
    }

    private Boolean hasReadPermission(Integer pageNum){
        // Full-access users may read every page. Other users may read only pages that start a
        // section: with sections starting at 1, 5 and 12, page 5 returns true and page 6 returns
        // false.
        if (AppState.INSTANCE.getUserState() == UserState.FULL_ACCESS) return true;
        for (ReaderSection s : mEdition.getSections()) {
            if (s.startPage == pageNum) return true;
        }

        return false;
    };

    private void checkUserPermissionsForPage(Integer pageNum){
        // The paywall appears only when the page is not free and the edition is not downloaded, so
        // a downloaded edition is readable whatever the user state. Each page change runs this
        // check.
        if(!hasReadPermission(pageNum) && !readerFrag.getPageCollection().isDownloaded()){
            showPaywall();
        } else {
            hidePaywall();
        }
    }

    @Override
    public void onPaywallBtnClick(@NotNull String type) {

        // Hands navigation to the React Native side: it sends a navigateToScreen event with the
        // paywall button type and the current edition guid, then closes this activity.
        ReactContext reactContext = ((ReactApplication) getApplicationContext()).getReactNativeHost().
                getReactInstanceManager().getCurrentReactContext();

        WritableMap params = Arguments.createMap();
        params.putString("type", type);
        params.putString("editionGuid", mEdition.getEditionGuid());
        RNEventsKt.sendEvent(reactContext, "navigateToScreen", params);
        finish();
    }

    private void showOfflinePopup(DialogInterface.OnClickListener onClickListener)
    {
        // Shows a single neutral button. Both callers pass a listener that finishes the activity.
        new AlertDialog.Builder(this)
                .setTitle("Parece estar offline")
                .setMessage("Por favor verifique se está ligado à Internet e tente novamente.")
                .setNeutralButton("OK", onClickListener)
                .show();
    }


    private void addEditionSections()
    {
        // Sections cannot be listed before an edition exists, so nothing is added while mEdition
        // is null.
        if (null == mEdition) {
            return;
        }

        List<ReaderSection> sections = mEdition.getSections();

        Menu menu = mMenuContents.getMenu();
        // An existing sections item with a submenu is cleared and reused. A missing item gets a
        // new submenu at order 2. An existing item without a submenu gets no sections at all.
        MenuItem sectionParent = menu.findItem(R.id.edition_sections);

        SubMenu sectionsHolder = null;
        if(null != sectionParent) {
            if(sectionParent.hasSubMenu()) {
                sectionsHolder = sectionParent.getSubMenu();
                sectionsHolder.clear();
            }
        }
        else
        {
            sectionsHolder = menu.addSubMenu(Menu.NONE, R.id.edition_sections, 2, "Cadernos") ;
        }

        if(null != sectionsHolder)
        {
            // Each section's item id is its 0-based index in the section list, and
            // onSectionSelected depends on this: the third section gets id 2 and is looked up
            // again with get(2).
            int secsIndex = 0;
            for (ReaderSection sec : sections)
            {
                sectionsHolder.add(0, secsIndex++, Menu.NONE, sec.name);
            }
        }
    }

    private void setupReader()
    {
        try {
            // The API key comes from the launching intent. The verdict passed to the listener
            // decides in startupResult whether the reader starts or the offline popup appears.
            String apiKey = getIntent().getStringExtra("apikey");

            ReaderManager.init(getApplication(), apiKey, new ReaderManager.StartupListener() {
                @Override
                public void startupVerdict(boolean ready) {
                    startupResult(ready);
                }
            });
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }


    private void startupResult(boolean ready)
    {
        try {
            if(ready)
            {
                mReaderManager = ReaderManager.getInstance();
                // Registers this activity for the actions handled in handleAction. onResume and
                // onPause toggle it, and onDestroy removes it.
                mReaderManager.getActionManager().addObserver(this);
                mReaderManager.getSharingManager().setUrlMask("pdf.reader.example");
                mReaderManager.getSharingManager().enableUrlMasking(true);

                //Example of adding your custom reader/article popup activity, with an override on the default class:
                PSClassManager cm = mReaderManager.getClassManager();
                // Article popups open in ArticlePopupActivity under request code 10015, which
                // onActivityResult treats specially.
                cm.setPopupClass(ArticlePopupActivity.class);
                cm.setClassRequestCode(ArticlePopupActivity.class.getName(), 10015);

                // Options restored from the bundle are kept. Otherwise, fresh options point the
                // reader fragment at fragment_container.
                if(null == mOptions)
                {
                    mOptions = new ContentOptions();
                    mOptions.layoutId = R.id.fragment_container; //mandatory, adds the fragment there
                }

                // The config fetch is skipped only when a config is already held and an edition
                // has been delivered. mContentReady is not saved in the bundle and is set only in
                // edition callbacks that follow this method, so a newly created activity always
                // fetches.
                if((null != mReaderManager.getConfigManager().getConfig()) && mContentReady)
                {
                    //Means we have preloaded data, no need to reach out for it:

                    if(null != mReaderManager.getConfigManager().getConfig())
                    {
                        setupReaderFragment();
                    }
                }
                else
                {
                    mReaderManager.getContentManager().getConfig("config.json", new IContentManager.IContentListener<PSConfig>() {

                        @Override
                        public void deliverContent(PSConfig config) {

                            // The config must be stored before setupReaderFragment, because that
                            // method reads the publication id from the config manager.
                            mReaderManager.getConfigManager().setConfig(config);

                            setupReaderFragment();

                            mConfigReady = true;
                            // readerFrag may still be null here if the edition has not arrived
                            // yet. In that case, the edition callback's own loadFragment call
                            // places the reader.
                            loadFragment((Fragment) readerFrag);
                        }

                        @Override
                        public void failed(ContentException e) {
                            showSpinner(false);
                            UsefulStaticUtils.onContentException(TAG, e);
                        }
                    });

                }
            }
            else
            {
                // When the SDK is not ready, the offline dialog is shown and dismissing it closes
                // the activity.
                showOfflinePopup((dialog, which) -> finish());
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private void setupReaderFragment()
    {
        try {
            showSpinner(true);

            // A publication guid passed in the intent takes precedence over the id from the
            // config.
            String pubGuidExtra = getIntent().getStringExtra("pubguid");
            String pubGuid = mReaderManager.getConfigManager().getUniqueId();

            if (!TextUtils.isEmpty(pubGuidExtra)) {
                pubGuid = pubGuidExtra;
            }

            ContentOptions contentOptions = new ContentOptions();
            contentOptions.uniqueId = pubGuid;

            mReaderManager.getContentManager().getPublication(contentOptions, new IContentManager.IContentListener<ReaderPublication>() {

                @Override
                public void deliverContent(ReaderPublication publication) {
                    if (publication != null && publication.getEditions().size() > 0) {
                        // The first edition in the publication's list is taken as the latest
                        // edition.
                        ReaderEdition edition = publication.getEditions().get(0);
                        latestEditionID = edition.getEditionGuid();

                        String editionGuid = getIntent().getStringExtra("editionGuid");

                        // A different edition is opened only when the intent names one that is not
                        // the latest. If the intent names the latest edition itself, the else
                        // branch runs and any pageNumber extra is ignored in favour of
                        // mCurrentPage.
                        if (!TextUtils.isEmpty(editionGuid) &&
                            !TextUtils.equals(latestEditionID, editionGuid)) {
                            int pageNumber = getIntent().getIntExtra("pageNumber", mCurrentPage);
                            setupReaderFragment(editionGuid, pageNumber);
                            Log.d(TAG, "opening specific edition: " + editionGuid + " on page: " + pageNumber);
                        } else {
                            setupReaderFragment(latestEditionID, mCurrentPage);
                            Log.d(TAG, "opening latest edition: " + latestEditionID);
                        }
                    } else {
                        // A missing publication or one with no editions only hides the spinner,
                        // and no reader is loaded.
                        showSpinner(false);
                    }
                }

                @Override
                public void failed(ContentException e) {
                    showSpinner(false);
                    UsefulStaticUtils.onContentException(TAG, e);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupReaderFragment(final String editionGuid, final int pageNum)
    {
        try {
            showSpinner(true);

            if((!TextUtils.isEmpty(editionGuid)) && (null != mEdition))
            {
                // Holding a different edition drops it, which forces the fetch below. Holding the
                // same edition with a live reader means only a page jump is needed.
                if(!mEdition.getId().equalsIgnoreCase(editionGuid))
                {
                    mEdition = null;
                }
                else if(null != readerFrag)
                {
                    if(mCurrentPage != pageNum)
                    {
                        Action dAction = new Action(Action.ActionName.GOTOPAGE, TAG);
                        dAction.addParam(Action.ActionParam.PAGE_NUM, pageNum);
                        // The page jump is forced to notify even when the reader considers nothing
                        // changed.
                        dAction.setForceNotify(true);
                        mReaderManager.getActionManager().notify(dAction);
                    }

                    // Runs the activity's back handling, which pops the top back stack entry and
                    // updates the toolbar in onBackPressed. With an empty back stack, the default
                    // handling finishes the activity.
                    onBackPressed();
                }
            }

            // Fetches when there is no edition, no reader, or no delivered content. For example, a
            // recreated activity with a restored edition of the same guid still fetches because
            // readerFrag and mContentReady start empty.
            if(!TextUtils.isEmpty(editionGuid) && ((null == mEdition) || (null == readerFrag) || !mContentReady))
            {
                mReaderManager.getContentManager().getEdition(editionGuid, new IContentManager.IContentListener<PageCollection>() {

                    @Override
                    public void deliverContent(PageCollection pageCollection) {

                        try {
                            if (pageCollection instanceof ReaderEdition) {
                                mEdition = (ReaderEdition) pageCollection;

                                // The target page is written into the shared options before the
                                // reader is created or updated, so the reader opens on that page.
                                mOptions.pageNum = pageNum;

                                if (null == readerFrag) {
                                    readerFrag = ReaderManager.getReaderLoader().getReaderFragment(mEdition, mOptions, null);
                                } else {
                                        // Later editions reuse the existing reader instance
                                        // instead of building a new fragment.
                                        readerFrag.updateCollection(mEdition, mOptions);
                                }

                                // Sets the drawer's download entry to Delete or Download to match
                                // the new collection.
                                updateDownloadEdition(readerFrag.getPageCollection().isDownloaded());

                                // mContentReady must be true before loadFragment so that the
                                // tagged reader branch can be taken, provided the config flag is
                                // also set.
                                mContentReady = true;
                                loadFragment((Fragment) readerFrag);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failed(ContentException e) {
                        showSpinner(false);

                        // A connection error shows the offline dialog on the UI thread and
                        // finishes on OK. Any other failure shows a toast and finishes at once.
                        // Both paths log the exception afterwards.
                        if (e.getReason().equals(ContentException.Reason.CONNECTION_ERROR)) {
                            runOnUiThread(() -> {
                                showOfflinePopup((dialog, which) -> finish());
                            });
                        } else {

                            PSUtils.displayToast(ReaderManager.getInstance().getApplicationContext(),"Não foi possível carregar a edição");
                            finish();
                        }

                        UsefulStaticUtils.onContentException(TAG, e);
                    }
                });
            }
            else
            {
                showSpinner(false);
            }

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }


    protected void reloadReaderFragment(final String editionGuid, final int pageNum)
    {
        try {
            // Used when a result asks for another edition. It needs an existing reader, because
            // the edition is swapped inside that reader and loadFragment is not called.
            if((!TextUtils.isEmpty(editionGuid)) && (null != readerFrag))
            {
                showSpinner(true);

                // Block reader loading while the edition is being fetched
                readerFrag.setBlockReaderLoad(true);

                mReaderManager.getContentManager().getEdition(editionGuid, new IContentManager.IContentListener<PageCollection>() {

                    @Override
                    public void deliverContent(PageCollection pageCollection) {

                        try {
                            if (pageCollection instanceof ReaderEdition) {
                                mEdition = (ReaderEdition) pageCollection;

                                mOptions.pageNum = pageNum;
                                readerFrag.updateCollection(mEdition, mOptions);

                                updateDownloadEdition(readerFrag.getPageCollection().isDownloaded());

                                mContentReady = true;
                            }
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                            // If handing the collection over throws, reader loading is unblocked
                            // again. The failure callback below does the same.
                            readerFrag.setBlockReaderLoad(false);
                        }
                        showSpinner(false);
                    }

                    @Override
                    public void failed(ContentException e) {
                        showSpinner(false);
                        UsefulStaticUtils.onContentException(TAG, e);

                        if(null != readerFrag)
                        {
                            readerFrag.setBlockReaderLoad(false);
                        }
                    }
                });
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }


    public void loadFragment(Fragment fragment)
    {
        // A plain replace with no back stack entry, no up arrow and no title.
        loadFragment(fragment, false, false, null);
    }


    public void loadFragment(final Fragment fragment, final boolean isBackStackAllowed, final boolean showBackBtn, final String fragTitle)
    {

        // The spinner is shown before the transaction is posted. Each branch below hides it, so a
        // null fragment leaves it visible.
        showSpinner(true);

        runOnUiThread(() -> {
            try {
                getSupportActionBar().setDisplayHomeAsUpEnabled(showBackBtn);
                getSupportActionBar().setDisplayShowTitleEnabled(showBackBtn);
                Log.d(TAG, "loadFragment: "+fragment);
                FragmentManager fragMgr = getSupportFragmentManager();
                FragmentTransaction transaction = fragMgr.beginTransaction();

                // A PSPopupsReader is placed as the reader, with content pushed, the toolbar shown
                // and the arg_reader_fragment tag, only after both the config and the content are
                // ready. Any other non-null fragment, including a reader that is not ready yet,
                // replaces the container untagged with the toolbar hidden and the given title.
                if((fragment instanceof PSPopupsReader) && (mConfigReady && mContentReady)) {
                    setReaderContent();
                    showSpinner(false);
                    showToolbar(true);
                    // onBackPressed, backStackWasChanged and onViewPagesSelected find the active
                    // reader through this tag.
                    transaction.replace(R.id.fragment_container, fragment, "arg_reader_fragment");
                } else if(null != fragment){
                    showToolbar(false);
                    getSupportActionBar().setTitle(fragTitle);
                    transaction.replace(R.id.fragment_container, fragment);
                    showSpinner(false);
                }

                // Only callers passing true can return to the previous fragment with back. The
                // default overload never adds an entry.
                if (isBackStackAllowed) {
                    transaction.addToBackStack(null);
                }
                transaction.commit();
            } catch (Exception e){
                e.printStackTrace();
            }
        });

    }


    private void setupToolbar()
    {
        try {
            mToolbar = findViewById(R.id.toolbar);

            if(null != mToolbar) {

                // The support action bar exists only after this call, and loadFragment and
                // onBackPressed use it.
                setSupportActionBar(mToolbar);

                // The toolbar's up arrow runs the same back handling as the system back button.
                mToolbar.setNavigationOnClickListener(view -> onBackPressed());

                mToolbarMain = mToolbar.findViewById(R.id.toolbar_main);

                mPnumLabel = mToolbarMain.findViewById(R.id.tv_pnum_label);

                mCloseBtn = mToolbarMain.findViewById(R.id.btn_close);

                if (null != mCloseBtn) {
                    mCloseBtn.setOnClickListener(view -> {
                        finish();
                    });
                }

                mSearchBtn = mToolbarMain.findViewById(R.id.btn_search);
                if (null != mSearchBtn) {
                    mSearchBtn.setOnClickListener(view -> onSearchSelected(view));
                }

                mFitPageBtn = mToolbarMain.findViewById(R.id.btn_fit_page);
                if (null != mFitPageBtn) {
                    // The fit-to-width button works only on tablets. Phones make it INVISIBLE, so
                    // it keeps its space in the toolbar.
                    if (!getResources().getBoolean(R.bool.isTablet)) {
                        mFitPageBtn.setVisibility(View.INVISIBLE);
                    } else {
                        mFitPageBtn.setOnClickListener(view -> onToggleFitToWidth(view));
                    }
                }

                mMenuBtn = mToolbarMain.findViewById(R.id.btn_menu);
                if (null != mMenuBtn) {
                    mMenuBtn.setOnClickListener(view -> onMenuBtnClicked(view));
                }

                mLeftBtn = mToolbarMain.findViewById(R.id.btn_left);
                if (null != mLeftBtn) {
                    // Both arrow buttons share the same handlers, which tell them apart by view
                    // id: a short press steps one page, and a long press jumps to the first or
                    // last page.
                    mLeftBtn.setOnLongClickListener(view -> onLongNextPrevBtnClicked(view));
                    mLeftBtn.setOnClickListener(view -> onNextPreviousBtnClicked(view));
                }

                mRightBtn = mToolbarMain.findViewById(R.id.btn_right);
                if (null != mRightBtn) {
                    mRightBtn.setOnLongClickListener(view -> onLongNextPrevBtnClicked(view));
                    mRightBtn.setOnClickListener(view -> onNextPreviousBtnClicked(view));
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    protected void onSearchSelected(View button)
    {
        if(null == readerFrag)
        {
            return;
        }

        try
        {
            String fClass = SearchFragment.class.getName();
            String fTitle = getResources().getString(R.string.action_search_title);

            // The search screen gets the current edition id. Its result, under request code 10007,
            // is handled in onActivityResult.
            String editionId = (readerFrag.getPageCollection().getId());

            Intent activityIntent = new Intent(this, FragmentHolderActivity.class);
            activityIntent.putExtra("frag_edguid", editionId);
            activityIntent.putExtra("frag_class", fClass);
            activityIntent.putExtra("frag_title", fTitle);

            startActivityForResult(activityIntent, 10007);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }


    protected void onToggleFitToWidth(View button)
    {
        try {
            // The new state is not set here. It comes back as UPDATED_FIT_TO_WIDTH, and
            // onFitToWidthChanged then updates the button.
            final Action action = new Action(Action.ActionName.TOGGLE_FIT_TO_WIDTH, TAG);
            mReaderManager.getActionManager().notify(action);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }


    protected void onMenuBtnClicked(View button)
    {
        try {
            // The drawer is attached to the right edge, so both opening and closing use
            // Gravity.RIGHT.
            if(mMenuLayout.isDrawerOpen(Gravity.RIGHT))
            {
                mMenuLayout.closeDrawer(Gravity.RIGHT);
            }
            else
            {
                mMenuLayout.openDrawer(Gravity.RIGHT);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    protected void onNextPreviousBtnClicked(View button)
    {
        if(null == button)
        {
            return;
        }

        try {
            // Any view other than btn_left counts as the next-page button.
            if (button.getId() == R.id.btn_left) {
                final Action dAction = new Action(Action.ActionName.OPEN_PREVIOUS_PAGE, TAG);
                mReaderManager.getActionManager().notify(dAction);
            } else {
                final Action dAction = new Action(Action.ActionName.OPEN_NEXT_PAGE, TAG);
                mReaderManager.getActionManager().notify(dAction);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    protected boolean onLongNextPrevBtnClicked(View button)
    {
        if(null == button)
        {
            return false;
        }

        try {
            if (button.getId() == R.id.btn_left) {
                final Action dAction = new Action(Action.ActionName.OPEN_FIRST_PAGE, TAG);
                mReaderManager.getActionManager().notify(dAction);
            } else {
                final Action dAction = new Action(Action.ActionName.OPEN_FINAL_PAGE, TAG);
                mReaderManager.getActionManager().notify(dAction);
            }

            // Returning true consumes the long click, so the short-click handler does not also
            // fire.
            return true;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }


    private void setupMenu()
    {
        mMenuLayout = findViewById(R.id.drawer_layout);

        if(null != mMenuLayout) {
            mMenuContents = mMenuLayout.findViewById(R.id.menu_container);

            if(null != mMenuContents) {
                mMenuContents.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {

                        // Each fixed entry is matched by id. Any other id is treated as a section
                        // item created by addEditionSections, whose ids are section indexes.
                        int id = menuItem.getItemId();

                        if(id == R.id.zones) {
                            onViewZonesSelected(menuItem);
                        }
                        else if(id == R.id.archive) {
                            onViewArchiveSelected(menuItem);
                        }
                        else if(id == R.id.pages) {
                            onViewPagesSelected(menuItem);
                        }
                        else if(id == R.id.downloads) {
                            onViewDownloadsSelected(menuItem);
                        }
                        else if(id == R.id.downloadedition) {
                            onDownloadEditionSelected(menuItem);
                        }
                        else if(id == R.id.downloadpage) {
                            onDownloadPageSelected(menuItem);
                        }
                        else if(id == R.id.viewbookmarks) {
                            onViewBookmarksSelected(menuItem);
                        }
                        else if(id == R.id.bookmark) {
                            onBookmarkPageSelected(menuItem);
                        }
                        else if((id == R.id.shareedition) || (id == R.id.sharepage)) {
                            onShareSelected(menuItem);
                        }
                        else if(id == R.id.printpage){
                            onPrintPageSelected(menuItem);
                        }
                        else {
                            onSectionSelected(menuItem);
                        }

                        // The drawer closes after every selection, and returning true marks the
                        // item as handled.
                        mMenuLayout.closeDrawers();

                        return true;
                    }
                });
            }
        }
    }


    protected void onViewZonesSelected(MenuItem menuItem)
    {
        try
        {
            // The zones screen is scoped by the publication id of the collection shown. Its result
            // comes back under request code 10014.
            String pubGuid = (readerFrag.getPageCollection().getPublicationId());
            String fClass = ZonesFragment.class.getName();
            String fTitle = String.valueOf(menuItem.getTitle());

            Intent activityIntent = new Intent(this, FragmentHolderActivity.class);
            activityIntent.putExtra("frag_pubguid", pubGuid);
            activityIntent.putExtra("frag_class", fClass);
            activityIntent.putExtra("frag_title", fTitle);

            startActivityForResult(activityIntent, 10014);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    protected void onViewArchiveSelected(MenuItem menuItem)
    {
        if(null == readerFrag)
        {
            return;
        }

        try
        {
            // The archive screen gets the publication id. A result naming another edition triggers
            // reloadReaderFragment through onActivityResult under request code 10008.
            String pubGuid = (readerFrag.getPageCollection().getPublicationId());
            String fClass = ArchiveFragment.class.getName();
            String fTitle = String.valueOf(menuItem.getTitle());

            Intent activityIntent = new Intent(this, FragmentHolderActivity.class);
            activityIntent.putExtra("frag_pubguid", pubGuid);
            activityIntent.putExtra("frag_class", fClass);
            activityIntent.putExtra("frag_title", fTitle);

            startActivityForResult(activityIntent, 10008);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    protected void onViewPagesSelected(MenuItem menuItem)
    {
        if (null == readerFrag)
        {
            return;
        }

        try {
            String fTitle = String.valueOf(menuItem.getTitle());

            String fClass = PagesFragment.class.getName();

            // The page list starts from readerFrag. It is replaced by the list of the tagged
            // active fragment when that fragment is a PSEditionReader.
            List<BaseReaderPage> pageList = (readerFrag.getPageGroups()).getPageList();

            FragmentManager fm = getSupportFragmentManager();
            Fragment activeReaderFrag = fm.findFragmentByTag("arg_reader_fragment");

            if(activeReaderFrag instanceof PSEditionReader )
                pageList = ((PSEditionReader) activeReaderFrag).getPageGroups().getPageList();

            Intent activityIntent = new Intent(this, FragmentHolderActivity.class);

            final String tag = "Pages_"+ readerFrag.getPageCollection().getEditionGuid();
            // The page list travels through the courier manager under a key built from the edition
            // guid, not as a plain intent extra.
            mReaderManager.getCourierManager().passObjectViaIntent(activityIntent, pageList, tag);

            activityIntent.putExtra("frag_class", fClass);
            activityIntent.putExtra("frag_title", fTitle);

            // This result carries only a page number, so onActivityResult handles request code
            // 10012 without reloading any edition.
            startActivityForResult(activityIntent, 10012);

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    protected void onViewDownloadsSelected(MenuItem menuItem)
    {
        try {
            String fClass = DownloadsFragment.class.getName();
            String fTitle = String.valueOf(menuItem.getTitle());

            Intent activityIntent = new Intent(this, FragmentHolderActivity.class);
            activityIntent.putExtra("frag_class", fClass);
            activityIntent.putExtra("frag_title", fTitle);

            // The downloads screen needs no ids. Its result can switch editions under request code
            // 10010.
            startActivityForResult(activityIntent, 10010);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }


    protected void onDownloadEditionSelected(MenuItem menuItem)
    {
        try {

            // The same menu entry toggles between two operations: a downloaded edition is removed,
            // and any other edition is downloaded. The menu title follows the
            // DOWNLOAD_EDITION_FINISHED and DELETED_EDITION actions, not these listeners.
            if(readerFrag.getPageCollection().isDownloaded())
            {
                IContentManager.IContentListener deleteListener = new IContentManager.IContentListener<PageCollection>()
                {
                        @Override
                        public void deliverContent(PageCollection pageCollection)
                        {
                            Log.d(TAG, "Deleted: "+pageCollection.getUrl());
                            PSUtils.displayToast(SollaRio.this, getString(R.string.toast_edition_deleted_success)+": "+pageCollection.getDisplayName());
                        }

                        @Override
                        public void failed(ContentException e)
                        {
                            UsefulStaticUtils.onContentException(TAG, e);

                            PSUtils.displayToast(SollaRio.this, getString(R.string.toast_edition_deleted_failure));
                        }
                    };

                mReaderManager.getEditionManager().remove(readerFrag.getPageCollection(), deleteListener);
            }
            else
            {
                ContentOptions options = new ContentOptions();

                // The download is labelled with the edition's name. Progress updates are only
                // logged.
                options.downloadTitle = readerFrag.getPageCollection().getName();

                IContentManager.IContentProgressListener listener = new IContentManager.IContentProgressListener()
                {

                    @Override
                    public void deliverContent(IContent iContent)
                    {
                        Log.d(TAG, "Downloaded and unzipped: "+iContent.getUrl());
                    }

                    @Override
                    public void failed(ContentException e)
                    {
                        UsefulStaticUtils.onContentException(TAG, e);
                    }

                    @Override
                    public void progressUpdate(String id, int pc, PSEditionManager.PSDownloadState psDownloadState)
                    {
                        Log.d(TAG, "Downloaded: "+pc+"%");
                    }
                };
                mReaderManager.getEditionManager().get(readerFrag.getPageCollection(), options, listener);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }


    protected void onDownloadPageSelected(MenuItem menuItem)
    {
        try {
            // The reader saves the page. PAGE_SAVED then changes the menu title through
            // onPageDownloadedStateChanged.
            final Action action = new Action(Action.ActionName.DOWNLOAD_PAGE, TAG);
            mReaderManager.getActionManager().notify(action);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }


    protected void onViewBookmarksSelected(MenuItem menuItem)
    {
        try
        {
            String fClass = BookmarksFragment.class.getName();
            String fTitle = String.valueOf(menuItem.getTitle());

            Intent activityIntent = new Intent(this, FragmentHolderActivity.class);
            activityIntent.putExtra("frag_class", fClass);
            activityIntent.putExtra("frag_title", fTitle);

            // Selecting a bookmark returns its edition and page under request code 10009.
            startActivityForResult(activityIntent, 10009);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    protected void onBookmarkPageSelected(MenuItem menuItem)
    {
        try {
            // The reader acts on the current page. BOOKMARK_ADDED or BOOKMARK_REMOVED then updates
            // the menu label.
            final Action action = new Action(Action.ActionName.ADD_BOOKMARK, TAG);
            mReaderManager.getActionManager().notify(action);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }


    protected void onShareSelected(MenuItem menuItem)
    {
        try {
            int id = menuItem.getItemId();

            // The edition and page share entries arrive through one drawer branch and are told
            // apart here by item id.
            if(id == R.id.shareedition) {
                final Action action = new Action(Action.ActionName.SHARE_EDITION, TAG);
                mReaderManager.getActionManager().notify(action);
            }
            else if(id == R.id.sharepage) {
                final Action action = new Action(Action.ActionName.SHARE_PAGE, TAG);
                mReaderManager.getActionManager().notify(action);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }


    protected void onPrintPageSelected(MenuItem menuItem)
    {
        try{
            final Action action = new Action(Action.ActionName.PRINT_PAGE, TAG);
            mReaderManager.getActionManager().notify(action);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }


    private void onSectionSelected(MenuItem menuItem)
    {
        if (null == readerFrag) {
            return;
        }

        // The item id is the section's index as numbered in addEditionSections. For example, id 2
        // picks the third section, and if it starts on page 9 while the reader shows page 4, the
        // reader jumps to 9.
        int index = menuItem.getItemId();

        ReaderSection section = mEdition.getSections().get(index);
        int sectionPage = section.startPage;

        if (mCurrentPage != sectionPage) {
            readerFrag.goToPage(sectionPage);
        }
    }


    @Override
    public boolean handleAction(Action action)
    {
        // Returns true for the action names listed below and false for any other name or a null
        // action.
        boolean canHandle = false;

        if(null != action)
        {
            canHandle = true;

            final Action.ActionName name = action.getName();

            switch(name)
            {
                case PAGE_CHANGED:
                {

                    onPageChanged(action);

                    break;
                }
                case EDITION_LOADED:
                {
                    // A freshly loaded edition refreshes everything in turn: the fit button, the
                    // info layer, the section submenu, and then the page state, which also reads
                    // the bookmark and download flags and runs the paywall check.
                    onFitToWidthChanged(action);
                    updateEditionInfoLayer();
                    addEditionSections();
                    onPageChanged(action);
                    break;
                }
                case UPDATED_FIT_TO_WIDTH:
                {
                    onFitToWidthChanged(action);
                    break;
                }

                case BOOKMARK_ADDED:
                case BOOKMARK_REMOVED:
                {
                    onBookmarkStateChanged(action);

                    break;
                }

                case PAGE_SAVED:
                case PAGE_DELETED:
                {
                    onPageDownloadedStateChanged(action);

                    break;
                }

                case DOWNLOAD_EDITION_FINISHED:
                case DOWNLOAD_EDITION_FAILED:
                case DELETED_EDITION:
                {
                    onDownloadEditionStateChanged(action);

                    break;
                }

                default:
                {
                    canHandle = false;
                    break;
                }
            }
        }

        return canHandle;
    }


    protected void onPageChanged(Action action)
    {
        try {
            Object pageObj = action.getParam(Action.ActionParam.PAGE_NUM);

            if(pageObj instanceof Integer)
            {
                // The page is updated only when the parameter is an Integer. Otherwise, the
                // previous mCurrentPage is kept and used below.
                mCurrentPage = (int) pageObj;
            }


            Object pLabel = action.getParam(Action.ActionParam.PAGE_NUM_LABEL);
            if((pLabel instanceof String) && (null != mPnumLabel))
            {
                mPnumLabel.setText((String) pLabel);
            }

            // These two handlers read the IS_BOOKMARKED and IS_DOWNLOADED parameters because the
            // action is PAGE_CHANGED or EDITION_LOADED.
            onBookmarkStateChanged(action);
            onPageDownloadedStateChanged(action);

            // The paywall is re-evaluated for every page the reader reports.
            checkUserPermissionsForPage(mCurrentPage);

            // Notify react native
            ReactContext reactContext = ((ReactApplication) getApplicationContext()).getReactNativeHost().
                    getReactInstanceManager().getCurrentReactContext();

            WritableMap params = Arguments.createMap();
            // React Native receives a pageChange event whose url embeds the current edition guid
            // and mCurrentPage. For example, page 7 produces pnum=7.
            params.putString("url", String.format("http://pdf.reader.example/html5/reader/production/default.aspx?pubname=&edid=%s&pnum=%s", mEdition.getEditionGuid(), mCurrentPage));
            RNEventsKt.sendEvent(reactContext, "pageChange", params);

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }



    private void onFitToWidthChanged(final Action action)
    {
        if(mHandler != null)
        {
            // The button update is posted to the main thread. A parameter that is not a Boolean
            // leaves the button unchanged.
            mHandler.post(new Runnable()
            {
                @Override
                public void run() {
                    try {

                        if (null != mFitPageBtn) {
                            Object val = action.getParam(Action.ActionParam.FIT_TO_WIDTH);

                            if (val instanceof Boolean) {
                                mFitPageBtn.setSelected((Boolean) val);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }});
        }
    }


    private void onDownloadEditionStateChanged(Action action)
    {
        try
        {
            // A finished download sets the entry to Delete edition. A failed download or a
            // deletion sets it back to Download edition.
            if(action.getName() == Action.ActionName.DOWNLOAD_EDITION_FINISHED)
            {
                updateDownloadEdition(true);
            }
            else if(action.getName() == Action.ActionName.DOWNLOAD_EDITION_FAILED || action.getName() == Action.ActionName.DELETED_EDITION)
            {
                updateDownloadEdition(false);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private void updateDownloadEdition(boolean download)
    {
        try
        {
            MenuItem downloadEdition = mMenuContents.getMenu().findItem(R.id.downloadedition);
            // The title names the action that selecting the entry will run next: Delete for a
            // downloaded edition, Download otherwise.
            String title = download ? "Delete edition" : "Download edition";
            setItemTextOnUiThread(downloadEdition, title);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }


    private void onBookmarkStateChanged(Action action)
    {
        try
        {
            // Explicit add and remove events set the label directly. Page changes and edition
            // loads take the state from the IS_BOOKMARKED parameter, and a missing or non-Boolean
            // value leaves it as it is.
            if(action.getName() == Action.ActionName.BOOKMARK_ADDED)
            {
                updatePageBookmark(true);
            }
            else if(action.getName() == Action.ActionName.BOOKMARK_REMOVED)
            {
                updatePageBookmark(false);
            }
            else if((action.getName() == Action.ActionName.PAGE_CHANGED) || (action.getName() == Action.ActionName.EDITION_LOADED))
            {
                final Object obj = action.getParam(Action.ActionParam.IS_BOOKMARKED);
                if(obj instanceof Boolean)
                {
                    updatePageBookmark((boolean)obj);
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private void updatePageBookmark(boolean bookmark)
    {
        try
        {
            MenuItem m = mMenuContents.getMenu().findItem(R.id.bookmark);
            // The label offers the opposite of the current state: remove for a bookmarked page,
            // add otherwise.
            String text = bookmark ? getResources().getString(R.string.bookmarksManager_removeBookmark) : getResources().getString(R.string.bookmarksManager_addBookmark);
            setItemTextOnUiThread(m, text);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

    }

    private void onPageDownloadedStateChanged(Action action)
    {
        try
        {
            // Mirrors onBookmarkStateChanged for page downloads, with the IS_DOWNLOADED parameter
            // covering page changes and edition loads.
            if(action.getName() == Action.ActionName.PAGE_SAVED)
            {
                updatePageDownloaded(true);
            }
            else if(action.getName() == Action.ActionName.PAGE_DELETED)
            {
                updatePageDownloaded(false);
            }
            else if((action.getName() == Action.ActionName.PAGE_CHANGED) || (action.getName() == Action.ActionName.EDITION_LOADED))
            {
                final Object obj = action.getParam(Action.ActionParam.IS_DOWNLOADED);
                if(obj instanceof Boolean)
                {
                    updatePageDownloaded((boolean)obj);
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private void updatePageDownloaded(boolean download)
    {

        try
        {
            MenuItem downloadPage = mMenuContents.getMenu().findItem(R.id.downloadpage);
            // A saved page offers deletion, and any other page offers download.
            String title = download ? "Delete page" : "Download page";
            setItemTextOnUiThread(downloadPage, title);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        try {
            super.onActivityResult(requestCode, resultCode, data);

            // An article popup result may name another request code in frag_replreqcode. The
            // result is then handled as if it came from that screen: a popup returning 10008 is
            // treated like an archive result.
            if((requestCode == 10015) && (resultCode == RESULT_OK) && (null != data.getExtras()))
            {
                //This allows you to modify the destination you wish to go to, at your fragment/activity levels
                final int replaceReqCode = data.getExtras().getInt("frag_replreqcode", -1);

                if(-1 != replaceReqCode)
                {
                    requestCode = replaceReqCode;
                }
            }

            // The guid defaults to the current edition's and the page to mCurrentPage. A result
            // carrying only frag_edpno 12 therefore stays in the same edition and jumps to page
            // 12, while a different guid reloads the reader on the given page.
            if((requestCode == 10008) || (requestCode == 10009) || (requestCode == 10010) || (requestCode == 10007) || (requestCode == 10014))
            {
                if((resultCode == RESULT_OK) && (null != data.getExtras()))
                {
                    Bundle bundle = data.getExtras();

                    final String edGuid = bundle.getString("frag_edguid", mEdition.getEditionGuid());
                    final int pageNum = bundle.getInt("frag_edpno", mCurrentPage);

                    if(!TextUtils.isEmpty(edGuid) && !edGuid.equalsIgnoreCase(mEdition.getEditionGuid()))
                    {
                        reloadReaderFragment(edGuid, pageNum);
                    }
                    else
                    {
                        onResultPageChange(pageNum);
                    }
                }
            }
            else if((requestCode == 10012) && (resultCode == RESULT_OK) && (null != data.getExtras()))
            {
                Bundle bundle = data.getExtras();

                // The pages screen returns only a page number, so the edition never changes here.
                final int pageNum = bundle.getInt("frag_edpno", mCurrentPage);

                onResultPageChange(pageNum);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }


    protected void onResultPageChange(final int page)
    {
        try {
            if (mHandler != null) {
                // The page jump is posted 222 ms later instead of being sent at once. onDestroy
                // drops it if the activity goes away first.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if ((null != mReaderManager) && (null != mReaderManager.getActionManager())) {
                                final Action dAction = new Action(Action.ActionName.GOTOPAGE, TAG);
                                dAction.addParam(Action.ActionParam.PAGE_NUM, page);
                                mReaderManager.getActionManager().notify(dAction);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, 222L);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        try {
            if ((null != mReaderManager) && (null != mReaderManager.getActionManager())) {
                // Re-enables delivery to this observer after a pause. onPause disables it, so
                // reader actions are not handled while the activity is in the background.
                mReaderManager.getActionManager().enableObserver(this);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause()
    {
        try {
            if ((null != mReaderManager) && (null != mReaderManager.getActionManager())) {
                mReaderManager.getActionManager().disableObserver(this);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        super.onPause();
    }


    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // The reader fragment is given the configuration change directly, because this activity
        // handles the change.
        if(readerFrag instanceof Fragment)
        {
            ((Fragment)readerFrag).onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Only the edition, the options and the page survive recreation. The ready flags and
        // readerFrag start empty again, so setupReaderFragment fetches afresh.
        outState.putParcelable("edition", mEdition);
        outState.putParcelable("options", mOptions);

        outState.putInt("currentPage", mCurrentPage);
    }


    @Override
    public void onBackPressed()
    {
        try
        {
            // The default handling runs first. The toolbar is then set from whether the tagged
            // reader is still present: with the reader present, the toolbar is shown and the up
            // arrow hidden, and the reverse when it is absent.
            super.onBackPressed();

            final Fragment fc = getSupportFragmentManager().findFragmentByTag("arg_reader_fragment");

            final boolean activeReader = (null != fc);

            getSupportActionBar().setDisplayHomeAsUpEnabled(!activeReader);

            showToolbar(activeReader);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy()
    {
        if((null != mReaderManager) && null != mReaderManager.getActionManager())
        {
            // Unregisters from the action manager, then drops every queued post, such as spinner
            // toggles, menu titles or a delayed page jump, so none runs after destruction.
            mReaderManager.getActionManager().removeObserver(this);
        }

        if(mHandler != null)
        {
            mHandler.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
    }


    //convenience method
    private void setItemTextOnUiThread(final MenuItem menuItem, final String text)
    {
        try
        {
            // Menu titles change only through the main-thread handler. A null item, for example an
            // id missing from the drawer, is skipped.
            if(mHandler != null)
            {
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            if(menuItem != null)
                            {
                                menuItem.setTitle(text);
                            }
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Loading indicator
     * @param showOrHide on/off
     */
    public void showSpinner(final boolean showOrHide)
    {
        // Visibility is applied later on the main thread through showView.
        showView(mProgressBar, showOrHide);
    }


    /**
     * Show/hide toolbar
     * @param showOrHide on/off
     */
    public void showToolbar(final boolean showOrHide)
    {
        // mToolbarMain is read at call time, so calls made before setupToolbar pass null and
        // change nothing.
        showView(mToolbarMain, showOrHide);
    }


    private void showView(final View targetView, final boolean showOrHide)
    {
        try
        {
            if(mHandler != null)
            {
                mHandler.post(() -> {
                    try
                    {
                        // The view is captured when the call is made, not when the post runs. A
                        // null view is ignored.
                        if(targetView != null)
                        {
                            // Visibility is set only when it actually changes. Hiding uses GONE,
                            // so the hidden view also gives up its layout space.
                            if(showOrHide && targetView.getVisibility() != View.VISIBLE)
                            {
                                targetView.setVisibility(View.VISIBLE);
                            }
                            else if(!showOrHide && targetView.getVisibility() != View.GONE)
                            {
                                targetView.setVisibility(View.GONE);
                            }
                        }
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                });
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
