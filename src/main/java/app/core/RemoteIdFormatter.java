package app.core;

/**
 * Hides identifiers (account, device and communication ids, phone numbers, room ids) before they
 * are written to a log: only a few characters at each end stay readable.
 */
public final class RemoteIdFormatter {
    private static final int SHOWN = 3;

    private static final int PHONE_SHOWN = 4;

    private static final String NULL_TEXT = "null";

    private RemoteIdFormatter() {
    }

    /**
     * Any value, masked through its string form.
     */
    public static String format(Object value) {
        return value == null ? NULL_TEXT : maskMiddle(String.valueOf(value), SHOWN);
    }

    public static String formatValue(String value) {
        return value == null ? NULL_TEXT : maskMiddle(value, SHOWN);
    }

    public static String formatRemoteId(String id) {
        return maskId(id);
    }

    /**
     * A phone number keeps its last four digits only.
     */
    public static String formatRemotePhone(String phoneNumber) {
        if (phoneNumber == null) {
            return NULL_TEXT;
        }
        int length = phoneNumber.length();
        if (length <= PHONE_SHOWN) {
            return stars(length);
        }
        return stars(length - PHONE_SHOWN) + phoneNumber.substring(length - PHONE_SHOWN);
    }

    public static String mask(String value) {
        return formatValue(value);
    }

    public static String maskId(String id) {
        return id == null ? NULL_TEXT : maskMiddle(id, SHOWN);
    }

    public static String maskRoomId(String roomId) {
        return roomId == null ? NULL_TEXT : maskMiddle(roomId, SHOWN);
    }

    // A value too short to keep both ends readable is hidden completely.
    private static String maskMiddle(String value, int shown) {
        int length = value.length();
        if (length <= shown * 2) {
            return stars(length);
        }
        return value.substring(0, shown) + stars(length - shown * 2) + value.substring(length - shown);
    }

    private static String stars(int count) {
        StringBuilder builder = new StringBuilder(count);
        for (int i = 0; i < count; i++) {
            builder.append('*');
        }
        return builder.toString();
    }
}
