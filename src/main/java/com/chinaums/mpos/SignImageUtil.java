/*
 * Draws a signature, optionally stamped with a feature string, onto a fixed 237x79 white canvas
 * and turns it into a 1-bit BMP returned as Base64. encodeSignImage does the drawing; toMonoBmp
 * does the thresholding and byte layout.
 */
package com.chinaums.mpos;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;

/**
 * 签名图转成打印用的单色BMP（237x79），特征码写在右下角
 */
public class SignImageUtil {

    private static final int WIDTH = 237;
    private static final int HEIGHT = 79;

    /** 返回BMP的Base64，sign为null时返回null */
    public static String encodeSignImage(Bitmap sign, String features) {
        if (sign == null) {
            return null;
        }
        Bitmap canvasBitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(canvasBitmap);
        canvas.drawColor(Color.WHITE);
        // Scales the whole signature to fill the canvas, so its aspect ratio is not kept.
        canvas.drawBitmap(sign, null, new Rect(0, 0, WIDTH, HEIGHT), null);
        if (BundleFormatter.isNotEmpty(features)) {
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            paint.setTextSize(12);
            paint.setTextAlign(Paint.Align.RIGHT);
            // Right-aligned, so the text ends 2 px from the right edge with its baseline 3 px
            // above the bottom.
            canvas.drawText(features, WIDTH - 2, HEIGHT - 3, paint);
        }
        return Base64Util.encode(toMonoBmp(canvasBitmap));
    }

    private static byte[] toMonoBmp(Bitmap bitmap) {
        // Rows are padded to a multiple of 4 bytes: (237+31)/32*4 = 32 bytes, of which 30 hold
        // pixels.
        int rowSize = (WIDTH + 31) / 32 * 4;
        int size = 62 + rowSize * HEIGHT;
        ByteArrayOutputStream out = new ByteArrayOutputStream(size);
        out.write('B');
        out.write('M');
        writeInt(out, size);
        writeInt(out, 0);
        writeInt(out, 62);
        writeInt(out, 40);
        writeInt(out, WIDTH);
        writeInt(out, HEIGHT);
        writeInt(out, 1 | (1 << 16)); // 1个平面，每像素1位
        for (int i = 0; i < 5; i++) {
            writeInt(out, 0);
        }
        writeInt(out, 2); // 调色板：0黑 1白
        writeInt(out, 0);
        writeInt(out, 0);
        writeInt(out, 0xFFFFFF);
        // BMP rows with a positive height are stored bottom-up, so the loop starts at the last
        // row.
        for (int y = HEIGHT - 1; y >= 0; y--) {
            byte[] row = new byte[rowSize];
            for (int x = 0; x < WIDTH; x++) {
                int c = bitmap.getPixel(x, y);
                // Sets the bit for light pixels, where r+g+b is 384 or more; bits run MSB first,
                // so x=9 sets 0x40 in row[1].
                if (Color.red(c) + Color.green(c) + Color.blue(c) >= 384) {
                    row[x / 8] |= 0x80 >> (x % 8);
                }
            }
            out.write(row, 0, rowSize);
        }
        return out.toByteArray();
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        // Little-endian as BMP requires; write keeps only the low 8 bits of each shifted value.
        out.write(v);
        out.write(v >> 8);
        out.write(v >> 16);
        out.write(v >> 24);
    }
}
