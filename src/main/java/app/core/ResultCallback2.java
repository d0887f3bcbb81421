package app.core;

public interface ResultCallback2 {
    void onResult(String str);
    void onProgress(int i);
}
