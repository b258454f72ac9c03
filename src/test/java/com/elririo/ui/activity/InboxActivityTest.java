/*
 * Exercises the inbox list and message screens against a local app server that each test starts
 * signed in. openInbox builds InboxActivity and waits until its list has rows. Tests then act on
 * rows through the adapter, the row views and the list's listeners. Results are confirmed both on
 * screen and in the server's lists, which serverMessages fetches with force refresh. The scope to
 * show is passed as the ordinal of MessageListScope in the "message_list_scope" extra. The static
 * helpers are package-visible, so other tests in the package can call them.
 */
package com.elririo.ui.activity;

import static com.elririo.testing.TestServer.call;
import static com.elririo.testing.TestServer.startSignedIn;
import static com.elririo.testing.TestServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.elririo.model.Message;
import com.elririo.model.MessageList;
import com.elririo.model.MessageType;
import com.elririo.services.MessageListScope;
import com.elririo.services.MessageListService;
import com.elririo.services.ServiceFactory;
import com.elririo.testing.ViewSearch;
import com.elririo.ui.R;
import com.elririo.ui.ViewIds;
import com.elririo.ui.view.InboxItemView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.AppServer;

/**
 * The inbox tab and the message screens, signed in, against the app server's replacement: a new
 * account's inbox holds the three messages of stubs/server/data.json.
 */
@RunWith(RobolectricTestRunner.class)
public class InboxActivityTest {
    /**
     * Set in signIn and stopped in stopServer, so each test has its own running server.
     */
    private AppServer server;

    @Before
    public void signIn() throws Exception {
        server = startSignedIn();
    }

