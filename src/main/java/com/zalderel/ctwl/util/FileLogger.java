/*
 * Builds log4j loggers that write to a dated file under external storage. Each getLogger call
 * creates an appender. Before the appender opens its file, today's path is computed and, if that
 * file does not exist yet, the oldest files in its folder are deleted by modification time. At
 * most MAX_LOG_FILES then remain, counting the new file.
 */
package com.zalderel.ctwl.util;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

public class FileLogger {
	private String logFilePath;

	// 允许保存最多日志文件数
	private static int MAX_LOG_FILES = 15;

	/**
	 * 根据时间对文件进行排序
	 */

	private List<File> sortFilesByTime(File[] files) {
		List<File> sorted = new ArrayList<File>(Arrays.asList(files));
		if (sorted != null && sorted.size() > 0) {
			// Orders by descending lastModified, so index 0 is the newest file and the last index
			// the oldest. Equal times compare as 0 and keep their order, because Collections.sort
			// is stable.
			Collections.sort(sorted, new Comparator() {
				public int compareFiles(File f1, File f2) {
					if (f1.lastModified() < f2.lastModified()) {
						return 1;
					} else if (f1.lastModified() == f2.lastModified()) {
						return 0;
					} else {
						return -1;
					}
				}

				@Override
				public int compare(Object a, Object b) {
					return compareFiles((File) a, (File) b);
				}
			});
		}
		return sorted;
	}

	/**
	 * 创建按日滚动的日志文件Appender
	 */
	private DailyRollingFileAppender createAppender() {
		PatternLayout layout = new PatternLayout();
		layout.setConversionPattern("%d{yyyy-MM-dd HH:mm:ss.SSS} [%-5p] %c.%M(Line:%L): %m %n");

		DailyRollingFileAppender appender = new DailyRollingFileAppender();

		// 当前需记录的日志文件路径
		logFilePath = Environment.getExternalStorageDirectory() + File.separator + "HMCTWL"
				+  File.separator + "YLLog" + File.separator + "log_"
				+ new DateUtil().formatNow("yyyy-MM-dd") + ".log";

		deleteOldLogs();

		appender.setFile(logFilePath);
		appender.setDatePattern("yyyy-MM-dd");
		appender.setEncoding("UTF-8");
		appender.setAppend(true);
		appender.setThreshold(Level.DEBUG);
		appender.setLayout(layout);
		appender.activateOptions();

		return appender;

	}

	/**
	 * 删除旧日志文件
	 */
	private void deleteOldLogs() {

		File logFile = new File(logFilePath);

		// 判断当天是否已有日志产生
		if (!logFile.exists()) {
			File logDir = logFile.getParentFile();
			File[] logs = logDir.listFiles();
			if (logs != null && (logs.length + 1) > MAX_LOG_FILES) {
				List<File> newestFirst = sortFilesByTime(logs);

				// With 20 files present and a cap of 15, 20 + 1 - 15 = 6 files are deleted from
				// the oldest end, leaving 14 plus today's new file.
				for (int i = 0; i < logs.length + 1 - MAX_LOG_FILES; i++) {

					newestFirst.get(newestFirst.size() - 1 - i).delete(); // 从最旧的删起

				}
			}
		}

	}

	public Logger getLogger(String className) {

		Logger logger = Logger.getLogger(className);
		logger.setLevel(Level.DEBUG);

		logger.addAppender(createAppender());

		return logger;

	}

}
