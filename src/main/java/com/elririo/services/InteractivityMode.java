/*
 * Three interaction modes, named share, like and comment.
 */
package com.elririo.services;

public enum InteractivityMode {
    SHARE,
    LIKE,
    COMMENT,
}
