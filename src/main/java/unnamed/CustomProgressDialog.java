/*
 * Shows a progress dialog from a custom layout with a text label and a square spinner. Callers set
 * the message, size and spinner visibility through the setters before the dialog is first shown,
 * because onCreate reads those fields once when it builds the views. releaseViews clears the
 * layout and drops the view and context references.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galletro.blurcamera.R;

public class CustomProgressDialog extends ProgressDialog {

    LinearLayout container;
    ProgressBar progressBar;
    TextView loadingText;
    ImageView imageView;
    Context context;
    String message = null;
    boolean spinnerVisible = true;
    int width, height;
    LinearLayout.LayoutParams spinnerParams;


    public CustomProgressDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Overloads rather than overrides ProgressDialog.setMessage(CharSequence): a String argument
     * only stores the text for onCreate, while an argument typed as CharSequence goes to the
     * superclass instead.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * width sets the spinner side to width / 4 when AppConstants.SAVE_COUNT is zero, so 800 gives
     * 200 pixels, and an unset width gives a 0 by 0 spinner.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setSpinnerVisible(boolean visible) {
        this.spinnerVisible = visible;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_progress_dialog);
        AppInitializer.initialize(context, AppConstants2.hashKey);
        // Any exception while finding or styling views is printed and stops the rest of the setup,
        // leaving the dialog partly configured.
        try {
            container = (LinearLayout) findViewById(R.id.phool_pattiContainer);
            setProgressStyle(R.style.SpinnerDialog);

            // A nonzero SAVE_COUNT takes precedence over the set size and also picks the smaller
            // 25dip text below instead of 28dip.
            if (AppConstants.SAVE_COUNT != 0) {
                spinnerParams = new LinearLayout.LayoutParams(AppConstants.SAVE_COUNT / 4, AppConstants.SAVE_COUNT / 4);
            } else {
                spinnerParams = new LinearLayout.LayoutParams(width / 4, width / 4);
            }
            spinnerParams.gravity = Gravity.CENTER;

            Typeface roboto = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");

            loadingText = (TextView) findViewById(R.id.textLoading);
            loadingText.setTypeface(roboto);
            if (AppConstants.SAVE_COUNT != 0) {
                loadingText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25f);
            } else {
                loadingText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28f);
            }
            progressBar = (ProgressBar) findViewById(R.id.progressBar);
            if (spinnerVisible) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
            progressBar.setLayoutParams(spinnerParams);

            if (message != null) {
                loadingText.setText(message);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void releaseViews() {
        try {
            if (container != null) {
                container.removeAllViews();
                container = null;
            }
            if (imageView != null) {
                imageView = null;
            }
            if (progressBar != null) {
                progressBar = null;
            }
            if (context != null) {
                context = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
