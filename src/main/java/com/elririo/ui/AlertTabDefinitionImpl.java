/*
 * Holds the settings of one navigation tab, filled through setters and served back through the
 * AlertTabDefinition getters. The three lifecycle calls, onSelected, handleExtras and
 * prepareIntent, are passed on to an optional AlertTabIntentHandler. Tab-specific intent and
 * argument work therefore lives in the handler, while this object stays plain data. onSelected
 * also records the tab's ActionItemType with TrackingManager when one is set. The int ids start at
 * -1 and the access flags start at true until a setter changes them.
 */
package com.elririo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elririo.utils.TextHelper;
import com.elririo.utils.log.ActionItemType;
import com.elririo.utils.log.TrackingManager;
import com.elririo.utils.settings.AlertTabDefinition;

public class AlertTabDefinitionImpl implements AlertTabDefinition {
	
	private static final long serialVersionUID = -1425686976547744634L;
	
	/**
	 * Returned by getId(); InlineBrowserTabIntentHandler compares request codes against this
	 * value.
	 */
	private int tagID = -1;
	private int titleResourceID = -1;
	private int iconResourceID = -1;
	
	private String title;
	private String menuIconResourceName;
	private Class<? extends Activity> activityClass;
	
	private boolean isAnonymousAllowed = true;
	private boolean isUnverifiedAllowed = true;
	private boolean isUnlinkedAllowed = true;
	
	/**
	 * When null, onSelected, handleExtras and prepareIntent do no handler work.
	 */
	private AlertTabIntentHandler intentHandler;
	private ActionItemType actionItemType = null;
	
	private int menuIconBackgroundColor;
	

	private String url;
	
	public String getUrl() {
		return url;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public Class<? extends Activity> getActivityClass() {
		return this.activityClass;
	}
	
	@Override
	public void onSelected(Activity activity, int requestCode) {
		// The handler runs before the tracking call, and each step is skipped on its own when its
		// field is null.
		if( intentHandler != null ){
			intentHandler.onTabEvent( activity, requestCode );
		}
		if( actionItemType  != null ){
			TrackingManager.logAction( actionItemType );
		}
	}

	@Override
	public void handleExtras(Activity activity, Bundle savedInstanceState) {
		if( intentHandler != null ){
			intentHandler.onTabArguments( activity, savedInstanceState );
		}
	}

	@Override
	public void prepareIntent(Intent intent, Intent savedIntent) {
		if( intentHandler != null ){
			intentHandler.applyIntent( intent, savedIntent );
		}
	}
	
	public void setIntentHandler(AlertTabIntentHandler handler) {
		this.intentHandler = handler;
		// A handler extending DefaultIntentHandler is also given this definition through bind; any
		// other implementation is only stored.
		if (handler instanceof DefaultIntentHandler) {
			((DefaultIntentHandler) handler).bind(this);
		}
	}
	
	public void setActionItemType(ActionItemType actionItemType) {
		this.actionItemType = actionItemType;
	}
	
	public void setActivityClass(Class<? extends Activity> activityClass) {
		this.activityClass = activityClass;
	}

	public void setMenuIconResourceName(String menuIconResourceName) {
		this.menuIconResourceName = menuIconResourceName;
	}
	
	public void setAnonymousAllowed(boolean isAnonymousAllowed) {
		this.isAnonymousAllowed = isAnonymousAllowed;
	}
	
	@Override
	public String getIconName() {
		return menuIconResourceName;
	}
	
	public void setTagId(int tagId) {
		tagID = tagId;
	}
	
	public void setTitleResourceId(int titleResourceId) {
		titleResourceID = titleResourceId;
	}

	public void setMenuIconBackgroundColor(String menuIconBackgroundColor) {
		// A blank value keeps the previous colour, which is 0 by default. Example: "#FF0000"
		// decodes to 16711680, and subtracting 16777216 gives -65536, which is 0xFFFF0000 as an
		// int. Text that is not numeric makes Integer.decode throw NumberFormatException.
		if( TextHelper.isNotBlank(menuIconBackgroundColor)){
			// an RGB value without alpha becomes fully opaque
			this.menuIconBackgroundColor = Integer.decode(menuIconBackgroundColor) - 16777216;
		}		
	}
	
	public void setUnverifiedAllowed(boolean isUnverifiedAllowed) {
		this.isUnverifiedAllowed = isUnverifiedAllowed;
	}
	
	@Override
	public int getIconColor() {
		return menuIconBackgroundColor;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setUnlinkedAllowed(boolean isUnlinkedAllowed) {
		this.isUnlinkedAllowed = isUnlinkedAllowed;
	}
	
	@Override
	public int getId() {
		return tagID;
	}

	@Override
	public int getTitleResId() {
		return titleResourceID;
	}

	@Override
	public int getIconResId() {
		return iconResourceID;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public boolean isAnonymousAllowed() {
		return isAnonymousAllowed;
	}

	@Override
	public boolean isUnverifiedAllowed() {
		return isUnverifiedAllowed;
	}
	
	@Override
	public boolean isUnlinkedAllowed() {
		return isUnlinkedAllowed;
	}

}
