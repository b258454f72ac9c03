package com.elririo.utils;

import android.app.Activity;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.widget.TextView;

import com.elririo.utils.settings.SettingsManager;

import java.util.regex.Pattern;

public class InlineBrowserLinkifier
{
    private static final Pattern alertLinkPattern = Pattern.compile(
            "alert:\\/\\/[a-zA-Z0-9\\/\\?\\&\\@\\=\\_\\~\\+\\.\\!\\'\\-\\;\\#\\*\\(\\)\\,]+(?:\\b|$)", Pattern.CASE_INSENSITIVE);
    
    private static Pattern customLinkPattern = null;
    
    private static final Pattern hashtagPattern = Pattern.compile(
            "#[a-zA-Z0-9_]+(?:\\b|$)", Pattern.CASE_INSENSITIVE);

    private static final Pattern mentionPattern = Pattern.compile(
            "@[a-zA-Z0-9_-]+(?:\\b|$)", Pattern.CASE_INSENSITIVE);

    private static final Pattern comDomainPattern = Pattern.compile(
            "[a-zA-Z0-9_]+\\.COM");
    
    private static final Linkify.TransformFilter hashtagFilter = new LeadingCharStripFilter();
    
    public static void linkify(TextView view, Activity activity)
    {
        // Any failure reading the prefix or compiling it leaves the custom pattern null, so only
        // the built-in patterns apply.
        try {
            if (customLinkPattern == null) {
                String custom = SettingsManager.getInstance().getDeepLinkPrefix();
                if (TextHelper.isNotBlank(custom) && custom.startsWith("alert://") == false) {
                    // The prefix is inserted into the regex as written, followed by the same
                    // character class as the alert pattern.
                    customLinkPattern = Pattern.compile(custom + 
                            "[a-zA-Z0-9\\/\\?\\&\\@\\=\\_\\~\\+\\.\\!\\'\\-\\;\\#\\*\\(\\)\\,]+(?:\\b|$)",
                            Pattern.CASE_INSENSITIVE);
                }
            }
        } catch (Throwable ex) {}
        
        // Process the text to detect web links.
        Linkify.addLinks(view, Linkify.WEB_URLS);
        
        // Hook up alert-specific deep link handlers
        Linkify.addLinks(view, alertLinkPattern, "");
        Linkify.addLinks(view, comDomainPattern, "http://");
        
        if (customLinkPattern != null) {
            Linkify.addLinks(view, customLinkPattern, "");
        }
        
        // Hook up hash tags and mentions if configured
        if (SettingsManager.getInstance().isTwitterLinkifyEnabled())
        {
            // Each match passes through hashtagFilter before the search or profile address is
            // prepended.
            Linkify.addLinks(view, hashtagPattern, "http://twitter.com/search?q=",
                    null, hashtagFilter);
            Linkify.addLinks(view, mentionPattern, "http://twitter.com/",
                    null, hashtagFilter);
        }
        
        // Now re-hook these spans to our own handler (for deep linking)
        CharSequence current = view.getText();
        
        // Only Spannable text is rewritten; plain text keeps whatever Linkify set.
        if (current instanceof Spannable)
        {
            Spannable text = (Spannable)current;
            URLSpan[] spans = text.getSpans(0, text.length(), URLSpan.class);
            URLSpan span;
            int start;
            int end;
            int flags;
            
            for (int i = 0, l = spans.length; i < l; ++i)
            {
                span = spans[i];
                
                start = text.getSpanStart(span);
                end = text.getSpanEnd(span);
                flags = text.getSpanFlags(span);
                
                // The old span is removed before the new one is set on the same start, end and
                // flags, so no range holds two spans.
                text.removeSpan(span);
                text.setSpan(new InlineBrowserURLSpan(span.getURL(), activity), 
                        start, end, flags);
            }

            if (spans != null && spans.length > 0)
            {
                view.setLinksClickable(true);
            }
            
            // Setting the text again applies the replaced spans to the view.
            view.setText(text);
        }
    }
}
