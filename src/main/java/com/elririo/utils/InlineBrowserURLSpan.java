/*
 * URL span that first offers the link to DeepLinkRouter. Only when the router returns false does
 * it fall back to the standard URLSpan click, which opens the URL through a view intent.
 */
package com.elririo.utils;

import android.content.Context;
import android.text.style.URLSpan;
import android.view.View;

class InlineBrowserURLSpan extends URLSpan
{
    private Context context;
    
    InlineBrowserURLSpan(String url, Context context)
    {
        super(url);
        this.context = context;
    }
    
    @Override
    public void onClick(View widget)
    {
        String url = getURL();

        if (!DeepLinkRouter.handleLink(context, url))
        {
            super.onClick(widget);
        }
    }
}
