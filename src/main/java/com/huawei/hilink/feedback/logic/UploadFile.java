/*
 * Writes parts of a multipart/form-data body straight to a caller-supplied DataOutputStream. Each
 * add method writes one part opened by "--" plus BOUNDARY, and addEndField writes the closing
 * delimiter, so it must be called last. Each method returns 0 on success or when it skips its
 * input, and NOT_RUNTIME_EXCEPTION when a write throws IOException. For a receiver to split the
 * parts, the request's content type has to name this same BOUNDARY.
 */
package com.huawei.hilink.feedback.logic;

import android.text.TextUtils;

import com.huawei.hilink.common.log.LogUtil;
import app.core.HttpRequestUtils;
import com.huawei.hilink.feedback.bean.ErrorCode;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 上传文件 以multipart方式写入上传内容
 */
public class UploadFile {
    // The newline string
    private static final String LINE_SEPARATOR = "\r\n";

    // The double hyphens string
    private static final String TWO_HYPHENS = "--";

    /**
     * the separate boundary among fields
     */
    public static final String BOUNDARY = "---------------------------40612316912668";

    private static final String LOG_TAG = "UploadFile";

    /**
     * 图片作为字节数组，加入到Upload列表里
     *
     * @param localFileName
     *            图片名
     * @param contentType
     *            Content-Type
     * @param outstream
     *            输出流
     * @return 错误码，成功为0
     */
    public static int addImageContent(String localFileName, String contentType, DataOutputStream outstream) {
        // An empty name returns 0, the same as success, and writes nothing.
        if (TextUtils.isEmpty(localFileName)) {
            return 0;
        }

        // A file that cannot be opened is also skipped with 0, and no part header is written.
        FileInputStream in = open(localFileName);
        if (in == null) {
            return 0;
        }

        // The header is "--BOUNDARY", a Content-Disposition line naming the field "screenshot"
        // with the file name as given, a Content-Type line, then a blank line before the bytes.
        StringBuffer temp = new StringBuffer();
        temp.append(TWO_HYPHENS).append(BOUNDARY).append(LINE_SEPARATOR);
        temp.append("Content-Disposition: form-data; name=\"").append(SubmitFeedbackRequest.SCREENSHOT_LABEL)
                .append("\"; ").append("filename=\"").append(localFileName).append("\"").append(LINE_SEPARATOR);
        temp.append("Content-Type: ");

        if (!TextUtils.isEmpty(contentType)) {
            temp.append(contentType);
        } else {
            // Used when the caller passes null or an empty content type.
            temp.append("image/jpeg");
        }
        temp.append(LINE_SEPARATOR).append(LINE_SEPARATOR);

        // The file is copied in chunks of up to 1024 bytes, so memory use does not grow with file
        // size.
        byte[] buffer = new byte[1024];
        try {
            outstream.write(temp.toString().getBytes("utf-8"));

            int len;
            while ((len = in.read(buffer)) != -1) {
                outstream.write(buffer, 0, len);
            }
            // The trailing CRLF ends the part, so the next boundary starts on its own line.
            outstream.write(LINE_SEPARATOR.getBytes("utf-8"));
        } catch (IOException ex) {
            // Bytes written before the failure stay in the stream, so the body may hold a partial
            // part.
            return ErrorCode.NOT_RUNTIME_EXCEPTION;
        } finally {
            // Runs on both the success and the failure path, so the file stream is always closed.
            HttpRequestUtils.closeQuietly(in);
        }
        return 0;
    }

    /**
     * open a file
     *
     * @param fileName
     *            文件名
     * @return FileInputStream, or null if the file cannot be opened
     */
    public static FileInputStream open(String fileName) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(fileName);
        } catch (FileNotFoundException e) {
            // Only a fixed message is logged, not the path; the caller receives null.
            LogUtil.e(LOG_TAG, "Invalid file");
        }
        return in;
    }

    /**
     * 表单字段加入到Upload列表
     *
     * @param fieldName
     *            字段名
     * @param fieldValue
     *            字段值
     * @param outstream
     *            输出流
     * @return 错误码，成功为0
     */
    public static int addFormField(String fieldName, String fieldValue, DataOutputStream outstream) {
        // If either the name or the value is null or empty, nothing is written and 0 is returned.
        if (TextUtils.isEmpty(fieldValue) || TextUtils.isEmpty(fieldName)) {
            return 0;
        }
        StringBuffer temp = new StringBuffer();
        temp.append(TWO_HYPHENS).append(BOUNDARY).append(LINE_SEPARATOR);
        temp.append("Content-Disposition: form-data; name=\"").append(fieldName).append("\"").append(LINE_SEPARATOR);
        temp.append(LINE_SEPARATOR);
        // The value is written as is after the blank line, followed by the CRLF that ends the
        // part.
        temp.append(fieldValue).append(LINE_SEPARATOR);

        try {
            outstream.write(temp.toString().getBytes("utf-8"));
        } catch (IOException ex) {
            return ErrorCode.NOT_RUNTIME_EXCEPTION;
        }
        return 0;
    }

    /**
     * 加上结束字段到upload列表内
     *
     * @param outstream
     *            输出流
     * @return 错误码，成功为0
     */
    public static int addEndField(DataOutputStream outstream) {
        try {
            // The closing delimiter differs from a part opener only by the trailing "--", for
            // example "--" + BOUNDARY + "--\r\n".
            outstream.write((TWO_HYPHENS + BOUNDARY + TWO_HYPHENS + LINE_SEPARATOR).getBytes("utf-8"));
        } catch (IOException ex) {
            return ErrorCode.NOT_RUNTIME_EXCEPTION;
        }
        return 0;
    }
}
