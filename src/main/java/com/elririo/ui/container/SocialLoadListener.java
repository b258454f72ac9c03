/*
 * Callback for the categories request started by SocialTabFragment that moves the outcome onto the
 * UI thread: any failure posts ShowLoadFailRunnable, while a success posts
 * ShowSocialContentRunnable only when the request is a CategoriesRequest.
 */
package com.elririo.ui.container;

import com.elririo.services.CategoriesRequest;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceRequest;

class SocialLoadListener implements ServiceCallback {

    final SocialTabFragment fragment;

    SocialLoadListener(SocialTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(ServiceRequest request, Exception exception) {

        fragment.getActivity().runOnUiThread(new ShowLoadFailRunnable(this));
    }

    @Override
    public void onSuccess(ServiceRequest request, Object param) {

        if (request instanceof CategoriesRequest) {
            fragment.getActivity().runOnUiThread(new ShowSocialContentRunnable(this));
        }

    }
}
