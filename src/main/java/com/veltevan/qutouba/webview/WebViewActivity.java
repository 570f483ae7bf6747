package com.veltevan.qutouba.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.veltevan.qutouba.webview.fragment.WebViewFragment;

/**
 * Shows one web page in a WebViewFragment; back goes through the page history first.
 */
public class WebViewActivity extends AppCompatActivity {

    private WebViewFragment fragment;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The whole extras bundle becomes the fragment's arguments, including the "url" extra that
        // start puts.
        fragment = WebViewFragment.withArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        // The activity closes only when the fragment reports that it did not handle back itself.
        if (!fragment.goBackIfPossible()) {
            super.onBackPressed();
        }
    }
}
