/*
 * Plays one audio file through a MediaPlayer and reports the end of playback to a JS command
 * callback, a completion listener, or both when set. preparePlayAudio loads the path synchronously
 * and records in prepareSuccess whether that worked. playAudio and pauseAudio rebuild the player
 * from the stored path when it has been released. When playback finishes the player is released at
 * once, so the next play prepares it again. Only the first constructor stores a path and prepares
 * it; with the others, preparePlayAudio must be called with a path first.
 */
package com.meltavel.huizhixin.phone.tool;

import android.content.Context;
import android.media.MediaPlayer;

import com.meltavel.huizhixin.library.html5.JsCommandResultCallBack;

/**
 * 当前任务单元【音频播放】
 */
public class StephenAudioPlayer {
    private Context context;
    private JsCommandResultCallBack callbackContext;
    private OnAudioPlayCompleted onAudioPlayCompleted;
    private MediaPlayer myMediaPlayer;
    private String audioFilePath;
    /**
     * Set only after setDataSource and prepare both succeed; play and pause refuse to act while it
     * is false.
     */
    private boolean prepareSuccess = false;
    public StephenAudioPlayer(Context context, JsCommandResultCallBack callbackContext,String audioFilePath){
        this.context = context;
        this.callbackContext = callbackContext;
        this.audioFilePath = audioFilePath;
        prepareSuccess = false;
        preparePlayAudio(audioFilePath);
    }

    public StephenAudioPlayer(JsCommandResultCallBack callbackContext){
        this.callbackContext = callbackContext;
        prepareSuccess = false;
    }

    public StephenAudioPlayer(OnAudioPlayCompleted onAudioPlayCompleted){
        this.onAudioPlayCompleted = onAudioPlayCompleted;
        prepareSuccess = false;
    }
    public void preparePlayAudio(String audioFilePath){
        this.audioFilePath = audioFilePath;
        // Each call creates a fresh MediaPlayer that replaces any earlier one, which is released.
        resetPlayAudio();
        myMediaPlayer = new MediaPlayer();
        if (myMediaPlayer != null) {
            try {
                myMediaPlayer.setDataSource(audioFilePath);
                myMediaPlayer.prepare();
                myMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        // Releasing on completion frees the player; the stored path lets playAudio
                        // build a new one later.
                        resetPlayAudio();
                        if (callbackContext!=null)callbackContext.success("play media completion!");
                        if (onAudioPlayCompleted!=null)onAudioPlayCompleted.audioPlayCompleted();
                    }
                });
                prepareSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
                prepareSuccess = false;
                if (callbackContext!=null)callbackContext.error("play media failure!" + e.getMessage());
                if (onAudioPlayCompleted!=null)onAudioPlayCompleted.audioPlayCompleted();
            }
        }else{
            prepareSuccess = false;
        }
    }

    /**
     * Returns true when playback was started or restarted, and false when no player could be
     * prepared.
     */
    public boolean playAudio(boolean needReset) {
        if (myMediaPlayer == null) {
            preparePlayAudio(audioFilePath);
        }
        if (myMediaPlayer == null || !prepareSuccess) {
            return false;
        }
        // A player that is not playing starts at once; a playing one is stopped, which keeps its
        // source, and prepared again so that it starts over.
        if (needReset && myMediaPlayer.isPlaying()) {
            myMediaPlayer.stop();
            myMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    myMediaPlayer.start();
                }
            });
            myMediaPlayer.prepareAsync();
        } else {
            myMediaPlayer.start();
        }
        return true;
    }

    public boolean pauseAudio() {
        // With no player, one is prepared first; a freshly prepared player is not playing, so this
        // call then returns false.
        if (myMediaPlayer == null) {
            preparePlayAudio(audioFilePath);
        }
        if (myMediaPlayer == null || !prepareSuccess) {
            return false;
        }
        if (myMediaPlayer.isPlaying()) {
            myMediaPlayer.pause();
            return true;
        }
        return false;
    }

    /**
     * Stops, resets and releases the player, then clears the field; returns false when there was
     * nothing to release.
     */
    public boolean resetPlayAudio() {
        if (myMediaPlayer != null) {
            if (myMediaPlayer.isPlaying()) {
                myMediaPlayer.stop();
            }
            myMediaPlayer.reset();
            myMediaPlayer.release();
            myMediaPlayer = null;
        } else {
            return false;
        }
        return true;
    }

    public interface OnAudioPlayCompleted{
        void audioPlayCompleted();
    }
}
