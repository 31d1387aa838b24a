/*
 * Base activity that holds the WebView for AccountWebController and keeps that interface's own
 * loadAccountPage behaviour.
 */
package app.cloud;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import app.resources.R;

import com.gartaro.mobileappkit.cloud.AccountWebController;

public abstract class WebViewActivity extends AppCompatActivity implements AccountWebController {
   private WebView webView;

   /**
    * Call this after setting a layout that has the webView id; until then getWebView returns null.
    */
   protected final void bindWebView() {
      this.setWebView((WebView)this.findViewById(R.id.webView));
   }

   @Override
   public WebView getWebView() {
      return this.webView;
   }

   @Override
   public void loadAccountPage(Bundle savedInstanceState) {
      AccountWebController.super.loadAccountPage(savedInstanceState);
   }

   public void setWebView(WebView webView) {
      this.webView = webView;
   }
}
