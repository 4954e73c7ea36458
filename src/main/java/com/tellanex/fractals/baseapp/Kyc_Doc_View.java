/*
 * Displays the document at Global.sel_pdf_url inside a WebView through the Google Docs viewer's
 * embed URL, under the title in Global.sel_pdf_name. The download button fetches the same URL with
 * the system DownloadManager into a subfolder of the public Downloads directory. The inner
 * WebViewClient keeps every link inside the WebView and hides the loading logo and spinner once a
 * page finishes. Both Global values must be set before this activity starts.
 */
package com.tellanex.fractals.baseapp;

import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import java.io.File;

public class Kyc_Doc_View extends AppCompatActivity {
    Context context;
    UtilHelper utilHelper = new UtilHelper();
    ImageView  ivClose_KycDocView,ivDownload_ZoomImage,ivProgressLogo_KycDocView;
    TextView tvName_KycDocView;
    WebView webview_KycDocView;
    ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kyc_doc_view);
        try {
            context = this;
            ivClose_KycDocView = (ImageView) findViewById(R.id.ivClose_KycDocView);
            tvName_KycDocView = (TextView) findViewById(R.id.tvName_KycDocView);
            webview_KycDocView = (WebView) findViewById(R.id.webview_KycDocView);
            ivDownload_ZoomImage = (ImageView) findViewById(R.id.ivDownload_ZoomImage);
            ivProgressLogo_KycDocView = (ImageView) findViewById(R.id.ivProgressLogo_KycDocView);
            progressBar = (ProgressBar) findViewById(R.id.progressBar_KycDocView);
            // The color filter tints the spinner's indeterminate drawable using MULTIPLY mode.
            progressBar.getIndeterminateDrawable().setColorFilter(0xFFFF44FF, PorterDuff.Mode.MULTIPLY);

            ivClose_KycDocView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  finish();
                }
            });

            tvName_KycDocView.setText(""+ Global.sel_pdf_name);
            webview_KycDocView.setWebViewClient(new myWebClient());
            WebSettings webSetting = webview_KycDocView.getSettings();
            // Pinch zoom is enabled while the on-screen zoom buttons stay hidden.
            webSetting.setBuiltInZoomControls(true);
            webSetting.setDisplayZoomControls(false);

            // This applies to every page shown in this view, including pages reached by links,
            // because myWebClient loads them all here.
            webSetting.setJavaScriptEnabled(true);
            // Global.sel_pdf_url is encoded, so any query characters it contains stay inside the
            // url parameter of the viewer URL.
            webview_KycDocView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(Global.sel_pdf_url, ":/"));

        } catch (Exception e) {
            utilHelper.Message(context, e.getMessage());
        }
        ivDownload_ZoomImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String time_stamp = ""+utilHelper.GetDateTime(7);
                // The subfolder is created before enqueuing because the destination set below
                // writes into it. The result of mkdirs is not checked.
                File direct = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Acme");

                if (!direct.exists()) {
                    direct.mkdirs();
                }
                DownloadManager mgr = (DownloadManager)  getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
                // The download uses the URL as stored, without the encoding applied to the viewer
                // URL.
                Uri downloadUri = Uri.parse(Global.sel_pdf_url);
                DownloadManager.Request request = new DownloadManager.Request(downloadUri);
                // The download is allowed over Wi-Fi or mobile data but not while roaming. The
                // timestamp from GetDateTime is added to both the description and the saved file
                // name.
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE).setAllowedOverRoaming(false).setTitle("Acme").setDescription("Downloading Acme"+time_stamp ).setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "Acme/Acmepdf"+time_stamp +".pdf");
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // Once enqueued, the download runs in the system service independently of this
                // activity. The returned id is not kept.
                mgr.enqueue(request);

            }
        });
    }

    public class myWebClient extends WebViewClient{
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon){
            super.onPageStarted(view,url,favicon);
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading the URL here keeps navigation in this WebView instead
            // of handing it to another app.
            view.loadUrl(url);
            return true;
        }
        @Override
        public void onPageFinished(WebView view,String url){
            super.onPageFinished(view,url);
            // This runs after each page load, so the logo and spinner stay hidden after the first
            // page finishes.
            ivProgressLogo_KycDocView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
    }

}
