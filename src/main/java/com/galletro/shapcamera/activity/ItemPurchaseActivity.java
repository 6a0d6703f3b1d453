/*
 * Runs one in-app purchase of the item whose id arrives in the "skuIntent" extra, from billing
 * setup through a price prompt to storing the result. onCreate checks a stored flag and, if the
 * item is not yet owned, starts the billing helper. Its setup callback queries inventory, whose
 * callback shows a prompt with the price, and confirming that prompt launches the purchase flow.
 * The result comes back through onActivityResult to the helper and then to
 * PurchaseFinishedListener, which checks the payload and item and sets the flag in shared
 * preferences. Dialogs share the customDialog and progressDialog fields, and most end paths finish
 * the activity.
 */
package com.galletro.shapcamera.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.galletro.blurcamera.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConstants;
import unnamed.AppConstants2;
import unnamed.AppInitializer;
import unnamed.BillingHelper;
import unnamed.BillingResult;
import unnamed.CustomProgressDialog;
import unnamed.Inventory;
import unnamed.MessageDialog;
import unnamed.NetworkUtils;
import unnamed.Purchase;
import unnamed.StringUtils;

public class ItemPurchaseActivity extends Activity
{
	/**
	 * Both listeners are created once in the constructor and reused for every inventory query and
	 * purchase flow the helper runs.
	 */
	BillingHelper.InventoryFinishedListener	inventoryListener;
	BillingHelper							billingHelper;
	BillingHelper.PurchaseFinishedListener	purchaseListener;
	SharedPreferences						prefs;
	/**
	 * Set on each launchPurchaseFlow call, the only place purchaseListener is handed to the
	 * helper, so a purchase result is checked against the token of the latest launch.
	 */
	String									payload;
	/**
	 * The most recently shown message dialog; each showAlertDialog call replaces it, so listener
	 * callbacks dismiss whichever dialog is current.
	 */
	MessageDialog							customDialog;

	/**
	 * Blocking spinner shown while billing setup and the inventory query run; showWaitDialog with
	 * false dismisses it and sets it back to null.
	 */
	CustomProgressDialog					progressDialog;
	/**
	 * Item id read from the intent; it drives the inventory query, the purchase launch, the price
	 * lookup and the check on the returned purchase, and only "ad_remover_new" gets the prompt and
	 * the stored flag.
	 */
	private String							sku;



	private final String	adRemoverTag	= "adRemover";
	private final String	bundleTag		= "bundle";
	private final String	effectsTag		= "effects";
	private final String	hdImageTag		= "hdImage";
	/**
	 * Passed as the first argument to NetworkUtils.postData: shopFailureTag for every failure
	 * report and shopSuccessTag for a completed ad-remover purchase.
	 */
	private final String	shopFailureTag	= "shopFailure";
	private final String	shopSuccessTag	= "shopSuccess";
	private final String logTag="ItemPurchaseActivity";

	
	public ItemPurchaseActivity()
	{
		this.inventoryListener = new InventoryFinishedListener();
		this.purchaseListener = new PurchaseFinishedListener();
	}

	/**
	 * Screen width and height go into AppConstants.SAVE_COUNT and LAUNCH_COUNT, which size the
	 * dialogs shown later. Only "ad_remover_new" starts any billing work; any other id leaves the
	 * activity open with no dialog.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		AppInitializer.initialize(getApplication(), AppConstants2.hashKey);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displaymetrics);
		AppConstants.SAVE_COUNT = displaymetrics.widthPixels;
		AppConstants.LAUNCH_COUNT = displaymetrics.heightPixels;
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null)
		{
			sku = extras.getString("skuIntent");
		}
		prefs= this.getApplicationContext().getSharedPreferences("Shared_pref_online", 0);
		if (sku.equals("ad_remover_new"))
		{
			// "addRemoved" is the flag set after a successful purchase, so an owner gets an
			// informational dialog whose buttons close the activity instead of a second purchase.
			if(prefs.getBoolean("addRemoved", false))
			{
				showOkDialog("No Action Required", "Your Ads are already removed");
				
			}else
			{
				// The spinner goes up before setup so it covers the whole setup-and-query chain;
				// the inventory callback takes it down.
				if(!isFinishing())
				{
					showWaitDialog(true, getString(R.string.please_wait));
					startSetup();
				}
			}
		}
	}

	/**
	 * Request code 1 from launchPurchaseFlow comes back here; the helper claims the result and
	 * calls purchaseListener, and anything it does not claim goes to the default handling.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.d(logTag, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		if (billingHelper.handleActivityResult(requestCode, resultCode, data))
		{
			Log.d(logTag, "onActivityResult handled by IABUtil.");
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Screen size is read again on every resume so dialogs shown afterwards use the current width
	 * and height.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		DisplayMetrics displaymetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displaymetrics);
		AppConstants.SAVE_COUNT = displaymetrics.widthPixels;
		AppConstants.LAUNCH_COUNT = displaymetrics.heightPixels;
	}

	public void launchPurchaseFlow(String sku)
	{
		// An 8-character random string, new for each launch, so the payload check in
		// PurchaseFinishedListener only accepts a purchase carrying the latest token.
		payload = StringUtils.randomString(8);
		billingHelper.launchPurchaseFlow(this, sku, 1, purchaseListener, payload);
	}

	/**
	 * True only when the purchase carries exactly the token stored by the latest
	 * launchPurchaseFlow call.
	 */
	boolean verifyDeveloperPayload(Purchase p)
	{
		String payload = p.getDeveloperPayload();
		return this.payload.equals(payload);
	}

