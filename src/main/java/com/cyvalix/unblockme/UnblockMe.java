/*
 * Runs the Cocos2d-x puzzle game as an Android activity and forms the Java side of its native
 * bridge. Native code calls the static methods, and many of them pack a "type" code and arguments
 * into a Bundle and post it to the shared handler mHandler. The handler's switch then runs the
 * matching protected message* method on the main thread, and many of those are empty hooks here.
 * Results go back by queueing a Runnable on mGLView's GL thread that calls a native method.
 * onCreate must run first, because it sets mSelf, mSecurePrefs and mHandler, and many static
 * methods use them without a null check.
 */
package com.cyvalix.unblockme;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Toast;

import com.cyvalix.unblockmecommon.R;
import com.securepreferences.SecurePreferences;
import android.util.Base64;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * Meant to be extended: many protected message* and *Impl methods are empty or return false here,
 * so a subclass supplies the real ads, sign-in, multiplayer, sharing and notification behaviour by
 * overriding them. The posting methods and the dispatch switch stay shared.
 */
public class UnblockMe extends Cocos2dxActivity
{
	// ===========================================================
	// Constants
	// ===========================================================
	
	protected static final int MESSAGE_SHOW_PROGRESS_DIALOG = 0x1002;
	/**
	 * Request codes. Each one is stored under the Bundle key "type", not in Message.what, and is
	 * matched by the switch in initHandler. The values must stay distinct, because two requests
	 * with equal codes would reach the same case.
	 */
	protected static final int MESSAGE_CLOSE_PROGRESS_DIALOG = 0x1003;
	protected static final int MESSAGE_SHOW_WAITING_DIALOG = 0x1004;
	protected static final int MESSAGE_CLOSE_WAITING_DIALOG = 0x1005;
	protected static final int MESSAGE_SOLVE_PUZZLE = 0x1300;
	protected static final int MESSAGE_APP_UPDATED = 0x1400;
	protected static final int MESSAGE_UPDATE_SCORES = 0x1500;
	protected static final int MESSAGE_OPEN_TWITTER = 0x2000;
	protected static final int MESSAGE_OPEN_FACEBOOK = 0x1900;
	protected static final int MESSAGE_OPEN_EULA = 0x4100;
	protected static final int MESSAGE_OPEN_PDF_EULA = 0x4102;
	protected static final int MESSAGE_OPEN_POLICY = 0x4101;
	protected static final int MESSAGE_OPEN_PRIVACY_POLICY = 0x7001;
	protected static final int MESSAGE_SHARE_COMPLETED_FB = 0x2400;
	protected static final int MESSAGE_SHARE_COMPLETED_TW = 0x2401;
	protected static final int MESSAGE_SHARE_STATISTICS_FB = 0x2402;
	protected static final int MESSAGE_SHARE_OPENURL = 0x3000;
	protected static final int MESSAGE_KIIP_SAVE_MOMENT = 0x1600;
	protected static final int MESSAGE_KIIP_ON_SHOW = 0x1601;
	protected static final int MESSAGE_KIIP_ON_CLICK = 0x1602;
	protected static final int MESSAGE_KIIP_ON_DISMISS = 0x1603;
	protected static final int MESSAGE_LOAD_STATISTICS = 0x6000;
	protected static final int MESSAGE_SAVE_STATISTICS = 0x6001;
	protected static final int MESSAGE_DELETE_STATISTICS = 0x6002;
	protected static final int MESSAGE_SEND_ANALYTIC_DATA = 0x5000;
	protected static final int MESSAGE_SHOW_NOTIFY = 0x7000;
	protected static final int MESSAGE_NOTIFY_SENT = 0x8000;
	protected static final int MESSAGE_NOTIFY_CANCEL = 0x8001;
	protected static final int MESSAGE_MORE_GAMES = 0x7002;
	protected static final int MESSAGE_HTTP_REQUSET = 0x2200;
	protected static final int MESSAGE_DESTROY_ALL_ADS = 0x2301;
	protected static final int MESSAGE_INIT_ALL_ADS = 0x2300;
	protected static final int MESSAGE_ADS = 0x1000;
	protected static final int MESSAGE_ADS_SHOW_INTERSTITIAL = 0x1700;
	protected static final int MESSAGE_ADS_CLOSE_INTERSTITIAL = 0x1701;
	protected static final int MESSAGE_EXCAHGER_SHOW_FINISHADS = 0x1800;
	protected static final int MESSAGE_ADCOLONY_FREE_HINTS = 0x4000;
	protected static final int MESSAGE_SOLVED_PUZZLE = 0x1001;
	
	protected static final int MESSAGE_GAMECENTER_OPEN_DASHBOARD = 0x2100;
	protected static final int MESSAGE_GAMECENTER_SHOW_LEADERBOARD = 0x2106;
	protected static final int MESSAGE_GAMECENTER_ARE_YOU_CONNECT = 0x2102;
	protected static final int MESSAGE_GAMECENTER_LOAD_SCORE = 0x2104;
	protected static final int MESSAGE_GAMECENTER_SET_SCORE= 0x2103;
	protected static final int MESSAGE_GAMECENTER_UNLOCK_ACHIEVEMENT = 0x2101;
	protected static final int MESSAGE_GAMECENTER_CONNECT = 0x2105;
	protected static final int MESSAGE_ALERT_VIEW = 0x1100;
	
	protected static final int MESSAGE_MULTIPLAY_QUICK_MATCH = 0x2110;
	protected static final int MESSAGE_MULTIPLAY_INVITE_MATCH = 0x2111;
	protected static final int MESSAGE_MULTIPLAY_INVITE_FRIENDS = 0x2112;
	protected static final int MESSAGE_MULTIPLAY_INVITATION_INBOX = 0x2113;
	protected static final int MESSAGE_MULTIPLAY_DISCONNECT = 0x2114;
	protected static final int MESSAGE_MULTIPLAY_SEND_DATA = 0x2115;
	protected static final int MESSAGE_MULTIPLAY_GET_FRIEND_IMAGE = 0x211A;
	protected static final int MESSAGE_MULTIPLAY_GET_MY_IMAGE = 0x2119;
	protected static final int MESSAGE_MULTIPLAY_DELETE_DATA = 0x2118;
	protected static final int MESSAGE_MULTIPLAY_SAVE_DATA = 0x2117;
	protected static final int MESSAGE_MULTIPLAY_LOAD_DATA = 0x2116;
	
	/**
	 * updatePuzzleDB compares this with the PUZZLEDB_VERSION value kept in secure preferences.
	 * Raising it makes the next createEditableCopyOfDatabaseIfNeeded delete the installed
	 * puzzles.db once, so copyDatabase extracts the bundled one again.
	 */
	protected static final int DATABASE_VERSION = 3;
	
	/**
	 * Secure-preferences key for the upgrade flag. setFullUpgrade writes it, and isFullUpgrade
	 * reads it, with false as the default.
	 */
	public static final String UPGRADE_FULL_VERSION_KEY = "upgrade_full_version";
	
