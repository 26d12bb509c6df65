/*
 * Creates a WebView in code, makes it the whole content view, and then loads the shop's page into
 * it.
 */
package battery.iotroztech.jcbattery.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

/**
 * Shows the shop's website in a WebView.
 */
public class Website extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl("http://www.batteryshop.example/");
    }
}
