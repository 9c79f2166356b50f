/*
 * Decides on each launch whether to show a rating dialog, and drives the dialog's widgets through
 * static fields. Counters and choices are kept in a SharedPreferences file named after the package
 * plus ".ratedialog". appLaunched must run first, because it sets _context and mMarket_url, which
 * the other static methods read. Inside the dialog, a rating above 4 switches to a confirm mode
 * that opens the store page, and a lower rating shows a feedback box that sends an email. Submit,
 * later and cancel each store a flag or a time that later appLaunched calls read to decide whether
 * to ask again.
 */
package com.cyvalix.ratingdialog;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

public class RatingDialog {

    private static final String PREF_LAUNCH_COUNT = "launch_count";
    private static final String PREF_DATE_FIRST_LAUNCHED = "date_firstlaunch";
    private static final String PREF_DATE_REMINDER_PRESSED = "date_reminder_pressed";
    private static final String PREF_DONT_SHOW = "dontshow";
    private static final String PREF_RATE_CLICKED = "rateclicked";
    private static final String PREF_APP_VERSION_CODE = "versioncode";
    /**
     * Set to true when the stored version code was nonzero and differs from the running one,
     * meaning this launch follows an update rather than a first install.
     */
    private static final String PREF_APP_IS_UPDATE_VERSION = "is_update_version";

    /**
     * Set by appLaunched. The click handlers, rateApp, sendEmail and the frame switches use it
     * instead of their own context, so it must be set before any of them run.
     */
    private static Context _context;
    private static TextView title_text;
    private static TextView des_text;
    private static EditText edit_text;
    private static FrameLayout subframe;
    private static Button submit_button;
    private static Button cancle_button;
    private static Button later_button;
    /**
     * True means submit emails the typed feedback; false means submit opens the store page.
     */
    private static boolean isFeedbackFrameShow;
    private static RatingBar rating_b;

    /**
     * A format string whose single %s is filled with the package name in rateApp.
     */
    private static String mMarket_url;
    private static String TAG = "RateDialog";

    /**
     * Call this to start counting for when to show the rating dialog.
     */
    public static void appLaunched(final Context context) {
        appLaunched(context, true);
    }

