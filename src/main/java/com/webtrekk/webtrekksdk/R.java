package com.webtrekk.webtrekksdk;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int adSize = 2130968613;
        public static final int adSizes = 2130968614;
        public static final int adUnitId = 2130968615;
        public static final int circleCrop = 2130968767;
        public static final int imageAspectRatio = 2130968970;
        public static final int imageAspectRatioAdjust = 2130968971;

        private attr() {
        }
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2131230896;

        private drawable() {
        }
    }

    public static final class integer {
        public static final int google_play_services_version = 2131361806;

        private integer() {
        }
    }

    public static final class layout {
        public static final int custom_notification = 2131492920;

        private layout() {
        }
    }

    public static final class raw {
        public static final int webtrekk_config = 2131755013;

        private raw() {
        }
    }

    public static final class string {
        public static final int accept = 2131820585;
        public static final int common_google_play_services_enable_button = 2131820860;
        public static final int common_google_play_services_enable_text = 2131820861;
        public static final int common_google_play_services_enable_title = 2131820862;
        public static final int common_google_play_services_install_button = 2131820863;
        public static final int common_google_play_services_install_title = 2131820865;
        public static final int common_google_play_services_notification_ticker = 2131820867;
        public static final int common_google_play_services_unknown_issue = 2131820868;
        public static final int common_google_play_services_unsupported_text = 2131820869;
        public static final int common_google_play_services_update_button = 2131820870;
        public static final int common_google_play_services_update_text = 2131820871;
        public static final int common_google_play_services_update_title = 2131820872;
        public static final int common_google_play_services_updating_text = 2131820873;
        public static final int common_open_on_phone = 2131820875;
        public static final int common_signin_button_text = 2131820876;
        public static final int common_signin_button_text_long = 2131820877;
        public static final int create_calendar_message = 2131820906;
        public static final int create_calendar_title = 2131820907;
        public static final int decline = 2131820911;
        public static final int store_picture_message = 2131821692;
        public static final int store_picture_title = 2131821693;
        public static final int version_name = 2131821758;

        private string() {
        }
    }

    public static final class id {
        public static final int adjust_height = 2131296292;
        public static final int adjust_width = 2131296293;
        public static final int custom_notification = 2131296408;
        public static final int none = 2131296709;
        public static final int notifiation_image = 2131296711;
        public static final int notification_text = 2131296715;
        public static final int notification_title = 2131296716;

        private id() {
        }
    }

    public static final class style {
        public static final int NotificationText = 2131886335;
        public static final int NotificationTitle = 2131886336;
        public static final int Theme_IAPTheme = 2131886543;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] AdsAttrs = {2130968613, 2130968614, 2130968615};
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] LoadingImageView = {2130968767, 2130968970, 2130968971};
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;

        private styleable() {
        }
    }
}
