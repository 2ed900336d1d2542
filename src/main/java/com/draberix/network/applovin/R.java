package com.draberix.network.applovin;

public final class R {
    private R() {
    }

    public static final class dimen {
        public static final int banner_height = 0x7f070079;

        private dimen() {
        }

    }

    public static final class drawable {
        public static final int ic_baseline_keyboard_arrow_right_24 = 0x7f080182;

        private drawable() {
        }

    }

    public static final class layout {
        public static final int applovin_native_view = 0x7f0d0032;

        private layout() {
        }

    }

    public static final class string {
        public static final int ad_attribution = 0x7f120034;
        public static final int app_name = 0x7f120073;

        private string() {
        }

    }

    public static final class style {
        public static final int AppTheme = 0x7f130027;
        public static final int AppTheme_AdAttribution = 0x7f130028;

        private style() {
        }

    }

}
