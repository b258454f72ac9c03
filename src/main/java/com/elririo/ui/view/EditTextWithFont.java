/*
 * An EditText that takes its typeface from a custom ttf_font layout attribute and loads the
 * matching file under fonts/ through TypefaceCache.
 */
package com.elririo.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.elririo.ui.TypefaceCache;

public class EditTextWithFont extends EditText {

    public EditTextWithFont(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyTtfFont(context, attrs);
    }

    public EditTextWithFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        applyTtfFont(context, attrs);
    }

    private void applyTtfFont(Context context, AttributeSet attrs) {
        final String fontNameAttributeString = "ttf_font";
        final String schema = "http://schemas.android.com/apk/res/com.elririo";

        // attrs must not be null. A value of Light loads fonts/Light.ttf, while a missing
        // attribute or a null typeface leaves the default font.
        String fontName = attrs.getAttributeValue(schema, fontNameAttributeString);
        if (fontName != null)
        {
        	Typeface t = TypefaceCache.loadTypeface("fonts/" + fontName + ".ttf");

        	if (t != null)
        	{
        		this.setTypeface(t);
        	}
        }
    }

}
