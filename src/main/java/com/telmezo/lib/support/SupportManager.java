/*
 * Gathers support diagnostics and turns them into a ready-to-send email. getSupportDetails formats
 * app, user and device facts. getUncompressedLogs merges the rolling log files into one text file,
 * and getCompressedLogs zips that merge and then removes the plain copy. createSupportEmailIntent
 * runs the whole chain on a shared executor, where _getSupportEmailIntent combines the details,
 * any messages logged while the attachment is built, and the zip into an ACTION_SEND intent. Each
 * call reuses the fixed names logs.txt and logs.txt.zip in the external cache and replaces the
 * previous output.
 */
package com.telmezo.lib.support;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Pair;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.OutputStreamAppender;

import com.telmezo.lib.R;
import com.telmezo.lib.api.resources.PremiumProfile;
import com.telmezo.lib.api.resources.User;
import com.telmezo.lib.async.AsyncCallback;
import com.telmezo.lib.async.AsyncManager;
import com.telmezo.lib.audio.console.mixer.MixerSetup;
import com.telmezo.lib.config.AppConfig;
import com.telmezo.lib.config.AppEnvironment;
import com.telmezo.lib.user.UserManager;
import com.telmezo.lib.util.DetectionUtil;
import com.telmezo.lib.util.FileUtil;
import com.telmezo.lib.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fields are set once by the constructor; subclasses can read them and can override the support
 * address and subject.
 */
public class SupportManager {
	protected final Logger _logger;
	protected final Context _context;
	protected final AppConfig _config;
	protected final AppEnvironment _env;
	protected final AsyncManager _asyncManager;
	protected final UserManager _userManager;
	protected final File _logsDir;
	
	/**
	 * Constructor.
	 */
	public SupportManager(Context context, AppEnvironment env, AppConfig config, AsyncManager asyncManager, UserManager userManager, File logsDir) {
		_context = context;
		_userManager = userManager;
		_env = env;
		_config = config;
		_logsDir = logsDir;
		_asyncManager = asyncManager;
		_logger = LoggerFactory.getLogger(SupportManager.class);
	}
	
	/**
	 * Prepare the support email intent, including logs.
	 */
	public void createSupportEmailIntent(final AsyncCallback<Intent, String> callback) {
		final SupportManager iThis = this;
		
		// The work and all callback calls happen on the shared executor's thread: onSuccess with
		// the intent, or onFailure with the localized no-email message when no address is
		// available, followed by onDone.
		_asyncManager.getSharedExecutor().execute(new Runnable() {
			public void run() {
				final Intent intent = iThis._getSupportEmailIntent();
				
				if(intent != null) {
					callback.onSuccess(intent);
				} else {
					callback.onFailure(_context.getResources().getString(R.string.support_no_email));
				}
				
				callback.onDone();
			}
		});
	}
	
	/**
	 * Merge all log files into a single uncompressed file (plain text).
	 * 
	 * @return the merged file, or null on failure
	 */
	public File getUncompressedLogs() {
		// Output goes to logs.txt in the external cache directory, not to the logs directory; on
		// success the file is made readable by everyone rather than only its owner, and a null
		// result means nothing was produced.
		File uncompressedFile = new File(_context.getExternalCacheDir(), "logs.txt");
		
		try {
			// Get the list of log files
			File[] logFiles = _logsDir.listFiles(new LogFileFilter());
			// listFiles returns null when the directory is missing or unreadable; that case and an
			// empty listing both raise an exception whose message records whether the directory
			// exists, whether it is writable and what it contains, and the method then returns
			// null.
			if(logFiles == null || logFiles.length == 0) {
				throw new Exception("No log files found in " + _logsDir.getAbsolutePath() + " (exists: " + _logsDir.exists() + " writable: " + _logsDir.canWrite() + " contains: " + StringUtil.implode(_logsDir.list(), " ") + ")");
			}
			
			// Sort the log files by name
			Arrays.sort(logFiles, new LogFileSorter());
			
			// Delete the previously merged file
			uncompressedFile.delete();
						
			// The stale merged file is deleted first because appendFile adds to it. The sorted
			// names are then walked from last to first, so log.1.txt, log.2.txt and log.3.txt are
			// merged as log.3, log.2, log.1; one failed append aborts the merge.
			for(int i=logFiles.length-1; i>=0; i--) { // In reverse order
				File logFile = logFiles[i];
				
				// Merge the log file with previous ones
				if(! FileUtil.appendFile(uncompressedFile, logFile)) {
					throw new Exception("unable to concat log files");
				}
			}
			
			// Ensure the file is readable from other apps
			uncompressedFile.setReadable(true, false);
			
		} catch(Exception ex) {
			_logger.warn("Unable to prepare uncompressed log file " + uncompressedFile.getAbsolutePath() + ": " + ex.getMessage());
			uncompressedFile = null;
		}
		
		return uncompressedFile;
	}
	
