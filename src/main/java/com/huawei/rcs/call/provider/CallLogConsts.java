package com.huawei.rcs.call.provider;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * Names of the call log kept by CallLogsProvider, used where the system call log is absent.
 */
public final class CallLogConsts {
    private CallLogConsts() {
    }

    /**
     * The "calls" table: its address and the columns it shares with the system call log.
     */
    public static final class Calls {
        public static final Uri CONTENT_URI =
            Uri.parse(ContentResolver.SCHEME_CONTENT + "://com.huawei.rcs.call.provider/" + CallLogsProvider.TABLE_CALLS);

        public static final String _ID = "_id";

        public static final String NUMBER = "number";

        public static final String DATE = "date";

        public static final String DURATION = "duration";

        public static final String TYPE = "type";

        public static final String NEW = "new";

        public static final String CACHED_NAME = "name";

        public static final String CACHED_NUMBER_TYPE = "numbertype";

        public static final String CACHED_NUMBER_LABEL = "numberlabel";

        public static final String DEFAULT_SORT_ORDER = "date DESC";

        private Calls() {
        }
    }
}
