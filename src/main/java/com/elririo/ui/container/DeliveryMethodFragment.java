/*
 * Final step of a gifting flow, where the user sends the gift by email or by SMS. onCreate reads
 * the validation code, ticket id, order and offer from the arguments, and onCreateView marks all
 * four progress steps. The email path fetches an HTML template with this fragment as callback; the
 * result is posted to the UI thread through ShowResultRunnable or LoadFailRunnable, and then
 * sendGiftMessage opens PersonalMessageActivity with request code 0. The SMS path asks for a link,
 * and SmsSendCallback opens the messaging app with request code 1; onActivityResult finishes the
 * activity for either code. The helper classes reach request and progressDialog directly, since
 * both are package-visible.
 */
package com.elririo.ui.container;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elririo.model.UserInfo;
import com.elririo.model.store.Offer;
import com.elririo.model.store.Order;
import com.elririo.services.BaseHttpService;
import com.elririo.services.HtmlTemplateRequest;
import com.elririo.services.ServerUrlRequest;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.ui.Drawable2;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.activity.PersonalMessageActivity;
import com.elririo.ui.view.ToolbarItem;
import com.elririo.utils.MessageShareHelper;
import com.elririo.utils.StoreMessageHelper;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TitleBar;
import com.elririo.utils.settings.AppStateManager;

public class DeliveryMethodFragment extends Fragment implements View.OnClickListener, ServiceCallback{

