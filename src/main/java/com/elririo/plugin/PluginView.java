/*
 * Base RelativeLayout for a plugin screen. Subclasses must implement setActive, while start,
 * reset, destroy, pause and resume are empty hooks they may override. The constructor gives the
 * context to the superclass and also keeps it in a public field.
 */
package com.elririo.plugin;

import android.content.Context;
import android.widget.RelativeLayout;

public abstract class PluginView extends RelativeLayout {

    public Context context;

    public PluginView(Context context) {
        super(context);
        this.context = context;
    }

    public void start() {
    }

    public abstract void setActive(boolean active);

    public void reset() {
    }

    public void destroy() {
    }

    public void pause() {
    }

    public void resume() {
    }
}
