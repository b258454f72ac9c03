/*
 * Alert template kinds, each mapped to a file name that getInviteUrl appends to a fixed templates
 * base URL.
 */
package com.elririo.services;

public enum HtmlTemplateType {
    Invite("alert-invite.html"),
    Offer("alert-offer.html");

    private String inviteUrl;

    HtmlTemplateType(String inviteUrl) {
        this.inviteUrl = inviteUrl;
    }

    public String getInviteUrl() {
        return "http://staging.example-host.example/templates/" + inviteUrl;
    }
}
