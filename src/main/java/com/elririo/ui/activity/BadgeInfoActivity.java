/*
 * Shows one badge on the voucher-style ticket screen provided by the voucher details base.
 * loadData takes the badge from the intent extras, or fetches it by its "badge_id" extra through a
 * BadgeRequest when no badge object was passed. bindViews then fills the shared layout, hides the
 * availability and event sections, and loads the background image from the image cache or through
 * an ImageRequest. Both requests report to this class, which tells them apart by request type and
 * applies successful results on the UI thread.
 */
package com.elririo.ui.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.elririo.model.Badge;
import com.elririo.model.Page;
import com.elririo.model.PincodeObjectType;
import com.elririo.plugin.sightcode.SurfaceConfig;
import com.elririo.services.BadgeRequest;
import com.elririo.services.BaseHttpService;
import com.elririo.services.ImageRequest;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.ui.Layout2;
import com.elririo.ui.ViewIds;
import com.elririo.ui.view.LoaderImageView;
import com.elririo.ui.view.PincodeView;
import com.elririo.ui.view.SightKey3DView;
import com.elririo.utils.BitmapUtils;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AppStateManager;

import java.util.List;

public class BadgeInfoActivity extends BaseVoucherDetailsActivity implements ServiceCallback {
	/**
	 * Null until the intent supplies it or a fetched result is applied; bindViews and the view
	 * getters read it.
	 */
	Badge badge;
	View ticketBackground;
	
	/**
	 * Each request field holds the request in flight and is set back to null when its callback
	 * arrives.
	 */
	private BadgeRequest badgeTask;
	private ImageRequest badgeImageTask;
	private String badgeId;

	/** Try to fetch the badge from the server */
	private void loadBadgeById() {
		badgeTask = ServiceFactory.getInstance().createBadgeRequest();
		badgeTask.setBadgeId(badgeId);
		((BaseHttpService) badgeTask).setCallback(this);
		badgeTask.start();
	}

	/** Bind views for the badge content */
	@Override
	protected void bindViews() {
		// Without a badge nothing is bound, so a call made before the fetch completes does
		// nothing.
		if (badge != null) {
			super.bindViews();
			
			findViewById(ViewIds.available_layout).setVisibility(View.GONE);
			findViewById(ViewIds.event_detail_layout).setVisibility(View.GONE);
			
			// Load the background image
			ticketBackground = findViewById(ViewIds.ticket_background);
			if (TextHelper.isNotEmpty(badge.getBackgroundUrl())) {
				// A cache hit decodes the bytes straight away; only a cache miss starts a network
				// request.
				byte[] cached = ImageRequest.readCachedImage(badge.getBackgroundUrl());
				if (cached == null) {
					// A request already running from an earlier bind is cancelled and replaced.
					if (badgeImageTask != null) {
						badgeImageTask.cancel();
						badgeImageTask = null;
					}
					badgeImageTask = ServiceFactory.getInstance().createImageRequest();
					badgeImageTask.setImageUrl(badge.getBackgroundUrl());
					((BaseHttpService) badgeImageTask).setCallback(this);
					badgeImageTask.start();
				} else {
					Bitmap bm = BitmapUtils.decodeBytes(cached, 0, cached.length);
					ticketBackground.setBackgroundDrawable(new BitmapDrawable(bm));
				}
			}
		}
	}

    @Override
    public void onFailure(ServiceRequest req, Exception e) {
    	// On failure only the request reference is cleared; the screen keeps whatever was already
    	// bound.
    	if (req instanceof BadgeRequest) {
    		badgeTask = null;
    	} else if (req instanceof ImageRequest) {
    		badgeImageTask = null;
    	}
    }

    @Override
    public void onSuccess(ServiceRequest req, Object result) {
    	if (req instanceof BadgeRequest) {
    		badgeTask = null;
    		// Result handling is posted to the UI thread because it updates views.
    		runOnUiThread(new BadgeInfoUpdater(this, result));
    	} else if (req instanceof ImageRequest) {
    		badgeImageTask = null;
    		runOnUiThread(new BadgeLogoUpdater(this, result));
    	}
    }