	/**
	 * Merge all log files into a single compressed file.
	 * 
	 * @return the compressed file, or null on failure
	 */
	public File getCompressedLogs() {
		// The plain merge is only an intermediate and is deleted in finally whether compression
		// succeeds or fails; the early return on a null merge also passes through finally, with
		// nothing to delete.
		File uncompressedFile = null;
		File compressedFile = new File(_context.getExternalCacheDir(), "logs.txt.zip");
		
		try {
			// Get the uncompressed logs
			if((uncompressedFile = getUncompressedLogs()) == null) {
				return null;
			}
			
			// Delete the previous compressed file
			if(compressedFile.exists()) {
				compressedFile.delete();
			}
			
			// Compress the final uncompressed logs file
			if(! FileUtil.compressFile(compressedFile, uncompressedFile, "logs.txt")) {
				throw new Exception("unable to compress log file");
			}
			
			// Ensure the file is readable from other apps
			// (used by the email app to attach it)
			compressedFile.setReadable(true, false);
			
		} catch(Exception ex) {
			// A failure returns null, which _getSupportEmailIntent treats as having no attachment.
			_logger.warn("Unable to prepare compressed log file: " + ex.getMessage(), ex);
			compressedFile = null;
			
		} finally {
			// The uncompressed one is not needed anymore
			if(uncompressedFile != null) {
				uncompressedFile.delete();
			}
		}
		
		return compressedFile;
	}
	
	/**
	 * Create the string containing all support details (app version,
	 * android device details, etc)
	 * 
	 * @return String
	 */
	public String getSupportDetails() {
		// Load system resources
		User user = _userManager.getUser();
		// The Premium line appears only for a signed-in user whose profile exists and is not free;
		// a missing config, env or user prints N/A instead.
		PremiumProfile premiumProfile = user != null ? user.getPremiumProfile() : null;
		DisplayMetrics dm = _context.getResources().getDisplayMetrics();
		// maxMemory is in bytes and is divided by 1048576 (1024*1024), so 268435456 bytes prints
		// as max = 256MB, with any fraction truncated.
		Runtime runtime = Runtime.getRuntime();
		
		// Check audio
		int nativeSampleRate = MixerSetup.getNativeOutputSampleRate(_context);
		// Sample rate and buffer size print N/A unless they are positive.
		int nativeBufferSize = MixerSetup.getNativeOutputBufferSize(_context);
		
		return new StringBuilder()
			.append("--- Info: do NOT touch please ---\n")
			.append("App:     ").append(_config != null ? _config.getAppCodename() + " " + _config.getAppVersion() + " released " + _config.getAppReleaseDate() : "N/A").append("\n")
			.append("Env:     ").append(_env != null ? _env.name() : "N/A").append("\n")
			.append("User:    ").append(user != null ? user.getUserId() : "N/A").append("\n")
			.append("Device:  ").append("brand = ").append(Build.BRAND).append(", model = ").append(Build.MODEL).append(", product = ").append(Build.PRODUCT).append("\n")
			.append("Screen:  ").append("size = ").append(dm.widthPixels).append("x").append(dm.heightPixels).append(", density dpi = ").append(dm.densityDpi).append("\n")
			.append("Mem:     ").append("max = ").append(runtime.maxMemory() / 1048576 /*MB*/).append("MB\n")
			.append("Arch:    ").append(Build.CPU_ABI).append(" / ").append(Build.CPU_ABI2).append("\n")
			.append("OS:      ").append("API level ").append(Build.VERSION.SDK_INT).append(", version ").append(Build.VERSION.RELEASE).append("\n")
			.append("Audio:   ").append("low latency = ").append(MixerSetup.hasLowLatencyAudio(_context)).append(", native sample rate: ").append(nativeSampleRate > 0 ? nativeSampleRate : "N/A").append(", native buffer size: ").append(nativeBufferSize > 0 ? nativeBufferSize : "N/A").append(" frames").append("\n")
			.append("Locale:  ").append(Locale.getDefault().toString()).append("\n")
			.append("Detect:  ").append("equalizer buggy = ").append(DetectionUtil.isEqualizerBuggy()).append("\n")
			.append(premiumProfile != null && ! premiumProfile.isFree() ? "Premium: " + premiumProfile.getName() + "\n" : "")
			.append("---------------------------------")
			.toString();
	}
	
