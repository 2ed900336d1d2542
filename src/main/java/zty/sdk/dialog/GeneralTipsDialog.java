/*
 * Shows a themed tips dialog inflated from a layout, with a text view for the message and an exit
 * view that dismisses it. The Builder creates the dialog into one static field shared by all
 * callers. setTips writes the text into the most recently created dialog and returns it without
 * showing it.
 */
package zty.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import zty.sdk.R;
import zty.sdk.utils.Helper;

public class GeneralTipsDialog extends Dialog {

    /**
     * Each new Builder overwrites this field, so setTips always targets the last dialog built.
     */
    private static GeneralTipsDialog mGeneralTips;
    private TextView mTipsTextView;

    public GeneralTipsDialog(Context context, int theme) {
        super(context, theme);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_general_tips, null);
        setContentView(layout);
        getWindow().setBackgroundDrawable(new ColorDrawable());
        mTipsTextView = findViewById(R.id.text_tips);
        findViewById(R.id.dialog_exit_tips).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * 创建提示框并设置提示文字
     */
    public static class Builder {
        public Builder(Context context) {
            mGeneralTips = new GeneralTipsDialog(context, Helper.getResStyle(context, "notice_dialog"));
        }

        public GeneralTipsDialog setTips(String content) {
            if (mGeneralTips != null) {
                mGeneralTips.mTipsTextView.setText(content);
            }
            return mGeneralTips;
        }

    }
}
