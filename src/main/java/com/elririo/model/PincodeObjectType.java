/*
 * Enum with two constants, Ticket and Badge, and no fields or behavior.
 */
package com.elririo.model;

public enum PincodeObjectType {
        Ticket,
        Badge,
}