	/*
	 * Helpers
	 */
	
	private Pair<File, String> _getCompressedLogsWithError() {
		// Casting the SLF4J factory to LoggerContext requires Logback as the binding; any other
		// binding throws ClassCastException here.
		LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
		PatternLayoutEncoder logcatLayoutEncoder = new PatternLayoutEncoder();
		logcatLayoutEncoder.setContext(loggerContext);
		// The pattern %msg%n keeps only the message text, one per line, with no timestamp or
		// level.
		logcatLayoutEncoder.setPattern("%msg%n");
		logcatLayoutEncoder.start();
	
		ByteArrayOutputStream errStream = new ByteArrayOutputStream(0);
		OutputStreamAppender<ILoggingEvent> logcatAppender = new OutputStreamAppender<ILoggingEvent>();
		logcatAppender.setContext(loggerContext);
		logcatAppender.setEncoder(logcatLayoutEncoder);
		logcatAppender.setOutputStream(errStream);
		logcatAppender.start();
	
		// Capture the messages logged on the root logger
		ch.qos.logback.classic.Logger logbackLogger = (ch.qos.logback.classic.Logger) LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME);
		// Until the detach, every event that reaches the root logger, from any thread, is also
		// written to errStream; this captures the warnings logged while the logs are merged and
		// compressed.
		logbackLogger.addAppender(logcatAppender);
	
		// Build the compressed logs
		File compressedLogs = getCompressedLogs();
	
		// The appender is detached before it is stopped, so no later event reaches a stopped
		// appender; the encoder is stopped last.
		logbackLogger.detachAppender(logcatAppender);
		logcatAppender.stop();
		logcatLayoutEncoder.stop();
		
		try {
			// Closing a ByteArrayOutputStream has no effect, and toString can still read its bytes
			// afterwards.
			errStream.close();
		} catch (IOException e) { }
		
		// first is the archive or null; second is the captured text, which is empty when nothing
		// was logged.
		return new Pair<File, String>(compressedLogs, errStream.toString());
	}
	
	private Intent _getSupportEmailIntent() {
		String email = _getSupportEmailAddress();
		// A null address, which a subclass override of _getSupportEmailAddress can return,
		// produces no intent, and the caller then reports failure.
		if(email == null) {
			return null;
		}
		
		// Setup the email message
		String text = "How can we help you?\n\n\n\n\n\n\n" + getSupportDetails();
		
		Pair<File, String> attachment = _getCompressedLogsWithError();
		// The error block is added only when something was logged while the logs were being
		// prepared.
		if (attachment.second != null && !attachment.second.isEmpty()) {
			text += "\n\n--- Error: do NOT touch please ---\n" + attachment.second + "----------------------------------\n";
		}
		// Add some padding at the end of the message
		text += "\n\n\n";
		
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		
		// The message/rfc822 type limits the send chooser to email-capable apps.
		intent.setType("message/rfc822");
        intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { email });
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, _getSubject());
        intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
        
        // Attach logs, if any
        if (attachment.first != null) {
	        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(attachment.first));
        }
        
        return intent;
	}
	
	/**
	 * Subclasses can override this; returning null disables the email flow.
	 */
	protected String _getSupportEmailAddress() {
		return "support.android@app.example";
	}
	
	protected String _getSubject() {
		// Requires a non-null _config, whereas getSupportDetails tolerates a missing one.
		return "Acme " + _config.getAppCodename() + " Support";
	}

	/**
	 * Sorts log files by name.
	 */
	private static class LogFileSorter implements Comparator<File> {
		/**
		 * Case-sensitive string comparison of file names, in ascending order.
		 */
		public int compare(File o1, File o2) {
			return o1.getName().compareTo(o2.getName());
		}
	}
	
	/**
	 * The log file filter, used to filter only log files.
	 */
	private static class LogFileFilter implements FileFilter {
		public boolean accept(File pathname) {
			// Accepts names such as log.1.txt and also log.txt; a null entry becomes an empty name
			// and is rejected.
			String filename = (pathname != null ? pathname.getName() : "");
			
			return filename.startsWith("log.") && filename.endsWith(".txt");
		}
	}
}
