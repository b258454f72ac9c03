/*
 * On a catalog row tap, shows a cancelable wait dialog, records the tapped position on the
 * CatalogView and starts loading that row's ShopCategory.
 */
package com.elririo.ui.view;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;

import com.elririo.model.shop.ShopCategory;
import com.elririo.ui.StringResources;

class CatalogItemClickListener implements AdapterView.OnItemClickListener {
	
	final CatalogView owner;
	
	CatalogItemClickListener(CatalogView owner){
		this.owner=owner;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
        owner.progressDialog = ProgressDialog.show(owner.context, // context
                "",  // title
                owner.getResources().getString(StringResources.please_wait), // message
                true,  // indeterminate
                true); // cancelable
        owner.progressDialog.setOnCancelListener(new ProgressCancelListener(this));
        // Stored before loadCategory runs, so selectedPosition already holds the new row while the
        // category loads.
        owner.selectedPosition = position;

        ShopCategory category = (ShopCategory) owner.catalogAdapter.getItem(position);
        owner.loadCategory(category, false);
	}

}
