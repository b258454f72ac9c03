/*
 * Message actions, each paired with a lowercase name that getName returns.
 */
package com.elririo.services;

public enum MessageAction {
    MarkUnread("unread"),
    MarkRead("read"),
    Delete("delete"),
    Undelete("undelete");

    private String name;

    MessageAction(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
