/*
 * Builds and keeps one Android media notification for the player, refreshed on each call with the
 * current track name, progress and play or pause button. The first call to create inflates small
 * and expanded layouts and binds the previous, next and close buttons. Every call, the first
 * included, then rewrites the title text, progress bar, play-pause button and tap target on that
 * same cached notification. When no track is current, the title is empty, the bar reads 0 of 100,
 * and the play-pause button and tap target are left as they were.
 */
package com.belnonex.hidrive.views.player.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.widget.RemoteViews;

import com.sellalin.zuzik.multipleplayer.interfaces.MultiplePlaybackState;
import com.sellalin.zuzik.multipleplayer.interfaces.MultiplePlayerNotificationFactory;
import com.sellalin.zuzik.player.analyzer.PlaybackStateAnalyzer;
import com.sellalin.zuzik.player.interfaces.PlaybackState;
import com.fernandocejas.arrow.functions.Function;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.PlayerActivity;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.manager.predicate.AllowedVideoFormatPredicate;
import com.belnonex.hidrive.core.utils.FileUtils;
import com.belnonex.hidrive.core.utils.LocaleUtils;
import com.belnonex.hidrive.notification.NotificationCompatBuilderExtKt;
import com.belnonex.hidrive.player.player_mode.PlayerMode;
import com.belnonex.hidrive.utils.ApplicationNameProvider;

public class HiDriveMultiplePlayerNotificationFactory implements MultiplePlayerNotificationFactory<FileInfo, PlayerMode.Mode> {

    /**
     * Read once from the provider at construction and used as the notification title.
     */
    private final int applicationNameResId;
    /**
     * The one notification this factory hands out; built on first use, then only updated in place,
     * never reset.
     */
    private Notification notificationOrNull;

    public HiDriveMultiplePlayerNotificationFactory(ApplicationNameProvider applicationNameProvider) {
        applicationNameResId = applicationNameProvider.getApplicationNameResId();
    }

    @Override
    public Notification create(Context context,
                               MultiplePlaybackState<FileInfo, PlayerMode.Mode> playbackState,
                               PendingIntent pendingPlayIntent,
                               PendingIntent pendingPauseIntent,
                               PendingIntent pendingForwardIntent,
                               PendingIntent pendingNextIntent,
                               PendingIntent pendingPreviousIntent,
                               PendingIntent pendingCloseIntent) {

        // Layouts and the previous, next and close intents are bound only here, so those intents
        // from later calls are not applied.
        if (notificationOrNull == null) {
            notificationOrNull = createDefaultNotification(context, playbackState, pendingPlayIntent,
                    pendingPauseIntent, pendingForwardIntent, pendingNextIntent,
                    pendingPreviousIntent, pendingCloseIntent
            );
        }

        notificationOrNull = updateNotification(
                notificationOrNull, context, playbackState, pendingPlayIntent,
                pendingPauseIntent, pendingForwardIntent, pendingNextIntent,
                pendingPreviousIntent, pendingCloseIntent
        );

        return notificationOrNull;
    }

    private Notification createDefaultNotification(
            Context context,
            MultiplePlaybackState<FileInfo, PlayerMode.Mode> playbackState,
            PendingIntent pendingPlayIntent,
            PendingIntent pendingPauseIntent,
            PendingIntent pendingForwardIntent,
            PendingIntent pendingNextIntent,
            PendingIntent pendingPreviousIntent,
            PendingIntent pendingCloseIntent) {

        // Becomes the notification's contentView through setContent below, which is why
        // updateNotification can write to contentView directly.
        RemoteViews notificationView = new RemoteViews(context.getPackageName(), R.layout.remoteview_audioplayer_notification_small);

        notificationView.setOnClickPendingIntent(R.id.ibPrevious, pendingPreviousIntent);
        notificationView.setOnClickPendingIntent(R.id.ibNext, pendingNextIntent);
        notificationView.setOnClickPendingIntent(R.id.ibClose, pendingCloseIntent);

        Notification notification = NotificationCompatBuilderExtKt.createNotificationCompatBuilder(context)
                .setGroup("GROUP")
                .setSmallIcon(R.drawable.ic_notification_small_icon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_stat_sound_icon))
                .setContentTitle(context.getString(applicationNameResId))
                .setContent(notificationView)
                .setAutoCancel(true)
                .setDeleteIntent(pendingCloseIntent)
                .build();

        // The expanded layout is set on the built notification, and its buttons need their own
        // intents because it does not share views with the small layout.
        notification.bigContentView = new RemoteViews(context.getPackageName(), R.layout.remoteview_audioplayer_notification);

        notification.bigContentView.setOnClickPendingIntent(R.id.ibPrevious, pendingPreviousIntent);
        notification.bigContentView.setOnClickPendingIntent(R.id.ibNext, pendingNextIntent);
        notification.bigContentView.setOnClickPendingIntent(R.id.ibClose, pendingCloseIntent);

        // Only sets a tap target when a track is current; otherwise contentIntent stays null after
        // this first build.
        setContentIntent(
                notification,
                context,
                playbackState
        );

