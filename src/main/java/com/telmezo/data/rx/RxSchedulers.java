/*
 * Central lookup for RxJava schedulers with static, replaceable defaults. Each getter returns its
 * override field when it is set and the stock scheduler otherwise. Overrides stay in effect
 * process-wide until set back to null, which restores the default.
 */
package com.telmezo.data.rx;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executor;

public class RxSchedulers {
    private static Scheduler _computation = null;
    private static Scheduler _from = null;
    private static Scheduler _io = null;
    private static Scheduler _mainThread = null;
    private static Scheduler _newThread = null;

    public static Scheduler computation() {
        return _computation != null ? _computation : Schedulers.computation();
    }

    /**
     * When an override is set, it is returned for every executor and the argument is ignored.
     */
    public static Scheduler from(Executor executor) {
        return _from != null ? _from : Schedulers.from(executor);
    }

    /**
     * Has no override. Trampoline queues work and runs it on the calling thread.
     */
    public static Scheduler immediate() {
        return Schedulers.trampoline();
    }

    public static Scheduler io() {
        return _io != null ? _io : Schedulers.io();
    }

    /**
     * Falls back to the Android main-looper scheduler.
     */
    public static Scheduler mainThread() {
        return _mainThread != null ? _mainThread : AndroidSchedulers.mainThread();
    }

    public static Scheduler newThread() {
        return _newThread != null ? _newThread : Schedulers.newThread();
    }

    public static void overrideComputation(Scheduler scheduler) {
        _computation = scheduler;
    }

    public static void overrideFrom(Scheduler scheduler) {
        _from = scheduler;
    }

    public static void overrideIo(Scheduler scheduler) {
        _io = scheduler;
    }

    public static void overrideMainThread(Scheduler scheduler) {
        _mainThread = scheduler;
    }

    public static void overrideNewThread(Scheduler scheduler) {
        _newThread = scheduler;
    }
}
