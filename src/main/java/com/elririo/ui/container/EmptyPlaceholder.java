/*
 * Declares a package-private class with no fields or methods.
 */
package com.elririo.ui.container;

class EmptyPlaceholder {
}
