/*
 * Maps signature image names to files in a sign directory under the app's files directory and
 * loads or deletes them; both ignore a null name.
 */
package com.chinaums.mpos;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.chinaums.mpos.app.MyApplication;

import java.io.File;

/**
 * 签名图片文件：存放在 filesDir/sign/ 下，按文件名存取
 */
public class SignFileManager {

    private static final SignFileManager instance = new SignFileManager();

    public static SignFileManager getInstance() {
        return instance;
    }

    /** 签名目录，以分隔符结尾 */
    public static String getSignFileDir() {
        // Recomputed on each call; the trailing separator lets callers append a bare name such as
        // "A1.png".
        return MyApplication.getAppContext().getFilesDir() + File.separator + "sign" + File.separator;
    }

    /** 无文件名或文件不存在时返回null */
    public Bitmap loadSignBitmap(String fileName) {
        if (fileName == null || !new File(getSignFileDir() + fileName).exists()) {
            return null;
        }
        // decodeFile can still return null if the file is not a decodable image.
        return BitmapFactory.decodeFile(getSignFileDir() + fileName);
    }

    public void deleteSignFile(String fileName) {
        if (fileName != null) {
            new File(getSignFileDir() + fileName).delete();
        }
    }
}
