/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.elririo.utils.location;

class EmptyLocationHolder {
}
