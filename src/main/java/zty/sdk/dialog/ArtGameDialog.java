/*
 * Builds and shows a dialog entirely in code. A Builder collects the title, the message or a
 * custom view, clickable link phrases, up to two buttons, the cancel flags and a dismiss listener,
 * and its show() creates the dialog and shows it. The first show triggers onCreate, which reads
 * the Builder to assemble a rounded white panel: an optional title, a scrollable body and an
 * optional button row, separated by thin grey dividers. The panel width is a fraction of the
 * screen width chosen by orientation, and onConfigurationChanged reapplies that width to the panel
 * after it has been built.
 */
package zty.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import zty.sdk.utils.ViewUtils;

public class ArtGameDialog extends Dialog {
    /**
     * Kept for the dialog's whole life: onCreate reads its layout settings, and the button and
     * link handlers read their listeners from it only when clicked.
     */
    private Builder mBuilder;
    /**
     * Root view handed to setContentView; its children are the title, content and button panels in
     * that order, each present only when configured.
     */
    private LinearLayout mParentPanel;
    private LinearLayout mTopPanel;
    private LinearLayout mContentPanel;
    private LinearLayout mBottomPanel;
    private Button mPositiveButton;
    private Button mNegativeButton;
    private TextView mTitleView;
    private TextView mMessageView;

