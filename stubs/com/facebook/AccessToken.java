// Stand-in for the Facebook SDK 3.x AccessToken: a token string with its expiry and permissions.
package com.facebook;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Unlike the SDK class, this one has no public getters; Session reads these package-private fields
 * directly.
 */
public final class AccessToken implements Serializable {

    private static final long serialVersionUID = 1L;

    final String token;
    final Date expires;
    final List<String> permissions;

    private AccessToken(String token, Date expires, List<String> permissions) {
        this.token = token;
        this.expires = expires;
        this.permissions = permissions != null ? new ArrayList<String>(permissions) : new ArrayList<String>();
    }

    /** The refresh date and source are not kept: nothing in the app reads them. */
    public static AccessToken createFromExistingAccessToken(String accessToken, Date expirationTime, Date lastRefreshTime,
            Object accessTokenSource, List<String> permissions) {
        return new AccessToken(accessToken, expirationTime, permissions);
    }
}
