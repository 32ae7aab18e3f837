/*
 * Shows a non-cancellable consent dialog whose message links the user agreement and privacy policy
 * titles to PrivacyActivity. showPrivacy reads a "first" flag from the LuckyPrivacy preferences
 * and shows the dialog only while it is true. The positive button dismisses it, clears the flag
 * and calls the listener, so later calls skip the dialog; the negative button only dismisses and
 * calls the listener. onCreate finds the views, builds the message and wires the buttons, and show
 * rebuilds the message after the parent show. Of the chainable setters, only setSingle changes
 * what is drawn.
 */
package com.syderex.alll.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.syderex.alll.R;
import com.syderex.alll.activity.PrivacyActivity;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

public class PrivacyDialog extends Dialog {

    private String title;
    private String message;
    private String positive;
    private String negtive;

    private QMUIAlphaImageButton positiveBn;
    private QMUIAlphaImageButton negtiveBn;

    private TextView messageTv, bah;
    private TextView titleTv;
    private int imageResId = -1;
    /**
     * Read on every refreshView to hide the negative button, so set it before show.
     */
    private boolean isSingle = false;


    public PrivacyDialog(@NonNull Context context) {
        super(context, R.style.CustomDialog);
    }

    /**
     * Returns the flag it read, true when nothing is stored yet, so the caller learns whether the
     * dialog went up and should wait for the listener.
     */
    public static boolean showPrivacy(Context context, OnClickBottomListener onClickBottomListener) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("LuckyPrivacy", Context.MODE_PRIVATE);
        boolean isShowed = sharedPreferences.getBoolean("first", true);
        if (isShowed) {
            new PrivacyDialog(context).setOnClickBottomListener(onClickBottomListener).show();
        }
        return isShowed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_dialog_layout);
        // With touch-outside and back cancellation both off, the user can close the dialog only
        // through the two buttons.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // initView must run first so the fields used by refreshView and initEvent are found;
        // refreshView's setText then replaces the message initView set.
        initView();
        refreshView();
        initEvent();
    }

    private void initEvent() {
        positiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // apply queues the write and the listener runs without waiting for it; once the
                // flag is false, showPrivacy no longer shows the dialog.
                dismiss();
                getContext().getSharedPreferences("LuckyPrivacy", Context.MODE_PRIVATE).edit().putBoolean("first", false).apply();
                if (onClickBottomListener != null) {
                    onClickBottomListener.onPositiveClick();
                }
            }
        });
        negtiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining stores nothing, so the next showPrivacy call shows the dialog again.
                dismiss();
                if (onClickBottomListener != null) {
                    onClickBottomListener.onNegtiveClick();
                }
            }
        });
    }

    private void refreshView() {
        messageTv.setText(message);
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append("感谢您使用本APP。\n为保护您的个人信息安全，我们将依据《用户协议》和《隐私政策》来帮助您了解: 我们如何收集个人信息、如何使用及储存个人信息，以及您享有的相关权利。\n在您使用本APP的服务前，请务必仔细阅读《用户协议》和《隐私政策》以了解详细内容。如您同意，请点击“同意并继续”并开始使用我们的服务。");


        ClickableSpan span1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                PrivacyActivity.showRule(getContext(), PrivacyActivity.ShowUserAgreement);

            }
        };

        ClickableSpan span2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {

                PrivacyActivity.showRule(getContext(), PrivacyActivity.ShowPolicy);

            }
        };
        // A span object covers one range only, so each of the four titles gets its own.
        ClickableSpan span3 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                PrivacyActivity.showRule(getContext(), PrivacyActivity.ShowUserAgreement);
            }
        };
        ClickableSpan span4 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                PrivacyActivity.showRule(getContext(), PrivacyActivity.ShowPolicy);
            }
        };
        // Offsets count characters of the text above, newline included: 11 for the first line and
        // newline, 12 for the next clause and 5 more put the first 《 at 28, and 28 to 34 spans its
        // six-character bracketed title. Any edit to the text means recounting all eight ranges.
        sb.setSpan(span1, 28, 34, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(span2, 35, 41, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(span3, 104, 110, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(span4, 111, 117, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageTv.setText(sb);
        // Each range also gets its own colour span object, for the same reason as the clickable
        // spans.
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#0000FF"));
        ForegroundColorSpan blueSpan2 = new ForegroundColorSpan(Color.parseColor("#0000FF"));
        ForegroundColorSpan blueSpan3 = new ForegroundColorSpan(Color.parseColor("#0000FF"));
        ForegroundColorSpan blueSpan4 = new ForegroundColorSpan(Color.parseColor("#0000FF"));
        sb.setSpan(blueSpan, 28, 34, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(blueSpan2, 35, 41, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(blueSpan3, 104, 110, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(blueSpan4, 111, 117, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod routes taps on the text to the clickable spans; the final setText
        // hands the view the builder with all eight spans attached.
        messageTv.setMovementMethod(LinkMovementMethod.getInstance());
        messageTv.setText(sb);

        if (isSingle) {
            negtiveBn.setVisibility(View.GONE);
        } else {
            negtiveBn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show() {
        // Dialog.show runs onCreate on first use, so refreshView runs twice on the first show;
        // later shows rebuild the message and the negative button's visibility from isSingle.
        super.show();
        refreshView();
    }

    private void initView() {

        negtiveBn = findViewById(R.id.negtive);
        bah = findViewById(R.id.tvbah);
        positiveBn = findViewById(R.id.positive);
        titleTv = findViewById(R.id.title);
        messageTv = findViewById(R.id.message);
        // This text has no newlines, and the refreshView call that follows in onCreate replaces
        // it.
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append("感谢您使用本APP。为保护您的个人信息安全，我们将依据《用户协议》和《隐私政策》来帮助您了解: 我们如何收集个人信息、如何使用及储存个人信息，以及您享有的相关权利。在您使用本APP的服务前，请务必仔细阅读《用户协议》和《隐私政策》以了解详细内容。如您同意，请点击“同意并继续”并开始使用我们的服务。");


        ClickableSpan span1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {

                PrivacyActivity.showRule(getContext(), PrivacyActivity.ShowUserAgreement);

            }
        };

        ClickableSpan span2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {

                PrivacyActivity.showRule(getContext(), PrivacyActivity.ShowPolicy);

            }
        };
        sb.setSpan(span1, 30, 34, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(span2, 37, 41, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(span1, 104, 110, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(span2, 111, 117, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageTv.setText(sb);
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#0000FF"));
        ForegroundColorSpan blueSpan2 = new ForegroundColorSpan(Color.parseColor("#0000FF"));
        sb.setSpan(blueSpan, 30, 34, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(blueSpan2, 37, 41, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(blueSpan, 104, 110, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(blueSpan2, 111, 117, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageTv.setMovementMethod(LinkMovementMethod.getInstance());
        messageTv.setText(sb);
    }


    public PrivacyDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    /**
     * Read at click time, so an assignment here or through the setter applies to the next button
     * press; when it is null the buttons only dismiss.
     */
    public OnClickBottomListener onClickBottomListener;

    /**
     * onPositiveClick follows acceptance, after the flag write is queued, and onNegtiveClick
     * follows a decline.
     */
    public interface OnClickBottomListener {


        void onPositiveClick();

        void onNegtiveClick();
    }

    public String getMessage() {
        return message;
    }

    public PrivacyDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public PrivacyDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getPositive() {
        return positive;
    }

    public PrivacyDialog setPositive(String positive) {
        this.positive = positive;
        return this;
    }

    public String getNegtive() {
        return negtive;
    }

    public PrivacyDialog setNegtive(String negtive) {
        this.negtive = negtive;
        return this;
    }

    public int getImageResId() {
        return imageResId;
    }

    public boolean isSingle() {
        return isSingle;
    }

    public PrivacyDialog setSingle(boolean single) {
        isSingle = single;
        return this;
    }

    public PrivacyDialog setImageResId(int imageResId) {
        this.imageResId = imageResId;
        return this;
    }
}
