/*
 * Overrides the tap hook so that a tap on a normal page of a ReaderEdition opens the popup screen
 * on one of that page's articles. The articles whose parent page matches the current page number
 * are chosen by tap height. The chosen article's page number goes, with the edition, to the
 * activity class the class manager names.
 */
package com.sollario.reader_sdk.fragment.reader;

import android.content.Intent;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.misc.PSClassManager;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;

import java.util.ArrayList;
import java.util.List;

/**
 * The edition reader that opens articles: a tap on a page holding articles starts the popup class
 * on the tapped one. A page's articles lie top to bottom in their order.
 */
public class PSPopupsReader extends PSEditionReader {

    private static final String TAG = "PS_" + PSPopupsReader.class.getSimpleName();

    public static final String ARG_CONTENT_OPTIONS = "arg_content_options";

    @Override
    protected void onPageTapped(float yFraction) {
        try {
            BaseReaderPage page = getCurrentPage();
            // Nothing happens in popup mode, when the collection is not an edition, or when no
            // page is shown.
            if (!"normal".equals(mPageType) || !(mCollection instanceof ReaderEdition) || page == null) {
                return;
            }
            ReaderEdition edition = (ReaderEdition) mCollection;
            if (edition.getArticles() == null) {
                return;
            }

            List<BaseReaderPage> onPage = new ArrayList<>();
            for (BaseReaderPage article : edition.getArticles().getPageList()) {
                if (article.getParentPage() == page.getPageNum()) {
                    onPage.add(article);
                }
            }
            if (onPage.isEmpty()) {
                return;
            }
            // Each article gets an equal band of the page's height. With 3 articles, a tap at 0.5
            // gives (int) 1.5 = 1, the second article. A tap at 1.0 gives 3, which is clamped to
            // 2.
            int index = Math.min(onPage.size() - 1, Math.max(0, (int) (yFraction * onPage.size())));

            PSClassManager classManager = ReaderManager.getInstance().getClassManager();
            Class<?> popupClass = classManager.getPopupClass();
            // With no popup class configured, the tap does nothing.
            if (popupClass == null) {
                return;
            }

            ContentOptions options = new ContentOptions();
            options.pageType = "popup";
            options.pageNum = onPage.get(index).getPageNum();

            Intent intent = new Intent(requireActivity(), popupClass);
            // The edition is passed through the courier manager under the key "Popup_" plus its
            // guid. The options go in as the ARG_CONTENT_OPTIONS extra.
            ReaderManager.getInstance().getCourierManager().passObjectViaIntent(intent, edition, "Popup_" + edition.getEditionGuid());
            intent.putExtra(ARG_CONTENT_OPTIONS, options);
            // The activity is started from the host activity with the class manager's request
            // code, so the result is delivered to the activity and not to this fragment.
            requireActivity().startActivityForResult(intent, classManager.getClassRequestCode(popupClass.getName()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