	/**
	 * Builds the helper with the key string from StringUtils.buildKeyString and starts
	 * asynchronous setup; the chain continues in SetupFinishedListener. A NullPointerException
	 * thrown while setup starts becomes a dialog offering to email support.
	 */
	private void startSetup()
	{
		this.billingHelper = new BillingHelper(this, StringUtils.buildKeyString());

		// enable debug logging (for a production application, you should
		// set this to false).
		this.billingHelper.enableDebugLogging(true);
		// Start setup; the specified listener is called once setup completes.
		Log.d(logTag, "Starting setup.");

		try
		{
			
			billingHelper.startSetup(new SetupFinishedListener());
		}
		catch (NullPointerException nules)
		{
			// On OK this listener opens an email chooser and finishes the activity; on Cancel it
			// only finishes.
			SupportEmailListener supportListener = new SupportEmailListener();
			if (!isFinishing())
				showAlertDialog("Email Now", "Cancel", "Problem Purchasing item", "Looks like you are experiencing some problem in purchasing the item.\nPlease write to us at support@mail.example", supportListener, true, 0);
		}
	}

	/**
	 * On failure shows an error dialog that closes the activity; on success asks the helper for
	 * inventory including the current item, whose details supply the price in the prompt.
	 */
	class SetupFinishedListener implements BillingHelper.SetupFinishedListener
	{
		@Override
		public void onSetupFinished(BillingResult result)
		{
			if (!result.isSuccess())
			{
				// Oh noes, there was a problem.
				try
				{
					showOkDialog("Purchase Error", "Problem setting up in-app billing ");
				}
				catch (Exception e1)
				{
				}
			}
			else
			{
				// The query only runs with a helper present; inventoryListener receives the
				// result.
				if (billingHelper != null)
				{
					Log.d(logTag, "Setup finished Quering Inventory");
					List<String> additionalSkuList = new ArrayList<String>();
					additionalSkuList.add(sku);
					billingHelper.queryInventoryAsync(true, additionalSkuList, inventoryListener);
				}

			}
		}
	}

	/**
	 * With showDialog true, any open spinner is dismissed first so only one is on screen, and the
	 * new one cannot be cancelled by back or outside touches; it is sized from the stored screen
	 * dimensions. With false, the spinner is dismissed only if one exists and the activity is not
	 * finishing, and a non-null message then appears as a long toast.
	 */
	private void showWaitDialog(boolean showDialog, String message)
	{
		if (showDialog)
		{
			if(progressDialog!=null)
			{
				progressDialog.dismiss();
				progressDialog=null;
			}
			progressDialog=new CustomProgressDialog(this);
			
			progressDialog.setSpinnerVisible(true);
			progressDialog.setMessage("Please Wait...");
			progressDialog.setSize(AppConstants.SAVE_COUNT, AppConstants.LAUNCH_COUNT);
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			
			try
			{
				progressDialog.show();
			}
			catch (Exception exception)
			{
			}
		}
		else
		{
			if (progressDialog != null && !isFinishing())
			{
				progressDialog.dismiss();
				progressDialog = null;
				if (message != null)
				{
					try
					{
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
					}
					catch (Exception exception)
					{
					}
				}
			}
		}
	}

