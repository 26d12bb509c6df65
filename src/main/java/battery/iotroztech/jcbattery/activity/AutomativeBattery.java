/*
 * Drives a three-step vehicle picker that ends in a battery lookup, plus a navigation drawer that
 * jumps to other screens. Vehicle types arrive as JSON in the launching intent's "AUTO" extra.
 * Choosing a type fetches its brands over Volley, choosing a brand fetches its models, and
 * choosing a model stores its id in _modelID and shows the find button. Each response fills one
 * list field and a spinner adapter, and the spinner listeners read those fields by selected
 * position, so a list and its adapter must stay in step. Onclick, the lookup methods and the
 * drawer share one ProgressDialog, which onPause closes once the next screen takes over.
 */
package battery.iotroztech.jcbattery.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import battery.iotroztech.jcbattery.OtherBattery;
import battery.iotroztech.jcbattery.R;
import battery.iotroztech.jcbattery.VolleyQueue;
import battery.iotroztech.jcbattery.SampleBatteryList;
import battery.iotroztech.jcbattery.anims.AnimHome;
import battery.iotroztech.jcbattery.anims.InverterBattery;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the navigation view's item listener, so onNavigationItemSelected receives every
 * drawer tap.
 */
public class AutomativeBattery extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {




    /**
     * One instance, created first in onCreate, is reused for every loading state.
     */
    private ProgressDialog loadDialog;
    /**
     * Vehicle types parsed from the "AUTO" extra; its positions match the type spinner's, which
     * the selection listener relies on.
     */
    ArrayList<VehicleWheelModel> alVWM;
    /**
     * Brands for the selected type, replaced by each brand response; the brand listener reads this
     * field at selection time, so it indexes whichever list was stored last.
     */
    private ArrayList<VehicleBrandModel> alVBM;
    /**
     * Models for the selected brand, replaced by each model response in the same way as the brand
     * list.
     */
    private ArrayList<VehicleModels> alMOD;
    /**
     * Empty until a model is chosen; Onclick sends its value as the model_id query parameter.
     */
    private String _modelID = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anim_automative_battery);
        // Runs before the other setup so loadDialog is never null when showDialog, dismissDialog
        // or onPause touch it.
        inilizeProgressDialog();
        inilizeToolbar();
        inilizeViews();
    }

    private void inilizeToolbar() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Automative");

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // Listeners are attached only when these views exist in the inflated layout.
        if (drawer != null) {
            drawer.addDrawerListener(toggle);
        }
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        if (navigationView != null) {
            navigationView.setNavigationItemSelectedListener(this);
        }


    }

    private void inilizeViews() {


        // Expects an object whose "process" array holds objects with string "type_id" and
        // "vehicle_type", e.g. {"process":[{"type_id":"1","vehicle_type":"Two wheeler"}]} gives
        // one spinner entry.
        String _strObj = getIntent().getStringExtra("AUTO");
        alVWM = new ArrayList<>();


        // A JSONException stops parsing at the bad entry but keeps the entries already added, so
        // the spinner gets a partial or empty list instead of the screen failing.
        try {
            JSONArray jsonArray = new JSONObject(_strObj).getJSONArray("process");

            for (int i = 0; i < jsonArray.length(); i++) {
                VehicleWheelModel vm = new VehicleWheelModel();
                JSONObject jsonOB = jsonArray.getJSONObject(i);
                String type_id = jsonOB.getString("type_id");
                String vehicle_type = jsonOB.getString("vehicle_type");
                vm.setTypeId(type_id);
                vm.setVehicleType(vehicle_type);
                Log.d("VOLLY", "Mod : " + vm);
                alVWM.add(vm);
            }
            Log.d("VOLLY", "List : " + alVWM);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // ArrayAdapter shows each item's toString(), so the spinner text comes from
        // VehicleWheelModel.
        ArrayAdapter<VehicleWheelModel> arrayAdapter = new ArrayAdapter<>(this, R.layout.spinner_textview, alVWM);

        Spinner vehicle_type_spinner = findViewById(R.id.spinner_vehicle_type_wheeler);

        if (vehicle_type_spinner != null) {
            // choosing a vehicle type loads its brands
            vehicle_type_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Reads the position from the parent; it names the same selection as the
                    // callback argument. A Spinner reports its initial selection once its adapter
                    // is set, so the first type's brands load with no user action.
                    goToNextCat(alVWM.get(parent.getSelectedItemPosition()).getTypeId());
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            vehicle_type_spinner.setAdapter(arrayAdapter);
        }


    }

    public void Onclick(View view) {
        // The dialog stays up until the next screen pauses this one or the request fails.
        showDialog();
        vollyToImageShow(_modelID);
    }

    private void vollyToImageShow(String modelID) {
        final String _resource = "http://www.battery-maker.example/app/json/image.php?model_id=" + modelID;
        Log.d("VOLLY", "btn : " + _resource);
        // Each request goes through the app's one shared queue.
        RequestQueue requestQueue = VolleyQueue.get(this);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, _resource, null,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("VOLLY", "btn : " + response);
                        // On success the whole response travels in its string form as the "IMG_S"
                        // extra; the dialog is left open for onPause to close when
                        // SampleBatteryList covers this screen.
                        if (response != null) {
                            Intent intent = new Intent(AutomativeBattery.this, SampleBatteryList.class);
                            intent.putExtra("IMG_S", "" + response);
                            startActivity(intent);
                            overridePendingTransition(R.anim.dock_left_enter, R.anim.dock_left_exit);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("VOLLY", "error: " + error);
                // Failure closes the dialog here, since no new screen will pause this one.
                dismissDialog();
            }
        });
        requestQueue.add(request);
    }

    private void goToNextCat(final String typeId) {

        // No dialog is shown for brand or model loads; the rows simply appear when data arrives.
        String _resource = "http://www.battery-maker.example/app/json/vehicle_brand.php?type_id=" + typeId;


        RequestQueue requestQueue = VolleyQueue.get(this);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, _resource, null,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("VOLLY", "" + response);

                        try {

                            // A fresh list per response, parsed from "process" entries with string
                            // "brand_id" and "vehicle_brand".
                            alVBM = new ArrayList<>();
                            JSONArray _myResponse = response.getJSONArray("process");

                            for (int i = 0; i < _myResponse.length(); i++) {
                                VehicleBrandModel vm = new VehicleBrandModel();
                                JSONObject brandObj = _myResponse.getJSONObject(i);

                                String brand_id = brandObj.getString("brand_id");
                                String vehicle_brand = brandObj.getString("vehicle_brand");
                                vm.setBrandId(brand_id);
                                vm.setBrand(vehicle_brand);

                                alVBM.add(vm);
                            }
                            ArrayAdapter<VehicleBrandModel> arrayAdapter = new ArrayAdapter<>(AutomativeBattery.this,
                                    R.layout.spinner_textview, alVBM);

                            // The brand row is made visible only after the whole array parses; any
                            // exception, such as a missing key, is caught first and leaves the row
                            // as it was.
                            LinearLayout linearLayout = findViewById(R.id.lay_spin_vehicle_brand);
                            Spinner vehicle_spinner = findViewById(R.id.spinner_vehicle);
                            linearLayout.setVisibility(View.VISIBLE);
                            vehicle_spinner.setAdapter(arrayAdapter);

                            // Setting a listener replaces the previous one; as with the type
                            // spinner, the first brand's models load as soon as the initial
                            // selection is reported.
                            vehicle_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                    goToNextCatModel(alVBM.get(adapterView.getSelectedItemPosition()).getBrandId());

                                    Log.d("VOLLY", "Selected : " + alVBM.get(adapterView.getSelectedItemPosition()).getBrandId());

                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only logged, so a failed brand load leaves the brand and model rows
                // as they were.
                Log.d("VOLLY", "error: " + error);
            }
        });
        requestQueue.add(request);
    }

    private void goToNextCatModel(String brandId) {

        String _resource = "http://www.battery-maker.example/app/json/model.php?brand_id=" + brandId;
        Log.d("VOLLY", "Model Link : " + _resource);

        RequestQueue requestQueue = VolleyQueue.get(this);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, _resource, null,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("VOLLY", "Model : " + response);

                        try {

                            // Same parse as the brand list, using "model_id" and "model_name".
                            alMOD = new ArrayList<>();
                            JSONArray _myResponse = response.getJSONArray("process");

                            for (int i = 0; i < _myResponse.length(); i++) {
                                VehicleModels vm = new VehicleModels();
                                JSONObject modelObj = _myResponse.getJSONObject(i);

                                String model_id = modelObj.getString("model_id");
                                String model_name = modelObj.getString("model_name");
                                vm.setModelId(model_id);
                                vm.setModel(model_name);

                                alMOD.add(vm);
                            }
                            ArrayAdapter<VehicleModels> arrayAdapter = new ArrayAdapter<>(AutomativeBattery.this,
                                    R.layout.spinner_textview, alMOD);

                            LinearLayout linearLayout = findViewById(R.id.lay_spin_vehicle_model);
                            Spinner vehicle_model_spinner = findViewById(R.id.spinner_vehicle_model);
                            linearLayout.setVisibility(View.VISIBLE);
                            vehicle_model_spinner.setAdapter(arrayAdapter);

                            vehicle_model_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                    // _modelID is set before the button is shown, so once the
                                    // button appears a click sends the chosen model's id.
                                    _modelID = alMOD.get(adapterView.getSelectedItemPosition()).getModelId();
                                    Button button = findViewById(R.id.btn_find_battery);
                                    button.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("VOLLY", "error: " + error);
            }
        });
        requestQueue.add(request);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The dialog opens before the branch; branches that start a request leave it open until
        // the next screen pauses this one, or until the request fails.
        showDialog();
        // Inverter passes "2", tubular "3" and verla "4" as the battery_id query value;
        // nav_automative just closes the dialog because this screen is already open, and
        // toContactUs closes it before leaving.
        int id = item.getItemId();

        if (id == R.id.nav_home) {
            toHome();
        } else if (id == R.id.nav_automative) {
           dismissDialog();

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



        // The drawer closes after every choice, and returning true marks the item as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer != null) {
            drawer.closeDrawer(Gravity.START);
        }
        return true;
    }

    private void towebsite() {

        Intent ih = new Intent(getApplicationContext(), Website.class);
        startActivity(ih);
    }

    private void inverterbattery(String type) {
             // category_id is fixed at 2 in the query while type fills battery_id, e.g. "2" from
             // the inverter item.
             final String _resourse = "http://www.battery-maker.example/app/json/inverter.php?category_id=2&battery_id=" + type;
        RequestQueue requestQueue = VolleyQueue.get(this);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, _resourse, null,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("VOLLY", "" + response);

                        // The response string travels as the "INVET" extra; the dialog closes
                        // through onPause once Inverterbattype is shown.
                        Intent intent = new Intent(AutomativeBattery.this, Inverterbattype.class);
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

        Intent ih = new Intent(getApplicationContext(), Aboutcompany.class);
        startActivity(ih);
    }

    /**
     * All the work is in vollyForOtherBattery.
     */
    private void OtherBattery(String type) {

        vollyForOtherBattery(type);

    }

    private void vollyForOtherBattery(String type) {
        // Serves both tubular ("3") and verla ("4"): OtherBattery("4") sends category_id 2 with
        // battery_id 4, and a success opens the OtherBattery screen with the response string as
        // the "OTHER" extra.
        final String _resourceurl = "http://www.battery-maker.example/app/json/category_2.php?category_id=2&battery_id=" + type;
        RequestQueue requestQueue = VolleyQueue.get(this);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, _resourceurl, null,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("VOLLY", "" + response);

                        Intent intent = new Intent(AutomativeBattery.this, OtherBattery.class);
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
     * Posts to the calling thread's looper and opens SampleBatteryList without extras after 3000
     * ms.
     */
    private void toAutomativeBatteryList() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(AutomativeBattery.this, SampleBatteryList.class));
                overridePendingTransition(R.anim.dock_left_enter, R.anim.dock_left_exit);
            }
        }, 3000);
    }

    @Override
    public void onBackPressed() {
        // With the drawer open, back only closes it; otherwise it returns to AnimHome, where
        // CLEAR_TOP removes any activities above an existing AnimHome instance, and finish() drops
        // this screen. If the layout has no drawer, back does nothing.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer != null) {
            if (drawer.isDrawerOpen(Gravity.START)) {
                drawer.closeDrawer(Gravity.START);
            } else {

                Intent intent = new Intent(getApplicationContext(), AnimHome.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }

    }

    private void toHome() {

        // Unlike onBackPressed, this keeps this screen on the back stack, with no CLEAR_TOP and no
        // finish(); onPause closes the dialog opened by the drawer handler.
        Intent ih = new Intent(getApplicationContext(), AnimHome.class);
        startActivity(ih);


    }

    /**
     * Same 3000 ms delayed start as toAutomativeBatteryList, but opens InverterBattery with the
     * bottom dock animation.
     */
    private void toInverterBattery() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(AutomativeBattery.this, InverterBattery.class));
                overridePendingTransition(R.anim.dock_bottom_enter, R.anim.dock_bottom_exit);
            }
        }, 3000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the dialog whenever another screen takes over, which is how successful requests
        // end their loading state.
        if (loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }


    private void showDialog() {
        // Not cancelable, so back cannot close it during a request. setContentView comes after
        // show() so the custom layout replaces the content the dialog installs when first shown.
        loadDialog.setCancelable(false);
        loadDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        loadDialog.show();
        loadDialog.setContentView(R.layout.progressdialog);
    }

    private void dismissDialog() {


        if (loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

    private void toContactUs() {
        // Closed before leaving because this path starts no request.
        dismissDialog();
        Intent ih = new Intent(getApplicationContext(), ContactUs.class);
        startActivity(ih);

    }


    private void inilizeProgressDialog() {
        loadDialog = new ProgressDialog(this);
        // Window features must be requested before the dialog's content is created, so this runs
        // at construction rather than in showDialog.
        loadDialog.getWindow().requestFeature(
                Window.FEATURE_NO_TITLE);
    }
}
