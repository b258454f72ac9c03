/*
 * An empty final class that declares no fields or methods.
 */
package com.elririo.ui;

public final class UiConstants
{
}
