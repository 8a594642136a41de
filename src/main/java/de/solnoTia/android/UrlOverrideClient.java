/*
 * WebViewClient that loads each requested URL into the same WebView and returns true, so the
 * platform does not handle the navigation itself.
 */
package de.solnoTia.android;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class UrlOverrideClient extends WebViewClient
{
  UrlOverrideClient(Activity activity)
  {

  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    view.loadUrl(url);
    return true;
  }
}
