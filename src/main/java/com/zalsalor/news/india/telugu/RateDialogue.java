/*
 * Shows a two-button dialog asking the user to rate the app and records the answer in the
 * SharedPreferences the caller passes in. Yes sets "rated" and tries to open the store page for
 * the app's own package. No stores a time two days ahead under "ShowRateAfterTime". Neither key is
 * read here.
 */
package com.zalsalor.news.india.telugu;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

public class RateDialogue extends Dialog implements
        View.OnClickListener {

    public Activity c;
    public Dialog d;
    public TextView yes, no;
    SharedPreferences prefs = null;

    /**
     * The activity hosts the dialog and later supplies the context and package name for the store
     * intent; prefs must be non-null because both buttons write to it.
     */
    public RateDialogue(Activity a, SharedPreferences p) {
        super(a);
        c = a;
        prefs = p;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout must contain views with ids yes and no, because both are dereferenced right
        // after.
        setContentView(R.layout.rate_dialogue2);
        yes = findViewById(R.id.yes);
        no = findViewById(R.id.no);
        yes.setOnClickListener(this);
        no.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yes:
                // commit() writes synchronously, so the flag is stored before the store app is
                // launched.
                prefs.edit().putBoolean("rated", true).commit();
                rate();
                break;
            case R.id.no:
                // ask again in two days
                prefs.edit().putLong("ShowRateAfterTime", System.currentTimeMillis() + 172800000L).commit();
                dismiss();
                break;
            default:
                break;
        }
        // This is reached after either button, so the dialog closes whichever one was pressed.
        dismiss();
    }

    private void rate() {

        Toast.makeText(c, "Please Rate this App.", Toast.LENGTH_LONG).show();
        
        Uri marketUri = Uri.parse("market://details?id=" + c.getPackageName());
        Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(marketUri);

        // With no app on the device for the market scheme, nothing opens.
        try {
            c.startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
        }
    }
}