	// Listener that's called when we finish querying the items and
	// subscriptions we own
	class InventoryFinishedListener implements BillingHelper.InventoryFinishedListener
	{
		/**
		 * Three outcomes: a missing helper dismisses the spinner with an error toast, a failed
		 * query goes to handleResponseCode, and a successful one dismisses the spinner and, for
		 * "ad_remover_new", shows the purchase prompt.
		 */
		@Override
		public void onQueryInventoryFinished(BillingResult result, Inventory inventory)
		{
			Log.d(logTag, "Query inventory finished.");
			// Have we been disposed of in the meantime?
			if( billingHelper == null&&!isFinishing())
			{
				showWaitDialog(false, "some error occured.. try again");
			}else
			if (result.isFailure())
			{
				try
				{
					// Exceptions from reporting or showing the dialog are swallowed so the
					// callback itself does not throw.
					handleResponseCode(result.getResponse());
				}
				catch (Exception rules)
				{
				}
			}
			else
			{
				if(!isFinishing())
				showWaitDialog(false, null);
				Log.d(logTag, "Initial inventory query finished; enabling main UI.");
				PurchaseDialogListener purchaseDialogListener = new PurchaseDialogListener();
				if (!isFinishing())
				{
					if (sku.equals("ad_remover_new"))

					{
							// The price string comes from the item details fetched by the query;
							// PurchaseDialogListener's OK launches the purchase and Cancel
							// finishes.
							showAlertDialog(getString(R.string.okDialog), getString(R.string.cancelDialog), getString(R.string.purchaseDialog), "Unlock premium filters and remove Ads for "+inventory.getSkuDetails(sku).getPrice(), purchaseDialogListener, true, 0);
					
					}
				}
			}
		}
	}

	// Called when a purchase flow finishes
	class PurchaseFinishedListener implements BillingHelper.PurchaseFinishedListener
	{
		/**
		 * Checks run in order and the first match wins: a billing failure, then a payload
		 * mismatch, then an item mismatch, and only then an order id beginning with "GPA" records
		 * the purchase. A purchase that passes the earlier checks but whose order id has another
		 * prefix gets no dialog and no stored flag.
		 */
		@Override
		public void onPurchaseFinished(BillingResult result, Purchase purchase)
		{
			// if we were disposed of in the meantime, quit.
			if (billingHelper == null)
				return;

			if (result.isFailure())
			{
				try
				{
					handleResponseCode(result.getResponse());
			
				}
				catch (Exception e)
				{
				}
			}
			else if (!verifyDeveloperPayload(purchase))
			{

				try
				{
					showOkDialog("Purchase Error", "Authenticity verification failed.");
				}
				catch (Exception e)
				{
				}

			}
			else if (!purchase.getSku().equals(sku))
			{

				// An item mismatch is reported as a failure, and the purchase is reported with its
				// order id prefixed, so an order id "X1" is sent as "Fail-X1".
				NetworkUtils.postData(shopFailureTag, "NOTGPA", null, getApplicationContext());
				purchase.setOrderId("Fail-" + purchase.getOrderId());
				NetworkUtils.sendLocationReport(purchase, null, getApplicationContext());
				GpaSupportEmailListener gpaSupportListener = new GpaSupportEmailListener();
				if (!isFinishing())
				{
					showAlertDialog("Email Now", "Cancel", "Problem Purchasing item", "Looks like you are experiencing some problem in purchasing the item.\nPlease write to us at support@mail.example", gpaSupportListener, true, 0);
				}

			}
			else if (purchase.getOrderId().startsWith("GPA"))
			{
				prefs = getApplicationContext().getSharedPreferences("Shared_pref_online", 0);

				SharedPreferences.Editor editor = prefs.edit();
				// Only the ad remover item sets the "addRemoved" flag that onCreate checks; apply
				// writes it asynchronously, after the success post has been made.
				if (sku.equals("ad_remover_new"))
				{

					editor.putBoolean("addRemoved", true);
					NetworkUtils.postData(shopSuccessTag, adRemoverTag, null, getApplicationContext());

					editor.apply();

				}
				
				NetworkUtils.sendLocationReport(purchase, null, getApplicationContext());
				Log.d(logTag, "Purchase successful.");
				// Finishing here returns to the caller with no confirmation dialog.
				finish();

			}

		}

