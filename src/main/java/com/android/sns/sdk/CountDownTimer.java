/*
 * Counts down on the main thread, calling onTick at a fixed interval and onFinish when the time is
 * up, with pause and resume support. A single MSG message chain drives it: start or resume posts
 * one message, each handled message posts the next, and pause or cancel removes it. Time spent
 * paused is summed in mPauseInterval and pushes the stop time back. State is read and changed
 * under the timer's own monitor, which the handler also takes.
 */
package com.android.sns.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

public abstract class CountDownTimer {
    private static final int MSG = 1;
    private final long mMillisInFuture;
    private final long mCountdownInterval;
    /**
     * Elapsed-realtime moment the countdown ends if nothing is paused; set only by start.
     */
    private long mStopTimeInFuture;
    private long mLastPauseTime;
    /**
     * Total paused milliseconds since start; reset by start and on finish.
     */
    private long mPauseInterval;
    private boolean mPaused = false;
    private boolean mCancelled = false;
    private boolean mStarted = false;
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            synchronized (CountDownTimer.this) {
                if (!CountDownTimer.this.mCancelled) {
                    if (!CountDownTimer.this.mPaused) {
                        // Example: stop time 10000, pauses 2000, now 9000, so 3000 ms remain.
                        final long remaining = CountDownTimer.this.mStopTimeInFuture + CountDownTimer.this.mPauseInterval - SystemClock.elapsedRealtime();
                        long delay;
                        if (remaining <= 0L) {
                            CountDownTimer.this.mStarted = false;
                            CountDownTimer.this.mPauseInterval = 0L;
                            CountDownTimer.this.onFinish();
                        } else {
                            long tickStart = SystemClock.elapsedRealtime();
                            CountDownTimer.this.onTick(remaining);
                            // delay now holds how long onTick itself took, so the next tick is
                            // timed from the tick's start and does not drift.
                            delay = SystemClock.elapsedRealtime() - tickStart;
                            long nextDelay;
                            // In the last partial interval the next message lands when the time
                            // runs out; with 300 ms left and a 50 ms onTick it fires after 250 ms,
                            // clamped at 0.
                            if (remaining < CountDownTimer.this.mCountdownInterval) {
                                nextDelay = remaining - delay;
                                if (nextDelay < 0L) {
                                    nextDelay = 0L;
                                }

                                delay = nextDelay;
                            } else {
                                // skip intervals already consumed by a slow onTick
                                for(nextDelay = CountDownTimer.this.mCountdownInterval - delay; nextDelay < 0L; nextDelay += CountDownTimer.this.mCountdownInterval) {
                                }

                                // With a 1000 ms interval and a 2500 ms onTick, -1500 becomes 500,
                                // so missed ticks are dropped rather than queued.
                                delay = nextDelay;
                            }

                            this.sendMessageDelayed(this.obtainMessage(MSG), delay);
                        }
                    }

                }
            }
        }
    };

    public CountDownTimer(long millisInFuture, long countdownInterval) {
        this.mMillisInFuture = millisInFuture;
        this.mCountdownInterval = countdownInterval;
    }

    public abstract void onFinish();

    public abstract void onTick(long millisUntilFinished);

    /**
     * The flag turns already dispatched messages into no-ops; removeMessages drops queued ticks.
     * Clearing mStarted and mPaused lets start() run the timer again.
     */
    public final synchronized void cancel() {
        this.mCancelled = true;
        this.mStarted = false;
        this.mPaused = false;
        this.mHandler.removeMessages(MSG);
    }

    public final synchronized CountDownTimer pause() {
        // Pausing has effect only after start; the queued tick is dropped, so resume starts the
        // only tick chain.
        if (this.mStarted) {
            this.mPaused = true;
            this.mLastPauseTime = SystemClock.elapsedRealtime();
            this.mHandler.removeMessages(MSG);
        }

        return this;
    }

    public final synchronized CountDownTimer resume() {
        if (this.mPaused) {
            this.mPaused = false;
            // Each pause adds its own length; the immediate message resumes ticking.
            this.mPauseInterval += SystemClock.elapsedRealtime() - this.mLastPauseTime;
            this.mHandler.sendMessage(this.mHandler.obtainMessage(MSG));
        }

        return this;
    }

    public final synchronized CountDownTimer start() {
        this.mPauseInterval = 0L;
        if (this.mStarted) {
            return this;
        } else {
            this.mCancelled = false;
            this.mStarted = true;
            // A zero or negative duration finishes at once, synchronously on the caller's thread,
            // without posting any message.
            if (this.mMillisInFuture <= 0L) {
                this.mStarted = false;
                this.mPauseInterval = 0L;
                this.onFinish();
                return this;
            } else {
                this.mStopTimeInFuture = SystemClock.elapsedRealtime() + this.mMillisInFuture;
                this.mHandler.sendMessage(this.mHandler.obtainMessage(MSG));
                return this;
            }
        }
    }
}
