/*
 * A drawer screen whose behavior is navigation: each drawer item shows a blocking progress dialog,
 * then either starts a screen directly or fetches JSON through the shared Volley queue and passes
 * the raw response text to the next activity. The inverter item fetches inverter types and hands
 * them to Inverterbattype under "INVET", the key that screen parses. Other fetches feed
 * AutomativeBattery under "AUTO" and OtherBattery under "OTHER". The dialog is closed by an error
 * listener or by onPause once another screen covers this one.
 */
package battery.iotroztech.jcbattery.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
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

public class Lastpage
        extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    final String TAG = getClass().getName();
    /**
     * Shared loading dialog, created in onCreate before any drawer item can show it.
     */
    private ProgressDialog loadDialog;
    TextView tv1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lastpage);
        tv1=findViewById(R.id.tv1);
         inilizeProgressDialog();
        inilizeToolbar();

    }
    /**
     * Makes the toolbar the action bar and links the drawer to its toggle icon; syncState matches
     * the icon to the drawer's current open state.
     */
    private void inilizeToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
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

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        showDialog();

        // The dialog is already up for every item, including direct launches, which rely on
        // onPause to close it.
        int id = item.getItemId();

        if (id == R.id.nav_home)
        {
            toHome();
        } else if (id == R.id.nav_automative)
        {

            toAutomativeBattery();
        } else if (id == R.id.nav_inverter)
        {


            // The string "2" becomes the battery_id query value for the inverter list.
            inverterbattery("2");
        } else if (id == R.id.nav_tubular) {

            OtherBattery("3");
        } else if (id == R.id.nav_verla) {


            OtherBattery("4");
        } else if (id == R.id.nav_send)
        {

            toContactUs();
        } else if (id == R.id.nav_comunity) {

            Onaboutus();
        }
        else if (id == R.id.Exit)
        {
            towebsite();
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer != null) {
            drawer.closeDrawer(GravityCompat.START);
        }
        return true;
    }
    private void towebsite()
    {

        Intent ih=new Intent(getApplicationContext(),Website.class);
        startActivity(ih);
    }
    private void Onaboutus() {
        Intent ih = new Intent(getApplicationContext(), Aboutcompany.class);
        startActivity(ih);
    }
    private void toHome() {
        Intent ih = new Intent(getApplicationContext(), AnimHome.class);
        startActivity(ih);
    }
    private void toAutomativeBattery()
    {


        String urls="http://www.shop-api.example/catalog/json/vehilce_type.php?category=1";

        Log.d("VOLLY","A : "+urls);

        getResponsVolly(urls);


    }
    /**
     * Fetches inverter types for category 2 and the given battery_id; on success the response text
     * goes to Inverterbattype under "INVET", where its "process" array fills the grid, and on
     * failure the error is logged and the dialog closed.
     */
    private void inverterbattery(String type)
    {
        String urls="http://www.shop-api.example/catalog/json/inverter.php?category_id=2&battery_id="+type;


        RequestQueue requestQueue= VolleyQueue.get(this);
        JsonObjectRequest st=new JsonObjectRequest(Request.Method.GET, urls, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Log.d("VOLLY",""+response);
                Intent i=new Intent(Lastpage.this,Inverterbattype.class);
                i.putExtra("INVET",""+response);
                startActivity(i);
                overridePendingTransition(R.anim.dock_right_enter, R.anim.dock_right_exit);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("VOLLY","error: "+error);
                dismissDialog();
            }
        });
        requestQueue.add(st);


    }
    /**
     * Sends a GET for a JSON object; on success the response text goes to AutomativeBattery under
     * "AUTO" with a right-dock transition, and on failure the error is logged and the dialog
     * closed, with no retry.
     */
    private void getResponsVolly(String urls)
    {
        // Each call goes through the app's one request queue.
        RequestQueue requestQueue= VolleyQueue.get(this);
        JsonObjectRequest st=new JsonObjectRequest(Request.Method.GET, urls, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {


                    Log.d("VOLLY",""+response);
                    Intent i=new Intent(Lastpage.this,AutomativeBattery.class);
                    i.putExtra("AUTO",""+response);
                    startActivity(i);
                    overridePendingTransition(R.anim.dock_right_enter, R.anim.dock_right_exit);
                }catch (Exception e)
                {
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
        requestQueue.add(st);

    }
    private void OtherBattery(String type)
    {
        vollyForOtherBattery(type);

    }
    /**
     * Fetches category 2 batteries for the given battery_id, e.g. "4" ends the query with
     * battery_id=4; the response goes to OtherBattery under "OTHER".
     */
    private void vollyForOtherBattery(String type)
    {


        String urls="http://www.shop-api.example/catalog/json/category_2.php?category_id=2&battery_id="+type;

        RequestQueue requestQueue= VolleyQueue.get(this);
        JsonObjectRequest st=new JsonObjectRequest(Request.Method.GET, urls, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Log.d("VOLLY",""+response);
                Intent i=new Intent(Lastpage.this,OtherBattery.class);
                i.putExtra("OTHER",""+response);
                startActivity(i);
                overridePendingTransition(R.anim.dock_right_enter, R.anim.dock_right_exit);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("VOLLY","error: "+error);
                dismissDialog();
            }
        });
        requestQueue.add(st);
    }
    /**
     * After a 3000 ms delay on a Handler bound to the calling thread's looper, opens home with
     * CLEAR_TOP and the extra EXIT set to true, then plays the bottom-dock transition.
     */
    public void terminate()

    {
        Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getApplicationContext(), AnimHome.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("EXIT", true);
                startActivity(intent);

                overridePendingTransition(R.anim.dock_bottom_enter, R.anim.dock_bottom_exit);
            }

        },3000);

    }
    /**
     * Plain dialog; showDialog applies the transparent background and custom layout each time it
     * is shown.
     */
    private void inilizeProgressDialog() {
        loadDialog=new ProgressDialog(this);
    }

    /**
     * Non-cancelable, so the back key cannot close it while a request runs; setContentView comes
     * after show because the dialog builds its default content when first shown, which would
     * replace a layout set earlier.
     */
    private void showDialog() {
        loadDialog.setCancelable(false);
        loadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadDialog.show();
        loadDialog.setContentView(R.layout.progressdialog);
    }


    /**
     * The isShowing check lets error listeners and onPause call this when the dialog is already
     * closed.
     */
    private void dismissDialog() {
        if(loadDialog.isShowing()){
            loadDialog.dismiss();
        }


    }
    private void toContactUs()
    {
        Intent ih=new Intent(getApplicationContext(),ContactUs.class);
        startActivity(ih);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // The dialog that a drawer item opened goes once the next screen covers this one.
        dismissDialog();
    }
    /**
     * Back first closes an open drawer; otherwise the default back handling runs, then home is
     * started without CLEAR_TOP and this screen finishes.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer != null) {
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                super.onBackPressed();
                Intent itu = new Intent(getApplicationContext(), AnimHome.class);
                startActivity(itu);
                finish();
            }
        }
    }
}
