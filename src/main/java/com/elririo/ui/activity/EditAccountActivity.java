/*
 * Lets the signed-in user edit first name, last name, birthday, gender and profile picture,
 * prefilling the form in onCreate from the stored user info. Fields are checked against limits
 * read from AlertSkinConfig when a text field loses focus, when a date is picked through
 * openFragment, and all together in collectFormData, which fills a ProfileUpdateRequest. A picked
 * or captured image arrives in onActivityResult. loadImageFromUri decodes it at reduced size and
 * turns it upright, keeping the result in imagePath and selectedBitmap. When the profile update
 * succeeds, onSuccess starts a picture upload if an image was chosen, and the screen finishes only
 * after the last request succeeds; pendingRequest holds whichever request is running.
 */
package com.elririo.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView.ScaleType;
import android.widget.Spinner;
import android.widget.TextView;

import com.elririo.model.UserInfo;
import com.elririo.services.ProfilePictureUploadTask;
import com.elririo.services.ProfileUpdateRequest;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.ui.AnimationResources;
import com.elririo.ui.Drawable2;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.container.DatePickerFragment;
import com.elririo.ui.container.FragmentOpener;
import com.elririo.ui.view.LoaderImageView;
import com.elririo.utils.BitmapOptionsHelper;
import com.elririo.utils.BitmapUtils;
import com.elririo.utils.DateFormatter;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TitleBar;
import com.elririo.utils.ViewUtils;
import com.elririo.utils.settings.AlertSkinConfig;
import com.elririo.utils.settings.AppStateManager;
import com.elririo.utils.settings.SettingsManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Implements ServiceCallback so the update and upload requests report back here, and
 * FragmentOpener so the date picker can hand back its chosen date.
 */
