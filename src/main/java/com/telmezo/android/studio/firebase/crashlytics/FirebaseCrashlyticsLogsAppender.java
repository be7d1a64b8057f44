/*
 * A logback appender that forwards each accepted logging event to Crashlytics as a one-line log
 * entry and also records the exception when the event carries one. The inner formatter builds
 * lines of the form "[LEVEL] - [thread] message" and shortens common thread names.
 * createMinLevelFilter supplies the filter that lets only INFO and higher through. start and stop
 * switch a flag that gates append.
 */
package com.telmezo.android.studio.firebase.crashlytics;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.classic.spi.ThrowableProxy;
import ch.qos.logback.core.AppenderBase;
import ch.qos.logback.core.filter.Filter;
import ch.qos.logback.core.spi.FilterReply;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FirebaseCrashlyticsLogsAppender extends AppenderBase<ILoggingEvent> {
    /**
     * Follows the base lifecycle; while false, append drops every event.
     */
    private boolean _started;
    private final MessageFormatter _formatter = new MessageFormatter();

    /**
     * NEUTRAL rather than ACCEPT lets any later filter in the chain still decide, while DEBUG and
     * TRACE are denied outright.
     */
    public static Filter createMinLevelFilter() {
        return new Filter<ILoggingEvent>() {

            @Override
            public FilterReply decide(ILoggingEvent event) {
                if (event.getLevel().isGreaterOrEqual(Level.INFO)) {
                    return FilterReply.NEUTRAL;
                }

                return FilterReply.DENY;
            }
        };
    }

    @Override
    protected void append(ILoggingEvent event) {
        if (!_started) return;

        // Every event that passes the gate is logged as text once, even when it also carries an
        // exception.
        FirebaseCrashlytics.getInstance().log(_formatter.formatEventMessage(event));

        // Only a ThrowableProxy exposes the original Throwable; an event with any other proxy type
        // is logged as text only.
        if (event.getThrowableProxy() != null && event.getThrowableProxy() instanceof ThrowableProxy) {
            ThrowableProxy proxy = (ThrowableProxy) event.getThrowableProxy();

            FirebaseCrashlytics.getInstance().recordException(proxy.getThrowable());
        }
    }

    @Override
    public String getName() {
        return "FirebaseCrashlyticsLogsAppender";
    }

    @Override
    public void start() {
        super.start();
        _started = true;
    }

    @Override
    public void stop() {
        _started = false;
        super.stop();
    }


    private class MessageFormatter {
        /**
         * The greedy group runs to the last hyphen that is followed by digits, so
         * "pool-3-thread-7" becomes "pool-3-thread".
         */
        private final Pattern NUMBER_SUFFIX_PATTERN = Pattern.compile("(.*)-(\\d+)");
        /**
         * Matches "SyncHandler-" anywhere in the name, and group 2 is everything after it.
         */
        private final Pattern SYNCHANDLER_PATTERN = Pattern.compile("(SyncHandler)-(.+)");

        private String formatLevel(Level level) {
            return "[" + level.toString() + "]";
        }

        private String formatMessage(String message) {
            return message == null ? "" : message;
        }

        /**
         * The steps run in order: strip a numeric suffix, rename SyncHandler threads, then map the
         * Rx IO pool. For example, "RxCachedThreadScheduler-4" becomes "RxCachedThreadScheduler"
         * and then "io", and "SyncHandler-user-2" becomes "sh-user".
         */
        private String formatThread(String threadName) {
            if (threadName == null) {
                return null;
            }

            try {
                Matcher numberSuffixMatcher = NUMBER_SUFFIX_PATTERN.matcher(threadName);
                if (numberSuffixMatcher.find()) {
                    threadName = numberSuffixMatcher.group(1);
                }

                Matcher syncHandlerMatcher = SYNCHANDLER_PATTERN.matcher(threadName);
                if (syncHandlerMatcher.find()) {
                    threadName = "sh-" + syncHandlerMatcher.group(2);
                }

                if ("RxCachedThreadScheduler".equals(threadName)) {
                    threadName = "io";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return threadName;
        }

        /**
         * An INFO event from thread "RxCachedThreadScheduler-1" with message "Upload done" gives
         * "[INFO] - [io] Upload done". A null thread name drops the bracket part, and a null
         * message becomes empty text.
         */
        public String formatEventMessage(ILoggingEvent event) {
            if (event == null) {
                return null;
            }

            try {
                String levelText = formatLevel(event.getLevel());
                String threadText = formatThread(event.getThreadName());
                String messageText = formatMessage(event.getFormattedMessage());

                return String.format("%s - %s%s",
                        levelText,
                        threadText != null ? "[" + threadText + "] " : "",
                        messageText);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }
}
