/*
 * The first gifting step, which finds a recipient one of three ways and passes it up as a Bundle.
 * onCreateView wires the friend list and the search field, which filters the adapter on each
 * change and submits on Done. It also wires a contacts picker, then loadFriends asks Facebook for
 * friends when a session is open. Facebook results come through FBActionCallback and are posted as
 * runnables to the UI thread; sortFriends and refreshFriendList rebuild the adapter's rows with
 * letter headers. Every route ends in selectRecipient, which requires the host activity to
 * implement ActionResultListener.
 */
package com.elririo.ui.container;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elririo.model.store.Friend;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.utils.FBActionCallback;
import com.elririo.utils.FBActionHelper;
import com.elririo.utils.TitleBar;
import com.elririo.utils.ViewUtils;
import com.facebook.Session;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * First gifting step: picks a Facebook friend from the list, or takes an e-mail address or phone
 * number typed into the search field, and hands the recipient to the GiftingActivity.
 */
public class SelectRecipientFragment extends Fragment implements FBActionCallback {

    /**
     * A header row of the friend list; groups the friends by the first letter of their names.
     */
    public static class FriendGroup implements Friend {
        /**
         * The header text: an upper-cased first letter, or an empty string for null or empty
         * names.
         */
        private final String name;

        public FriendGroup(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getId() {
            // A header has no id or photo. Item clicks skip headers by their type, not by these
            // nulls.
            return null;
        }

        @Override
        public String getPhotoUrl() {
            return null;
        }
    }

    ListView listView;
    View emptyView;
    RecipientListAdapter adapter;
    /**
     * The list shown by the adapter. sortFriends replaces it with a new list, so the adapter keeps
     * the old one until refreshFriendList runs.
     */
    List<Friend> friends = new ArrayList<Friend>();
    int topSplitVisibility = View.GONE;
    private EditText recipientEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(Layout2.fragment_select_recipient, container, false);
        TitleBar titleBar = new TitleBar(rootView.findViewById(ViewIds.unify_title_bar));
        titleBar.setTitle(getResources().getString(StringResources.select_recipient));
        titleBar.setHomeClickListener(new BackClickListener2(this));

        listView = (ListView) rootView.findViewById(android.R.id.list);
        emptyView = rootView.findViewById(ViewIds.empty_view);
        listView.setEmptyView(emptyView);
        adapter = new RecipientListAdapter(this, getActivity());
        // Starts out with the empty list.
        adapter.setData(friends);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // The adapter is asked by position, so a click on a filtered list gets the friend
                // shown at that row.
                Friend friend = adapter.getFriend(position);
                if (!(friend instanceof FriendGroup)) {
                    Bundle data = new Bundle();
                    // Friend must be Serializable for putSerializable to compile, so the whole
                    // friend object travels in the Bundle.
                    data.putSerializable("friend", friend);
                    data.putString("name", friend.getName());
                    selectRecipient(data);
                }
            }
        });

        recipientEdit = (EditText) rootView.findViewById(ViewIds.search_recipient);
        recipientEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters on every change; Android's Filter runs the filtering off the UI thread
                // and publishes the results later.
                adapter.getFilter().filter(s);
            }
        });
        recipientEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL also covers Enter pressed on a hardware keyboard.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    submitManualRecipient();
                    return true;
                }
                return false;
            }
        });
        rootView.findViewById(ViewIds.choose_from_contacts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is the one onActivityResult checks for. The picker lists e-mail
                // data rows, not whole contacts.
                startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Email.CONTENT_URI), 1);
            }
        });

        loadFriends();
        return rootView;
    }

    /**
     * Friends come from an open Facebook session only; without one the list stays empty and the
     * typed recipient is the way on.
     */
    private void loadFriends() {
        // Friends are loaded only when a session exists and is already open.
        if (Session.getActiveSession() != null && Session.getActiveSession().isOpened()) {
            ViewUtils.setEmptyViewMessageRes(listView, StringResources.no_fb_friends, true);
            FBActionHelper.startFriendsList(getActivity(), false, this);
        } else {
            ViewUtils.setEmptyViewMessageRes(listView, StringResources.no_fb_friends, false);
        }
    }

    /**
     * Takes the typed text as an e-mail address or a phone number and moves to the review step.
     */
    void submitManualRecipient() {
        String text = recipientEdit.getText().toString().trim();
        Bundle data = new Bundle();
        ArrayList<String> values = new ArrayList<String>();
        // The single typed value is wrapped in a one-element list under whichever key matches.
        values.add(text);
        if (Patterns.EMAIL_ADDRESS.matcher(text).matches()) {
            data.putSerializable("email_address", values);
        } else if (Patterns.PHONE.matcher(text).matches()) {
            data.putSerializable("phone_number", values);
        } else {
            // Text matching neither pattern, blank text included, only shows the toast and stays
            // on this step.
            Toast.makeText(getActivity(), StringResources.invalid_email_format, Toast.LENGTH_SHORT).show();
            return;
        }
        // The display name is the raw typed text.
        data.putString("name", text);
        selectRecipient(data);
    }

    /**
     * A contact picked from the address book is taken by its e-mail address.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            // Column 0 is the address and column 1 the display name, following the order of this
            // projection.
            Cursor cursor = getActivity().getContentResolver().query(data.getData(), new String[]{
                    ContactsContract.CommonDataKinds.Email.ADDRESS, ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                try {
                    // Only the first row of the picked item is used.
                    if (cursor.moveToFirst()) {
                        ArrayList<String> values = new ArrayList<String>();
                        values.add(cursor.getString(0));
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("email_address", values);
                        bundle.putString("name", cursor.getString(1));
                        selectRecipient(bundle);
                    }
                } finally {
                    // The cursor is closed even if selectRecipient throws.
                    cursor.close();
                }
            }
        }
    }

    /**
     * Throws ClassCastException if the host activity does not implement ActionResultListener.
     * RESULT_OK is reported under this class's name.
     */
    private void selectRecipient(Bundle data) {
        ((ActionResultListener) getActivity()).handleAction(SelectRecipientFragment.class.getName(), Activity.RESULT_OK, data);
    }

    /**
     * Sorts the friends by name and puts a header before each new first letter.
     */
    void sortFriends(List<Friend> list) {
        // A new list is built every time; null input leaves it empty.
        friends = new ArrayList<Friend>();
        if (list == null) {
            return;
        }
        List<Friend> sorted = new ArrayList<Friend>(list);
        Collections.sort(sorted, new FriendNameComparator(this));
        String letter = null;
        for (Friend friend : sorted) {
            String name = friend.getName();
            // Example: names sorted as Alex, Anna, Ben give A, Alex, Anna, B, Ben.
            String first = name == null || name.length() == 0 ? "" : name.substring(0, 1).toUpperCase();
            // letter starts out null, so the first friend always gets a header, even one with the
            // empty-string header.
            if (!first.equals(letter)) {
                letter = first;
                friends.add(new FriendGroup(first));
            }
            friends.add(friend);
        }
    }

    void refreshFriendList() {
        // Hands the current list to the adapter, then notifies it so the list view redraws.
        adapter.setData(friends);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(Object values) {
        // After the fragment is detached getActivity is null, and the result is dropped.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new FriendsLoadedRunnable(this, values));
        }
    }

    @Override
    public void onFailure(Exception error) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new SearchFailRunnable(this));
        }
    }
}
