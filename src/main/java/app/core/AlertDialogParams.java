package app.core;

public class AlertDialogParams {
    public String message;

    public boolean isCancelable;

    public String negative;

    public String positive;

    public String title;

    @Override
    public String toString() {
        // Null fields are appended as "null". Example output: AlertDialogParams(title=T,
        // message=null, isCancelable=true, positive=OK, negative=null).
        String str = title;
        String str2 = message;
        boolean z = isCancelable;
        String str3 = positive;
        String str4 = negative;
        StringBuilder sb = new StringBuilder("AlertDialogParams(title=");
        sb.append(str);
        sb.append(", message=");
        sb.append(str2);
        sb.append(", isCancelable=");
        sb.append(z);
        sb.append(", positive=");
        sb.append(str3);
        sb.append(", negative=");
        sb.append(str4);
        sb.append(")");
        return sb.toString();
    }
}
