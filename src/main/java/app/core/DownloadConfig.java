package app.core;

/**
 * Settings of the app package downloader: connect timeout in milliseconds, the folder the
 * packages go to, and where the download records are kept.
 */
public class DownloadConfig {
    public int timeout;

    public String path;

    public Converter converter;
}
