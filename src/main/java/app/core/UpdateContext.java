/*
 * Plain mutable holder for a timestamp, a token and a session-event list.
 */
package app.core;

import java.util.ArrayList;

public class UpdateContext {
    public long timestamp = 0;
    public String token = "";
    public final ArrayList<SessionEvent> events = new ArrayList<>();
}
