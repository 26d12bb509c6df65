/*
 * Collects a customer's contact details for a quote on one battery and sends them to the server,
 * while hosting the same navigation drawer as the other screens. The battery id arrives as an
 * intent extra. On submit, inilize copies the form into string fields and validate flags every
 * empty or malformed field. Only then does onfetch show the loading dialog and issue a GET with
 * the values URL-encoded in the query. A success value of "1" clears the form and opens Lastpage,
 * while anything else keeps the form filled for another try. Drawer items reuse the
 * fetch-then-navigate pattern, and onPause dismisses any showing dialog.
 */
package battery.iotroztech.jcbattery.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GetQuoteact extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Copied from the launching intent in onCreate. batter_feat_id is the value sent as
     * battery_id; if its extra is absent it is null, and string concatenation then sends the text
     * null.
     */
    public String Batterytype = "";
    public String Modelname;
    public String batter_feat_id;
    EditText name_c, mobile_c, emailid_c, state_c, city_c, subject_c, street_c, pin_c;
    Button btsub;
    /**
     * Snapshot of the form text, refreshed by inilize. validate and onfetch read these fields
     * rather than the EditTexts, so inilize must run before either one.
     */
    private String namee, mobilee, emailide, statee, citye, subjecte, streete, pine;
    private ProgressDialog loadDialog;
    private String success;
    private String endresp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getquote2);
        inilizeToolbar();
        inilizeProgressDialog();

        // A launch carrying EXIT=true finishes straight away. finish() only schedules the close,
        // so the rest of onCreate still runs.
        if (getIntent().getBooleanExtra("EXIT", false)) {
            finish();
        }

        name_c = findViewById(R.id.name);
        mobile_c = findViewById(R.id.mobile);
        emailid_c = findViewById(R.id.email_id);
        state_c = findViewById(R.id.state);
        city_c = findViewById(R.id.city);
        street_c = findViewById(R.id.street);
        subject_c = findViewById(R.id.subject);
        btsub = findViewById(R.id.bt_sub);
        Intent in1 = getIntent();
        batter_feat_id = in1.getStringExtra("battery_featuer_idc");
        Modelname = in1.getStringExtra("Model_name");
        Batterytype = in1.getStringExtra("Battery_type");


        // Reads the form, then either shows a toast with per-field errors or shows the dialog and
        // submits. The catch turns any exception thrown while validating or building the request
        // into a toast rather than a crash.
        btsub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inilize();

                try {
                    if (!validate()) {
                        Toast.makeText(GetQuoteact.this, "Enter necessary details!!!", Toast.LENGTH_SHORT).show();
                    } else {
                        showDialog();
                        onfetch(batter_feat_id);

                    }
                } catch (Exception e) {
                    Toast.makeText(GetQuoteact.this, "" + e, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void inilize() {
        namee = name_c.getText().toString();
        mobilee = mobile_c.getText().toString();
        emailide = emailid_c.getText().toString();
        statee = state_c.getText().toString();
        citye = city_c.getText().toString();
        subjecte = subject_c.getText().toString();
        streete = street_c.getText().toString();
    }


    /**
     * Request code 1 opens Lastpage whatever the resultCode is; any other request code shows the
     * mail error toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1: {
                Intent intent = new Intent(getApplicationContext(), Lastpage.class);
                startActivity(intent);
                break;
            }
            default:
                Toast.makeText(this, "error on sending mail...", Toast.LENGTH_SHORT).show();
        }
    }

    // Encodes a user-entered value for use in the query string.
    private String encode(String value) {
        // UTF-8 is always available, so the catch is a formality. Encoding turns "New Delhi" into
        // "New+Delhi" and "a&b" into "a%26b", so spaces and ampersands cannot split the query
        // string.
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * inilize runs again, so the request uses the form text as it stands at send time. cater_id
     * and zip are fixed values sent as category_id and pincode.
     */
    private void onfetch(String batter_feat_id) throws JSONException {
        inilize();
        String cater_id = "1";
        String zip = "2";

        String urls = "https://www.batteryshop.example/shop/json/contactus.php?battery_id="+batter_feat_id+"&category_id=" + cater_id + "&name="+encode(namee)+"&number="+encode(mobilee)+"&mailid="+encode(emailide)+"&state="+encode(statee)+"&city="+encode(citye)+"&area="+encode(streete)+"&pincode="+zip+"&subject="+encode(subjecte);
        RequestQueue requestQueue = VolleyQueue.get(this);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, urls, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("VOLLY", "" + response);
                try {
                    // getString throws if "success" is missing. That lands in the catch, which
                    // closes the dialog but shows no toast. Any value other than "1", such as "0",
                    // shows the error toast and keeps the entered text.
                    String endresp = response.getString("success");
                    if (endresp.equals("1")) {
                        name_c.setText("");
                        mobile_c.setText("");
                        emailid_c.setText("");
                        state_c.setText("");
                        city_c.setText("");
                        subject_c.setText("");
                        street_c.setText("");
                        // The fields are cleared before leaving, so coming back shows an empty
                        // form. dismissDialog runs after startActivity, and the isShowing guard
                        // lets onPause's later dismissal pass harmlessly.
                        Intent ilp=new Intent(GetQuoteact.this,Lastpage.class);
                        startActivity(ilp);
                        dismissDialog();
                    } else {
                        dismissDialog();
                        Toast.makeText(GetQuoteact.this, "error!!! ", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissDialog();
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
     * Wires the toolbar's drawer icon to the drawer and sets this activity as the navigation item
     * listener, skipping either step when the layout lacks that view.
     */
    private void inilizeToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Automative");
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

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        showDialog();
        int id = item.getItemId();

        if (id == R.id.nav_home) {
            toHome();
        } else if (id == R.id.nav_automative) {
            toAutomativeBattery();
        } else if (id == R.id.nav_inverter) {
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
     * Requests the inverter list for battery_id=type and hands the response string to
     * Inverterbattype under INVET. On error the dialog is dismissed.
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


    /**
     * The no-argument Handler posts to the calling thread's looper. After 3000 ms it starts
     * AnimHome with CLEAR_TOP, EXIT=true and a bottom dock transition. This activity is not
     * finished here, and the posted runnable is never removed, so it fires even if the screen has
     * gone away.
     */
    public void terminate() {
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

    private void toHome() {

        Intent ih = new Intent(getApplicationContext(), AnimHome.class);
        startActivity(ih);
    }

    private void Onaboutus() {
        Intent ih = new Intent(getApplicationContext(), Aboutcompany.class);
        startActivity(ih);
    }

    private void toAutomativeBattery() {

        String urls = "http://www.batteryshop.example/shop/json/vehilce_type.php?category=1";
        Log.d("VOLLY", "A : " + urls);
        getResponsVolly(urls);

    }

    /**
     * Forwards the automotive list response to AutomativeBattery under AUTO. The try only guards
     * navigation, while request errors go to the error listener, which closes the dialog.
     */
    private void getResponsVolly(String urls) {
        RequestQueue requestQueue = VolleyQueue.get(this);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, urls, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.d("VOLLY", "" + response);
                    Intent intent = new Intent(GetQuoteact.this, AutomativeBattery.class);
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

    private void OtherBattery(String type) {
        vollyForOtherBattery(type);
    }

    /**
     * Fetches from category_2.php with battery_id=type ("3" or "4" from the drawer) and forwards
     * the response to OtherBattery under OTHER.
     */
    private void vollyForOtherBattery(String type) {
        String urls = "http://www.batteryshop.example/shop/json/category_2.php?category_id=2&battery_id="+type;
        RequestQueue requestQueue = VolleyQueue.get(this);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, urls, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("VOLLY", "" + response);
                Intent intent = new Intent(GetQuoteact.this, OtherBattery.class);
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
     * Non-cancelable while a request runs. The custom layout is applied after show() so it
     * replaces the content ProgressDialog builds when first shown.
     */
    private void showDialog() {
        loadDialog.setCancelable(false);
        loadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        loadDialog.show();
        loadDialog.setContentView(R.layout.progressdialog);
    }

    private void dismissDialog() {
        if (loadDialog.isShowing()) loadDialog.dismiss();
    }

    private void toContactUs() {
        Intent ih = new Intent(getApplicationContext(), ContactUs.class);
        startActivity(ih);
    }

    /**
     * Unlike ContactUs, no title feature is requested here, so the dialog keeps its default window
     * features.
     */
    private void inilizeProgressDialog() {
        loadDialog = new ProgressDialog(this);
    }

    /**
     * Runs every check instead of stopping at the first, so each bad field gets its own error
     * marker in one pass. Subject is not checked, and mobile is only checked for being non-empty,
     * so "1" passes.
     */
    public boolean validate() {
        boolean valid = true;

        if (namee.isEmpty()) {
            name_c.setError("please enter valid name");
            valid = false;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(emailide).matches() | emailide.isEmpty()) {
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
            valid = false;
        }



        if (streete.isEmpty()) {
            street_c.setError("please enter street name");
            valid = false;
        }

        return valid;
    }

    /**
     * Closes the loading dialog when Lastpage or a drawer target covers this activity, so its
     * window does not outlive the screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * An open drawer closes first. Otherwise the default back handling finishes this activity.
     * When the layout has no drawer, back is ignored.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer != null) {
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                super.onBackPressed();
                finish();

            }
        }
    }


}
