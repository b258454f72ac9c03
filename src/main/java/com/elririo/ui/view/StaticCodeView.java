/*
 * Plugin view showing a code as both a small and a big title/code pair, with setActive choosing
 * which pair is visible; the code is formatted for each text view at construction.
 */
package com.elririo.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elririo.plugin.PluginView;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.utils.TextHelper;

public class StaticCodeView extends PluginView {

	private TextView bigTitleText;

	private TextView titleText;

	private TextView bigCodeText;

	private TextView codeText;

	private String code;

	public StaticCodeView(Context context, String code) {
		super(context);
		this.code = code;
		initViews();
	}

	/**
	 * Inserts a hyphen after the fourth character only for 8-character codes, e.g. ABCD1234
	 * becomes ABCD-1234; null and other lengths pass through unchanged.
	 */
	private String formatCode(String source) {
		String result = source;
		if (source != null && source.length() == 8) {
			result = source.substring(0, 4) + "-" + source.substring(4);
		}
		return result;
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService((Context.LAYOUT_INFLATER_SERVICE));
		inflater.inflate(Layout2.staticcode_view, this);
		bigTitleText = (TextView) findViewById(ViewIds.big_text_staticcode);
		titleText = (TextView) findViewById(ViewIds.text_staticcode);
		bigCodeText = (TextView) findViewById(ViewIds.big_staticcode);
		codeText = (TextView) findViewById(ViewIds.staticcode);
		titleText.setText(TextHelper.getAppString(StringResources.app_code));
		bigTitleText.setText(TextHelper.getAppString(StringResources.app_code));
		codeText.setText(formatCode(code));
		bigCodeText.setText(formatCode(code));
	}

	@Override
	public void setActive(boolean active) {
		titleText.setVisibility(active ? View.GONE : View.VISIBLE);
		codeText.setVisibility(active ? View.GONE : View.VISIBLE);
		bigTitleText.setVisibility(active ? View.VISIBLE : View.GONE);
		bigCodeText.setVisibility(active ? View.VISIBLE : View.GONE);
	}
}
