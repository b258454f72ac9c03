package com.elririo.utils.settings;

import com.elririo.utils.TextHelper;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * This class stores the values configured for each activity in the app.
 */
public class AlertActivityDef implements Serializable {
	private static final long serialVersionUID = 8683597478735639901L;
	//Alert controller type Id
	private AlertControllerType controllerType;
	//the name of the data section
	private String name;
	//the name of the icon that will be used for this section
	private String icon;
	//hex CSS color string for the icon background
	private String iconBackgroundColor;
	//localizer string key for the section name
	private String nameResource;
	//the name of the class that will be loaded for this activity 
	private String className;
	//the default description of the section (will be used unless overriden by a localizer string)
	private String subText;
	//the description localizer string 
	private String subTextResource;
	//the url for this view
	private String url;
	
	/**
	 * Builds a definition from code. Every field other than name and controllerType stays null.
	 */
	AlertActivityDef(String sectionName, AlertControllerType controllerType) {
		this.name = sectionName;
		this.controllerType = controllerType;
	}
	
	/**
	 * Builds a definition from one JSON entry. A missing or unmatched "controller_id" gives
	 * AlertControllerType.Unknown, and missing string keys become empty strings rather than null.
	 */
	AlertActivityDef(JSONObject jsection) {
		controllerType = AlertControllerType.fromControllerId(jsection.optInt("controller_id", -1));
		name = jsection.optString("name");
		icon = jsection.optString("icon");
		iconBackgroundColor = jsection.optString("icon_bg_color");
		nameResource = jsection.optString("name_key_android");
		className = jsection.optString("controller_class");
		subText = jsection.optString("desc");
		subTextResource = jsection.optString("desc_key_android");
		url = jsection.optString("url");
	}

	public AlertControllerType getControllerType() {
		return controllerType;
	}
	
	public String getUrl() {
		return url;
	}
	
	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getIconBackgroundColor() {
		return iconBackgroundColor;
	}

	public String getNameResource() {
		return nameResource;
	}

	public String getClassName() {
		return className;
	}

	public String getSubText() {
		return subText;
	}

	public String getSubTextResource() {
		return subTextResource;
	}
	
	/**
	 * Uses the localizer string named by nameResource when that key is not blank and resolves to
	 * non-null text, and otherwise falls back to the raw name.
	 */
	public String getLocalizedName() {
		String section = null;
		if (TextHelper.isNotBlank(getNameResource())) {
			section = TextHelper.getStringResourceByName(getNameResource());
		}
		return section != null ? section : getName();
	}
	
	/**
	 * Same fallback order as getLocalizedName: the resolved subTextResource string first, then
	 * subText.
	 */
	public String getLocalizedSubText() {
		String subtext = null;
		if (TextHelper.isNotBlank(getSubTextResource())) {
			subtext = TextHelper.getStringResourceByName(getSubTextResource());
		}
		return subtext != null ? subtext : getSubText();
	}

}
