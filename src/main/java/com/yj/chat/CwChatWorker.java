/*
 * Records voice clips to temporary .amr files and plays audio files on a background looper. The
 * public startRecord, stopRecord and playAudio calls only post a message; RecordHandler then runs
 * initRecroder plus start, stop, or playAudio(Message) on that looper and reports through the
 * caller's callback. stopAudio instead acts at once on the caller's thread. The recorder and
 * player are static and shared by every instance, and the player is only touched under the
 * CwChatWorker.class lock, while the recording flag, times and temp file belong to each instance.
 */
package com.yj.chat;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.util.Date;

/**
 * 录音、播放管理类
 */
public class CwChatWorker implements PreferenceUtils.PrefObserver {
    private static final String LOGTAG = "[CwAudioRecorder]";
    /**
     * Static, so one recorder serves every instance; initRecroder creates it on first use and
     * resets it on each later use.
     */
    private static MediaRecorder mMediaRecorder;
    /**
     * Static player shared by every instance, created lazily by playAudio(Message) and used under
     * the class lock by playback, stopAudio, the completion listener and quit.
     */
    private static MediaPlayer mMediaPlayer;
    /**
     * Set by initRecroder for each recording; stop() returns its absolute path.
     */
    private File mRecAudioFile;//临时生成的录制音频文件
    private File mRecAudioPath;//录音根目录
    private final String strTempFile = "/recaudio_";//录制音频临时文件前缀
    /**
     * Cleared by initRecroder and stop() and set by start(); start() only proceeds while it is
     * false, stop() only while it is true.
     */
    private boolean mIsRecording;
    private long mStartTime;//开始录音时间
    private long mStopTime;//停止录音时间
    private boolean isLog = true;
    private Worker mWorker;
    private RecordHandler mRecordHandler;
    private VoicePlayCallBack mLastVoiceCallBack;//最近的一次播放回调函数
    /**
     * Message codes for RecordHandler; only START_RECORD, STOP_RECORD and PLAY_AUDIO have a case
     * there.
     */
    private final int START_RECORD = 1;// 开始录制
    private final int STOP_RECORD = 0; // 停止录制
    private final int PLAY_AUDIO = 2; // 播放语音
    private final int STOP_AUDIO = 3; // 停止播放语音
    private final int ADD_CHAT_EVENT = 4;//添加聊天界面

    /**
     * If this fails, mRecordHandler stays null, and the three posting methods then return without
     * sending anything, so their callbacks never run.
     */
    public CwChatWorker() {
        try {
            mWorker = new Worker("RecordWorker");
            mRecordHandler = new RecordHandler(mWorker.getLooper());
        } catch (Exception e) {
            CLog.e(e);
        }
    }

    public void quit() {
        if (mLastVoiceCallBack != null && mLastVoiceCallBack.isPlaying()) {
            stopAudio(mLastVoiceCallBack);
        }
        PreferenceUtils.removePrefObserver(this);
        if (mRecordHandler != null) {
            mRecordHandler.getLooper().quit();
        }
        // The shared player sends its events to the looper of the worker that made it, which may
        // be the one quit here, so the next playback makes a new player.
        synchronized (CwChatWorker.class) {
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }
    }

    /**
     * 初始化录音相关变量
     */
    private void initRecroder() {
        try {
            mRecAudioPath = Utils.getAudioRoot();
            if (!mRecAudioPath.exists()) {
                mRecAudioPath.mkdir();
            }

            // 音频MediaRecorder
            if (mMediaRecorder == null) {
                CLog.d(isLog, LOGTAG, "mMediaRecorder is null,new one");
                mMediaRecorder = new MediaRecorder();
            }
            mIsRecording = false;
            // 音频文件Format
            mMediaRecorder.reset();
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mMediaRecorder.setMaxDuration(121000);
            // A new uniquely named file in the audio root for every recording, so earlier clips
            // are kept.
            mRecAudioFile = File.createTempFile(strTempFile, ".amr", mRecAudioPath);
            mMediaRecorder.setOutputFile(mRecAudioFile.getAbsolutePath());
        } catch (Exception e) {
            // Errors are only logged; start() still runs afterwards and reports its own result.
            CLog.e(e);
        }
    }

    /**
     * Stream type handed to setAudioStreamType before each playback.
     */
    private int mMode = 2;

    @Override
    public void notifyPrefChange(String pref_key, Object pref_value) {

    }

    private void setMode(int mode) {
        mMode = mode;
    }

