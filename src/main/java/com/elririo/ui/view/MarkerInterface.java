/*
 * Empty marker type; it declares no methods, so implementing it adds no behaviour.
 */
package com.elririo.ui.view;

public interface MarkerInterface {
}
