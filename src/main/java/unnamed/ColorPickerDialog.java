/*
 * Shows a ColorPicker view, preset to a starting color, inside an AlertDialog whose layout, size
 * and two text buttons are set up in onCreate. The OK button reads the picker's current color,
 * passes it to the ColorSelectedListener given to the constructor, then dismisses. Cancel only
 * dismisses, so the listener hears nothing. Dialog and button sizes are fractions of
 * AppConstants.SAVE_COUNT and AppConstants.LAUNCH_COUNT, so those values must be set before the
 * dialog is shown.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galletro.blurcamera.R;
import com.galletro.shapcamera.finalworkspace.ColorPicker;

public class ColorPickerDialog extends AlertDialog {

	Context context;
	int initialColor;
	 public interface ColorSelectedListener {
	        void onColorSelected(int color);
	    }
    private ColorPicker colorPicker;
    private final ColorSelectedListener callback;
    private DialogInterface.OnClickListener buttonListener = new ButtonClickListener();
	 /**
	    *
	    * @param context Context is needed to create the dialog
	    * @param initialColor Color shown when the dialog opens
	    * @param callback Used to report the user's choice
	    */
    public ColorPickerDialog(Context context, int initialColor,
                             ColorSelectedListener callback, int theme) {
        super(context, theme);
        this.context = context;
        this.initialColor = initialColor;
        this.callback = callback;
    }

    /**
     * Initialize the dialog with selected color and click listener to display the view
     */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.color_picker_dialog);
		AppInitializer.init(getContext(), AppConstants2.hashKey);
		// The window size is scaled from the constants and truncated by the int cast. With
		// SAVE_COUNT 1000 and LAUNCH_COUNT 1600, the dialog gets 950 by 1040 pixels.
		getWindow().getAttributes().width = (int) (AppConstants.SAVE_COUNT * 0.95);
		getWindow().getAttributes().height = (int) (AppConstants.LAUNCH_COUNT * 0.65);
		
		
		// initialize the ColorPicker control
		RelativeLayout colorDialogContainer = (RelativeLayout) findViewById(R.id.colorDialogContainer);
		LinearLayout colorContainer = (LinearLayout) findViewById(R.id.colorContainer);
		RelativeLayout.LayoutParams pickerParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		pickerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Seeded with initialColor so the picker opens on the caller's color.
		colorPicker = new ColorPicker(context);
		colorPicker.setColor(initialColor);
        colorContainer.addView(colorPicker , pickerParams);
		
		// Add the OK button
		TextView okButton = (TextView) findViewById(R.id.colorOK);
		// Each button is half of the dialog's 0.95 width, so OK and Cancel together span it. With
		// SAVE_COUNT 1000, a button is 950 / 2 = 475 by 1000 / 9 = 111 pixels, both by integer
		// division.
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams((int) (AppConstants.SAVE_COUNT * 0.95)/2, AppConstants.SAVE_COUNT /9);
		buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		okButton.setLayoutParams(buttonParams);
		// The text size is given in raw pixels and scaled by display density. For example,
		// SAVE_COUNT 1000 at density 2 gives 1000 * 0.03 * 2 = 60 px.
		okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppConstants.SAVE_COUNT * 0.03f * context.getResources().getDisplayMetrics().density);
		okButton.setText("OK");
		okButton.setOnClickListener(new OkClickListener());
		
		
		//add the Cancel Button
		 buttonParams = new RelativeLayout.LayoutParams((int) (AppConstants.SAVE_COUNT * 0.95)/2, AppConstants.SAVE_COUNT/9);
		buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		TextView cancelButton = (TextView) findViewById(R.id.colorCancel);
		cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppConstants.SAVE_COUNT * 0.03f * context.getResources().getDisplayMetrics().density);
		cancelButton.setLayoutParams(buttonParams);
		cancelButton.setText("Cancel");
		cancelButton.setOnClickListener(new CancelClickListener());
		
	}//onCreate
	class OkClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			// The color is read at click time, so it includes the user's changes. callback must be
			// non-null, or this throws before the dialog closes.
			callback.onColorSelected(colorPicker.getColor());
			dismiss();
		}
	}
	class CancelClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			// Closes without calling the callback, so the caller keeps whatever color it had.
			dismiss();
		}
	}
	@Override
	public void onDetachedFromWindow() {
		Log.i("dialog detached" , "DialogDetached");
		super.onDetachedFromWindow();
	}
	class ButtonClickListener implements
			DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				callback.onColorSelected(colorPicker.getColor());
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				dialog.dismiss();
				break;
			}// switch
		}// onClick
	}// ButtonClickListener
}// ColorPickerDialog
