package sg.bigo.ads.api;

/** Stand-in for Bigo Ads' banner sizes (see sg.bigo.ads.BigoAdSdk). */
public class AdSize {

    public static final AdSize BANNER = new AdSize();
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();

    private AdSize() {
    }
}