	/**
	 * Add in the QR code, pin code & sightkey views
	 */
	@Override
	protected void addPaymentViews(List<View> views) {
		// QR Code View
		if (TextHelper.isNotEmpty(badge.getQrUrl())) {
			// Each view is added only when its source value is present, so the list gains zero to
			// three entries in this order: QR code, pin code, 3D sightkey.
			LoaderImageView qrLoader = new LoaderImageView(this, badge.getQrUrl());
			qrLoader.setOnClickListener(toggleSizeListener);
			views.add(qrLoader);
		}

		// Pin Code View
		if (TextHelper.isNotEmpty(badge.getBadgeId())) {
			PincodeView pinCodeView = new PincodeView(this, null, PincodeObjectType.Badge, badge.getBadgeId());
			pinCodeView.setOnClickListener(toggleSizeListener);
			views.add(pinCodeView);
		}
		
		// Look up the page
		if (TextHelper.isNotEmpty(badge.getPageId())) {
			Page page = AppStateManager.getInstance().findPageById(badge.getPageId());
			if (page != null) {
				// The 3D view needs OpenGL ES 2, so on devices without it no view is added even
				// when the page is known.
				if (supportsOpenGlEs2()) {
					SightKey3DView view = new SightKey3DView(this, page.getId(), new SurfaceConfig(SightKey3DView.faceResources, SightKey3DView.cubeMapFaces));
					view.setOnClickListener(toggleSizeListener);
					views.add(view);
				}
			}
		}
	}

	/**
	 * Returns the large picture URL when available, otherwise the user's
	 * profile picture URL.
	 * 
	 * @return The url as a String
	 */
	@Override
	protected String getImageUrl() {
		// Example: when a Facebook user is set, the large Facebook picture URL is used; otherwise
		// the user info's profile picture URL, which relies on user info being present.
		return AppStateManager.getInstance().getFacebookUser() != null ? BitmapUtils.buildFacebookPictureUrl(AppStateManager
				.getInstance().getFacebookUser(), "large") : AppStateManager.getInstance().getUserInfo()
				.getProfilePictureURL();
	}

	/**
	 * Get the fall back user profile image URL.
	 */
	@Override
	protected String getFallbackImageUrl() {
		return AppStateManager.getInstance().getUserInfo().getProfilePictureURL();
	}

	@Override
	protected void initLayout() {
		setContentView(Layout2.ticket_info);
	}

	@Override
	protected String getProviderLogoUrl() {
		// Null when the badge has no page id, so no provider logo URL is offered.
		return TextHelper.isNotEmpty(badge.getPageId()) ? BitmapUtils.getFacebookPictureUrl(badge.getPageId()) : null;
	}

	@Override
	protected String getVoucherName() {
		// Returns the page name only when the page id is non-null and the app state knows that
		// page; otherwise null.
		if (badge.getPageId() != null) {
			Page page = AppStateManager.getInstance().findPageById(badge.getPageId());
			if (page != null) {
				return page.getName();
			}
		}
		return null;
	}

	@Override
	protected void loadData() {
		if ((getIntent().getExtras() != null)) {
    		// Either extra may be missing; both are read, and a passed badge object wins over the
    		// id.
    		badge = (Badge) getIntent().getExtras().getSerializable("badge");
    		badgeId = getIntent().getExtras().getString("badge_id");
    	}
		// Example: extras with only "badge_id" trigger a fetch, extras with a badge bind at once,
		// and neither leaves the screen unbound.
		if ((badge == null) && TextHelper.isNotEmpty(badgeId)) {
			loadBadgeById();
		} else if (badge != null) {
			bindViews();
		}
	}

	@Override
	public void onStop() {
		// A pending badge fetch is cancelled and forgotten when the screen stops.
		if (badgeTask != null) {
			badgeTask.cancel();
			badgeTask = null;
		}
		super.onStop();
	}
}
