/*
 * Shows one battery's details from a JSON string passed in the launching intent, and acts as a
 * navigation-drawer hub to other screens. onCreate sets up a progress dialog, the toolbar and
 * drawer, then fills labelled views from the intent's "process" array and wires a quote button
 * that forwards identifiers to GetQuoteact. Each drawer choice first shows the shared progress
 * dialog. It then either starts a screen directly, or fetches JSON through the queue from
 * VolleyQueue and passes the response text as an extra to the next activity. Request errors
 * dismiss the dialog; otherwise onPause dismisses it once the next activity comes forward.
 */
package battery.iotroztech.jcbattery.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import battery.iotroztech.jcbattery.OtherBattery;
import battery.iotroztech.jcbattery.R;
import battery.iotroztech.jcbattery.VolleyQueue;
import battery.iotroztech.jcbattery.anims.AnimHome;
import battery.iotroztech.jcbattery.anims.InverterBattery;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopBatteryList extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Shared by showDialog, dismissDialog and onPause; onCreate creates it first, so it exists
     * before any drawer item can be chosen.
     */
    private ProgressDialog loadDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anim_popup);
        // The dialog is built before the drawer is wired, because onNavigationItemSelected calls
        // showDialog straight away.
        inilizeProgressDialog();
        inilizeToolbar();
        getValusesFromIntent();

        TextView btyyydryweit = findViewById(R.id.btyyydryweit);
        // The dry-weight label and value views are hidden on this screen.
        btyyydryweit.setVisibility(View.GONE);

        TextView dry_weight_othr = findViewById(R.id.dry_weight_othr);
        dry_weight_othr.setVisibility(View.GONE);

    }

    /// get the values from Intent
    private void getValusesFromIntent() {
        // Reads the "FEATS" extra as JSON text holding a "process" array of battery objects.
        Intent intent=getIntent();
        String obj = intent.getStringExtra("FEATS");
        try {
            JSONObject jsonObject = new JSONObject(obj);
            JSONArray jsonArray = jsonObject.getJSONArray("process");
            // Each pass writes to the same views and replaces the button's listener, so after the
            // loop the screen and the quote button reflect the last array element. An empty array
            // leaves every view as the layout defines it.
            for(int i=0;i<jsonArray.length();i++){

                JSONObject objst = jsonArray.getJSONObject(i);
                // getString throws JSONException when a key is absent, which ends the whole loop;
                // views already set in earlier passes keep their text.
                final String bf_id= objst.getString("battery_featues_id");
                final String btry = objst.getString("battery");
                String v_type = objst.getString("vehicle_type");
                String v_brand = objst.getString("vehicle_brand");
                String model_name = objst.getString("model_name");
                final String bt_name = objst.getString("battery_name");
                final String bt_type = objst.getString("battery_type");
                String bt_capacity = objst.getString("capacity");
                String bt_application = objst.getString("application");
                String dry_weight = objst.getString("dry_weight");
                String filled_weight = objst.getString("filled_weight");
                String electrolyte_volume = objst.getString("electrolyte_volume");
                String dimension = objst.getString("dimension");
                String warranty = objst.getString("warranty");
                String battery_image=objst.getString("battery_image");

                TextView tv_v_type = findViewById(R.id.v_type);
                // Each text view gets the same 2000 ms bounce-in animation as its new text is set.
                YoYo.with(Techniques.BounceIn).duration(2000).playOn(tv_v_type);
                tv_v_type.setText(v_type);


                TextView v_bnd = findViewById(R.id.v_bnd);
                YoYo.with(Techniques.BounceIn).duration(2000).playOn(v_bnd);
                v_bnd.setText(v_brand);

                TextView b_name = findViewById(R.id.b_name);
                YoYo.with(Techniques.BounceIn).duration(2000).playOn(b_name);
                b_name.setText(bt_name);

                TextView tv_bt_type = findViewById(R.id.bt_type);
                YoYo.with(Techniques.BounceIn).duration(2000).playOn(tv_bt_type);
                tv_bt_type.setText(bt_type);

                TextView capacity = findViewById(R.id.capacity);
                YoYo.with(Techniques.BounceIn).duration(2000).playOn(capacity);
                capacity.setText(bt_capacity);

                TextView application = findViewById(R.id.applic_othr);
                YoYo.with(Techniques.BounceIn).duration(2000).playOn(application);
                application.setText(bt_application);

                TextView filled = findViewById(R.id.filled);
                YoYo.with(Techniques.BounceIn).duration(2000).playOn(filled);
                filled.setText(filled_weight);

                TextView electrolite = findViewById(R.id.electrolite);
                YoYo.with(Techniques.BounceIn).duration(2000).playOn(electrolite);
                electrolite.setText(electrolyte_volume);

                TextView dim = findViewById(R.id.dim);
                YoYo.with(Techniques.BounceIn).duration(2000).playOn(dim);
                dim.setText(dimension);

                TextView tv_w= findViewById(R.id.warranty);
                YoYo.with(Techniques.BounceIn).duration(2000).playOn(tv_w);
                tv_w.setText(warranty);

                ImageView imageView = findViewById(R.id.image_bn);
                YoYo.with(Techniques.FadeInRight).duration(2000).playOn(imageView);
                // The image path from the JSON is appended to a fixed base address. The logo shows
                // while loading and also if loading fails, and the bitmap is resized to 500 by 700
                // before display.
                Picasso.with(this).load("http://www.battery-vendor.example/app/"+battery_image).placeholder(R.drawable.logo).error(R.drawable.logo).resize(500, 700).into(imageView);

                Button button = findViewById(R.id.bt_get_quote);
                YoYo.with(Techniques.SlideInRight).duration(2000).playOn(button);
                // The button is made visible only inside the loop, so it appears only once at
                // least one element has been read.
                button.setVisibility(View.VISIBLE);

                // The listener captures the final locals of its own pass, so a click sends that
                // element's id, battery, name and type, together with the fixed category "1".
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent in1 = new Intent(PopBatteryList.this, GetQuoteact.class);
                        in1.putExtra("battery_featuer_idc", bf_id);
                        in1.putExtra("category_id","1");
                        in1.putExtra("batterynamee",btry);
                        in1.putExtra("Model_name",bt_name);
                        in1.putExtra("Battery_type",bt_type);
                        startActivity(in1);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The dialog is shown before dispatch for every item, including the ones that only start
        // an activity; onPause dismisses it when that activity takes the foreground.
        showDialog();

        int id = item.getItemId();
        if (id == R.id.nav_home) {
            to_Home();
        } else if (id == R.id.nav_automative) {
            toAutomativeBattery();
        } else if (id == R.id.nav_inverter) {
            // The string passed here is appended to the request address as battery_id.
            inverterbattery("2");
        } else if (id == R.id.nav_tubular) {
            OtherBattery("3");
        } else if (id == R.id.nav_verla) {
            OtherBattery("4");
        } else if (id == R.id.nav_send) {
            toContactUs();
        } else if (id == R.id.nav_comunity) {
            Onaboutus();
        } else if (id == R.id.Exit) {
            towebsite();
        }
        // The drawer is closed whatever item was chosen, and returning true marks the item as
        // selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer != null) {
            drawer.closeDrawer(GravityCompat.START);
        }
        return true;
    }

    //----------------- web site---------------------------------------------
    private void towebsite() {

        Intent ih = new Intent(getApplicationContext(), Website.class);
        startActivity(ih);
    }

    //-------------Inverter Battery-------------------------------------------------------------
    private void inverterbattery(String type) {
        // category_id is fixed in the address; only battery_id varies with the argument.
        String urls="http://www.battery-vendor.example/app/json/inverter.php?category_id=2&battery_id="+type;
        RequestQueue requestQueue= VolleyQueue.get(this);
        JsonObjectRequest request=new JsonObjectRequest(Request.Method.GET, urls, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // On success the dialog is not dismissed here; starting Inverterbattype pauses
                // this activity, and onPause closes it.
                Log.d("VOLLY",""+response);

                Intent intent = new Intent(getApplicationContext(), Inverterbattype.class);
                // The response is passed as its string form, so the receiving activity has to
                // parse it again.
                intent.putExtra("INVET", "" + response);
                startActivity(intent);
                overridePendingTransition(R.anim.dock_right_enter, R.anim.dock_right_exit);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("VOLLY","error: "+error);
                // Dismissing on error returns the screen to a usable state, since the dialog is
                // not cancelable.
                dismissDialog();
            }
        });
        requestQueue.add(request);

    }

    private void terminate() {
        // Waits 3000 ms on the main thread. It then starts AnimHome with FLAG_ACTIVITY_CLEAR_TOP,
        // which removes any activities above an existing AnimHome in the task, and passes an
        // "EXIT" flag for that screen to read.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getApplicationContext(), AnimHome.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("EXIT", true);
                startActivity(intent);
                overridePendingTransition(R.anim.dock_bottom_enter, R.anim.dock_bottom_exit);
            }
        }, 3000);
    }

    //----------------------------About Battery company----------------------------------------------
    public void Onaboutus() {
        Intent ih = new Intent(getApplicationContext(), Aboutcompany.class);
        startActivity(ih);
    }

    //-----------------------------Contact Us-----------------------------------------------------------------------------------------------------------------------------
    private void toContactUs() {

        Intent ih = new Intent(getApplicationContext(), ContactUs.class);
        startActivity(ih);
    }

    //--------------------------Other Battery---------------------------------------------------------------
    private void OtherBattery(String type) {
        // Thin wrapper, so drawer items 3 and 4 share one request path that differs only in
        // battery_id.
        vollyForOtherBattery(type);
    }

    //------------------------------------- vollyForOtherBattery-----------------------------------------
    private void vollyForOtherBattery(String type) {
        // Same request shape as inverterbattery but a different endpoint; the result goes to
        // OtherBattery under the "OTHER" key.
        String urls="http://www.battery-vendor.example/app/json/category_2.php?category_id=2&battery_id="+type;
        RequestQueue requestQueue= VolleyQueue.get(this);
        JsonObjectRequest request=new JsonObjectRequest(Request.Method.GET, urls, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("VOLLY",""+response);

                Intent intent=new Intent(PopBatteryList.this,OtherBattery.class);
                intent.putExtra("OTHER",""+response);
                startActivity(intent);
                overridePendingTransition(R.anim.dock_right_enter, R.anim.dock_right_exit);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("VOLLY","error: "+error);
                dismissDialog();
            }
        });
        requestQueue.add(request);

    }

    private void toAutomativeBattery() {
        String urls="http://www.battery-vendor.example/app/json/vehilce_type.php?category=1";
        Log.d("VOLLY","A : "+urls);
        // The address carries a fixed category, so this request takes no argument.
        getResponsVolly(urls);
    }

    private void getResponsVolly(String urls) {
        RequestQueue requestQueue=VolleyQueue.get(this);
        JsonObjectRequest request=new JsonObjectRequest(Request.Method.GET, urls, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Any exception while building or starting the intent is caught and printed. In
                // that case the dialog stays up until the activity pauses.
                try {
                    Log.d("VOLLY", "" + response);
                    Intent intent = new Intent(PopBatteryList.this, AutomativeBattery.class);
                    intent.putExtra("AUTO", "" + response);
                    startActivity(intent);
                    overridePendingTransition(R.anim.dock_right_enter, R.anim.dock_right_exit);

                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("VOLLY","error: "+error);
                dismissDialog();
            }
        });
        requestQueue.add(request);
    }

    //------------------------------------Inverter Battery-------------------------------------------------------------
    private void to_InverterBattery() {

        // After a 3000 ms delay, opens InverterBattery using the platform's slide animations
        // rather than the dock animations used elsewhere.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(PopBatteryList.this, InverterBattery.class));
                overridePendingTransition(android.R.anim.slide_out_right, android.R.anim.slide_in_left);
            }
        }, 3000);
    }


    private void to_Home() {

        Intent ih = new Intent(getApplicationContext(), AnimHome.class);
        startActivity(ih);
    }

    //---------------------------------------------------Script for Toolbar Inilize-----------------------------------------------------
    private void inilizeToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Setting the toolbar as the support action bar has to come before building the toggle,
        // which attaches its icon to this toolbar.
        setSupportActionBar(toolbar);
        toolbar.setTitle("Battery details");

        Animation animFadein = AnimationUtils.loadAnimation(this,
                R.anim.screen_rotate_finish_enter);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle is always constructed, but it is registered as a listener only when the
        // layout has a drawer.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        if (drawer != null) {
            drawer.addDrawerListener(toggle);
        }
        // Syncs the toggle's icon with the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        if (navigationView != null) {
            // Routes drawer item clicks to onNavigationItemSelected on this activity.
            navigationView.setNavigationItemSelectedListener(this);
        }
    }

    //-------------------------------Show Progress Dialog---------------------------------------------------------
    private void showDialog() {
        // Non-cancelable, so back presses and outside taps cannot close it; only dismissDialog or
        // onPause can.
        loadDialog.setCancelable(false);
        loadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        loadDialog.show();
        // The custom layout is set after show(), because the dialog installs its own content when
        // it is first shown and would replace a layout set earlier.
        loadDialog.setContentView(R.layout.progressdialog);
    }

    //--------------------------------Dismiss Progress Dialog--------------------------------------------------------------
    private void dismissDialog() {
        // Guarded so that calling it when nothing is showing has no effect, as happens when an
        // error arrives after onPause has already dismissed the dialog.
        if (loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer != null) {
            // A back press first closes an open drawer; only when the drawer is closed does it
            // leave the screen.
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                super.onBackPressed();
                finish();
            }
        }
    }

    private void inilizeProgressDialog() {

        loadDialog = new ProgressDialog(this);
        // Window features have to be requested before the dialog's content is created, so the
        // title bar is removed here rather than in showDialog.
        loadDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closing the dialog on pause is what hides it after a successful request, since each
        // success path starts another activity and pauses this one.
        if(loadDialog.isShowing()){
            loadDialog.dismiss();

        }

    }
}
