/*
 * Full-screen viewer for the image at Global.sel_img_url, with two close controls and a download
 * button. onCreate wires the views, then has Glide load the URL into ivZoom_ZoomImage, hiding the
 * progress bar and logo once the image is ready. Both connectivity branches start the same load.
 * When checkMobileInternetConn reports false, the logo is also hidden at once and a message is
 * shown. The download button queues the same URL with the system DownloadManager under a
 * time-stamped file name.
 */
package com.tellanex.fractals.baseapp;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.InternetDetector;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import java.io.File;

public class Zoom_Image extends BaseActivity {
    android.support.v7.widget.Toolbar toolbar_ZoomImage;
    ImageView ivZoom_ZoomImage, ivClose_ZoomImage, ivDownload_ZoomImage, ivProgressLogo_ZoomImage;
    ProgressBar progressbar_ZoomImage;
    Context context;

    InternetDetector internetDetector;
    UtilHelper utilHelper = new UtilHelper();

    String url = "";

    LinearLayout llClose_ZoomImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set before the try, so the screen still shows its layout even if setup
        // below throws.
        setContentView(R.layout.zoom_image_act);

        try {

            context = this;

            Intent intent = getIntent();
            // If the intent has no "image" extra, byteArray is null and reading its length throws.
            // Control then jumps to the catch, skipping all the view and listener setup that
            // follows.
            byte[] byteArray = intent.getByteArrayExtra("image");
            BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);

            internetDetector = new InternetDetector(Zoom_Image.this);

            toolbar_ZoomImage = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar_ZoomImage);

            ivZoom_ZoomImage = (ImageView) findViewById(R.id.ivZoom_ZoomImage);
            ivClose_ZoomImage = (ImageView) findViewById(R.id.ivClose_ZoomImage);
            llClose_ZoomImage = (LinearLayout) findViewById(R.id.llClose_ZoomImage);
            ivDownload_ZoomImage = (ImageView) findViewById(R.id.ivDownload_ZoomImage);
            progressbar_ZoomImage = (ProgressBar) findViewById(R.id.progressbar_ZoomImage);
            // MULTIPLY tints the indeterminate spinner drawable with colorPrimary.
            progressbar_ZoomImage.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary),
                    android.graphics.PorterDuff.Mode.MULTIPLY);

            ivProgressLogo_ZoomImage = (ImageView) findViewById(R.id.ivProgressLogo_ZoomImage);

            // Connectivity is checked once at creation and is not re-checked later.
            Boolean isAvilable = internetDetector.checkMobileInternetConn();

            // The close bar and the close icon both just finish the activity.
            llClose_ZoomImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    finish();

                }
            });

            ivClose_ZoomImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    finish();

                }
            });

            ivDownload_ZoomImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // The value from utilHelper.GetDateTime(7) goes into both the notification
                    // description and the file name.
                    String time_stamp = "" + utilHelper.GetDateTime(7);
                    // The folder and any missing parents are created under the external storage
                    // root. The download destination set below is the public Downloads directory,
                    // not this folder.
                    File direct = new File(Environment.getExternalStorageDirectory() + "/Brightvale_Downloads");

                    if (!direct.exists()) {
                        direct.mkdirs();
                    }

                    DownloadManager mgr = (DownloadManager) getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);

                    // The same URL that is displayed is downloaded, so the two always match.
                    Uri downloadUri = Uri.parse(Global.sel_img_url);
                    DownloadManager.Request request = new DownloadManager.Request(downloadUri);

                    // The download may use Wi-Fi or mobile data but not roaming. It is saved in a
                    // subfolder of public Downloads as the prefix, the time stamp and ".jpg".
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                            .setAllowedOverRoaming(false).setTitle("Brightvale")
                            .setDescription("Downloading Brightvale" + time_stamp)
                            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "Brightvale/Brightvale" + time_stamp + ".jpg");
                    // This notification stays visible during the download and after it completes.
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    // The returned download id is not kept. The system service carries on with the
                    // download even after this activity finishes.
                    mgr.enqueue(request);


                }
            });

            if (isAvilable) {

                // Both listener callbacks return false, so Glide still applies its normal handling
                // and sets the image. On failure, the progress bar and logo stay visible.
                Glide.with(context).load(Global.sel_img_url).listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                                   boolean isFromMemoryCache, boolean isFirstResource) {
                        // The logo and spinner are hidden only when a resource is ready, whether
                        // it comes from the network or from the memory cache.
                        ivProgressLogo_ZoomImage.setVisibility(View.GONE);
                        progressbar_ZoomImage.setVisibility(View.GONE);
                        return false;
                    }
                }).into(ivZoom_ZoomImage);

            } else {

                // The same load is tried even when the connectivity check fails, so an image Glide
                // already has cached can still appear.
                Glide.with(context).load(Global.sel_img_url).listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                                   boolean isFromMemoryCache, boolean isFirstResource) {
                        ivProgressLogo_ZoomImage.setVisibility(View.GONE);
                        progressbar_ZoomImage.setVisibility(View.GONE);
                        return false;
                    }
                }).into(ivZoom_ZoomImage);


                // Only the logo is hidden here; the spinner remains until a load succeeds.
                ivProgressLogo_ZoomImage.setVisibility(View.GONE);
                utilHelper.Message(getApplicationContext(), "Internet connection not avilable");

            }
        } catch (Exception e) {
            // Setup errors are shown through utilHelper.Message with the exception's message.
            utilHelper.Message(context, e.getMessage());
        }
    }

}
