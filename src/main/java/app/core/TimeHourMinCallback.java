package app.core;

/**
 * 时分选择的回调
 */
public interface TimeHourMinCallback {
    /**
     * 数值改变
      */
    void onValueChanged(int value);
}
