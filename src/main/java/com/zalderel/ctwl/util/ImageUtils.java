/*
 * Image helpers for choosing, capturing, shrinking and compressing pictures. showImageSourceDialog
 * offers two sources: the album pick intent, started with request code 0, or the camera intent,
 * started with request code 1, whose output is a file from FileUtils.getAppFile. The caller's
 * activity result handler must tell the two apart by request code. decodeThumbnail shrinks by
 * sampling and cropping, and compressToFile shrinks by lowering JPEG quality.
 */
package com.zalderel.ctwl.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片操作工具类
 * 
 */
public class ImageUtils {
    /**
     * 创建用于选取图片的Intent
     */
    public Intent buildPickImageIntent() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
        pickIntent.setType("image/*");
        pickIntent
                .setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        return pickIntent;
    }

    /**
     * 创建用于拍摄图片的Intent
     */
    public Intent buildCaptureIntent(Uri imageUri) {
        Intent takePicIntent = new Intent();
        takePicIntent
                .setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        takePicIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // EXTRA_OUTPUT makes the camera write the full picture to imageUri instead of returning a
        // small bitmap in the result.
        takePicIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        return takePicIntent;
    }

    /**
     * 获取指定图片的压缩后Bitmap
     */
    public Bitmap decodeThumbnail(String imagePath, int width, int height) {
        // Get the dimensions of the image
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into options; no pixels are decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);

        int photoWidth = options.outWidth;
        int photoHeight = options.outHeight;

        // Determine how much to scale down the image
        int scaleFactor = Math.min(photoWidth / width, photoHeight / height);

        // Decode the image file into a Bitmap sized to fill the view
        options.inJustDecodeBounds = false;
        options.inSampleSize = (scaleFactor > 0 ? scaleFactor : 1);
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);

        // Center-crops the sampled bitmap to exactly width x height and recycles the input bitmap.
        return ThumbnailUtils.extractThumbnail(bitmap, width,
                height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    public String getImagePath(Context context, Uri imageUri) {
        String imagePath = null;

        ContentResolver resolver = context.getContentResolver();
        String[] filePath = { MediaStore.MediaColumns.DATA };
        // Reads the DATA column of the first row. Returns null when the query gives no cursor or
        // no rows.
        Cursor cursor = resolver.query(imageUri, filePath, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            int columnIndex = cursor
                    .getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
            imagePath = cursor.getString(columnIndex);
        }
        if (cursor != null) {
            cursor.close();
        }

        return imagePath;
    }

    public void showImageSourceDialog(final Activity activity, final String saveName) {
        String[] sources = {
                "从相册选择",
                "拍照"
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("图片来源");
        builder.setItems(sources, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Position 0 is the album entry; any other position is the camera.
                if(which == 0) {
                    Intent pickIntent = buildPickImageIntent();
                    activity.startActivityForResult(pickIntent, 0);
                } else {
                    FileUtils fileTool = new FileUtils(activity);
                    Intent captureIntent;
                    try {
                        // The target file is created, if missing, before the camera starts, so it
                        // has a path to write to. On IOException nothing is launched.
                        File tempFile = fileTool.getAppFile(saveName);
                        Uri imageUri = Uri.fromFile(tempFile);
                        captureIntent = buildCaptureIntent(imageUri);
                        activity.startActivityForResult(captureIntent, 1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        AlertDialog srcDialog = builder.create();
        srcDialog.show();
    }

    public void compressToFile(Bitmap bitmap, int maxSizeKB, File saveFile) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        int quality = 100;

        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
        // Quality drops by 10 from 100 until the JPEG fits. Because of integer division, a limit
        // of 200 KB accepts up to 201 x 1024 - 1 = 205823 bytes.
        while (os.toByteArray().length / 1024 > maxSizeKB) {   
            quality -= 10;
            os.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
        }

        // The file is written once, after the loop, with the final bytes. Write errors are
        // printed, not thrown.
        try (FileOutputStream fos = new FileOutputStream(saveFile)) {
            fos.write(os.toByteArray());
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
