package com.elririo.ui.activity;

import android.app.Activity;

/**
 * Plain base of the screens that need none of BaseAlertActivity's login redirect or licence
 * dialog (media player, friend grid, server search, shipping info).
 */
public class BaseActivity extends Activity {
}
