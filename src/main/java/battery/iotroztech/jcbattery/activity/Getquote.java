/*
 * Collects a quote request (name, mobile, email, state, city, street, subject) for the battery
 * whose id arrives in the launching Intent, and sends it as a GET request through the shared
 * Volley queue. When the server answers with success "1", the form is cleared and Lastpage opens.
 * A navigation drawer offers other screens: some open directly, while others first fetch JSON and
 * forward the raw response text to the next activity as an extra. Every network path shows the
 * single modal loadDialog first, and error listeners and onPause dismiss it. inilize must copy the
 * EditText contents into the string fields before validate or onfetch reads them.
 */
package battery.iotroztech.jcbattery.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import battery.iotroztech.jcbattery.OtherBattery;
import battery.iotroztech.jcbattery.R;
import battery.iotroztech.jcbattery.VolleyQueue;
import battery.iotroztech.jcbattery.anims.AnimHome;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own drawer listener, so onNavigationItemSelected receives every drawer tap once
 * inilizeToolbar registers it.
 */
public class Getquote extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    EditText name_c,mobile_c,emailid_c,state_c,city_c,subject_c,street_c,pin_c;
    Button btsub;
    /**
     * Snapshots of the form text, filled by inilize; they stay null until the first submit click.
     */
    String namee,mobilee,emailide,statee,citye,streete,pine,subjecte;
    /**
     * Created once in onCreate and reused for every request, so showDialog and dismissDialog
     * always act on the same instance.
     */
    private ProgressDialog loadDialog;
    public String  feat_id;
    public String  Modelname;
    public String Batterytype="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getquote2);
        inilizeToolbar();
        inilizeProgressDialog();

        name_c=findViewById(R.id.name);
        mobile_c=findViewById(R.id.mobile);
        emailid_c=findViewById(R.id.email_id);
        state_c=findViewById(R.id.state);
        city_c=findViewById(R.id.city);
        street_c=findViewById(R.id.street);
        subject_c=findViewById(R.id.subject);
        btsub=findViewById(R.id.bt_sub);
        // The extras are read once at creation; feat_id becomes the battery_id sent with the
        // quote.
        Intent in2=getIntent();
        feat_id=in2.getStringExtra("Feature_idc");
        Modelname=in2.getStringExtra("Model_name");
        Batterytype=in2.getStringExtra("Battery_type");
        btsub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the fields first, because validate works on the string snapshots, not on
                // the views.
                inilize();
                try {
                    // On failure nothing is sent and no dialog is shown; validate has already
                    // marked each bad field.
                    if (!validate()){
                        Toast.makeText(Getquote.this,"Enter necessary details!!!",Toast.LENGTH_SHORT).show();
                    }else{
                        showDialog();
                        onfetch(feat_id);
                    }
                }catch (Exception c){
                    Toast.makeText(Getquote.this,""+c,Toast.LENGTH_SHORT).show();

                }
            }
        });
    }
    /**
     * Sends the quote with a fixed category_id of "2"; on success the user moves on, and on any
     * failure the dialog closes and the form keeps its text for another try.
     */
    private void onfetch(String id) {
        inilize();
        String c_id="2";
        // user input is encoded so it cannot break or alter the query string
        String urls="https://www.shop-backend.example/app/json/contactus.php?battery_id="+id+"&category_id="+c_id+"&name="+Uri.encode(namee)+"&number="+Uri.encode(mobilee)+"&mailid="+Uri.encode(emailide)+"&state="+Uri.encode(statee)+"&city="+Uri.encode(citye)+"&area="+Uri.encode(streete)+"&pincode="+2+"&subject="+Uri.encode(subjecte);
        RequestQueue requestQueue = VolleyQueue.get(Getquote.this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, urls, null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("VOLLY","" +response);
                try {
                    // getString throws JSONException when "success" is absent, which the catch
                    // below handles. Any value other than the string "1" just closes the dialog,
                    // with no message.
                    if(response.getString("success").equals("1")){
                        name_c.setText("");
                        mobile_c.setText("");
                        emailid_c.setText("");
                        state_c.setText("");
                        city_c.setText("");
                        subject_c.setText("");
                        street_c.setText("");
                         Intent ilp =new Intent(Getquote.this,Lastpage.class);
                        startActivity(ilp);
                        // The dialog is dismissed after startActivity; onPause will also try, but
                        // the isShowing check makes the second call do nothing.
                        dismissDialog();
                    }else{
                        dismissDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissDialog();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("VOLLY","error: "+error);
                dismissDialog();
            }
        });
        requestQueue.add(jsonObjectRequest);
    }
    private void inilizeToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The loaded animation is not applied to any view here.
        AnimationUtils.loadAnimation(this, R.anim.screen_rotate_finish_enter);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The drawer and navigation view are looked up with null checks, so a layout without them
        // still gets a toolbar.
        if (drawer != null) {
            drawer.addDrawerListener(toggle);
        }
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        if (navigationView != null) {
            navigationView.setNavigationItemSelectedListener(this);
        }
    }
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The dialog is shown for every item, even those that start an activity directly. It then
        // stays up until onPause dismisses it once the new screen covers this one, or until an
        // error listener closes it.
        showDialog();
        int id = item.getItemId();
        if (id == R.id.nav_home) {
            toHome();
        } else if (id == R.id.nav_automative) {
            toAutomativeBattery();
        } else if (id == R.id.nav_inverter) {
            inverterbattery("2");
        }else if (id == R.id.nav_tubular) {
            OtherBattery("3");
        }else if (id == R.id.nav_verla) {
            OtherBattery("4");
        }
        else if (id == R.id.nav_send) {
            toContactUs();
        } else if (id == R.id.nav_comunity) {
            Onaboutus();
        }
        else if (id == R.id.Exit) {
           towebsite();
        }
         DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer != null) {
            drawer.closeDrawer(GravityCompat.START);
        }
        // Returning true marks the tapped item as selected.
        return true;
    }
    private void towebsite() {
        Intent ih=new Intent(getApplicationContext(),Website.class);
        startActivity(ih);
    }
    /**
     * Fetches inverter data for the given battery id under category "2". The success path does not
     * close the dialog; onPause does that when Inverterbattype appears.
     */
    private void inverterbattery(String id) {
        String c_id="2";
        String urls="http://www.shop-backend.example/app/json/inverter.php?category_id="+c_id+"&battery_id="+id;
        RequestQueue requestQueue = VolleyQueue.get(Getquote.this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, urls, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("VOLLY", "" + response);
                Intent in = new Intent(getApplicationContext(), Inverterbattype.class);
                // The JSON reaches the next screen only in its string form, under the key INVET.
                in.putExtra("INVET", ""+response);
                startActivity(in);
                overridePendingTransition(R.anim.dock_right_enter, R.anim.dock_right_exit);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("VOLLY", "error: " + error);
                dismissDialog();
            }
        });
        requestQueue.add(jsonObjectRequest);
    }
    /**
     * The isShowing guard lets this be called from several paths, such as success, error and
     * onPause, without failing when the dialog is already closed.
     */
    private void dismissDialog() {
        if(loadDialog.isShowing()){
            loadDialog.dismiss();
        }
    }
    private void inilizeProgressDialog() {
        loadDialog=new ProgressDialog(this);
    }
    /**
     * setCancelable(false) stops the back key from closing the dialog while a request runs. The
     * transparent background leaves only the custom layout visible. That layout is set after
     * show(), because the dialog builds its own content during the first show and would replace a
     * view set earlier.
     */
    private void showDialog() {
        loadDialog.setCancelable(false);
        loadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        loadDialog.show();
        loadDialog.setContentView(R.layout.progressdialog);
    }
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer != null) {
            // An open drawer takes the first back press; only a closed drawer lets back leave the
            // screen.
            if(drawer.isDrawerOpen(GravityCompat.START)){
                drawer.closeDrawer(GravityCompat.START);
            }else{
                super.onBackPressed();
                finish();
            }
        }
    }
    private void toHome() {
        Intent ih=new Intent(getApplicationContext(),AnimHome.class);
        startActivity(ih);
    }
    /**
     * Category "1" is fetched, and the response goes to AutomativeBattery through getResponsVolly.
     */
    private void toAutomativeBattery() {
        String urls="http://www.shop-backend.example/app/json/vehilce_type.php?category=1";
        Log.d("VOLLY","A : "+urls);
        getResponsVolly(urls);
    }
    private void getResponsVolly(String urls) {
        RequestQueue requestQueue = VolleyQueue.get(Getquote.this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, urls, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.d("VOLLY", "" + response);
                            Intent in = new Intent(Getquote.this, AutomativeBattery.class);
                            // The response is forwarded as a string under AUTO. Like the other
                            // navigation fetches, the dialog closes through onPause, not here.
                            in.putExtra("AUTO", "" + response);
                            startActivity(in);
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
        requestQueue.add(jsonObjectRequest);
    }
    /**
     * The method shares its name with the imported OtherBattery activity; Java tells them apart by
     * use, so OtherBattery.class below means the class.
     */
    private void OtherBattery(String id) {
        vollyForOtherBattery(id);
    }
    /**
     * Uses category "2" with the given battery id. The drawer sends "3" for the tubular item and
     * "4" for the verla item.
     */
    private void vollyForOtherBattery(String id) {
        String c_id="2";
        String urls="http://www.shop-backend.example/app/json/category_2.php?category_id="+c_id+"&battery_id="+id;
        RequestQueue requestQueue = VolleyQueue.get(Getquote.this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, urls, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("VOLLY", "" + response);
                Intent in = new Intent(Getquote.this, OtherBattery.class);
                // The response text is passed under the key OTHER.
                in.putExtra("OTHER", ""+response);
                startActivity(in);
                overridePendingTransition(R.anim.dock_right_enter, R.anim.dock_right_exit);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("VOLLY", "error: " + error);
                dismissDialog();
            }
        });
        requestQueue.add(jsonObjectRequest);
    }
    private void toContactUs() {
        Intent ih=new Intent(getApplicationContext(),ContactUs.class);
        startActivity(ih);
    }
    private void Onaboutus() {
        Intent ih=new Intent(getApplicationContext(),Aboutcompany.class);
        startActivity(ih);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Closing the dialog here ends the spinner that a navigation tap started, once the next
        // activity covers this one. It also stops a dialog from staying attached to a screen that
        // is no longer in front.
        if(loadDialog.isShowing()){
            loadDialog.dismiss();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * Every check runs, without stopping at the first failure, so all bad fields are flagged
     * together. For example, an empty name and an empty city both get error markers and the result
     * is false. The subject is never checked, so it may be sent empty. isEmpty rejects only
     * zero-length text, since nothing is trimmed.
     */
    private boolean validate() {
        boolean valid = true;
        if (namee.isEmpty()) {
            name_c.setError("please enter valid name");
            valid = false;
        }

        boolean check = emailide.isEmpty();

        // The non-short-circuit | evaluates both sides. An empty address already fails the
        // pattern, and "ab.co" fails because it has no @.
        if (!Patterns.EMAIL_ADDRESS.matcher(emailide).matches() | check) {
            emailid_c.setError("please enter valid email id");
            valid = false;
        }
        if (mobilee.isEmpty()) {
            mobile_c.setError("please enter valid mobile number");
            valid = false;
        }
        if (citye.isEmpty()) {
            city_c.setError("please enter city name");
            valid = false;
        }
        if (statee.isEmpty()) {
            state_c.setError("please enter state name");
            valid=false;
        }
        if (streete.isEmpty()) {
            street_c.setError("please enter street name");
            valid=false;
        }
        return valid;
    }
    /**
     * Must run before validate and onfetch. Each call overwrites the snapshots, so the values sent
     * are those in the fields at the moment of the click.
     */
    private void inilize() {
        namee = name_c.getText().toString();
        mobilee= mobile_c.getText().toString();
        emailide=emailid_c.getText().toString();
        statee=state_c.getText().toString();
        citye= city_c.getText().toString();
        subjecte=subject_c.getText().toString();
        streete=street_c.getText().toString();
    }


}
