/*
 * Mutable holder for an alert dialog's title, message, two button labels and cancelable flag.
 */
package app.core;

public class AlertDialogParams {
    public String message;

    public boolean isCancelable;

    public String negative;

    public String positive;

    public String title;

    /**
     * Prints the fields in the order title, message, isCancelable, positive, negative, and any
     * unset string appears as null.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("AlertDialogParams(title=");
        sb.append(title);
        sb.append(", message=");
        sb.append(message);
        sb.append(", isCancelable=");
        sb.append(isCancelable);
        sb.append(", positive=");
        sb.append(positive);
        sb.append(", negative=");
        sb.append(negative);
        sb.append(")");
        return sb.toString();
    }
}
