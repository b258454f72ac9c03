/*
 * An ImageView subclass with only the code constructor, so it cannot be inflated from layout XML.
 */
package com.elririo.ui.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * The image view that LoaderImageView shows its loaded image in; ZoomImageView adds zooming.
 */
public class BaseImageView extends ImageView {

    public BaseImageView(Context context) {
        super(context);
    }
}
