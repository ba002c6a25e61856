/*
 * Started service: each start command first releases any current player and then, for a play
 * request, builds a new MediaPlayer, prepares it asynchronously and starts it when it is ready.
 * tag and soundModel are kept from the last play request, so every later report, including the
 * final stop, names that requester and that clip's path. For one clip the reports run loading,
 * then playing, then stopped on completion, on error or on the next command.
 */
package com.brasanix.base.activity.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.brasanix.forum.android.model.SoundModel;

/**
 * Plays one voice clip at a time. Extras: service_tag (who asks), service_status (STATUS_PLAY with
 * service_model, or STATUS_STOP). Each change of state is broadcast to the tag that asked, as
 * "com_brasanix_media_service" + package name with service_tag and service_model.
 */
public class MediaService extends Service {

    public static final int STATUS_PLAY = 1;
    public static final int STATUS_STOP = 6;
    /** palyStatus values of the broadcast model */
    public static final int PLAY_LOADING = 1;
    public static final int PLAY_PLAYING = 2;
    public static final int PLAY_STOPPED = 3;
    /**
     * Non-null only between a play request and the next stop; stop uses it to tell whether
     * anything is loaded.
     */
    private MediaPlayer player;
    private SoundModel soundModel;
    private String tag;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Stopping first makes a new play request replace the current clip, so stopped is reported
        // for the old clip before loading for the new one. A stop request, a missing status or a
        // null intent does only this.
        stop();
        if (intent != null && intent.getIntExtra("service_status", STATUS_STOP) == STATUS_PLAY) {
            play(intent.getStringExtra("service_tag"), (SoundModel) intent.getSerializableExtra("service_model"));
        }
        // The system is not to recreate the service with a null intent after it has killed it.
        return START_NOT_STICKY;
    }

    private void play(String tag, SoundModel model) {
        this.tag = tag;
        soundModel = model;
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                report(PLAY_PLAYING);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stop();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                stop();
                return true;
            }
        });
        try {
            player.setDataSource(model.getSoundPath());
            player.prepareAsync();
            // Reported once prepareAsync returns; onPrepared fires later, so playing follows
            // loading.
            report(PLAY_LOADING);
        } catch (Exception e) {
            // A bad path or a failed setDataSource releases the new player and reports stopped.
            stop();
        }
    }

    private void stop() {
        // With no player nothing is reported, so repeated stops send at most one stopped
        // broadcast.
        if (player != null) {
            player.release();
            player = null;
            report(PLAY_STOPPED);
        }
    }

    /** Broadcasts a copy of the clip's model with the given status. */
    private void report(int status) {
        // Only the path and the status are copied into a fresh model, so receivers have to match
        // clips by path.
        SoundModel model = new SoundModel();
        model.setSoundPath(soundModel.getSoundPath());
        model.setPalyStatus(status);
        Intent intent = new Intent("com_brasanix_media_service" + getPackageName());
        // setPackage limits delivery to receivers inside this app.
        intent.setPackage(getPackageName());
        intent.putExtra("service_tag", tag);
        intent.putExtra("service_model", model);
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        stop();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
