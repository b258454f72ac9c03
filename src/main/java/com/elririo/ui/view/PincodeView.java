/*
 * Shows a pincode, left-padded with zeros to four digits, with a countdown, and fetches a fresh
 * one on demand. A Timer task lowers secondsLeft each second and posts a tick to PincodeHandler.
 * onTick then shows the code and time and reveals the refresh button in the last 15 seconds. At
 * zero it shows a placeholder, or a not-available text when offline. requestPincode starts a
 * PincodeService whose callbacks post success or failure to the handler, and success restarts the
 * countdown at 120. state is 0 while counting, 1 once expired or failed, and 2 while a request
 * runs.
 */
package com.elririo.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elririo.model.PincodeObjectType;
import com.elririo.plugin.PluginView;
import com.elririo.services.BaseHttpService;
import com.elririo.services.PincodeService;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.ui.Dimensions;
import com.elririo.ui.Drawable2;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AppStateManager;

import java.util.Timer;

public class PincodeView
        extends PluginView
        implements ServiceCallback {
    private String pincode;
    /**
     * Shared with PincodeCountdownTask, which lowers it off the UI thread, and with
     * PincodeHandler, which resets it to 120 after a refresh.
     */
    int secondsLeft = 120;
    TextView timerText;
    ProgressBar spinner;
    /**
     * Created in initViews, so it delivers to the looper of the thread that constructs this view.
     */
    Handler uiHandler;
    ImageView refreshButton;
    private View bigTextContainer;
    private View smallTextContainer;
    private TextView bigPincodeText;
    private TextView smallPincodeText;
    private Timer countdownTimer;
    private int state = 1;
    private PincodeService pincodeRequest;
    private String identifier;
    private PincodeObjectType pincodeType;

    public PincodeView(Context context, String pincode, PincodeObjectType pincodeType, String identifier) {
        super(context);
        // A blank pincode starts the countdown at 0, so the first tick shows the expired state;
        // pincode then stays null until a refresh succeeds.
        if (!TextHelper.isBlank(pincode)) {
            this.pincode = padLeft(pincode, 4);
        } else {
            this.secondsLeft = 0;
        }
        this.pincodeType = pincodeType;
        this.identifier = identifier;
        initViews();
    }

    /**
     * Splits seconds into minutes and zero-padded seconds: 125 gives 2:05, 600 gives 10:00 and 0
     * gives 0:00.
     */
    public static String formatTime(int totalSeconds) {
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        String str = "0";
        return minutes + ":" + (seconds < 10 ? str + seconds : Integer.valueOf(seconds));
    }

    /**
     * Prepends zeros until the string reaches length, so 7 becomes 0007; a null value, or one
     * already that long such as 12345, comes back unchanged.
     */
    private static String padLeft(String value, int length) {
        if ((value != null) &&
                (value.length() < length)) {
            int i = length - value.length();
            int j = 0;
            while (true) {
                if (j >= i) {
                    break;
                }
                value = "0" + value;
                j += 1;
            }
        }
        return value;
    }

    private void initViews() {
        ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(Layout2.pincode_view, this);
        this.timerText = ((TextView) this.findViewById(ViewIds.timer_text));
        this.spinner = ((ProgressBar) this.findViewById(ViewIds.spinner));
        this.bigTextContainer = this.findViewById(ViewIds.big_text_pin_code);
        this.smallTextContainer = this.findViewById(ViewIds.text_pin_code);
        this.bigPincodeText = ((TextView) this.findViewById(ViewIds.big_pincode));
        this.smallPincodeText = ((TextView) this.findViewById(ViewIds.pincode));
        this.refreshButton = ((ImageView) this.findViewById(ViewIds.pincode_refresh));
        this.bigPincodeText.setText(this.pincode);
        this.smallPincodeText.setText(this.pincode);
        this.timerText.setText(formatTime(this.secondsLeft));
        this.refreshButton.setVisibility(View.INVISIBLE);
        this.spinner.setVisibility(View.GONE);
        this.refreshButton.setOnClickListener(new PincodeRefreshClickListener(this));
        this.uiHandler = new PincodeHandler(this);
        this.countdownTimer = new Timer();
        // The first tick comes one second after construction, then one per second until destroy
        // cancels the timer.
        this.countdownTimer.scheduleAtFixedRate(new PincodeCountdownTask(this), 1000L, 1000L);
    }

    /**
     * Puts the UI into its loading look and sets state 2 before starting, so reset, which acts
     * only in state 1, starts no second request while this one runs; the result comes back through
     * onSuccess or onFailure.
     */
    final void requestPincode() {
        this.refreshButton.setEnabled(false);
        this.spinner.setVisibility(View.VISIBLE);
        this.timerText.setVisibility(View.GONE);
        this.state = 2;
        this.pincodeRequest = ServiceFactory.getInstance().createPincodeService();
        this.pincodeRequest.setObjectId(this.identifier);
        this.pincodeRequest.setObjectType(this.pincodeType);
        ((BaseHttpService) this.pincodeRequest).setCallback(this);
        this.pincodeRequest.start();
    }

    final void onTick() {
        // Once expired, this branch repeats on every tick, since the task keeps lowering
        // secondsLeft to −1 and this sets it back to 0.
        if (this.secondsLeft <= 0) {
            this.timerText.setText(formatTime(0));
            this.secondsLeft = 0;
            this.state = 1;
            if (AppStateManager.getInstance().isNetworkAvailable())
                showPincodeState();
            else
                showOfflineState();
        } else {
            this.timerText.setText(formatTime(this.secondsLeft));
            this.bigPincodeText.setText(this.pincode);
            this.smallPincodeText.setText(this.pincode);
            // Refresh is offered only in the last 15 seconds: shown at 15 and 14, hidden at 16.
            if (this.secondsLeft <= 15)
                this.refreshButton.setVisibility(View.VISIBLE);
            else
                this.refreshButton.setVisibility(View.INVISIBLE);
            this.state = 0;
        }
    }

    private void showOfflineState() {
        this.bigPincodeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(Dimensions.big_offline_text_size));
        this.smallPincodeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(Dimensions.small_offline_text_size));
        this.bigPincodeText.setText(StringResources.not_available);
        this.smallPincodeText.setText(StringResources.not_available);
        this.refreshButton.setVisibility(View.INVISIBLE);
        // Hides the timer's whole container rather than only its text.
        if (this.timerText.getParent() != null)
            ((View) this.timerText.getParent()).setVisibility(View.INVISIBLE);
    }

    private void showPincodeState() {
        this.bigPincodeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(Dimensions.big_pincode_text_size));
        this.smallPincodeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(Dimensions.small_pincode_text_size));
        this.refreshButton.setVisibility(View.VISIBLE);
        this.bigPincodeText.setText("- - - -");
        this.smallPincodeText.setText("- - - -");
        this.findViewById(ViewIds.timer_view).setVisibility(View.VISIBLE);
    }

    /**
     * Only pincode requests are handled; the failure is forwarded as message 2 so the widgets
     * change on the handler's thread.
     */
    @Override
    public void onFailure(ServiceRequest request, Exception exception) {
        if ((request instanceof PincodeService)) {
            this.pincodeRequest = null;
            this.state = 1;
            Message message = this.uiHandler.obtainMessage(2);
            this.uiHandler.sendMessage(message);
        }
    }

    @Override
    public void onSuccess(ServiceRequest request, Object result) {
        if ((request instanceof PincodeService)) {
            this.pincodeRequest = null;
            Message message = new Message();
            // A null result counts as a failure; any other result must be a String and is padded
            // like the constructor's pincode.
            if (result != null) {
                this.pincode = padLeft((String) result, 4);
                message.what = 1;
                this.state = 0;
            } else {
                message.what = 2;
                this.state = 1;
            }
            this.uiHandler.sendMessage(message);
        }
    }

    /**
     * Switches between the large and small presentations. The incoming text is made visible if the
     * outgoing one was visible, otherwise left as it was, and the refresh icon changes to the
     * matching size.
     */
    @Override
    public void setActive(boolean active) {
        if (active) {
            if (this.smallPincodeText.getVisibility() == View.VISIBLE)
                this.bigPincodeText.setVisibility(View.VISIBLE);
            this.bigTextContainer.setVisibility(View.VISIBLE);
            this.refreshButton.setImageResource(Drawable2.button_refresh_plugincode_selector);
            this.smallPincodeText.setVisibility(View.GONE);
            this.smallTextContainer.setVisibility(View.GONE);
        } else {
            if (this.bigPincodeText.getVisibility() == View.VISIBLE)
                this.smallPincodeText.setVisibility(View.VISIBLE);
            this.smallTextContainer.setVisibility(View.VISIBLE);
            this.refreshButton.setImageResource(Drawable2.button_refresh_plugincode_small_selector);
            this.bigPincodeText.setVisibility(View.GONE);
            this.bigTextContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void reset() {
        if ((this.state == 1) && (AppStateManager.getInstance().isNetworkAvailable()))
            requestPincode();
    }

    /**
     * Cancels any request in flight and stops the countdown; after Timer.cancel no further task
     * runs beyond one already running.
     */
    @Override
    public void destroy() {
        if (this.pincodeRequest != null) {
            this.pincodeRequest.cancel();
            this.pincodeRequest = null;
        }
        if (this.countdownTimer != null)
            this.countdownTimer.cancel();
    }
}
