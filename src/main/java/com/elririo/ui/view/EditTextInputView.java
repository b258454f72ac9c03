/*
 * A text field that reports its current text to a listener when the back key is released, checked
 * in onKeyPreIme so it runs before the input method handles the key.
 */
package com.elririo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class EditTextInputView extends EditText 
{
	private InputSubmitListener imeBackListener;
    
	public EditTextInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EditTextInputView(Context context, AttributeSet attrs) {
        super(context, attrs);    
    }

    public EditTextInputView(Context context) {
        super(context);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) 
    {
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP))
        {
            if (imeBackListener != null)
            {
            	imeBackListener.onInputSubmitted(this, getText().toString());
            }
        }
        // Only the release of back reaches the listener; the press and all other keys pass
        // straight on, and the event then goes through dispatchKeyEvent either way.
        return super.dispatchKeyEvent(event);
    }

    /**
     * Only one listener is held; a later call replaces it, and null turns the report off.
     */
    public void setOnEditTextImeBackListener(InputSubmitListener listener)
    {
        imeBackListener = listener;
    }
}
