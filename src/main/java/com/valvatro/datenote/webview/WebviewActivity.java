package com.valvatro.datenote.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valvatro.base.view.ActTitleBar;
import com.valvatro.datenote.R;
import com.valvatro.datenote.base.BaseActivity;

/**
 * 网页页面: the title in the title bar and the page of the url in a WebView (the user agreement and
 * the privacy policy).
 */
public class WebviewActivity extends BaseActivity {

    private static final String TITLE_KEY = "TITLE_KEY";
    private static final String URL_KEY = "URL_KEY";

    public static void actionStart(Context context, String title, String url) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra(TITLE_KEY, title);
        intent.putExtra(URL_KEY, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_activity);
        ActTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(getIntent().getStringExtra(TITLE_KEY));
        WebView webView = findViewById(R.id.web_view);
        // Links open in this WebView instead of leaving the app for a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(URL_KEY));
    }
}
