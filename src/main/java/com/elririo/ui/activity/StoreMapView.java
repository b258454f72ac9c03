/*
 * A map of shops that draws one pin per shop with a location and marks the shop saved in the app
 * state as the user's own store. setData rebuilds the shop overlay from a list. It gives the saved
 * shop a my-store pin and the shop named by focusShopId a highlighted pin, and restarts location
 * tracking when enabled. After each restoreMyLocation, updateSelectedMarker moves the my-store pin
 * to match the saved shop. The other public methods forward to the parent map view's location
 * handling.
 */
package com.elririo.ui.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;

import com.elririo.model.store.Shop;
import com.elririo.ui.Drawable2;
import com.elririo.ui.container.ShopOverlay;
import com.elririo.ui.container.TaggedOverlayItem;
import com.elririo.ui.view.InteractiveMapView;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AppStateManager;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

import java.util.List;

public class StoreMapView extends InteractiveMapView {

    public StoreMapView(Context context, GestureDetector.OnGestureListener listener) {
        super(context, listener);
    }

    /**
     * Sets the bounds so the drawable's bottom centre sits on the item's point; for example, a
     * 40x60 pin gets bounds (-20, -60, 20, 0). A null marker is still passed to setMarker.
     */
    private static void setMarkerIcon(OverlayItem item, Drawable marker) {
        if (item != null) {
            if (marker != null) {
                marker.setBounds(0 - marker.getIntrinsicWidth() / 2, 0 - marker.getIntrinsicHeight(), (marker.getIntrinsicWidth() / 2), 0);
            }
            item.setMarker(marker);
        }
    }

    /**
     * Keeps the my-store pin in step with the saved shop. With no saved shop, the selected item
     * goes back to the normal pin but keeps its reference. Otherwise, when nothing is selected or
     * the selected item is not the saved shop, the old item is reset and the item at the saved
     * shop's location gets the my-store pin.
     */
    private void updateSelectedMarker() {
        Shop myShop = AppStateManager.getInstance().getShop();
        if (myShop == null) {
            if (selectedItem != null) {
                setMarkerIcon(selectedItem, getResources().getDrawable(pinSelectorRes));
                invalidate();
            }
        } else {
            // Nothing is redrawn when the selected item already matches the saved shop.
            if (selectedItem == null || !selectedItem.getValue().getName().equals(myShop.getId())) {
                // Without an overlay there is nothing to search, so the selection is left as it
                // is.
                if (itemsOverlay != null) {
                    if (selectedItem != null) {
                        setMarkerIcon(selectedItem, getResources().getDrawable(pinSelectorRes));
                    }
                    // The lookup is by location, so it can return null and leave nothing selected.
                    selectedItem = itemsOverlay.findItemAt(myShop.getLocation());
                    if (selectedItem != null) {
                        setMarkerIcon(selectedItem, getResources().getDrawable(pinMyStoreRes));
                    }
                    invalidate();
                }
            }
        }
    }

    @Override
    public void restoreMyLocation() {
        // The parent restores location handling first; then, on each resume, the my-store pin is
        // rechecked against the saved shop.
        super.restoreMyLocation();
        updateSelectedMarker();
    }

    /**
     * The old overlays, selection and items are dropped first, so a null or empty list leaves the
     * map with no shop pins.
     */
    public void setData(List<Shop> shops) {
        clearOverlays();
        selectedItem = null;
        if (itemsOverlay != null) {
            itemsOverlay.clearItems();
        }
        itemsOverlay = null;
        // Tracking is restarted whenever it is enabled, even for a null or empty list.
        if (myLocationEnabled) {
            startMyLocation();
        }
        Shop myShop = AppStateManager.getInstance().getShop();
        if (shops != null && shops.size() > 0) {
                Drawable pin = getResources().getDrawable(pinSelectorRes);
                itemsOverlay = new ShopOverlay(pin, this);
                // The new overlay is centred on the user's position when one is known.
                GeoPoint myLocation = getMyLocation();
                if (myLocation != null) {
                    itemsOverlay.centerOn(myLocation);
                }
                for (Shop shop : shops) {
                    GeoPoint shopLocation = shop.getLocation();
                    // Shops without a location are skipped and get no pin.
                    if (shopLocation != null) {
                        TaggedOverlayItem<Shop> item = new TaggedOverlayItem<Shop>(shopLocation, shop.getShopName(), shop.getFullAddress(), shop);
                        itemsOverlay.addItem(item);
                        // The saved shop takes priority over focusShopId. Every shop whose name
                        // matches gets the my-store pin, but only the last match stays as
                        // selectedItem.
                        if (myShop != null && myShop.getName().equals(shop.getName())) {
                            Drawable shopPin = getResources().getDrawable(pinMyStoreRes);
                            setMarkerIcon(item, shopPin);
                            selectedItem = item;
                        } else if (TextHelper.equalsNullSafe(shop.getName(), focusShopId)) {
                            setMarkerIcon(item, getResources().getDrawable(pinSelectedRes));
                        }
                    }
                }
                // The overlay is drawn only if at least one shop had a location; otherwise
                // itemsOverlay stays set but is not added to the map.
                if (itemsOverlay.size() > 0) {
                    getOverlays().add(itemsOverlay);
                    invalidate();
                }

        }
    }

    public void clearShopOverlays() {
        // Passing null runs the same reset as setData and adds no overlay.
        setData(null);
    }

    public void showMyLocation() {
        centerOnMyLocation();
    }

    public void pauseMap() {
        pauseMyLocation();
    }

    public void resumeMap() {
        restoreMyLocation();
    }

    public void setFocusShopId(String focusShopId) {
        this.focusShopId = focusShopId;
    }

    /**
     * The item last given the my-store pin, or null. It can keep this reference after its pin has
     * been reset.
     */
    private TaggedOverlayItem<Shop> selectedItem;
    private static int pinSelectorRes = Drawable2.map_pin_selector;
    private static int pinMyStoreRes = Drawable2.map_pin_mystore;
    private static int pinSelectedRes = Drawable2.map_pin_selected;
    private ShopOverlay itemsOverlay;
    /**
     * Name of the shop to highlight on the next setData. Setting it does not redraw the current
     * pins.
     */
    private String focusShopId;
}
