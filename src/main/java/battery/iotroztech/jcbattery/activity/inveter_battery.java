/*
 * Walks the user through a chain of vehicle choices to find a battery. The vehicle types come from
 * the "AUTO" intent extra and fill the first spinner. Picking a type requests its brands, picking
 * a brand requests its models, and picking a model stores its id and shows the find button. The
 * button requests that model's images and opens SampleBatteryList. The drawer items open other
 * screens, either after a fixed delay or after a request. Each of these paths raises one shared
 * blocking dialog, which onPause or a failed request takes down.
 */
package battery.iotroztech.jcbattery.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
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
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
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
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class inveter_battery extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Created once in onCreate and reused by every showDialog and dismissDialog call, so one
     * dialog at most is on screen.
     */
    private ProgressDialog loadDialog;
    /**
     * Replaced by a fresh list on each brand response. The brand spinner's listener reads this
     * field when a selection happens, so it indexes the latest list.
     */
    private ArrayList<VehicleBrandModel> alVBM;
    /**
     * Replaced on each model response and read by the model spinner's listener to turn a position
     * into a model id.
     */
    private ArrayList<VehicleModels> alMOD;
    /**
     * Holds the id of the last chosen model and starts at "1". Onclick sends whatever value this
     * holds when the button is pressed.
     */
    private String _modelID = "1";
    /**
     * Built from the intent extra in inilizeViews and read by the type spinner's listener, so its
     * order must match the adapter's.
     */
    ArrayList<VehicleWheelModel> alVWM;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anim_automative_battery);
        // The dialog is created first, since the drawer and the requests started later call
        // showDialog, which expects loadDialog to exist.
        inilizeProgressDialog();
        inilizeToolbar();
        inilizeViews();
    }

    private void inilizeToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's navigation button to the drawer. The drawer needs it as a
        // listener so the icon follows the drawer as it slides.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        if (drawer != null) {
            drawer.addDrawerListener(toggle);
        }
        // Sets the toggle icon to match the drawer's current open or closed state.
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        if (navigationView != null) {
            navigationView.setNavigationItemSelectedListener(this);
        }
    }




    /**
     * Reads the "AUTO" extra as a JSON object whose "process" array holds objects with "type_id"
     * and "vehicle_type". If an entry fails to parse, the entries added before it stay in alVWM and
     * the spinner shows only those.
     */
    private void inilizeViews() {
        String _strObj = getIntent().getStringExtra("AUTO");
        alVWM = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONObject(_strObj).getJSONArray("process");

            for (int i = 0 ; i < jsonArray.length() ; ++i){
                VehicleWheelModel vm = new VehicleWheelModel();
                JSONObject jsonOB = jsonArray.getJSONObject(i);
                String type_id = jsonOB.getString("type_id");
                String vehicle_type = jsonOB.getString("vehicle_type");
                vm.setTypeId(type_id);
                vm.setVehicleType(vehicle_type);
                Log.d("VOLLY","Mod : "+vm);
                alVWM.add(vm);
            }
            Log.d("VOLLY","List : "+alVWM);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // ArrayAdapter shows each item through its toString, so the spinner text is whatever
        // VehicleWheelModel returns there.
        final ArrayAdapter<VehicleWheelModel> arrayAdapter = new ArrayAdapter<>(this,R.layout.spinner_textview, alVWM);
        final Spinner vehicle_type_spinner = findViewById(R.id.spinner_vehicle_type_wheeler);
        if (vehicle_type_spinner != null) {
            vehicle_type_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The selected position indexes alVWM directly, which works because the adapter
                // wraps that same list. Android usually reports the first item as selected once
                // the adapter is set, so the brand request can start without a tap.
                goToNextCat(alVWM.get(adapterView.getSelectedItemPosition()).getTypeId());

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The listener is attached before the adapter. The first selection callback then already
        // has a handler.
        vehicle_type_spinner.setAdapter(arrayAdapter);


        //-- animation for spinner Start --
        LayoutAnimationController animationController = AnimationUtils.loadLayoutAnimation(inveter_battery.this, R.anim.layout_controller_anim);
        vehicle_type_spinner.setLayoutAnimation(animationController);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // setScrollBarFadeDuration only exists from API 16 (JELLY_BEAN) onward, so older
            // devices skip it.
            vehicle_type_spinner.setScrollBarFadeDuration(400);
        }

        //-- animation for spinner end --
        }


    }























    /**
     * Shows the blocking dialog, plays the exit animation on the button, and requests images for
     * the selected model. The dialog is dismissed in onPause once the list screen opens, or when
     * the request fails.
     */
    public void Onclick(View view) {
            showDialog();
            Button btn_find_Battery = findViewById(R.id.btn_find_battery);
                // The roll-out runs while the image request is in flight, so the button animates
                // away as the dialog blocks input.
                YoYo.with(Techniques.RollOut)
                        .delay(100)
                        .duration(1000)
                        .playOn(btn_find_Battery);


        vollyToImageShow(_modelID);
    }

    /**
     * A successful response is passed on under "IMG_S" as its string form, not as parsed data.
     * Each call goes through the app's one request queue.
     */
    private void vollyToImageShow(String modelID) {
        // The id is appended unencoded. For example, a model id of "7" requests
        // image.php?model_id=7.
        String urls = "http://www.batteryshop.example/shop/json/image.php?model_id="+modelID;
        Log.d("VOLLY","btn : "+urls);

        RequestQueue requestQueue = VolleyQueue.get(this);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, urls, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("VOLLY","btn : "+response);
                // Only a non-null response opens the list. Otherwise the dialog stays up until
                // onPause or a later dismiss.
                if (response != null){
                    Intent intent = new Intent(inveter_battery.this, SampleBatteryList.class);
                    // Concatenating with an empty string calls JSONObject.toString, so the extra
                    // holds the response as JSON text.
                    intent.putExtra("IMG_S",""+response);
                    startActivity(intent);
                    overridePendingTransition(R.anim.dock_left_enter, R.anim.dock_left_exit);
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


    private void goToNextCat(String typeID) {
        // For example, type id "2" requests vehicle_brand.php?type_id=2.
        String urls = "http://www.batteryshop.example/shop/json/vehicle_brand.php?type_id="+typeID;


        RequestQueue requestQueue = VolleyQueue.get(this);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, urls, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("VOLLY",""+response);

                try {
                    // A new list is made on each response instead of clearing the old one. An
                    // adapter built from an earlier response keeps its own list.
                    alVBM = new ArrayList<>();
                    JSONArray _myResponse = response.getJSONArray("process");

                    for (int i = 0 ; i < _myResponse.length() ; i++){
                        VehicleBrandModel vm = new VehicleBrandModel();
                        JSONObject brandObj = _myResponse.getJSONObject(i);

                        String brand_id = brandObj.getString("brand_id");
                        String vehicle_brand = brandObj.getString("vehicle_brand");

                        vm.setBrandId(brand_id);
                        vm.setBrand(vehicle_brand);
                        alVBM.add(vm);

                    }


                    final ArrayAdapter<VehicleBrandModel> arrayAdapter = new ArrayAdapter<VehicleBrandModel>(inveter_battery.this, R.layout.spinner_textview, alVBM);
                    LinearLayout linearLayout = findViewById(R.id.lay_spin_vehicle_brand);
                    Spinner vehicle_spinner = findViewById(R.id.spinner_vehicle);
                    // The brand row becomes visible only after a brand response has been parsed,
                    // so a failed request leaves it hidden.
                    linearLayout.setVisibility(View.VISIBLE);
                    YoYo.with(Techniques.SlideInRight)
                            .duration(1000)
                            .playOn(vehicle_spinner);
                    // Setting a new adapter resets the spinner's items. This is how a different
                    // type replaces the brands shown before.
                    vehicle_spinner.setAdapter(arrayAdapter);
                    vehicle_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            // Each brand choice starts the model request. The next level of the
                            // chain is driven only by selection events.
                            goToNextCatModel(alVBM.get(adapterView.getSelectedItemPosition()).getBrandId());
                            Log.d("VOLLY","Selected : "+alVBM.get(adapterView.getSelectedItemPosition()).getBrandId());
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
                Log.d("VOLLY","error: "+error);
            }
        });
        requestQueue.add(request);

    }



    private void goToNextCatModel(String brandID) {
        // For example, brand id "5" requests model.php?brand_id=5.
        String urls = "http://www.batteryshop.example/shop/json/model.php?brand_id="+brandID;
        Log.d("VOLLY","Model Link : "+urls);


        RequestQueue requestQueue = VolleyQueue.get(this);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, urls, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("VOLLY","Model : "+response);

                try {
                    alMOD = new ArrayList<>();
                    JSONArray _myResponse = response.getJSONArray("process");

                    for (int i = 0 ; i < _myResponse.length() ; i++){
                        VehicleModels vm = new VehicleModels();
                        JSONObject modelObj = _myResponse.getJSONObject(i);
                        String model_id = modelObj.getString("model_id");
                        String model_name = modelObj.getString("model_name");

                        vm.setModelId(model_id);
                        vm.setModel(model_name);
                        alMOD.add(vm);

                    }

                    final ArrayAdapter<VehicleModels> arrayAdapter = new ArrayAdapter<VehicleModels>(inveter_battery.this, R.layout.spinner_textview, alMOD);
                    final LinearLayout linearLayout = findViewById(R.id.lay_spin_vehicle_model);
                    final Spinner vehicle_model_spinner = findViewById(R.id.spinner_vehicle_model);
                    // The model row is shown only after a successful model response, the same way
                    // the brand row is shown.
                    linearLayout.setVisibility(View.VISIBLE);
                    YoYo.with(Techniques.SlideInRight)
                            .delay(100)
                            .duration(1000)
                            .playOn(vehicle_model_spinner);
                    vehicle_model_spinner.setAdapter(arrayAdapter);

                    vehicle_model_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            // The chosen id is stored in the field rather than passed along,
                            // because the request waits until the button's Onclick.
                            _modelID = alMOD.get(adapterView.getSelectedItemPosition()).getModelId();
                            Button btn_find_Battery = findViewById(R.id.btn_find_battery);
                            YoYo.with(Techniques.RollIn)
                                    .delay(100)
                                    .duration(1000)
                                    .playOn(btn_find_Battery);
                            // The button is made visible here, so it appears only once a model has
                            // been reported as selected.
                            btn_find_Battery.setVisibility(View.VISIBLE);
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
                Log.d("VOLLY","error: "+error);
            }
        });
        requestQueue.add(request);

    }











    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including a return from another screen, so the type row slides in
        // again each time.
        final LinearLayout linearLayout = findViewById(R.id.lay_spin_vehicle_type);
        YoYo.with(Techniques.SlideInRight)
                .delay(100)
                .duration(1000)
                .playOn(linearLayout);
    }





    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The dialog is shown for every item. The nav_automative branch and the items without a
        // branch dismiss it right away. The other branches leave it up until onPause runs when
        // the next screen opens, or until their request fails.
        showDialog();
        int id = item.getItemId();

        if (id == R.id.nav_home) {
            toHome();

        } else if (id == R.id.nav_automative) {
            dismissDialog();

        } else if (id == R.id.nav_inverter) {
            // The drawer's three battery items differ only in the battery id they send: "2", "3"
            // or "4".
            OtherBattery("2");

        } else if (id == R.id.nav_tubular) {
            OtherBattery("3");

        } else if (id == R.id.nav_verla) {
            OtherBattery("4");

        }  else if (id == R.id.nav_send) {
            toContactUs();

        } else {
            dismissDialog();
        }

        // The drawer is closed whichever item was picked, while the dialog or the delayed screen
        // change is still pending.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer != null) {
            drawer.closeDrawer(Gravity.START);
        }
        // Returning true marks the tapped item as the selected one in the NavigationView.
        return true;
    }

    /**
     * A thin wrapper that passes the battery id straight to the request.
     */
    private void OtherBattery(String s) {
        vollyForOtherBattery(s);
    }

    /**
     * The response is passed to OtherBattery as a string under "OTHER". On an error the dialog
     * closes and the screen stays as it is.
     */
    private void vollyForOtherBattery(String cat) {
        // The category id is fixed at 2 and only the battery id varies. For example, cat "3"
        // requests category_2.php?category_id=2&battery_id=3.
        String urls = "http://www.batteryshop.example/shop/json/category_2.php?category_id=2&battery_id="+cat;

        RequestQueue requestQueue = VolleyQueue.get(this);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, urls, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("VOLLY",""+response);
                Intent intent = new Intent(inveter_battery.this, OtherBattery.class);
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

    /**
     * The Handler is bound to the main thread that creates it. The screen opens 3000 ms later,
     * with no extras attached.
     */
    private void toAutomativeBatteryList() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(inveter_battery.this, SampleBatteryList.class);
                startActivity(intent);
                overridePendingTransition(R.anim.dock_left_enter, R.anim.dock_left_exit);
            }
        }, 3000);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer != null) {
            if (drawer.isDrawerOpen(Gravity.START)) {
                drawer.closeDrawer(Gravity.START);
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Waits 3000 ms with the blocking dialog still up, then opens AnimHome. The dialog is closed
     * in onPause once that screen covers this one.
     */
    private void toHome() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(inveter_battery.this, AnimHome.class);
                startActivity(intent);
                overridePendingTransition(R.anim.dock_right_enter, R.anim.dock_right_exit);
            }
        }, 3000);
    }

    /**
     * Same 3000 ms delay as the other navigation helpers, opening InverterBattery with the bottom
     * dock transition.
     */
    private void toInverterBattery() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(inveter_battery.this, InverterBattery.class);
                startActivity(intent);
                overridePendingTransition(R.anim.dock_bottom_enter, R.anim.dock_bottom_exit);
            }
        }, 3000);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // This is where the dialog comes down after a successful navigation. It runs when the next
        // screen covers this one, so the dialog is not left attached to a hidden window.
        if (loadDialog.isShowing()){
            loadDialog.dismiss();
        }
    }



    private void showDialog (){
        // Non-cancelable, so back and outside taps cannot close it. Only onPause and dismissDialog
        // take it down.
        loadDialog.setCancelable(false);
        //----Transparent background for the progress dialog---
        loadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        loadDialog.show();
        // The custom layout is set after show. It then replaces the content the dialog builds when
        // first shown.
        loadDialog.setContentView(R.layout.progressdialog);
    }

    private void dismissDialog (){
        // The isShowing guard makes a second call a no-op. For example, an error response that
        // arrives after onPause has already closed the dialog does nothing here.
        if (loadDialog.isShowing()){
            loadDialog.dismiss();
        }
    }

    private void toContactUs() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Opens ContactUs after 3000 ms. The dialog that onNavigationItemSelected raised
                // stays up until onPause.
                Intent intent = new Intent(inveter_battery.this, ContactUs.class);
                startActivity(intent);
                overridePendingTransition(R.anim.dock_bottom_enter, R.anim.dock_bottom_exit);
            }
        }, 3000);
    }

    private void inilizeProgressDialog (){
        //----Method for Dialog----
        loadDialog = new ProgressDialog(this);
        // A window feature must be requested before any content is set, so this runs right after
        // construction, before the first show.
        loadDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

    }






















}
