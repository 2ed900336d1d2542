package sg.bigo.ads.api;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Stand-in for Bigo Ads' native ad options view (see sg.bigo.ads.BigoAdSdk). */
public class AdOptionsView extends FrameLayout {

    public AdOptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
