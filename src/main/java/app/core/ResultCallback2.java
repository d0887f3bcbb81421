package app.core;

public interface ResultCallback2 {
    void onResult(String result);
    void onProgress(int code);
}
