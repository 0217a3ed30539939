/*
 * Helpers for files on external storage. getSdcardPath picks a base folder once and caches it
 * through PrefManager, and getAppFile and deleteDirectoryAsync build their paths under that
 * folder. saveThumbnailAsync chains getAppFile with ImageUtils to write a compressed copy of a
 * chosen image on a background thread. createFileIfMissing, getAppFile and ensureFileExists return
 * null instead of a file when storage is not mounted.
 */
package com.zalderel.ctwl.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.util.Log;

import com.zalderel.ctwl.R;
import com.zalderel.ctwl.base.ApiConstants;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 文件操作工具
 */
public class FileUtils {

	private Context context;

	/**
	 * Replaced by the shared PrefManager instance on each getSdcardPath call.
	 */
	private PrefManager prefs;

	public FileUtils(Context context) {
		this.context = context;
		this.prefs = new PrefManager(this.context);
	}

	/**
	 * 获取SD卡已用空间大小
	 */
	public static long getUsedSpace(String path) {
		// 取得sdcard文件路径
		File file = new File(path);
		StatFs statFs = new StatFs(file.getPath());
		// 获取block的SIZE
		long blockSize = statFs.getBlockSize();
		// 获取BLOCK数量
		long totalBlocks = statFs.getBlockCount();
		// 可使用的Block的数量
		long availableBlocks = statFs.getAvailableBlocks();

		// Used bytes = (total blocks - available blocks) x block size. For example, 1000 total,
		// 400 available and 4096-byte blocks give 600 x 4096 = 2457600.
		return (totalBlocks - availableBlocks) * blockSize;
	}

	/**
	 * 建立(若不存在)指定路径的文件
	 */
	public File createFileIfMissing(String rootPath) throws IOException {
		String status = Environment.getExternalStorageState();

		if (status.equals(Environment.MEDIA_MOUNTED)) {
			File rootFile = new File(rootPath);
			if (!rootFile.exists()) {
				// Parent folders are made first, because createNewFile does not create them.
				rootFile.getParentFile().mkdirs();
				rootFile.createNewFile();
			}
			return rootFile;
		}
		return null;
	}

