package com.elririo.utils;

import android.text.util.Linkify;

import java.util.regex.Matcher;

/** Helper class to strip the first one character of the matching texts. */
final class LeadingCharStripFilter implements Linkify.TransformFilter {
	@Override
	public final String transformUrl(final Matcher match, String url) {
		// Drops exactly one leading character; an empty url would make substring(1) throw, so the
		// pattern must match at least one character.
		return url.substring(1);
	}
}
