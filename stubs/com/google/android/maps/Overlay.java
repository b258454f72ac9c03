// Stand-in for the Google Maps v1 add-on Overlay: a layer held in a MapView's overlay list (draws nothing).
package com.google.android.maps;

public abstract class Overlay {
}
