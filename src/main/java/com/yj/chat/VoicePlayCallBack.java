/*
 * Tracks whether one audio file is playing and runs the given start and stop events as playback
 * begins and ends; a completed task result also counts as a stop.
 */
package com.yj.chat;

public class VoicePlayCallBack implements ICallBack {
    private String mAudioFilePath;
    private boolean mIsPlaying;
    private IEvent mStartEvent;
    private IEvent mStopEvent;

    public VoicePlayCallBack(String audioFilePath,IEvent startEvent,IEvent stopEvent) {
        mAudioFilePath = audioFilePath;
        mIsPlaying = false;
        mStartEvent = startEvent;
        mStopEvent = stopEvent;
    }

    public String getAudioFile() {
        return mAudioFilePath;
    }

    public void setAudioFile(String path){
        mAudioFilePath = path;
    }

    public void onStart() {
        mIsPlaying = true;
        // The flag is set first, so the event already sees isPlaying() as true.
        mStartEvent.run();
    }

    public void onStop() {
        mIsPlaying = false;
        mStopEvent.run();
    }

    public boolean isPlaying() {
        return mIsPlaying;
    }


    @Override
    public boolean onPostExecute(Object result) {
        // A null or non-Boolean result throws here, before onStop runs.
        boolean r = (boolean)result;
        onStop();
        return r;
    }
}
