/*
 * Action kinds that FBActionHelper stores and checks in resumeAction to pick how to continue.
 */
package com.elririo.utils;

public enum ActionType
{
    None,
    Feed,
    AppRequest,
    FriendsList,
    CheckSession,
    LinkFBAccount
}
