package com.alnolia.reactnativeopenconnect;

/** Application-specific resources. */
public final class R {
    private R() {
    }

    /** Wrapper for application-specific drawables. */
    public static final class drawable {
        private drawable() {
        }

        public static int ic_mena_notification_icon = 0x7f080160;
        public static int ic_stat_vpn = 0x7f08019c;
        public static int ic_stat_vpn_empty_halo = 0x7f08019d;
        public static int ic_stat_vpn_offline = 0x7f08019e;
        public static int ic_stat_vpn_outline = 0x7f08019f;
    }

    /** Wrapper for application-specific string resources. */
    public static final class string {
        private string() {
        }

        public static int auth_failed = 0x7f120066;
        public static int authenticated = 0x7f12006a;
        public static int authenticating = 0x7f12006b;
        public static int cancel = 0x7f120091;
        public static int cert_warning_always_connect = 0x7f120098;
        public static int cert_warning_just_once = 0x7f120099;
        public static int cert_warning_message = 0x7f12009a;
        public static int cert_warning_title = 0x7f12009b;
        public static int connected = 0x7f1200d8;
        public static int connecting = 0x7f1200d9;
        public static int disconnected = 0x7f12011b;
        public static int error_cant_connect = 0x7f12013d;
        public static int error_connection_failed = 0x7f12013e;
        public static int error_invalid_hostname = 0x7f120142;
        public static int login_title = 0x7f12022b;
        public static int no = 0x7f1202f6;
        public static int ok = 0x7f120314;
        public static int save_password = 0x7f120395;
        public static int user_prompt = 0x7f120433;
    }
}
