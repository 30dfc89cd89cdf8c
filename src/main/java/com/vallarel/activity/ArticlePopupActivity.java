/*
 * Hosts a reader view for one edition delivered through the reader SDK courier, with a toolbar,
 * page arrows and a right-side drawer menu. onCreate sets up the views, reads the edition and
 * content options from the intent, loads the reader fragment, then adds a paywall unless the user
 * has full access. Menu choices either post Actions to the shared action manager or launch
 * FragmentHolderActivity with a request code. Those results either pass through to this activity's
 * own caller, closing this screen, or send the reader to a page. As an action observer, the
 * activity updates the page label and the bookmark and download menu titles from incoming actions.
 */
package com.vallarel.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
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
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.google.android.material.navigation.NavigationView;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.IActionListener;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.fragment.reader.IReader;
import com.vallarel.AppState;
import com.vallarel.R;
import com.vallarel.RNEventsKt;
import com.vallarel.UsefulStaticUtils;
import com.vallarel.UserState;
import com.vallarel.fragment.ArchiveFragment;
import com.vallarel.fragment.BookmarksFragment;
import com.vallarel.fragment.DownloadsFragment;
import com.vallarel.fragment.PagesFragment;
import com.vallarel.fragment.PaywallFragemnt;
import com.vallarel.fragment.ZonesFragment;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ArticlePopupActivity extends AppCompatActivity implements IActionListener, PaywallFragemnt.OnFragmentInteractionListener {

    private static final String TAG = ArticlePopupActivity.class.getSimpleName();

    protected FrameLayout mFragmentContainer;
    protected ProgressBar mProgressBar;

    protected Toolbar mToolbar;
    protected TextView mPnumLabel;
    protected ImageButton mMenuBtn, mLeftBtn, mRightBtn;
    protected ImageView mToolbarBackBtn;

    protected DrawerLayout mMenuLayout;
    protected NavigationView mMenuContents;

    /**
     * Read from the "arg_content_options" extra. loadContent needs both this and mEdition to be
     * non-null; otherwise no reader fragment is created and mReaderFragment stays null.
     */
    protected ContentOptions mInitialContentOptions;
    protected ReaderEdition mEdition;
    /**
     * Set only by loadContent. The zones, archive and pages handlers dereference it, so when it is
     * null they end in their catch blocks and launch nothing.
     */
    protected IReader mReaderFragment;

    protected ReaderManager mReaderManager;

    private Handler mHandler;

    /**
     * Last page number taken from a page action. It is the fallback page when a pages or bookmarks
     * result carries no page number.
     */
    protected int mCurrentPage;

    public ArticlePopupActivity() {
        // Taken in the constructor so the field is already set for every lifecycle callback,
        // including onPause and onDestroy after a failed onCreate.
        mReaderManager  = ReaderManager.getInstance();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_articlepopup);

            // Main-looper handler for menu title updates and delayed page jumps. It is created
            // before setupContents registers this activity as an observer.
            mHandler = new Handler(Looper.getMainLooper());

            //Views
            setupViews();

            //Contents & data
            setupContents();
            // Relies on setupContents having filled mEdition and mInitialContentOptions, so these
            // two calls must stay in this order.
            loadContent();

            // The paywall goes into its own container, fragment_container2, so the reader fragment
            // loaded above stays in place.
            checkUserPermissions();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkUserPermissions() {
        // Any user state other than FULL_ACCESS, including null, shows the paywall.
        if (AppState.INSTANCE.getUserState() != UserState.FULL_ACCESS) {
            showPaywall();
        }
    }

    private void showPaywall() {
        FrameLayout fragmentContainer = findViewById(R.id.fragment_container2);
        // A clickable container consumes touches, so taps on it are not passed to views beneath
        // it.
        fragmentContainer.setClickable(true);

        PaywallFragemnt fragment = PaywallFragemnt.newInstance(AppState.INSTANCE.getUserState());
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container2, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Hands navigation to the React Native side with the chosen type and the edition GUID, then
     * closes this screen. mEdition is only assigned in setupContents when a ReaderEdition was
     * delivered; without one the GUID is null.
     */
    @Override
    public void onPaywallBtnClick(@NotNull String type) {
        // Requires the application context to be a ReactApplication; otherwise this cast throws,
        // and nothing in this method catches it.
        ReactNativeHost reactNativeHost = ((ReactApplication) getApplicationContext()).getReactNativeHost();
        ReactInstanceManager reactInstanceManager = reactNativeHost.getReactInstanceManager();
        ReactContext reactContext = reactInstanceManager.getCurrentReactContext();

        WritableMap params = Arguments.createMap();
        params.putString("type", type);
        params.putString("editionGuid", mEdition != null ? mEdition.getEditionGuid() : null);

        RNEventsKt.sendEvent(reactContext, "navigateToScreen", params);
        // Finishes without setting a result, so the caller gets the default cancelled result.
        finish();
    }

    protected void setupViews() {
        try {
            //Toolbar & menu options.
            mToolbar = findViewById(R.id.toolbar);
            if (mToolbar != null) {
                setSupportActionBar(mToolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(false); //To prevent back btn from being visible
                getSupportActionBar().setDisplayShowTitleEnabled(false);

                // The toolbar's own back image routes to onBackPressed, because the action bar's
                // up button is hidden above.
                mToolbarBackBtn = findViewById(R.id.toolbar_backiv);
                if(mToolbarBackBtn != null) {
                    mToolbarBackBtn.setOnClickListener(view -> onBackPressed());
                }

                mPnumLabel = mToolbar.findViewById(R.id.tv_pnum_label);

                mMenuBtn = mToolbar.findViewById(R.id.btn_menu);
                if (mMenuBtn != null) {
                    // Both arrow buttons below share one handler, which tells them apart by view
                    // id.
                    mMenuBtn.setOnClickListener(view -> onMenuBtnClicked(view));
                }

                mLeftBtn = mToolbar.findViewById(R.id.btn_left);
                if (mLeftBtn != null) {
                    mLeftBtn.setOnClickListener(view -> onNextPreviousBtnClicked(view));
                }

                mRightBtn = mToolbar.findViewById(R.id.btn_right);
                if (mRightBtn != null) {
                    mRightBtn.setOnClickListener(view -> onNextPreviousBtnClicked(view));
                }
            }

            //On setting Menu options click.
            mMenuLayout = findViewById(R.id.drawer_layout);
            if (mMenuLayout != null) {
                mMenuContents = mMenuLayout.findViewById(R.id.menu_container);
                if (mMenuContents != null) {
                    // Each item id maps to one handler. Every selection then closes the drawer and
                    // returns true, including ids that no branch matches.
                    mMenuContents.setNavigationItemSelectedListener(item -> {
                        int index = item.getItemId();
                        if (index == R.id.zones) {
                            onViewZonesSelected(item);
                        } else if (index == R.id.archive) {
                            onViewArchiveSelected(item);
                        } else if (index == R.id.pages) {
                            onViewPagesSelected(item);
                        } else if (index == R.id.downloads) {
                            onViewDownloadsSelected(item);
                        } else if (index == R.id.downloadpage) {
                            onDownloadPageSelected(item);
                        } else if (index == R.id.viewbookmarks) {
                            onViewBookmarksSelected(item);
                        } else if (index == R.id.bookmark) {
                            onBookmarkPageSelected(item);
                        } else if (index == R.id.shareedition || index == R.id.sharepage) {
                            onShareSelected(item);
                        } else if (index == R.id.printpage) {
                            onPrintPageSelected(item);
                        }

                        mMenuLayout.closeDrawers();
                        return true;
                    });
                }
            }

            //This is where we want the fragment to be loaded into.
            mFragmentContainer = findViewById(R.id.fragment_container);
            mProgressBar = findViewById(R.id.progress_bar);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onMenuBtnClicked(View view) {
        try {
            // The drawer is anchored on the right. If no drawer has that gravity, or mMenuLayout
            // is null, the exception is only printed and the click does nothing.
            if (mMenuLayout.isDrawerOpen(Gravity.RIGHT)) {
                mMenuLayout.closeDrawer(Gravity.RIGHT);
            } else {
                mMenuLayout.openDrawer(Gravity.RIGHT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onNextPreviousBtnClicked(View view) {
        if (view != null) {
            try {
                // Any id other than btn_left is treated as "next page".
                if (view.getId() == R.id.btn_left) {
                    Action action = new Action(Action.ActionName.OPEN_PREVIOUS_PAGE, TAG);
                    mReaderManager.getActionManager().notify(action);
                } else {
                    Action action = new Action(Action.ActionName.OPEN_NEXT_PAGE, TAG);
                    mReaderManager.getActionManager().notify(action);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void onViewZonesSelected(MenuItem item) {
        try {
            // Throws when no reader fragment was loaded; the catch then leaves this menu item with
            // no effect.
            String pubGuid = mReaderFragment.getPageCollection().getPublicationId();
            String fragClass = ZonesFragment.class.getName();
            String fragTitle = String.valueOf(item.getTitle());

            Intent intent = new Intent(ArticlePopupActivity.this, FragmentHolderActivity.class);
            intent.putExtra(UsefulStaticUtils.FragmentHolder.PUBLICATIONGUID, pubGuid);
            intent.putExtra(UsefulStaticUtils.FragmentHolder.CLASS, fragClass);
            intent.putExtra(UsefulStaticUtils.FragmentHolder.TITLE, fragTitle);
            // 10014 is one of the three request codes onActivityResult treats as a replacement of
            // this screen.
            startActivityForResult(intent, 10014);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onViewArchiveSelected(MenuItem item) {
        try {
            String pubGuid = mReaderFragment.getPageCollection().getPublicationId();
            String fragClass = ArchiveFragment.class.getName();
            String fragTitle = String.valueOf(item.getTitle());

            Intent intent = new Intent(ArticlePopupActivity.this, FragmentHolderActivity.class);
            intent.putExtra(UsefulStaticUtils.FragmentHolder.PUBLICATIONGUID, pubGuid);
            intent.putExtra(UsefulStaticUtils.FragmentHolder.CLASS, fragClass);
            intent.putExtra(UsefulStaticUtils.FragmentHolder.TITLE, fragTitle);
            // 10008 is also treated as a replacement code in onActivityResult.
            startActivityForResult(intent, 10008);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onViewPagesSelected(MenuItem item) {
        try {
            String fragClass = PagesFragment.class.getName();
            String fragTitle = String.valueOf(item.getTitle());

            // Throws when no reader fragment was loaded, so nothing is launched.
            List<BaseReaderPage> pageList = mReaderFragment.getPageGroups().getPageList();

            Intent intent = new Intent(this, FragmentHolderActivity.class);

            // The courier key is "ArticlePages_" followed by the edition GUID.
            String transportKey = "ArticlePages_" + mReaderFragment.getPageCollection().getEditionGuid();
            // The page list travels through the SDK courier under this key, not as an ordinary
            // extra.
            mReaderManager.getCourierManager().passObjectViaIntent(intent, pageList, transportKey);

            intent.putExtra(UsefulStaticUtils.FragmentHolder.CLASS, fragClass);
            intent.putExtra(UsefulStaticUtils.FragmentHolder.TITLE, fragTitle);
            // 10012 makes onActivityResult move the reader to the page number returned in the
            // result.
            startActivityForResult(intent, 10012);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onViewBookmarksSelected(MenuItem item) {
        try {
            String fragClass = BookmarksFragment.class.getName();
            String fragTitle = String.valueOf(item.getTitle());

            Intent intent = new Intent(this, FragmentHolderActivity.class);

            // A null mEdition throws here, and the catch leaves the menu item with no effect.
            String transportKey = "Bookmarks_" + mEdition.getEditionGuid();
            mReaderManager.getCourierManager().passObjectViaIntent(intent, mEdition, transportKey);

            intent.putExtra(UsefulStaticUtils.FragmentHolder.CLASS, fragClass);
            intent.putExtra(UsefulStaticUtils.FragmentHolder.TITLE, fragTitle);
            // Unlike the other launches here, this one sets ISFROMARTICLES to true.
            intent.putExtra(UsefulStaticUtils.FragmentHolder.ISFROMARTICLES, true);
            // 10009, like 10012, results in a page jump rather than replacing this screen.
            startActivityForResult(intent, 10009);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onBookmarkPageSelected(MenuItem item) {
        try {
            // Posts a request only. The menu title changes later, when a BOOKMARK_ADDED or
            // BOOKMARK_REMOVED action reaches handleAction.
            Action action = new Action(Action.ActionName.ADD_BOOKMARK, TAG);
            mReaderManager.getActionManager().notify(action);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onViewDownloadsSelected(MenuItem item) {
        try {
            String fragClass = DownloadsFragment.class.getName();
            String fragTitle = String.valueOf(item.getTitle());

            Intent intent = new Intent(ArticlePopupActivity.this, FragmentHolderActivity.class);
            intent.putExtra(UsefulStaticUtils.FragmentHolder.CLASS, fragClass);
            intent.putExtra(UsefulStaticUtils.FragmentHolder.TITLE, fragTitle);
            // 10010 is the third replacement request code handled in onActivityResult.
            startActivityForResult(intent, 10010);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onDownloadPageSelected(MenuItem item) {
        try {
            // The "Download page" title flips only when a PAGE_SAVED or PAGE_DELETED action comes
            // back through handleAction.
            Action action = new Action(Action.ActionName.DOWNLOAD_PAGE, TAG);
            mReaderManager.getActionManager().notify(action);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onShareSelected(MenuItem item) {
        try {
            // Checks the id again; an id that is neither share id posts nothing.
            int index = item.getItemId();
            if (index == R.id.shareedition) {
                Action action = new Action(Action.ActionName.SHARE_EDITION, TAG);
                mReaderManager.getActionManager().notify(action);
            } else if (index == R.id.sharepage) {
                Action action = new Action(Action.ActionName.SHARE_PAGE, TAG);
                mReaderManager.getActionManager().notify(action);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onPrintPageSelected(MenuItem item) {
        try {
            Action action = new Action(Action.ActionName.PRINT_PAGE, TAG);
            mReaderManager.getActionManager().notify(action);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /** Contents and Data */

    protected void setupContents() {
        try {
            // Registered before loadContent creates the reader fragment. onResume and onPause then
            // enable and disable this observer, and onDestroy removes it.
            mReaderManager.getActionManager().addObserver(this);

            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                if (mReaderManager.getCourierManager() != null) {
                    Object deliveredEdition = mReaderManager.getCourierManager().obtainObjectFromBundle(extras);
                    // A delivered object of any other type is ignored, leaving mEdition null.
                    if (deliveredEdition != null && deliveredEdition instanceof ReaderEdition) {
                        mEdition = (ReaderEdition) deliveredEdition;
                    }
                }

                mInitialContentOptions = extras.getParcelable("arg_content_options");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void loadContent() {
        try {
            if (mInitialContentOptions != null && mEdition != null) {
                // Cleared on the options object read from the intent, before that object is passed
                // to getReaderFragment.
                mInitialContentOptions.addToBackStack = false;

                mReaderFragment = ReaderManager.getReaderLoader().getReaderFragment(mEdition, mInitialContentOptions, null);
                if (mReaderFragment != null) {

                    Fragment fragment = (Fragment) mReaderFragment;
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // Replaces whatever is in fragment_container. The tag "arg_reader_fragment"
                    // lets the fragment be found again by the fragment manager.
                    fragmentTransaction.replace(R.id.fragment_container, fragment, "arg_reader_fragment");
                    fragmentTransaction.commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean handleAction(Action action) {
        if (action != null) {
            try {
                Action.ActionName name = action.getName();
                // EDITION_LOADED and PAGE_CHANGED both go through onPageChanged, which also
                // refreshes both menu titles. Names not listed fall through to return false. A
                // null name makes the switch throw, which is caught, so that also returns false.
                switch (name) {
                    case EDITION_LOADED:
                    case PAGE_CHANGED:
                        onPageChanged(action);
                        return true;

                    case BOOKMARK_ADDED:
                    case BOOKMARK_REMOVED:
                        onBookmarkStateChanged(action);
                        return true;

                    case PAGE_SAVED:
                    case PAGE_DELETED:
                        onPageDownloadedStateChanged(action);
                        return true;

                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    /** Recieves any generic updates about the current page. */
    protected void onPageChanged(Action action) {
        try {
            // Only an Integer param is accepted. A missing or differently typed page number leaves
            // mCurrentPage as it was.
            Object pageNum = action.getParam(Action.ActionParam.PAGE_NUM);
            if (pageNum instanceof Integer) {
                mCurrentPage = (int) pageNum;
            }

            Object pageNumLabel = action.getParam(Action.ActionParam.PAGE_NUM_LABEL);
            if (pageNumLabel instanceof String) {
                if (mPnumLabel != null) {
                    mPnumLabel.setText((String) pageNumLabel);
                }
            }

            // The same action is passed on, so both menu titles take their state from its
            // IS_BOOKMARKED and IS_DOWNLOADED params.
            onBookmarkStateChanged(action);
            onPageDownloadedStateChanged(action);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onBookmarkStateChanged(Action action) {
        try {
            // Added and removed actions set the title directly. Page and edition actions read
            // IS_BOOKMARKED, and when that is not a Boolean the title is left unchanged.
            if (action.getName() == Action.ActionName.BOOKMARK_ADDED) {
                updatePageBookmark(true);
            } else if (action.getName() == Action.ActionName.BOOKMARK_REMOVED) {
                updatePageBookmark(false);
            } else if (action.getName() == Action.ActionName.PAGE_CHANGED || action.getName() == Action.ActionName.EDITION_LOADED) {
                Object isBookmarked = action.getParam(Action.ActionParam.IS_BOOKMARKED);
                if (isBookmarked instanceof Boolean) {
                    updatePageBookmark((boolean) isBookmarked);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updatePageBookmark(boolean isBookmarked) {
        try {
            // When there is no drawer menu, mMenuContents is null and this throws; the catch
            // leaves the title as it was.
            MenuItem item = mMenuContents.getMenu().findItem(R.id.bookmark);
            String itemName = "Bookmark this page";
            if (isBookmarked) {
                itemName = "Remove this bookmark";
            }

            // Posted to the main looper rather than set directly, so the title change runs on the
            // UI thread whichever thread delivered the action.
            setItemTextOnUiThread(item, itemName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onPageDownloadedStateChanged(Action action) {
        try {
            // Mirrors onBookmarkStateChanged: saved and deleted actions set the state directly,
            // and page or edition actions read IS_DOWNLOADED.
            if (action.getName() == Action.ActionName.PAGE_SAVED) {
                updatePageDownloaded(true);
            } else if (action.getName() == Action.ActionName.PAGE_DELETED) {
                updatePageDownloaded(false);
            } else if (action.getName() == Action.ActionName.PAGE_CHANGED || action.getName() == Action.ActionName.EDITION_LOADED) {
                Object isDownloaded = action.getParam(Action.ActionParam.IS_DOWNLOADED);
                if (isDownloaded instanceof Boolean) {
                    updatePageDownloaded((boolean) isDownloaded);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updatePageDownloaded(boolean isDownloaded) {
        try {
            MenuItem item = mMenuContents.getMenu().findItem(R.id.downloadpage);
            String itemName = "Download page";
            if (isDownloaded) {
                itemName = "Delete page";
            }
            // A null item, when downloadpage is not in the menu, is skipped inside
            // setItemTextOnUiThread.
            setItemTextOnUiThread(item, itemName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            //If replacing this activity with another one.
            if(requestCode == 10008 || requestCode == 10014 || requestCode == 10010){
                if(resultCode == Activity.RESULT_OK){
                    // A cancelled result, or one without extras, keeps this activity open.
                    if(data != null && data.getExtras() != null){
                        data.putExtra(UsefulStaticUtils.FragmentHolder.REPLACEMENTREQUESTCODE, requestCode);
                        this.setResult(Activity.RESULT_OK, data);
                        finish();
                    }
                }
            } else if (requestCode == 10012 || requestCode == 10009) {
                if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                    // Falls back to mCurrentPage. For example, while on page 5, a result with no
                    // EDITIONPAGENO extra sends the reader back to page 5.
                    int pNumToOpen = data.getExtras().getInt(UsefulStaticUtils.FragmentHolder.EDITIONPAGENO, mCurrentPage);
                    // The GOTOPAGE action is posted to the main looper with a 222 ms delay rather
                    // than sent at once.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (mReaderManager != null && mReaderManager.getActionManager() != null) {
                                    Action action = new Action(Action.ActionName.GOTOPAGE, TAG);
                                    action.addParam(Action.ActionParam.PAGE_NUM, pNumToOpen);
                                    mReaderManager.getActionManager().notify(action);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 222);
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /** Lifecycle and other callbacks*/
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards the configuration change to the reader fragment by hand. The instanceof check
        // is also false when no reader was loaded.
        if(mReaderFragment instanceof Fragment) {
            ((Fragment) mReaderFragment).onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            if (mReaderManager.getActionManager() != null) {
                // Paired with disableObserver in onPause, where the observer is disabled before
                // super.onPause runs.
                mReaderManager.getActionManager().enableObserver(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        try {
            if (mReaderManager.getActionManager() != null) {
                mReaderManager.getActionManager().disableObserver(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        try {
            // Undoes the addObserver call made in setupContents.
            mReaderManager.getActionManager().removeObserver(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }
    
    @Override
    public void onBackPressed() {
        try {
            // Any exception from the default back handling is printed and otherwise ignored.
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setItemTextOnUiThread(final MenuItem item, final String text) {
        try {
            // When mHandler was never set, because onCreate failed before creating it, title
            // updates are dropped.
            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // findItem returns null for an id missing from the menu, and such an
                            // update is skipped.
                            if (item != null) {
                                item.setTitle(text);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
