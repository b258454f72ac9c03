/*
 * Opens the share dialog for one receipt row. It passes the adapter's receipt, read at click time
 * rather than bind time, and the row index captured when the row was bound.
 */
package com.elririo.ui.container;

import android.view.View;

import com.elririo.utils.ReceiptShareHelper;

class ReceiptItemClickListener implements View.OnClickListener {

    final ReceiptItemAdapter adapter;
    final int position;

    ReceiptItemClickListener(ReceiptItemAdapter adapter, int index) {
        this.adapter = adapter;
        position = index;
    }

    @Override
    public void onClick(View v) {
        ReceiptShareHelper.getInstance(adapter.context).showShareDialog(adapter.receipt, position);
    }
}
