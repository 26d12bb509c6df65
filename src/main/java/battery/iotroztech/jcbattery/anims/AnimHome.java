/*
 * Runs the home screen. It sets up the toolbar, the drawer toggle and the navigation listener, and
 * turns drawer taps into screen changes. Every tap first shows a loading dialog. Plain pages open
 * at once through open, while catalogue items go through fetchAndOpen, which loads a JSON list on
 * the shared Volley queue and starts the next screen only when the list arrives. The dialog is
 * closed by open, by a failed request, or by onPause once the started screen covers this one.
 * loadDialog is built in onCreate, so every later dialog call relies on that order.
 */
package battery.iotroztech.jcbattery.anims;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;

import battery.iotroztech.jcbattery.OtherBattery;
import battery.iotroztech.jcbattery.R;
import battery.iotroztech.jcbattery.VolleyQueue;
import battery.iotroztech.jcbattery.activity.Aboutcompany;
import battery.iotroztech.jcbattery.activity.ContactUs;
import battery.iotroztech.jcbattery.activity.Inverterbattype;
import battery.iotroztech.jcbattery.activity.Website;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * The launcher screen: the toolbar and the drawer that leads to every part of the catalogue. The
 * other screens' terminate() comes back here with EXIT=true, which closes it.
 */
public class AnimHome extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private ProgressDialog loadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is checked before setContentView, so a screen that returns here with EXIT=true
        // finishes without inflating the layout or building the dialog.
        if (getIntent().getBooleanExtra("EXIT", false)) {
            finish();
            return;
        }
        setContentView(R.layout.anim_home);
        inilizeProgressDialog();
        inilizeToolbar();
    }

    private void inilizeToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The dialog is shown for every item, including items that start no request. Those
        // branches must dismiss it themselves, as nav_home and open do.
        showDialog();
        int id = item.getItemId();

        if (id == R.id.nav_home) {
            // already on this screen
            dismissDialog();
        } else if (id == R.id.nav_automative) {
            // The animated finder of this package takes the vehicle types under "AUTO".
            fetchAndOpen("vehilce_type.php?category=1", InverterBattery.class, "AUTO");
        } else if (id == R.id.nav_inverter) {
            // The inverter item and the two category_2 items differ only in their query. Tubular
            // (battery_id 3) and VRLA (battery_id 4) both open OtherBattery, which reads its list
            // under OTHER.
            fetchAndOpen("inverter.php?category_id=2&battery_id=2", Inverterbattype.class, "INVET");
        } else if (id == R.id.nav_tubular) {
            fetchAndOpen("category_2.php?category_id=2&battery_id=3", OtherBattery.class, "OTHER");
        } else if (id == R.id.nav_verla) {
            fetchAndOpen("category_2.php?category_id=2&battery_id=4", OtherBattery.class, "OTHER");
        } else if (id == R.id.nav_send) {
            open(ContactUs.class);
        } else if (id == R.id.nav_comunity) {
            open(Aboutcompany.class);
        } else if (id == R.id.Exit) {
            open(Website.class);
        }

        // The drawer is closed for every item, whether a screen starts now, after a fetch, or not
        // at all.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void open(Class<?> screen) {
        // open starts its screen at once, so the dialog is dropped here rather than left for
        // onPause.
        dismissDialog();
        startActivity(new Intent(getApplicationContext(), screen));
    }

    /**
     * Fetches a backend list and hands the whole response on to the next screen as text under
     * the key that screen reads.
     */
    private void fetchAndOpen(String query, final Class<?> screen, final String key) {
        // The query picks both the endpoint and its filters. The full URL is the fixed base path
        // plus that query.
        String urls = "http://www.batteryshop.example/shop/json/" + query;
        RequestQueue requestQueue = VolleyQueue.get(this);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, urls, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("VOLLY", "" + response);
                Intent intent = new Intent(AnimHome.this, screen);
                // "" + response passes the JSON's text form, so the next screen must parse it
                // again from the string. On success the dialog stays up until onPause.
                intent.putExtra(key, "" + response);
                startActivity(intent);
                // Replaces the default transition for catalogue screens only; screens started
                // through open keep the default.
                overridePendingTransition(R.anim.dock_right_enter, R.anim.dock_right_exit);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("VOLLY", "error: " + error);
                // On failure no screen starts and no pause follows, so nothing else would close
                // the dialog.
                dismissDialog();
            }
        });
        requestQueue.add(request);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back closes an open drawer first and leaves the screen only when the drawer is already
        // shut.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the dialog that a successful fetch leaves showing, once the started screen covers
        // this one.
        dismissDialog();
    }

    private void showDialog() {
        // A dialog that can't be cancelled can't be dropped with back while a request is pending.
        loadDialog.setCancelable(false);
        // The transparent window background means only the progressdialog layout shows, not the
        // dialog's frame.
        loadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        loadDialog.show();
        // This is set after show(), so it replaces the content that ProgressDialog builds when it
        // is first shown.
        loadDialog.setContentView(R.layout.progressdialog);
    }

    private void dismissDialog() {
        // The guard makes repeated calls from open, the error path and onPause do nothing once the
        // dialog is closed.
        if (loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

    private void inilizeProgressDialog() {
        loadDialog = new ProgressDialog(this);
        // Requested straight after construction, because a window feature must be asked for before
        // the dialog's content exists.
        loadDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    }
}
