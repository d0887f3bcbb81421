package com.huawei.hwidauth;

public final class R {

    public static final class drawable {
        public static final int hwid_auth_img_cancel = 2131230980;
        public static final int hwid_auth_progress_horizontal = 2131230981;
        public static final int hwid_auth_progress_horizontal_emui5 = 2131230982;

        private drawable() {
        }
    }

    public static final class layout {
        public static final int hwid_auth_webview = 2131493001;

        private layout() {
        }
    }

    public static final class id {
        public static final int hwid_auth_Progressbar = 2131296671;
        public static final int hwid_auth_close_imageview = 2131296672;
        public static final int hwid_auth_loading = 2131296673;
        public static final int hwid_auth_title_text = 2131296674;
        public static final int hwid_auth_top_view = 2131296675;
        public static final int hwid_auth_webView = 2131296676;

        private id() {
        }
    }

    public static final class string {
        public static final int app_name = 2131823980;

        private string() {
        }
    }

    public static final class color {
        public static final int hwid_auth_black_100_percent = 2131100046;
        public static final int hwid_auth_blue_text = 2131100047;
        public static final int hwid_auth_dowanload_progressbar_color = 2131100056;

        private color() {
        }
    }
}
