/*
 * Gathers diagnostic data for user support and sends it out in one of two ways: as an email send
 * intent, or as a discussion created through the repository. Both paths build the same text: a
 * free-form part, the device and account block from getSupportDetails, and, if preparing the logs
 * failed, that failure's stack trace. Both paths also attach a zip of the log files.
 * getUncompressedLogs joins the log files into one text file in the cache directory, and
 * getCompressedLogs zips that file and deletes it. Subclasses must supply getSupportExtraDetails
 * and may override the subject and the destination address.
 */
package com.telmezo.data.managers;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Pair;

import androidx.core.content.FileProvider;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.config.AppConfig;
import com.telmezo.data.config.AppEnvironment;
import com.telmezo.data.events.CreateDiscussionStateChangeEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.models.Discussion;
import com.telmezo.data.models.DiscussionParameters;
import com.telmezo.data.models.User;
import com.telmezo.data.repositories.SupportRepository;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.util.FileUtil;
import com.telmezo.data.util.StringUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.FileFilter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SupportManager {
    protected final Context _context;
    protected final UserManager _userManager;
    protected final AppEnvironment _env;
    protected final AppConfig _config;
    protected final File _logsDir;
    /**
     * Set to the app's cache directory; logs.txt and logs.txt.zip are written here under fixed
     * names, so each call replaces the previous output.
     */
    protected final File _exportDir;
    protected final Logger _logger;
    private final EventBus _bus;
    private final SupportRepository _repository;


    public SupportManager(Context context, AppEnvironment env, AppConfig config, UserManager userManager, File logsDir, EventBus bus, SupportRepository repository) {
        _context = context;
        _userManager = userManager;
        _env = env;
        _config = config;
        _logsDir = logsDir;
        _exportDir = context.getCacheDir();
        // The logger is named after SupportManager even when a subclass is running.
        _logger = LoggerFactory.getLogger(SupportManager.class);
        _bus = bus;
        _repository = repository;
    }

    /**
     * Never throws: if getCompressedLogs fails, first is null and second holds the printed stack
     * trace; on success second is the empty string. Callers test second for emptiness to decide
     * whether to append an error block.
     */
    private Pair _getCompressedLogsWithError() {
        StringWriter sw = new StringWriter();
        File logFile = null;

        try {
            logFile = getCompressedLogs();
        } catch(Exception e) {
            e.printStackTrace(new PrintWriter(sw));
        }

        return new Pair<File, String>(logFile, sw.toString());
    }

    /**
     * Returns null only when _getSupportEmailAddress does, which an override can make happen;
     * createSupportEmailIntent turns that null into an error.
     */
    private Intent _getSupportEmailIntent(String title) {
        final String emailAddress = _getSupportEmailAddress();
        if(emailAddress == null) {
            return null;
        }

        // Build email
        String emailBody = (
                "How can we help you?\n" +
                "\n" +
                (title != null ? title : "") + "\n" +
                "\n" +
                "\n" +
                "\n" +
                "\n" +
                getSupportDetails()
        );

        // This runs after the details block is built, so the error block, when present, comes
        // after the info block in the body.
        final Pair<File, String> logsPair = _getCompressedLogsWithError();
        if(logsPair.second != null && !logsPair.second.isEmpty()) {
            emailBody += (
                    "\n" +
                    "\n" +
                    "--- Error: do NOT touch please ---\n" +
                    logsPair.second +
                    "----------------------------------\n"
            );
        }

        emailBody += "\n\n\n";

        // Build intent
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The email message MIME type steers the share chooser toward mail clients.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { emailAddress });
        intent.putExtra(Intent.EXTRA_SUBJECT, _getSubject());
        intent.putExtra(Intent.EXTRA_TEXT, emailBody);

        // Attach log file
        if(logsPair.first != null) {
            try {
                // The authority is the package name plus ".fileprovider"; if getUriForFile rejects
                // the file, the warning is logged and the intent is still returned, just without
                // an attachment.
                intent.putExtra(
                        Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(_context, _config.getAppPackageName() + ".fileprovider", logsPair.first)
                );
                // setFlags replaces every flag on the intent with the read grant, so the receiving
                // app can open the content URI.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (Exception e) {
                _logger.warn("Unable to attach zipped log file: " + e.getMessage());
            }
        }

        return intent;
    }

    /**
     * Matches only device names with at least one character before "_cheets" or after "cheets_"; a
     * null Build.DEVICE yields false.
     */
    private boolean isChromebook()
    {
        String device = Build.DEVICE;
        return device != null && (device.matches(".+_cheets") || device.matches("cheets_.+"));
    }

    protected String _getSubject() {
        return (
            "Telmezo " + _config.getAppCodename() + " for Android: Support"
        );
    }

    protected String _getSupportEmailAddress() {
        return "support@vendor.example";
    }

    /**
     * Does nothing when there is no repository, which matches supportInAppReporting returning
     * false. Results are reported only as events on CREATE_DISCUSSION_STATE_CHANGE: creating, then
     * success or failure.
     */
    public void createDiscussion(final String email, final String title) {
        if(_repository == null) {
            return;
        }

        // Change state
        _bus.publish(
            EventQueues.CREATE_DISCUSSION_STATE_CHANGE,
            CreateDiscussionStateChangeEvent.creating()
        );

        // Build discussion parameters
        Observable
            .<DiscussionParameters>create(new ObservableOnSubscribe<DiscussionParameters>() {
                // Because of subscribeOn below, this block, including the log zipping, runs on the
                // io scheduler rather than the caller's thread.
                @Override
                public void subscribe(ObservableEmitter<DiscussionParameters> emitter) {
                    //
                    // Build message
                    //
                    StringBuilder message = new StringBuilder();

                    if(email != null) {
                        message.append("Contact email: " + email);
                        message.append("\n\n");
                    }

                    // The user's title goes into the message body, while the discussion title is
                    // the fixed subject from _getSubject.
                    message.append(title);
                    message.append("\n\n");
                    message.append(getSupportDetails());

                    //
                    // Get compressed log file
                    //
                    final Pair<File, String> logsPair = _getCompressedLogsWithError();

                    if(logsPair.second != null && !logsPair.second.isEmpty()) {
                        message.append(
                            "\n\n" +
                            "--- Error: do NOT touch please ---\n" +
                            logsPair.second +
                            "----------------------------------\n"
                        );
                    }

                    //
                    // Fire discussion creation
                    //
                    emitter.onNext(
                        new DiscussionParameters()
                            .addEmail(email)
                            .addTitle(_getSubject())
                            .addMessage(message.toString())
                            .addAttachment(logsPair.first)
                    );

                    emitter.onComplete();
                }
            })
            .flatMap(new Function<DiscussionParameters, ObservableSource<Discussion>>() {
                @Override
                public ObservableSource<Discussion> apply(DiscussionParameters params) {
                    // Swaps the single parameter set for the repository's request; params.build()
                    // hands over the parameters' own map.
                    return _repository.createSupportDiscussion(
                        params.build()
                    );
                }
            })
            .subscribeOn(RxSchedulers.io())
            .observeOn(RxSchedulers.mainThread())
            .subscribe(new DefaultObserver<Discussion>() {
                @Override
                protected void _onNext(Discussion discussion) {
                    // Published once per Discussion the repository emits.
                    _bus.publish(
                        EventQueues.CREATE_DISCUSSION_STATE_CHANGE,
                        CreateDiscussionStateChangeEvent.createSuccess()
                    );
                }

                @Override
                protected void _onError(Throwable error) {
                    _logger.error("Error while creating discussion: " + error.getMessage(), error);

                    _bus.publish(
                        EventQueues.CREATE_DISCUSSION_STATE_CHANGE,
                        CreateDiscussionStateChangeEvent.createFailure(error)
                    );
                }
            });
    }

    public Observable<Intent> createSupportEmailIntent() {
        return createSupportEmailIntent(null);
    }

    /**
     * Cold and with no scheduler of its own: each subscription rebuilds the intent and re-zips the
     * logs on whatever thread subscribes, so callers should pick one.
     */
    public Observable<Intent> createSupportEmailIntent(final String title) {
        return Observable.<Intent>create(new ObservableOnSubscribe<Intent>() {
            @Override
            public void subscribe(ObservableEmitter<Intent> emitter) {
                Intent intent = _getSupportEmailIntent(title);

                if(intent != null) {
                    emitter.onNext(intent);
                    emitter.onComplete();
                }
                else {
                    emitter.onError(
                        new Exception("Unable to build support email intent.")
                    );
                }
            }
        });
    }

    /**
     * The zip holds one entry, "logs.txt". Every failure, including a failed compressFile, is
     * rethrown wrapped in a single exception whose cause holds the detail.
     */
    public File getCompressedLogs() throws Exception {
        File compressedFile = new File(_exportDir, "logs.txt.zip");
        File uncompressedFile = null;

        try {
            uncompressedFile = getUncompressedLogs();

            if(uncompressedFile != null) {
                // An old zip is removed first, so a leftover from an earlier run does not take
                // part in the new compression.
                if(compressedFile != null && compressedFile.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    compressedFile.delete();
                }

                if(!FileUtil.compressFile(compressedFile, uncompressedFile, "logs.txt")) {
                    throw new Exception("unable to compress log file");
                }

                // The second argument false makes the zip readable by all users, not only the
                // owner.
                compressedFile.setReadable(true, false);

                return compressedFile;
            }
        } catch (Exception e) {
            throw new Exception("Unable to prepare compressed log file", e);
        } finally {
            // The joined text file is deleted whether zipping succeeds or fails; only the zip
            // remains.
            if(uncompressedFile != null) {
                //noinspection ResultOfMethodCallIgnored
                uncompressedFile.delete();
            }
        }

        return null;
    }

    /**
     * Missing config, environment or logged-in user each print "N/A". The premium line appears
     * only for a logged-in PRO user, and the extra line appears only when the subclass returns
     * non-null.
     */
    public String getSupportDetails() {
        User loggedUser = _userManager.getLoggedUser();
        DisplayMetrics metrics = _context.getResources().getDisplayMetrics();
        // Memory is shown in whole megabytes by integer division, for example 268435456 bytes /
        // 1024 / 1024 = 256MB.
        Runtime rt = Runtime.getRuntime();
        String _supportExtraDetails = getSupportExtraDetails();

        return (
                "--- Info: do NOT touch please ---\n" +
                        "App:      " + (_config != null ? _config.getAppCodename() + " " + _config.getAppVersion() + " (" + _config.getAppBuildNumber() + ") released " + _config.getAppReleaseDate() : "N/A") + "\n" +
                        "Env:      " + (_env != null ? _env.name() : "N/A") + "\n" +
                        "User:     " + (loggedUser != null ? (loggedUser.getUserId() + (loggedUser.isVerified() ? " - VERIFIED" : " - NOT VERIFIED")) : "N/A") + "\n" +
                        "Device:   brand = " + Build.BRAND + ", model = " + Build.MODEL + ", product = " + Build.PRODUCT + "\n" +
                        "Screen:   size = " + metrics.widthPixels + "x" + metrics.heightPixels + ", density dpi = " + metrics.densityDpi + "\n" +
                        "Mem:      max = " + ((rt.maxMemory() / 1024) / 1024) + "MB" + "\n" +
                        "Arch:     " + StringUtil.implode(Build.SUPPORTED_ABIS, " / ") + (isChromebook() ? " on ChromeBook" : "") + "\n" +
                        "OS:       API level " + Build.VERSION.SDK_INT + ", version " + Build.VERSION.RELEASE + "\n" +
                        "Locale:   " + Locale.getDefault().toString() + "\n" +
                        "Timezone: " + TimeZone.getDefault().getID() + "\n" +
                        (loggedUser != null && loggedUser.isPro() ? ("Premium:  PRO" + "\n") : "") +
                        (_supportExtraDetails != null ? (_supportExtraDetails + "\n") : "") +
                        "---------------------------------"
        );
    }

    /**
     * Returning null leaves the extra line out of the details block.
     */
    protected abstract String getSupportExtraDetails();

    /**
     * Fails when no file matches the log filter, with a message that reports the directory's
     * existence, writability and contents. All errors are rethrown wrapped, with the target path
     * in the message.
     */
    public File getUncompressedLogs() throws Exception {
        File concatFile = new File(_exportDir, "logs.txt");

        try {
            // Get log files
            File[] logs = _logsDir.listFiles(new LogFileFilter());
            if(logs == null || logs.length == 0) {
                throw new Exception("No log files found in " + _logsDir.getAbsolutePath() + " (exists: " + _logsDir.exists() + " writable: " + _logsDir.canWrite() + " contains: " + StringUtil.implode(_logsDir.list(), " ") + ")");
            }
            // Name order is plain string order, so "log.10.txt" sorts before "log.2.txt".
            Arrays.sort(logs, new LogFileSorter());

            // Delete previous concatenated logs
            //noinspection ResultOfMethodCallIgnored
            concatFile.delete();

            // Concat logs in reverse name order
            for(int i = logs.length - 1; i >= 0; --i) {
                // appendFile adds to the end of concatFile, which is why the earlier copy is
                // deleted first. Going from the last sorted index down writes the files in
                // descending name order: log.3, log.2, then log.1.
                if(!FileUtil.appendFile(concatFile, logs[i])) {
                    throw new Exception("unable to concat log files");
                }
            }

            // Readable by all users, like the zip.
            concatFile.setReadable(true, false);

            return concatFile;
        } catch (Exception e) {
            throw new Exception("Unable to prepare uncompressed log file " + concatFile.getAbsolutePath(), e);
        }
    }

    /**
     * False on devices where isChromebook matches.
     */
    public boolean supportEmailReporting() {
        return !isChromebook();
    }

    /**
     * Mirrors the early return in createDiscussion.
     */
    public boolean supportInAppReporting() {
        return _repository != null;
    }

    /**
     * Accepts names that start with "log." and end with ".txt", so both "log.txt" and "log.2.txt"
     * pass. A null path becomes "" and is rejected.
     */
    private static class LogFileFilter implements FileFilter {
        @Override
        public boolean accept(File pathname) {
            String name = pathname != null ? pathname.getName() : "";
            return name.startsWith("log.") && name.endsWith(".txt");
        }
    }

    private static class LogFileSorter implements Comparator<File> {
        @Override
        public int compare(File o1, File o2) {
            return o1.getName().compareTo(o2.getName());
        }
    }
}
