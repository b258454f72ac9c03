/*
 * Empty class with no fields or methods, so it holds no state.
 */
package com.elririo.ui.container;

class EmptyHolder {
}
