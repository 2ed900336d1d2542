package com.draberix.network.bigo;

public final class R {
    private R () {}

    public final static class drawable {
        private drawable () {}
        public final static int native_button_rounded_corners_shape = 2131231135;
        public final static int native_flag_rounded_corners_shape = 2131231136;
    }

    public final static class id {
        private id () {}
        public final static int native_ad_label = 2131362221;
        public final static int native_ad_view = 2131362226;
        public final static int native_cta = 2131362230;
        public final static int native_description = 2131362231;
        public final static int native_icon_view = 2131362232;
        public final static int native_media_view = 2131362233;
        public final static int native_option_view = 2131362234;
        public final static int native_title = 2131362235;
        public final static int native_warning = 2131362237;
    }

    public final static class layout {
        private layout () {}
        public final static int bigo_native_view = 2131558494;
    }

    public final static class xml {
        private xml () {}
        public final static int network_security_config = 2132082690;
    }
}
