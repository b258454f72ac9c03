// Stand-in for the Facebook SDK 3.x SessionLoginBehavior: how a login is shown (web dialog only here).
package com.facebook;

public enum SessionLoginBehavior {
    /**
     * Only SUPPRESS_SSO exists here; the SDK also has SSO_WITH_FALLBACK and SSO_ONLY.
     */
    SUPPRESS_SSO
}
