/*
 * Lists stores with name, address, distance from the current location, and a marker for the store
 * the app has selected. setData replaces the store list, and setLocation stores the reference
 * point and redraws. notifyDataSetChanged reloads the selected store from AppStateManager before
 * each redraw. getView formats distance through formatDistance and highlights the row whose shop
 * name equals the selected store's name. Rows are recycled through StoreViewHolder tags.
 */
package com.elririo.ui.container;

import android.content.Context;
import android.content.res.ColorStateList;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elririo.model.store.Shop;
import com.elririo.ui.Colors;
import com.elririo.ui.Drawable2;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.utils.AccuracyMath;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AppStateManager;
import com.google.android.maps.GeoPoint;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class StoreLocatorAdapter extends BaseListAdapter {
    /**
     * Refreshed on every notifyDataSetChanged; null means no row is highlighted.
     */
    private Shop selectedStore;
    private List<Shop> stores = new ArrayList<Shop>();
    private GeoPoint location;
    private DecimalFormat distanceFormat = new DecimalFormat("#,###,###");
    private Context context;

    public StoreLocatorAdapter(Context context) {
        super(context);
        this.context = context;
    }

    private CharSequence formatDistance(Shop shop) {
        String dist;
        // Without a location the distance text is empty, and getView hides the distance line.
        if (location == null) {
            dist = "";
        } else {
            // distanceBetween puts the meters in index 0 and, given room for three values, the
            // start and end bearings in 1 and 2. Only index 0 is read.
            float dists[] = new float[3];
            // GeoPoint stores microdegrees, so multiplying by 0.000001 turns 37422006 into
            // 37.422006 degrees.
            Location.distanceBetween((double) location.getLatitudeE6() * 0.000001D, (double) location.getLongitudeE6() * 0.000001D, shop.getLatitude(), shop.getLongitude(), dists);
            double miles = AccuracyMath.metersToMiles(dists[0]);

            // The thresholds pick the wording. 150 miles uses formatMiles. 5 miles and 0.5 miles
            // pass the raw value to the plural and singular mile strings. Anything under 0.1 mile,
            // such as 50 meters (about 0.03 miles), is shown in feet.
            if (miles >= 100.0) {
                dist = TextHelper.formatMessage(context.getString(StringResources.x_miles_away), new Object[]{AccuracyMath.formatMiles(miles)});
            } else if (miles >= 2.0) {
                dist = TextHelper.formatMessage(context.getResources().getString(StringResources.x_miles_away), miles);
            } else if (miles >= 0.1) {
                dist = TextHelper.formatMessage(context.getResources().getString(StringResources.x_mile_away), miles);
            } else {
                dist = TextHelper.formatMessage(context.getResources().getString(StringResources.x_feet_away), AccuracyMath.metersToFeet(dists[0]));
            }

            return dist;
        }
        return "";
    }

    public void setLocation(GeoPoint geo) {
        location = geo;
        // Redrawing also refreshes selectedStore through the override below.
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setData(Object obj) {
        // The incoming list is copied into the adapter's own list, and null leaves it empty. This
        // does not notify, so callers must redraw separately.
        stores.clear();
        if (obj != null) {
            stores.addAll((List<Shop>) obj);
        }
    }

    @Override
    public int getCount() {
        return stores.size();
    }

    @Override
    public Object getItem(int position) {
        return stores.get(position);
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        StoreViewHolder holder;
        // A holder is built only for a freshly inflated row. Recycled rows already carry one in
        // their tag, which is read back below in both cases.
        if (view == null) {
            view = inflater.inflate(Layout2.store_locator_list_item, parent, false);
            holder = new StoreViewHolder(this);
            holder.locationIcon = (ImageView) view.findViewById(ViewIds.icon_location);
            holder.nameView = (TextView) view.findViewById(ViewIds.name);
            holder.addressView = (TextView) view.findViewById(ViewIds.address);
            holder.myStoreView = (TextView) view.findViewById(ViewIds.this_is_my_store);
            holder.distanceView = (TextView) view.findViewById(ViewIds.distance);
            view.setTag(holder);
        }

        Shop shop = (Shop) getItem(position);
        holder = (StoreViewHolder) view.getTag();
        // The name line shows the shop name and the address line shows street, state, city and
        // zip.
        holder.nameView.setText(shop.getShopName());
        holder.addressView.setText(shop.getStreet() + " " + shop.getState() + ", " + shop.getCity() + " " + shop.getZipCode());
        String dist = formatDistance(shop).toString();
        // Visibility is reset on each bind because a recycled row may have been hidden for a
        // previous store with no distance.
        holder.distanceView.setVisibility(TextView.VISIBLE);
        if (TextHelper.isBlank(dist)) {
            holder.distanceView.setVisibility(TextView.GONE);
        }
        holder.distanceView.setText(dist);

        ColorStateList primary = ColorStateList.valueOf(context.getResources().getColor(Colors.text_primary));
        ColorStateList secondary = ColorStateList.valueOf(context.getResources().getColor(Colors.text_secondary));

        // Stores are matched by name, not identity. The else branch restores the default label and
        // icon, which a recycled highlighted row would otherwise keep.
        if (selectedStore != null && selectedStore.getName().equals(shop.getName())) {
            primary = ColorStateList.valueOf(context.getResources().getColor(Colors.text_accent));
            holder.myStoreView.setVisibility(TextView.VISIBLE);
            holder.locationIcon.setImageResource(Drawable2.icon_locator_store_selected);
        } else {
            holder.myStoreView.setVisibility(TextView.GONE);
            holder.locationIcon.setImageResource(Drawable2.icon_store_location);
        }
        holder.nameView.setTextColor(primary);
        holder.addressView.setTextColor(secondary);
        holder.distanceView.setTextColor(secondary);
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // Reading the selected shop here means every redraw, including the one from setLocation,
        // picks up a changed store choice.
        selectedStore = AppStateManager.getInstance().getShop();
        super.notifyDataSetChanged();
    }


}
