/*
 * Describes one social network tab: its type, icon name, two background colours and the activity
 * rows shown under it. The rows come from the configuration's items array or from addSection
 * calls. The icon and the colours are turned into an Android resource id and colour ints only when
 * they are requested.
 */
package com.elririo.utils.settings;

import android.content.Context;
import android.graphics.Color;

import com.elririo.model.SocialNetworkType;
import com.elririo.utils.TextHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlertSocialNetworkDef implements Serializable {
	private static final long serialVersionUID = 4238651396310973739L;
	private SocialNetworkType socialNetworkType;
	private String icon;
	private String defaultBackgroundColor;
	private String highlightBackgroundColor;
	private List<AlertActivityDef> sections;
	
	/**
	 * Constructor that initializes an empty social network definition for the specified network type.
	 */
	public AlertSocialNetworkDef(SocialNetworkType socialNetworkType) {
		this.socialNetworkType = socialNetworkType;
	}
	
	/**
	 * Constructor that parses the social network definition from the JSON configuration.
	 */
	AlertSocialNetworkDef(JSONObject jsocial, SocialNetworkType socialNetworkType) {
		this.socialNetworkType = socialNetworkType;
		if (jsocial != null) {
			icon = jsocial.optString("icon");
			defaultBackgroundColor = jsocial.optString("default_bg_color");
			highlightBackgroundColor = jsocial.optString("highlight_bg_color");
			JSONArray jitems = jsocial.optJSONArray("items");
			// This list is created whenever jsocial is non-null, even when there are no items, so
			// getSections returns an empty list. For the type-only constructor it returns null
			// until addSection is called.
			sections = new ArrayList<AlertActivityDef>();
			if (jitems != null && jitems.length() > 0) {
				for (int i=0; i<jitems.length(); i++) {
					JSONObject jsection = jitems.optJSONObject(i);
					sections.add(new AlertActivityDef(jsection));
				}
			}
		}
	}
	
	public List<AlertActivityDef> getSections() {
		return sections;
	}
	
	public void addSection(String title, AlertControllerType contollerId) {
		if (sections == null) {
			sections = new ArrayList<AlertActivityDef>();
		}
		sections.add(new AlertActivityDef(title, contollerId));
	}
	
	public int getIconResId() {
		Context context = AppStateManager.getInstance().getApplicationContext();
		int resourceId = 0;
		if (TextHelper.isNotBlank(icon)) {
			// getIdentifier returns 0 when no drawable has that name, so 0 means either a blank
			// name or an unknown one.
			resourceId = context.getResources().getIdentifier(icon, "drawable", context.getPackageName());
		}
		return resourceId;
	}
	
	public int getTabColor() {
		int color = 0;
		if (TextHelper.isNotBlank(defaultBackgroundColor)) {
			// Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
			// IllegalArgumentException for text it can't read. A blank setting gives 0, which is
			// fully transparent.
			color = Color.parseColor(defaultBackgroundColor);
		}
		return color;
	}
	
	public int getSelectedTabColor() {
		int color = 0;
		if (TextHelper.isNotBlank(highlightBackgroundColor)) {
			color = Color.parseColor(highlightBackgroundColor);
		}
		return color;
	}
	
	public SocialNetworkType getType() {
		return socialNetworkType;
	}
	
	public String getFragmentTag() {
		return socialNetworkType.getTag();
	}
}