	/**
	 * Native code passes an index into this array to getLocalizeString, so the order is part of
	 * the contract with the native side. Inserting or removing an entry shifts every later index.
	 * For example, index 0 yields credits_line1 and index 4 yields dlg_exit_confirm. Only entries
	 * added at the end keep the existing indexes valid.
	 */
	protected static final int[] stringIDs = new int[] { 
		R.string.credits_line1, 
		R.string.credits_line2, 
		R.string.credits_line3, 
		R.string.credits_line4, 
		R.string.dlg_exit_confirm, 
		R.string.dlg_no, 
		R.string.dlg_ok, 
		R.string.dlg_puzzle_progress, 
		R.string.dlg_puzzle_progress_confirm, 
		R.string.dlg_reset_stats_confirm, 
		R.string.dlg_reset_stats_success, 
		R.string.dlg_solving_puzzle, 
		R.string.dlg_update, 
		R.string.dlg_update_completed, 
		R.string.dlg_update_desc, 
		R.string.dlg_update_notice, 
		R.string.dlg_updating_data, 
		R.string.dlg_yes, 
		R.string.dlg_saved_data_corrupted, 
		R.string.dlg_hint_progress, 
		R.string.dlg_hint_disable_confirm, 
		R.string.dlg_hint_undo_confirm, 
		R.string.game_dlg_cancle, 
		R.string.xmas_notification,
		R.string.game_best_solution, 
		R.string.game_good, 
		R.string.game_hint_awarded, 
		R.string.game_hint_tutorial1, 
		R.string.game_hint_tutorial2, 
		R.string.game_hint_tutorial3, 
		R.string.game_menu, 
		R.string.game_menu_exit, 
		R.string.game_menu_restart, 
		R.string.game_menu_resume, 
		R.string.game_moves,R.string.game_moves2, 
		R.string.game_previous_record, 
		R.string.game_puzzle, 
		R.string.game_puzzle_master, 
		R.string.game_puzzle_solved, 
		R.string.game_record, 
		R.string.game_your_record, 
		R.string.game_perfect, 
		R.string.game_solved_puzzle_in, 
		R.string.game_solved_the_puzzle, 
		R.string.game_tap_continue, 
		R.string.game_undo_tutorial, 
		R.string.game_well_done, 
		R.string.game_your_moves, 
		R.string.menu_back, 
		R.string.menu_challenge_desc, 
		R.string.menu_challenge_mode, 
		R.string.menu_copyright, 
		R.string.menu_credits, 
		R.string.menu_help, 
		R.string.menu_instructions, 
		R.string.menu_privacy_policy, 
		R.string.menu_options, 
		R.string.menu_sound_on, 
		R.string.menu_sound_off, 
		R.string.menu_notify_on, 
		R.string.menu_notify_off, 
		R.string.menu_transfer_data, 
		R.string.menu_play, 
		R.string.menu_puzzle_packs, 
		R.string.menu_more_games, 
		R.string.menu_puzzles, 
		R.string.menu_relax_desc, 
		R.string.menu_relax_mode, 
		R.string.menu_reset_stats, 
		R.string.menu_select_mode, 
		R.string.menu_select_theme, 
		R.string.menu_themes,
		R.string.str_theme_01, R.string.str_des_theme_01, 
		R.string.str_theme_02, R.string.str_des_theme_02,
		R.string.str_theme_03, R.string.str_des_theme_03,
		R.string.str_theme_04, R.string.str_des_theme_04,
		R.string.str_theme_05, R.string.str_des_theme_05,
		R.string.str_theme_06, R.string.str_des_theme_06,
		R.string.str_theme_07, R.string.str_des_theme_07,
		R.string.str_theme_08, R.string.str_des_theme_08,
		R.string.str_theme_09, R.string.str_des_theme_09,
		R.string.str_theme_10, R.string.str_des_theme_10,
		R.string.str_theme_11, R.string.str_des_theme_11,
		R.string.str_theme_12, R.string.str_des_theme_12,
		R.string.str_theme_13, R.string.str_des_theme_13,
		R.string.str_theme_14, R.string.str_des_theme_14,
		R.string.menu_store, 
		R.string.need_more_hints, 
		R.string.go_buy_hints_from_store_menu, 
		R.string.menu_statistics, 
		R.string.menu_text_stat1, 
		R.string.menu_text_stat2, 
		R.string.menu_stat_general, 
		R.string.menu_stat_relax, 
		R.string.menu_stat_challenge, 
		R.string.theme1_notification, 
		R.string.theme2_notification, 
		R.string.theme3_notification, 
		R.string.theme_notification_accept, 
		R.string.theme_general_notification, 
		R.string.dlg_hint_confirm, 
		R.string.dlg_hint_confirm_text, 
		R.string.pack_name_sugotoku, 
		R.string.pack_name_beginner, 
		R.string.pack_name_intermediate, 
		R.string.pack_name_advanced, 
		R.string.pack_name_expert, 
		R.string.pack_name_original_free, 
		R.string.pack_name_dailypuzzle, 
		R.string.subpack_name_bonus, 
		R.string.subpack_name_free, 
		R.string.subpack_name_original, 
		R.string.subpack_name_expansion_1, 
		R.string.subpack_name_expansion_2, 
		R.string.subpack_name_expansion_3, 
		R.string.subpack_name_expansion_4, 
		R.string.subpack_name_expansion_5,
		R.string.subpack_name_expansion_6, 
		R.string.subpack_name_expansion_7, 
		R.string.subpack_name_expansion_8, 
		R.string.subpack_name_expansion_9, 
		R.string.subpack_name_expansion_10, 
		R.string.subpack_name_expansion_11, 
		R.string.subpack_name_expansion_12, 
		R.string.subpack_name_expansion_13, 
		R.string.subpack_name_expansion_14, 
		R.string.subpack_name_expansion_15, 
		R.string.subpack_name_intermediate, 
		R.string.subpack_name_beginner, 
		R.string.instructions_goal, 
		R.string.instructions_control, 
		R.string.instructions_redblock, 
		R.string.instructions_verticalblocks, 
		R.string.instructions_horizontal, 
		R.string.instructions_text1, 
		R.string.instructions_text2, 
		R.string.instructions_text3, 
		R.string.instructions_text4, 
		R.string.instructions_text5,
		R.string.language, 
		R.string.store_30hintpack, 
		R.string.store_70hintpack, 
		R.string.store_120hintpack, 
		R.string.store_250hintpack, 
		R.string.store_500hintpack, 
		R.string.store_1000hintpack,
		R.string.store_get_free_hint,
		R.string.store_out_of_hint, 
		R.string.store_purchased_remove_ads, 
		R.string.store_remove_ads,
		R.string.store_30hintpack_des, 
		R.string.store_70hintpack_des, 
		R.string.store_120hintpack_des, 
		R.string.store_250hintpack_des, 
		R.string.store_500hintpack_des, 
		R.string.store_1000hintpack_des, 
		R.string.store_get_free_hint_des1, 
		R.string.store_get_free_hint_des2, 
		R.string.store_remove_des, 
		R.string.menu_tutorial, 
		R.string.tutorial_hint, 
		R.string.tutorial_hint_des, 
		R.string.completed, 
		R.string.tutorial_completed_des, 
		R.string.tutorial_hint_button, 
		R.string.tutorial_hint_button_des, 
		R.string.tutorial_welcome, 
		R.string.tutorial_goal_des1, 
		R.string.tutorial_goal_des2, 
		R.string.tutorial_horizontal, 
		R.string.tutorial_vertical, 
		R.string.tutorial_challenge, 
		R.string.tutorial_solve, 
		R.string.tutorial_solve_des, 
		R.string.tutorial_congrats1, 
		R.string.tutorial_congrats2, 
		R.string.option_preview_on, 
		R.string.option_preview_off, 
		R.string.game_reset_title, 
		R.string.game_reset_des, 
		R.string.storage_load_save_dlg,
		R.string.storage_load_confirm, 
		R.string.storage_save_confirm, 
		R.string.storage_load_completed, 
		R.string.storage_load_failed, 
		R.string.storage_save_completed, 
		R.string.storage_save_failed, 
		R.string.storage_save_modified_times_failed, 
		R.string.are_you_connect_game_center,
		R.string.str_easier_pzl,
		R.string.str_easier_pzl_text,
		R.string.str_menu_multiplayer_mode,
		R.string.str_menu_multiplayer_desc,
		R.string.menu_multiplayer,
		R.string.match_preview,
		R.string.match_options,
		R.string.max_hints_per_round,
		R.string.duel_with_3_puzzles,
		R.string.duel_with_5_puzzles,
		R.string.level,
		R.string.hints,
		R.string.exp,
		R.string.vs,
		R.string.max_hint,
		R.string.hints_per_round,
		R.string.moved,
		R.string.time_out,
		R.string.gain_exp,
		R.string.you_got_hint,
		R.string.mp_connection_err_header,
		R.string.mp_connection_err_body,
		R.string.mp_give_up_with_hint_desc,
		R.string.mp_give_up_desc,
		R.string.mp_exit_desc,
		R.string.mp_reset_desc,
		R.string.mp_rematch,
		R.string.mp_disconnected,
		R.string.mp_not_enough_hint,
		R.string.mp_waiting_opponent,
		R.string.mp_draw,
		R.string.mp_win,
		R.string.mp_lose,
		R.string.mp_solved,
		R.string.mp_gain_exp,
		R.string.mp_level_up,
		R.string.mp_unlock_level,
		R.string.mp_tap_continue,
		R.string.mp_tutorial,
		R.string.mp_tt_welcome,
		R.string.mp_tt_profile,
		R.string.mp_tt_buy_hint,
		R.string.mp_tt_max_hpr,
		R.string.mp_tt_duel,
		R.string.mp_tt_playnow,
		R.string.mp_tt_opponent,
		R.string.mp_tt_timeout,
		R.string.mp_tt_quit,
		R.string.mp_tt_start,
		R.string.mp_tt_completed,
		R.string.mp_tt_exit,
		R.string.save_stats_on,
			R.string.save_stats_off,
		R.string.dlg_save_stats,
			R.string.dlg_save_stats_on_confirm,
			R.string.dlg_save_stats_off_confirm,
			R.string.dlg_save_stats_error,
			R.string.reset,
			R.string.reset_multiplayer_data,
			R.string.dlg_reset_multiplayer_data_confirm,
			R.string.dlg_reset_multiplayer_data_success,
			R.string.dlg_reset_multiplayer_data_failed,
			R.string.dlg_update_reward,
			R.string.dlg_update_reward_des,
			R.string.app_credit_name,
			R.string.dlg_never,
			R.string.menu_reset_confirm_on,
			R.string.menu_reset_confirm_off,
			R.string.str_daily_notification,
			R.string.menu_daily_puzzle_mode,
			R.string.menu_daily_puzzle_desc,
			R.string.game_daily,
			R.string.menu_stat_daily,
			R.string.menu_text_stat3,
			R.string.menu_daily_reward,
			R.string.menu_daily_reward_claim_hint,
			R.string.menu_daily_reward_des,
			R.string.menu_daily_reward_des_complete,
			R.string.menu_googleplay_login,
			R.string.dlg_notification,
	};
	
	// ===========================================================
	// Fields
	// ===========================================================

