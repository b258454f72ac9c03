/*
 * Package-private set of five link origins; the enum holds no data or behaviour.
 */
package com.elririo.utils;

enum LinkSource
{
    OTHER,
    
    NATIVE_FACEBOOK,
    
    ALERT_FACEBOOK,
    
    ALERT_SPECIFIC,
    
    ALERT_BACKWARD

}
