/*
 * Loads the URL from the "url" extra in a WebView with JavaScript on and puts each page's title
 * into the header; back steps through the page history before closing the screen.
 */
package com.ixvoro.app.oil.ui.web

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.base.BaseActivity
import kotlinx.android.synthetic.main.activity_web.*

/**
 * Shows a web page, e.g. a JD coupon when the JD app is absent.
 */
class WebActivity : BaseActivity() {

    companion object {
        fun start(context: Activity, url: String) {
            context.startActivity(Intent(context, WebActivity::class.java).putExtra("url", url))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        backImg.setOnClickListener { finish() }
        webView.settings.javaScriptEnabled = true
        // A plain WebViewClient makes links open inside this WebView rather than in an external
        // browser.
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String) {
                webTitle.text = title
            }
        }
        // A missing extra loads an empty URL.
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }
}
