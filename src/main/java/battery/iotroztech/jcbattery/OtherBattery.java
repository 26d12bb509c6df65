/*
 * Shows a grid of batteries parsed from JSON text passed in the launching intent under "OTHER",
 * with a navigation drawer that leads to other screens. Every drawer item and grid button first
 * shows a blocking progress dialog. Each one then either starts another activity at once or sends
 * a Volley GET whose JSON reply is passed on as a string extra. Two drawer items instead fetch a
 * new list and feed it back through convertToArray, which rebuilds the grid and header in place.
 * The battery_id of the last parsed entry is kept and decides where back navigation goes.
 */
package battery.iotroztech.jcbattery;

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
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import battery.iotroztech.jcbattery.activity.Aboutcompany;
import battery.iotroztech.jcbattery.activity.AutomativeBattery;
import battery.iotroztech.jcbattery.activity.ContactUs;
import battery.iotroztech.jcbattery.activity.Inverterbattype;
import battery.iotroztech.jcbattery.activity.Pop_other_battery;
import battery.iotroztech.jcbattery.activity.Website;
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

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherBattery extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private Animation animOvershoot;
    /**
     * Created once in onCreate and reused by every showDialog and dismissDialog call. It must
     * exist before any parse, because convertToArray closes it.
     */
    private ProgressDialog loadDialog;

    /**
     * Raw JSON text of the list on screen: first the intent extra, later the reply of a reload.
     */
    private String resp;
    /**
     * One map per entry of the "process" array, keyed by feature_id, battery_type, battery_id and
     * battery_image. The grid adapter reads the list it was given.
     */
    private ArrayList<HashMap<String, String>> alHM;
    /**
     * Overwritten for each parsed entry, so it ends as the last entry's value. It stays null until
     * an entry parses.
     */
    private String battery_id;
    ImageView ivoo;
    TextView tvv;
    String urls;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        animOvershoot = AnimationUtils.loadAnimation(this, R.anim.overshoot);
        setContentView(R.layout.sample_battery_list_grid);
        ivoo = findViewById(R.id.ivoo);
        inilizeProgressDialog();
        tvv=findViewById(R.id.tvv);
        inilizeToolbar();
        // Runs last because parsing writes ivoo and tvv and closes loadDialog, all of which are
        // set up above.
        inilizeViews();
    }

    private void inilizeViews(){
        resp = getIntent().getStringExtra("OTHER");
        convertToArray(resp);
    }

    private void convertToArray(String resp) {
        try {
            // A new list is made on each parse, so an adapter built earlier still holds its own
            // list.
            alHM = new ArrayList<HashMap<String, String>>();
            // Throws JSONException if resp is not an object or has no "process" array. Each entry
            // must hold all four string fields, or the parse stops at that entry, leaving the
            // header as earlier entries set it.
            JSONArray jsonArray = new JSONObject(resp).getJSONArray("process");
            // An empty array gives an empty grid and leaves the header and battery_id untouched.
            for(int i=0; i<jsonArray.length(); i++){
                HashMap<String, String> hm = new HashMap<String, String>();
                JSONObject bat_json = jsonArray.getJSONObject(i);
                String feature_id = bat_json.getString("feature_id");
                battery_id = bat_json.getString("battery_id");
                // Backslashes are stripped, so an escaped path such as img\/a.png becomes
                // img/a.png. getView appends that path to the image base address.
                String battery_image = bat_json.getString("battery_image").replace("\\", "");
                String battery_type = bat_json.getString("battery_type");
                hm.put("feature_id", feature_id);
                hm.put("battery_type", battery_type);
                hm.put("battery_id", battery_id);
                hm.put("battery_image", battery_image);
                alHM.add(hm);
                // "2" hides the header and the others show it again, as a reload in place can
                // follow "2". "3" swaps only the image, so tvv keeps whatever text it already had.
                if(battery_id.equals("2"))
                {
                    ivoo.setVisibility(View.GONE);
                    tvv.setVisibility(View.GONE);
                }
                else if(battery_id.equals("3"))
                {
                    ivoo.setVisibility(View.VISIBLE);
                    tvv.setVisibility(View.VISIBLE);
                    ivoo.setBackgroundResource(R.drawable.solar1);
                }
                else
                {
                    ivoo.setVisibility(View.VISIBLE);
                    tvv.setVisibility(View.VISIBLE);
                    tvv.setText("SMF BATTERIES");
                    ivoo.setBackgroundResource(R.drawable.smf1);
                }
            }
            GridviewAdapterTwo mAdapter = new GridviewAdapterTwo(this, alHM);
            GridView gridView = findViewById(R.id.gridView1);
            gridView.setAdapter(mAdapter);
            // Here, in the catch below, in onPause and when a request fails, the dialog opened by
            // showDialog is closed. A JSONException keeps the previous adapter.
            dismissDialog();
        } catch (JSONException e) {
            e.printStackTrace();
            dismissDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The dialog is non-cancelable. It closes when convertToArray finishes, when a request
        // fails or when onPause runs, for example once a started activity covers this one.
        showDialog();
        int id = item.getItemId();

        // nav_inverter fetches with battery_id "2" and opens a new screen. nav_tubular and
        // nav_verla reload this screen with "3" and "4". The other matched items start an activity
        // at once.
        if (id == R.id.nav_home) {
            toHome();
        }
        else if (id == R.id.nav_automative) {
            toAutomativeBattery();
        }
        else if (id == R.id.nav_inverter) {
            inverterbattery("2");
        }
        else if (id == R.id.nav_tubular) {
            OtherBatterys("3");
        }
        else if (id == R.id.nav_verla) {
            OtherBatterys("4");
        }
        else if (id == R.id.nav_send) {
            toContactUs();
        }
        else if(id==R.id.nav_comunity)
        {
            Onaboutus();
        }
        else if(id==R.id.Exit)
        {
            towebsite();
        }
        // The drawer closes after any item, and returning true marks the item as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer != null) {
            drawer.closeDrawer(Gravity.START);
        }
        return true;
    }

    private void towebsite()
    {

        Intent ih=new Intent(getApplicationContext(),Website.class);
        startActivity(ih);
    }
    /**
     * After 3000 ms on the calling thread's Handler, brings AnimHome forward with
     * FLAG_ACTIVITY_CLEAR_TOP, which clears activities above an existing AnimHome in the task, and
     * passes EXIT as true.
     */
    public void terminate(){
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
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

    private void inverterbattery(String type) {
        // The response is passed as a string under "INVET". An error closes the dialog.
        String urls = "http://www.vendor.example/app/json/inverter.php?category_id=2&battery_id="+type;
        RequestQueue requestQueue = VolleyQueue.get(this);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, urls , null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("VOLLY", "" + response);
                Intent intent = new Intent(OtherBattery.this, Inverterbattype.class);
                intent.putExtra("INVET", ""+response);
                startActivity(intent);
                overridePendingTransition(R.anim.dock_right_enter, R.anim.dock_right_exit);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("VOLLY", "error: "+error);
                dismissDialog();
            }
        });
        requestQueue.add(request);
    }


    private void OtherBatterys(String type)
    {

        vollyForOtherBattery(type);
    }

    private void vollyForOtherBattery(String type) {
        // Stored in the urls field. type becomes battery_id, so a reload with "3" or "4" later
        // decides which branch onBackPressed takes, once convertToArray reads the reply.
        urls = "http://www.vendor.example/app/json/category_2.php?category_id=2&battery_id="+type;
        // Each call goes through the app's one RequestQueue.
        RequestQueue requestQueue = VolleyQueue.get(this);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, urls, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("VOLLY", "" + response);
                // The reply replaces resp and is parsed in place, so the grid, header and
                // battery_id now describe the reloaded list.
                resp = ""+response;
                convertToArray(resp);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("VOLLY", "error: "+error);
                dismissDialog();
            }
        });
        requestQueue.add(request);
    }

    private void inilizeToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // From Lollipop on, the toolbar becomes the support action bar. On older versions it only
        // gets a title and the drawer toggle.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setSupportActionBar(toolbar);
        }
        else {
            toolbar.setTitle("Battery List");
        }
        Animation rotateFinishAnimation = AnimationUtils.loadAnimation(this,
                R.anim.screen_rotate_finish_enter);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        if (drawer != null) {
            drawer.addDrawerListener(toggle);
        }
        // syncState matches the toggle icon to the drawer's current open or closed state.
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        if (navigationView != null) {
            navigationView.setNavigationItemSelectedListener(this);
        }
    }

    private void Onaboutus()
    {

        Intent ih=new Intent(getApplicationContext(),Aboutcompany.class);
        startActivity(ih);
    }

    @Override
    public void onBackPressed() {
        // The literal on the left keeps this false, not throwing, while battery_id is still null.
        // If the last entry had battery_id "3" or "4", back returns to AnimHome, clearing
        // activities above it, and finishes. Otherwise the normal back behaviour runs. In both
        // cases an open drawer is closed first instead.
        if("3".equals(battery_id) || "4".equals(battery_id)) {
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
        else{
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            if (drawer != null) {
                if (drawer.isDrawerOpen(Gravity.START)) {
                    drawer.closeDrawer(Gravity.START);
                } else {
                    super.onBackPressed();
                    finish();
                }
            }
        }
    }

    private void toHome(){
        Intent ih=new Intent(getApplicationContext(),AnimHome.class);
        startActivity(ih);
    }

    /**
     * After 3000 ms, starts InverterBattery with the platform slide animations and finishes this
     * activity.
     */
    private void toInverterBattery() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(OtherBattery.this, InverterBattery.class));
                overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
                finish();
            }
        }, 3000);
    }

    private void toAutomativeBattery(){
        // The reply to this request opens AutomativeBattery with its JSON text under "AUTO".
        String urls = "http://www.vendor.example/app/json/vehilce_type.php?category=1";
        Log.d("VOLLY", "A : "+urls);
        getResponsVolly(urls);
       }
    private void getResponsVolly(String urls){
        RequestQueue requestQueue = VolleyQueue.get(this);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, urls , null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Any exception while starting the activity is only logged.
                try {
                    Log.d("VOLLY", "" + response);
                    Intent intent = new Intent(OtherBattery.this, AutomativeBattery.class);
                    intent.putExtra("AUTO", ""+response);
                    startActivity(intent);
                    overridePendingTransition(R.anim.dock_right_enter, R.anim.dock_right_exit);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("VOLLY", "error: "+error);
                dismissDialog();
            }
        });
        requestQueue.add(request);
    }
    private void toContactUs() {
        Intent ih=new Intent(getApplicationContext(),ContactUs.class);
        startActivity(ih);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs when a started activity covers this one, which ends the wait for items that make no
        // request, such as home, contact, about or website.
        if (loadDialog.isShowing())
            loadDialog.dismiss();
    }

    private void showDialog() {
        // Non-cancelable, so a back press or an outside touch cannot close it.
        loadDialog.setCancelable(false);
        // A transparent window background leaves only the custom layout visible.
        loadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        loadDialog.show();
        // The custom layout is set after show because the dialog builds its own content on first
        // show, which would replace a layout set earlier.
        loadDialog.setContentView(R.layout.progressdialog);
    }

    private void dismissDialog() {
        // The isShowing guard makes a repeated call do nothing, for example an error arriving
        // after onPause already closed the dialog.
        if(loadDialog.isShowing()){
            loadDialog.dismiss();
        }
    }

    private void inilizeProgressDialog() {
        loadDialog = new ProgressDialog(this);
        // Window features must be requested before the dialog's content exists, so this runs right
        // after construction and before any show.
        loadDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Binds each map of the list to a card with a title, an image and a button.
     */
    private class GridviewAdapterTwo extends BaseAdapter {
        private final OtherBattery activity;
        private ArrayList<HashMap<String, String>> list;

        public class ViewHolder {
            public TextView txtViewTitle;
            public ImageView imgViewFlag;
            public Button button;
        }
        public GridviewAdapterTwo(OtherBattery otherBattery, ArrayList<HashMap<String, String>> alHM) {
            activity = otherBattery;
            list = alHM;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the item id.
            return i;
        }

        @Override
        public View getView(final int i, View contentView, ViewGroup viewGroup) {
            Log.d("VOLLY", "INT : "+i);
            final View itemView;
            // A fresh view is inflated on every call and contentView is not reused, so a new
            // ViewHolder is built and set as the tag each time.
            LayoutInflater inflator = activity.getLayoutInflater();
            final ViewHolder viewHolder = new ViewHolder();

                itemView = inflator.inflate(R.layout.grid_content_sub, null);
                viewHolder.txtViewTitle =  itemView.findViewById(R.id.tv_battery_type);
                viewHolder.imgViewFlag =  itemView.findViewById(R.id.img_battery);
                viewHolder.button = itemView.findViewById(R.id.btn_card_type);

            itemView.setTag(viewHolder);
            viewHolder.imgViewFlag.setImageDrawable(null);
            viewHolder.txtViewTitle.setText(list.get(i).get("battery_type"));
            // Picasso loads the image from the base address plus battery_image, scales it to the
            // ImageView with fit and crops it centred.
            Picasso.with(OtherBattery.this).load("http://www.vendor.example/app/" + list.get(i).get("battery_image")).fit().centerCrop().into(viewHolder.imgViewFlag);
            // The button is captured as a final so the click listener acts on this row even when
            // it fires later.
            final Button btn = viewHolder.button;

            viewHolder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // On click the button shows the battery_type on one line and plays a 2000 ms
                    // TakingOff animation before the request starts.
                    btn.setText(list.get(i).get("battery_type"));
                    btn.setSingleLine(true);
                    YoYo.with(Techniques.TakingOff)
                            .duration(2000)
                            .playOn(btn);
                    showDialog();
                    Log.d("VOLLY", "id :"+list.get(i).get("feature_id"));
                    // feature_id selects the features request. The result opens Pop_other_battery,
                    // and the dialog stays up until this activity pauses or the request fails.
                    callVollyForFeature(list.get(i).get("feature_id"));
                }
            });

            return itemView;
        }
    }

    /**
     * feature_id becomes the query value. A non-null reply opens Pop_other_battery with its JSON
     * text under "FEATSS".
     */
    private void callVollyForFeature(String feature_id) {
        String urls = "http://www.vendor.example/app/json/category_2_features.php?feature_id="+feature_id;
        Log.d("VOLLY", "btn : "+urls);
        RequestQueue requestQueue = VolleyQueue.get(OtherBattery.this);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, urls, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("VOLLY", "btn : " + response);
                if(response!=null){
                    Intent intent = new Intent(OtherBattery.this, Pop_other_battery.class);
                    intent.putExtra("FEATSS", ""+response);
                    startActivity(intent);
                    overridePendingTransition(R.anim.dock_top_enter, R.anim.dock_top_exit);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("VOLLY", "error: "+error);
                dismissDialog();
            }
        });
        requestQueue.add(request);
    }
}
