/*
 * Extends the zxing CaptureActivity with a second mode, in which a code is typed on an on-screen
 * numeric keypad instead of being scanned. The switch button toggles mode between Scan and Input;
 * showScanMode and showInputMode swap the button's label and icon and the visibility of the keypad
 * and title. When the activity is hosted inside AlertMainActivity, initLayout adds a title bar, a
 * scanned result must be a web url, and a typed code is sent to the shop tab. The surface
 * callbacks pass the holder on only in Scan mode.
 */
package com.elririo.ui.activity;

import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elririo.ui.Drawable2;
import com.elririo.ui.KeyboardResources;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.utils.DialogUtils;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TitleBar;
import com.elririo.utils.UrlUtils;
import com.google.zxing.client.android.CaptureActivity;

public class ProductScannerActivity extends CaptureActivity implements View.OnClickListener
{
   /**
    * Scan takes codes from the preview surface, and Input takes them from the keypad.
    */
   enum Mode
   {
      Scan,

      Input
   }

   View previewView;
   View controlsView;
   private View keypadFrame;
   private KeyboardView keyboardView;
   private Keyboard numericKeyboard;
   private Button switchButton;
   /**
    * Set to Scan in a() and flipped by onClick; d and surfaceCreated read it to decide whether to
    * pass the surface on.
    */
   Mode mode;

   protected TitleBar titleBarController;

   EditText manualCodeField;

   /**
    * Fetches the preview holder again, because this can run long after the surface was first set
    * up.
    */
   final void showScanMode() {

      mode = Mode.Scan;
      switchButton.setText(StringResources.enter_manually);
      switchButton.setCompoundDrawablesWithIntrinsicBounds(
         getResources().getDrawable(Drawable2.manualentry_white_50), null, null, null);

      findViewById(ViewIds.bcr_title).setVisibility(View.VISIBLE);
      SurfaceView v = (SurfaceView) findViewById(ViewIds.preview_view);
      SurfaceHolder h = v.getHolder();
      a(h);
      keypadFrame.setVisibility(View.INVISIBLE);
      b_3.setVisibility(View.VISIBLE);

   }

   /**
    * The title is hidden with GONE, which frees its space, while scan mode hides the keypad only
    * with INVISIBLE, which keeps it laid out.
    */
   private void showInputMode() {
      mode = Mode.Input;
      switchButton.setText(StringResources.scan);
      switchButton.setCompoundDrawablesWithIntrinsicBounds(
         getResources().getDrawable(Drawable2.barcode_white_50),
         null, null, null);

      h();
      keypadFrame.setVisibility(View.VISIBLE);
      b_3.setVisibility(View.INVISIBLE);
      findViewById(ViewIds.bcr_title).setVisibility(View.GONE);
   }

   @Override
   protected void a()
   {
      super.a();

      keypadFrame = findViewById(ViewIds.keypad_frame);
      numericKeyboard = new Keyboard(this, KeyboardResources.numeric_keyboard);
      keyboardView = (KeyboardView) findViewById(ViewIds.keyboard_view);
      keyboardView.setKeyboard(numericKeyboard);
      keyboardView.setOnKeyboardActionListener(new ScannerKeyboardActionListener(this));

      manualCodeField = (EditText) findViewById(ViewIds.manual_code);
      previewView = findViewById(ViewIds.preview_view);
      // Refers to the same view as switchButton, so it is null if c() has not yet looked that
      // button up.
      controlsView = switchButton;
      keypadFrame.setVisibility(View.INVISIBLE);

      // keep the system soft keyboard away; input comes from the keypad
      manualCodeField.setInputType(InputType.TYPE_NULL); 

      manualCodeField.setOnKeyListener(new ScannerKeyListener(this));

      // Every setup starts in Scan mode, whatever mode the user left.
      mode = Mode.Scan;

      com.google.zxing.client.android.a.c.a().a((View)null);
      Handler handler = new Handler();
      final int FAKE_READY_DELAY = 1000;
      // ScannerReadyTask runs one second (1000 ms) after setup.
      handler.postDelayed(new ScannerReadyTask(this), FAKE_READY_DELAY);
   }

