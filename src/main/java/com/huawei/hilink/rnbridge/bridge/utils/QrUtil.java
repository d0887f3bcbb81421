/*
 * Builds a QR code image from a string with ZXing and shows it in an ImageView. encodeContent
 * checks its inputs and moves the work onto a thread pool. On that worker thread, showQrCode has
 * buildBitmap encode the text into a BitMatrix and fillQrImage turn the matrix into black and
 * white ARGB pixels. The finished bitmap is then handed to a ViewAsyncTask, which sets it on the
 * view in onPostExecute. If encoding fails, the bitmap stays null and the task sets null on the
 * view.
 */
package com.huawei.hilink.rnbridge.bridge.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.huawei.hilink.common.util.ThreadPoolUtils;

import java.util.AbstractMap;
import java.util.concurrent.ConcurrentHashMap;

import com.huawei.hilink.common.log.LogUtil;

/**
 * 生成二维码工具类
 *
 */
public class QrUtil {

    private static final String TAG = "QrUtil";

    /**
     * 缓存默认大小
     */
    private static final int BUFFER_DEFAULT_SIZE = 16;

    /**
     * 定义不偏移值
     */
    private static final int NO_OFFSET = 0;

    /**
     * 默认编码格式
     */
    private static final String DEFAULT_UNICODE_ENCODE = "UTF-8";

    /**
     * 二维码不留白
     */
    private static final int NO_MARGIN = 0;

    /**
     * 填充颜色为白色
     */
    private static final int FILL_WHITE = 0xff_ff_ff_ff;

    /**
     * 填充颜色为黑色
     */
    private static final int FILL_BLACK = 0xff_00_00_00;

    /**
     * hash表大小
     */
    private static final int HASH_TABLE_SIZE = 2;

    /**
     * 无长度常量
     */
    private static final int LENGTH_NONE = 0;

    /**
     * 坐标轴X像素的值
     */
    private static final int PIXEL_X_COORDINATE = 0;

    /**
     * 坐标轴Y像素的值
     */
    private static final int PIXEL_Y_COORDINATE = 0;

    /**
     * Returned by fillQrImage when the matrix is null; buildBitmap treats a zero-length result as
     * "make no bitmap".
     */
    private static final int[] EMPTY_BIT_MATRIXES = new int[] {};

    private QrUtil() {
    }

    /**
     * 组装二维码的值
     *
     * @param qrContents 二维码值
     * @return 返回二维码字符串
     */
    public static String buildQrContent(String qrContents) {
        // Null or empty input gives an empty string, not null.
        if (TextUtils.isEmpty(qrContents)) {
            return "";
        }

        // The capacity of 16 is only a starting size; the buffer grows, so the result always
        // equals the input text.
        StringBuffer stringBuffer = new StringBuffer(BUFFER_DEFAULT_SIZE);
        stringBuffer.append(qrContents);

        return stringBuffer.toString();
    }

    /**
     * 生成并设置二维码
     *
     * @param sourceContents 生成二维码的值
     * @param widthPix       宽度
     * @param heightPix      高度
     * @param imageView      显示控件
     */
    public static void encodeContent(String sourceContents, int widthPix, int heightPix, ImageView imageView) {
        // The method returns without scheduling anything if the view is null, the text is empty,
        // or either size is zero or negative.
        if (imageView == null || TextUtils.isEmpty(sourceContents) || widthPix <= LENGTH_NONE
                || heightPix <= LENGTH_NONE) {
            return;
        }
        // The encoding runs off the calling thread; the view is updated later through the async
        // task.
        ThreadPoolUtils.execute(() -> showQrCode(sourceContents, widthPix, heightPix, imageView));
    }

    /**
     * 将图片设置在展示的View中
     *
     * @param qrContents 二维码值
     * @param widthPix   图片宽度
     * @param heightPix  图片高度
     * @param imageView  显示控件
     */
    private static void showQrCode(String qrContents, int widthPix, int heightPix, ImageView imageView) {
        Bitmap qrBitmap = buildBitmap(qrContents, widthPix, heightPix);
        ViewAsyncTask task = new ViewAsyncTask(qrBitmap, imageView);
        try {
            // At or below Honeycomb, execute() is used; newer versions run the task on the shared
            // thread pool instead of the serial executor.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
                task.execute();
            } else {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (IllegalStateException e) {
            LogUtil.error("QrUtil", "state exception");
        }
    }

    private static Bitmap buildBitmap(String qrContents, int widthPix, int heightPix) {
        Bitmap qrBitmap = null;
        try {
            // The hints are UTF-8 so non-ASCII text encodes correctly, a zero margin so the code
            // fills the bitmap with no quiet zone, and error correction level H, the highest. None
            // of the values is null, which ConcurrentHashMap would reject.
            AbstractMap<EncodeHintType, Object> qrParam = new ConcurrentHashMap<>(HASH_TABLE_SIZE);
            qrParam.put(EncodeHintType.CHARACTER_SET, DEFAULT_UNICODE_ENCODE);
            qrParam.put(EncodeHintType.MARGIN, NO_MARGIN);
            qrParam.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // QRCodeWriter scales the code to the requested size, but the matrix can be larger
            // when the size is too small for the code; fillQrImage reads only the requested
            // widthPix by heightPix area.
            BitMatrix matrix = new QRCodeWriter().encode(qrContents, BarcodeFormat.QR_CODE,
                    widthPix, heightPix, qrParam);
            int[] pixels = fillQrImage(matrix, widthPix, heightPix);
            if (pixels.length == LENGTH_NONE) {
                return qrBitmap;
            }
            // ARGB_8888 matches the 0xAARRGGBB ints in the pixel array; the stride is widthPix
            // because rows are packed with no padding.
            qrBitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            qrBitmap.setPixels(pixels, NO_OFFSET, widthPix, PIXEL_X_COORDINATE, PIXEL_Y_COORDINATE, widthPix,
                    heightPix);
        } catch (WriterException | IllegalArgumentException e) {
            LogUtil.error(TAG, "buildBitmap exception");
        }
        return qrBitmap;
    }

    private static int[] fillQrImage(BitMatrix matrix, int widthPix, int heightPix) {
        if (matrix == null) {
            return EMPTY_BIT_MATRIXES;
        }
        boolean isFilled;
        // The pixels are row-major. For example, with a width of 200, column 5 of row 2 is at
        // index 2*200+5 = 405. matrix.get takes the column (x) first.
        int[] pixels = new int[widthPix * heightPix];
        for (int row = NO_OFFSET; row < heightPix; row++) {
            for (int column = NO_OFFSET; column < widthPix; column++) {
                isFilled = matrix.get(column, row);
                if (isFilled) {
                    pixels[row * widthPix + column] = FILL_BLACK;
                } else {
                    pixels[row * widthPix + column] = FILL_WHITE;
                }
            }
        }
        return pixels;
    }

    /**
     * doInBackground does no work and returns null. The bitmap is built before the task starts and
     * kept in a field, so onPostExecute ignores its argument and uses mBitmap.
     */
    static class ViewAsyncTask extends AsyncTask<Void, Void, Bitmap> {
        private Bitmap mBitmap;
        private ImageView mImageView;

        ViewAsyncTask(Bitmap bitmap, ImageView imageView) {
            mBitmap = bitmap;
            mImageView = imageView;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // onPostExecute runs on the UI thread, so the view can be touched here.
            mImageView.setImageBitmap(mBitmap);
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            return null;
        }
    }
}
