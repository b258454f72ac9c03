package com.elririo.ui.container;

/**
 * Registered with the web view as callbackObject; it holds only the fragment reference.
 */
class JavascriptCallbackBridge {
    final ExternalSocialFragment outer;

    JavascriptCallbackBridge(ExternalSocialFragment outer) {
        this.outer = outer;
    }
}
