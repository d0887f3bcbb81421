/*
 * Produces JPEG bytes from a bitmap and decodes local image files at a reduced size.
 * compressBitmap first encodes at quality 100 into one stream and picks a strategy from that size
 * in whole kilobytes. The chosen helper re-encodes into the same stream in place, so the returned
 * bytes are whatever the stream holds last. getLocalBitmap decodes only the bounds first to pick a
 * sample size, then decodes the pixels.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class BitmapUtils {
    private static final String TAG = BitmapUtils.class.getSimpleName();

    /**
     * Parallel tables read by compressBetween100And300: the first sample size not above the size
     * ratio selects the quality at the same index.
     */
    private static int[] sampleSizes = {7, 5, 4, 3, 2};
    private static int[] qualities = {20, 40, 65, 80, 92};

    private BitmapUtils() {
    }

    /**
     * 对 bitmap 进行压缩
     *
     * @param bitmap 图片
     * @return 压缩后的图片byte[]
     */
    public static byte[] compressBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return new byte[0];
        }
        ByteArrayOutputStream outPutStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outPutStream);
        // Sizes are whole kilobytes from integer division. Sizes below 100 and from 301 to 500 fit
        // neither branch, so e.g. a 400 KB image is returned at quality 100.
        int len = outPutStream.toByteArray().length / 1024;
        if (len >= 100 && len <= 300) {
            compressBetween100And300(bitmap, outPutStream);
        } else if (len > 500) {
            compressBelow500(bitmap, outPutStream);
        } else {
            AppLogger.infoFormatted(TAG, "do not compress");
        }
        byte[] temp = outPutStream.toByteArray();
        try {
            outPutStream.close();
        } catch (IOException e) {
            AppLogger.errorFormatted(TAG, "outPutStream close fail");
        }
        return temp;
    }

    /**
     * Re-encodes into the caller's stream; a stream already under 500 KB is left as it is.
     */
    private static void compressBelow500(Bitmap bitmap, ByteArrayOutputStream outPutStream) {
        if (bitmap == null) {
            return;
        }
        int compressRate = 100;
        int maxLen = 500;
        int compressLength = outPutStream.toByteArray().length / 1024;
        // Lowers quality by 4 per pass (96, 92, and so on) until the output is under 500 KB or quality reaches 0.
        while (compressLength >= maxLen && compressRate > 0) {
            compressRate = compressRate - 4;
            outPutStream.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, compressRate, outPutStream);
            compressLength = outPutStream.toByteArray().length / 1024;
            AppLogger.infoFormatted(TAG, " 500 compressRate= %{public}s,compressLength=%{public}s", compressRate,
                    outPutStream.toByteArray().length / 1024);
        }
    }

    /**
     * Runs at most 11 passes, as loopTimes counts from 10 down to 0, and never goes below quality
     * 80, so the result can still be 100 KB or more when it ends.
     */
    private static void compressBetween100And300(Bitmap bitmap, ByteArrayOutputStream outPutStream) {
        if (bitmap == null) {
            AppLogger.warnFormatted(TAG, "bitmap or outPutStream = null");
            return;
        }
        int maxLoopTimes = 10;
        int loopTimes = maxLoopTimes;
        int compressRate = 100;
        int maxLen = 100;

        while (loopTimes >= 0) {
            loopTimes--;
            int compressLen = outPutStream.toByteArray().length / 1024;
            if (compressLen < maxLen) {
                break;
            }
            // For 100 to 300 KB the ratio is 1 to 3. Ratio 1, or above 3, steps quality down by 1
            // when the size is 100 to 103 KB and by 4 otherwise. Ratio 2 or 3 jumps to a table
            // quality: 250 KB gives ratio 2 and quality 92, 320 KB gives ratio 3 and quality 80.
            int div = compressLen / maxLen;
            if (div <= 1 || div > 3) {
                compressRate = compressRate - (compressLen - maxLen <= 3 ? 1 : 4);
            } else {
                for (int i = 0; i < sampleSizes.length && i < qualities.length; i++) {
                    if (div >= sampleSizes[i]) {
                        compressRate = qualities[i];
                        break;
                    }
                }
            }
            // The floor applies after both branches, so once quality reaches 80 later passes
            // re-encode at 80.
            compressRate = compressRate < 80 ? 80 : compressRate;

            outPutStream.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, compressRate, outPutStream);
            AppLogger.infoFormatted(TAG, "300 compressRate= %{public}s", compressRate);
        }
    }

    /**
     * 获取本地文件图片
     *
     * @param filePath     filePath
     * @param reqWidthIn   reqWidth
     * @param reqHeightIn  reqHeight
     * @return Bitmap
     */
    public static Bitmap getLocalBitmap(String filePath, int reqWidthIn, int reqHeightIn) {
        if (TextUtils.isEmpty(filePath)) {
            AppLogger.warnLog(TAG, "getLocalBitmap param is null");
            return null;
        }
        File file;
        try {
            // The canonical form is used only for the existence check; decoding below still uses
            // the original filePath.
            file = new File(filePath).getCanonicalFile();
        } catch (IOException e) {
            AppLogger.errorLog(TAG, "getLocalBitmap file error");
            return null;
        }
        if (!file.exists() || !file.isFile()) {
            AppLogger.warnLog(TAG, "getLocalBitmap path is unavailable");
            return null;
        }
        Bitmap bm;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        //inJustDecodeBounds为true的情况下，解析bitmap不会返回bitmap，只声明一个空的bitmap，只会返回bitmap的宽高
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int realHeight = options.outHeight;
        int realWidth = options.outWidth;
        int inSampleSize = 1;
        // Scaling applies only when both requested sizes exceed 1 and the image is larger in some
        // dimension. The larger integer ratio wins: 4000x3000 requested as 1000x1000 gives ratios
        // 4 and 3, so sample size 4.
        if (reqWidthIn > 1 && reqHeightIn > 1 && (realWidth > reqWidthIn || realHeight > reqHeightIn)) {
            int widthScale = realWidth / reqWidthIn;
            int heightScale = realHeight / reqHeightIn;
            if (widthScale > 1 && widthScale >= heightScale) {
                inSampleSize = widthScale;
            }
            if (heightScale > 1 && heightScale >= widthScale) {
                inSampleSize = heightScale;
            }
        }
        AppLogger.infoLog(TAG, "getLocalBitmap scale", inSampleSize);
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        // Returns null when the file cannot be decoded as an image.
        bm = BitmapFactory.decodeFile(filePath, options);
        return bm;
    }

}
