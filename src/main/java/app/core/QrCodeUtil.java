/*
 * Renders a string as a black-on-white QR code in a new ARGB bitmap of the requested size. Sizes
 * fall back to 200 pixels per side, and an unfilled bitmap is returned when the content is empty
 * or encoding fails.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.AbstractMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 二维码工具类
 */
public class QrCodeUtil {
    private static final String TAG = QrCodeUtil.class.getSimpleName();

    /**
     * 工具类私有化构造方法
     */
    private QrCodeUtil() {

    }

    /**
     * 生成二维码
     *
     * @param content 二维码内容的字符串
     * @param w       宽
     * @param h       高
     * @return Bitmap
     */
    public static Bitmap createQrBitmap(String content, int w, int h) {
        // Non-positive sizes fall back to 200, e.g. w = 0 and h = -5 give a 200 by 200 bitmap.
        if (w <= 0) {
            w = 200;
        }
        if (h <= 0) {
            h = 200;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // The bitmap already exists here, so empty or null content still returns a bitmap, just
        // with no pixels set.
        if (TextUtils.isEmpty(content)) {
            //构造参数非法
            AppLogger.warnLog(TAG, "createQRImage illegal argument");
            return bitmap;
        }
        BitMatrix bitMatrix;
        try {
            AbstractMap<EncodeHintType, String> hints = new ConcurrentHashMap<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // MARGIN sets a quiet zone of one module around the code.
            hints.put(EncodeHintType.MARGIN, "1");

            QRCodeWriter writer = new QRCodeWriter();
            bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE, w, h, hints);
            int[] pixels = toPixels(bitMatrix, w, h);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        } catch (WriterException e) {
            AppLogger.errorLog(TAG, "createQRImage fail");
        }
        return bitmap;
    }

    //二维码分辨不同前景色（黑色）和背景色（白色）
    //BitMatrix前景色为true，背景色为false
    private static int[] toPixels(BitMatrix bitMatrix, int width, int height) {
        // Row-major layout: pixel (x, y) goes to y * width + x, e.g. width 200 puts (3, 2) at 403,
        // matching the stride w passed to setPixels.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return pixels;
    }
}