	protected Cocos2dxGLSurfaceView mGLView;
	protected View baseLayout;
	/**
	 * Set in onCreate to the running activity. Static entry points reach resources, assets, the
	 * package manager and system services through it, so a call made before onCreate dereferences
	 * null.
	 */
	public static UnblockMe mSelf;
	/**
	 * Created lazily by showProgressDialog and set back to null by closeProgressDialog. A show
	 * after a close therefore builds a fresh dialog, while a show without a close reuses the open
	 * one.
	 */
	protected ProgressDialog mProgressDialog;
	/**
	 * Managed exactly like mProgressDialog, by showWaitingDialog and closeWaitingDialog. It is a
	 * separate dialog, so both can be on screen at once.
	 */
	protected ProgressDialog mWaitingDialog;
	private boolean pendingPublishReauthorization = false;
	/**
	 * Built in initHandler with the no-argument Handler constructor, which binds it to the looper
	 * of the thread that ran onCreate (the main thread). Every static poster uses it with no null
	 * check.
	 */
	protected static Handler mHandler=null;
	/**
	 * Encrypted key-value store built in onCreate. The four saveData/loadData helpers skip writes
	 * and return 0 or false while it is still null. updatePuzzleDB uses it without that check.
	 */
	private static SecurePreferences mSecurePrefs;
	
