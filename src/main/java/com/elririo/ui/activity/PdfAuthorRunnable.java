/*
 * Runnable that shows a fetched Page's name in the author field of PDFDetailsActivity. The stored
 * result must be a Page, or the cast fails.
 */
package com.elririo.ui.activity;

import android.widget.TextView;

import com.elririo.model.Page;
import com.elririo.ui.ViewIds;

class PdfAuthorRunnable implements Runnable {
    final Object result;
    final PDFDetailsActivity activity;

    PdfAuthorRunnable(PDFDetailsActivity pDFDetailsActivity, Object obj) {
        this.activity = pDFDetailsActivity;
        this.result = obj;
    }

    @Override
    public void run() {
        ((TextView) this.activity.findViewById(ViewIds.author)).setText(((Page) this.result).getName());
    }
}
