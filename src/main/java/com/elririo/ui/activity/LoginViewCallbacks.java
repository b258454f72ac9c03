/*
 * Contract for the login screen view, implemented by LoginViewController.
 */
package com.elririo.ui.activity;

public interface LoginViewCallbacks {
    void hideLoginOptions();

    void initialize(LoginActivity loginActivity);

    void showLoginOptions();

    void startAuthentication();
}
