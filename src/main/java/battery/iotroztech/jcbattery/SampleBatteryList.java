/*
 * Shows a grid of battery types parsed from JSON passed in the launching intent, and moves to
 * other screens either directly or by first fetching JSON over Volley and passing the raw response
 * text on as an intent extra. getDatasFromIntent builds a list of string maps that the inner
 * adapter reads for titles, image paths and feature ids. A cell's button fetches that battery's
 * features and opens a popup screen with them. Drawer items either start a screen directly or run
 * a request first. The one progress dialog is shown before every drawer action and button tap, and
 * is taken down by a failed request or by onResume when the user comes back.
 */
package battery.iotroztech.jcbattery;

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
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import battery.iotroztech.jcbattery.activity.Aboutcompany;
import battery.iotroztech.jcbattery.activity.AutomativeBattery;
import battery.iotroztech.jcbattery.activity.ContactUs;
import battery.iotroztech.jcbattery.activity.Inverterbattype;
import battery.iotroztech.jcbattery.activity.PopBatteryList;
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

public class SampleBatteryList extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    ImageView ivoo;
    /**
     * One map per grid cell with the keys battery_featues_id, battery_type and battery_image; the
     * adapter holds this same list object.
     */
    private ArrayList<HashMap<String, String>> alHM;
    private GridviewAdapter mAdapter;
    /**
     * Created in onCreate and shared by every request path; both drawer selections and cell
     * buttons call showDialog on it.
     */
    private ProgressDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sample_battery_list_grid);
        ivoo=findViewById(R.id.ivoo);
        ivoo.setVisibility(View.GONE);
        TextView tvv=findViewById(R.id.tvv);
        tvv.setVisibility(View.GONE);
        // Toolbar and dialog are set up before the grid is bound, so the dialog already exists by
        // the time any cell or drawer item can be tapped.
        inilizeToolbar();
        inilizeProgressDialog();
        getDatasFromIntent();
    }

    /**
     * Reads the IMG_S extra as a JSON object whose process array lists batteries, copies three
     * string fields of each entry into a map, then binds the grid. getString throws when an entry
     * lacks one of the three fields, which jumps to the catch, so the adapter is never set and the
     * grid stays empty.
     */
    private void getDatasFromIntent() {
        alHM = new ArrayList<>();
        String type_resp = getIntent().getStringExtra("IMG_S");
        try {
            JSONObject json = new JSONObject(type_resp);
            JSONArray jsonArray = json.getJSONArray("process");
            for (int i = 0; i < jsonArray.length(); i++) {
                HashMap<String, String> hm = new HashMap<>();
                JSONObject bat_json = jsonArray.getJSONObject(i);
                String battery_featues_id = bat_json.getString("battery_featues_id");
                String battery = bat_json.getString("battery_type");
                // Strips every backslash left after JSON decoding, so a decoded value a\b.jpg
                // becomes ab.jpg before it is appended to the image base path.
                String battery_img = bat_json.getString("battery_image").replace("\\", "");
                hm.put("battery_featues_id", battery_featues_id);
                hm.put("battery_type", battery);
                hm.put("battery_image", battery_img);
                alHM.add(hm);
            }
            // The adapter is built only after the loop, so it sees the complete list; an empty
            // process array gives a grid with no cells.
            mAdapter = new GridviewAdapter(this, alHM);
            GridView gridView = findViewById(R.id.gridView1);
            gridView.setAdapter(mAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Tapping the cell outside its button only shows the string form of that row's
                    // map.
                    Toast.makeText(
                            SampleBatteryList.this,
                            "a: " + mAdapter.getItem(position), Toast.LENGTH_SHORT).show();

                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Serves the shared list of maps to the grid; each cell shows the type name, an image loaded
     * by Picasso and a button that starts the feature lookup.
     */
    public class GridviewAdapter extends BaseAdapter {
        private final SampleBatteryList activity;
        private ArrayList<HashMap<String, String>> list;

        public GridviewAdapter(SampleBatteryList sampleBatteryList, ArrayList<HashMap<String, String>> alHM) {
            this.activity = sampleBatteryList;
            this.list = alHM;
            Log.d("VOLLY", "ADP :" + alHM);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they match a row only while the list is unchanged.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Log.d("VOLLY", "INT : " + position);
            LayoutInflater inflator = activity.getLayoutInflater();
            // A fresh cell is inflated every time; recycled views are not reused
            final ViewHolder view = new ViewHolder();
            // With a null parent, the root element's layout attributes in grid_content_sub are not
            // applied against the GridView.
            convertView = inflator.inflate(R.layout.grid_content_sub, null);

            // Locate the TextViews in grid_content_sub.xml
            view.txtViewTitle = convertView
                    .findViewById(R.id.tv_battery_type);

            // Locate the ImageView in grid_content_sub.xml
            view.imgViewFlag = convertView
                    .findViewById(R.id.img_battery);

            view.button = convertView.findViewById(R.id.btn_card_type);

            convertView.setTag(view);

            view.txtViewTitle.setText(list.get(position).get("battery_type"));
            // The placeholder logo is shown until Picasso finishes; fit() waits for the ImageView
            // to be measured and centerCrop then fills it, cropping any overflow.
            view.imgViewFlag.setImageDrawable(null);
            view.imgViewFlag.setImageResource(R.drawable.branded_logo);

            // The stored image path is appended to the store's base path, so a value such as
            // img/x.png resolves under that folder.
            Picasso.with(SampleBatteryList.this).load("http://www.battery-store.example/store/" + list.get(position).get("battery_image")).fit().centerCrop().into(view.imgViewFlag);
            // A copy of the button for the click listener, which runs later.
            final Button btn = view.button;
            // The handler reads list and position at tap time. It relabels the button with the
            // type name on one line, plays a two-second take-off animation, blocks the screen with
            // the progress dialog and requests features by the row's id.
            view.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btn.setText(list.get(position).get("battery_type"));
                    btn.setSingleLine(true);
                    YoYo.with(Techniques.TakingOff).duration(2000).playOn(btn);
                    showDialog();
                    Log.d("VOLLY", "id :" + list.get(position).get("battery_featues_id"));
                    callVollyForFeature(list.get(position).get("battery_featues_id"));
                }
            });
            return convertView;
        }

        public class ViewHolder {
            public TextView txtViewTitle;
            public ImageView imgViewFlag;
            public Button button;
        }
    }

    /**
     * The dialog is shown before branching, for every item including those that only start an
     * activity. The drawer is closed in all cases, and returning true marks the item as handled.
     * Example: nav_verla passes 4 to OtherBatterys, which requests the category_2 endpoint with
     * battery_id=4; an unmatched id only shows the dialog and closes the drawer.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        showDialog();
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        if (id == R.id.nav_home) {
            toHome();
        } else if (id == R.id.nav_automative) {
            toAutomativeBattery();
        } else if (id == R.id.nav_inverter) {
            inverterbattery("2");
        } else if (id == R.id.nav_tubular) {
            OtherBatterys("3");
        } else if (id == R.id.nav_verla) {
            OtherBatterys("4");
        } else if (id == R.id.nav_send) {
            toContactUs();
        } else if (id == R.id.nav_comunity) {
            Onaboutus();
        } else if (id == R.id.Exit) {
            towebsite();
        }
        // Looked up again here; the null check lets the method work with a layout that has no
        // drawer.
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
     * Fetches the inverter listing for the given battery_id, with the category fixed at 2. On
     * success it starts Inverterbattype with the response under INVET; on failure only the dialog
     * is dismissed and the user stays here.
     */
    public void inverterbattery(final String type) {
        String urls = "http://www.battery-store.example/store/json/inverter.php?category_id=2&battery_id=" + type;
        // Each call goes through the app's one request queue. Volley delivers the response on the main
        // thread, so the listener can start an activity directly.
        RequestQueue requestQueue = VolleyQueue.get(this);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                urls, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("VOLLY", "" + response);
                Intent intent = new Intent(getApplicationContext(), Inverterbattype.class);
                // Concatenating with the empty string turns the JSONObject into its serialized
                // text, which the next screen must parse back.
                intent.putExtra("INVET", "" + response);
                startActivity(intent);
                // The transition takes effect only when called right after startActivity.
                SampleBatteryList.this.overridePendingTransition(R.anim.dock_right_enter, R.anim.dock_right_exit);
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
     * After 3000 ms on the calling thread's looper, opens AnimHome with CLEAR_TOP, which finishes
     * the activities above an existing AnimHome in the task, and passes EXIT=true.
     */
    public void terminate() {
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent ih = new Intent(getApplicationContext(), AnimHome.class);
                ih.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ih.putExtra("EXIT", true);
                startActivity(ih);
                overridePendingTransition(R.anim.dock_bottom_enter, R.anim.dock_bottom_exit);
            }
        }, 3000);
    }

    private void OtherBatterys(String type) {

        vollyForOtherBattery(type);
    }

    /**
     * Same request shape as inverterbattery but against the category_2 endpoint, sending the
     * response text to OtherBattery under OTHER. Example: the tubular item passes 3, so the query
     * carries battery_id=3 with category_id=2.
     */
    private void vollyForOtherBattery(final String type) {
        String urls = "http://www.battery-store.example/store/json/category_2.php?category_id=2&battery_id=" + type;
        RequestQueue requestQueue = VolleyQueue.get(this);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                urls, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("VOLLY", "" + response);

                Intent intent = new Intent(SampleBatteryList.this, OtherBattery.class);
                intent.putExtra("OTHER", "" + response);
                startActivity(intent);
                SampleBatteryList.this.overridePendingTransition(R.anim.dock_right_enter, R.anim.dock_right_exit);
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
     * The toggle syncs its drawer icon with the drawer's current state. It is registered only when
     * drawer_layout exists, and this activity becomes the navigation listener only when nav_view
     * exists.
     */
    private void inilizeToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Battery List");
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
     * Back first closes an open drawer, and only a later press leaves the screen. If the layout
     * has no drawer_layout, back does nothing here.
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

    private void toHome() {
        Intent ih = new Intent(getApplicationContext(), AnimHome.class);
        startActivity(ih);
    }

    public void Onaboutus() {
        Intent ih = new Intent(getApplicationContext(), Aboutcompany.class);
        startActivity(ih);
    }

    /**
     * Starts InverterBattery after a 3000 ms delay with the platform's slide animations.
     */
    private void toInverterBattery() {
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SampleBatteryList.this, InverterBattery.class));
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            }
        }, 3000);
    }

    /**
     * The category is fixed at 1 in the query; a successful response opens AutomativeBattery.
     */
    private void toAutomativeBattery() {
        String urls = "http://www.battery-store.example/store/json/vehilce_type.php?category=1";
        Log.d("VOLLY", "A : " + urls);
        getResponsVolly(urls);
    }

    /**
     * On success, hands the response text to AutomativeBattery under AUTO; an exception in that
     * step is caught and printed instead of escaping the callback. On failure the dialog is
     * dismissed.
     */
    private void getResponsVolly(String urls) {
        RequestQueue requestQueue = VolleyQueue.get(this);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                urls, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.d("VOLLY", "" + response);
                    Intent intent = new Intent(SampleBatteryList.this, AutomativeBattery.class);
                    intent.putExtra("AUTO", "" + response);
                    startActivity(intent);
                    SampleBatteryList.this.overridePendingTransition(R.anim.dock_right_enter, R.anim.dock_right_exit);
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

    @Override
    protected void onPause() {
        super.onPause();


    }

    private void showDialog() {
        // Back cannot close the dialog, so dismissDialog() from onResume or from a failed request
        // is what takes it away.
        dialog.setCancelable(false);
        // A transparent window background leaves only the custom layout's own content visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // show() runs the dialog's onCreate, where ProgressDialog installs its own layout;
        // setContentView comes after it to replace that layout with progressdialog.
        dialog.show();
        dialog.setContentView(R.layout.progressdialog);
    }

    /**
     * The isShowing guard makes this harmless when no dialog is up, as on the first onResume.
     */
    private void dismissDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
    /**
     * requestFeature must run before the dialog has any content, so the title is removed right
     * after construction, before the first show().
     */
    private void inilizeProgressDialog() {
        dialog = new ProgressDialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    }
    private void toContactUs() {
        Intent ih = new Intent(getApplicationContext(), ContactUs.class);
        startActivity(ih);
    }
    public void Onclick(View view) {

    }

    /**
     * Looks up one battery's features by the id from the tapped cell and opens PopBatteryList with
     * the response text under FEATS, using the top dock transition. A null response starts
     * nothing. Example: id 7 gives a query ending in battery_featues_id=7.
     */
    public void callVollyForFeature(String battery_featues_id) {

        String urls = "http://www.battery-store.example/store/json/features.php?battery_featues_id=" + battery_featues_id;
        Log.d("VOLLY", "btn : " + urls);
        RequestQueue requestQueue = VolleyQueue.get(this);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                urls, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("VOLLY", "btn : " + response);
                if (response != null) {
                    Intent intent = new Intent(SampleBatteryList.this, PopBatteryList.class);
                    intent.putExtra("FEATS", "" + response);
                    startActivity(intent);
                    SampleBatteryList.this.overridePendingTransition(R.anim.dock_top_enter, R.anim.dock_top_exit);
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
     * Returning to this screen from any screen started here takes down the dialog left up by the
     * drawer action or feature request.
     */
    @Override
    protected void onResume() {
        super.onResume();
        dismissDialog();
    }
}