        return notification;
    }

    private Notification updateNotification(
            Notification notification,
            Context context,
            MultiplePlaybackState<FileInfo, PlayerMode.Mode> playbackState,
            PendingIntent pendingPlayIntent,
            PendingIntent pendingPauseIntent,
            PendingIntent pendingForwardIntent,
            PendingIntent pendingNextIntent,
            PendingIntent pendingPreviousIntent,
            PendingIntent pendingCloseIntent) {

        // Current track's decoded name run through extractFileNameWithoutExtension, or an empty
        // string when no track is current.
        String fileName = playbackState.currentPlaybackState.transform(new Function<PlaybackState<FileInfo>, String>() {
            @Override
            public String apply(PlaybackState<FileInfo> state) {
                return FileUtils.extractFileNameWithoutExtension(state.sourceInfo.getDecodedName());
            }
        }).or("");

        // Both layouts use the tvTrackSmall id for the title, so each must be set.
        notification.contentView.setTextViewText(R.id.tvTrackSmall, fileName);
        notification.bigContentView.setTextViewText(R.id.tvTrackSmall, fileName);

        // Maximum and position fall back separately: no track gives 0 of 100; a track with unknown
        // length at 5000 ms gives 5000 of 100.
        notification.bigContentView.setProgressBar(
                R.id.progressBar,
                playbackState.currentPlaybackState.transform(new Function<PlaybackState<FileInfo>, Integer>() {
                    @Override
                    public Integer apply(PlaybackState<FileInfo> pPlaybackState) {
                        return pPlaybackState.maxTimeInMilliseconds.or(100);
                    }
                }).or(100),
                playbackState.currentPlaybackState.transform(new Function<PlaybackState<FileInfo>, Integer>() {
                    @Override
                    public Integer apply(PlaybackState<FileInfo> pPlaybackState) {
                        return pPlaybackState.currentTimeInMilliseconds;
                    }
                }).or(0),
                false
        );

        // With no current track the play-pause button keeps its earlier icon and intent, or none
        // on a fresh notification.
        if (playbackState.currentPlaybackState.isPresent()) {
            PlaybackStateAnalyzer analyzer = new PlaybackStateAnalyzer(playbackState.currentPlaybackState.get());
                // Play is checked first, so if the analyzer reports both play and pause available,
                // the play icon and play intent win.
                if (analyzer.playAvailable()) {
                    notification = updatePlayButton(
                            notification,
                            pendingPlayIntent,
                            R.drawable.ic_play_arrow_white_36dp
                    );
                } else if (analyzer.pauseAvailable()) {
                    notification = updatePlayButton(
                            notification,
                            pendingPauseIntent,
                            R.drawable.ic_pause_white_36dp
                    );
                } else {
                    // Neither action available still shows play, so the button always points at
                    // play or pause intent.
                    notification = updatePlayButton(
                            notification,
                            pendingPlayIntent,
                            R.drawable.ic_play_arrow_white_36dp
                    );
                }
        }

        // Runs on every update so the tap target follows the current track's type, video or audio.
        setContentIntent(
                notification,
                context,
                playbackState
        );

        return notification;
    }

    private Notification updatePlayButton(
            Notification notification,
            PendingIntent pendingIntent,
            int imageIntRes
    ) {

        // Icon and click intent change together so the button always fires the action its icon
        // shows.
        notification.contentView.setImageViewResource(R.id.ibPlayPause, imageIntRes);
        notification.contentView.setOnClickPendingIntent(R.id.ibPlayPause, pendingIntent);

        notification.bigContentView.setImageViewResource(R.id.ibPlayPause, imageIntRes);
        notification.bigContentView.setOnClickPendingIntent(R.id.ibPlayPause, pendingIntent);

        return notification;
    }

    /**
     * Opens the player activity in video or audio mode by the current track's file type, bringing
     * an existing instance to the front rather than stacking another.
     */
    private void setContentIntent(
            Notification notification,
            Context context,
            MultiplePlaybackState<FileInfo, PlayerMode.Mode> playbackState) {

        if (playbackState.currentPlaybackState.isPresent()) {
            Intent playerIntent;
            if (isVideoStreamedContent(playbackState)) {
                playerIntent = PlayerActivity.createVideoPlayerIntent(context);
            } else {
                playerIntent = PlayerActivity.createAudioPlayerIntent(context);
            }
            playerIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // The request code is the current time cut to an int, so each call normally gets a
            // distinct PendingIntent rather than updating an earlier one with the same intent.
            notification.contentIntent = PendingIntent.getActivity(
                    context,
                    (int) System.currentTimeMillis(),
                    playerIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT
            );
        }
    }

    /**
     * The extension is lowercased before the check, so "MP4" and "mp4" are treated alike; with no
     * current track the result is false.
     */
    private boolean isVideoStreamedContent(MultiplePlaybackState<FileInfo, PlayerMode.Mode> playbackState) {
        if (playbackState.currentPlaybackState.isPresent()) {
            String ext = FileUtils.getExtension(playbackState.currentPlaybackState.get().sourceInfo);
            ext = ext.toLowerCase(LocaleUtils.getDefault());
            return new AllowedVideoFormatPredicate().satisfied(ext);
        }
        return false;
    }
}
