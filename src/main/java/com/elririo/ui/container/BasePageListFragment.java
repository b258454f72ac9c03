/*
 * Base fragment that fetches the user's store list through a service request and hands the answer
 * back on the UI thread. load cancels any request still running before it starts a new one, so the
 * request field holds at most one live request. onResume starts a normal load, reload forces one,
 * and onPause cancels the current one. The callbacks clear the field and then post ErrorRunnable
 * or ResultRunnable to the activity, which call handleError or handleResult for subclasses to
 * extend.
 */
package com.elririo.ui.container;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elririo.model.Page;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.utils.TitleBar;

import java.util.List;

public abstract class BasePageListFragment extends Fragment implements ServiceCallback {

	protected TitleBar titleBar;
	private ServiceRequest request;
	
	public void reload() {
		load(true);
	}
	
	@Override
	public void onFailure(ServiceRequest request, Exception error) {
		// Cleared before posting, so a later onPause does not try to cancel a request that has
		// already finished.
		this.request = null;
		getActivity().runOnUiThread(new ErrorRunnable(this, error));
	}

	@Override
	public void onSuccess(ServiceRequest request, Object result) {
		this.request = null;
		getActivity().runOnUiThread(new ResultRunnable(this, result));
	}
	
	/**
	 * force is passed to setForceRefresh on the new request.
	 */
	protected void load(boolean force) {
		if (titleBar!=null) {
			titleBar.showProgress();
		}
		if (request!=null) {
			request.cancel();
		}
		request = ServiceFactory.getInstance().createUserStoresRequest();
		request.setForceRefresh(force);
		request.setCallback(this);
		request.start();
	}
	
	protected boolean handleError(Exception e) {
		if (titleBar!=null) {
			titleBar.hideProgress();
		}
		return false;
	}
	
	// a result with a single store opens that store directly
	protected boolean handleResult(Object result) {
		if (titleBar != null) {
			titleBar.hideProgress();
		}
		if (result instanceof List) {
			List list = (List)result;
			if (list.size() == 1) {
				Object item = list.get(0);
				if (item instanceof Page) {
					Page page = (Page)item;
					Bundle params = new Bundle();
					params.putString("storeID", page.getId());
					params.putBoolean("is_only_store", true);	
					((FragmentOpener)getActivity()).openFragment(this, params);
					return true;
				}
			}
		}
		return false;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (request!=null) {
			request.cancel();
			request = null;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		load(false);
	}
}
