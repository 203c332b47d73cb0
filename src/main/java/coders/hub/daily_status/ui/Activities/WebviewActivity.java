/*
 * Inflates the web view layout and loads the launching intent's URL into it, with the WebView's
 * default settings.
 */
package coders.hub.daily_status.ui.Activities;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import daily.quiz.earn.money.R;

/**
 * Shows the page at the "url" extra.
 */
public class WebviewActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ((WebView) findViewById(R.id.web_view)).loadUrl(getIntent().getStringExtra("url"));
    }
}
