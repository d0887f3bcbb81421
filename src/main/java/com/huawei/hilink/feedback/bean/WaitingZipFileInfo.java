/*
 * Pairs a file name with an InputStream holding the content to be zipped. This class never reads,
 * copies or closes the stream; it only stores the reference.
 */
package com.huawei.hilink.feedback.bean;

import java.io.InputStream;

/**
 * 用于装压缩文件的实体类
 */
public class WaitingZipFileInfo {
    private String mFileName;
    private InputStream mInputStream;

    public InputStream getInputStream() {
        return mInputStream;
    }

    public void setInputStream(InputStream inputStream) {
        this.mInputStream = inputStream;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String fileName) {
        this.mFileName = fileName;
    }
}
