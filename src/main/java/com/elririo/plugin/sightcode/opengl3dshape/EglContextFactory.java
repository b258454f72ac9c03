/*
 * Supplies GLSurfaceView with EGL contexts requested at client version 2, and tells an optional
 * ContextCallback when each context is created or destroyed. In both methods the callback runs
 * before the EGL call, so onContextCreated fires even if creation then fails, and
 * onContextDestroyed fires while the context still exists.
 */
package com.elririo.plugin.sightcode.opengl3dshape;

import android.opengl.GLSurfaceView;

import com.elririo.utils.DebugLog;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * The Class EglContextFactory.
 */
public class EglContextFactory implements GLSurfaceView.EGLContextFactory {

    /** The context client version attribute (EGL_CONTEXT_CLIENT_VERSION). */
    private int contextClientVersion = 0x3098;
    
    /** The listener. */
    private ContextCallback listener;
    
    /**
     * Instantiates a new egl context factory.
     *
     * @param listener the listener
     */
    public EglContextFactory(ContextCallback listener)
    {
        this.listener = listener;
    }

	/* (non-Javadoc)
	 * @see android.opengl.GLSurfaceView.EGLContextFactory#createContext(javax.microedition.khronos.egl.EGL10, javax.microedition.khronos.egl.EGLDisplay, javax.microedition.khronos.egl.EGLConfig)
	 */
	@Override
    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig)
    {
        // EGL reads this as key/value pairs closed by EGL_NONE, here a single pair requesting
        // client version 2.
        int[] attrib_list = { contextClientVersion, 2, EGL10.EGL_NONE };
        DebugLog.logWarning("OpenGL", "createContext");

        // A null listener is allowed; the notification is then skipped.
        if (listener != null)
        {
            listener.onContextCreated();
        }

        // EGL_NO_CONTEXT means the new context shares objects with no other context.
        return egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
    }

    /* (non-Javadoc)
     * @see android.opengl.GLSurfaceView.EGLContextFactory#destroyContext(javax.microedition.khronos.egl.EGL10, javax.microedition.khronos.egl.EGLDisplay, javax.microedition.khronos.egl.EGLContext)
     */
    @Override
    public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context)
    {
        DebugLog.logWarning("OpenGL", "destroyContext");

        if (listener != null)
        {
            listener.onContextDestroyed();
        }

        egl.eglDestroyContext(display, context);
    }
}
