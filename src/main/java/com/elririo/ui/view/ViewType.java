/*
 * Enum with two values, one for a large and one for a small view.
 */
package com.elririo.ui.view;

public enum ViewType
{
    kLargeView,
    kSmallView
}