    private String validationCode;
    private View rootView;
    private String ticketId;
    private Order order;
    private Offer offer;
    private View doneButton;
    /**
     * Template request in flight. startEmailRequest sets it; the callbacks, CancelLoadListener, or
     * the offline branch clear it.
     */
    HtmlTemplateRequest request;
    /**
     * Loading dialog shared by the email and SMS paths; helpers dismiss it and then null it, so a
     * later dismiss is skipped.
     */
    ProgressDialog progressDialog;
    private TitleBar titleBar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments() != null) {
            Bundle data = getArguments();
            validationCode = data.getString("validation_code");
            ticketId = data.getString("ticketID");
            order = (Order) data.getSerializable("order");
            offer = (Offer) data.getSerializable("offer");
            // An order's offer replaces any offer passed on its own. sendGiftMessage dereferences
            // offer, so the email path needs one of the two.
            if (order != null) {
                offer = order.getOffer();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(Layout2.delivery_method, container, false);
        rootView.findViewById(ViewIds.email).setOnClickListener(this);
        rootView.findViewById(ViewIds.sms).setOnClickListener(this);

        View progressGroup = rootView.findViewById(ViewIds.gifting_progress_view);
        // Delivery is the last step, so every progress marker is selected and the final one gets
        // the checked background.
        progressGroup.findViewById(ViewIds.gift).setSelected(true);
        progressGroup.findViewById(ViewIds.recipient).setSelected(true);
        progressGroup.findViewById(ViewIds.review).setSelected(true);
        View deliverView = progressGroup.findViewById(ViewIds.deliver);
        deliverView.setSelected(true);
        deliverView.setBackgroundResource(Drawable2.gift_progress_checked);
        progressGroup.findViewById(ViewIds.divider3).setVisibility(View.VISIBLE);

        titleBar = new TitleBar(rootView.findViewById(ViewIds.unify_title_bar));
        titleBar.setTitle(getResources().getString(StringResources.delivery_method));
        titleBar.setHomeClickListener(new BackClickListener(this));
        // The returned button is kept so onClick can recognise its clicks by comparing view ids.
        doneButton = titleBar.addTitleButton(getActivity(), getResources().getString(StringResources.done), ToolbarItem.defaultValue, this, 1);

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 0 is the personal-message screen and code 1 is the SMS app; the result code is
        // ignored and the activity finishes with RESULT_OK either way.
        if (requestCode==1 || requestCode==0) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.email) {
            startEmailRequest();
        } else if (id == ViewIds.sms) {
            // A non-blank ticket id takes priority over the validation code when building the
            // link.
            String url = hasTicketId() ? StoreMessageHelper.getTicketUrl(ticketId) :
                    StoreMessageHelper.getGiftCardLink(validationCode);
            // This request lives only in a local variable, so only RequestCancelListener can
            // cancel it, never CancelLoadListener.
            final ServerUrlRequest request = ServiceFactory.getInstance().createServerUrlRequest();
            // The last true makes the dialog cancelable, so the back key fires the cancel listener
            // set next.
            progressDialog = ProgressDialog.show(getActivity(), "", TextHelper.getAppString(StringResources.loading), true, true);
            progressDialog.setOnCancelListener(new RequestCancelListener(this, request));

            // SmsSendCallback opens the SMS app on success and on failure alike.
            request.setUrl(url);
            ((BaseHttpService) request).setCallback(new SmsSendCallback(this));
            request.start();
        } else if (doneButton != null && id == doneButton.getId()) {
            // With a ticket, done completes at once. Otherwise a dialog asks: yes only closes the
            // dialog, and no finishes with RESULT_OK.
            if(hasTicketId()) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(TextHelper.getAppString(StringResources.delivery_non_native_user_hint));
                builder.setPositiveButton(StringResources.yes, new DismissClickListener(this));
                builder.setNegativeButton(StringResources.no, new FinishClickListener(this));
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }
    }

    /**
     * Three cases. A cached template starts without a dialog; an uncached one needs the network
     * and shows a cancelable dialog; offline, nothing visible happens.
     */
    private void startEmailRequest() {
        request = ServiceFactory.getInstance().createHtmlTemplate();
        ((BaseHttpService) request).setCallback(this);
        request.setUrl(AppStateManager.getInstance().getGiftEmailTemplate());
        if (request.isCached()) {
            request.start();
        } else if (AppStateManager.getInstance().isNetworkAvailable()){
            progressDialog = ProgressDialog.show(getActivity(), "", TextHelper.getAppString(StringResources.loading), true, true);
            progressDialog.setOnCancelListener(new CancelLoadListener(this));
            request.start();
        } else {
            // Dropped so that the next email click builds a new request.
            request = null;
        }
    }

    @Override
    public void onFailure(ServiceRequest request, Exception e) {
        // Only template results are handled here, since SMS requests report to SmsSendCallback;
        // the UI work is posted with runOnUiThread.
        if (request instanceof HtmlTemplateRequest) {
            this.request = null;
            getActivity().runOnUiThread(new LoadFailRunnable(this));
        }
    }

    @Override
    public void onSuccess(ServiceRequest request, Object response) {
        if (request instanceof HtmlTemplateRequest) {
            this.request = null;
            getActivity().runOnUiThread(new ShowResultRunnable(this, response));
        }
    }

    /**
     * Personalises the template, then fills three placeholders: the link (ticket URL or gift-card
     * link), and the offer's name and description, each passed through emptyIfBlank. For example,
     * an offer named Spa Day puts Spa Day wherever *|Gift_Name|* appears.
     */
    final void sendGiftMessage(final String originUrl) {
        String url = MessageShareHelper.personalizeText(originUrl);
        url = (hasTicketId() ? url.replace("*|Gift_Link|*", StoreMessageHelper.getTicketUrl(ticketId)) :
                url.replace("*|Gift_Link|*", StoreMessageHelper.getGiftCardLink(validationCode)))
                .replace("*|Gift_Name|*", TextHelper.emptyIfBlank(offer.getName()))
                .replace("*|Gift_Description|*", TextHelper.emptyIfBlank(offer.getDescription()));

        Intent intent = new Intent(getActivity(), PersonalMessageActivity.class);
        intent.putExtra("action", 0);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, url);

        UserInfo userInfo = AppStateManager.getInstance().getUserInfo();
        String subject = TextHelper.getAppString(StringResources.gift_mail_subject);
        // The subject names the user when a non-blank name is known; otherwise it uses the
        // your_friend string.
        if (userInfo != null && TextHelper.isNotBlank(userInfo.getName())) {
            subject = TextHelper.formatMessage(subject, userInfo.getName());
        } else {
            subject = TextHelper.formatMessage(subject, TextHelper.getAppString(StringResources.your_friend));
        }
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        // Request code 0 brings the result back to onActivityResult, which finishes the flow.
        startActivityForResult(intent, 0);
    }

    /**
     * Blank or null ticket ids count as absent.
     */
    private boolean hasTicketId() {
        return TextHelper.isNotBlank(ticketId);
    }
}
