/*
 * Shows one battery's details, which arrive as JSON text in the launching Intent. Each value is
 * animated into a text view, the battery's picture is loaded, and a quote button opens Getquote.
 * onCreate binds the views, sets up the toolbar, the drawer and the progress dialog, and only then
 * parses the extra, because parsing writes into those views. Drawer choices either start a screen
 * directly or fetch JSON through the shared Volley queue and pass the raw response text on as an
 * extra. The progress dialog is shown before each drawer choice and closed by onPause or by a
 * request error.
 */
package battery.iotroztech.jcbattery.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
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

public class Pop_other_battery extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Bound in onCreate. bi8, bi9 and btyyfilwei sit with the filled-weight value and are hidden
     * together with it in the SMF VRLA case. btyyyelecvol and btyyyappl are caption views that
     * invisible() relabels so they match the values moved into other slots.
     */
    TextView b_name,btyyyelecvol,btyyyappl,capacity,tv_bt_type,tvbt,application,dry,filled,electrolite,dim,bi8,bi9,btyyfilwei,btyyydime;
    /**
     * Created once in onCreate by inilizeProgressDialog. Every later use assumes it is non-null,
     * so it must exist before any drawer item is selected or onPause runs.
     */
    private ProgressDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which search this content
        // view.
        setContentView(R.layout.anim_other_popup);
        b_name  =  findViewById(R.id.b_name);
        tv_bt_type  =  findViewById(R.id.bt_type);
        capacity  =  findViewById(R.id.capacity);

        application  =  findViewById(R.id.applic_othr);
         dry  =  findViewById(R.id.dry_weight_othr);
        filled  =  findViewById(R.id.filled_weight_othrsss);
        electrolite  =  findViewById(R.id.electrolite);
        dim  =  findViewById(R.id.dim);
        bi8 =  findViewById(R.id.bi8);
        bi9  =  findViewById(R.id.bi9);
        btyyfilwei  =  findViewById(R.id.btyyfilwei);

         btyyyelecvol  =  findViewById(R.id.btyyyelecvol);
         btyyyappl  =  findViewById(R.id.btyyyappl);


        inilizeToolbar();
        inilizeProgressDialog();
  // Runs last because it writes into the views bound above and may touch the toolbar-backed
  // layout.
  getValusesFromIntent();
    }

    /**
     * Used for the SMF VRLA case, where the value slots are reassigned. The electrolite slot shows
     * the application and the application slot shows the weight, so the two captions are renamed
     * to match. The filled-weight row is removed because that case shows no filled weight.
     */
    private void invisible() {
        btyyfilwei.setVisibility(View.GONE);
        bi9.setVisibility(View.GONE);
        bi8.setVisibility(View.GONE);
        filled.setVisibility(View.GONE);
btyyyelecvol.setText("Application");
        btyyyappl.setText("Weight");
    }

    /**
     * Parses the FEATSS extra as an object with a "process" array and fills the screen from each
     * element in turn. With several elements, later ones overwrite the views and the button
     * listener, so the last element's values are what remain. A malformed string or any missing
     * key throws JSONException, which stops the loop and is only printed. Elements already handled
     * stay displayed.
     */
    private void getValusesFromIntent() {

        Intent intent=getIntent();
        final String obj=intent.getStringExtra("FEATSS");
        JSONObject jsonObject;
        String battery_type = null,battery_name,battery_id;
        String filled_weight;
        String weight;
        try {
            jsonObject=new JSONObject(obj);
            final JSONArray jsonArray=jsonObject.getJSONArray("process");
            for (int i=0;i<jsonArray.length();i++){
                JSONObject objst=jsonArray.getJSONObject(i);
                // Declared final so the click listener below can capture it.
                final String bf_id=objst.getString("feature_id");
                // The value is not kept, but getString still throws JSONException when the key is
                // absent, so an element without bat_id ends the parsing.
                objst.getString("bat_id");
                battery_id=objst.getString("battery_id");
                battery_name=objst.getString("battery_name");
                battery_type=objst.getString("battery_type");
                String bt_capacity=objst.getString("capacity");
                String bt_application=objst.getString("application");
                // As with bat_id, a missing dry_weight key aborts parsing even though the value is
                // not shown.
                objst.getString("dry_weight");
                weight=objst.getString("weight");
                filled_weight=objst.getString("filled_weight");
                String electrolyte_volume=objst.getString("electrolyte_weight");
                String dimension=objst.getString("dimension");
                String battery_image=objst.getString("battery_image");

                ImageView imageView=findViewById(R.id.image_bon_othr);
                // Fades the picture in from the right over 2000 ms. This repeats for each array
                // element.
                YoYo.with(Techniques.FadeInRight).duration(2000).playOn(imageView);

                // The image address is the fixed catalog path with the server-supplied file name
                // appended.
                String StartImageURL = "http://www.batterystore.example/catalog/"+battery_image;
                // Shows the logo while the image loads and again if loading fails. The bitmap is
                // resized to 500 by 700 pixels before display.
                Picasso.with(this)
                        .load(StartImageURL)
                        .placeholder(R.drawable.logo)            // optional
                        .error(R.drawable.logo)
                        .resize(500,700)          // optional
                        .into(imageView);


                // The layout is chosen by an exact, case-sensitive match on battery_id, not
                // battery_type. For "SMF VRLA BATTERY", weight goes into the application view, the
                // application text goes into the electrolite view and dimension goes into dry,
                // with filled weight hidden.
                if (battery_id.equals("SMF VRLA BATTERY")){
                    invisible();
                    YoYo.with(Techniques.BounceIn).duration(2000).playOn(tv_bt_type);
                    tv_bt_type.setText(battery_type);

                    YoYo.with(Techniques.BounceIn).duration(2000).playOn(capacity);
                    capacity.setText(bt_capacity);

                    YoYo.with(Techniques.BounceIn).duration(2000).playOn(application);
                    application.setText(weight);

                    YoYo.with(Techniques.BounceIn).duration(2000).playOn(electrolite);
                    electrolite.setText(bt_application);

                    YoYo.with(Techniques.BounceIn).duration(2000).playOn(b_name);
                    b_name.setText(battery_name);

                    YoYo.with(Techniques.BounceIn).duration(2000).playOn(dry);
                    dry.setText(dimension);
                }else {
                    YoYo.with(Techniques.BounceIn).duration(2000).playOn(b_name);
                    b_name.setText(battery_name);

                    YoYo.with(Techniques.BounceIn).duration(2000).playOn(tv_bt_type);
                    tv_bt_type.setText(battery_type);

                    YoYo.with(Techniques.BounceIn).duration(2000).playOn(capacity);
                    capacity.setText(bt_capacity);

                    YoYo.with(Techniques.BounceIn).duration(2000).playOn(application);
                    application.setText(bt_application);

                    YoYo.with(Techniques.BounceIn).duration(2000).playOn(filled);
                    filled.setText(filled_weight);

                    YoYo.with(Techniques.BounceIn).duration(2000).playOn(electrolite);
                    electrolite.setText(electrolyte_volume);

                    YoYo.with(Techniques.BounceIn).duration(2000).playOn(dry);
                    dry.setText(dimension);
                }

                // Reached only when the array has at least one element. With an empty array, the
                // button keeps whatever visibility the layout gives it.
                Button button=findViewById(R.id.bt_get_oquote_othr);
                button.setVisibility(View.VISIBLE);
                // battery_name and battery_type are reassigned each iteration and so cannot be
                // captured by the anonymous listener. Final copies are made instead.
                final String finalBattery_name = battery_name;
                final String finalBt_type = battery_type;
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent in2=new Intent(getApplicationContext(),Getquote.class);
                        in2.putExtra("Feature_idc",bf_id);
                        // The category sent to the quote screen is always "2", whichever branch
                        // filled the screen.
                        in2.putExtra("Category_id","2");

                        in2.putExtra("Model_name",finalBattery_name);
                        in2.putExtra("Battery_type",finalBt_type);

                        startActivity(in2);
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

    /**
     * Shows the blocking progress dialog first. onPause dismisses it once the next activity covers
     * this one, and a failed request dismisses it too.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Called before dispatching. Items that start an activity directly rely on onPause to
        // close the dialog once the new screen appears.
        showProgressDialog();
        int id = item.getItemId();

        if (id == R.id.nav_home) {
            to_Home();
        } else if (id == R.id.nav_automative) {
            toAutomativeBattery();

        } else if (id == R.id.nav_inverter) {
            // The argument becomes the battery_id query value, together with a fixed category of
            // 2.
            inverterbattery("2");

        } else if (id == R.id.nav_tubular) {
            // Tubular and VRLA share one request path and differ only in battery_id, "3" here and
            // "4" below.
            OtherBattery("3");
        }  else if (id == R.id.nav_verla) {
            OtherBattery("4");
        } else  if (id == R.id.nav_send){
            toContactUs();
        } else if (id == R.id.nav_comunity) {
            Onaboutus();

        }
        else if (id == R.id.Exit) {
            // The item with id Exit starts the Website screen.
            towebsite();

        }

        // The drawer is closed after any item, including one that matched no branch. Returning
        // true marks the item as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer != null) {
            drawer.closeDrawer(GravityCompat.START);
        }
        return true;

    }

    private void towebsite() {
        Intent ih=new Intent(getApplicationContext(),Website.class);
        startActivity(ih);
    }





    /**
     * The isShowing check means an error callback arriving after onPause has already closed the
     * dialog does not dismiss it a second time.
     */
    private void dismissDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Each call goes through the app's one Volley queue. On success the raw response text is handed to the next
     * screen, which parses it. On error it is logged and the dialog closes.
     */
    public void inverterbattery(String type) {
        // type is appended as-is to the query string, so it is expected to be a plain id such as
        // "2".
        String urls="http://www.batterystore.example/catalog/json/inverter.php?category_id=2&battery_id="+type;
        RequestQueue requestQueue= VolleyQueue.get(this);
        JsonObjectRequest request=new JsonObjectRequest(Request.Method.GET, urls, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("VOLLY","" + response);
                Intent intent=new Intent(getApplicationContext(),Inverterbattype.class);
                // Concatenating with "" turns the JSONObject into its JSON text, which
                // Inverterbattype receives under the INVET key.
                intent.putExtra("INVET",""+response);
                startActivity(intent);
                // Called right after startActivity so the dock-right animation applies to this
                // transition.
                overridePendingTransition(R.anim.dock_right_enter, R.anim.dock_right_exit);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("VOLLY","error: " + error);
                dismissDialog();
            }
        });
        requestQueue.add(request);
    }

    /**
     * After 3000 ms on the main thread, starts AnimHome with FLAG_ACTIVITY_CLEAR_TOP and EXIT set
     * to true. If an AnimHome instance is already in the task, the activities above it are
     * cleared.
     */
    public void terminate() {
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

    public void Onaboutus() {
        Intent ih=new Intent(getApplicationContext(),Aboutcompany.class);
        startActivity(ih);

    }


    private void toContactUs() {
        Intent ih=new Intent(getApplicationContext(),ContactUs.class);
        startActivity(ih);
    }

    /**
     * Despite sharing its name with the OtherBattery class, this method only forwards to
     * vollyForOtherBattery.
     */
    private void OtherBattery(String type){
        vollyForOtherBattery(type);
    }

    private void vollyForOtherBattery(String type) {
        // category_id is fixed at 2 and battery_id is the caller's type, "3" or "4" from the
        // drawer.
        String urls="http://www.batterystore.example/catalog/json/category_2.php?category_id=2&battery_id="+type;
        RequestQueue requestQueue= VolleyQueue.get(this);
        JsonObjectRequest request=new JsonObjectRequest(Request.Method.GET, urls, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("VOLLY","" + response);
                // OtherBattery.class here is the imported activity class, not this activity's
                // method of the same name.
                Intent intent=new Intent(Pop_other_battery.this,OtherBattery.class);
                intent.putExtra("OTHER",""+response);
                startActivity(intent);
                overridePendingTransition(R.anim.dock_right_enter, R.anim.dock_right_exit);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("VOLLY","error: " + error);
                dismissDialog();
            }
        });
        requestQueue.add(request);
    }

    private void toAutomativeBattery() {
        // A fixed query for category 1 with no per-item parameter.
        String urls="http://www.batterystore.example/catalog/json/vehilce_type.php?category=1";
        Log.d("VOLLY","A : "+urls);
        getResponsVolly(urls);
    }

    /**
     * Follows the same pattern as the other requests, passing the response text to
     * AutomativeBattery under the AUTO key. Any exception raised while starting that screen is
     * caught and printed, and the dialog then stays open.
     */
    private void getResponsVolly(String urls) {
        RequestQueue requestQueue=VolleyQueue.get(this);
        JsonObjectRequest request=new JsonObjectRequest(Request.Method.GET, urls, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.d("VOLLY","" + response);
                    Intent intent=new Intent(Pop_other_battery.this,AutomativeBattery.class);
                    intent.putExtra("AUTO",""+response);
                    startActivity(intent);
                    overridePendingTransition(R.anim.dock_right_enter, R.anim.dock_right_exit);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("VOLLY","error: " + error);
                dismissDialog();
            }
        });
        requestQueue.add(request);
    }

    /**
     * Waits 3000 ms, then opens InverterBattery using the platform's slide animations.
     */
    private void to_InverterBattery() {
        Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(Pop_other_battery.this, InverterBattery.class));
                overridePendingTransition(android.R.anim.slide_out_right,
                        android.R.anim.slide_in_left );
            }
        },3000);

    }

    private void to_Home() {
        Intent ih=new Intent(getApplicationContext(),AnimHome.class);
        startActivity(ih);
    }


    /**
     * The toolbar becomes the action bar, and the drawer toggle is attached to it. syncState makes
     * the toggle icon match the drawer's current open or closed state.
     */
    private void inilizeToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Battery details");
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
            // Routes drawer taps to onNavigationItemSelected in this activity.
            navigationView.setNavigationItemSelectedListener(this);
        }
    }

    /**
     * Unlike dismissDialog, this calls dismiss without first checking isShowing.
     */
    private void dismissProgressDialog() {
        dialog.dismiss();
    }

    private void inilizeProgressDialog() {
        dialog = new ProgressDialog(this);
        // A window feature can only be requested before the dialog's content is set, so this runs
        // at creation, before any show().
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Not cancelable, so Back cannot close it. The transparent background leaves only the custom
     * layout visible. setContentView comes after show() so that it replaces the content
     * ProgressDialog builds when it is shown.
     */
    private void showProgressDialog() {
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        dialog.setContentView(R.layout.progressdialog);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Guarded so that pausing with no dialog visible does nothing.
        if (dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer != null) {
            // The first Back closes an open drawer, and only a Back with the drawer closed leaves
            // the screen.
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                super.onBackPressed();
                finish();

            }
        }

    }
}