public class EditAccountActivity extends BaseAlertFragmentActivity implements OnFocusChangeListener,
        ServiceCallback, FragmentOpener {

    /**
     * Request codes compared in onActivityResult: camera is 0 and gallery is 1.
     */
    private final int requestCamera = 0;
    private final int requestGallery = 1;
    /**
     * Filesystem path of the chosen image, set only by loadImageFromUri; a non-null value is what
     * makes onSuccess start the picture upload.
     */
    private String imagePath = null;
    /**
     * Source of the image to load in onActivityResult; it is cleared there after each load.
     */
    Uri imageUri;
    /**
     * Decoded and rotated picture, shown in the avatar view and sent as PNG bytes with the upload.
     */
    private Bitmap selectedBitmap;
    /**
     * The profile update or picture upload that is currently running, or null once its callback
     * has run.
     */
    ServiceRequest pendingRequest;
    ProgressDialog progressDialog;

    /**
     * Looks up the file path behind a content URI through the MediaStore DATA column. It then
     * decodes the file at reduced size and rotates it to match its EXIF orientation, leaving the
     * results in imagePath and selectedBitmap.
     */
    private void loadImageFromUri(Uri imageUri) {
        String[] filePathColumn = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(imageUri, filePathColumn, null, null, null);
        // With no cursor, no row or no such column, the path stays null.
        imagePath = null;
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            if (columnIndex >= 0 && cursor.moveToFirst()) {
                imagePath = cursor.getString(columnIndex);
            }
            cursor.close();
        }

        if (!TextHelper.isBlank(imagePath)) {
            final BitmapFactory.Options boundOpts = new BitmapFactory.Options();
            boundOpts.inJustDecodeBounds = true;
            // This first pass reads only the width and height into outWidth and outHeight; no
            // pixels are decoded.
            BitmapFactory.decodeFile(imagePath, boundOpts);

            // The sample size is the shorter side divided by 200, and at least 1. A 3000x4000
            // photo gives 3000 / 200 = 15, while anything under 400 pixels on its shorter side
            // decodes at full size. The decoder may round this value down to a power of two.
            int long_edge = Math.min(boundOpts.outHeight, boundOpts.outWidth);
            int image_sample_size = long_edge / 200;
            if (image_sample_size < 1) {
                image_sample_size = 1;
            }

            // The second pass decodes pixels with the same options object, so the bounds-only flag
            // has to be turned off first.
            boundOpts.inJustDecodeBounds = false;
            boundOpts.inSampleSize = image_sample_size;

            BitmapOptionsHelper.prepareOptions(boundOpts);

            selectedBitmap = BitmapFactory.decodeFile(imagePath, boundOpts);

            // does the file need to be rotated?
            int rotateBy = 0;
            try {
                ExifInterface exif = new ExifInterface(imagePath);
                // Only the three plain rotations are mapped; mirrored or unknown orientations
                // leave rotateBy at 0.
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotateBy = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotateBy = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotateBy = 270;
                    break;
                }
            } catch (IOException ioe) {
                // doNothing, but rotate value will be 0
            }

            // createBitmap with filtering on builds a rotated copy; for 90 or 270 degrees the
            // width and height swap.
            if (rotateBy != 0) {
                Matrix matrix = new Matrix();
                matrix.reset();
                matrix.setRotate(rotateBy);
                Bitmap rotatedBmp = Bitmap.createBitmap(selectedBitmap, 0, 0, selectedBitmap.getWidth(),
                        selectedBitmap.getHeight(), matrix, true);

                // createBitmap may return the same object when nothing changes. The old bitmap is
                // recycled only when a separate copy came back, so the bitmap kept in
                // selectedBitmap is never freed here.
                if (rotatedBmp != selectedBitmap) {
                    BitmapUtils.recycleBitmap(selectedBitmap);
                    selectedBitmap = rotatedBmp;
                }

            }

        }
    }

    /**
     * Sets the gender label to the required or optional wording from the gender_required setting.
     * It fills the spinner with three fixed entries, whose positions 0, 1 and 2 collectFormData
     * and onCreate map to M, F and undisclosed.
     */
    private void populateGenderSpinner(Spinner spinner) {
        boolean genderRequired = (AlertSkinConfig.getInstance().getLong("input_validation/gender_required", 0L) == 1L);
        List<String> genderList = new ArrayList<String>();
        TextView gender = (TextView) findViewById(ViewIds.gender_label);

        if (genderRequired) {
            gender.setText(StringResources.gender_all_cap);
        } else {
            gender.setText(StringResources.gender_optional_all_cap);
        }

        genderList.add(getString(StringResources.male));
        genderList.add(getString(StringResources.female));
        genderList.add(TextHelper.getAppString(StringResources.do_not_wish_to_disclose));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, Layout2.simple_spinner_item, genderList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * Checks one text field by its id and shows or clears its error. Names must be non-blank after
     * trimming and, when a limit other than -1 is configured, no longer than that limit. With a
     * limit of 10, "  Christopher " trims to 11 characters and fails with the formatted too-long
     * message. Any other id except dob is always valid.
     */
    private boolean validateField(TextView field) {
        boolean valid = true;

        int id = field.getId();

        if ((id == ViewIds.first_name) || (id == ViewIds.last_name)) {
            long length = -1L;
            if (id == ViewIds.first_name) {
                length = AlertSkinConfig.getInstance().getLong("input_validation/max_first_name_length", -1);

            } else {
                length = AlertSkinConfig.getInstance().getLong("input_validation/max_last_name_length", -1);
            }

            if (field.getText().toString().trim().length() == 0) {
                field.setError(getString(StringResources.textfield_required));
                valid = false;
            } else if ((length != -1) && (field.getText().toString().trim().length() > length)) {

                String errorFormat = (id == ViewIds.first_name) ? getString(StringResources.fn_too_long) :
                        getString(StringResources.ln_too_long);
                field.setError(TextHelper.formatMessage(errorFormat, length));
                valid = false;
            }
        } else if (id == ViewIds.dob) {
            if(showUpgradeSession() && field.getText().toString().trim().length() == 0){
            	field.setError(getString(StringResources.textfield_required));
            	valid = false;
            }else {
            	long minAge = AlertSkinConfig.getInstance().getLong("input_validation/min_age", -1);
                // A min_age of 0 or below, including the -1 default, turns the age check off.
                if (minAge > 0) {
                    DateFormat formatter = DateFormat.getDateInstance(DateFormat.MEDIUM, SettingsManager.getInstance()
                            .getLocale());
                    formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
                    // Starting at minAge means text that cannot be parsed counts as old enough.
                    // With min_age 13 and a parsed birthday that gives 12 years, 13 > 12, so the
                    // field gets the under-age message.
                    long currAge = minAge;
                    try {
                        Date birthday = formatter.parse(field.getText().toString());
                        currAge = DateFormatter.ageInYears(birthday);
                    } catch (Exception e) {
                        // Do nothing. Default to valid.
                    }
                    if (minAge > currAge) {
                        field.setError(TextHelper.formatMessage(TextHelper.getAppString(StringResources.under_required_age), minAge));
                        valid = false;
                    }
                }
            }
        }

        // Errors are cleared only on success, so a failing field keeps the message set above.
        if (valid) {
            field.setError(null);
        }
        return valid;
    }

    /**
     * Validates every field and copies the valid values into the request, returning false if any
     * check failed. Each field is checked even after an earlier one fails, so all errors show at
     * once. A missing view also counts as a failure.
     */
    boolean collectFormData(ProfileUpdateRequest request) {
        boolean success = true;

        EditText firstName = (EditText) findViewById(ViewIds.first_name);
        if ((firstName == null) || !validateField(firstName)) {
            success = false;
        } else {
            request.setFirstName(firstName.getText().toString());
        }
        EditText lastName = (EditText) findViewById(ViewIds.last_name);
        if ((lastName == null) || !validateField(lastName)) {
            success = false;
        } else {
            request.setLastName(lastName.getText().toString());
        }
        EditText dob = (EditText) findViewById(ViewIds.dob);
        if ((dob == null) || !validateField(dob)) {
            success = false;
        } else {
            // The birthday comes from the Calendar stored as the view's tag, not from its text;
            // with no tag, the request's birthday is left unset.
            if (dob.getTag() != null) {
                request.setBirthday(((Calendar) dob.getTag()).getTime());
            }
        }

        Spinner gender = (Spinner) findViewById(ViewIds.gender);
        if ((gender == null) || !validateGender(gender)) {
            success = false;
        } else {
            // Positions follow the list built in populateGenderSpinner; the third entry and no
            // selection both send an empty gender.
            switch (gender.getSelectedItemPosition()) {
            case 0:
                request.setGender("M");
                break;
            case 1:
                request.setGender("F");
                break;
            default:
                request.setGender("");
                break;
            }
        }

        return success;
    }

    /**
     * Fails only for the gender spinner, and only when gender is required and nothing is selected;
     * it then shakes the spinner and colours its selected view red.
     */
    private boolean validateGender(Spinner field) {
        boolean valid = true;
        if (field.getId() == ViewIds.gender) {
            boolean genderRequired = (AlertSkinConfig.getInstance().getLong("input_validation/gender_required", 0L) == 1L);

            // This list has no prompt entry, so with gender required only no selection at all
            // fails; position 0 is male.
            if (genderRequired && (field.getSelectedItemPosition() == Spinner.INVALID_POSITION)) {
                field.startAnimation(AnimationUtils.loadAnimation(this, AnimationResources.shake));
                ((TextView) field.getSelectedView()).setTextColor(Color.RED);
                valid = false;
            }
        }
        return valid;
    }

    /**
     * Asks whether to take the picture from the camera or the gallery, with nothing preselected
     * (-1); PhotoSourceDialogListener handles the choice.
     */
    final void showNextStep() {

        AlertDialog.Builder newdialog = new AlertDialog.Builder(this);
        newdialog.setTitle(StringResources.use_picture_from);
        newdialog.setSingleChoiceItems(new CharSequence[] { getString(StringResources.camera), getString(StringResources.gallery) }, -1,
                new PhotoSourceDialogListener(this));
        newdialog.create().show();
    }

    /**
     * True when birthdate_optional is 0, which is also its default, meaning the birthday is
     * required. The result picks the birthday label in onCreate and enables the blank-birthday
     * error in validateField.
     */
    private boolean showUpgradeSession() {
        return (AlertSkinConfig.getInstance().getLong("input_validation/birthdate_optional", 0L) == 0);
    }

    /**
     * Receives the date chosen in a DatePickerFragment, passed in args under the key "calendar
     * value", and writes it into the birthday field. Other fragments are ignored.
     */
    @Override
    public void openFragment(Fragment fragment, Bundle args) {

        if (fragment instanceof DatePickerFragment) {
            EditText birthday = (EditText) findViewById(ViewIds.dob);
            if ((birthday != null) && (args != null)) {
                Calendar calendar = (Calendar) args.get("calendar value");
                calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
                String value = "";
                // When the year is hidden, the year is fixed at 1980 and only the month name and
                // day are shown, for example "March 5". Otherwise a medium-style date in GMT is
                // shown.
                if (AlertSkinConfig.getInstance().getLong("input_validation/hide_birth_year", 0) == 1L) {
                    calendar.set(Calendar.YEAR, 1980);
                    String[] months = new DateFormatSymbols(SettingsManager.getInstance().getLocale()).getMonths();
                    value = months[calendar.get(Calendar.MONTH)] + " " + calendar.get(Calendar.DATE);
                } else {
                    value = DateFormatter.formatDateInZone(DateFormat.MEDIUM, calendar.getTime(), TimeZone.getTimeZone("GMT"));
                }
                birthday.setText(value);
                // The calendar goes in the tag because collectFormData reads the birthday from
                // there, not from the text.
                birthday.setTag(calendar);
                // The old error is cleared before revalidating, so only the new date's result
                // decides it.
                birthday.setError(null);
                validateField(birthday);
            }
        }
    }

    @Override
    public void onFailure(ServiceRequest request, Exception exception) {
        pendingRequest = null;
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
        runOnUiThread(new ErrorToastRunnable(this, exception));
    }

    @Override
    public void onSuccess(ServiceRequest request, Object result) {

        if (request instanceof ProfileUpdateRequest) {
            pendingRequest = null;
            if(imagePath != null) {
                ProfilePictureUploadTask uploadTask = ServiceFactory.getInstance().createProfilePictureUploadTask();
                uploadTask.setPicturePath(imagePath);
                if(selectedBitmap != null) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value of 100 does not change the bytes.
                    selectedBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    uploadTask.setPictureBytes(stream.toByteArray());
                }
                pendingRequest = uploadTask;
                // The upload's callback is this activity, so its success lands in the second
                // branch below.
                pendingRequest.setCallback(this);
                pendingRequest.start();
            } else {
                if(progressDialog != null) {
                    progressDialog.dismiss();
                }
                finish();
            }
        } else if(request instanceof ProfilePictureUploadTask) {
            pendingRequest = null;
            if(progressDialog != null) {
                progressDialog.dismiss();
            }
            finish();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == requestCamera) {
            if (resultCode == RESULT_CANCELED) {
                imageUri = null;
            }
        } else if (requestCode == requestGallery) {
            if (resultCode == RESULT_OK) {
                imageUri = data.getData();
            }
        }

        if (imageUri != null) {
            LoaderImageView userImage = (LoaderImageView)findViewById(ViewIds.user_image);
            loadImageFromUri(imageUri);
            if ((userImage != null) && (selectedBitmap != null)) {
                userImage.setImageBitmap(selectedBitmap);
            }
            // Cleared so that a later result does not load the same image again.
            imageUri = null;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Window features must be requested before setContentView, and the custom title layout can
        // be set only after it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

        setContentView(Layout2.edit_account);

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, Layout2.unify_title_bar);
        TitleBar title = new TitleBar(this.findViewById(ViewIds.unify_title_bar));
        title.setTitle(getString(StringResources.edit_profile));
        title.setHomeClickListener(new EditAccountCloseClickListener(this));

        title.addTitleButton(this, getString(StringResources.done),0, new EditAccountSubmitClickListener(this), 1);

        Spinner gender = (Spinner) findViewById(ViewIds.gender);
        populateGenderSpinner(gender);
        findViewById(ViewIds.user_image).setOnClickListener(new EditAccountActionClickListener(this));
        EditText birthday = (EditText) findViewById(ViewIds.dob);
        UserInfo userInfo = AppStateManager.getInstance().getUserInfo();
        if(userInfo != null) {
            EditText firstName = (EditText) findViewById(ViewIds.first_name);
            EditText lastName = (EditText) findViewById(ViewIds.last_name);
            if (firstName != null) {
                firstName.setText(userInfo.getFirstName());
                // Places the cursor at the end of the prefilled text; a null name gives position
                // 0.
                firstName.setSelection(userInfo.getFirstName() != null ? userInfo.getFirstName().length() : 0);
                firstName.setOnFocusChangeListener(this);
                // A positive configured limit is also enforced while typing, and validateField
                // still checks it on blur and on submit.
                long maxLength = AlertSkinConfig.getInstance()
                        .getLong("input_validation/max_first_name_length", -1L);
                if (maxLength > 0) {
                    ViewUtils.setMaxLength(firstName, (int) maxLength);
                }
            }
            if (lastName != null) {
                lastName.setText(userInfo.getLastName());
                lastName.setSelection(userInfo.getLastName() != null ? userInfo.getLastName().length() : 0);
                lastName.setOnFocusChangeListener(this);
                long maxLength = AlertSkinConfig.getInstance().getLong("input_validation/max_last_name_length", -1L);
                if (maxLength > 0) {
                    ViewUtils.setMaxLength(lastName, (int) maxLength);
                }

            }

            if (userInfo.getBirthday() != null) {
                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                calendar.setTime(userInfo.getBirthday());
                String date = "";
                if (AlertSkinConfig.getInstance().getLong("input_validation/hide_birth_year", 0) == 1L) {
                    String[] months = new DateFormatSymbols(SettingsManager.getInstance().getLocale()).getMonths();
                    date = months[calendar.get(Calendar.MONTH)] + " " + calendar.get(Calendar.DATE);
                } else {
                    // When the year is shown, the text here uses the MM/dd/yyyy pattern, while
                    // openFragment writes a medium-style date.
                    date = DateFormatter.formatDateWithPattern("MM/dd/yyyy", userInfo.getBirthday(), true);
                }
                birthday.setText(date);
                // The tag holds the GMT calendar, so an unchanged birthday is still sent on
                // submit.
                birthday.setTag(calendar);
            }

            if (gender != null) {
                String userGender = userInfo.getGender();
                // The stored gender is matched ignoring case; any other value, including null or
                // empty, selects the third entry.
                if ("m".equalsIgnoreCase(userGender)) {
                    gender.setSelection(0);
                } else if ("f".equalsIgnoreCase(userGender)) {
                    gender.setSelection(1);
                } else {
                    gender.setSelection(2);
                }
            }

        }
        if(showUpgradeSession()){
        	 TextView label = (TextView)findViewById(ViewIds.dob_label);
        	 label.setText(StringResources.my_info_all_cap);
        }else{
        	 TextView label = (TextView)findViewById(ViewIds.dob_label);
        	 label.setText(StringResources.my_info_optional);
        }
        // TYPE_NULL keeps the keyboard from opening, so the date is entered only through the click
        // handler.
        birthday.setInputType(InputType.TYPE_NULL);
        birthday.setOnClickListener(new BirthDatePickerClickListener(this));

        // The clear button's starting visibility is set below from the current text, and the
        // watcher updates it afterwards.
        birthday.addTextChangedListener(new ClearButtonVisibilityWatcher(this));
        View clearButton = findViewById(ViewIds.clear_button);
        String birthdayText = birthday.getText().toString();
        if (TextHelper.isBlank(birthdayText)) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }

        clearButton.setOnClickListener(new ClearBirthDateClickListener(this));

        try {
            // A null user info or a failed load ends in the catch below, leaving the image view
            // unchanged.
            String imageUrl = AppStateManager.getInstance().getUserInfo().getPictureUrl();
            final LoaderImageView iv = (LoaderImageView)findViewById(ViewIds.user_image);
            // A remote picture is center-cropped, while the built-in avatar icon is centered
            // without cropping.
            if (TextHelper.isNotBlank(imageUrl)) {
                iv.loadImage(imageUrl, 0);
                iv.setScaleType(ScaleType.CENTER_CROP);
            } else {
                Drawable drawable = AppStateManager.getInstance().getApplicationContext().getResources().getDrawable(
                        Drawable2.icon_avatar);
                iv.setImageBitmap(((BitmapDrawable) drawable).getBitmap());
                iv.setScaleType(ScaleType.CENTER_INSIDE);
            }
        } catch (Throwable e) {
            // If an error is thrown trying to set the user's image initially, just do nothing.
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Any blur of a text field should trigger a validation.
        if (!hasFocus && (v.getId() != ViewIds.gender) && (v instanceof TextView)) {
            validateField((TextView) v);
        }
    }

}
