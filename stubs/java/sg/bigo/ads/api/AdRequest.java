package sg.bigo.ads.api;

/** Stand-in for Bigo Ads' ad request (see sg.bigo.ads.BigoAdSdk): the slot to fill. */
public abstract class AdRequest {

    final String slotId;

    AdRequest(String slotId) {
        this.slotId = slotId;
    }
}