		/**
		 * Works like SupportEmailListener but serves the item mismatch case; it differs in the
		 * recipient and in a subject carrying a problem id.
		 */
		class GpaSupportEmailListener implements MessageDialog.ActionListener
		{
			@Override
			public void onOk()
			{
				if (customDialog != null)
				{
					customDialog.dismiss();
				}
				// Fills a send intent with a recipient list, subject and empty body; the chooser
				// lets the user pick a mail app, and the activity finishes only if the chooser
				// started, otherwise a short toast says no email client is installed.
				String[] CC = { "billing@mail.example" };
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.setData(Uri.parse("mailto:"));
				emailIntent.setType("text/plain");
				emailIntent.putExtra(Intent.EXTRA_EMAIL, CC);
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Error While Purchasing : problemId-GPA");
				emailIntent.putExtra(Intent.EXTRA_TEXT, "");

				try
				{
					startActivity(Intent.createChooser(emailIntent, "Send mail..."));
					finish();
					Log.i("Finished sending email...", "");
				}
				catch (android.content.ActivityNotFoundException ex)
				{
					Toast.makeText(ItemPurchaseActivity.this, "There is no email client installed.", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onCancel()
			{
				finish();
			}

		}

	}

	class SupportEmailListener implements MessageDialog.ActionListener
	{
		@Override
		public void onOk()
		{
			if (customDialog != null)
			{
				customDialog.dismiss();
			}
			String[] CC = { "support@mail.example" };
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setData(Uri.parse("mailto:"));
			emailIntent.setType("text/plain");
			emailIntent.putExtra(Intent.EXTRA_EMAIL, CC);
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Error While Purchasing");
			emailIntent.putExtra(Intent.EXTRA_TEXT, "");

			try
			{
				startActivity(Intent.createChooser(emailIntent, "Send mail..."));
				finish();
				Log.i("Finished sending email...", "");
			}
			catch (android.content.ActivityNotFoundException ex)
			{
				Toast.makeText(ItemPurchaseActivity.this, "There is no email client installed.", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onCancel()
		{
			finish();
		}

	}

	/**
	 * Builds a fresh MessageDialog each time, stores it in customDialog and wires the listener for
	 * its buttons; it cannot be dismissed by back or outside touches, so a listener callback must
	 * end it. Any exception while building or showing is printed and otherwise ignored.
	 */
	private void showAlertDialog(String ok_btnTxt, String cancel_btnTxt, String title, String message, MessageDialog.ActionListener listener, boolean showCancel, int imageRes)
	{
		try
		{
			customDialog = new MessageDialog(this, R.style.Theme_Custom_Dialog);
			customDialog.setListener(listener);
			customDialog.setCancelable(false);
			customDialog.setShowCancel(true);
			customDialog.setCanceledOnTouchOutside(false);
			customDialog.setBackgroundRes(android.R.drawable.dialog_holo_light_frame);
			customDialog.setScreenWidth(AppConstants.SAVE_COUNT);
			customDialog.setTitleColor(Color.argb(255, 30, 160, 180));

			customDialog.setMessageColor(getResources().getColor(R.color.cameraBgColor));
			customDialog.setScreenHeight(AppConstants.LAUNCH_COUNT);
			customDialog.setTitle(title);

			customDialog.setMessage(message);

			customDialog.show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Links the price prompt to the purchase: OK dismisses the prompt and launches the flow for
	 * the current item, Cancel finishes.
	 */
	class PurchaseDialogListener implements MessageDialog.ActionListener
	{
		@Override
		public void onOk()
		{
			if (customDialog != null)
			{
				customDialog.dismiss();
			}
			launchPurchaseFlow(sku);
		}

		@Override
		public void onCancel()
		{
			finish();
		}

	}

	/**
	 * Used by showOkDialog so that either button ends the activity after an informational message.
	 */
	class DialogCloseListener implements MessageDialog.ActionListener
	{
		@Override
		public void onOk()
		{
			if (customDialog != null)
			{
				customDialog.dismiss();
			}
			finish();
		}

		@Override
		public void onCancel()
		{
			finish();
		}

	}

	/**
	 * Shows a message dialog whose buttons both finish the activity; nothing is shown if the
	 * activity is already finishing.
	 */
	private void showOkDialog(String title, String message)
	{
		DialogCloseListener dialogCloseListener = new DialogCloseListener();
		if (!isFinishing())
		{
			showAlertDialog(getString(R.string.okDialog), getString(R.string.cancelDialog), title, message, dialogCloseListener, true, 0);
		}

	}

	/**
	 * Back finishes the activity directly.
	 */
	@Override
	public void onBackPressed()
	{
		finish();
	}

	/**
	 * Maps a billing response code to a failure report and a dialog; each block compares against
	 * the single value, so at most one runs, and a code not listed shows nothing. For example
	 * -1005 posts "User cancelled the purchase" and shows the same text, while 1 posts "purchase
	 * cancelled by user" but shows the generic error text.
	 */
	private void handleResponseCode(int res)
	{
		// Code 0 shows a success dialog and posts no report.
		if (res == 0)
		{
			showOkDialog("Success", "Purchase successful");
		}
		// Among codes 1 to 7, only 5 and 7 show their own label; the rest post a specific label
		// but show the generic error.
		if (res == 1)
		{
			NetworkUtils.postData(shopFailureTag, "purchase cancelled by user", null, getApplicationContext());
			showOkDialog("Failure", "some error occured while purchasing");

		}
		if (res == 2)
		{
			NetworkUtils.postData(shopFailureTag, "unknown error", null, getApplicationContext());
			showOkDialog("Failure", "some error occured while purchasing");

		}
		if (res == 3)
		{
			NetworkUtils.postData(shopFailureTag, "Billing is unavailable", null, getApplicationContext());
			showOkDialog("Failure", "some error occured while purchasing");

		}
		if (res == 4)
		{
			NetworkUtils.postData(shopFailureTag, "Item not available for purchase", null, getApplicationContext());
			showOkDialog("Failure", "some error occured while purchasing");
		}
		if (res == 5)
		{
			NetworkUtils.postData(shopFailureTag, "Developer error", null, getApplicationContext());
			showOkDialog("Failure", "Developer error");
		}
		if (res == 6)
		{
			NetworkUtils.postData(shopFailureTag, "Unable to connect to internet.", null, getApplicationContext());
			showOkDialog("Failure", "some error occured while purchasing");
		}
		if (res == 7)
		{
			NetworkUtils.postData(shopFailureTag, "Item already owned", null, getApplicationContext());
			showOkDialog("Failure", "Item already owned");
		}

		// Among codes -1001 to -1010, only -1003 and -1005 show their own label; the rest post a
		// specific label but show the generic message.
		if (res == -1001)
		{
			NetworkUtils.postData(shopFailureTag, "Remote exception during initialization", null, getApplicationContext());
			showOkDialog("Failure", "some error occured while purchasing");
		}
		if (res == -1002)
		{
			NetworkUtils.postData(shopFailureTag, "Bad response received", null, getApplicationContext());
			showOkDialog("Failure", "some error occured while purchasing");
		}
		if (res == -1003)
		{
			NetworkUtils.postData(shopFailureTag, "Purchase signature verification failed", null, getApplicationContext());
			showOkDialog("Failure", "Purchase signature verification failed");
		}
		if (res == -1004)
		{
			NetworkUtils.postData(shopFailureTag, "Send intent failed", null, getApplicationContext());
			showOkDialog("Failure", "some error occured while purchasing");
		}
		if (res == -1005)
		{
			NetworkUtils.postData(shopFailureTag, "User cancelled the purchase", null, getApplicationContext());
			showOkDialog("Failure", "User cancelled the purchase");
		}
		if (res == -1006)
		{
			NetworkUtils.postData(shopFailureTag, "Unknown purchase response", null, getApplicationContext());
			showOkDialog("Failure", "some error occured while purchasing");
		}
		if (res == -1007)
		{
			NetworkUtils.postData(shopFailureTag, "Missing token", null, getApplicationContext());
			showOkDialog("Failure", "some error occured while purchasing");
		}
		if (res == -1008)
		{
			NetworkUtils.postData(shopFailureTag, "Unknown error", null, getApplicationContext());
			showOkDialog("Failure", "some error occured while purchasing");
		}
		if (res == -1009)
		{
			NetworkUtils.postData(shopFailureTag, "Subscriptions not available", null, getApplicationContext());
			showOkDialog("Failure", "some error occured while purchasing");
		}
		if (res == -1010)
		{
			NetworkUtils.postData(shopFailureTag, "Invalid consumption attempt", null, getApplicationContext());
			showOkDialog("Failure", "some error occured while purchasing");
		}
	}

}