    /**
     * Returns three fifths of the given pixel width in landscape and four fifths otherwise,
     * truncated to int. For example, 1080 px in portrait gives 1080 / 5 * 4 = 864, and 2400 px in
     * landscape gives 1440. The 1.0f makes the division floating point, so widths not divisible by
     * 5 are not cut down before multiplying.
     */
    private int getDialogWidth(Resources resources, int width) {
        if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return (int) (width * 1.0f / 5 * 3);
        } else {
            return (int) (width * 1.0f / 5 * 4);
        }
    }

    /**
     * Uses mParentPanel, which onCreate builds, so it must only be called after the dialog has
     * been shown once. It edits the params given to setContentView, so the 50 px top margin is
     * kept and only the width is recomputed from the current display width.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        ViewGroup.LayoutParams params = mParentPanel.getLayoutParams();
        Resources resources = getContext().getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        params.width = getDialogWidth(resources, displayMetrics.widthPixels);
        mParentPanel.setLayoutParams(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView at the end of this method; dropping the system title
        // leaves only the panel built here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the panel's rounded corners show, and the
            // dimming behind the dialog is lightened to 0.2.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0.2f);
        }
        //dialog容器
        mParentPanel = new LinearLayout(getContext());
        // These params are replaced at the end by the sized params passed to setContentView.
        mParentPanel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mParentPanel.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.WHITE);
        gradientDrawable.setCornerRadius(ViewUtils.dp2px(10));
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        mParentPanel.setBackground(gradientDrawable);
        GradientDrawable panelDivider = new GradientDrawable();
        panelDivider.setColor(Color.parseColor("#DDDDDD"));
        panelDivider.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        panelDivider.setSize(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        // SHOW_DIVIDER_MIDDLE draws this 1 px line only between children, so a dialog with no
        // title and no buttons shows no divider.
        mParentPanel.setDividerDrawable(panelDivider);
        mParentPanel.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // Only a null title skips the header; an empty string still adds the 44 dp top panel.
        if (mBuilder.title != null) {
            //顶部布局，用于显示标题
            mTopPanel = new LinearLayout(getContext());
            mTopPanel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            mTopPanel.setOrientation(LinearLayout.VERTICAL);
            //标题
            mTitleView = new TextView(getContext());
            mTitleView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils.dp2px(44)));
            // Bottom gravity pushes the single-line title toward the body, and a long title ends
            // with an ellipsis.
            mTitleView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            mTitleView.setTextSize(17);
            mTitleView.setTextColor(Color.BLACK);
            mTitleView.setSingleLine();
            mTitleView.setEllipsize(TextUtils.TruncateAt.END);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                mTitleView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            mTitleView.setText(mBuilder.title);
            mTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mTopPanel.addView(mTitleView);

            mParentPanel.addView(mTopPanel);
        }
        //主体内容布局，包含内容和滚动条
        mContentPanel = new LinearLayout(getContext());
        // Weight 1 gives any spare vertical space to the body rather than to the fixed 44 dp
        // header or button row.
        mContentPanel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        mContentPanel.setOrientation(LinearLayout.VERTICAL);
        int padding = ViewUtils.dp2px(15);
        mContentPanel.setPadding(padding, padding, padding, padding);
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        scrollView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
        scrollView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        // A custom view replaces the message entirely, so message, links and linkClickable are
        // ignored. ScrollView accepts only this one child; a dialog shown before gives it up.
        View customView = mBuilder.customView;
        if (customView != null) {
            if (customView.getParent() != null)
                ((ViewGroup) customView.getParent()).removeView(customView);
            scrollView.addView(customView);
        } else {
            mMessageView = new TextView(getContext());
            mMessageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // At least 88 dp tall, so a short or empty message still gives the body some height.
            mMessageView.setMinHeight(ViewUtils.dp2px(88));
            mMessageView.setTextSize(15);
            mMessageView.setTextColor(Color.parseColor("#333333"));
            CharSequence charSequence = null;
            String[] links = mBuilder.links;
            // Spans are built only when links were set and the message is non-empty; otherwise the
            // plain message is shown, which may be null.
            if (links != null && !TextUtils.isEmpty(mBuilder.message)) {
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(mBuilder.message);
                charSequence = spannableStringBuilder;
                for (int i = 0; i < links.length; i++) {
                    // Each span captures its own link string, and the listener is looked up at
                    // click time, so a null listener makes the link do nothing.
                    final String link = links[i];
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            if (mBuilder.onLinkClickListener != null) {
                                mBuilder.onLinkClickListener.onLinkClick(ArtGameDialog.this, link);
                            }
                        }
                    };
                    // Only the first occurrence gets a span. With the message "Read Terms and
                    // Terms" and the links {"Terms", "FAQ"}, the first "Terms" spans 5 to 10, the
                    // second is left plain, and "FAQ" gives -1.
                    int start = mBuilder.message.indexOf(link);
                    // 链接不在文本中时跳过
                    if (start >= 0) {
                        spannableStringBuilder.setSpan(clickableSpan, start, start + link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            // Taps reach the spans only through LinkMovementMethod; without linkClickable the
            // spans are still set, but tapping them does nothing.
            if (mBuilder.linkClickable) {
                mMessageView.setMovementMethod(LinkMovementMethod.getInstance());
            }
            // Falls back to the raw message when no spans were built.
            mMessageView.setText(charSequence != null ? charSequence : mBuilder.message);
            scrollView.addView(mMessageView);
        }
        mContentPanel.addView(scrollView);
        mParentPanel.addView(mContentPanel);
        //底部按钮布局
        if (mBuilder.negativeText != null || mBuilder.positiveText != null) {
            mBottomPanel = new LinearLayout(getContext());
            mBottomPanel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils.dp2px(44)));
            mBottomPanel.setOrientation(LinearLayout.HORIZONTAL);
            GradientDrawable buttonDivider = new GradientDrawable();
            buttonDivider.setColor(Color.parseColor("#DDDDDD"));
            buttonDivider.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            buttonDivider.setSize(1, ViewGroup.LayoutParams.MATCH_PARENT);
            mBottomPanel.setDividerDrawable(buttonDivider);
            mBottomPanel.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            if (mBuilder.negativeText != null) {
                mNegativeButton = new Button(getContext());
                mNegativeButton.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                mNegativeButton.setBackground(null);
                mNegativeButton.setMaxLines(2);
                mNegativeButton.setTextSize(15);
                mNegativeButton.setTextColor(Color.BLACK);
                mNegativeButton.setText(mBuilder.negativeText);
                // Without a listener the button has no click handler. Either way this code never
                // dismisses the dialog, so a listener must call dismiss itself.
                if (mBuilder.negativeClickListener != null) {
                    mNegativeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mBuilder.negativeClickListener.onClick(ArtGameDialog.this, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
                mBottomPanel.addView(mNegativeButton);
            }
            if (mBuilder.positiveText != null) {
                mPositiveButton = new Button(getContext());
                mPositiveButton.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                mPositiveButton.setBackground(null);
                mPositiveButton.setMaxLines(2);
                mPositiveButton.setText(mBuilder.positiveText);
                mPositiveButton.setTextSize(15);
                mPositiveButton.setTextColor(Color.BLACK);
                if (mBuilder.positiveClickListener != null) {
                    mPositiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mBuilder.positiveClickListener.onClick(ArtGameDialog.this, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
                mBottomPanel.addView(mPositiveButton);
            }
            mParentPanel.addView(mBottomPanel);
        }
        // Builder flags are applied here, so cancelable defaults to true and
        // canceledOnTouchOutside to false unless they were set.
        setCancelable(mBuilder.cancelable);
        setCanceledOnTouchOutside(mBuilder.canceledOnTouchOutside);
        setOnDismissListener(mBuilder.onDismissListener);
        Resources resources = getContext().getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // Width in pixels comes from getDialogWidth; the 50 top margin is raw pixels, unlike the
        // dp-converted sizes above.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getDialogWidth(resources, displayMetrics.widthPixels), LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 50, 0, 0);
        setContentView(mParentPanel, params);
    }

    /**
     * Private, so dialogs are created only through Builder.show.
     */
    private ArtGameDialog(Context context, Builder builder) {
        super(context);
        this.mBuilder = builder;
    }

    /**
     * Receives the dialog and the exact string from setLinks whose span was tapped.
     */
    public interface OnLinkClickListener {
        void onLinkClick(DialogInterface dialog, String link);
    }

    public static class Builder {
        boolean cancelable = true;
        Context context;
        boolean canceledOnTouchOutside;
        DialogInterface.OnDismissListener onDismissListener;
        OnLinkClickListener onLinkClickListener;
        DialogInterface.OnClickListener negativeClickListener;
        DialogInterface.OnClickListener positiveClickListener;
        String negativeText;
        String positiveText;
        String title;
        String message;
        View customView;
        boolean linkClickable;
        /**
         * Phrases to look for in the message; calling setLinks() with no arguments gives an empty
         * array and so no spans.
         */
        String[] links;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setCustomView(View customView) {
            this.customView = customView;
            return this;
        }

        public Builder setLinkClickable(boolean linkClickable) {
            this.linkClickable = linkClickable;
            return this;
        }

        public Builder setLinks(String... links) {
            this.links = links;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Resolves the string resource with the Builder's context, then delegates to the String
         * overload.
         */
        public Builder setNegativeButton(int textResId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getString(textResId), listener);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeClickListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.onDismissListener = listener;
            return this;
        }

        public Builder setOnLinkClickListener(OnLinkClickListener listener) {
            this.onLinkClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textResId, DialogInterface.OnClickListener listener) {
            // Same as the negative variant: resolves the resource text, then delegates.
            return setPositiveButton(context.getString(textResId), listener);
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveClickListener = listener;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Each call creates and shows a new dialog that keeps a reference to this Builder, so
         * listeners changed afterward still take effect, because they are read at click time.
         */
        public ArtGameDialog show() {
            ArtGameDialog artGameDialog = new ArtGameDialog(context, this);
            artGameDialog.show();
            return artGameDialog;
        }
    }
}
