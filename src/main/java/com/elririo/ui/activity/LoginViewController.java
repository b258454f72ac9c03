/*
 * Builds and drives the login screen. initialize inflates the layout, sets the splash image, wires
 * one shared LoginClickListener to the login, native login, signup and guest buttons, and starts
 * authentication. Each button's visibility follows the supported authentication types: Facebook
 * for the login button, Alert or WhiteLabel for native login and signup, and Anonymous for guest.
 * showLoginOptions and hideLoginOptions later toggle the login area, so initialize must run first
 * to set activity.
 */
package com.elririo.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.elririo.analytics.AlertTracker;
import com.elririo.model.AccountType;
import com.elririo.ui.Drawable2;
import com.elririo.ui.Layout2;
import com.elririo.ui.ViewIds;
import com.elririo.ui.view.TextViewWithFont;
import com.elririo.utils.settings.AlertSkinConfig;
import com.elririo.utils.settings.AppStateManager;
import com.elririo.utils.settings.SplashScreenHelper;

class LoginViewController implements LoginViewCallbacks {
    private View loginButton;
    /**
     * Set only by initialize; owner is the activity given at construction, used for the overlay
     * default and by LoginClickListener.
     */
    LoginActivity activity;
    private TextViewWithFont guestButton;
    private View nativeLoginButton;
    final LoginActivity owner;
    private View signupButton;

    LoginViewController(LoginActivity owner) {
        this.owner = owner;
    }

    /**
     * Makes the login area visible and reapplies each button's visibility from the supported
     * types, which are read again on every call.
     */
    @Override
    public void showLoginOptions() {
        this.activity.findViewById(ViewIds.login_area).setVisibility(View.VISIBLE);
        // A guest button that is already GONE stays GONE here and in hideLoginOptions, so once
        // hidden for lacking Anonymous support, this class never shows it again.
        if (this.guestButton != null && this.guestButton.getVisibility() != View.GONE) {
            this.guestButton.setVisibility(View.VISIBLE);
        }
        if (this.loginButton != null) {
            if (AppStateManager.getInstance().getSupportedAuthenticationTypes().contains(AccountType.Facebook)) {
                this.loginButton.setVisibility(View.VISIBLE);
            } else {
                this.loginButton.setVisibility(View.GONE);
            }
        }
        if (this.nativeLoginButton != null) {
            if (AppStateManager.getInstance().getSupportedAuthenticationTypes().contains(AccountType.Alert) || AppStateManager.getInstance().getSupportedAuthenticationTypes().contains(AccountType.WhiteLabel)) {
                this.nativeLoginButton.setVisibility(View.VISIBLE);
            } else {
                this.nativeLoginButton.setVisibility(View.GONE);
            }
        }
        if (this.signupButton != null) {
            if (AppStateManager.getInstance().getSupportedAuthenticationTypes().contains(AccountType.Alert) || AppStateManager.getInstance().getSupportedAuthenticationTypes().contains(AccountType.WhiteLabel)) {
                this.signupButton.setVisibility(View.VISIBLE);
            } else {
                this.signupButton.setVisibility(View.GONE);
            }
        }
        if (this.guestButton != null && !AppStateManager.getInstance().getSupportedAuthenticationTypes().contains(AccountType.Anonymous)) {
            this.guestButton.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the splash image bytes and sets the content view. It then shows the decoded image, or
     * falls back to the blank splash drawable when the bytes are absent or undecodable, or the
     * view is not an ImageView.
     */
    @Override
    public void initialize(LoginActivity activity) {
        this.activity = activity;
        byte[] image = SplashScreenHelper.getInstance(activity.getBaseContext().getApplicationContext()).getCurrentImage();
        activity.setContentView(Layout2.trela_fb_login);
        View view = activity.findViewById(android.R.id.content).findViewById(ViewIds.splashImage);
        // Stays false unless a decoded bitmap actually lands in the view, which selects the
        // fallback below.
        boolean success = false;
        if (image != null) {
            // Catching Throwable also covers errors such as OutOfMemoryError from a large image.
            try {
                Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
                if (bitmap != null && view != null && (view instanceof ImageView)) {
                    ((ImageView) view).setImageBitmap(bitmap);
                    success = true;
                }
            } catch (Throwable th) {
                // an undecodable splash image falls back to the blank one below
            }
        }
        if (!success && view != null && (view instanceof ImageView)) {
            ((ImageView) view).setImageResource(Drawable2.splash_screen_blank);
        }
        // One listener serves all four buttons and tells them apart by view id.
        LoginClickListener callback = new LoginClickListener(this);
        this.loginButton = activity.findViewById(ViewIds.login_button);
        if (this.loginButton != null) {
            this.loginButton.setOnClickListener(callback);
            if (AppStateManager.getInstance().getSupportedAuthenticationTypes().contains(AccountType.Facebook)) {
                this.loginButton.setVisibility(View.VISIBLE);
            } else {
                this.loginButton.setVisibility(View.GONE);
            }
        }
        this.nativeLoginButton = activity.findViewById(ViewIds.login_native);
        if (this.nativeLoginButton != null) {
            this.nativeLoginButton.setOnClickListener(callback);
            if (AppStateManager.getInstance().getSupportedAuthenticationTypes().contains(AccountType.Alert) || AppStateManager.getInstance().getSupportedAuthenticationTypes().contains(AccountType.WhiteLabel)) {
                this.nativeLoginButton.setVisibility(View.VISIBLE);
            } else {
                this.nativeLoginButton.setVisibility(View.GONE);
            }
        }
        this.signupButton = this.activity.findViewById(ViewIds.signup_button);
        if (this.signupButton != null) {
            this.signupButton.setOnClickListener(callback);
            if (AppStateManager.getInstance().getSupportedAuthenticationTypes().contains(AccountType.Alert) || AppStateManager.getInstance().getSupportedAuthenticationTypes().contains(AccountType.WhiteLabel)) {
                this.signupButton.setVisibility(View.VISIBLE);
            } else {
                this.signupButton.setVisibility(View.GONE);
            }
        }
        this.guestButton = (TextViewWithFont) this.activity.findViewById(ViewIds.login_as_guest);
        if (this.guestButton != null) {
            this.guestButton.setOnClickListener(callback);
            if (!AppStateManager.getInstance().getSupportedAuthenticationTypes().contains(AccountType.Anonymous)) {
                this.guestButton.setVisibility(View.GONE);
            }
        }
        // Overlay alpha comes from the skin value login/overlay_opacity as a fraction, defaulting
        // to owner.dimAlpha; for example, 0.6 gives (int) 153.0, which is 153 of 255.
        this.activity.findViewById(ViewIds.oveylay_layout).getBackground().setAlpha((int) (255.0d * AlertSkinConfig.getInstance().getDouble("login/overlay_opacity", this.owner.dimAlpha)));
        // Starts authentication with the same flags that startAuthentication uses.
        AlertTracker.getInstance().login(activity, activity, false, true, false, true);
    }

    /**
     * Uses INVISIBLE rather than GONE, so the login area keeps its space and showLoginOptions can
     * show it again.
     */
    @Override
    public void hideLoginOptions() {
        this.activity.findViewById(ViewIds.login_area).setVisibility(View.INVISIBLE);
        if (this.guestButton != null && this.guestButton.getVisibility() != View.GONE) {
            this.guestButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void startAuthentication() {
        AlertTracker.getInstance().login(this.activity, this.activity, false, true, false, true);
    }
}
