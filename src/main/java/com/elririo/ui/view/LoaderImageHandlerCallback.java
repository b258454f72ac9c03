/*
 * Finishes an image load on the handler's thread. Message 0 shows the decoded drawable, or the
 * no-image placeholder when nothing was decoded; message 1 shows the placeholder.
 */
package com.elririo.ui.view;

import android.os.Handler;
import android.os.Message;

class LoaderImageHandlerCallback implements Handler.Callback
{
    final LoaderImageView view;

    LoaderImageHandlerCallback(LoaderImageView view)
    {
        this.view = view;
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 0:
            {
                /*
                 * Fall back to the placeholder when nothing was decoded.
                 */
                if (view.loadedDrawable == null)
                {
                    view.loadedDrawable = view.getNoImageDrawable();
                }

                view.setImageDrawable(view.loadedDrawable);

                break;
            }
            case 1:
            {
                view.loadedDrawable = view.getNoImageDrawable();
                view.setImageDrawable(view.loadedDrawable);

                break;
            }
        }

        // Reached for every message, including unknown codes, so completion is reported even when
        // the drawable was not changed.
        view.onLoadComplete();

        if (view.imageLoadDelegate != null)
        {
            view.imageLoadDelegate.onComplete();
        }

        // Returning true tells the handler that the message was consumed.
        return true;
    }
}
