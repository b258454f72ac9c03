/*
 * Builds the settings screen from the settings layout with a custom title bar. The geofencing
 * section is shown only when geofencing is enabled and a signed-in non-guest user exists. In that
 * case its toggle is bound to the user's opt-in state. The location list and log viewer entries
 * get click handlers when diagnostic logging is on and are hidden when it is off. The static
 * showNextStep exposes the same geofencing check to other code.
 */
package com.elririo.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;

import com.elririo.services.AccountSettingService;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.utils.TitleBar;
import com.elririo.utils.settings.AppStateManager;
import com.elririo.utils.settings.SettingsManager;

public class SettingsActivity extends BaseAlertFragmentActivity {

    // /////////////////////////////////////
    // Member Variables
    // /////////////////////////////////////
    private TitleBar titleBar;

    AccountSettingService locationService;

    private CompoundButton geofencingToggle;


    /**
     * True under exactly the same condition that shows the geofencing section here.
     */
    public static boolean showNextStep() {
        return checkGeofencingEnabled();
    }

    public void onToggleClicked(View v) {
    }

    /**
     * Wraps the custom title view in a TitleBar with a back listener and the settings title. It
     * needs the unify_title_bar layout that onCreate applies first.
     */
    private void showUpgradeSession() {
        final View titleBar = this.findViewById(ViewIds.unify_title_bar);
        this.titleBar = new TitleBar(titleBar);
        this.titleBar.setHomeClickListener(new SettingsBackClickListener(this));
        this.titleBar.setTitle(this.getResources().getString(StringResources.settings));// 设置界面title
    }

    private void showValidation() {
        if (!checkGeofencingEnabled()) {
            findViewById(ViewIds.geofencing_section).setVisibility(View.GONE);
        } else {
            View geofencingSection = findViewById(ViewIds.geofencing_section);
            if (geofencingSection != null) {

                // The toggle is found by its "toggle" tag inside the section, and only a
                // CompoundButton is bound.
                View v = geofencingSection.findViewWithTag("toggle");
                if (v != null && v instanceof CompoundButton) {
                    geofencingToggle = (CompoundButton) v;
                    // The checked state is set before the listener is attached, so the initial
                    // value does not fire GeofenceOptInListener. User info is non-null here
                    // because checkGeofencingEnabled has already checked it.
                    geofencingToggle.setChecked(AppStateManager.getInstance().getUserInfo().isGeofenceOptedIn());
                    geofencingToggle.setOnCheckedChangeListener(new GeofenceOptInListener(this));
                }
            }
        }

        // Diagnostic logging decides whether the location list and log viewer are usable or
        // hidden; each view is null-checked.
        if (SettingsManager.getInstance().isDiagnosticLogEnabled()) {
            View v = findViewById(ViewIds.location_list_layout);
            if (v != null) {
                v.setOnClickListener(new ExportGeofencesClickListener(this));
            }
            v = findViewById(ViewIds.location_log_viewer);
            if (v != null) {
                v.setOnClickListener(new OpenLocationLogClickListener(this));
            }
        } else {
            View v = findViewById(ViewIds.location_list_layout);
            if (v != null) {
                v.setVisibility(View.GONE);
            }
            v = findViewById(ViewIds.location_log_viewer);
            if (v != null) {
                v.setVisibility(View.GONE);
            }
        }

    }

    private static boolean checkGeofencingEnabled() {
        // Short-circuit order matters: the null check on user info comes before isGuest is called
        // on it.
        return (AppStateManager.getInstance().isGeofencingEnabled() && AppStateManager.getInstance().getUserInfo() != null && !AppStateManager.getInstance()
                .getUserInfo().isGuest());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature request precedes setContentView, and setFeatureInt follows it, before the
        // title bar views are looked up.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        this.setContentView(Layout2.settings);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, Layout2.unify_title_bar);
        this.showUpgradeSession();
        this.showValidation();
    }

}