	/**
	 * 获取手机SD卡地址 (多个SD卡情况下返回已使用量最大的)
	 */
	public String getSdcardPath() {
		prefs = PrefManager.getInstance(context);
		String sdcardPath = "";
		File f;
		// An empty stored path means no base folder has been chosen yet. Any non-empty stored
		// value is returned as it is.
		if ("".equals(prefs.getParentFilePath())) {

			// 获取手机的挂载点地址的android api 为StorageManager
			StorageManager sm = (StorageManager) context
					.getSystemService(Context.STORAGE_SERVICE);

			try {

				// getVolumePaths is called by reflection. If the method is absent, the
				// NoSuchMethodException branch falls back to the primary external storage
				// directory.
				String[] paths = (String[]) sm.getClass()
						.getMethod("getVolumePaths", (Class[]) null).invoke(sm, (Object[]) null);
				long usedSpace = 0;
				List fsPaths = new ArrayList();
				for (String path : paths) {
					f = new File(path);
					// Only readable, writable volumes whose lower-cased path contains "sdcard"
					// become candidates.
					if (f.exists() && f.canWrite() && f.canRead()
							&& path.toLowerCase(Locale.CHINA).contains("sdcard")) {
						fsPaths.add(path);
					}
				}
				// The first candidate seeds sdcardPath, and a later one replaces it only with strictly
				// more used space, so ties keep the earlier path.
				for (int i = 0; i < fsPaths.size(); i++) {
					if (!sdcardPath.equals("")) {
						usedSpace = getUsedSpace(sdcardPath);
						if (getUsedSpace(fsPaths.get(i).toString()) > usedSpace) {
							sdcardPath = fsPaths.get(i).toString();
						}
					} else {
						sdcardPath = fsPaths.get(i).toString();
					}
				}

				if ("".equals(sdcardPath)) {
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						sdcardPath = Environment.getExternalStorageDirectory()
								.getPath();
					} else {
						ToastUtils.showToastResId(context,
								R.string.no_sdcard);
					}
				}
				if ("".equals(sdcardPath)) {
					ToastUtils.showToastResId(context, R.string.no_savelocation);
				}
				// The result is saved even when it is empty, so a later call searches again. The
				// NoSuchMethodException fallback is not saved.
				prefs.saveParentFilePath(sdcardPath);

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					sdcardPath = Environment.getExternalStorageDirectory().getPath();
				} else {
					ToastUtils.showToastResId(context,
							R.string.no_sdcard);
				}
			}
		} else {
			sdcardPath = prefs.getParentFilePath();
		}
		return sdcardPath;
	}

	public void saveThumbnailAsync(final Context context, final Uri imageUri,
			final String saveName) {
		// Decoding and compression run off the calling thread. Failures are only printed, and the
		// caller gets no signal.
		new Thread() {
			@Override
			public void run() {
				ContentResolver resolver = context.getContentResolver();
				try {
					File imageFile = getAppFile(saveName);
					InputStream is = resolver.openInputStream(imageUri);
					Bitmap bitmap = BitmapFactory.decodeStream(is);
					is.close();
					ImageUtils compressTool = new ImageUtils();
					// Re-encodes the image as JPEG until it is at most 200 KB, then writes it to
					// imageFile.
					compressTool.compressToFile(bitmap, 200, imageFile);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * 重新建立(删除原有)指定路径的文件
	 */
	public File recreateFile(String rootPath) {
		File rootFile = new File(rootPath);
		if (rootFile.exists()) {
			rootFile.delete();
		}
		// The file itself is not created here; only its parent folders are made, so the caller
		// gets a path ready to write.
		if (!rootFile.exists()) {
			rootFile.getParentFile().mkdirs();
		}
		return rootFile;
	}

	/**
	 * 获取应用目录下保存图片的文件，若图片文件不存在，建立该文件
	 */
	public File getAppFile(String filename) throws IOException {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			String parentPath = getSdcardPath();
			// The path is base folder / ApiConstants.EXCEPTION_DIR / filename, so this call may
			// trigger getSdcardPath's volume search.
			String filePath = parentPath + File.separator
					+ ApiConstants.EXCEPTION_DIR + File.separator + filename;
			File file = new File(filePath);
			if (!file.exists()) {
				file.getParentFile().mkdirs();
				file.createNewFile();
			}

			return file;
		}
		return null;
	}

	/**
	 * 判断指定路径的文件是否存在，若不存在，建立该文件
	 */
	public File ensureFileExists(String filePath) throws IOException {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			// 得到文件的路径
			File file = new File(filePath);
			if (!file.exists()) {
				file.getParentFile().mkdirs();
				file.createNewFile();
			}
			return file;
		}
		return null;
	}

	/**
	 * path is relative to the card path. Each subdirectory is deleted by its own new thread, which
	 * the parent's thread waits for before deleting the parent.
	 */
	public Thread deleteDirectoryAsync(final String path) {
		// The returned thread is already started. Callers can join it to wait until the whole tree
		// has been removed.
		Thread t = new Thread() {
			@Override
			public void run() {
				String status = Environment.getExternalStorageState();
				if (status.equals(Environment.MEDIA_MOUNTED)) {
					String parentPath = getSdcardPath();
					try {
						File f = new File(parentPath + File.separator + path);
						if (!f.isDirectory()) {
							f.delete();
						} else if (f.isDirectory()) {
							String[] names = f.list();
							for (int i = 0; i < names.length; i++) {
								File child = new File(parentPath + File.separator
										+ path + File.separator + names[i]);
								if (!child.isDirectory()) {
									child.delete();
								} else if (child.isDirectory()) {
									// join blocks this thread until the subfolder's own thread
									// finishes, so the subfolder is gone before f.delete below. A
									// tree n levels deep keeps n + 1 threads alive at once.
									deleteDirectoryAsync(path + File.separator
											+ names[i]).join();
								}
							}
							f.delete();
						}
					} catch (Exception e) {
						// Any exception stops this thread's remaining work and is only logged.
						// This includes f.list returning null.
						Log.i("FileUtils", "删除附件出错");
					}
				}
			};
		};
		t.start();
		return t;
	}
}
