/*
 * Two ticket list kinds: active tickets and archived ones.
 */
package com.elririo.services;

public enum TicketListType {
    Active,
    Archived
}
