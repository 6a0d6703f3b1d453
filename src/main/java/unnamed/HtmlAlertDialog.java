/*
 * Shows a dialog whose body is a web page loaded from a URL, with an OK button and, when
 * cancellable, a Cancel button beside it. Callers set screenWidth, htmlUrl, the button texts, the
 * background resource, the cancellable flag and the callback before the dialog is shown, since
 * onCreate sizes every view from screenWidth and reads the other fields once. Taps are routed by
 * each button's tag to the AlertCallback, and close then dismisses the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galletro.blurcamera.R;

public class HtmlAlertDialog extends Dialog implements View.OnClickListener {
    Context context;
    /**
     * screenWidth must be set before the dialog is shown: it drives every size in onCreate, and a
     * zero width collapses the window, the page and the buttons to zero.
     */
    int screenWidth, screenHeight, backgroundResource;
    boolean cancellable, ready, animating;
    String cancelTag = "cancel";
    String okTag = "ok";
    /**
     * An empty text makes onCreate fall back to a default label; null is not accepted, since
     * onCreate calls isEmpty on these fields.
     */
    String cancelText = "";
    String okText = "";
    RelativeLayout container;
    TextView cancelButton, okButton;
    RelativeLayout.LayoutParams cancelParams, okParams, dividerParams;
    View divider;
    private AlertCallback callback;
    private Drawable cancelIcon, okIcon, dividerIcon, backgroundDrawable;
    private String htmlUrl;


    public HtmlAlertDialog(Context context) {
        super(context);
        this.context = context;
    }

    public HtmlAlertDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    protected HtmlAlertDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.html_alert_dialog);
        AppInitializer.initialize(context, AppConstants2.hashKey);

        // The window is 85% of screenWidth wide, so 1080 gives 918 pixels, and its height follows
        // the content.
        getWindow().getAttributes().width = (int) (screenWidth * 0.85);
        getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;

        Typeface roboto = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        container = (RelativeLayout) findViewById(R.id.htmlAlertDialogContainer);

        container.setBackgroundResource(backgroundResource);

        // The page area is a square of that same width, 918 by 918 for a 1080 screen, and the
        // button bar below it gets a top margin of screenWidth / 45, which is 24 pixels there.
        RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams((int) (screenWidth * 0.85), (int) (screenWidth * 0.85));
        WebView webView = (WebView) findViewById(R.id.htmlAlertMessage);
        webView.loadUrl(htmlUrl);
        webView.setLayoutParams(webParams);

        RelativeLayout.LayoutParams alertParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        alertParams.addRule(RelativeLayout.BELOW, webView.getId());
        alertParams.topMargin = screenWidth / 45;
        RelativeLayout alertLayout = (RelativeLayout) findViewById(R.id.bottomAlert);
        alertLayout.setLayoutParams(alertParams);

        // When cancellable, OK takes the left half, 459 by 120 for a 1080 screen, since the button
        // height is screenWidth / 9; otherwise OK alone spans the full 918 pixels.
        if (isCancellable()) {
            okParams = new RelativeLayout.LayoutParams((int) (screenWidth * 0.85) / 2, screenWidth / 9);
            okParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            okParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            okParams = new RelativeLayout.LayoutParams((int) (screenWidth * 0.85), screenWidth / 9);
            okParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        if (isCancellable()) {
            cancelParams = new RelativeLayout.LayoutParams((int) (screenWidth * 0.85) / 2, screenWidth / 9);
            cancelParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            cancelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            cancelButton = (TextView) findViewById(R.id.htmlAlertCancel);
            cancelButton.setTypeface(roboto);
            cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.5f);
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setLayoutParams(cancelParams);
            cancelButton.setTag(cancelTag);
            if (cancelText.isEmpty()) {
                cancelButton.setText("Cancel");
            } else {
                cancelButton.setText(getCancelText());
            }
            cancelButton.setOnClickListener(this);

            // The divider is 3 by screenWidth / 15 pixels, 3 by 72 for a 1080 screen, centred
            // between the two halves.
            dividerParams = new RelativeLayout.LayoutParams(3, screenWidth / 15);
            dividerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            divider = (View) findViewById(R.id.divider1);

            divider.setVisibility(View.VISIBLE);
            divider.setLayoutParams(dividerParams);
        }
        okButton = (TextView) findViewById(R.id.htmlAlertOK);
        okButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.5f);
        okButton.setTypeface(roboto);

        okButton.setTag(okTag);
        okButton.setLayoutParams(okParams);
        if (okText.isEmpty()) {
            okButton.setText("OK");
        } else {
            okButton.setText(getOkText());
        }
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if (v.getTag().toString().equals(okTag)) {
            // The OK path clears the container before calling onOk, so the dialog's content is
            // already gone when the callback runs.
            container.removeAllViews();
            callback.onOk();
            close();
        }

        if (v.getTag().toString().equals(cancelTag)) {
            callback.onCancel();
            close();
        }
    }

    /**
     * Drops the context reference, clears the layout and dismisses, swallowing any exception so
     * both button paths can end with it.
     */
    public void close() {
        try {
            if (context != null) {
                context = null;
            }
            if (container != null) {
                container.removeAllViews();
            }
            dismiss();
        } catch (Exception e) {

        }
    }

    public AlertCallback getCallback() {
        return callback;
    }

    public void setCallback(AlertCallback callback) {
        this.callback = callback;
    }

    public boolean isCancellable() {
        return cancellable;
    }

    public void setCancellable(boolean cancellable) {
        this.cancellable = cancellable;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    /**
     * onOk runs after the content is cleared and onCancel before anything is cleared; both run
     * before close dismisses the dialog.
     */
    public interface AlertCallback {
        public void onOk();

        public void onCancel();
    }

    public String getCancelText() {
        return cancelText;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public String getOkText() {
        return okText;
    }

    public void setOkText(String okText) {
        this.okText = okText;
    }

    public void setBackgroundResource(int backgroundResource) {
        this.backgroundResource = backgroundResource;
    }

    public Drawable getCancelIcon() {
        return cancelIcon;
    }

    public void setCancelIcon(Drawable cancelIcon) {
        this.cancelIcon = cancelIcon;
    }

    public Drawable getOkIcon() {
        return okIcon;
    }

    public void setOkIcon(Drawable okIcon) {
        this.okIcon = okIcon;
    }

    public Drawable getDividerIcon() {
        return dividerIcon;
    }

    public void setDividerIcon(Drawable dividerIcon) {
        this.dividerIcon = dividerIcon;
    }

    public Drawable getBackgroundDrawable() {
        return backgroundDrawable;
    }

    public void setBackgroundDrawable(Drawable backgroundDrawable) {
        this.backgroundDrawable = backgroundDrawable;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public void setHtmlUrl(String htmlUrl) {
        this.htmlUrl = htmlUrl;
    }
}
