// Stand-in for thirdparty.android.logging.log4j.config.Log4jConfigurator (not served by any registry):
// configures log4j 1.2.17 with a rolling file appender, plus logcat unless in release mode.
package thirdparty.android.logging.log4j.config;

import android.util.Log;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.spi.LoggingEvent;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class Log4jConfigurator {

	private String fileName = "android-log4j.log";
	private String filePattern = "%d - [%p::%c::%C] - %m%n";
	private Level rootLevel = Level.DEBUG;
	private long maxFileSize = 512 * 1024;
	private boolean releaseMode;
	private final Map<String, Level> levels = new LinkedHashMap<>();

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setRootLevel(Level rootLevel) {
		this.rootLevel = rootLevel;
	}

	public void setLevel(String loggerName, Level level) {
		levels.put(loggerName, level);
	}

	public void setFilePattern(String filePattern) {
		this.filePattern = filePattern;
	}

	public void setMaxFileSize(long maxFileSize) {
		this.maxFileSize = maxFileSize;
	}

	public void setReleaseMode(boolean releaseMode) {
		this.releaseMode = releaseMode;
	}

	public void configure() {
		Logger root = Logger.getRootLogger();
		LogManager.resetConfiguration();
		try {
			RollingFileAppender file = new RollingFileAppender(new PatternLayout(filePattern), fileName);
			file.setMaximumFileSize(maxFileSize);
			file.setMaxBackupIndex(5);
			root.addAppender(file);
		} catch (IOException e) {
			throw new RuntimeException("log file " + fileName, e);
		}
		if (!releaseMode) {
			root.addAppender(new AppenderSkeleton() {
				@Override
				protected void append(LoggingEvent event) {
					int priority = event.getLevel().isGreaterOrEqual(Level.ERROR) ? Log.ERROR
							: event.getLevel().isGreaterOrEqual(Level.WARN) ? Log.WARN
							: event.getLevel().isGreaterOrEqual(Level.INFO) ? Log.INFO : Log.DEBUG;
					Log.println(priority, event.getLoggerName(), event.getRenderedMessage());
				}

				@Override
				public void close() {
				}

				@Override
				public boolean requiresLayout() {
					return false;
				}
			});
		}
		root.setLevel(rootLevel);
		for (Map.Entry<String, Level> e : levels.entrySet()) {
			Logger.getLogger(e.getKey()).setLevel(e.getValue());
		}
	}
}
