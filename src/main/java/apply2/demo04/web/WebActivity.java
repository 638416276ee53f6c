/*
 * Shows a web page in a WebView: the URL comes from the starting Intent's WEB_URL extra,
 * JavaScript is turned on first, and the activity finishes when that extra is missing.
 */
package apply2.demo04.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import apply2.demo04.R;

public class WebActivity extends Activity {
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web);
        WebView webViewContent = null;
        while ((webViewContent = (WebView) findViewById(R.id.activity_web_content)) == null) {
        }

        webViewContent.getSettings().setJavaScriptEnabled(true);

        String strUrl = this.getIntent().getStringExtra("WEB_URL");
        // With no URL there is nothing to load, so the activity ends instead of showing an empty
        // view.
        if (strUrl == null) {
            finish();
        } else {
            webViewContent.loadUrl(strUrl);
            webViewContent.setVerticalScrollbarOverlay(true);
            webViewContent.getSettings().setBuiltInZoomControls(false);
        }

	}
}
