/*
 * Connects the microphone and speaker to a streaming Media object through native audio calls.
 * startAudio creates a mono 16-bit AudioRecord at the configured rate and an 8 kHz AudioTrack,
 * raises the music volume, calls native init and start, and then launches two worker threads. The
 * receive thread pulls G.711 µ-law bytes from a media stream, expands them to 16-bit PCM and
 * passes them to native putPlayData2. The send thread takes 2048-byte blocks from native
 * getAecData and writes them to the AAC encoder on the media audio write channel. Each thread
 * parks on its own lock and condition until startAudioRecv or startAudioSend sets its flag and
 * signals it; the stop methods clear the flag so the thread parks again, and release shuts
 * everything down.
 */
package com.selvavan.escort.avs.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;

import com.selvavan.escort.avs.activity.WitnessApplication;
import com.selvavan.escort.avs.bean.Constant;
import com.taltavik.rvs.streamer.Media;
import com.taltavik.rvs.streamer.codec.AACEncoder;
import com.taltavik.rvs.streamer.codec.G711;
import com.taltavik.rvs.streamer.util.LogUtil;

import java.nio.ByteBuffer;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class AudioDevice {
    private static final String TAG = AudioDevice.class.getSimpleName();
    /**
     * Playback always runs at this fixed 8000 Hz, independent of the record rate passed to the
     * constructor.
     */
    private static final int AUDIOPLAYSAMPLERATE = 8000;
    private boolean _isRecording = false;
    private boolean _isPlaying = false;
    private volatile boolean isWorking = false;
    private int _bufferedRecSamples = 0;
    private int _bufferedPlaySamples = 0;
    private int _playPosition = 0;
    private AudioRecord audioRecord = null;
    private AudioTrack audioPlay = null;
    private int audioRecordSampleRate;
    /**
     * Handle of the open receive stream; 0 means none is open. The receive thread closes it and
     * resets it to 0 before parking; startAudioRecv and release close one that it did not.
     */
    private long revAudioStream = 0;
    /**
     * needAudioRecv and needAudioSend are written under their locks but also read without them, as
     * a fast check in the worker loops; they are volatile so that the loops see a stop at once.
     */
    private final Lock audioRecvdlock = new ReentrantLock();
    private volatile boolean needAudioRecv = false;
    private final Condition audioRecvCondt = audioRecvdlock.newCondition();
    private final Lock audioSendlock = new ReentrantLock();
    private volatile boolean needAudioSend = false;
    private final Condition audioSendCondt = audioSendlock.newCondition();
    private Media media;
    private Handler handler;
    private long audioChannel;
    private Thread recvThread;
    private Thread sendThread;
    /**
     * Log throttles: each starts at its threshold so the first call logs, then logs once every
     * 30000 or 50000 calls.
     */
    private int recordLogLoop = 30000;
    private int aecLogLoop = 50000;
    private int readErrorLogLoop = 50000;
    private int recordCount = 0;

    public AudioDevice(int sampleRate, Media media, Handler handler) {
        audioRecordSampleRate = sampleRate;
        this.media = media;
        this.handler = handler;
        this.audioChannel = media.getAudioWriteChannel();
        // 320 bytes hold 160 16-bit samples; the temp arrays match this size so a single get or
        // put moves a whole buffer.
        _playBuffer = ByteBuffer.allocateDirect(2 * 160);
        _recBuffer = ByteBuffer.allocateDirect(2 * 160);
        _tempBufPlay = new byte[2 * 160];
        _tempBufRec = new byte[2 * 160];
    }

    private void creatAudioRecord() {
        // The encoder is initialised before the recorder, so it is set up even when recorder
        // creation fails below.
        AACEncoder.init(64000, 1, audioRecordSampleRate, 16);
        int bufferSize = AudioRecord.getMinBufferSize(audioRecordSampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (bufferSize == AudioRecord.ERROR_BAD_VALUE || bufferSize == AudioRecord.ERROR) {
            Log.e(TAG, "AudioRecord getMinBufferSize fail!");
            LogUtil.writeLog("AudioRecord getMinBufferSize fail!");
            // Each failure path in this method sends the same message to the handler, so the
            // caller learns that recording is unavailable.
            handler.sendEmptyMessage(Constant.INIT_AUDIORECORD_FAIL);
            return;
        }
        int recordBufSize = bufferSize;
        // Round the record buffer up to a whole number of pages.
        final int kPageSize = 4096;
        if (recordBufSize % kPageSize != 0) {
            // For example, a minimum of 3528 becomes 4096 and 4097 becomes 8192, while an exact
            // multiple such as 8192 is left unchanged.
            recordBufSize = (recordBufSize / kPageSize + 1) * kPageSize;
        }
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, audioRecordSampleRate,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, recordBufSize);
        } catch (Exception e) {
            Log.e(TAG, "init audio record fail:" + e.getMessage());
            LogUtil.writeLog("init audio record fail:" + e.getMessage());
            handler.sendEmptyMessage(Constant.INIT_AUDIORECORD_FAIL);
            return;
        }

        // The constructor can return an object that failed to initialise; it is released and
        // nulled so that startAudioSend sees null and skips recording.
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release();
            audioRecord = null;
            handler.sendEmptyMessage(Constant.INIT_AUDIORECORD_FAIL);
        }
    }

    private void createTracker() {
        final int bufferSize = AudioTrack.getMinBufferSize(AUDIOPLAYSAMPLERATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (bufferSize == AudioTrack.ERROR_BAD_VALUE || bufferSize == AudioTrack.ERROR) {
            Log.e(TAG, "AudioTrack getMinBufferSize fail!");
            LogUtil.writeLog("AudioTrack getMinBufferSize fail!");
            return;
        }
        int playBufSize = bufferSize;
        // Small minimums are doubled for headroom, e.g. 1280 becomes 2560, while 7000 is kept as
        // is. Unlike the recorder, failure here sends no handler message.
        if (playBufSize < 6000) {
            playBufSize *= 2;
        }
        Log.i(TAG, "play buffer:" + playBufSize);
        LogUtil.writeLog("play buffer:" + playBufSize);
        try {
            audioPlay = new AudioTrack(AudioManager.STREAM_MUSIC, AUDIOPLAYSAMPLERATE,
                    AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, playBufSize, AudioTrack.MODE_STREAM);
        } catch (Exception e) {
            Log.e(TAG, "init audio play fail:" + e.getMessage());
            LogUtil.writeLog("init audio play fail:" + e.getMessage());
            return;
        }

        if (audioPlay.getState() != AudioTrack.STATE_INITIALIZED) {
            audioPlay.release();
            audioPlay = null;
        }
    }

    private void initAudioVolume() {
        AudioManager audioManager = (AudioManager) WitnessApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The value is truncated, so a maximum of 15 gives 12. Flags of 0 request no volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (maxVolume * 0.8), 0);
    }

    private void initThread() {
        // Set before either thread starts, so both loops run at least until release clears it.
        isWorking = true;
        //接收音频线程
        recvThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] pcmBuf = new byte[2048];

                    while (isWorking) {
                        // The flag is read once without the lock so that an active loop does not
                        // lock on every pass; it is checked again under the lock before waiting.
                        if (!needAudioRecv) {
                            audioRecvdlock.lock();
                            if (!needAudioRecv) {
                                Log.e(TAG, "audio recv thread wait");
                                LogUtil.writeLog("audio recv thread wait");
                                // The current stream is closed before parking, so no stream stays
                                // open while reception is idle.
                                if (revAudioStream != 0) {
                                    media.closeRevAudioStream(revAudioStream);
                                    revAudioStream = 0;
                                }
                                // await releases the lock while waiting. An interrupt from release
                                // ends the thread through the catch below.
                                audioRecvCondt.await();
                                Log.e(TAG, "audio recv thread run");
                                LogUtil.writeLog("audio recv thread run");
                            }
                            audioRecvdlock.unlock();
                        }

                        // After a wake-up, revAudioStream holds the handle stored by
                        // startAudioRecv.
                        int planLen = media.getRevAudioData(revAudioStream, pcmBuf);
                        if (planLen > 0) {
                            // Each µ-law byte expands to one 16-bit sample, so planLen bytes
                            // become planLen shorts.
                            short[] audioBuf = new short[planLen];
                            for (int i = 0; i < planLen; ++i) {
                                audioBuf[i] = (short) G711.ulaw2linear(pcmBuf[i]);
                            }
                            putPlayData2(audioBuf, planLen);
                        } else {
                            // With no data available, the thread sleeps 5 ms rather than spinning.
                            Thread.sleep(5);
                        }
                    }
                } catch (InterruptedException e) {
                    Log.e(TAG, "audio recv thread error:" + e.getMessage());
                    LogUtil.writeLog("audio recv thread error:" + e.getMessage());
                }
            }
        });
        recvThread.start();

        //发送音频线程
        sendThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] pcmBuf = new byte[2048];
                    int aecDataCount=0;
                    int aecDataSize=0;
                    while (isWorking) {
                        if (!needAudioSend) {
                            audioSendlock.lock();
                            if (!needAudioSend) {
                                Log.e(TAG, "audio send thread wait,stop send audio");
                                LogUtil.writeLog("audio send thread wait,stop send audio");
                                audioSendCondt.await();
                                Log.e(TAG, "audio send thread run,start send audio");
                                LogUtil.writeLog("audio send thread run,start send audio");
                            }
                            audioSendlock.unlock();
                        }
                        // Only a full 2048-byte block is encoded; any shorter result is not
                        // written, and the thread sleeps and polls again.
                        int len =getAecData(pcmBuf, pcmBuf.length);
                        if (len == 2048) {
                            AACEncoder.writeAudioData2(audioChannel, pcmBuf, 2048);
                            aecDataCount+=1;
                            aecDataSize+=2048;
                        }else {
                            // Logs the running totals once every 50000 unproductive polls.
                            if(aecLogLoop>49999){
                                Log.i(TAG, "getAecData, AecDataCount: "+aecDataCount+",AecDataSize:"+aecDataSize);
                                LogUtil.writeLog("getAecData, AecDataCount: "+aecDataCount+",AecDataSize:"+aecDataSize);
                                aecLogLoop = 0;
                            }
                            aecLogLoop++;
                            Thread.sleep(5);
                        }
                    }
                } catch (Exception e) {
                    Log.i(TAG, "audio send thread error:" + e.getMessage());
                    LogUtil.writeLog("audio send thread error:" + e.getMessage());
                }
            }
        });
        sendThread.start();
    }

    /**
     * Copies _playBuffer into the temp array and writes lengthInBytes of it to the track. Returns
     * -2 when not playing and -1 on a short write; otherwise it returns the buffered sample count
     * when not recording, and 0 when recording.
     */
    private int playAudio(int lengthInBytes) {
        int ret = 0;
        try {
            if (!_isPlaying) {
                return -2;
            }
            _playBuffer.get(_tempBufPlay);
            int written = audioPlay.write(_tempBufPlay, 0, lengthInBytes);
            _playBuffer.rewind();

            // Update number of samples not yet played in the speaker buffer
            _bufferedPlaySamples += written >> 1;

            int position = audioPlay.getPlaybackHeadPosition();
            // A playhead lower than the stored position, as after the track is restarted, resets
            // the reference to 0 so that the subtraction below stays non-negative.
            if (position < _playPosition) {
                _playPosition = 0; // reset
            }
            // number of samples unread is the number of samples written minus
            // the playhead position.
            _bufferedPlaySamples -= (position - _playPosition);
            _playPosition = position;

            if (!_isRecording) {
                ret = _bufferedPlaySamples;
            }
            // The buffered count has already been updated from the actual amount written before -1
            // is returned.
            if (written != lengthInBytes) {
                return -1; // returns -1 if error occurs in the write to speaker
            }
        } catch (Exception e) {
            Log.e(TAG, "playAudio err:" + e.getMessage());
            LogUtil.writeLog("playAudio err:" + e.getMessage());
        }

        return ret;
    }

    /**
     * Reads lengthInBytes from the microphone into the temp array and copies the whole array into
     * _recBuffer. Returns -2 when not recording, -1 on a short read, and otherwise the playback
     * buffer count kept by playAudio.
     */
    private int recordAudio(int lengthInBytes) {
        if(recordLogLoop>29999){
            Log.e(TAG, "recordAudio lengthInBytes:" + lengthInBytes+",_isRecording:"+_isRecording+",recordCount:"+recordCount);
            LogUtil.writeLog("recordAudio lengthInBytes:" + lengthInBytes+",_isRecording:"+_isRecording+",recordCount:"+recordCount);
            recordLogLoop = 0;
        }

        recordLogLoop++;
        try {
            if (!_isRecording) {
                return -2;
            }

            // Rewinding first makes the 320-byte put fill the buffer exactly from position 0, so
            // it never overflows.
            _recBuffer.rewind();
            int ret = audioRecord.read(_tempBufRec, 0, lengthInBytes);
            _recBuffer.put(_tempBufRec);

            recordCount += 1;

            if (ret != lengthInBytes) {
                if(readErrorLogLoop>49999){
                    Log.e(TAG, "recordAudio read ret:" + ret);
                    LogUtil.writeLog("recordAudio read ret:" + ret);
                    readErrorLogLoop = 0;
                }

                readErrorLogLoop++;
                return -1;
            }
        } catch (Exception e) {
            Log.e(TAG, "recordAudio err:" + e.getMessage());
            LogUtil.writeLog("recordAudio err:" + e.getMessage());
        }

        return _bufferedPlaySamples;
    }

    public void pauseAudioPlay() {
        // The flag is cleared first so that playAudio returns -2 at once. The empty catch also
        // covers a track that was never created.
        _isPlaying = false;
        stopPlay();
        try {
            audioPlay.pause();
            audioPlay.flush();
        } catch (Exception e) {
        }
    }

    public void release() {
        // Native processing is stopped before the threads are joined.
        stop();
        destroy();
        // Clearing isWorking ends both loops; the interrupts wake threads parked in await or sleep
        // so that join can return.
        isWorking = false;
        try {
            if (recvThread != null && recvThread.isAlive()) {
                recvThread.interrupt();
                recvThread.join();
                recvThread = null;
            }

            if (sendThread != null && sendThread.isAlive()) {
                sendThread.interrupt();
                sendThread.join();
                sendThread = null;
            }
        } catch (
                Exception e)

        {
            e.printStackTrace();
        }
        // The receive thread ends without parking, so a stream it still held is closed here.
        if (revAudioStream != 0) {
            media.closeRevAudioStream(revAudioStream);
            revAudioStream = 0;
        }
        // The platform recorder and track are released only after both threads have ended.
        _isRecording = false;
        _isPlaying = false;
        if (audioPlay != null) {
            audioPlay.release();
            audioPlay = null;
        }
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
    }

    public void resetLoop() {
        // Resetting to the thresholds makes the next recordAudio call and the next empty send poll
        // log immediately; readErrorLogLoop keeps its value.
        recordLogLoop = 30000;
        aecLogLoop = 50000;
    }

    public void resumeAudioPlay() {
        // The count is reset because the track restarts from an empty buffer.
        _bufferedPlaySamples = 0;
        try {
            audioPlay.play();
        } catch (Exception e) {
        }
        _isPlaying = true;
        startPlay();
    }

    public void startAudio() {
        // The platform objects are created before native init and start. The threads come last and
        // park at once, because both flags are still false.
        creatAudioRecord();
        createTracker();
        initAudioVolume();
        final int cbst = init();
        Log.i(TAG, "init cbst:" + cbst);
        LogUtil.writeLog("init cbst:" + cbst);
        start(true, false);
        initThread();
    }

    public void startAudioRecv(long stream) {
        Log.d(TAG, "start audio recv");
        LogUtil.writeLog("start audio recv");
        // While one stream is being received, a second call returns at once and its stream handle
        // is not stored.
        if (needAudioRecv) {
            return;
        }

        audioRecvdlock.lock();
        // A stopped stream that the receive thread has not closed yet, because it did not park in
        // between, is closed here before its handle is replaced.
        if (this.revAudioStream != 0 && this.revAudioStream != stream) {
            media.closeRevAudioStream(this.revAudioStream);
        }
        // The stream is stored under the lock before the flag is set, so the woken thread reads
        // it.
        this.revAudioStream = stream;
        needAudioRecv = true;
        audioRecvCondt.signalAll();
        audioRecvdlock.unlock();

        _bufferedPlaySamples = 0;
        try {
            audioPlay.play();
        } catch (Exception e) {
        }
        _isPlaying = true;
        startPlay();
        Log.d(TAG, "notify audio recv thread continue working");
        LogUtil.writeLog("notify audio recv thread continue working");
    }

    public void startAudioSend() {
        Log.d(TAG, "start audio send");
        LogUtil.writeLog("start audio send");
        // The send thread is woken before recording starts, so its first getAecData calls may
        // return short lengths and cause sleeps.
        audioSendlock.lock();
        needAudioSend = true;
        audioSendCondt.signalAll();
        audioSendlock.unlock();
        try {
            if (null != audioRecord) {
                audioRecord.startRecording();
                // Set only if startRecording did not throw.
                _isRecording = true;
            } else {
                Log.e(TAG, "audioRecord is null");
                LogUtil.writeLog("audioRecord is null");
            }
        } catch (Exception e) {
            Log.e(TAG, "start record error:" + e);
            LogUtil.writeLog("start record error:" + e);
        }
        startRecord();
        Log.d(TAG, "notify audio send thread continue working");
        LogUtil.writeLog("notify audio send thread continue working");
    }

    public void stopAudioRecv(long stream) {
        Log.d(TAG, "stop audio recv");
        LogUtil.writeLog("stop audio recv");
        // A stream that is not the active one is simply closed, and playback of the active stream
        // continues.
        if (revAudioStream != stream) {
            media.closeRevAudioStream(stream);
            return;
        }

        audioRecvdlock.lock();
        // With the flag cleared, the receive thread parks on its next pass and closes the active
        // stream itself.
        needAudioRecv = false;
        audioRecvCondt.signalAll();
        audioRecvdlock.unlock();
        stopPlay();
        _isPlaying = false;
        try {
            // Pausing and flushing before stopping discards queued audio instead of letting it play
            // out (a flush does nothing while the track plays).
            audioPlay.pause();
            audioPlay.flush();
            audioPlay.stop();
        } catch (Exception e) {
        }
        Log.d(TAG, "wait audio recv thread stop working");
        LogUtil.writeLog("wait audio recv thread stop working");
    }

    public void stopAudioSend() {
        Log.d(TAG, "stop audio send");
        LogUtil.writeLog("stop audio send");
        audioSendlock.lock();
        needAudioSend = false;
        audioSendCondt.signalAll();
        audioSendlock.unlock();
        stopRecord();
        try {
            if (null != audioRecord) {
                // Cleared before stopping, so a concurrent recordAudio returns -2 instead of
                // reading from a stopped recorder.
                _isRecording = false;
                audioRecord.stop();
            } else {
                Log.e(TAG, "audioRecord is null");
                LogUtil.writeLog("audioRecord is null");
            }
        } catch (Exception e) {
            Log.e(TAG, "stop record error:" + e);
            LogUtil.writeLog("stop record error:" + e);
        }
        Log.d(TAG, "wait audio send thread stop working");
        LogUtil.writeLog("wait audio send thread stop working");
    }

    private byte[] _tempBufPlay;
    private byte[] _tempBufRec;
    private ByteBuffer _playBuffer;
    private ByteBuffer _recBuffer;

    /**
     * Of these native results, only getAecData's length is acted on; init's is only logged, and
     * the rest are ignored.
     */
    private native int init();

    private native int getAecData(byte[] smp, int smpsz);

    private native int putPlayData(byte[] smp, int smpsz);

    private native int putPlayData2(short[] smp, int smpsz);

    private native int start(boolean isNeedPlay, boolean isNeedRecord);

    private native int stop();

    private native int destroy();

    private native int startRecord();

    private native int stopRecord();

    private native int startPlay();

    private native int stopPlay();
}
