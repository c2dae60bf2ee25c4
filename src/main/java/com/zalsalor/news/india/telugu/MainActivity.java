/*
 * Reads the saved text zoom, the image setting and the active network's downstream bandwidth into
 * Data, then opens the database through dbhelp and binds the nps rows to a GVA grid adapter. The
 * go button stores the typed term in Data.SearchText and starts wg1 under REQc2. When wg1 returns
 * RESULT_OK, a new nps row is built from Data.SearchText and Data.SearchLink, which wg1 overwrites
 * with the chosen title and link. Every returning result requeries nps so the grid shows current
 * rows and visit times. The rating dialog appears until "rated" is saved, and never before the
 * time stored in ShowRateAfterTime.
 */
package com.zalsalor.news.india.telugu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.zalsalor.news.india.telugu.db.dbhelp;
import com.zalsalor.news.india.telugu.view.GVA;

/**
 * Launcher: shows the newspapers of table nps as tiles, searches for a new one through wg1, and
 * asks for a rating.
 */
public class MainActivity extends AppCompatActivity
{
    dbhelp db;
    GVA gva;
    EditText search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The same preference file holds fsz, ImgRemove, rated and ShowRateAfterTime, which
        // RateDialogue and wb3 also read or write.
        SharedPreferences prefs = getSharedPreferences(Data.PrefName, MODE_PRIVATE);
        Data.FontZoom = prefs.getInt("fsz", 100);
        Data.ImgRemove = prefs.getBoolean("ImgRemove", false);
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkCapabilities nc = cm.getNetworkCapabilities(cm.getActiveNetwork());
        // Integer division turns Kbps into whole Mbps: 2500 gives 2, and anything under 1000 gives
        // 0, the same value as no network.
        Data.NetSpeed = nc == null ? 0 : nc.getLinkDownstreamBandwidthKbps() / 1000;

        // Failing to open the database ends creation with a RuntimeException, so the rest of
        // onCreate never runs with a null db.
        try {
            db = new dbhelp(this);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // The adapter also gets db; GVATest shows that a tap writes vc and t to the nps row
        // through it.
        gva = new GVA(this, db.query("nps"), db, false);
        ((GridView) findViewById(R.id.grid)).setAdapter(gva);

        search = (EditText) findViewById(R.id.search);
        findViewById(R.id.go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The term is read at click time, so it holds whatever is typed when go is
                // pressed.
                Data.SearchText = search.getText().toString();
                // REQc2 keeps this result apart from wb3's REQc1 in onActivityResult.
                startActivityForResult(new Intent(MainActivity.this, wg1.class), Data.REQc2);
            }
        });

        // ShowRateAfterTime defaults to 0, so on a first launch the dialog shows as soon as
        // "rated" is false.
        if (!prefs.getBoolean("rated", false) && System.currentTimeMillis() > prefs.getLong("ShowRateAfterTime", 0))
            new RateDialogue(this, prefs).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result from wg1 adds its newspaper; after wb3 the reload brings the visit time in.
        if (requestCode == Data.REQc2 && resultCode == RESULT_OK)
            db.myDataBase.execSQL("insert into nps (name, url, img, t, vc) values (?, ?, '', 0, 0)",
                    new Object[]{Data.SearchText, Data.SearchLink});
        // This runs for every request and result code, cancels included; changeCursor also closes
        // the previous cursor.
        gva.changeCursor(db.query("nps"));
    }

    @Override
    protected void onDestroy() {
        // The database is closed before the activity is torn down, so no later adapter query can
        // use it.
        db.close();
        super.onDestroy();
    }
}