    @After
    public void stopServer() {
        // The null check keeps an after-method failure from being added when startSignedIn threw.
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Returns the server's messages for one scope. The MessageList is copied into a new ArrayList
     * so callers get an ordinary list.
     */
    static List<Message> serverMessages(MessageListScope scope) throws Exception {
        MessageListService service = ServiceFactory.getInstance().createMessageListService();
        service.setScope(scope);
        // A refresh: the server's answer, not a cached list.
        service.setForceRefresh(true);
        List<Message> out = new ArrayList<Message>();
        for (Message m : (MessageList) call(service)) {
            out.add(m);
        }
        return out;
    }

    /**
     * Waits until the messages have loaded and the adapter has at least one row. A scope with no
     * messages would keep it waiting, so it only suits scopes that hold some.
     */
    static InboxActivity openInbox(Intent intent) throws Exception {
        ActivityController<InboxActivity> controller = Robolectric.buildActivity(InboxActivity.class, intent).setup();
        final InboxActivity inbox = controller.get();
        until(() -> inbox.messages != null && inbox.listView.getAdapter() != null && inbox.listView.getAdapter().getCount() > 0);
        return inbox;
    }

    @Test
    public void inboxListsTheSeededMessages() throws Exception {
        InboxActivity inbox = openInbox(new Intent());
        // Both the model and the adapter count three, so every seeded message has one row.
        assertEquals(3, inbox.messages.getCount());
        assertEquals(3, inbox.listView.getAdapter().getCount());
    }

    /**
     * Text is measured as on a device, so each row's lines, ribbon to property, are seen to fit, in
     * the inbox and in the recycle bin (its own cell height).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void everyLineOfEachRowFitsItsCell() throws Exception {
        // The inbox layout is checked first. Every inbox message is then deleted through
        // WalletTest.api, so the recycle bin holds the same three and is checked the same way.
        assertLinesFit(openInbox(new Intent()).listView);
        for (Message m : serverMessages(MessageListScope.Inbox)) {
            WalletTest.api("message/" + m.getMessageId() + "/delete", new org.json.JSONObject());
        }
        assertLinesFit(openInbox(new Intent().putExtra("message_list_scope", MessageListScope.Recycled.ordinal())).listView);
    }

    private static void assertLinesFit(ListView list) {
        // Running the main looper's pending work lets layout finish, so the rows have real sizes.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            // The row's text lines are the parent of the property view. Their laid-out height is
            // compared with the height they need when measured at their own width with unbounded
            // height. For example, lines laid out 120 pixels tall that need 138 fail with "row 0
            // needs 138 of 120".
            View lines = (View) list.getChildAt(i).findViewById(ViewIds.property).getParent();
            int shown = lines.getHeight();
            lines.measure(View.MeasureSpec.makeMeasureSpec(lines.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            assertTrue("row " + i + " needs " + lines.getMeasuredHeight() + " of " + shown, lines.getMeasuredHeight() <= shown);
        }
    }

    /**
     * Linear search by message id. It returns null when the id is absent, which the deletion tests
     * assert.
     */
    static Message find(Iterable<Message> messages, String id) {
        for (Message m : messages) {
            if (id.equals(m.getMessageId())) {
                return m;
            }
        }
        return null;
    }

    @Test
    public void openingAMessageMarksItReadOnTheServer() throws Exception {
        InboxActivity inbox = openInbox(new Intent());
        Message first = (Message) inbox.listView.getAdapter().getItem(0);
        // The server shows the message unread before it is opened, so a later read state comes
        // from opening it.
        assertFalse(find(serverMessages(MessageListScope.Inbox), first.getMessageId()).isRead());

        View row = inbox.listView.getAdapter().getView(0, null, inbox.listView);
        ((InboxItemView) row.findViewById(ViewIds.inboxItemListView)).getLeftPart().performClick();

        // Clicking the row's left part must start a screen carrying the same message.
        Intent opened = shadowOf(inbox).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(first.getMessageId(), ((Message) opened.getSerializableExtra("message")).getMessageId());
        // The server is marked read asynchronously, so it is polled. Checked exceptions are
        // wrapped because the lambda cannot throw them.
        until(() -> {
            try {
                return find(serverMessages(MessageListScope.Inbox), first.getMessageId()).isRead();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    /** Clicks the title bar button with this label (the label's parent holds the listener). */
    static void tapTitleButton(Activity activity, String label) {
        ((View) ViewSearch.withText(activity.getWindow().getDecorView(), label).getParent()).performClick();
    }

    @Test
    public void messageDeletedFromItsDetailsStaysDeletedAfterRefresh() throws Exception {
        final InboxActivity inbox = openInbox(new Intent());
        ListView list = inbox.listView;
        int row = 0;
        while (((Message) list.getAdapter().getItem(row)).getType() != MessageType.Content) row++;
        final Message content = (Message) list.getAdapter().getItem(row);
        View view = list.getAdapter().getView(row, null, list);
        ((InboxItemView) view.findViewById(ViewIds.inboxItemListView)).getLeftPart().performClick();
        // The details screen is started for result, so its result can later be delivered back to
        // the inbox through receiveResult.
        Intent opened = shadowOf(inbox).getNextStartedActivityForResult().intent;
        final ContentDetailsActivity details = Robolectric.buildActivity(ContentDetailsActivity.class, opened).setup().get();
        // The content is reloaded as a store item, which replaces the shown message.
        until(() -> details.offerLoader == null);

        // Deletes from the title bar and confirms with the dialog's positive button, after which
        // the details screen finishes.
        tapTitleButton(details, details.getString(R.string.delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(details::isFinishing);
        // Delivers the finished screen's result code and intent to the inbox, as Android would,
        // which is what makes the inbox drop the message.
        shadowOf(inbox).receiveResult(opened, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        // Waits both for the delete to finish and for two messages, so the count is not read while
        // deleteInProgress is still set.
        until(() -> !inbox.deleteInProgress && inbox.messages.getCount() == 2);

        // A refresh replaces the MessageList object, so a change of object identity shows the
        // reload has finished.
        final MessageList before = inbox.messages;
        tapTitleButton(inbox, inbox.getString(R.string.refresh));
        until(() -> inbox.messages != before);
        assertEquals(2, inbox.messages.getCount());
        assertNull(find(inbox.messages, content.getMessageId()));
    }

    @Test
    public void deletedMessageLeavesTheListForTheRecycleBin() throws Exception {
        InboxActivity inbox = openInbox(new Intent());
        ListView list = inbox.listView;
        Message first = (Message) list.getAdapter().getItem(0);

        // Long-presses position 0 directly on the listener with a null view, then confirms the
        // delete dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper's pending work applies the local removal before the counts are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, list.getAdapter().getCount());
        assertNull(find(inbox.messages, first.getMessageId()));
        // The move to the recycle bin reaches the server asynchronously. Once the message is
        // there, the inbox scope must no longer hold it.
        until(() -> {
            try {
                return find(serverMessages(MessageListScope.Recycled), first.getMessageId()) != null;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertNull(find(serverMessages(MessageListScope.Inbox), first.getMessageId()));

        // The recycle bin (Account: recycled inbox) lists it.
        Intent recycled = new Intent().putExtra("message_list_scope", MessageListScope.Recycled.ordinal());
        InboxActivity bin = openInbox(recycled);
        // The scope is read from the ordinal extra, so the bin shows the recycled list.
        assertEquals(MessageListScope.Recycled, bin.scope);
        assertNotNull(find(bin.messages, first.getMessageId()));
    }
}
