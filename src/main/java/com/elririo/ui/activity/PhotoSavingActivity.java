/*
 * Captures a photo through a camera activity, previews it, and saves it as a PNG in the picture
 * folder. onCreate checks external storage, reads the request code (default 1) and opens the
 * camera. onActivityResult decodes the captured temp file into the shared bitmap field, which
 * clearPreview releases before each retake and on finish. On save, the bitmap is written under a
 * timestamped name, the temp files are deleted, the media scanner is told about the new file, and
 * dialog 6 reports the outcome through messageResId.
 */
package com.elririo.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.Layout2;
import com.elririo.utils.BitmapUtils;
import com.elririo.utils.MediaScannerHelper;
import com.elririo.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PhotoSavingActivity extends BaseAlertActivity implements
View.OnClickListener{
	
	/**
	 * Only dismissed in showMessage; nothing in this class creates it.
	 */
	private ProgressDialog progressDialog;
	private ImageView previewImage;
	/**
	 * The decoded photo on screen. It is non-null only between a successful decode and the next
	 * clearPreview.
	 */
	private Bitmap bitmap;
	private View previewContainer;
	/**
	 * Set by savePhoto just before dialog 6 is shown, and read by onPrepareDialog to choose that
	 * dialog's text.
	 */
	private int messageResId;
	/**
	 * Taken from the "lastRequestCode" extra and reused by the retake button.
	 */
	private int requestCode;
	
	
	private void openCamera(int reqCode){
		// Drops any previous photo so a retake does not leave an old bitmap in memory.
		clearPreview();
		Intent goCamera = new Intent();
		switch (reqCode) {
		// Only code 1 fills the intent. It sets the camera activity plus an overlay URI and an
		// output URI, both pointing at files in the temp folder.
		case 1:{	
			goCamera.setClass(this, CameraActivity.class);
			goCamera.putExtra("overlayUri", Uri.fromFile(getTempFile("alert_temp_overlay.jpg")));
			goCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getTempFile("alert_temp_camera.jpg")));
			break;
		}
		}
		PackageManager packageManager = getPackageManager();
		// Devices without a camera get a toast and the activity stays on screen with no photo.
		if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
	        startActivityForResult(goCamera, reqCode);
	    } else {
	    	Toast.makeText(this, getString(StringResources.no_back_camera), Toast.LENGTH_SHORT).show();
	    }
	}
	
	private void showError(Exception e) {
		showMessage(e.getLocalizedMessage());
	}
	
	private void showMessage(String message) {
		// Closes any running progress dialog so it does not sit over the alert.
		if(progressDialog != null) {
			progressDialog.dismiss();
		}
		showAlertDialog(message, new SavingDialogListener(this));
	}
	
	private void showAlertDialog(String message, SavingDialogCallbacks listener) {
	    AlertDialog.Builder dialog;
		dialog = new AlertDialog.Builder(this);
	    dialog.setTitle(StringResources.save);
	    dialog.setMessage(message);
	    dialog.setPositiveButton(StringResources.ok, listener);
        dialog.show();
	}
	
	private boolean checkExternalStorage() {
		boolean isExternalStorageAvailable = true;
		
		String extStorageState = Environment.getExternalStorageState();
		// Any state other than mounted, including read-only, counts as unavailable.
		if (!Environment.MEDIA_MOUNTED.equals(extStorageState)) {
			isExternalStorageAvailable = false;
			showMessage(getString(StringResources.external_storage_not_available));
		}
		
		return isExternalStorageAvailable;
	}
	
	private File getTempFile(String fileName) {
		File tempFolder = StorageUtils.getTempFolder();
		// A null folder shows a message, but the code still goes on to build the file.
		if(tempFolder == null){
			showMessage(getString(StringResources.fail_to_access_temp_folder));
		}
		File tempFile = new File(tempFolder, fileName);
		try {
			// Creates an empty file if none exists. An IOException is shown in a dialog and the
			// File is still returned.
			if (!tempFile.exists()){
				tempFile.createNewFile();
			}
		} catch (IOException e) {
			showError(e);
		}
		
		return tempFile;
	}
	
	private void deleteTempFiles() {
		deleteTempFile("alert_temp_camera.jpg");
		deleteTempFile("alert_temp_overlay.jpg");
		
		File file = StorageUtils.getTempFolder();
		
		// File.delete removes a directory only when it is empty, so the temp folder goes only if
		// nothing else remains in it.
		if(file != null && file.exists() && file.isDirectory()) {
			try {
				file.delete();
			} catch (Exception e){}
		}
	}
	
	private void clearPreview() {
		if(bitmap != null) {
			// The image is detached from the view before the bitmap is recycled, so the view is
			// not left holding it.
			if(previewImage != null) {
				previewImage.setImageBitmap(null);
			}
			if(previewContainer != null) {
				previewContainer.setVisibility(View.GONE);
			}
			BitmapUtils.recycleBitmap(bitmap);
			bitmap = null;
		}
	}
	
	private void deleteTempFile(String fileName) {
		File tempFile = getTempFile(fileName);
		try {
			if (tempFile.exists()){
				tempFile.delete();
			}
		} catch (Exception e){}
	}
	
	private void savePhoto() {
		File chequeFolder = StorageUtils.getPictureFolder(true);
		
		// Nothing is saved, and no dialog is shown, if the picture folder or the bitmap is
		// missing.
		if(chequeFolder != null) {
			if(bitmap != null) {
				// Locale.US keeps the digits of the yyyyMMdd_HHmmss stamp in ASCII, giving names
				// like image_yyyyMMdd_HHmmss.png.
				SimpleDateFormat timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
				Date date = new Date();
				
				File newFile = new File(chequeFolder.getPath() + File.separator + "image_" + timeStamp.format(date) + ".png");

				if(StorageUtils.saveBitmap(bitmap, newFile)) {
					messageResId = StringResources.picture_save_message;
				}else{
					messageResId = StringResources.picture_save_error_message;
				}
				deleteTempFiles();
				
				(new MediaScannerHelper(this)).scanFile(newFile);
				
				// messageResId was set above, so onPrepareDialog can show the success or error
				// text.
				showDialog(6);
			}
		}
	}
	
	@Override
	public void finish() {
		clearPreview();
		super.finish();
	}
	
	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		// Any non-OK result, such as the camera being cancelled, closes this activity.
		if(resultCode == RESULT_OK) {
			Uri image = null;
			
			switch (reqCode) {
			case 1: {
				image = Uri.fromFile(getTempFile("alert_temp_camera.jpg"));
				break;
			}
			}
			Bitmap bm;
			
			try {
				bm = null;			
				switch (reqCode) {
				case 1: {
					bm = BitmapUtils.decodeBitmap(getContentResolver(), image);
					break;
				}
				}
				// A null decode, which happens for any code other than 1, leaves the preview
				// hidden.
				if(bm != null) {
					previewContainer.setVisibility(View.VISIBLE);
					previewImage.setImageBitmap(bm);
					bitmap = bm;
				}
			} catch (IOException iOException) {
				showError(iOException);
			}			
		}else{
			finish();
		}
	}
	
	@Override
	public void onClick(View view) {
		if(view.getId() == ViewIds.save) {
			// Disabling the button before saving stops repeated taps from writing the same photo
			// more than once.
			if(findViewById(ViewIds.save).isEnabled()) {
				findViewById(ViewIds.save).setEnabled(false);
				savePhoto();
				setResult(RESULT_OK);
			}
		}else if (view.getId() == ViewIds.retake) {
			openCamera(requestCode);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if(checkExternalStorage()){
			setContentView(Layout2.photo_uploader);
			previewImage = (ImageView) findViewById(ViewIds.upload_preview);
			previewContainer = findViewById(ViewIds.photo_uploader);
			findViewById(ViewIds.save).setOnClickListener(this);
			findViewById(ViewIds.retake).setOnClickListener(this);
			requestCode = getIntent().getExtras().getInt("lastRequestCode", 1); 
			openCamera(requestCode);
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog alertDialog = null;
		
	    switch (id) {
		case 6: {
			alertDialog = new AlertDialog.Builder(this)
		                .setTitle(StringResources.picture_saved)
		                .setMessage(StringResources.picture_save_message)
		                .setPositiveButton(StringResources.ok, new SavingExitClickListener(this))
		                .setCancelable(false)
		                .create();
			// This dialog cannot be cancelled, so the user must press OK, which goes to
			// SavingExitClickListener.
			break;	
		}
		default:
			return super.onCreateDialog(id);
		}
	    
	    return alertDialog;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// onPrepareDialog runs on every showDialog(6), so the message set when the dialog was
		// created is always replaced with the current result.
		if(id == 6) {
			((AlertDialog) dialog).setMessage(getString(messageResId));
		}
		
		super.onPrepareDialog(id, dialog);
	}
}
