/*
 * Base screen for activities that have a product search box. showNextStep finds the box and wires
 * up the keyword field and the clear and scan buttons; until it runs, the box fields stay null,
 * and showing or hiding the box does nothing. Searches come from the Enter key or a scanner
 * result, and both end in openProductList.
 */
package com.elririo.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.elririo.ui.ViewIds;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AppStateManager;

public abstract class SearchBoxActivity extends BaseAlertFragmentActivity {

    protected InputMethodManager inputMethodManager;

    protected View searchBox;
    protected View clearButton;
    protected View scanButton;

    protected EditText keywordField;

    /**
     * Reset to false in onStart and by the Enter key handler.
     */
    protected boolean searchActive = false;

    /**
     * Sent to the product list as "pageID"; it stays null unless a subclass sets it.
     */
    protected String pageId;

    protected void openProductList(String keyword, boolean scan) {

        // Blank keywords are ignored, so nothing opens for an empty field or an empty scan.
        if(TextHelper.isNotBlank(keyword)) {
            Intent intent = new Intent(this, ProductsActivity.class);
            intent.putExtra("pageID", pageId);
            intent.putExtra("keyword", keyword);
            // Tells the product list whether the keyword came from a scan.
            intent.putExtra("isSKU", scan);
            startActivity(intent);
        }
    }

    protected void setSearchBoxVisible(boolean enable) {

        // searchBox stays null until showNextStep finds it, or when the layout has no
        // shop_search_box; in that case this call does nothing.
        if (searchBox != null) {

            if (enable) {
                searchBox.setVisibility(View.VISIBLE);
                // Focus moves to the keyword field before the keyboard is shown, so typed input
                // goes to that field.
                keywordField.requestFocus();
                inputMethodManager.showSoftInput(keywordField, 0);
            } else {
                inputMethodManager.hideSoftInputFromWindow(keywordField.getWindowToken(), 0);
                searchBox.setVisibility(View.GONE);
            }
        }
    }

    protected void showNextStep() {

        // Must run after the layout is set, because the box is looked up in the current view
        // hierarchy.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        searchBox = this.findViewById(ViewIds.shop_search_box);
        if (searchBox != null) {

            keywordField = (EditText) searchBox.findViewById(ViewIds.keyword);
            keywordField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            keywordField.addTextChangedListener(new ClearButtonVisibilityWatcher(this));
            keywordField.setOnKeyListener(new SearchKeyListener(this));

            clearButton = searchBox.findViewById(ViewIds.clear_button);
            scanButton = searchBox.findViewById(ViewIds.scan_button);
            // The scan button is shown only when the app state allows product scanning.
            scanButton.setVisibility(AppStateManager.getInstance().isProductScanAllowed() ? View.VISIBLE : View.GONE);

            clearButton.setOnClickListener(new ClearTextOnClickListener(this));
            scanButton.setOnClickListener(new ScanOnClickListener(this));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 1 matches the scanner started by the scan button; other codes and results
        // other than OK are ignored.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // The scanned text is read from the "res" extra of the returned intent.
                String value = (String) data.getExtras().get("res");
                if (TextHelper.isNotBlank(value)) {
                    openProductList(value, true);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {

        // The keyboard is hidden before leaving so it does not stay open; this is skipped when the
        // box was never set up.
        if (inputMethodManager != null && keywordField != null) {
            inputMethodManager.hideSoftInputFromWindow(keywordField.getWindowToken(), 0);
        }

        super.onBackPressed();
    }

    @Override
    protected void onStart() {

        super.onStart();

        // Every return to the screen starts with the box closed and the keyboard hidden.
        searchActive = false;
        setSearchBoxVisible(searchActive);
    }
}
