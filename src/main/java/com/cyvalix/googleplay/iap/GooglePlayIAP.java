/*
 * Runs in-app purchases of hint packs and a full upgrade through IabHelper and keeps the player's
 * hint balance. onCreate loads the stored balance and starts billing setup. When setup succeeds it
 * queries the inventory, which restores the full-upgrade flag, consumes an owned hint purchase and
 * then fetches prices. SKU ids come from native methods as URL-safe Base64 text: they are decoded
 * before going to the billing helper and re-encoded before being passed to hintAmount, to
 * isSKUFullUpgrade or used as price keys. isProcessing blocks new purchases while work is
 * outstanding, and the static entry points all act on the single instance.
 */
package com.cyvalix.googleplay.iap;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.android.vending.billing.util.SkuDetails;
import com.cyvalix.unblockme.UnblockMe;
import android.util.Base64;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class GooglePlayIAP  implements IabHelper.OnIabSetupFinishedListener,
IabHelper.OnIabPurchaseFinishedListener,
IabHelper.OnConsumeFinishedListener,
IabHelper.QueryInventoryFinishedListener{

	private static final String TAG = "GooglePlayIAP";
	/**
	 * Keyed by the Base64-encoded SKU and filled by requestPrice; it is null until onCreate runs.
	 */
	private static HashMap<String, String> skuPrices;

	/**
	 * Sent as developer payload with every purchase; owned purchases whose payload differs are
	 * neither granted nor consumed.
	 */
	private static final String Payload = "weasdfawEad32Adew234sds3sa";
		
	public native String getSKUHints1000();
	
	public native String getSKUHints500();
	
	public native String getSKUHints250();

	public native String getSKUHints120();
	
	public native String getSKUHints70();
	
	public native String getSKUHints30();
	
	public native String getSKUFullUpgrade();
	
	public native int hintAmount(String sku);
	
	public native boolean isSKUFullUpgrade(String sku);
	
	private static UnblockMe unblockMe;
	/**
	 * Hint balance, kept in storage under the key "hints" through saveData and loadData.
	 */
	private int mHints;
	/**
	 * Set while setup, inventory handling, a purchase or a consume is pending; purchaseItem
	 * refuses new purchases while it is true.
	 */
	private boolean isProcessing;
	private static Purchase fullUpgradePurchase;
	/**
	 * Native delegate handle, where 0 means no callback. It is set by buyInAppWithDelegate and
	 * reset to 0 only by onCreate.
	 */
	private static int mDelegatePtr;
	
	public static native void onIapCallback(int delegate, boolean success, String sku);
	
	protected IabHelper billingHelper;

	public static GooglePlayIAP getInstance(){
		return instance;
	}
	private static final GooglePlayIAP instance = new GooglePlayIAP();
	
	public void onCreate(UnblockMe theUnblockMe, String theBase64EncodedPublicKey){
		unblockMe = theUnblockMe;
		
		loadData();
		// Set before setup starts, so buy requests are refused until the inventory has been
		// examined or setup fails.
		isProcessing = true;
		
		skuPrices = new HashMap<String, String>();
		billingHelper = new IabHelper(unblockMe, theBase64EncodedPublicKey);
	    billingHelper.startSetup(this);
	    mDelegatePtr = 0;
	}
	
	public void onDestroy(){	
		if (billingHelper != null) {
            billingHelper.dispose();
        }
        // A null helper marks billing as disposed; the callbacks check for it before using
        // billing.
        billingHelper = null;
	}
	
	public boolean onActivityResult(int requestCode, int resultCode, Intent data){
		// Returns false when billing was never created or is disposed, so the caller handles the
		// result itself.
		return billingHelper != null && billingHelper.handleActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Gives the same encoded form the native SKU getters return, so the result can be compared by
	 * hintAmount and isSKUFullUpgrade or used as a skuPrices key.
	 */
	private String encodeBase64(String string) {
		byte[] decodedBytes = Base64.encode(string.getBytes(), Base64.NO_WRAP
						| Base64.URL_SAFE);
		return new String(decodedBytes);
	}
	
	private String decodeBase64(String string) {
		byte[] decodedBytes = Base64.decode(string, Base64.NO_WRAP
						| Base64.URL_SAFE);
		return new String(decodedBytes);
	}

	@Override
	public void onIabSetupFinished(IabResult result) {
		if (result.isSuccess()) {
		    // Have we been disposed of in the meantime? If so, quit.
		    Log.d(TAG, "In-app Billing set up" + result);
		    if(billingHelper != null) {
		    	try {
		    		billingHelper.queryInventoryAsync(this);
		    	} catch(Exception e) {	}
		    }
		} else {
			isProcessing = false;
		    // Handle failure to set up In-app Billing...
			Log.d(TAG, "Problem setting up In-app Billing: " + result);
			if (billingHelper != null) {
	            billingHelper.dispose();
	        }
			billingHelper = null;
		}
	}

	@Override
	public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
		if(billingHelper != null && result != null && inventory != null) {
			if(result.isFailure()){
				dealWithPurchaseFailed(result);
			}
			
			String fullUpgradeSKU = decodeBase64(getSKUFullUpgrade());
			fullUpgradePurchase = inventory.getPurchase(fullUpgradeSKU);
			// The full upgrade counts only when it is owned and carries the expected payload.
			boolean isFullUpgrade = fullUpgradePurchase != null && Payload.equals(fullUpgradePurchase.getDeveloperPayload());
			UnblockMe.setFullUpgrade(isFullUpgrade);
			Log.d(TAG, "FullUpgrade: " + isFullUpgrade + "("+fullUpgradePurchase+")");
			
			List<Purchase> purchases = inventory.getAllPurchases();
			if(fullUpgradePurchase != null) {
				// Removed so that only hint purchases remain for the consume step.
				purchases.remove(fullUpgradePurchase);
			}
			if (purchases.size() > 0) {
				// Only the first remaining purchase is handled here; once it is consumed,
				// onConsumeFinished clears isProcessing and credits the hints.
				final Purchase purchase = purchases.get(0);
				
				if (purchase != null && Payload.equals(purchase.getDeveloperPayload())) {
					final String skuEncode = encodeBase64(purchase.getSku());
					final int hint = hintAmount(skuEncode);
					if (hint > 0) {
						billingHelper.consumeAsync(purchase, this);
					}
				} else {
					isProcessing = false;
				}
			} else {
				isProcessing = false;
			}
			// Prices are requested after the inventory is handled, whether or not a consume was
			// started.
			requestPrice();
		}
	}
	
	private void requestPrice() {
		String skuHints30 = decodeBase64(getSKUHints30());
		String skuHints70 = decodeBase64(getSKUHints70());
		String skuHints120 = decodeBase64(getSKUHints120());
		String skuHints250 = decodeBase64(getSKUHints250());
		String skuHints500 = decodeBase64(getSKUHints500());
		String skuHints1000 = decodeBase64(getSKUHints1000());
		String skuFullUpgrade = decodeBase64(getSKUFullUpgrade());
		final List<String> list = Arrays.asList(skuHints30, skuHints70, 
				skuHints120, skuHints250, skuHints500, skuHints1000,
				skuFullUpgrade);
		
		// The true flag asks for SKU details, and this listener copies each returned price into
		// skuPrices.
		billingHelper.queryInventoryAsync(true, list, new IabHelper.QueryInventoryFinishedListener() {
			
			@Override
			public void onQueryInventoryFinished(IabResult result, Inventory inv) {
				if(billingHelper != null && result != null && inv != null) {
					for (String sku : list) {
						SkuDetails skuDetail = inv.getSkuDetails(sku);
						if (skuDetail != null) {
							String skuEncode = encodeBase64(sku);
							skuPrices.put(skuEncode, skuDetail.getPrice());
							Log.d(TAG, sku + " = " + skuDetail.getPrice());
						}
					}
				}
			}
		});
	}
	
	protected void purchaseItem(final String skuEncode){
		// The toast has to be shown on the UI thread, because this method may be called from
		// another thread.
		if(isProcessing || billingHelper == null) {
			unblockMe.runOnUiThread(new Runnable() {
	        	public void run(){
	           		Toast.makeText(unblockMe, "Sorry buying is not available at this current time", Toast.LENGTH_LONG).show();
	        	}
	        });
		} else {
			// Set before switching to the UI thread, so a second call arriving in between is
			// refused.
			isProcessing = true;
			unblockMe.runOnUiThread(new Runnable() {
	        	public void run(){
	        		String sku = decodeBase64(skuEncode);
					// The request code is what handleActivityResult matches when the activity
					// forwards its result through onActivityResult.
					billingHelper.launchPurchaseFlow(unblockMe, sku, 123456, GooglePlayIAP.this, Payload);
	        	}
	        });
		}
	}
	
	@Override
	public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
		if(result.isFailure()){
			isProcessing = false;
			dealWithPurchaseFailed(result);
		} else if (Payload.equals(purchase.getDeveloperPayload()) 
				&& billingHelper != null && purchase != null) {
			String skuEncode = encodeBase64(purchase.getSku());
			// The full upgrade is not consumed here; it is kept in fullUpgradePurchase so
			// consumeFullUpgrade can consume it later.
			if (isSKUFullUpgrade(skuEncode)) {
				isProcessing = false;
				fullUpgradePurchase = purchase;
				UnblockMe.setFullUpgrade(true);
				String title = "Remove Ads";
				String message = "Congratulations ! You've remove all ads and upgrade Unblock Me FREE to Unblock Me Full. You now have the same amount of puzzles, features and no advertisement just like Unblock Me Full. Thank you for your support.";
				showAlertDialog(title, message);
			} else {
				int hint = hintAmount(skuEncode);
				// Hint purchases are consumed so they can be bought again; the hints are credited
				// only in onConsumeFinished.
				if (hint > 0) {
					billingHelper.consumeAsync(purchase, this);
				}
			}
		}
	}
	
	@Override
	public void onConsumeFinished(Purchase purchase, IabResult result) {
		// Cleared first so a new purchase is possible whatever the outcome.
		isProcessing = false;
		if(result.isFailure()){
			dealWithPurchaseFailed(result);
		} else {
			Log.d(TAG, "onConsumeFinished: " + result);
			dealWithPurchaseSuccess(result, purchase);
		}
		// The native delegate receives the outcome with the plain, not encoded, SKU.
		if (mDelegatePtr != 0) {
			onIapCallback(mDelegatePtr, result.isSuccess(), purchase.getSku());
		}
	}
	
	private void dealWithPurchaseSuccess(IabResult result, Purchase purchase) {
		final String skuEncode = encodeBase64(purchase.getSku());

		String title = "";
		String message = "";
		// Consuming the full upgrade, which happens through consumeFullUpgrade, clears the
		// full-upgrade flag.
		if (isSKUFullUpgrade(skuEncode)) {
			UnblockMe.setFullUpgrade(false);
			title = "Successed";
			message = "Consume remove ads";
		} else {
			int hint = hintAmount(skuEncode);
			Log.d(TAG, "onConsumeFinished: hint " + hint + " "+ purchase.getSku());
			// addHint saves the new balance at once.
			addHint(hint);
			title += hint + " Hints";
			message = "Congratulations! You now have " + hint + " more hints to help solve your puzzles.";
		}
		showAlertDialog(title, message);
	}
	
	private void dealWithPurchaseFailed(IabResult result) {
		Log.d(TAG, "Error purchasing: " + result);
		// -1005: the user cancelled the operation
		if(result.getResponse() != -1005) {
    		showAlertDialog(result.getTitle(), result.getMessage());
		}
	}
	
	private void showAlertDialog(final String title, final String message) {
		unblockMe.runOnUiThread(new Runnable() {
        	public void run(){
        		AlertDialog.Builder builder = new AlertDialog.Builder(unblockMe);
    			builder.setTitle(title);
    			builder.setMessage(message);
    			// Not cancelable, so the dialog closes only through its OK button.
    			builder.setCancelable(false);
    			builder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
    				@Override
    				public void onClick(DialogInterface dialog, int id) {
    					dialog.dismiss();
    				}
    			});
    			builder.show();
        	}
        });
	}
	
	public static void buyInApp(String skuEncode) {
		if(instance != null) {
			instance.purchaseItem(skuEncode);
		}
	}
	
	public static void buyInAppWithDelegate(int delegate, String skuEncode) {
		// The delegate stays stored after this purchase, so later consumes also report to it until
		// onCreate resets it.
		mDelegatePtr = delegate;
		buyInApp(skuEncode);
	}
	
	/**
	 * Spends up to count stored hints and returns the part that was not covered; with 3 stored and
	 * count 5, it spends 3, leaves 0 and returns 2, and with 0 stored it returns count unchanged.
	 */
	public static int useHint(int count){
		if(instance != null) {
			if(instance.mHints > 0) {
				int dif = Math.min(count, instance.mHints);
				instance.mHints -= dif;
				instance.saveData();
				
				count -= dif;
			}
		}
		return count;
	}
	
	public void addHint(int value){	
		mHints += value;
		saveData();
	}
	
	public static int getHintCount(){	
		return instance.mHints;
	}
	
	/**
	 * Takes the Base64-encoded SKU and returns null until the price query for that SKU has
	 * answered.
	 */
	public static String getSKUPrice(String sku) {
		return skuPrices.get(sku);
	}
	
	private void saveData(){	
		UnblockMe.saveDataInt("hints", mHints);
	}
	
	private void loadData(){	
		mHints = UnblockMe.loadDataInt("hints");
	}
	
	public static void consumeFullUpgrade(){
		
		if(fullUpgradePurchase != null) {
			// The consume result comes back to onConsumeFinished, which clears the full-upgrade
			// flag on success.
			unblockMe.runOnUiThread(new Runnable() {
	        	public void run(){
	        		GooglePlayIAP.getInstance().billingHelper.consumeAsync(fullUpgradePurchase, GooglePlayIAP.getInstance());
	        	}
	        });
		}
	}
}
