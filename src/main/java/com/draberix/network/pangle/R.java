package com.draberix.network.pangle;

public final class R {
    private R() {}

    public static final class layout {
        private layout() {}
        public static final int pangle_native_view = 2131558584;
    }

    public static final class id {
        private id() {}
        public static final int ad_advertiser = 2131361855;
        public static final int ad_desc = 2131361861;
        public static final int ad_dislike = 2131361862;
        public static final int ad_icon = 2131361864;
        public static final int ad_price = 2131361868;
        public static final int ad_stars = 2131361869;
        public static final int ad_store = 2131361870;
        public static final int ad_title = 2131361871;
        public static final int ad_video = 2131361873;
        public static final int creative_btn = 2131362024;
    }
    public static final class string {
        private string() {}
        public static final int app_name = 2131886195;
        public static final int ad_attribution = 2131886132;
    }
    public static final class style {
        private style() {}
        public static final int AppTheme = 2131951655;
        public static final int AppTheme_AdAttribution = 2131951656;
    }
}