    /**
     * 播放语音
     */
    private boolean playAudio(Message msg) {
        boolean result = false;
        if (msg == null) {
            return false;
        }
        try {
            // The callback must be a VoicePlayCallBack; any other ICallBack makes the cast throw,
            // which is logged and returns false with no callback.
            if (msg.what != PLAY_AUDIO) return false;
            final VoicePlayCallBack callBack = (VoicePlayCallBack) msg.obj;
            String filePath = callBack.getAudioFile();
            File audioFile = new File(filePath);
            // An empty or missing path returns false without calling the callback.
            if ("".equals(filePath) || !audioFile.exists()) {
                return false;
            }

            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
            }
            // Resetting a playing player stops the previous clip before the new one loads.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.reset();
            }
            mMediaPlayer.setAudioStreamType(mMode);
            File file = new File(filePath);
            if (file.exists()) {
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(file);
                    // setDataSource only works on an idle player, and reset() ensures that
                    // whatever state earlier playback left.
                    mMediaPlayer.reset();
                    // prepare() blocks the worker's looper until loading ends; the descriptor may
                    // be closed in the finally because setDataSource has already returned.
                    mMediaPlayer.setDataSource(fis.getFD());
                    mMediaPlayer.prepare();
                } catch (Exception ex) {
                    CLog.e(ex);
                    callBack.onPostExecute(false);
                    return false;
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (Exception closeEx) {
                            CLog.e(closeEx);
                        }
                    }
                }
            } else {
                return false;
            }
            mMediaPlayer.start();
            callBack.onStart();
            // On natural completion the player is reset under the class lock, ready for the next
            // clip, and the callback gets true; a clip cut off by stopAudio gets false from there
            // instead.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    synchronized (CwChatWorker.class) {
                        mp.reset();
                    }
                    callBack.onPostExecute(true);
                }
            });
            result = true;
        } catch (Exception e) {
            CLog.e(e);
        }
        return result;
    }

    /**
     * 开始录音
     */
    private boolean start() {
        try {
            // Needs initRecroder to have configured the recorder first; mStartTime is wall-clock
            // milliseconds.
            if (mMediaRecorder != null && !mIsRecording) {
                mMediaRecorder.prepare();
                mMediaRecorder.start();
                mStartTime = new Date().getTime();
                mIsRecording = true;
                CLog.d(isLog, LOGTAG, "start()");
                return true;
            }
        } catch (Exception e) {
            CLog.e(e);
        }
        return false;
    }

    /**
     * 返回是否处于录音状态
     */
    public boolean isRecording() {
        return mIsRecording;
    }

    /**
     * 获取开始录音时间
     */
    public long getStartTime() {
        return mStartTime;
    }

    /**
     * 获取录音时间
     */
    public long getRecordTime() {
        // Meaningful after stop(): starting at 1000 and stopping at 4500 gives 3500 ms.
        return mStopTime - mStartTime;
    }

    /**
     * 停止录音
     */
    private String stop() {
        try {
            if (mIsRecording && mMediaRecorder != null) {
                // reset() ends capture and returns the recorder to idle; the empty string at the
                // end covers no active recording or an error.
                mMediaRecorder.reset();
                mIsRecording = false;
                mStopTime = new Date().getTime();
                return mRecAudioFile.getAbsolutePath();
            }
        } catch (Exception e) {
            CLog.e(e);
        }
        return "";
    }

    /**
     * 开始语音录制
     */
    public void startRecord(ICallBack callBack) {
        // Returns at once; the callback later gets a Boolean from start() on the worker's looper.
        if (mRecordHandler == null) return;
        Message msg = mRecordHandler.obtainMessage();
        msg.what = START_RECORD;
        msg.obj = callBack;
        msg.sendToTarget();
    }

    /**
     * 停止语音录制
     */
    public void stopRecord(ICallBack callBack) {
        // The callback later gets the recorded file path as a String, empty on failure.
        if (mRecordHandler == null) return;
        Message msg = mRecordHandler.obtainMessage();
        msg.what = STOP_RECORD;
        msg.obj = callBack;
        msg.sendToTarget();
    }

    /**
     * 播放语音
     */
    public void playAudio(ICallBack callBack) {
        CLog.d(isLog, LOGTAG, "playAudio()");
        // The callback hears onStart once playback begins, then onPostExecute(true) at completion
        // or false if loading fails.
        if (mRecordHandler == null) return;
        Message msg = mRecordHandler.obtainMessage();
        msg.what = PLAY_AUDIO;
        msg.obj = callBack;
        msg.sendToTarget();
    }

    /**
     * 停止播放语音
     */
    public void stopAudio(ICallBack callBack) {
        CLog.d(isLog, LOGTAG, "stopAudio()");

        // Runs on the caller's thread rather than the handler; the class lock keeps it from
        // interleaving with playback setup or the completion reset, and the callback gets false
        // only if something was playing.
        try {
            synchronized (CwChatWorker.class) {
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    mMediaPlayer.reset();
                    if (callBack != null) {
                        callBack.onPostExecute(false);
                    }
                }
            }
        } catch (Exception e) {
            CLog.e(e);
        }
    }

    public int getAmp() {
        // Peak amplitude of the shared recorder since the previous call, read on the caller's
        // thread.
        return mMediaRecorder.getMaxAmplitude();
    }

    /**
     * Handles messages one at a time on the worker's looper, so record, stop and play requests run
     * in the order they were posted.
     */
    class RecordHandler extends Handler {

        public RecordHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                ICallBack callBack = null;
                String filePath = "";
                switch (msg.what) {
                    // msg.obj must be a non-null ICallBack; every start request first gets a reset
                    // recorder and a fresh file.
                    case START_RECORD:
                        initRecroder();
                        boolean startRet = start();
                        callBack = (ICallBack) msg.obj;
                        callBack.onPostExecute(startRet);
                        break;
                    case STOP_RECORD:
                        filePath = stop();
                        callBack = (ICallBack) msg.obj;
                        callBack.onPostExecute(filePath);
                        break;
                    case PLAY_AUDIO:
                        // Holding the class lock through playback setup keeps stopAudio and quit
                        // from resetting or releasing the player partway.
                        synchronized (CwChatWorker.class) {
                            playAudio(msg);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

    }
}
