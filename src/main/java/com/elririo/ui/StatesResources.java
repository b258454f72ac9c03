/*
 * Holds one int constant, inlined into its callers at compile time.
 */
package com.elririo.ui;

public final class StatesResources
{
    public static final int states = 2131492864;
}
