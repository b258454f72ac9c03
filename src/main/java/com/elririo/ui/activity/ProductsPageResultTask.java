/*
 * Follow-up for a store-request result: when the data is a list holding exactly one Page, it
 * stores that page's id in pageId2 and refreshes the products screen.
 */
package com.elririo.ui.activity;

import com.elririo.model.Page;

import java.util.List;

class ProductsPageResultTask implements Runnable {
	
	final ProductsLoadResultTask task;
	
	ProductsPageResultTask(ProductsLoadResultTask task) {
		this.task = task;
	}
	
	public void run() {
		if (task.data instanceof List<?>) {
			List<?> list = (List<?>) task.data;
			// A list of any other size or element type leaves the screen unchanged.
			if (list.size() == 1 && list.get(0) instanceof Page) {
				task.productsActivity.pageId2 = ((Page) list.get(0)).getId();
				task.productsActivity.refresh(false, false);
			}
		}
	}
}
