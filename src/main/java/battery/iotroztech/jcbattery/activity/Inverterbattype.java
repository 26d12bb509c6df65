/*
 * Shows a grid of inverter types parsed from JSON that the launching screen passes under the
 * "INVET" extra, and opens battery lists for the chosen type. Tapping a grid button shows a
 * blocking progress dialog, then sends a Volley request built from that row's inv_type_id. On
 * success the raw response text goes to OtherBattery under "OTHER". Drawer items either start a
 * screen directly or fetch JSON first and pass the response string on in the same way. The one
 * shared dialog is closed by a request's error listener or by onPause once the next screen covers
 * this one.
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
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Inverterbattype
        extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {


    /**
     * Rows parsed from the "process" array, one map per element with the keys inv_type_id,
     * type_name, battery_id and category_id; the grid adapter holds this same list object.
     */
    private ArrayList<HashMap<String, String>> alHM;
    /**
     * Shared loading dialog, created in onCreate before any path can call showDialog; grid taps
     * and drawer items show it, and error listeners or onPause close it.
     */
    private ProgressDialog loadDialog;
    /**
     * Raw JSON text received under the "INVET" extra.
     */
    String resps;

   ImageView imageView,ivoo;
    ImageButton ib1,ib2,ib3;
    TextView tv1,tv2,tv3;
    /**
     * Scratch values overwritten for each parsed row, so after parsing they hold the last row's
     * values; the grid reads the maps, not these fields.
     */
    String inv_type_id,battery_id,type_name,category_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inverterbattype);

        ivoo =findViewById(R.id.ivoo);
        imageView=findViewById(R.id.imageView);
        TextView tvv=findViewById(R.id.tvv);
        tvv.setVisibility(View.GONE);
        // The dialog is created before the views so that loadDialog is non-null by the time any
        // grid button or drawer item calls showDialog.
        inilizeProgressDialog();
        inilizeToolbar();
        inilizeViews();

        ivoo.setVisibility(View.GONE);
        imageView.setBackgroundResource(R.drawable.inverter1);
    }

    private void inilizeViews() {
        Intent it = getIntent();
        resps = it.getStringExtra("INVET");
        // Parsing and grid setup run synchronously here; no network call is made while the screen
        // is created.
        convertToArray(resps);
    }
    /**
     * Builds alHM from the JSON and attaches the grid adapter; for
     * {"process":[{"inv_type_id":"7","battery_id":"2","type_name":"X","category_id":"2"}]} the
     * list gets one map and the grid shows one cell titled X. A missing key or malformed text
     * throws JSONException, the catch only prints it, and the adapter step is skipped, so the grid
     * stays empty even if some rows were already parsed.
     */
    private void convertToArray(String resp)
    {
        try {
            // A fresh list on every call, so rows from an earlier parse are never kept.
            alHM = new ArrayList<HashMap<String, String>>();
            JSONObject jsonObject = new JSONObject(resp);
            JSONArray jsonArray = jsonObject.getJSONArray("process");
            for (int i = 0; i < jsonArray.length(); i++) {

                HashMap<String, String> hm = new HashMap<String, String>();
                JSONObject bat_json = jsonArray.getJSONObject(i);
                inv_type_id=bat_json.getString("inv_type_id");
                battery_id=bat_json.getString("battery_id");
                type_name=bat_json.getString("type_name");
                category_id=bat_json.getString("category_id");
                hm.put("inv_type_id",inv_type_id);
                hm.put("type_name",type_name);
                hm.put("battery_id",battery_id);
                hm.put("category_id",category_id);

                alHM.add(hm);
            }

            GridviewAdapterTwo mAdapter = new GridviewAdapterTwo(this, alHM);
            GridView gridView = findViewById(R.id.gridView1);
            gridView.setAdapter(mAdapter);
        }

        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Adapter over the parsed maps: position i reads list index i, and getItemId returns i itself.
     */
    private class GridviewAdapterTwo extends BaseAdapter
    {
        private ArrayList<HashMap<String, String>> list;
        private final Inverterbattype activity;

        public GridviewAdapterTwo(Inverterbattype activity, ArrayList<HashMap<String, String>> items)
        {
            this.activity = activity;
            this.list = items;
        }
        @Override
        public int getCount()
        {
            return list.size();
        }

        @Override
        public Object getItem(int i)
        {
            return list.get(i);
        }

        @Override
        public long getItemId(int i)
        {
            return i;
        }

        public class ViewHolder
        {
            public TextView txtViewTitle;
            public Button button;
            public ImageView imgViewFlag;

        }
        /**
         * A new row is inflated on every call, so the passed-in view is not reused; the holder is
         * attached as a tag but not read back here.
         */
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup)
        {    Log.d("VOLLY", "INT : " + i);
            LayoutInflater inflator = activity.getLayoutInflater();
            ViewHolder viewh = new ViewHolder();
            View view1 = inflator.inflate(R.layout.grid_content_sub, null);
            viewh.txtViewTitle = view1.findViewById(R.id.tv_battery_type);
            viewh.imgViewFlag = view1.findViewById(R.id.img_battery);
            viewh.button = view1.findViewById(R.id.btn_card_type);
            view1.setTag(viewh);

            viewh.txtViewTitle.setText(list.get(i).get("type_name"));

          // The image depends on position, not on the row's data: 0 gets blue, 1 gets mass, 2 gets
          // jc_red, and 3 or more get blue.
          if(i==1)
            {
                viewh.imgViewFlag.setBackgroundResource(R.drawable.mass);
            }
            else if(i==2)
            {
                viewh.imgViewFlag.setBackgroundResource(R.drawable.jc_red);
            }
            else
            {
                viewh.imgViewFlag.setBackgroundResource(R.drawable.blue);
            }
            // Final copy so the click listener can refer to this row's button.
            final Button btn=viewh.button;
            viewh.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Steps in order: the button shows the row title on one line, the take-off
                    // animation plays for 2000 ms, the non-cancelable dialog blocks further taps,
                    // and the request is sent with the inv_type_id of row i captured by this
                    // listener.
                    btn.setText(list.get(i).get("type_name"));
                    btn.setSingleLine(true);
                    YoYo.with(Techniques.TakingOff)
                            .duration(2000)
                            .playOn(btn);
                    showDialog();
                    Log.d("VOLLY","id :"+list.get(i).get("inv_type_id"));
                    Oninverterbattery(list.get(i).get("inv_type_id"));
                }
            });

            return view1;

        }


    }
    /**
     * Makes the toolbar the action bar and links the drawer to its toggle icon; syncState matches
     * the icon to the drawer's current open state.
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

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        showDialog();
        // The dialog is already up for every item; items that only start an activity rely on
        // onPause to close it, and fetch items close it on error or through onPause after success.
        int id = item.getItemId();

        if (id == R.id.nav_home) {
            toHome();
        } else if (id == R.id.nav_automative) {
            toAutomativeBattery();
        } else if (id == R.id.nav_inverter) {
            // already on this screen
            dismissDialog();
        } else if (id == R.id.nav_tubular)
        {

            // The strings "3" and "4" become the battery_id query value in vollyForOtherBattery.
            OtherBattery("3");
        } else if (id == R.id.nav_verla)
        {

            OtherBattery("4");
        } else if (id == R.id.nav_send) {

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
        // Returning true marks the item as handled so the drawer shows it as selected.
        return true;
    }
    private void towebsite()
    {

        Intent ih=new Intent(getApplicationContext(),Website.class);
        startActivity(ih);
    }
    /**
     * Fetches vehicle types for category 1; the response reaches AutomativeBattery under "AUTO".
     */
    private void toAutomativeBattery()
    {


        String urls="http://www.shop-api.example/catalog/json/vehilce_type.php?category=1";
        Log.d("VOLLY","A : "+urls);
        getResponsVolly(urls);
    }
    /**
     * Sends a GET for a JSON object; on success the response text is passed to AutomativeBattery
     * with a right-dock transition, and on failure the error is logged and the dialog closed, with
     * no retry. Volley delivers both callbacks on the main thread, so they may start activities
     * and touch the dialog.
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
                    Intent i=new Intent(Inverterbattype.this,AutomativeBattery.class);
                    // Concatenating with "" stores the JSON as text, so the receiving screen must
                    // parse it again.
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
     * Fetches category 2 batteries for the given battery_id, e.g. "3" ends the query with
     * battery_id=3; the response goes to OtherBattery under "OTHER".
     */
    private void vollyForOtherBattery(String type)
    {


        String urls="http://www.shop-api.example/catalog/json/category_2.php?category_id=2&battery_id="+type;
        RequestQueue requestQueue= VolleyQueue.get(this);
        JsonObjectRequest st=new JsonObjectRequest(Request.Method.GET, urls, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Log.d("VOLLY",""+response);
                Intent i=new Intent(Inverterbattype.this,OtherBattery.class);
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
    private void toContactUs()
    {
        Intent ih=new Intent(getApplicationContext(),ContactUs.class);
        startActivity(ih);
    }
    public void Onaboutus() {
        Intent ih = new Intent(getApplicationContext(), Aboutcompany.class);
        startActivity(ih);
    }
    /**
     * Back first closes an open drawer; otherwise home is started with CLEAR_TOP, which brings an
     * existing home instance forward and removes the activities above it, and this screen
     * finishes.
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
    private void toHome() {
        Intent ih = new Intent(getApplicationContext(), AnimHome.class);
        startActivity(ih);
    }
    /**
     * After a 3000 ms delay on a Handler bound to the calling thread's looper, opens home with
     * CLEAR_TOP and the extra EXIT set to true, finishes this screen and plays the bottom-dock
     * transition.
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
                finish();
                overridePendingTransition(R.anim.dock_bottom_enter, R.anim.dock_bottom_exit);
            }

        },3000);

    }

    /**
     * Requests the battery list for category 2 with battery_id 2, narrowed by the tapped row's
     * inv_type_id, e.g. "7" ends the query with inv_type_id=7; the response goes to OtherBattery
     * under "OTHER", the same key the drawer fetches use.
     */
    private void Oninverterbattery(String inv_type_id)
    {

        String urls="http://www.shop-api.example/catalog/json/category_2.php?category_id=2&battery_id=2"+"&inv_type_id="+inv_type_id;

        RequestQueue requestQueue= VolleyQueue.get(this);
        JsonObjectRequest st=new JsonObjectRequest(Request.Method.GET, urls, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Log.d("VOLLY",""+response);
                Intent i=new Intent(Inverterbattype.this,OtherBattery.class);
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
    /**
     * Success listeners never close the dialog, so it is closed here once the next activity covers
     * this one.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(loadDialog.isShowing())
        {
            loadDialog.dismiss();
        }


    }
    private void inilizeProgressDialog() {
        loadDialog=new ProgressDialog(this);
        // FEATURE_NO_TITLE must be requested before the dialog's content is installed, so it is
        // set here at creation rather than in showDialog.
        loadDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    }


}
