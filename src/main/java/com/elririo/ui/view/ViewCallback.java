/*
 * Empty interface that declares no methods, so implementing it adds no behavior.
 */
package com.elririo.ui.view;

public interface ViewCallback
{
}
