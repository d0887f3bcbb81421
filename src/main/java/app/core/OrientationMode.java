/*
 * Four orientation modes, each paired with a fixed int code from 0 to 3 held in value.
 */
package app.core;

public enum OrientationMode {
    ROTATE(0),
    FIX_LANDSCAPE(1),
    FIX_PORTRAIT(2),
    ADAPTER(3);
    
    public final int value;

    private OrientationMode(int value) {
        this.value = value;
    }
}
