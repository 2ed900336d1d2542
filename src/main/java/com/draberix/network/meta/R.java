package com.draberix.network.meta;

public final class R {
    private R() {
    }

    public static final class layout {
        public static final int meta_native_view = 0x7f0d00a0;
        private layout() {}
    }

    public static final class id {
        public static final int ad_choices_container = 0x7f0a0042;
        public static final int ad_unit = 0x7f0a0050;
        public static final int native_ad_body = 0x7f0a01aa;
        public static final int native_ad_call_to_action = 0x7f0a01ab;
        public static final int native_ad_icon = 0x7f0a01ac;
        public static final int native_ad_media = 0x7f0a01ae;
        public static final int native_ad_social_context = 0x7f0a01af;
        public static final int native_ad_sponsored_label = 0x7f0a01b0;
        public static final int native_ad_title = 0x7f0a01b1;
        private id() {}
    }

}
