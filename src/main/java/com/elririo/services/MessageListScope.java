/*
 * Two message list scopes: the inbox and the recycled list.
 */
package com.elririo.services;

public enum MessageListScope {
    Inbox,
    Recycled
}
