/*
 * A TextView that loads a custom typeface named by the app-namespace attribute ttf_font.
 */
package com.elririo.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elririo.ui.TypefaceCache;

public class TextViewWithFont extends TextView {

	/**
	 * Has no attributes to read, so no custom font is loaded.
	 */
	public TextViewWithFont(Context context) {
		super(context);
	}
	
	public TextViewWithFont(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadFont(context, attrs);
	}
	
	public TextViewWithFont(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadFont(context, attrs);
	}
	
	private void loadFont(Context context, AttributeSet attrs) {
		// The name maps to an asset path, so "title" becomes fonts/title.ttf. A missing attribute
		// or a null typeface keeps the default font.
		String fontName = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "ttf_font");
		if (fontName != null) {
			Typeface typeface = TypefaceCache.loadTypeface("fonts/" + fontName + ".ttf");
			if (typeface != null)
				setTypeface(typeface);
		}
	}
}