   @Override
   protected void a(String paramString) {
      
      // Inside AlertMainActivity, a scanned string opens only if it is a web url; anything else
      // shows an error dialog with ScannerModeDialogListener. Outside it, the superclass handles
      // the string.
      if (getParent() != null && getParent() instanceof AlertMainActivity) {
         
         if (UrlUtils.isWebUrl(paramString)) {
            UrlUtils.openUrl(this, paramString);
         } else {
            DialogUtils.createErrorDialog(this,
                     TextHelper.getAppString(StringResources.error_not_valid_url),
                     new ScannerModeDialogListener(this), null).show();
         }
         
         return;
      }
      
      super.a(paramString);
   }

   /**
    * A code typed in: handed back as a scanned one, or, inside the main screen's scanner tab,
    * handed to the shop tab (11) as its "sku" argument, which looks it up in the store the shop
    * shows once its catalog is loaded.
    */
   void lookupProduct(String code) {
      if (getParent() != null && getParent() instanceof AlertMainActivity) {
         Intent intent = new Intent(this, AlertMainActivity.class);
         intent.putExtra("tab", 11);
         intent.putExtra("sku", code);
         // CLEAR_TOP with SINGLE_TOP reuses an AlertMainActivity already on the stack and hands it
         // this intent, rather than stacking a new copy.
         intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
         startActivity(intent);
      } else {
         super.a(code);
      }
   }

   @Override
   protected void b()
   {
      initLayout();
   }

   @Override
   protected void c()
   {
      switchButton = (Button) findViewById(ViewIds.bcr_btn_switch);
      switchButton.setOnClickListener(this);
   }

   @Override
   protected void d()
   {
      SurfaceView v = (SurfaceView) findViewById(ViewIds.preview_view);
      SurfaceHolder h = v.getHolder();

      // surfaceCreated sets c_3 to true. After the first creation this branch is skipped, and a
      // Scan-mode holder is passed on directly. In Input mode with c_3 unset, neither branch runs.
      if (!c_3 && mode != Mode.Input)
      {
         h.addCallback(this);
         h.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
      }
      else if (mode == Mode.Scan) {
         a(h);
      }
   }

   protected void initLayout() {
      // The title comes from the "title" extra and falls back to the app name when that is empty.
      if (getParent() != null && getParent() instanceof AlertMainActivity) {
         
         String appTitle = null;

         Bundle bundle = getIntent().getExtras();
         if (bundle != null) {
            appTitle = bundle.getString("title");
         }
         
         if (TextHelper.isEmpty(appTitle))
         {
            appTitle = TextHelper.getAppString(StringResources.app_name);
         }
         
         setContentView(Layout2.product_scanner_with_titlebar);
         View titleBar = (this).findViewById(ViewIds.unify_title_bar);
         titleBarController = new TitleBar(titleBar);
         titleBarController.setTitle(appTitle);
         titleBarController.setHomeClickListener(new ScannerMenuClickListener(this));
      } else {
         setContentView(Layout2.product_scanner);
      }
   }

   @Override
   public void onClick(View view)
   {
      int id = view.getId();
      if (id == ViewIds.bcr_btn_switch) {
         if (mode == Mode.Scan) {
            showInputMode();
         }
         else {
            showScanMode();
         }
      }
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      
      // Inside AlertMainActivity, Back is forwarded to the parent's onBackPressed and consumed
      // here.
      if (getParent() != null && getParent() instanceof AlertMainActivity && keyCode == KeyEvent.KEYCODE_BACK) {
         getParent().onBackPressed();
         return true;
      }
      
      return super.onKeyDown(keyCode, event);
   }

   @Override
   public void surfaceCreated(SurfaceHolder surfaceholder)
   {
      // The flag is set even in Input mode, so a surface created while typing is not passed on
      // here; showScanMode passes it on later.
      if (!c_3) {
         c_3 = true;
         if (mode == Mode.Scan) {
            a(surfaceholder);
         }
      }
   }
   
}
