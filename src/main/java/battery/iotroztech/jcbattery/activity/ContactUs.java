/*
 * Shows a contact screen and hosts the app's navigation drawer, which routes to the other screens.
 * onCreate inflates the layout, wires the toolbar and drawer, builds the loading dialog, and then
 * binds the text views. A drawer selection shows the loading dialog first. Branches that need
 * catalogue data send a Volley GET through the shared VolleyQueue; on success they start the next
 * activity with the raw JSON as a string extra, while a failure only logs and dismisses the
 * dialog. onPause dismisses any dialog still showing, which covers the paths that leave this
 * screen.
 */
package battery.iotroztech.jcbattery.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import battery.iotroztech.jcbattery.OtherBattery;
import battery.iotroztech.jcbattery.R;
import battery.iotroztech.jcbattery.VolleyQueue;
import battery.iotroztech.jcbattery.anims.AnimHome;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

public class ContactUs extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Single loading dialog shared by every navigation request. It is created in
     * inilizeProgressDialog during onCreate, and showDialog, dismissDialog and onPause all assume
     * it is non-null.
     */
    private ProgressDialog loadDialog;
    private Dialog dialog;
    TextView tvc1;
    TextView tvc2;
    TextView tvc3;
    TextView tv4;
    TextView tv5;
    TextView tv6;
    TextView tv7;
    TextView tv8;
    TextView tv9;

    TextView tv37;
    TextView tv36;
    TextView tv47;
    TextView tv48;
    TextView tv98;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anim_contact_us);
        // inilizeProgressDialog must run here, before any drawer item can be chosen, because every
        // navigation path and onPause dereference loadDialog.
        inilizeToolbar();
        inilizeProgressDialog();
        tvc1 = findViewById(R.id.tv1);
        tvc2 = findViewById(R.id.tv2);
        tv4 = findViewById(R.id.textView40);
        tv37 = findViewById(R.id.textView37);
        tv36 = findViewById(R.id.textView36);
        tv4 = findViewById(R.id.textView33);
        tv5 = findViewById(R.id.textView44);
        tv6 = findViewById(R.id.textView34);
        tv7 = findViewById(R.id.textView45);
        tv8 = findViewById(R.id.textView35);
        tv9 = findViewById(R.id.textView39);
        tv4 = findViewById(R.id.textView41);
        tv98 = findViewById(R.id.textView42);
        tv48 = findViewById(R.id.textView43);
        tv47 = findViewById(R.id.textView38);
        tvc3 = findViewById(R.id.textView46);

    }


    /**
     * The toggle ties the toolbar's drawer icon to the drawer, and syncState sets that icon to
     * match the drawer's current open or closed state. The null checks let a layout without a
     * drawer or navigation view load without a listener being attached.
     */
    private void inilizeToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Contact Us");
        AnimationUtils.loadAnimation(this, R.anim.screen_rotate_finish_enter);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        if (drawer != null) {
            drawer.addDrawerListener(toggle);
        }
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        if (navigationView != null) {
            navigationView.setNavigationItemSelectedListener(this);
        }
    }

    /**
     * The blocking dialog is shown before routing, so every path must close it. Network branches
     * close it in their error listener, or through onPause once the next activity covers this one.
     * Plain startActivity branches also rely on onPause, and nav_send points at this screen, so it
     * dismisses the dialog at once. Returning true marks the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        showDialog();
        int id = item.getItemId();

        if (id == R.id.nav_home) {
            toActionHome();
        } else if (id == R.id.nav_automative) {
            toAutomativeBattery();
        } else if (id == R.id.nav_inverter) {
            // The type string becomes battery_id. "3" and "4" share the category_2 endpoint and
            // differ only in that id.
            inverterbattery("2");

        } else if (id == R.id.nav_tubular) {
            OtherBattery("3");

        } else if (id == R.id.nav_verla) {
            OtherBattery("4");

        } else if (id == R.id.nav_send) {
            dismissDialog();


        } else if (id == R.id.nav_comunity) {
            Onaboutus();

        } else if (id == R.id.Exit) {
            towebsite();

        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer != null) {
            drawer.closeDrawer(GravityCompat.START);
        }
        return true;
    }

    private void towebsite() {
        Intent ih = new Intent(getApplicationContext(), Website.class);
        startActivity(ih);

    }

    /**
     * Fetches the inverter list for the given battery_id, so type "2" requests battery_id=2. On
     * success the whole response goes to Inverterbattype as its string form under INVET, with a
     * slide-in transition. The dialog is left for onPause to close.
     */
    public void inverterbattery(String type) {
        String urls = "http://www.batteryshop.example/shop/json/inverter.php?category_id=2&battery_id="+type;
        RequestQueue requestQueue = VolleyQueue.get(this);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, urls, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("VOLLY", "" + response);
                Intent intent = new Intent(getApplicationContext(), Inverterbattype.class);
                intent.putExtra("INVET", "" + response);
                startActivity(intent);
                overridePendingTransition(R.anim.dock_right_enter, R.anim.dock_right_exit);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("VOLLY", "error: " + error);
                dismissDialog();
            }
        });
        requestQueue.add(request);
    }


    private void Onaboutus() {
        Intent ih = new Intent(this, Aboutcompany.class);
        startActivity(ih);
    }


    private void toActionHome() {
        Intent ih = new Intent(this, AnimHome.class);
        startActivity(ih);
    }

    private void toAutomativeBattery() {
        String urls = "http://www.batteryshop.example/shop/json/vehilce_type.php?category=1";
        Log.d("VOLLY", "A : " + urls);
        getResponsVolly(urls);

    }

    /**
     * Used for the automotive list, whose response is forwarded to AutomativeBattery under AUTO.
     * The try block only guards building the intent and navigating. Request failures arrive in the
     * error listener instead, which dismisses the dialog so the screen is not left blocked.
     */
    private void getResponsVolly(String urls) {
           RequestQueue requestQueue = VolleyQueue.get(this);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, urls, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.d("VOLLY", "" + response);
                    Intent intent = new Intent(ContactUs.this, AutomativeBattery.class);
                    intent.putExtra("AUTO", "" + response);
                    startActivity(intent);
                    overridePendingTransition(R.anim.dock_right_enter, R.anim.dock_right_exit);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("VOLLY", "error: " + error);
                dismissDialog();
            }
        });
        requestQueue.add(request);
    }

    /**
     * Closes the loading dialog once a successful navigation covers this activity, so the dialog
     * window does not outlive the screen that owns it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }


    /**
     * The dialog is non-cancelable, so taps and back cannot close it while a request runs. The
     * progressdialog layout is set after show() so that it replaces the content ProgressDialog
     * sets up during its first show.
     */
    private void showDialog() {
        loadDialog.setCancelable(false);
        loadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        loadDialog.show();
        loadDialog.setContentView(R.layout.progressdialog);
    }

    /**
     * requestFeature has to come before the dialog's content is created, which is why it runs
     * right after construction and before any show.
     */
    private void inilizeProgressDialog() {
        loadDialog = new ProgressDialog(this);
        loadDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    }

    private void createDiallogForAddress() {
        dialog = new Dialog(this);
    }


    public void onClick(View view) {


    }

    private void OtherBattery(String type) {
        vollyForOtherBattery(type);
    }

    /**
     * Same pattern as inverterbattery, but against category_2.php, with the response forwarded to
     * OtherBattery under OTHER. Type "3" or "4" selects the battery_id.
     */
    private void vollyForOtherBattery(String type) {
        String urls = "http://www.batteryshop.example/shop/json/category_2.php?category_id=2&battery_id="+type;
        RequestQueue requestQueue = VolleyQueue.get(this);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, urls, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("VOLLY", "" + response);
                Intent intent = new Intent(ContactUs.this, OtherBattery.class);
                intent.putExtra("OTHER", "" + response);
                startActivity(intent);
                overridePendingTransition(R.anim.dock_right_enter, R.anim.dock_right_exit);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("VOLLY", "error: " + error);
                dismissDialog();
            }
        });
        requestQueue.add(request);
    }

    /**
     * Guarded by isShowing, so it can be called from any path, including when the dialog was never
     * shown or is already closed.
     */
    private void dismissDialog() {
        if (loadDialog.isShowing()) loadDialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * If the drawer is open, back only closes it. Otherwise AnimHome is started with
     * FLAG_ACTIVITY_CLEAR_TOP, which removes activities above an existing AnimHome in the task,
     * and this screen finishes. When the layout has no drawer, back does nothing.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer != null) {
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                Intent intent = new Intent(getApplicationContext(), AnimHome.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();

            }
        }
    }


}
