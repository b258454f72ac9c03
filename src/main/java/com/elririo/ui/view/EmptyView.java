/*
 * A placeholder for empty lists that switches between a loading state, a plain message and a
 * message with an image. Each method sets the visibility of the parent groups of the empty_spinner
 * and empty_image children, then writes the text into empty_text, so the layout must contain all
 * three ids. Calls may come in any order, since every method sets both groups; the message-only
 * methods hide both of them.
 */
package com.elririo.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elririo.ui.ViewIds;

public class EmptyView extends RelativeLayout
{
    public EmptyView(Context context)
    {
        super(context);
    }

    public EmptyView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void showMessage(int stringId)
    {
        // Hiding the spinner's parent hides everything in that group, not just the spinner.
        ViewGroup progressLayout = (ViewGroup)findViewById(ViewIds.empty_spinner).getParent();
        progressLayout.setVisibility(View.GONE);
        ViewGroup imageLayout = (ViewGroup)findViewById(ViewIds.empty_image).getParent();
        imageLayout.setVisibility(View.GONE);
        TextView text = (TextView)findViewById(ViewIds.empty_text);
        // The string id is resolved here, so an unknown id throws from getString.
        text.setText(this
                .getResources()
                .getString(stringId));
    }
    /**
     * Hides the spinner, then shows the message with the image, or the message alone if the image
     * cannot be loaded.
     */
    public void showMessageWithImageResource(int stringId, int imageResource)
    {
        ViewGroup progressLayout = (ViewGroup)findViewById(ViewIds.empty_spinner).getParent();
        progressLayout.setVisibility(View.GONE);
        showMessageWithImage(this.getResources().getString(stringId),imageResource);
    }

    public void showMessage(String message)
    {
        ViewGroup progressLayout = (ViewGroup)findViewById(ViewIds.empty_spinner).getParent();
        progressLayout.setVisibility(View.GONE);
        ViewGroup imageLayout = (ViewGroup)findViewById(ViewIds.empty_image).getParent();
        imageLayout.setVisibility(View.GONE);
        TextView text = (TextView)findViewById(ViewIds.empty_text);
        text.setText(message);

    }

    public void showMessageWithImage(String message, int imageResource)
    {
        ViewGroup progressLayout = (ViewGroup)findViewById(ViewIds.empty_spinner).getParent();
        progressLayout.setVisibility(View.GONE);
        try
        {
            // The image group is made visible before the drawable is looked up; if the lookup
            // throws, the catch hides it again so no empty frame is left.
            ViewGroup imageLayout = (ViewGroup)findViewById(ViewIds.empty_image).getParent();
            imageLayout.setVisibility(View.VISIBLE);
            // An unknown resource id makes getDrawable throw, which sends control to the catch
            // below.
            Drawable imageDrawable = getResources().getDrawable(imageResource);
            TextView text = (TextView)findViewById(ViewIds.empty_text);
            text.setText(message);
            ImageView image = (ImageView)findViewById(ViewIds.empty_image);
            image.setImageDrawable(imageDrawable);

        }
        catch(Exception e)
        {
            //If it fails to derive the image resource then fail gracefully with just the message
            ViewGroup imageLayout = (ViewGroup)findViewById(ViewIds.empty_image).getParent();
            imageLayout.setVisibility(View.GONE);
            TextView text = (TextView)findViewById(ViewIds.empty_text);
            text.setText(message);
        }

    }
    public void showLoading(int stringId)
    {
        ViewGroup progressLayout = (ViewGroup)findViewById(ViewIds.empty_spinner).getParent();
        // Loading shows the spinner group and always hides the image group, whatever the previous
        // state.
        progressLayout.setVisibility(View.VISIBLE);
        ViewGroup imageLayout = (ViewGroup)findViewById(ViewIds.empty_image).getParent();
        imageLayout.setVisibility(View.GONE);
        TextView text = (TextView)findViewById(ViewIds.empty_text);
        // This overload hands the id to the TextView, which resolves the string itself.
        text.setText(stringId);
    }

    public void showLoading(String message)
    {
        ViewGroup progressLayout = (ViewGroup)findViewById(ViewIds.empty_spinner).getParent();
        progressLayout.setVisibility(View.VISIBLE);
        ViewGroup imageLayout = (ViewGroup)findViewById(ViewIds.empty_image).getParent();
        imageLayout.setVisibility(View.GONE);
        TextView text = (TextView)findViewById(ViewIds.empty_text);
        text.setText(message);
    }
}
