/*
 * Callback that receives the text submitted from an EditTextInputView, along with that view.
 */
package com.elririo.ui.view;

public interface InputSubmitListener
{
    void onInputSubmitted(EditTextInputView view, String text);
}
