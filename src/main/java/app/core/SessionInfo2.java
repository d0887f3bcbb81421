package app.core;

import java.util.ArrayList;

/**
 * Every field starts at zero or empty, never null.
 */
public class SessionInfo2 {
    public long timestamp = 0;
    public String token = "";
    /**
     * The list reference is final, but its contents stay mutable.
     */
    public final ArrayList<SessionEvent> events = new ArrayList<>();
}
