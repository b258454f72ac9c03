/*
 * Builds one section of the account screen from its JSON block: a plain title, a localizer key for
 * that title, and the rows the section shows. Rows are parsed into AlertActivityDef objects and
 * filtered as they are read. The title is resolved when asked for, and the localized string is
 * preferred.
 */
package com.elririo.utils.settings;

import com.elririo.utils.TextHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountSection {
	private String sectionTitle;
	private String sectionTitleKey;
	private boolean untitled = false;

	private List<AlertActivityDef> rows;

	AccountSection(JSONObject jsection) {
		sectionTitle = jsection.optString("section_title");
		sectionTitleKey = jsection.optString("section_title_key_android");
		untitled = TextHelper.isBlank(sectionTitle) && TextHelper.isBlank(sectionTitleKey);
		
		JSONArray jrows = jsection.optJSONArray("rows");
		if (jrows != null && jrows.length() > 0) {
			for (int i=0; i<jrows.length(); i++) {
				JSONObject jrow = jrows.optJSONObject(i);
				if (jrow != null) {
					AlertActivityDef row = new AlertActivityDef(jrow);
					// only add the row if it is supported
					if (row.getControllerType() != AlertControllerType.Unknown || TextHelper.isNotBlank(row.getClassName())) {
						// The list is created only when a row is kept, so getRows returns null
						// rather than an empty list when no row passes the filter. For example,
						// every row may have an unlisted controller_id and no controller_class.
						if (rows == null) {
							rows = new ArrayList<AlertActivityDef>();
						}
						rows.add(row);
					}
				}
			}
		}
	}

	public List<AlertActivityDef> getRows() {
		return rows;
	}

	public String getSectionTitle() {
		return sectionTitle;
	}

	public String getSectionTitleKey() {
		return sectionTitleKey;
	}

	public boolean isUntitled() {
		return untitled;
	}

	public String getLocalizedTitle() {
		String title = null;
		if (TextHelper.isNotBlank(getSectionTitleKey())) {
			title = TextHelper.getStringResourceByName(getSectionTitleKey());
		}
		return title != null ? title : getSectionTitle();
	}
}
