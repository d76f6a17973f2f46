/*
 * Runs the home screen, which opens the quiz database, starts the in-app billing helper and wires
 * the screen's buttons to navigation, email, purchase and restore actions. Four toggles flip
 * global preference flags on NCLEXApplication and save each new value through
 * NCLEXUtil.putShareValue. Once billing setup succeeds, the inventory is queried, and
 * mGotInventoryListener writes purchase status 0 or 1 into the database. The buy button reads that
 * status back to decide whether to show the store. A purchase result comes back through
 * onActivityResult, which must pass it to mHelper so that mPurchaseFinishedListener runs.
 */
package com.lorvoro.PALS.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lorvoro.PALS.NCLEXApplication;
import com.lorvoro.PALS.R;
import com.lorvoro.PALS.utils.NCLEXUtil;
import com.lorvoro.PALS.utils.QuizContentProvider;
import com.lorvoro.PALS.utils.QuizDatabaseHelper;
import com.lorvoro.PALS.utils.billing.IabHelper;
import com.lorvoro.PALS.utils.billing.IabResult;
import com.lorvoro.PALS.utils.billing.Inventory;
import com.lorvoro.PALS.utils.billing.Purchase;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
	private TextView mExam;
	private Button mEmail;
	private Button mScores;
	
	private ToggleButton mShuffleToggle;
	private ToggleButton mVibrateToggle;
	private ToggleButton mTimerToggle;
	private ToggleButton mHighlightToggle;
	private Button mBuy;
	private TextView mProviderManual;
	private Button mRestore;
	private QuizDatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;
	
	/**
	 * Product id used both for inventory lookups and for the purchase flow; every ownership check
	 * compares against this same value.
	 */
	private static final String SKU_NCLEX = "pals";
	private ProgressDialog mDialog;
    /**
     * Request code handed to launchPurchaseFlow; mHelper.handleActivityResult uses it to recognise
     * the purchase result in onActivityResult.
     */
    private static final int REQUEST_CODE = 10023;
    /**
     * Developer payload attached to each purchase and compared on every returned purchase; a
     * purchase whose payload differs is never recorded as owned.
     */
    private static final String PAYLOAD = "nclexnclexnclexksbt";
    
	// The helper object
	private IabHelper mHelper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		init();
	}

	/**
	 * Initialize view
	 */
	private void init(){
		// The database is opened once here and kept in mDb; every purchase status read and write
		// in this activity goes through it.
		mDbHelper = QuizContentProvider.createDatabaseHelper(this);
		mDb =  mDbHelper.getWritableDatabase();
		
		String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
		// The helper must exist before the setup callback and the listeners below use mHelper.
		mHelper = new IabHelper(this, base64EncodedPublicKey);
		
		mExam = (TextView) findViewById(R.id.exam_text);
		mEmail = (Button) findViewById(R.id.home_email);
		mScores = (Button) findViewById(R.id.home_score);
		mShuffleToggle = (ToggleButton) findViewById(R.id.shuffle_toggle);
		mVibrateToggle = (ToggleButton) findViewById(R.id.vibrate_toggle);
		mTimerToggle = (ToggleButton) findViewById(R.id.timer_toggle);
		mHighlightToggle = (ToggleButton) findViewById(R.id.highlight_toggle);
		mBuy = (Button) findViewById(R.id.buy_btn);
		mProviderManual = (TextView) findViewById(R.id.provider_manual_text);
		mRestore = (Button) findViewById(R.id.restore_btn);
			
		mProviderManual.setOnClickListener(this);
		mExam.setOnClickListener(this);
		mEmail.setOnClickListener(this);
		mScores.setOnClickListener(this);
		mBuy.setOnClickListener(this);
		mRestore.setOnClickListener(this);
		
		// Each toggle gets its own OnToggleClicked, which tells the toggles apart by view id.
		mShuffleToggle.setOnClickListener(new OnToggleClicked());
		mVibrateToggle.setOnClickListener(new OnToggleClicked());
		mTimerToggle.setOnClickListener(new OnToggleClicked());
		mHighlightToggle.setOnClickListener(new OnToggleClicked());
		// Sets the toggles from the stored flags before any click can change them.
		toggleState();
		
		
		// Setup is asynchronous. On failure an error dialog is shown and the stored purchase
		// status is left as it was. On success the SKU's inventory is queried with details, and
		// the answer goes to mGotInventoryListener.
		mHelper.startSetup(new
	               IabHelper.OnIabSetupFinishedListener() {
	   public void onIabSetupFinished(IabResult result)
	   {
	      if (!result.isSuccess()) {
	    	  // Any exception from building or showing the error dialog is printed rather than
	    	  // thrown out of the setup callback.
	    	  try {
				complain(String.valueOf(result));
			} catch (Exception e) {
				e.printStackTrace();
			}
	         Log.e("startSetup", "startSetup startSetup");
	      } else {
	    	  List <String> additionalSkuList = new ArrayList<String>();
	    	  additionalSkuList.add(SKU_NCLEX);
	    	  mHelper.queryInventoryAsync(true, additionalSkuList,  mGotInventoryListener);
	      }
	   }
	});
		
	}
	
	/**
	 * Load the state of toggle buttons
	 */
    private void toggleState(){
    	// Each toggle simply mirrors its static preference flag on NCLEXApplication.
    	if(NCLEXApplication.PREFERENCE_SHUFFLE){
    		mShuffleToggle.setChecked(true);
    	}else{
    		mShuffleToggle.setChecked(false);
    	}
    	
    	if(NCLEXApplication.PREFERENCE_VIBRATE){
    		mVibrateToggle.setChecked(true);
    	}else{
    		mVibrateToggle.setChecked(false);
    	}
    	
    	if(NCLEXApplication.PREFERENCE_TIMER){
    		mTimerToggle.setChecked(true);
    	}else{
    		mTimerToggle.setChecked(false);
    	}
    	
    	if(NCLEXApplication.PREFERENCE_HIGHLIGHT){
    		mHighlightToggle.setChecked(true);
    	}else{
    		mHighlightToggle.setChecked(false);
    	}
    }
    
   /**
    * Monitor toggle events, set the preferences
    */
	class OnToggleClicked implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Each branch decides from the stored flag, not from the toggle's own checked state,
			// and sets the flag, the toggle and the saved value to the opposite. For example, with
			// shuffle true, a click sets the flag false, unchecks the toggle and saves "shuffle"
			// as false.
			switch(v.getId()){
				case R.id.shuffle_toggle:
					if(NCLEXApplication.PREFERENCE_SHUFFLE){
						mShuffleToggle.setChecked(false);
						NCLEXApplication.PREFERENCE_SHUFFLE = false;
						NCLEXUtil.putShareValue(HomeActivity.this, "shuffle", false);
					}else{
						mShuffleToggle.setChecked(true);
						NCLEXApplication.PREFERENCE_SHUFFLE = true;
						NCLEXUtil.putShareValue(HomeActivity.this, "shuffle", true);
					}
					
					break;
				case R.id.vibrate_toggle:
					if(NCLEXApplication.PREFERENCE_VIBRATE){
						mVibrateToggle.setChecked(false);
						NCLEXApplication.PREFERENCE_VIBRATE = false;
						NCLEXUtil.putShareValue(HomeActivity.this, "vibrate", false);
					}else{
						mVibrateToggle.setChecked(true);
						NCLEXApplication.PREFERENCE_VIBRATE = true;
						NCLEXUtil.putShareValue(HomeActivity.this, "vibrate", true);
					}
					break;
				case R.id.timer_toggle:
					if(NCLEXApplication.PREFERENCE_TIMER){
						mTimerToggle.setChecked(false);
						NCLEXApplication.PREFERENCE_TIMER = false;
						NCLEXUtil.putShareValue(HomeActivity.this, "timer", false);
					}else{
						mTimerToggle.setChecked(true);
						NCLEXApplication.PREFERENCE_TIMER = true;
						NCLEXUtil.putShareValue(HomeActivity.this, "timer", true);
					}
					break;
				case R.id.highlight_toggle:
					if(NCLEXApplication.PREFERENCE_HIGHLIGHT){
						mHighlightToggle.setChecked(false);
						NCLEXApplication.PREFERENCE_HIGHLIGHT = false;
						NCLEXUtil.putShareValue(HomeActivity.this, "highlight", false);
					}else{
						mHighlightToggle.setChecked(true);
						NCLEXApplication.PREFERENCE_HIGHLIGHT = true;
						NCLEXUtil.putShareValue(HomeActivity.this, "highlight", true);
					}
					break;
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		// Exam, provider manual and scores open their own activities, and email opens a message
		// with the receiver and subject from string resources.
		switch(v.getId()){
			case R.id.exam_text:
				Intent intent_exam = new Intent(this, ExamsActivity.class);
				startActivity(intent_exam);
				break;
			case R.id.provider_manual_text:
				Intent intent_provider = new Intent(this, ProviderManualActivity.class);
				startActivity(intent_provider);
				break;
			case R.id.home_email:
				NCLEXUtil.sendEmail(this, new String [] {getString(R.string.home_email_receiver)}, getString(R.string.home_email_subject));
				break;
			case R.id.home_score:
				Intent intent = new Intent(this, ScoresActivity.class);
				startActivity(intent);
				break;
			case R.id.buy_btn:
				// A stored status of 1, written by either billing listener, only shows a toast;
				// any other status opens the store dialog.
				if(!QuizDatabaseHelper.getPurchaseStatus(mDb)){
					loadStore();
				}
				else{
					Toast.makeText(HomeActivity.this, R.string.home_purchased_alert, Toast.LENGTH_SHORT).show();
				}
				
				break;
			case R.id.restore_btn:
				// Restore shows a progress dialog that touch cannot cancel but the back key
				// dismisses. The inventory query keeps running after dismissal, and onKey returns
				// true, so every key is consumed. mGotInventoryListener dismisses the dialog when
				// the query ends.
				mDialog = new ProgressDialog(HomeActivity.this);
				mDialog.setMessage(getString(R.string.cardtest_test_alert_loading));
				mDialog.setCancelable(false);
				mDialog.setCanceledOnTouchOutside(false);
				mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							mDialog.dismiss();
						}
						return true;
					} 
				});
				mDialog.show();
				List <String> additionalSkuList = new ArrayList<String>();
				additionalSkuList.add(SKU_NCLEX);
				mHelper.queryInventoryAsync(true, additionalSkuList,  mGotInventoryListener);
				break;
		}
	}

	IabHelper.QueryInventoryFinishedListener mGotInventoryListener
    = new IabHelper.QueryInventoryFinishedListener() {
   public void onQueryInventoryFinished(IabResult result,
         Inventory inventory) {
		   // A failed query shows an error, marks the product as not purchased and closes any
		   // restore dialog.
		   if (result.isFailure()) { 
			   try {
				   complain(String.valueOf(result));
			   } catch (Exception e1) {
				   e1.printStackTrace();
			   }
			   QuizDatabaseHelper.updatePurchaseStatus(mDb, 0);
			   if(mDialog != null){
				   mDialog.dismiss();
			   }
		   } 
		   else {
			   // does the user own the product?
			   if (inventory.hasPurchase(SKU_NCLEX)) {
				   // The payload is checked before the SKU. On a mismatch the product is marked as
				   // not purchased and the method returns early, so it dismisses the dialog itself
				   // because the dismiss at the end is skipped.
				   String developerPayload = inventory.getPurchase(SKU_NCLEX).getDeveloperPayload();
		           if(!developerPayload.equals(PAYLOAD)){
		        	   QuizDatabaseHelper.updatePurchaseStatus(mDb, 0);
		        	   if(mDialog != null){
						   mDialog.dismiss();
					   }
						   
		        	   return;
		           }
				   
				   // Only a purchase whose SKU matches SKU_NCLEX sets status 1.
				   if(inventory.getPurchase(SKU_NCLEX).getSku().equals(SKU_NCLEX)){
					   QuizDatabaseHelper.updatePurchaseStatus(mDb, 1);
				   }
				   else{
					   QuizDatabaseHelper.updatePurchaseStatus(mDb, 0);
				   }  
			   }else{
				   // With no purchase for the SKU, status goes back to 0.
				   QuizDatabaseHelper.updatePurchaseStatus(mDb, 0);
			   }
			   // mDialog is still null when the query came from setup rather than from restore,
			   // hence the check.
			   if(mDialog != null){
				   mDialog.dismiss();
			   }
				   
		   }

   		}
	};
	
	/**
	 * Display store UIs
	 */
	private void loadStore(){
		// Asks the user to confirm. The positive button starts the purchase flow with REQUEST_CODE
		// and PAYLOAD, and any exception from launching it is shown through complain. The negative
		// button has no listener, so it only closes the dialog.
		AlertDialog.Builder build = new AlertDialog.Builder(this);
		build.setMessage(R.string.cardtest_test_maxmissquiz_alert_msg);
		build.setPositiveButton(R.string.cardtest_test_maxmissquiz_alert_purchase, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				try {
					mHelper.launchPurchaseFlow(HomeActivity.this, SKU_NCLEX, REQUEST_CODE, 
		            		mPurchaseFinishedListener, PAYLOAD);
				} catch (Exception e) {
					complain(String.valueOf(e.getMessage()));
				}
			}
		});
		build.setNegativeButton(R.string.cardtest_test_maxmissquiz_alert_cancel, null);
		AlertDialog ad = build.create();
		ad.show();
	}
	
	   // Callback for when a purchase is finished
	   IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
	       = new IabHelper.OnIabPurchaseFinishedListener() {
	      public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
	        // Logs the SKU, or null when no purchase object came back.
	        Log.e("Home mPurchaseFinishedListener", "pals mPurchaseFinishedListener start" + (purchase != null ? purchase.getSku() : null));
	         // A failed or empty purchase returns without a message and leaves the stored status
	         // unchanged.
	         if (result.isFailure() || purchase == null) {
	        return;
	         } else { 
	            String developerPayload = purchase.getDeveloperPayload();
	            // A payload mismatch shows the failure toast and records nothing.
	            if(!developerPayload.equals(PAYLOAD)){				
	    			Toast.makeText(HomeActivity.this, R.string.purchase_fail, Toast.LENGTH_SHORT).show();
	    				return;
	               }
	            Log.e("Home mPurchaseFinishedListener", "pals mPurchaseFinishedListener has purchase" + purchase.getSku());
	            // Only the expected SKU shows success and stores status 1, the value the buy
	            // button checks.
	            if (purchase.getSku().equals(SKU_NCLEX)) {
	               Toast.makeText(HomeActivity.this, R.string.purchase_success, Toast.LENGTH_SHORT).show();
	               Log.e("Home mPurchaseFinishedListener", "pals mPurchaseFinishedListener has purchase start update db " + purchase.getSku());
	               QuizDatabaseHelper.updatePurchaseStatus(mDb, 1);
	            }
	         }
	      }
	   };
	   
	   /**
	    * Show the error message
	    * @param message
	    */
	   private void complain(final String message) {
		   // Adds an "Error: " prefix and shows the text through alert.
		   alert("Error: " + message);
	   }

	   /**
	    * Show a message dialog
	    * @param message
	    */
	   private void alert(String message) {
		   // The neutral button has no listener, so tapping it only closes the dialog.
		   AlertDialog.Builder bld = new AlertDialog.Builder(this);
		   bld.setMessage(message);
		   bld.setNeutralButton(R.string.purchase_alert_ok, null);
		   bld.create().show();
	   }


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch(buttonView.getId()){
		
		}
		
	}
	
	 @Override
	   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	      super.onActivityResult(requestCode, resultCode, data);
	      Log.e("onActivityResult",  "onActivityResult(" + requestCode + "," + resultCode + "," + data);
	      // Pass on the activity result to the helper for handling
	      if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
	         super.onActivityResult(requestCode, resultCode, data);
	      } else {
	         Log.e("onActivityResult",  "onActivityResult handled by IABUtil.");
	      }
	   }
}
