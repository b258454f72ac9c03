/*
 * Singleton around one lazily created MediaPlayer that streams one URL at a time. play resets the
 * player, records the URL, notifies callbacks and prepares asynchronously. The prepared,
 * completion and error listeners attached at creation then start playback and show a notification,
 * finish with a stop, or reset the state. prepared and currentUrl are package-visible so those
 * listener classes can update them. Callbacks come from an optional single listener, notified
 * first, and from a registered set.
 */
package com.elririo.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

import com.elririo.ui.Drawable2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.activity.MusicNotificationDisplay;
import com.elririo.utils.settings.AppStateManager;

import java.util.HashSet;
import java.util.Set;

/** Controls phone's audio playback for app content tagged as audio content. */
public class MusicPlayer {

    private static MusicPlayer instance = new MusicPlayer();

    private Context context;
    private MediaPlayer player;
    private NotificationManager notificationManager;
    /**
     * The one id is used by both showNotification and cancelNotification, so at most one playback
     * notification exists and cancel always removes it.
     */
    private int notificationId = ViewIds.news;
    private MusicCallback listener;
    /**
     * Being a HashSet, a callback added twice is notified once, and the notification order is
     * unspecified.
     */
    private Set<MusicCallback> listeners = new HashSet<MusicCallback>();

    /**
     * True while preparation is in progress: set in play before prepareAsync, and cleared by
     * MusicPreparedListener once playback starts, as well as on completion, stop or error.
     */
    boolean prepared;
    String currentUrl;

    MusicPlayer() {

    }

    /**
     * Used by MusicErrorListener and by play's catch block. It clears the URL and the prepared
     * flag, returns the player to idle, and sends reset rather than stop to the callbacks.
     */
    void resetPlayer(MediaPlayer player) {

        prepared = false;
        currentUrl = null;

        if (!player.isPlaying()) {
            int messageId = StringResources.error_displaying_media;
        } else {
            int messageId = StringResources.error_displaying_media;
        }

        player.reset();
        this.notifyPlaybackReset();
        this.cancelNotification();
    }

    private void notifyPlaybackStart() {

        if (this.listener != null) {
            this.listener.onPlaybackStart();
        }

        for (MusicCallback listener : listeners) {
            listener.onPlaybackStart();
        }
    }

    final void notifyPlaybackStop() {

        if (this.listener != null) {
            this.listener.onPlaybackStop();
        }

        for (MusicCallback listener : listeners) {
            listener.onPlaybackStop();
        }
    }

    private void notifyPlaybackReset() {

        if (this.listener != null) {
            this.listener.onPlaybackReset();
        }

        for (MusicCallback listener : listeners) {
            listener.onPlaybackReset();
        }
    }

    private void attachListeners() {
        this.player.setOnPreparedListener(new MusicPreparedListener(this));
        this.player.setOnCompletionListener(new MusicCompletionListener(this));
        this.player.setOnErrorListener(new MusicErrorListener(this));
    }

    /**
     * Sets a music playback notification.
     *
     * @see Notification
     */
    final void showNotification() {
        // When no context is set, it falls back to the application context from AppStateManager
        // and keeps it for later calls.
        if (this.context == null)
            this.context = AppStateManager.getInstance().getApplicationContext();

        if (this.notificationManager == null)
            this.notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = new Notification(Drawable2.icon_notification,
                context.getResources().getString(StringResources.music_playing), System.currentTimeMillis());

        String contentTitle = context.getResources().getString(StringResources.music_player);
        String contentText = context.getResources().getString(StringResources.ask_stop_music);

        Intent notificationIntent = new Intent(context, MusicNotificationDisplay.class);
        // Tapping the notification opens MusicNotificationDisplay.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

        notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

        notificationManager.notify(this.notificationId, notification);
    }

    /** Clears the audio playback notification. */
    final void cancelNotification() {
        if (this.context == null)
            this.context = AppStateManager.getInstance().getApplicationContext();

        // If showNotification never ran, the manager is looked up just for this cancel, so stop
        // works even before any playback.
        if (this.notificationManager != null)
            this.notificationManager.cancel(this.notificationId);
        else {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(this.notificationId);
        }
    }

    public static MusicPlayer getInstance() {
        return instance;
    }

    public void play(String url) {


        // A new player gets its listeners once. An existing one is stopped and reset first,
        // because setDataSource needs the idle state.
        if (this.player == null) { // first time play is called

            this.player = new MediaPlayer();
            this.attachListeners();

        } else { // play has been called before

            if (this.player.isPlaying()) {
                this.player.stop();
            }
            this.player.reset();
        }

        try {
            // The stored value is the URL after forceHttp, so isPlaying(url) compares against that
            // form.
            this.currentUrl = UrlUtils.forceHttp(url);
            // The flag and the start callbacks come before setDataSource, so if it throws,
            // callbacks see start followed by reset from resetPlayer.
            this.prepared = true;
            this.notifyPlaybackStart();

            this.player.setDataSource(currentUrl);

            // Returns at once; MusicPreparedListener starts playback and shows the notification
            // when the stream is ready.
            player.prepareAsync();

        } catch (Exception e) {

            this.resetPlayer(player);
        }
    }

    public void stop() {
        // With no player yet, the state is still cleared, callbacks still get stop, and the
        // notification is still cancelled.
        if (this.player != null) {

            if (this.player.isPlaying()) {
                this.player.stop();
            }
            this.player.reset();
        }

        this.currentUrl = null;
        this.prepared = false;
        this.notifyPlaybackStop();
        this.cancelNotification();
    }

    public void addCallback(MusicCallback listener) {
        this.listeners.add(listener);
    }

    public void removeCallback(MusicCallback listener) {
        this.listeners.remove(listener);
    }

    /**
     * Determines if the given URL is about to or already playing.
     *
     * @return true if the given URL is playing or about to play, false otherwise
     */
    public boolean isPlaying(String url) {

        // True only while playing or preparing and when the URL matches null-safely. After stop or
        // completion currentUrl is null, so every non-null URL gives false.
        return (this.isPlaying() || this.isPrepared()) ? TextHelper.equalsNullSafe(this.currentUrl, url) : false;

    }

    public boolean isPlaying() {
        return (this.player != null) ? this.player.isPlaying() : false;
    }

    public boolean isPrepared() {
        // Until play has created a player, this reports false whatever the flag holds.
        return (this.player != null) ? this.prepared : false;
    }
}
