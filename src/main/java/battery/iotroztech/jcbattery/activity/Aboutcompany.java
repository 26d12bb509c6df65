/*
 * Builds its whole view in code. One TextView holds the about_company string resource and becomes
 * the content view, with no layout file.
 */
package battery.iotroztech.jcbattery.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import battery.iotroztech.jcbattery.R;

/**
 * Shows the shop's about text.
 */
public class Aboutcompany extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView about = new TextView(this);
        about.setText(R.string.about_company);
        setContentView(about);
    }
}
