/*
 * Holds the resource ids a caller supplies for a custom native ad layout: one layout id, plus the
 * ids of the views inside it for the title, description, rating, advertiser, icon, media, options
 * and call to action. The constructor takes only the layout id and starts every view id at
 * View.NO_ID. Each setter then fills in one slot, so code that reads the binder can treat NO_ID as
 * meaning that view is not in the layout. No id is checked against the layout here, and each
 * getter returns whatever was last set.
 */
package com.draberix.adsdk.view;

import android.view.View;

public class CustomNativeViewBinder {
    /**
     * The layout resource to inflate; the constructor sets it, and setLayoutId can replace it
     * later.
     */
    private int layoutId;
    //title,描述,开始评分,广告主,图标,媒体,可选布局控件,下载按钮
    private int titleTextViewId;
    private int descTextViewId;
    private int startRatingContentViewGroupId;
    private int advertiserTextViewGroupId;
    /**
     * The icon has two separate ids, one for an image view and one for a container view, and each
     * can be set or left at NO_ID on its own.
     */
    private int iconImageViewId;
    private int iconContentViewId;

    /**
     * Media keeps a view-group id and a frame-layout id as two independent slots in the same way.
     */
    private int mediaContentViewGroupId;
    private int mediaContentFrameLayoutId;
    private int optionsContentViewGroupId;
    private int callToActionButtonId;

    /**
     * View.NO_ID is -1, so the getter for any setter that was never called returns -1.
     */
    public CustomNativeViewBinder(int layoutId) {
        this.layoutId = layoutId;
        this.titleTextViewId = View.NO_ID;
        this.descTextViewId = View.NO_ID;
        this.startRatingContentViewGroupId = View.NO_ID;
        this.advertiserTextViewGroupId = View.NO_ID;
        this.iconImageViewId = View.NO_ID;
        this.iconContentViewId = View.NO_ID;
        this.mediaContentViewGroupId = View.NO_ID;
        this.mediaContentFrameLayoutId = View.NO_ID;
        this.optionsContentViewGroupId = View.NO_ID;
        this.callToActionButtonId = View.NO_ID;
    }

    public int getAdvertiserTextViewGroupId() {
        return this.advertiserTextViewGroupId;
    }

    public int getCallToActionButtonId() {
        return this.callToActionButtonId;
    }

    public int getDescTextViewId() {
        return this.descTextViewId;
    }

    public int getIconContentViewId() {
        return this.iconContentViewId;
    }

    public int getIconImageViewId() {
        return this.iconImageViewId;
    }

    public int getLayoutId() {
        return this.layoutId;
    }

    public int getMediaContentFrameLayoutId() {
        return this.mediaContentFrameLayoutId;
    }

    public int getMediaContentViewGroupId() {
        return this.mediaContentViewGroupId;
    }

    public int getOptionsContentViewGroupId() {
        return this.optionsContentViewGroupId;
    }

    public int getStartRatingContentViewGroupId() {
        return this.startRatingContentViewGroupId;
    }

    public int getTitleTextViewId() {
        return this.titleTextViewId;
    }

    public void setAdvertiserTextViewGroupId(int advertiserTextViewGroupId) {
        this.advertiserTextViewGroupId = advertiserTextViewGroupId;
    }

    public void setCallToActionButtonId(int callToActionButtonId) {
        this.callToActionButtonId = callToActionButtonId;
    }

    public void setDescTextViewId(int descTextViewId) {
        this.descTextViewId = descTextViewId;
    }

    public void setIconContentViewId(int iconContentViewId) {
        this.iconContentViewId = iconContentViewId;
    }

    public void setIconImageViewId(int iconImageViewId) {
        this.iconImageViewId = iconImageViewId;
    }

    /**
     * Changing the layout does not reset the view ids, so they must still match views inside the
     * new layout.
     */
    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public void setMediaContentFrameLayoutId(int mediaContentFrameLayoutId) {
        this.mediaContentFrameLayoutId = mediaContentFrameLayoutId;
    }

    public void setMediaContentViewGroupId(int mediaContentViewGroupId) {
        this.mediaContentViewGroupId = mediaContentViewGroupId;
    }

    public void setOptionsContentViewGroupId(int optionsContentViewGroupId) {
        this.optionsContentViewGroupId = optionsContentViewGroupId;
    }

    public void setStartRatingContentViewGroupId(int startRatingContentViewGroupId) {
        this.startRatingContentViewGroupId = startRatingContentViewGroupId;
    }

    public void setTitleTextViewId(int titleTextViewId) {
        this.titleTextViewId = titleTextViewId;
    }
}
