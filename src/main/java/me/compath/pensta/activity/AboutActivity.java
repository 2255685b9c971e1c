/*
 * Runs the about screen: the back button closes it, and four image buttons each log a FlurryAgent
 * event, then hand off by intent to another app. Those are a Facebook page, a share choice of LINE
 * or email, the Google Play page for rating, and another app's store page. Creating the screen and
 * tapping rate each store a true flag in the private preferences file "PenstaSystemPref".
 * TellBtnListener sets lineInstalled just before showing its dialog, and ListDialogListener reads
 * it when a row is picked, so the row indexes depend on that order.
 */
package me.compath.pensta.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import com.flurry.android.FlurryAgent;

import java.net.URLEncoder;

import me.compath.pensta.R;
import me.compath.pensta.constant.Constant;

public class AboutActivity extends Activity {

    /**
     * Whether the LINE package was found on the latest tap of the tell button; false until the
     * first tap.
     */
    private boolean lineInstalled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features can only be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_about);

        Button backBtn = (Button) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AboutActivity.this.finish();
            }
        });

        ImageButton todaysBtn = (ImageButton)findViewById(R.id.todays_btn);
        todaysBtn.setOnClickListener(new TodaysBtnListener());

        ImageButton tellBtn = (ImageButton)findViewById(R.id.tell_btn);
        tellBtn.setOnClickListener(new TellBtnListener());

        ImageButton rateBtn = (ImageButton)findViewById(R.id.rate_btn);
        rateBtn.setOnClickListener(new RateBtnListener());

        ImageButton appBtn = (ImageButton)findViewById(R.id.app_btn);
        appBtn.setOnClickListener(new AppBtnListener());

        FlurryAgent.logEvent("About - Start");

        // Flags About screen is opened
        SharedPreferences pref = getSharedPreferences("PenstaSystemPref", MODE_PRIVATE);
        SharedPreferences.Editor e = pref.edit();
        e.putBoolean(Constant.PJS_KEY_OPENED_ABOUT, true);
        // commit writes synchronously, and the flag is written again on every creation, including
        // re-creation after rotation.
        e.commit();
    }

    /**
     * Maps the picked dialog row to a share method; it is an inner, non-static class, so it reads
     * lineInstalled from the enclosing activity.
     */
    public class ListDialogListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int item) {
            String str = getString(R.string.tell_friend);
            String iphoneStr = getString(R.string.tell_friend_iphone);
            String androidStr = getString(R.string.tell_friend_android);
            String iphoneUrl = getString(R.string.app_store_pensta);
            String androidUrl = getString(R.string.google_play_pensta);
            int choice = 0;

            // With LINE the rows are [LINE, email], so item is used as is; without it the only row
            // is email, so item 0 is shifted to 1 to reach the email case.
            if(lineInstalled) {
                choice = item;
            } else {
                //! if line is not installed, email only
                choice = item + 1;
            }

            switch(choice) {
            case 0:
                FlurryAgent.logEvent("About - Tell Friend by LINE"); //by line!
                try {
                    //! url encode
                    String eStr = URLEncoder.encode(str, "UTF-8");
                    String eIphoneStr = URLEncoder.encode(iphoneStr, "UTF-8");
                    String eAndroidStr = URLEncoder.encode(androidStr, "UTF-8");

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri data = Uri.parse("line://msg/text/" + eStr + eIphoneStr + iphoneUrl + " " + eAndroidStr + androidUrl);
                    intent.setData(data);
                    startActivity(intent);
                } catch(Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                FlurryAgent.logEvent("About - Tell Friend by Email"); //by email!
                //! send email
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.tell_friend_subject));
                // The email body puts each text and URL on its own line, in the same order as the
                // LINE message.
                intent.putExtra(Intent.EXTRA_TEXT, str + "\n" + iphoneStr + "\n" + iphoneUrl + "\n" + androidStr + "\n" + androidUrl);
                startActivity(intent);
                break;
            default:
                break;
            }
        }
    }

    /**
     * The session starts here and ends in onStop, so events the button listeners log fall inside a
     * session while the screen is visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        //! Flurry
        FlurryAgent.onStartSession(this, Constant.FLURRY_API_KEY);
    }

    @Override
    protected void onStop() {
        super.onStop();
        //! Flurry
        FlurryAgent.onEndSession(this);
    }

    private class TodaysBtnListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            FlurryAgent.logEvent("About - Todays Penajmin");

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri data = Uri.parse(getString(R.string.facebook_page_jp));
            intent.setData(data);
            startActivity(intent);
        }

    }

    /**
     * Logs one fixed event off the main thread and returns no result, so onPostExecute has nothing
     * to do; each tap creates a new instance because an AsyncTask can be executed only once.
     */
    private class FlurryTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            FlurryAgent.logEvent("About - Download KiDDY");
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
        }
    };

    private class RateBtnListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            FlurryAgent.logEvent("About - Rate App");

            // The rated flag is stored on the tap itself, before the store page opens, whether or
            // not a rating is then made.
            SharedPreferences pref = getSharedPreferences("PenstaSystemPref", MODE_PRIVATE);
            SharedPreferences.Editor e = pref.edit();
            e.putBoolean(Constant.PJS_KEY_RATED_APP, true);
            e.commit();

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri data = Uri.parse(getString(R.string.google_play_pensta));
            intent.setData(data);
            startActivity(intent);
        }

    }

    private class AppBtnListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            FlurryTask task = new FlurryTask();
            task.execute();

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri data = Uri.parse(getString(R.string.google_play_kiddy));
            intent.setData(data);
            startActivity(intent);
        }

    }

    private class TellBtnListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            //! check if line is installed
            String appId = "jp.naver.line.android";
            String[] selectionList;
            try {
                // getApplicationInfo throws NameNotFoundException when the package is absent, and
                // that is the only signal used; the returned info is ignored.
                getPackageManager().getApplicationInfo(appId, PackageManager.GET_META_DATA);
                lineInstalled = true;
                //! we have line
                selectionList = new String[]{getString(R.string.tell_select_1), getString(R.string.tell_select_2)};
            } catch (NameNotFoundException e) {
                lineInstalled = false;
                //! we don't have line
                selectionList = new String[]{getString(R.string.tell_select_2)};
            }

            ListDialogListener listener = new ListDialogListener();
            AlertDialog.Builder myDialogBuilder = new AlertDialog.Builder(AboutActivity.this);
            // Cancelable, so the back key closes the dialog without calling the listener.
            myDialogBuilder.setTitle(getString(R.string.dialog_select))
                        .setItems(selectionList, listener).setCancelable(true);
            AlertDialog myAlertDialog = myDialogBuilder.create();
            myAlertDialog.show();
        }

    }

    /**
     * Starts a FlurryTask, then opens the address held in the jajaja_url string resource.
     */
    private class JajajaBtnListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {

            FlurryTask task = new FlurryTask();
            task.execute();

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri data = Uri.parse(getString(R.string.jajaja_url));
            intent.setData(data);
            startActivity(intent);
        }

    }

}
