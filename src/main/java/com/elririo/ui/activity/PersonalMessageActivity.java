/*
 * Lets the user edit a personal message, prefilled from the "message" extra, with done and cancel
 * buttons handled by separate listeners. A result for request code 0 is passed back unchanged as
 * this screen's own result, and the screen then closes.
 */
package com.elririo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.elririo.ui.Layout2;
import com.elririo.ui.ViewIds;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TitleBar;

public class PersonalMessageActivity extends BaseAlertActivity {
	
	private TitleBar titleBar;
	int action;

	@Override 
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 0 is forwarded, with its result code and data unchanged. Results for
		// other codes are ignored and the screen stays open.
		switch ( requestCode )
		{
			case 0:
				setResult(resultCode, data);
				finish();
				break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(Layout2.personal_message);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, Layout2.unify_title_bar);
		View unifyTitleBar = findViewById(ViewIds.unify_title_bar);
		titleBar = new TitleBar(unifyTitleBar);
		titleBar.setTitle("Personal Message");
		titleBar.setHomeClickListener(new PersonalMessageCloseListener(this));
		
		Bundle extras = getIntent().getExtras();
		
		// The extras bundle must be present; a blank or missing message leaves the field empty.
		String message = (String) extras.get("message");
		final EditText messageValue = (EditText) findViewById(ViewIds.message_content);
		if (TextHelper.isNotBlank(message)) {
			messageValue.setText(message);
		}
		
		// A missing action extra reads as 0.
		action = extras.getInt("action");
		
		Button done = (Button) findViewById(ViewIds.done);
		done.setOnClickListener(new PersonalMessageSendListener(this, messageValue));
		
		Button cancel = (Button) findViewById(ViewIds.cancel);
		cancel.setOnClickListener(new PersonalMessageCancelListener(this));
		
	}
	
}
