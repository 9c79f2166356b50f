/*
 * Opens share flows for the game through one shared instance. onCreate must run first: it stores
 * the activity in a static field and builds the callback manager and share dialog that the static
 * share methods and onActivityResult depend on. Facebook shares start either from a Message bundle
 * or from direct arguments, and both routes map a mode code to an image URL and read the app name
 * before handing off to sharePostToFacebook. The tweet route builds a web intent with encoded
 * text.
 */
package com.cyvalix.unblockmesocial;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Message;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * This singleton class is used for showing share dialogs for facebook and twitter.
 */
public class UnblockMeSocial {
	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static final UnblockMeSocial instance = new UnblockMeSocial();
	
	
	private static final String RELAX_ACTION_IMAGE_URL = "http://www.studio.example/share/share_icon_relax.png";
	private static final String GENERAL_ACTION_IMAGE_URL = "http://www.studio.example/share/share_icon-ipadhd.png";
	private static final String CHALLENGE_ACTION_IMAGE_URL = "http://www.studio.example/share/share_icon_challenge.png";
	
	/**
	 * Incremented once per messageSolvedPuzzle call and reset to zero by onStart.
	 */
	private int solvedPuzzlePerSessionCount = 0;
	/**
	 * Static so the static share methods can reach it; until onCreate runs it is null and any
	 * share call throws NullPointerException.
	 */
	private static Activity activity = null;
	
	
	private final static String TAG = "UnblockMeSocial";
	
	CallbackManager callbackManager;
	static ShareDialog shareDialog;

	public static UnblockMeSocial getInstance( ){
      return instance;
    }
	
	public void onCreate(Activity activity){
		this.activity = activity;
	      
		callbackManager = CallbackManager.Factory.create();
		shareDialog = new ShareDialog(this.activity);
	}
    public void onStart() {
		solvedPuzzlePerSessionCount = 0;
	}
    
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "callbackManager");
        
        // Forwarding lets the SDK finish the share dialog flow; true is returned whatever the
        // request code.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        return true;
	} 
    public void onStop() {}
    
    public static void messageShareCompletedTW(String text){
    	// Spaces and symbols are form-encoded, so "Hi there!" becomes "Hi+there%21".
    	String tweetUrl = "https://twitter.com/intent/tweet?text="+urlEncode(text);
    	Uri uri = Uri.parse(tweetUrl);
    	
    	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    	
    	PackageManager pm = activity.getPackageManager();
    	List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);
    	
    	// Prefer the Twitter app when it is installed
    	for (ResolveInfo info : matches) {
    		// The loop does not break, so if several packages match, the last one wins; with no
    		// match the intent stays unpinned and any handler may open it.
    		if (info.activityInfo.packageName.toLowerCase().startsWith("com.twitter")) {
    			intent.setPackage(info.activityInfo.packageName);
    		}
    	}
    	
    	activity.startActivity(intent);
    }
    
    public static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8 support, so this branch is not reached in practice.
            return null;
        }
    }
    
    public void messageSolvedPuzzle(Message msg){
    	solvedPuzzlePerSessionCount++;
    }
    
    public void messageShareCompletedFB(Message msg){
    	processTextToFacebookShare(msg);
    }
    
    public static void shareStatisticsFB(int actionCode, String text){
    	String actionImageURL = null;
    	
	   	// Mode 1 picks the relax image, 0 the general one, and any other value, such as 2 or -1,
	   	// the challenge one.
	   	if (actionCode == 1){
    		actionImageURL = RELAX_ACTION_IMAGE_URL;
    	}else if (actionCode == 0){
    		actionImageURL = GENERAL_ACTION_IMAGE_URL;
    	}else{
    		actionImageURL = CHALLENGE_ACTION_IMAGE_URL;
    	}
		String captionText = activity.getApplication().getApplicationContext().getString(R.string.app_name);
		sharePostToFacebook(captionText, text, actionImageURL);
    }
    
    public void messageShareStatisticsFB(Message msg){
    	
    	processTextToFacebookShare(msg);
    }
    
    
    

    private void processTextToFacebookShare(Message msg){
    	int actionCode = 0;
    	String text = "Lets play Unblock Me!";
    	// A missing "mode" key reads as 0, while a missing "description" reads as null and
    	// replaces the default text; the defaults survive only if reading the bundle throws.
    	try{
    		actionCode = msg.getData().getInt("mode");
    		text = msg.getData().getString("description");
    	}catch(Exception e){
    		
    	}
    	String actionImageURL = null;
    	
	   	if (actionCode == 1){
    		actionImageURL = RELAX_ACTION_IMAGE_URL;
    	}else if (actionCode == 0){
    		actionImageURL = GENERAL_ACTION_IMAGE_URL;
    	}else{
    		actionImageURL = CHALLENGE_ACTION_IMAGE_URL;
    	}
		String captionText = activity.getApplication().getApplicationContext().getString(R.string.app_name);
		sharePostToFacebook(captionText, text, actionImageURL);
    }
    
	private static void sharePostToFacebook(String captionText, String quoteText, String urlPathToImage){
		Log.d("facebook", "facebook post");
		String flavor = activity.getApplication().getPackageName();
		
		String storeLink;
		// Two fixed package names get fixed product pages; any other gets a store URL ending in
		// its own id, e.g. "id=com.cyvalix.unblockme".
		if(flavor.equals("com.cyvalix.unblockme.free")){
			storeLink = "https://www.amazon.com/Example-Studio-Unblock-FREE/dp/B00HIEMXLK";
		}else if(flavor.equals("com.cyvalix.unblockme.full")){
			storeLink = "https://www.amazon.com/Example-Studio-Unblock-Premium/dp/B00HIEJ6MY";
		}else{
			storeLink = "https://play.google.com/store/apps/details?id="+activity.getApplication().getPackageName();
		}
		ShareLinkContent content = new ShareLinkContent.Builder()
			    .setContentUrl(Uri.parse(storeLink))
			    .setQuote(quoteText)
			    .setShareHashtag(new ShareHashtag.Builder()
			         .setHashtag("#unblockme #examplestudio #puzzle")
			         .build())
			    .build();
		
		Log.d(TAG, "before");
		// When the SDK cannot present link content, nothing is shown and no error is raised.
		if (ShareDialog.canShow(ShareLinkContent.class)) {
		    shareDialog.show(activity, content);
		}
		Log.d(TAG, "back");
	}

}
