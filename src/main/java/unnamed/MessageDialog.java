/*
 * A custom dialog with a title, a message, an OK button and an optional cancel button, laid out in
 * proportion to a screen width the caller supplies. Callers set text, colours, sizes and flags
 * through the setters before the dialog is shown, because onCreate reads them once to build the
 * views. Zero sizes and empty button texts fall back to defaults. A click is routed by the view's
 * tag to an ActionListener, and the dialog then clears its container and dismisses itself through
 * close.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galletro.blurcamera.R;

public class MessageDialog extends Dialog implements android.view.View.OnClickListener {

    /**
     * Base for the dialog width, the padding and every button size, so it must be set before
     * showing. If it is left at 0, the default width and the buttons collapse to nothing.
     */
    int screenWidth;
    int screenHeight;
    String title;
    String message;
    /**
     * An empty string makes onCreate use the okDialog or cancelDialog string resource. The fields
     * must not be null, because onCreate calls isEmpty on them.
     */
    String okText = "", cancelText = "";
    TextView okButton;
    TextView cancelButton;
    RelativeLayout.LayoutParams okParams;
    RelativeLayout.LayoutParams cancelParams;
    RelativeLayout.LayoutParams dividerParams;

    int backgroundRes;
    /**
     * onClick compares a view's tag against these two values to tell the buttons apart.
     */
    String cancelTag = "cancel";
    String okTag = "ok";
    View dividerView;
    int messageColor, titleColor;
    /**
     * A value of 0 means "use the built-in default size" in onCreate.
     */
    float cancelTextSize = 0, titleTextSize = 0;
    boolean isCancelable, isVisible;
    RelativeLayout container;
    ActionListener listener = null;
    boolean showCancel;
    /**
     * A value of 0 selects WRAP_CONTENT for the height or 85% of screenWidth for the width.
     */
    int dialogHeight, fixedWidth;
    float messageTextSize = 0;
    float okTextSize = 0;

    public int getDialogHeight() {
        return dialogHeight;
    }

    public void setDialogHeight(int dialogHeight) {
        this.dialogHeight = dialogHeight;
    }

    public int getFixedWidth() {
        return fixedWidth;
    }

    public void setFixedWidth(int fixedWidth) {
        this.fixedWidth = fixedWidth;
    }

    public float getOkSize() {
        return okTextSize;
    }

    public void setOkSize(float okSize) {
        this.okTextSize = okSize;
    }

    public float getCancelSize() {
        return cancelTextSize;
    }

    public void setCancelSize(float cancelSize) {
        this.cancelTextSize = cancelSize;
    }

    Context context;

    public MessageDialog(Context context) {
        super(context);
        this.context = context;
    }

    public MessageDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    protected MessageDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    public boolean isShowCancel() {
        return showCancel;
    }

    public void setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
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

    public void setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    public int getMessageColor() {
        return messageColor;
    }

    public void setMessageColor(int messageColor) {
        this.messageColor = messageColor;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public float getTitleSize() {

        return titleTextSize;
    }

    public void setTitleSize(float titleSize) {
        this.titleTextSize = titleSize;
    }

    public float getMessageSize() {
        return messageTextSize;
    }

    public void setMessageSize(float messageSize) {
        this.messageTextSize = messageSize;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        // Runs on each creation of the dialog, passing the shared hash key.
        AppInitializer.init(context, AppConstants2.hashKey);
        if (getDialogHeight() == 0) {
            getWindow().getAttributes().height = LayoutParams.WRAP_CONTENT;
        } else {
            getWindow().getAttributes().height = getDialogHeight();
        }

        if (getFixedWidth() == 0) {
            // For example, a screenWidth of 1080 gives a width of (int)(918.0) = 918 px.
            getWindow().getAttributes().width = (int) (screenWidth * 0.85);
        } else {
            getWindow().getAttributes().width = getFixedWidth();
        }

        // When no listener was set, the context must implement ActionListener, or this cast throws
        // ClassCastException.
        if (listener == null) {
            listener = (ActionListener) context;
        }
        // Loaded from the app's assets on every onCreate. The asset must exist, or createFromAsset
        // throws.
        Typeface font2 = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");


        container = (RelativeLayout) findViewById(R.id.alertDialogContainer);
        container.setBackgroundResource(backgroundRes);

        TextView textview = (TextView) findViewById(R.id.alertTitle);
        textview.setTextColor(getTitleColor());
        textview.setTypeface(font2);

        if (getTitleSize() == 0) {// default
            textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26.5f);// default
        } else {
            textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getTitleSize());
        }
        textview.setText(getTitle());

        final TextView messageview = (TextView) findViewById(R.id.alertMessage);
        messageview.setTypeface(font2);
        // The message gets 2% of screenWidth as left and right padding, e.g. 21 px each for 1080.
        messageview.setPadding((int) (0.02f * screenWidth), 0, (int) (0.02f * screenWidth), 0);
        messageview.setTextColor(getMessageColor());
        if (getMessageSize() == 0) {// default
            messageview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
        } else {
            messageview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getMessageSize());
        }
        messageview.setText(getMessage());

        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bottomParams.addRule(RelativeLayout.BELOW, messageview.getId());
        // Puts the button row below the message, with a gap of screenWidth/45 (24 px for 1080).
        bottomParams.topMargin = screenWidth / 45;
        RelativeLayout bottom = (RelativeLayout) findViewById(R.id.bottomAlert);
        bottom.setLayoutParams(bottomParams);


        // With cancel shown, OK takes the left half: (int)(1080 * 0.85) / 2 = 459 px wide and 1080
        // / 9 = 120 px tall. Without cancel, OK spans the full 918 px.
        if (isShowCancel()) {

            okParams = new RelativeLayout.LayoutParams((int) (screenWidth * 0.85) / 2,
                    screenWidth / 9);
            okParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            okParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            okParams = new RelativeLayout.LayoutParams((int) (screenWidth * 0.85),
                    screenWidth / 9);
            okParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        }

        // The cancel button and the divider are only made visible and wired in this branch, so
        // with showCancel false they keep whatever visibility the layout gives them.
        if (isShowCancel()) {
            cancelParams = new RelativeLayout.LayoutParams((int) (screenWidth * 0.85) / 2,
                    screenWidth / 9);
            cancelParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            cancelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            cancelButton = (TextView) findViewById(R.id.alertCancel);
            cancelButton.setTextColor(getMessageColor());
            cancelButton.setTypeface(font2);
            if (getCancelSize() == 0) {// default
                cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.5f);
            } else {
                cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getCancelSize());
            }
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setLayoutParams(cancelParams);
            cancelButton.setTag(cancelTag);
            if (cancelText.isEmpty()) {
                cancelButton.setText(context.getResources().getString(R.string.cancelDialog));
            } else {
                cancelButton.setText(getCancelText());
            }
            cancelButton.setOnClickListener((android.view.View.OnClickListener) this);

            // A 3 px wide divider, screenWidth/15 tall (72 px for 1080), centred between the two
            // half-width buttons.
            dividerParams = new RelativeLayout.LayoutParams(3, (screenWidth / 15));
            dividerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            dividerView = (View) findViewById(R.id.divider1);
            dividerView.setVisibility(View.VISIBLE);
            dividerView.setLayoutParams(dividerParams);

        }

        // The OK button is configured in every case, whether or not cancel is shown.
        okButton = (TextView) findViewById(R.id.alertOK);
        if (getOkSize() == 0) {// default
            okButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.5f);
        } else {
            okButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getOkSize());
        }
        okButton.setTextColor(getMessageColor());
        okButton.setTypeface(font2);
        okButton.setTag(okTag);
        okButton.setLayoutParams(okParams);
        if (okText.isEmpty()) {
            okButton.setText(context.getResources().getString(R.string.okDialog));
        } else {
            okButton.setText(getOkText());
        }
        okButton.setOnClickListener((android.view.View.OnClickListener) this);

    }

    /**
     * Receives the button choice. It is set through setListener or, failing that, taken from the
     * context in onCreate.
     */
    public interface ActionListener {

        public void onOk();

        public void onCancel();
    }

    @Override
    public void onClick(View v) {
        // The container is emptied before the callback runs, then close releases the context and
        // dismisses. A view with a null tag would throw here, but both buttons are given tags in
        // onCreate.
        if (v.getTag().toString().equals(okTag)) {
            if (container != null) {
                container.removeAllViews();
                container.setBackgroundResource(0);
            }
            listener.onOk();
            close();
        }
        if (v.getTag().toString().equals(cancelTag)) {
            if (container != null) {
                container.removeAllViews();
                container.setBackgroundResource(0);
            }
            listener.onCancel();
            close();
        }
    }

    /**
     * Drops the context and the container, so this instance should not be built again afterwards.
     * Any exception from dismiss is swallowed, so a call after the window is gone just returns.
     */
    public void close(){
        try{
            if(context != null){
                context = null;
            }
            if(container != null){
                container.removeAllViews();
                container = null;
            }
            this.dismiss();
        }catch(Exception e){}
    }

    /**
     * Must be called before the dialog is shown to take precedence over the context fallback in
     * onCreate.
     */
    public void setListener(ActionListener listener) {
        this.listener = listener;
    }
}
