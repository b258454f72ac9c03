/*
 * The two HTTP methods, POST and GET, that the services pick between in buildUrl.
 */
package com.elririo.services;

public enum ServiceHttpMethod {
    Post,
    Get
}
