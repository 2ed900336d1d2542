package sg.bigo.ads.api;

/** Stand-in for Bigo Ads' error (see sg.bigo.ads.BigoAdSdk): a code and a message. */
public class AdError {

    private final int code;
    private final String message;

    AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
