/*
 * Maps a content-style URI path onto a file inside the app's cache root and refuses anything that
 * resolves outside it. mContext must be assigned before use. The root is computed once, from the
 * external cache directory or from the files directory when that is null, and kept in canonical
 * form. getFileFromUri checks the path's first segment, canonicalizes the rest against the root
 * and verifies containment before it returns a canonical File.
 */
package app.core;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

public final class CacheFileResolver{


    public Context mContext;
    /**
     * 缓存根目录
     */
    private String mCacheDirPath;

    /**
     * File转canonical路径
     *
     * @param file File
     * @return 返回路径,转换失败返回null
     */
    public static String toCanonicalPath(File file) {
        if (file == null) {
            return null;
        }
        try {
            return file.getCanonicalPath();

        } catch (IOException e) {
            return null;
        }
    }

    /**
     * canonical文件
     *
     */
    private static File toCanonicalFile(File file) {
        try {
            return file.getCanonicalFile();

        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 获取缓存的根目录。
     *
     * @return 缓存文件根目录
     */
    public final String getCacheRootPath() {
        // Throwing instead of returning null makes a caller that never set mContext fail at once.
        if (mContext == null) {
            throw new NullPointerException("mContext is null, call setContext first.");
        }
        synchronized (this) {
            // If canonicalization fails, the field stays null, this call returns null and the next
            // call tries again.
            if (mCacheDirPath == null) {
                if (mContext.getExternalCacheDir() != null) {
                    mCacheDirPath = toCanonicalPath(mContext.getExternalCacheDir());
                } else {
                    mCacheDirPath = toCanonicalPath(mContext.getFilesDir());
                }
            }
            return mCacheDirPath;
        }
    }

    /**
     * 从uri中获取文件
     *
     * @param uri uri
     * @return 解析成功返回File，解析失败返回null
     */
    public final File getFileFromUri(Uri uri) {
        // uri must not be null; a null encoded path, a rejected route or a failed canonical
        // conversion each yield null.
        String encodedPath = uri.getEncodedPath();
        if (encodedPath == null) {
            return null;
        }
        String resolvedPath = resolveContentPath(encodedPath);
        if (resolvedPath == null) {
            return null;
        }
        return toCanonicalFile(new File(resolvedPath));
    }

    /**
     * uri路径解析
     *
     * @param path 从url中获取到的path
     * @return canonical路径，解析失败返回null ; 正常转换成功返回File转换出的path
     */
    private String resolveContentPath(String path) {
        String cacheRootPath = getCacheRootPath();
        if (cacheRootPath == null) {
            return null;
        }

        // 查找首段路径的结束位置
        int routeSeparator = path.indexOf('/', 1);
        if (routeSeparator < 0) {
            return null;
        }

        // 检测首段是否为ContentUriHelper
        if (!"ContentUriHelper".equals(Uri.decode(path.substring(1, routeSeparator)))) {
            return null;
        }

        // 转为canonical路径
        String requestPath = toCanonicalPath(new File(cacheRootPath,
                Uri.decode(path.substring(routeSeparator + 1))));
        if (requestPath == null) {
            return null;
        }

        // 判断目标文件是否在根目录下
        if (!requestPath.equals(cacheRootPath)
                && !requestPath.startsWith(cacheRootPath + File.separator)) {
            return null;
        }
        return requestPath;

    }
}