	/**
	 * Reads the app's own signing certificates and shows the first one as a character string in a
	 * dialog that can't be cancelled. Any exception along the way ends the process at once instead
	 * of continuing. That includes a failed package lookup, or an empty signature array that
	 * throws on index 0.
	 */
	protected void checkPackage()
	{
		try {
			Context context = getActivity().getApplicationContext();
		    PackageManager packageManager = context.getPackageManager();
		    String packageName = context.getPackageName();
		    PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
		    Signature[] packageSignatures = packageInfo.signatures;
		
		    AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setTitle("Hello");
		    builder.setMessage(packageSignatures[0].toCharsString());
		    builder.setCancelable(false);
			builder.setPositiveButton("OK", null);
		    builder.show();
		} catch (Exception e) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
	
	/**
	 * Applies the saved app language before any resource is loaded. On Android N and later, the
	 * tag stored by setCurrentLanguage in the "<package>.lang" preferences file becomes a Locale.
	 * That Locale goes into a configuration context wrapping base. Older versions attach base
	 * unchanged.
	 */
	@Override
	protected void attachBaseContext(Context base) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// Read the language saved for the app.
			SharedPreferences prefs = base.getSharedPreferences(base.getPackageName() + ".lang", MODE_PRIVATE);
			// Defaults to English when no language has been saved yet, as on a first launch.
			String lang = prefs.getString("lang", "en");
			
			// Create a new Locale object
			Locale locale;
			// A tag such as "pt_BR" splits into language "pt" and country "BR". A plain tag such
			// as "fr" gives a Locale with only a language. If a tag has more than one underscore,
			// only its first two parts are used. setCurrentLanguage parses tags the same way.
			if (lang.contains("_"))
			{
				String[] localeParts = lang.split("_");
				locale = new Locale(localeParts[0], localeParts[1]);
			}
			else
			{
				locale = new Locale(lang);
			}
			
			Resources resources = base.getResources();
			Configuration configuration = resources.getConfiguration();
			
			// Set the locale of the new Configuration    
			configuration.setLocale(locale);
			// Create a new Local List, which contains the newly created Locale
			LocaleList localeList = new LocaleList(locale);
			// Changes the default LocaleList for the whole process, not just this context.
			LocaleList.setDefault(localeList);
			// Set the LocaleList to Configuration
			configuration.setLocales(localeList);
			// Update the Context with the new Configuration
			Context localizedContext = base.createConfigurationContext(configuration);
			// The localized context becomes the activity's base, so later getResources calls on
			// this activity resolve strings in the chosen locale.
			super.attachBaseContext(localizedContext);
		} else {
			super.attachBaseContext(base);
		}
	}

	/**
	 * The order is required. The native library loads before the first native call. mSelf is set
	 * before any static helper can run. mSecurePrefs and the handler exist before initFullUpgrade,
	 * which reads the upgrade flag through mSecurePrefs and hands it to native code.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		{
			Context context = getActivity().getApplicationContext();
			String[] localibs = {"ubm"};
			// Loads the library named "ubm" through LibraryLoaderHelper. It must be loaded before
			// initFullUpgrade, the first native method this class calls.
			LibraryLoaderHelper.tryLoadLibraries(context, localibs);
		}
		mSelf = this;
		
		String pakageName = getApplication().getPackageName();
		super.setPackageName(pakageName);
		
		setContentView(R.layout.main);
		// The GL view comes from the main layout. Its queueEvent is how this class runs native
		// callbacks on the renderer thread.
		mGLView = (Cocos2dxGLSurfaceView) findViewById(R.id.unblockme_gl_surfaceview);
		
		mSecurePrefs = new SecurePreferences(this);
		SecurePreferences.setLoggingEnabled(false);
		// initHandler must run before native code posts any request, because the static posters
		// call mHandler.obtainMessage directly.
		initHandler();
		initFullUpgrade(isFullUpgrade());
	}
	
	@SuppressLint("NewApi")
	static boolean hasHardKey() {
	    return Build.VERSION.SDK_INT <= 10 ||
	           (Build.VERSION.SDK_INT >= 14 && 
	            ViewConfiguration.get(mSelf).hasPermanentMenuKey());
	}

	/**
	 * True only on API 14 and later when hasHardKey is false. On API 12, for example, both this
	 * method and hasHardKey return false.
	 */
	public static boolean hasSoftKey() {
	    return Build.VERSION.SDK_INT >= 14 && !hasHardKey();
	}

    /**
     * Returns this activity, so code written against an Activity reference can use it.
     * checkPackage and onCreate take the application context from it.
     */
    protected Activity getActivity()
    {
    	return this;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
    }
    
    /**
     * Does not call onAppStopNative directly on the main thread. It queues the call on the GL
     * thread, so the stop notice runs in order with other renderer work.
     */
    @Override
    protected void onStop() {
        super.onStop();
        
		mGLView.queueEvent(new Runnable() {

			@Override
			public void run() {
				onAppStopNative();
			}
		});
    }
    
    
    
	/**
	 * Forwards the pause to mGLView so GL rendering halts while the activity is not in the
	 * foreground.
	 */
	@Override
    protected void onPause() {
        super.onPause();
        mGLView.onPause();
    }

    /**
     * Resumes mGLView to match onPause, so rendering restarts when the activity returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mGLView.onResume();
    }

        
    @Override
    public void onDestroy () {
        super.onDestroy();
    }
    
    /**
     * Can be called from any thread. It builds a message whose Bundle holds the type code and the
     * text, and the handler later calls messageShowProgressDialog on the main thread, where
     * dialogs may be touched. The posting methods below follow this same pattern, each with its
     * own code and Bundle keys.
     */
    public static void showProgressDialogJNI(final String message) {
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("type", MESSAGE_SHOW_PROGRESS_DIALOG);
		b.putString("message", message);
		msg.setData(b);
		mHandler.sendMessage(msg);
    }

    /**
     * Posts the close request. The handler dismisses the dialog and clears mProgressDialog, and
     * does nothing if no dialog exists.
     */
    public static void closeProgressDialogJNI() {
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("type", MESSAGE_CLOSE_PROGRESS_DIALOG);
		msg.setData(b);
		mHandler.sendMessage(msg);
    }
    
    /**
     * The waiting dialog shows the default "Please wait..." text, because this path passes no
     * message.
     */
    public static void showWaitingDialogJNI() {
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("type", MESSAGE_SHOW_WAITING_DIALOG);
		msg.setData(b);
		mHandler.sendMessage(msg);
    }

    public static void closeWaitingDialogJNI() {
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("type", MESSAGE_CLOSE_WAITING_DIALOG);
		msg.setData(b);
		mHandler.sendMessage(msg);
    }
    
    /**
     * Posts MESSAGE_SOLVED_PUZZLE with no arguments. messageSolvedPuzzle handles it and is an
     * empty hook here.
     */
    public static void solvedPuzzle() {
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("type", MESSAGE_SOLVED_PUZZLE);
		msg.setData(b);
		mHandler.sendMessage(msg);
    }

    /**
     * Returns false at the first subset element that superset lacks, and true otherwise. An empty
     * subset gives true. Each lookup costs whatever superset.contains costs, so a list superset
     * makes this quadratic.
     */
    private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
        for (String string : subset) {
            if (!superset.contains(string)) {
                return false;
            }
        }
        return true;
    }
    
    public Cocos2dxGLSurfaceView getOpenGLView() {
    	return mGLView;
    }
    
    /**
     * Derives the app's databases directory from the files directory. When getFilesDir ends in
     * "files", the last six characters ("/files") are removed, so "/data/data/pkg/files" becomes
     * "/data/data/pkg/databases/". The result always ends with a slash, so callers append a bare
     * file name.
     */
    public static String getDatabasePath() {
     	String fileDir = mSelf.getFilesDir().getAbsolutePath();
     	if (fileDir.substring(fileDir.length() - 5).compareTo("files") == 0) { 
     		fileDir = fileDir.substring(0, fileDir.length() - 6); 
     	}
     		
     	fileDir = fileDir + "/databases/";
     	return fileDir;
    }
    
	/**
	 * Returns true when the mobile network is in the CONNECTED state, checked first, or else when
	 * Wi-Fi is. Other network types are not consulted. Any exception is printed and reported as
	 * false.
	 */
	public static boolean checkInternetConnection() {
		boolean status = false;
	
		try {
			ConnectivityManager cm = (ConnectivityManager) mSelf.getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
				status = true;
			} else {
				NetworkInfo otherNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (otherNetInfo != null && otherNetInfo.getState() == NetworkInfo.State.CONNECTED) {
					status = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = false;
		}
	
		return status;
	}
	
	/**
	 * Maps a native-side index through stringIDs to a resource string in the current locale. An
	 * out-of-range index throws ArrayIndexOutOfBoundsException, and a missing resource throws as
	 * well. Both are caught and return defaultString. For example, id -1 returns the default.
	 */
	public static String getLocalizeString(final int id, final String defaultString) {
		String str;
		try {
			str = mSelf.getResources().getString(stringIDs[id]);
		} catch (final Exception e) {
			str = defaultString;
		}
		return str;
	}
	
	/**
	 * Installs an asset database into the databases directory, but only when no file of that name
	 * exists yet, so user changes to an installed copy survive. Returns true only when this call
	 * made a copy. It returns false when the file already existed or an I/O error occurred.
	 */
	private static boolean copyDatabase(String dbName)
	{
		boolean copied = false;
    	String outFileName = getDatabasePath() + dbName;
    	File databaseFile = new File(getDatabasePath());
    	// Creates the directory chain first, because createNewFile fails when the parent directory
    	// is missing.
    	if(!databaseFile.exists())
    	{
    		databaseFile.mkdirs();
    	}
    	
    	databaseFile = new File(outFileName);
    	if (!databaseFile.exists())
    	{
	    	try {
	    		databaseFile.createNewFile();
	        	OutputStream outputStream = new FileOutputStream(databaseFile);
	    
	    		InputStream inputStream = null;
	    		try {
	    			// A missing whole asset is not an error here. inputStream stays null, and the
	    			// branch below assembles the file from its parts instead.
	    			inputStream = mSelf.getAssets().open(dbName);
	    		} catch (IOException e) {
	    		}
	    		
	            // Copies in 1 KB chunks. read returns -1 at the end of the stream, which ends each
	            // loop.
	            byte[] buffer = new byte[1024];
	            int length;
	            
	            if (inputStream != null)
	            {
		            while ((length = inputStream.read(buffer)) > 0){
		                outputStream.write(buffer, 0, length);
		            }
		            inputStream.close();
	            }
	            else
	            {
	            	// The database is split into parts named <dbName>.aa, <dbName>.ab, ...
	            	char suffixLetter = 'a';
	            	try {
		            	while (true)
		            	{
		            		// Opening the first missing part throws FileNotFoundException, which
		            		// is caught below and ends the loop. The null check is a second exit.
		            		// With parts .aa and .ab present, both are appended in that order, and
		            		// the attempt to open .ac stops it.
		            		inputStream = mSelf.getAssets().open(dbName + ".a" + suffixLetter);
		            		if (inputStream != null)
		            		{
		            			while ((length = inputStream.read(buffer)) > 0){
		    		                outputStream.write(buffer, 0, length);
		    		            }
		    		            inputStream.close();
		    		            // Incrementing the char moves to the next suffix letter, so 'a'
		    		            // becomes 'b', then 'c', and so on.
		    		            suffixLetter++;
		            		}
		            		else break;
		            	}
	            	} catch (FileNotFoundException e) {
					}
	            }
	            
	            // Flushing and closing before copied is set means a stream error here still counts
	            // as a failure and removes the file.
	            outputStream.flush();
	            outputStream.close();
	            
	            copied = true;
	    	}
	    	catch (IOException e)
	    	{
	    		e.printStackTrace();
	    		// A partial copy would be kept for good, as an existing file is never copied again.
	    		databaseFile.delete();
	    	}
    	}
    	
    	return copied;
	}

	/**
	 * Deletes the installed puzzles.db when the version stored under PUZZLEDB_VERSION is below
	 * DATABASE_VERSION, then stores the new version. A missing value reads as 0, so it counts as
	 * outdated. Nothing changes when the directory or the file is absent. It requires onCreate to
	 * have built mSecurePrefs.
	 */
	private static void updatePuzzleDB()
	{
    	File databaseFile = new File(getDatabasePath());
    	if(databaseFile.exists())
    	{
	    	String outFileName = getDatabasePath() + "puzzles.db";
			databaseFile = new File(outFileName);
	    	if (databaseFile.exists())
	    	{
	    		int puzzleDBVersion = mSecurePrefs.getInt("PUZZLEDB_VERSION", 0);
	    		if (puzzleDBVersion < DATABASE_VERSION)
	    		{
	    			databaseFile.delete();
	    			// commit writes synchronously, so the new version is stored before
	    			// copyDatabase runs.
	    			mSecurePrefs.edit().putInt("PUZZLEDB_VERSION", DATABASE_VERSION).commit();
	    		}
	    	}
    	}
	}
	
	/**
	 * The order matters: the outdated puzzles.db is removed before copyDatabase, which copies only
	 * when the target is absent. users.db has no version check, so an existing copy of it is never
	 * replaced.
	 */
	public static void createEditableCopyOfDatabaseIfNeeded() {
		updatePuzzleDB();
		copyDatabase("puzzles.db");
		copyDatabase("users.db");
	}
	
	/**
	 * Encrypts clear with AES under the key bytes raw, using the provider's default mode and
	 * padding for the "AES" transformation. Each listed crypto exception is printed and yields
	 * null, so callers must check the result. A key that is not 16, 24 or 32 bytes fails in init
	 * with InvalidKeyException and also gives null.
	 */
	public static byte[] encryptData(byte[] raw, byte[] clear) {
	    SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
	    byte[] encrypted = null;
	    try {
	    	Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		    encrypted = cipher.doFinal(clear);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
	    
	    return encrypted;
	}

	/**
	 * Inverse of encryptData, and it needs the same key bytes and the same "AES" transformation. A
	 * wrong key or altered data usually shows up as BadPaddingException, which is printed and
	 * turned into a null return, just like the other listed failures.
	 */
	public static byte[] decryptData(byte[] raw, byte[] encrypted) {
	    SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
	    byte[] decrypted = null;
	    try {
	    	Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);
	    	decrypted = cipher.doFinal(encrypted);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
	    return decrypted;
	}
	
	/**
	 * Carries ptr and tag in the Bundle so the button press can be reported back with the same
	 * values. otherButtonTitles holds the extra button titles, separated by line breaks.
	 */
	public static void alertView(final int ptr, final int tag, final String title, final String message, final String button1Title, final String otherButtonTitles) {
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("type", MESSAGE_ALERT_VIEW);
		b.putInt("ptr", ptr);
		b.putInt("tag", tag);
		b.putString("title", title);
		b.putString("message", message);
		b.putString("button1Title", button1Title);
		b.putString("otherButtonTitles", otherButtonTitles);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Runs on the main thread from a dialog listener and passes the work to the GL thread. There,
	 * alertCallbackNative receives the original ptr and tag along with the pressed button's index.
	 */
	private void alertCallback(final int ptr, final int tag, final int buttonIndex)
	{
		mGLView.queueEvent(new Runnable() {

			@Override
			public void run() {
				alertCallbackNative(ptr, tag, buttonIndex);
			}
		});
		
	}

	public native void alertCallbackNative(final int ptr, final int tag, final int buttonIndex);
	
	/**
	 * Sends the match settings under the keys "puzzleCount", "maxHints" and "test".
	 * messageMultiplayerQuickMatch and the other multiplayer hooks are empty here, so a subclass
	 * must override them for these requests to do anything.
	 */
	public static void multiplayerQuickMatch(final int puzzleCount, final int maxHints, final int test) {
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("type", MESSAGE_MULTIPLAY_QUICK_MATCH);
		b.putInt("puzzleCount", puzzleCount);
		b.putInt("maxHints", maxHints);
		b.putInt("test", test);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}
	
	public static void multiplayerInviteMatch() {
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("type", MESSAGE_MULTIPLAY_INVITE_MATCH);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}

	public static void multiplayerInviteFriends() {
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("type", MESSAGE_MULTIPLAY_INVITE_FRIENDS);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}

	public static void multiplayerInvitationInbox() {
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("type", MESSAGE_MULTIPLAY_INVITATION_INBOX);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}

	public static void multiplayerDisconnect() {
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("type", MESSAGE_MULTIPLAY_DISCONNECT);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}

	/**
	 * The payload travels under "data" and the flag under "test". messageMultiplayerSendData reads
	 * them on the main thread.
	 */
	public static void multiplayerSendData(final byte[] data, final boolean test) {
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("type", MESSAGE_MULTIPLAY_SEND_DATA);
		b.putByteArray("data", data);
		b.putBoolean("test", test);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}

	public static void loadMulitplayerData() {
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("type", MESSAGE_MULTIPLAY_LOAD_DATA);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}

	/**
	 * Uses the same "data" key as multiplayerSendData. messageMultiplayerSaveData handles it.
	 */
	public static void saveMultiplayerData(final byte[] data) {
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("type", MESSAGE_MULTIPLAY_SAVE_DATA);
		b.putByteArray("data", data);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}

	public static void deleteMulitplayerData() {
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("type", MESSAGE_MULTIPLAY_DELETE_DATA);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}
	
	public static void getMultiplayerMyImage() {
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("type", MESSAGE_MULTIPLAY_GET_MY_IMAGE);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}

	public static void getMultiplayerFriendImage() {
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("type", MESSAGE_MULTIPLAY_GET_FRIEND_IMAGE);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}

	public  static void openSocialDashboard() {
	}
		
    /**
     * messageOpenGameCenterDashboard handles this and is an empty hook in this class.
     */
    public static void gameCenterOpenDashboard() {
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("type", MESSAGE_GAMECENTER_OPEN_DASHBOARD);
		msg.setData(b);
		mHandler.sendMessage(msg);
   }

    /**
     * The leaderboard id goes under "score_id". The score calls below use the key "scoreId"
     * instead.
     */
    public static void gameCenterShowLeaderboard(final String scoreId) {
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("type", MESSAGE_GAMECENTER_SHOW_LEADERBOARD);
		b.putString("score_id", scoreId);
		msg.setData(b);
		mHandler.sendMessage(msg);
   }

    /**
     * The achievement id travels under the "moment_id" key, and that is the key an overriding
     * handler must read.
     */
    public static void gameCenterUnlockAchievement(final String achievement_id) {
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("type", MESSAGE_GAMECENTER_UNLOCK_ACHIEVEMENT);
		b.putString("moment_id", achievement_id);
		msg.setData(b);
		mHandler.sendMessage(msg);
   }
    
    public static void gameCenterAreYouConnect() {
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("type", MESSAGE_GAMECENTER_ARE_YOU_CONNECT);
		msg.setData(b);
		mHandler.sendMessage(msg);
    }

    public static void connectGameCenter() {
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("type", MESSAGE_GAMECENTER_CONNECT);
		msg.setData(b);
		mHandler.sendMessage(msg);
    }
    
    /**
     * The id goes under "scoreId" and the value under "score" as a long. messageGameCenterSetScore
     * is empty here.
     */
    public static void gameCenterSetScore(final String scoreId, long scoreValue) {
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("type", MESSAGE_GAMECENTER_SET_SCORE);
		b.putString("scoreId", scoreId);
		b.putLong("score", scoreValue);
		msg.setData(b);
		mHandler.sendMessage(msg);
   }

    public static void gameCenterLoadScore(final String scoreId) {
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("type", MESSAGE_GAMECENTER_LOAD_SCORE);
		b.putString("scoreId", scoreId);
		msg.setData(b);
		mHandler.sendMessage(msg);
   }

    public static void updateAchievement(final String achievenentId, final double percentComplete, final boolean showUpdateNotification) {
   }

    /**
     * Always reports 0 progress in this class, whatever id is passed.
     */
    public static double progressForAchievement(final String achievenentId) {
		return 0;
    }
    
    public static void postScore(final double totalPuzzles, final double totalTime, final int mode) {
	}

	/**
	 * Passes the puzzle text, the goal cell (x, y) and ptr to messageSolvePuzzle, which starts
	 * BasicSolverTask on the main thread.
	 */
	public static void solvePuzzle(final int ptr, final String puzzle, final int x, final int y) {
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("type", MESSAGE_SOLVE_PUZZLE);
		b.putInt("ptr", ptr);
		b.putString("puzzle", puzzle);
		b.putInt("x", x);
		b.putInt("y", y);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}

	/**
	 * Only ptr travels. messageAppUpdated starts UpgradeAppTask with it and with a
	 * "dlg_updating_data" progress dialog.
	 */
	public static void appUpdated(final int ptr) {
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("type", MESSAGE_APP_UPDATED);
		b.putInt("ptr", ptr);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}

	/**
	 * Only ptr travels. messageUpdateScores starts UpdateScoresTask with it.
	 */
	public static void updateScores(final int ptr) {
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("type", MESSAGE_UPDATE_SCORES);
		b.putInt("ptr", ptr);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}
	
	public static void kiipUnlockAchievement(final String achievement_id) {
	}
	
	public static void kiipNotificationOnShow() {
	}
	
	protected void messageKiipOnShow(Message msg) {
	}
	
	public static void kiipNotificationOnClick() {
	}
	
	protected void messageKiipOnClick(Message msg) {
	}
	
	public static void kiipNotificationOnDismiss() {
	}
	
	protected void messageKiipOnDismiss(Message msg) {
	}
	
	public static void openFacebookUrl() {
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("type", MESSAGE_OPEN_FACEBOOK);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Prefers the installed social app. getPackageInfo throws when that package is absent, and the
	 * catch falls back to the web page instead. Failures to start the chosen intent are swallowed,
	 * so nothing happens when no app can handle it.
	 */
	public void messageOpenFaceBook() {
		Intent facebookIntent = null;
		try {
            getPackageManager().getPackageInfo("com.facebook.katana", 0); 
            facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000000")); 
        	// FLAG_ACTIVITY_NEW_TASK is added only on the app-link path. The web fallback has no
        	// extra flags.
        	facebookIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		} catch (Exception e) {
			facebookIntent = null;
			try {
				facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/puzzlestudio")); 
        	} catch(Exception e1) {
        	}
		}
		if (facebookIntent != null) {
			try {
				startActivity(facebookIntent);
			} catch(Exception e) {
			}
		}
	}
	
	public static void openTwitterUrl() {
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("type", MESSAGE_OPEN_TWITTER);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Opens the fixed web address in a viewer. Exceptions from building or starting the intent are
	 * ignored, so nothing is shown when no app can open it.
	 */
	public void messageOpenTwitter() {
		Intent twitterIntent = null;
		try {
            twitterIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://twitter.com/puzzlestudio"));
		} catch (Exception e) {
		}
		if (twitterIntent != null) {
			try {
				startActivity(twitterIntent);
			} catch(Exception e) {
			}
		}
	}
	
	public static void openEULAUrl() {
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("type", MESSAGE_OPEN_EULA);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}
		
	/**
	 * The handler calls messageOpenPDFEULA, which is empty here.
	 */
	public static void openPDFEULAUrl() {
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("type", MESSAGE_OPEN_PDF_EULA);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}
	
	public void messageOpenPDFEULA() {
	}
	
	/**
	 * Follows the same pattern as messageOpenTwitter: build a view intent, try to start it, and
	 * ignore any failure.
	 */
	public void messageOpenEULA() {
		Intent eulaIntent = null;
		try {
            eulaIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.puzzlestudio.example/eula/"));
		} catch (Exception e) {
		}
		if (eulaIntent != null) {
			try {
				startActivity(eulaIntent);
			} catch(Exception e) {
			}
		}
	}
	
	public static void openPolicy() {
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("type", MESSAGE_OPEN_POLICY);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Same pattern as messageOpenEULA, with the privacy page address. MESSAGE_OPEN_PRIVACY_POLICY
	 * goes to the separate empty hook messageOpenPrivacyPolicy instead.
	 */
	public void messageOpenPolicy() {
		Intent policyIntent = null;
		try {
            policyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.puzzlestudio.example/privacy/"));
		} catch (Exception e) {
		}
		if (policyIntent != null) {
			try {
				startActivity(policyIntent);
			} catch(Exception e) {
			}
		}
	}
	
	/**
	 * mode and the text under "description" reach messageShareCompletedFB, which is an empty hook
	 * here. The two share methods below use the same keys.
	 */
	public static void shareCompletedFB(int mode, String text) {
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("type", MESSAGE_SHARE_COMPLETED_FB);
		b.putInt("mode", mode);
		b.putString("description", text);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}
	
	protected void messageShareCompletedFB(Message msg)
	{
	}
	
	public static void shareStatisticsFB(int mode, String text) {
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("type", MESSAGE_SHARE_STATISTICS_FB);
		b.putInt("mode", mode);
		b.putString("description", text);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}
	
	protected void messageShareStatisticsFB(Message msg)
	{
	}
	
	/**
	 * The url is passed as plain text, unlike getHttpRequset, whose url must be Base64.
	 */
	public static void openURL(final String url) {
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("type", MESSAGE_SHARE_OPENURL);
		b.putString("url", url);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}
	
	public static void shareCompletedTW(int mode, String text) {
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("type", MESSAGE_SHARE_COMPLETED_TW);
		b.putInt("mode", mode);
		b.putString("description", text);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}
	
	protected void messageShareCompletedTW(Message msg)
	{
	}
	
	/**
	 * Note the lower-case Bundle keys "eventparamname" and "eventparamvalue", which an overriding
	 * messageSendAnalyticData must read.
	 */
	public static void sendAnalyticData(String event, String eventParamName, String eventParamValue)
	{
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("type", MESSAGE_SEND_ANALYTIC_DATA);
		b.putString("event", event);
		b.putString("eventparamname", eventParamName);
		b.putString("eventparamvalue", eventParamValue);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}
	
	protected void messageSendAnalyticData(Message msg)
	{
	}
	
	/**
	 * The three statistics requests share "ptr" and "backgroundProcess". The save request also
	 * carries "data". All three hooks are empty here.
	 */
	public static void gameCenterLoadStatistics(int ptr, boolean backgroundProcess) {
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("type", MESSAGE_LOAD_STATISTICS);
		b.putBoolean("backgroundProcess", backgroundProcess);
		b.putInt("ptr", ptr);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}
	
	protected void messageLoadStatistics(Message msg)
	{
	}
	
	public static void gameCenterSaveStatistics(int ptr, boolean backgroundProcess, byte[] data) {
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("type", MESSAGE_SAVE_STATISTICS);
		b.putBoolean("backgroundProcess", backgroundProcess);
		b.putInt("ptr", ptr);
		b.putByteArray("data", data);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}
	
	protected void messageSaveStatistics(Message msg)
	{
	}
	
	public static void gameCenterDeleteStatistics(int ptr, boolean backgroundProcess) {
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("type", MESSAGE_DELETE_STATISTICS);
		b.putBoolean("backgroundProcess", backgroundProcess);
		b.putInt("ptr", ptr);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}
	
	protected void messageDeleteStatistics(Message msg)
	{
	}

	public static void openMoreGames() {
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("type", MESSAGE_MORE_GAMES);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}
	
	protected void messageMoreGames(Message msg)
	{
	}
	
	public native static boolean isAnalytic();	
	public native static boolean isAUVersion();	
	public native static boolean isSugotokuVersion();	
	
	public native void gameCenterReadyNative();
	public native void gameCenterSignOutNative();
	
	/**
	 * Called once from onCreate with the stored upgrade flag, after the native library has loaded.
	 */
	public native void initFullUpgrade(boolean isOn);
	
	/**
	 * setFullUpgrade calls this on the GL thread, and only when the stored flag actually changes.
	 */
	public native void onFullUpgradeChanged(boolean isOn);
	
	public native void dismissSocialShareDialogCallbackNative();
	
	/**
	 * onStop queues this on the GL thread.
	 */
	public native void onAppStopNative();

	/**
	 * Builds the single dispatcher for every posted request. The code comes from the Bundle,
	 * because the senders never set Message.what. A code with no case falls through the switch and
	 * is dropped silently.
	 */
	private void initHandler() {
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				// getInt returns 0 for a missing key, and 0 matches no case, so such a message is
				// ignored.
				int type = msg.getData().getInt("type");

				switch(type)
				{
				case MESSAGE_SOLVE_PUZZLE:
					messageSolvePuzzle(msg);
					break;
				case MESSAGE_APP_UPDATED:
					messageAppUpdated(msg);
					break;
				case MESSAGE_UPDATE_SCORES:
					messageUpdateScores(msg);
					break;
				case MESSAGE_OPEN_FACEBOOK:
					messageOpenFaceBook();
					break;
				case MESSAGE_OPEN_TWITTER:
					messageOpenTwitter();
					break;
				case MESSAGE_OPEN_EULA:
					messageOpenEULA();
					break;
				case MESSAGE_OPEN_POLICY:
					messageOpenPolicy();
					break;
				case MESSAGE_SHARE_OPENURL:
					messageOpenUrl(msg);
					break;
				case MESSAGE_CLOSE_PROGRESS_DIALOG:
					messageCloseProgressDialog(msg);
					break;
				case MESSAGE_CLOSE_WAITING_DIALOG:
					messageCloseWaitingDialog(msg);
					break;
				case MESSAGE_SHOW_PROGRESS_DIALOG:
					messageShowProgressDialog(msg);
					break;
				case MESSAGE_SHOW_WAITING_DIALOG:
					messageShowWaitingDialog(msg);
					break;
				case MESSAGE_SHARE_COMPLETED_FB:
					messageShareCompletedFB(msg);
					break;
				case MESSAGE_SHARE_COMPLETED_TW:
					messageShareCompletedTW(msg);
					break;
				case MESSAGE_SHARE_STATISTICS_FB:
					messageShareStatisticsFB(msg);
					break;
				case MESSAGE_KIIP_SAVE_MOMENT:
					messageSaveMoment(msg);
					break;
				case MESSAGE_KIIP_ON_SHOW:
					messageKiipOnShow(msg);
					break;
				case MESSAGE_KIIP_ON_CLICK:
					messageKiipOnClick(msg);
					break;
				case MESSAGE_KIIP_ON_DISMISS:
					messageKiipOnDismiss(msg);
					break;
				case MESSAGE_LOAD_STATISTICS:
					messageLoadStatistics(msg);
					break;
				case MESSAGE_SAVE_STATISTICS:
					messageSaveStatistics(msg);
					break;
				case MESSAGE_DELETE_STATISTICS:
					messageDeleteStatistics(msg);
					break;
				case MESSAGE_MORE_GAMES:
					messageMoreGames(msg);
					break;
				case MESSAGE_SEND_ANALYTIC_DATA:
					messageSendAnalyticData(msg);
					break;
				case MESSAGE_NOTIFY_SENT:
					messageSentNotification(msg);
					break;
				case MESSAGE_NOTIFY_CANCEL:
					messageCancelPendingNotification(msg);
					break;
				case MESSAGE_HTTP_REQUSET:
					messageHttpRequset(msg);
					break;					
				case MESSAGE_GAMECENTER_ARE_YOU_CONNECT:
					messageGameCenterAreYouConnect(msg);
					break;
				case MESSAGE_GAMECENTER_CONNECT:
					messageGameCenterConnect(msg);
					break;
				case MESSAGE_GAMECENTER_OPEN_DASHBOARD:
					messageOpenGameCenterDashboard(msg);
					break;
				case MESSAGE_GAMECENTER_UNLOCK_ACHIEVEMENT:
					messageGameCenterUnlockAchievement(msg);
					break;
				case MESSAGE_GAMECENTER_SHOW_LEADERBOARD:
					messageShowGameCenterLeaderboard(msg);
					break;
				case MESSAGE_GAMECENTER_LOAD_SCORE:
					messageGameCenterLoadScore(msg);
					break;
				case MESSAGE_GAMECENTER_SET_SCORE:
					messageGameCenterSetScore(msg);
					break;
				case MESSAGE_ALERT_VIEW:
					messageAlertView(msg);
					break;
				case MESSAGE_MULTIPLAY_QUICK_MATCH:
					messageMultiplayerQuickMatch(msg);
					break;				
				case MESSAGE_MULTIPLAY_INVITE_MATCH:
					messageMultiplayerInviteMatch(msg);
					break;				
				case MESSAGE_MULTIPLAY_INVITE_FRIENDS:
					messageMultiplayerInviteFriends(msg);
					break;				
				case MESSAGE_MULTIPLAY_INVITATION_INBOX:
					messageMultiplayerInvitationInbox(msg);
					break;				
				case MESSAGE_MULTIPLAY_DISCONNECT:
					messageMultiplayerDisconnect(msg);
					break;				
				case MESSAGE_MULTIPLAY_SEND_DATA:
					messageMultiplayerSendData(msg);
					break;	
				case MESSAGE_MULTIPLAY_LOAD_DATA:
					messageMultiplayerLoadData(msg);
					break;	
				case MESSAGE_MULTIPLAY_SAVE_DATA:
					messageMultiplayerSaveData(msg);
					break;	
				case MESSAGE_MULTIPLAY_DELETE_DATA:
					messageMultiplayerDeleteData(msg);
					break;		
				case MESSAGE_MULTIPLAY_GET_MY_IMAGE:
					messageMultiplayerGetMyImage(msg);
					break;	
				case MESSAGE_MULTIPLAY_GET_FRIEND_IMAGE:
					messageMultiplayerGetFriendImage(msg);
					break;	
				case MESSAGE_SOLVED_PUZZLE:
					messageSolvedPuzzle(msg);
					break;
				case MESSAGE_ADS:
					messageAds(msg);
					break;
				case MESSAGE_INIT_ALL_ADS:
					messageInitAllAds(msg);
					break;
				case MESSAGE_DESTROY_ALL_ADS:
					messageDestroyAllAds(msg);
					break;
				case MESSAGE_ADS_SHOW_INTERSTITIAL:
					messageAdsShowInterstitial(msg);
					break;
				case MESSAGE_ADS_CLOSE_INTERSTITIAL:
					messageAdsCloseInterstitial(msg);
					break;
				case MESSAGE_ADCOLONY_FREE_HINTS:
					messageAdColonyFreeHints(msg);
					break;
				case MESSAGE_EXCAHGER_SHOW_FINISHADS:
					messageShowFinishAds(msg);
					break;
				case MESSAGE_SHOW_NOTIFY:
					// This case calls createNotification with no message argument, so any Bundle
					// contents are unused.
					createNotification();
					break;
				case MESSAGE_OPEN_PDF_EULA:
					messageOpenPDFEULA();
					break;	
				case MESSAGE_OPEN_PRIVACY_POLICY:
					messageOpenPrivacyPolicy();
					break;	
				}
			}
		};
	}
	
	protected void messageDestroyAllAds(Message msg) {
	}
	
	protected void messageInitAllAds(Message msg) {
	}

	protected void messageAdColonyFreeHints(Message msg) {
	}

	/**
	 * Builds a dialog that can't be cancelled and reports button indexes 0, 1 and 2 to native
	 * code. One extra title becomes the negative button, index 1. With two or more, the first
	 * becomes the neutral button (1) and the second the negative button (2), and later titles are
	 * ignored. Example: "Yes" with "Later\nNo" gives Yes=0, Later=1, No=2.
	 */
	private void messageAlertView(Message msg) {
		final int ptr = msg.getData().getInt("ptr");
		final int tag = msg.getData().getInt("tag");
		String title = msg.getData().getString("title");
		String message = msg.getData().getString("message");
		String button1Title = msg.getData().getString("button1Title");
		String otherButtonTitles = msg.getData().getString("otherButtonTitles");
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
	    builder.setMessage(message);
	    // Because back cannot close the dialog, it closes only through a button, and each such
	    // close sends a callback.
	    builder.setCancelable(false);
		builder.setPositiveButton(button1Title, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int id) {
				alertCallback(ptr, tag, 0);
			}
		});
		
		// The pattern accepts both "\n" and "\r\n" as separators. An empty string splits into one
		// empty title, which still yields a negative button.
		String[] titles = otherButtonTitles.split("\\r?\\n");
		if (titles.length == 1)
		{
			builder.setNegativeButton(titles[0], new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int id) {
					alertCallback(ptr, tag, 1);
				}
			});
		}
		else if (titles.length >= 2)
		{
			builder.setNeutralButton(titles[0], new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int id) {
					alertCallback(ptr, tag, 1);
				}
			});
			builder.setNegativeButton(titles[1], new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int id) {
					alertCallback(ptr, tag, 2);
				}
			});
		}
		
	    builder.show();
		
	}

	private void messageOpenDashboard(Message msg) {
	}

	private void messageUpdateAchievement(Message msg) {
	}

	private void messagePostScore(Message msg) {
	}

	/**
	 * Builds the progress dialog but does not show it here. It hands BasicSolverTask this
	 * activity, the dialog, ptr, the puzzle text and the goal point, and starts the task.
	 */
	private void messageSolvePuzzle(final Message msg) {
		final int ptr = msg.getData().getInt("ptr");
		final String puzzle = msg.getData().getString("puzzle");
		final int x = msg.getData().getInt("x");
		final int y = msg.getData().getInt("y");
		Point goal = new Point(x, y);
		ProgressDialog progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(R.string.dlg_solving_puzzle));
		progressDlg.setCancelable(false);
		final BasicSolverTask task = new BasicSolverTask(this, progressDlg, ptr, puzzle, goal);
		task.execute();
	}
	
	private void messageAppUpdated(Message msg) {
		final int ptr = msg.getData().getInt("ptr");
		// The dialog can't be cancelled, so the user can't dismiss it while UpgradeAppTask runs.
		ProgressDialog progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(R.string.dlg_updating_data));
		progressDlg.setCancelable(false);
		final UpgradeAppTask task = new UpgradeAppTask(this, progressDlg, ptr);
		task.execute();
	}
	
	private void messageUpdateScores(Message msg) {
		final int ptr = msg.getData().getInt("ptr");
		
		// Same setup as messageAppUpdated, but with UpdateScoresTask.
		ProgressDialog progressDlg = new ProgressDialog(this);
		progressDlg.setCancelable(false);
		progressDlg.setMessage(getResources().getString(R.string.dlg_updating_data));
		final UpdateScoresTask task = new UpdateScoresTask(this, progressDlg, ptr);
		task.execute();
	}
	
	protected void messageAds(Message msg) {
	}
	
	protected void messageShowFinishAds(Message msg) {
	}
	
	protected void messageAdsShowInterstitial(Message msg) {
	}

	protected void messageAdsCloseInterstitial(Message msg) {
	}
	
	protected void messageOpenPrivacyPolicy()
	{
		
	}
	
	/**
	 * Opens any url that native code sends through openURL. Failures to build or start the intent
	 * are ignored.
	 */
	public void messageOpenUrl(Message msg) {
		String url = msg.getData().getString("url");
		Intent urlIntent = null;
		try {
            urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		} catch (Exception e) {
		}
		if (urlIntent != null) {
			try {
				startActivity(urlIntent);
			} catch(Exception e) {
			}
		}
	}
	
	protected void messageSolvedPuzzle(Message msg) {
	}
	
	protected void messageSaveMoment(Message msg) {
	}
	
	protected void messageOpenGameCenterDashboard(Message msg) {
	}
	
	protected void messageShowGameCenterLeaderboard(Message msg) {
	}
	
	protected void messageGameCenterUnlockAchievement(Message msg) {
	}

	protected void gameCenterConnect() {
		
	}
	
	/**
	 * gameCenterConnect is an empty hook here, so this request does nothing unless a subclass
	 * overrides it.
	 */
	protected void messageGameCenterConnect(Message msg) {
		gameCenterConnect();
	}
	
	/**
	 * Acts only on the very first call. FIRST_CONNECT_GAME_CENTER defaults to true, and it is set
	 * to false and committed before connecting. Later calls therefore do nothing, whatever the
	 * result of that first connection attempt.
	 */
	protected void messageGameCenterAreYouConnect(Message msg) {
		SharedPreferences pref = getSharedPreferences(getPackageName(),Context.MODE_PRIVATE);
		boolean firstConnect = pref.getBoolean("FIRST_CONNECT_GAME_CENTER", true);
		boolean askForSerivce = false;
		if (firstConnect) {
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("FIRST_CONNECT_GAME_CENTER", false);
			editor.commit();
			if (askForSerivce) {
				String title = getAppName();
			    AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(title);
				builder.setMessage(R.string.are_you_connect_game_center);
			    builder.setCancelable(false);
				builder.setPositiveButton(R.string.dlg_yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						gameCenterConnect();
					}
				});
				builder.setNegativeButton(R.string.dlg_no, null);
				builder.show();
			} else {
				gameCenterConnect();
			}
		}
	}
	
	protected void messageGameCenterSetScore(Message msg) {
	}

	protected void messageGameCenterLoadScore(Message msg) {
	}

	
	protected boolean isGameCenterReadyImpl() {
		return false;
	}

	/**
	 * Static entry for native code that delegates to the overridable instance method, which
	 * returns false here. It needs mSelf to be set.
	 */
	public static boolean isGameCenterReady() {
		return mSelf.isGameCenterReadyImpl();
	}
	
	protected boolean isMultiplayerFriendsInvitedImpl() {
		return false;
	}

	/**
	 * Same delegation as isGameCenterReady, through isMultiplayerFriendsInvitedImpl, which returns
	 * false here.
	 */
	public static boolean isMultiplayerFriendsInvited() {
		return mSelf.isMultiplayerFriendsInvitedImpl();
	}

	protected void messageMultiplayerQuickMatch(Message msg) {
	}

	protected void messageMultiplayerInviteMatch(Message msg) {
	}

	protected void messageMultiplayerInviteFriends(Message msg) {
	}

	protected void messageMultiplayerInvitationInbox(Message msg) {
	}
	
	protected void messageMultiplayerDisconnect(Message msg) {
	}
	
	protected void messageMultiplayerSendData(Message msg) {
	}
	
	protected void messageMultiplayerLoadData(Message msg) {
	}

	protected void messageMultiplayerSaveData(Message msg) {
	}

	protected void messageMultiplayerDeleteData(Message msg) {
	}
	
	protected void messageMultiplayerGetMyImage(Message msg) {
	}
	
	protected void messageMultiplayerGetFriendImage(Message msg) {
	}

	protected void createNotification()
	{
	}
	
	/**
	 * The url must be URL-safe Base64 without line breaks, because messageHttpRequset decodes it
	 * before use. delegate is passed back unchanged with the result.
	 */
	public static void getHttpRequset(final int delegate, final String url) {
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("type", MESSAGE_HTTP_REQUSET);
		b.putInt("delegate", delegate);
		b.putString("url", url);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}


	/**
	 * Decodes the url and runs HttpRequsetTask on it. When the task reports back, it queues the
	 * outcome on the GL thread: a null response calls httpRequsetFailedNative and any other
	 * response calls httpRequsetSuccessNative, each with the same delegate.
	 */
	private void messageHttpRequset(Message msg)
	{
		// A missing delegate reads as 0.
		final int delegate = msg.getData().getInt("delegate", 0);

		// The url arrives Base64 encoded (URL-safe alphabet, no line wrapping).
		byte[] decodedBytes = Base64.decode(msg.getData().getString("url"), Base64.URL_SAFE | Base64.NO_WRAP);
		// The String constructor uses the platform default charset, which is UTF-8 on Android.
		String url = new String(decodedBytes);
		
		HttpRequsetTask requsetTask = new HttpRequsetTask(new HttpRequsetTask.HttpRequsetTaskListener() {
			
			@Override
			public void onHttpRequsetTaskFinished(final String responseString) {
				// The result is queued rather than delivered directly, so native code handles it
				// on the GL thread whichever thread the listener runs on.
				mGLView.queueEvent(new Runnable() {

					@Override
					public void run() {
						if (responseString == null) {
							httpRequsetFailedNative(delegate);
						} else {
							httpRequsetSuccessNative(delegate, responseString);
						}
					}});
				
			}
		});

		requsetTask.execute(url);		
	}	
	
	public native void httpRequsetFailedNative(int delegate);
	public native void httpRequsetSuccessNative(int delegate, String response);

	/**
	 * commit writes synchronously and blocks the calling thread until the value is stored. The
	 * call is silently skipped before onCreate.
	 */
	public static void saveDataInt(String key, int value) {
		if (mSecurePrefs != null) {
			mSecurePrefs.edit().putInt(key, value).commit();
		}
	}
	
	/**
	 * A missing key, or a call before onCreate, reads as 0.
	 */
	public static int loadDataInt(String key) {
		if (mSecurePrefs != null) {
			return mSecurePrefs.getInt(key, 0);
		}
		return 0;
	}

	public static void saveDataBoolean(String key, boolean value) {
		if (mSecurePrefs != null) {
			mSecurePrefs.edit().putBoolean(key, value).commit();
		}
	}
	
	/**
	 * A missing key, or a call before onCreate, reads as false. isFullUpgrade relies on this
	 * default.
	 */
	public static boolean loadDataBoolean(String key) {
		if (mSecurePrefs != null) {
			return mSecurePrefs.getBoolean(key, false);
		}
		return false;
	}
	
    /**
     * messageInitAllAds is empty here, so this request does nothing unless a subclass overrides
     * it. setFullUpgrade uses it.
     */
    public static void initAllAds() {
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("type", MESSAGE_INIT_ALL_ADS);
		msg.setData(b);
		mHandler.sendMessage(msg);
    }
    
    public static void destroyAllAds() {
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("type", MESSAGE_DESTROY_ALL_ADS);
		msg.setData(b);
		mHandler.sendMessage(msg);
    }
    
    /***************** Toast from backgroundThread ************************************************************/
    public void showToastFromBackground(final String message) {
	    // runOnUiThread lets a background thread show the toast, which must be created on the main
	    // thread.
	    runOnUiThread(new Runnable() {
	    	public void run() {
	    		Toast.makeText(UnblockMe.this, message, Toast.LENGTH_LONG).show();
	    	}
	    });
    }
	
    /***************** Full upgrade *******************************/
    
    public static void setFullUpgrade(final boolean value) {
    	// Reads the old value before saving, so a change can be detected. Ads are destroyed or
    	// initialized on every call, even when nothing changed, but native code is told only on a
    	// real change. Example: false to true destroys ads and queues onFullUpgradeChanged(true).
    	// true to true destroys ads again and skips the native call.
    	boolean oldValue = isFullUpgrade();
    	saveDataBoolean(UPGRADE_FULL_VERSION_KEY, value);
    	if (value) {
    		destroyAllAds();
    	} else {
    		initAllAds();
    	}
    	
    	// Skips the native notice until onCreate has set mSelf and mGLView. destroyAllAds and
    	// initAllAds above still need mHandler.
    	if (oldValue != value && mSelf != null && mSelf.mGLView != null) {
    		mSelf.mGLView.queueEvent(new Runnable() {
    			public void run() {
    	    		mSelf.onFullUpgradeChanged(value);
    			}
    		});
    	}
    }
    
    public static boolean isFullUpgrade() {
    	return loadDataBoolean(UPGRADE_FULL_VERSION_KEY);
    }
    
	/**
	 * Returns the label from the package manager, or an empty string when the application info
	 * can't be read.
	 */
	public static String getAppName(){
		ApplicationInfo ai = null;
		try {
			ai = mSelf.getPackageManager().getApplicationInfo(mSelf.getPackageName(), 0);
		} catch (final Exception e) {
		}
		return (ai != null ? mSelf.getPackageManager().getApplicationLabel(ai).toString() : "");
	}
    
	/**
	 * Returns 0 when the package info can't be read.
	 */
	public static int getAppVersionCode(){
		int app_ver=0;
		try {
	        PackageInfo pInfo = mSelf.getPackageManager().getPackageInfo(mSelf.getPackageName(), 0);
			app_ver=pInfo.versionCode;
	    } catch (final Exception e) {}
		return app_ver;
	}
	
	/**
	 * Falls back to the built-in text only when the package lookup throws.
	 */
	public static String getAppVersionName(){
		String app_ver="1.5.5.2"+" ("+"Default"+")";
		try {
	        PackageInfo pInfo = mSelf.getPackageManager().getPackageInfo(mSelf.getPackageName(), 0);
			app_ver=pInfo.versionName;
	    } catch (final Exception e) {}
		return app_ver;
	}
	
	/**
	 * Returns the localized "app_credit_name" string, or the fixed name if that lookup throws.
	 */
	public static String  getApplicationName(){
		String app_name="Unblock Me";
		try {
				app_name=mSelf.getResources().getString(R.string.app_credit_name);
		} catch (final Exception e) {
		}

		return app_name;
	}
	
	public static String getDeviceLanguageUbmJNI()
	{
		// Returns the language code only, without the country. A default of fr_CA, for example,
		// gives "fr".
		return Locale.getDefault().getLanguage();
	}
	
	/**
	 * Applies lang right away to the activity's resources. On Android N and later it also stores
	 * lang in the ".lang" preferences file, which attachBaseContext reads on the next launch.
	 * Below N this method stores nothing. The tag is parsed by the same underscore rule as in
	 * attachBaseContext.
	 */
	public static void setCurrentLanguage(String lang)
	{
		Locale locale;
		if (lang.contains("_"))
		{
			String[] localeParts = lang.split("_");
			locale = new Locale(localeParts[0], localeParts[1]);
		}
		else
		{
			locale = new Locale(lang);
		}
		Resources res = mSelf.getResources();

		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = locale;
		// Updates the shared Resources in place, so strings fetched afterwards, including those
		// from getLocalizeString, use the new locale.
		res.updateConfiguration(conf, dm);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Context base = mSelf.getApplicationContext();
			SharedPreferences prefs = base.getSharedPreferences(base.getPackageName() + ".lang", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("lang", lang);
			editor.commit();
		}
	}
	
	/**
	 * Returns the result of checkInternetConnection. When offline it also shows a dialog that
	 * can't be cancelled. runOnUiThread posts it from any thread, or shows it at once when already
	 * on the main thread.
	 */
	public static boolean isInternetAvailable(){
		boolean available=true;
		if(checkInternetConnection()==false){
			available=false;
			mSelf.runOnUiThread(new Runnable() {
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(mSelf);
					builder.setTitle("No Internet Connection");
				    builder.setMessage("Please make sure your device has internet connectivity.");
					builder.setCancelable(false);
					builder.setPositiveButton("OK", null);
				    builder.show();
				}
			});
		}
		return available;
	}

	protected void messageShowProgressDialog(Message msg) {
		String message = msg.getData().getString("message");
		showProgressDialog(message);
	}
	
	/**
	 * Reuses an existing dialog and only changes its text, so repeated show calls don't stack
	 * dialogs.
	 */
	protected void showProgressDialog(String message) {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(false);
		}
		mProgressDialog.setMessage(message);
		mProgressDialog.show();
	}
	
	protected void messageCloseProgressDialog(Message msg) {
		closeProgressDialog();
	}

	/**
	 * Clears the field even when the dialog was never shown, so the next show builds a new one.
	 */
	protected void closeProgressDialog() {
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
		mProgressDialog = null;
	}

	protected void messageShowWaitingDialog(Message msg) {
		showWaitingDialog();
	}

	protected void showWaitingDialog() {
		showWaitingDialog(null);
	}

	protected void showWaitingDialog(String message) {
		if (mWaitingDialog == null) {
			mWaitingDialog = new ProgressDialog(this);
			mWaitingDialog.setIndeterminate(true);
			mWaitingDialog.setCancelable(false);
		}
		
		// A null message shows the default "Please wait..." text.
		mWaitingDialog.setMessage(message == null
				? "Please wait..."
				: message);
		mWaitingDialog.show();
	}
	
	protected void messageCloseWaitingDialog(Message msg) {
		closeWaitingDialog();
	}
	
	/**
	 * Works like closeProgressDialog: it dismisses only if the dialog is showing and always drops
	 * the reference.
	 */
	protected void closeWaitingDialog() {
		if (mWaitingDialog != null) {
			if (mWaitingDialog.isShowing()) {
				mWaitingDialog.dismiss();
			}
		}
		mWaitingDialog = null;
	}
	
	/**
	 * hour travels in the Bundle. messageSentNotification is an empty hook here.
	 */
	public static void sentNotification(int hour) {
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("type", MESSAGE_NOTIFY_SENT);
		b.putInt("hour", hour);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}
	
	public static void cancelPendingNotification() {
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("type", MESSAGE_NOTIFY_CANCEL);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Takes two Unix times in seconds and returns how many local calendar days lie between them.
	 */
	public static int daysWithinDates(long timesec1, long timesec2) {
		// Converts seconds to milliseconds for Date. The arithmetic is in long, so large values do
		// not overflow int.
		long millis1 = timesec1 * 1000;
		long millis2 = timesec2 * 1000;

	    Calendar cal = Calendar.getInstance();
	    // Uses the device's current time zone, so the same pair of times can give different counts
	    // in different zones.
	    TimeZone tz = cal.getTimeZone();
	    
	    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
	    formatter.setTimeZone(tz);

	    SimpleDateFormat formatter2 = new SimpleDateFormat("dd/MM/yyyy");
	    formatter2.setTimeZone(tz);
	    
	    // Returned unchanged if parsing the formatted dates ever throws ParseException.
	    int days = 2;
	    try
	    {
	    	// Truncate both times to the start of their local day
	    	Date date = formatter.parse(formatter.format(new Date(millis1)));
		    Date date2 = formatter2.parse(formatter.format(new Date(millis2)));
	        long startTime = date.getTime();
	        long endTime = date2.getTime();
	        long diffTime = Math.abs(startTime - endTime);
	        // Both values are local midnights, so the quotient counts calendar-day boundaries, not
	        // elapsed 24-hour spans. For example, 23:00 on one day and 01:00 the next give 1,
	        // while 00:10 and 23:50 of the same day give 0. It is rounded, as a day that crosses a
	        // daylight-saving change lasts 23 or 25 hours. The abs makes the argument order
	        // irrelevant.
	        days = (int) Math.round(diffTime / (1000.0 * 60 * 60 * 24));
	    }
	    catch(ParseException e) {
	    	
	    }
	    
	    return days;
	}
	
	protected void messageSentNotification(Message msg)
	{
	}
	
	protected void messageCancelPendingNotification(Message msg)
	{
	}
	
	public native void clearNotifyCountNative();
}