    /**
     * Call this to start counting for when to show the rating dialog.
     *
     * @param isGPlay if set to false, rating dialog will go to Amazon instead of GooglePlay
     */
    public static void appLaunched(final Context context, final boolean isGPlay) {
        _context = context;
        // Test mode skips the dont-show and rate-clicked checks and sets every wait to zero, so
        // the dialog appears on every launch.
        final boolean isTest = context.getResources().getBoolean(R.bool.ratedialog_test_mode);
        final SharedPreferences prefs = context.getSharedPreferences(context.getPackageName()+".ratedialog", 0);
        // && binds tighter than ||, so test mode alone is enough; otherwise both stored flags must
        // still be false.
        if (isTest || !prefs.getBoolean(PREF_DONT_SHOW, false) && !prefs.getBoolean(PREF_RATE_CLICKED, false)) {
            final SharedPreferences.Editor editor = prefs.edit();

            if (isGPlay) {
                mMarket_url = context.getString(R.string.ratedialog_market_url);
            } else {
                mMarket_url = "amzn://apps/android?p=%s";
            }

            final int launch_until_prompt = context.getResources().getInteger(R.integer.ratedialog_launches_until_prompt);
            // Converts days to milliseconds. Example: 3 days gives 3*24*60*60 = 259200 in int,
            // then *1000L gives 259200000 ms.
            final long days_until_prompt = context.getResources().getInteger(R.integer.ratedialog_days_until_prompt) *24*60*60*1000L;
            final long days_before_reminding = context.getResources().getInteger(R.integer.ratedialog_days_before_reminding) *24*60*60*1000L;
            // Test mode prompts on every launch
            final long launches_until_prompt = isTest ? 0 : launch_until_prompt;
            final long millisecondsToWait = isTest ? 0 : days_until_prompt;
            final long remindMillisecondsToWait = isTest ? 0 : days_before_reminding;

            long launch_count = prefs.getLong(PREF_LAUNCH_COUNT, 0);
            long date_firstLaunch = prefs.getLong(PREF_DATE_FIRST_LAUNCHED, 0);
            long date_reminder_pressed = prefs.getLong(PREF_DATE_REMINDER_PRESSED, 0);
            int appVersionCode = 0;
            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                appVersionCode = pInfo.versionCode;
                // A changed version code restarts the launch count, so the prompt waits the full
                // number of launches again after each update. On a first install the stored code
                // is 0, so the update flag is false. If the package lookup throws, neither value
                // is written.
                if (prefs.getInt(PREF_APP_VERSION_CODE, 0) != appVersionCode) {
                    launch_count = 0;
                    editor.putBoolean(PREF_APP_IS_UPDATE_VERSION, (prefs.getInt(PREF_APP_VERSION_CODE, 0) > 0));
                }
                editor.putInt(PREF_APP_VERSION_CODE, appVersionCode);
            } catch (Exception e) {
            }
            // Increment launch counter
            launch_count++;
            editor.putLong(PREF_LAUNCH_COUNT, launch_count);

            // Get date of first launch
            if (date_firstLaunch == 0) {
                date_firstLaunch = System.currentTimeMillis();
                editor.putLong(PREF_DATE_FIRST_LAUNCHED, date_firstLaunch);
            }

            // Wait at least n days before opening
            if (launch_count >= launches_until_prompt) {
                if (System.currentTimeMillis() >= date_firstLaunch + millisecondsToWait) {
                    //show rate dialog if have never hit later button
                    if (date_reminder_pressed == 0) {
                        showRateDialog(context, editor);
                    } else {
                        if (System.currentTimeMillis() >= date_reminder_pressed + remindMillisecondsToWait) {
                            showRateDialog(context, editor);
                        }
                    }
                }
            }

            // dialog.show does not block, so this commits the counters immediately; the button
            // handlers commit again later through the same editor.
            editor.commit();
        }
    }

    /**
     * Reads _context, so it works only after appLaunched has run.
     */
    public static boolean isUpdateVersion(){
        return (_context.getSharedPreferences(_context.getPackageName()+".ratedialog", 0)).getBoolean(PREF_APP_IS_UPDATE_VERSION, false);
    }

    /**
     * True once the user has answered the dialog in any way: Later stores a time, cancel sets
     * dont-show, and submit sets rate-clicked.
     */
    public static boolean havePromptForRating(){
        final SharedPreferences prefs = _context.getSharedPreferences(_context.getPackageName()+".ratedialog", 0);
        long date_reminder_pressed = prefs.getLong(PREF_DATE_REMINDER_PRESSED, 0);
        boolean dont_show_rate = prefs.getBoolean(PREF_DONT_SHOW, false);
        boolean rate_clicked = prefs.getBoolean(PREF_RATE_CLICKED, false);
        if(date_reminder_pressed > 0 || dont_show_rate || rate_clicked) {
            return true;
        }
        return false;
    }

    public static void showRateDialog(final Context context, final SharedPreferences.Editor editor) {
        //Create alter dialog
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        //Inflate the layout for rating dialog

        LinearLayout _linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.ratingdialog, null);
        // rating_b must be assigned before listenerForRatingBar, which attaches the rating
        // listener to it.
        rating_b = (RatingBar) _linearLayout.findViewById(R.id.ratingBar);

        builder.setView(_linearLayout);
        final AlertDialog dialog = builder.create();
        dialog.show();
        listenerForRatingBar();
        Log.d("ratedialog", "ko");
        title_text = (TextView) _linearLayout.findViewById(R.id.title);
        subframe = (FrameLayout) _linearLayout.findViewById(R.id.feedback_frame);
        des_text = (TextView) _linearLayout.findViewById(R.id.message);
        // Appends the app name and "?" to the title already set in the layout.
        title_text.setText(title_text.getText() + " " + _context.getString(R.string.app_name) + "?");

        edit_text = (EditText) subframe.findViewById(R.id.feedback_text);
        submit_button = (Button) subframe.findViewById(R.id.submit_button);
        cancle_button = (Button) subframe.findViewById(R.id.Cancle);
        later_button = (Button) subframe.findViewById(R.id.later_button);

        // Starts disabled because the feedback box is empty; the TextWatcher below enables it once
        // text is present.
        submit_button.setEnabled(false);
        submit_button.setTextColor(_context.getResources().getColor(R.color.black));

        // The dialog opens in feedback mode, so submit means "send email" until a rating above 4
        // switches the mode.
        isFeedbackFrameShow = true;

        edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() <= 0) {
                    submit_button.setEnabled(false);
                    Log.d(TAG, "enable false");
                } else {
                    Log.d(TAG, "enable true");
                    submit_button.setEnabled(true);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        submit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either path sets rate-clicked, which stops later prompts unless test mode is on.
                if (isFeedbackFrameShow) {
                    sendEmail();
                } else {
                    rateApp();
                }

                if (editor != null) {
                    editor.putBoolean(PREF_RATE_CLICKED, true);
                    editor.commit();
                }
                dialog.dismiss();
            }
        });

        later_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (editor != null) {
                    // appLaunched measures the reminder wait from this time.
                    editor.putLong(PREF_DATE_REMINDER_PRESSED, System.currentTimeMillis());
                    editor.commit();
                }
                dialog.dismiss();
            }
        });


        cancle_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (editor != null) {
                    // Stops all later prompts unless test mode is on.
                    editor.putBoolean(PREF_DONT_SHOW, true);
                    editor.commit();
                }
                dialog.dismiss();
            }
        });

    }

    /**
     * The URL comes from appLaunched: the configured store URL or the amzn scheme. If no app can
     * open it, the error is only logged.
     */
    private static void rateApp() {
        try {
            _context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(mMarket_url, _context.getPackageName()))));
        } catch (ActivityNotFoundException e) {
            Log.d(TAG, "Occurred ActivityNotFoundException.", e);
        }
    }


    public static void listenerForRatingBar() {
        Log.d(TAG, "have " + rating_b);
        if (rating_b == null)
            Log.d(TAG, "null");
        rating_b.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                // Only ratings strictly above 4 reach the confirm frame, so 4 stars or fewer ask
                // for feedback. On a bar with half steps, 4.5 would also count.
                if (rating > 4)
                    showConfirmFrame();
                else showFeedbackFrame();
            }
        });
    }

    /**
     * Shows the feedback box again and sets submit from the box's current text, using the same
     * rule as the TextWatcher.
     */
    public static void showFeedbackFrame() {
        edit_text.setVisibility(View.VISIBLE);
        if (edit_text.getText().length() <= 0)
            submit_button.setEnabled(false);
        else
            submit_button.setEnabled(true);

        submit_button.setText(_context.getString(R.string.ratedialog_button_string_sent));
        submit_button.setTextColor(_context.getResources().getColor(R.color.black));

        if (des_text == null)
            Log.d(TAG, "null");
        else des_text.setText(_context.getString(R.string.ratedialog_feedback_message));

        isFeedbackFrameShow = true;
    }

    /**
     * Hides the box and the keyboard and enables submit unconditionally, because opening the store
     * needs no text.
     */
    public static void showConfirmFrame() {
        edit_text.setVisibility(View.GONE);
        hideKeyboard(_context);
        if (!submit_button.isEnabled()) {
            submit_button.setEnabled(true);
        }
        submit_button.setText(_context.getString(R.string.ratedialog_button_string_yes));
        submit_button.setTextColor(_context.getResources().getColor(R.color.lightpink));

        if (des_text == null)
            Log.d(TAG, "null");
        else des_text.setText(_context.getString(R.string.ratedialog_ask_rate_message));

        isFeedbackFrameShow = false;
    }

    /**
     * Looks up the feedback box again through subframe, and hides the keyboard only when an input
     * method is active.
     */
    public static void hideKeyboard(Context context) {
        EditText edit_text = (EditText) subframe.findViewById(R.id.feedback_text);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(edit_text.getWindowToken(), 0);
            Log.d(TAG, "hide");
        }
    }

    /**
     * The recipient comes from a string resource and the body is the typed feedback. If no email
     * app can handle the intent, a toast is shown instead.
     */
    private static void sendEmail() {
        Log.i("Send email", "");
        String[] TO = {_context.getString(R.string.ratedialog_email_support)};
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        EditText edit_text = (EditText) subframe.findViewById(R.id.feedback_text);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.setType("message/rfc822");

        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Unblock Me support");
        emailIntent.putExtra(Intent.EXTRA_TEXT, edit_text.getText().toString());

        try {
            _context.startActivity(emailIntent);
            Log.d(TAG, "Finished sending email");

        } catch (ActivityNotFoundException ex) {
            Toast.makeText(_context,
                    "There is no email client installed.", Toast.LENGTH_SHORT).show();
        }
    }
}
