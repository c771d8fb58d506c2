/*
 * Shows the finished collage bitmap held in MyApplication.splashBitmap, writes it as a PNG into an
 * app-named folder on external storage, and hands it to other apps through send intents. onCreate
 * inflates the layout, initViews binds the views, previews the bitmap and shows ads, and
 * setClickListeners then wires each button. The savedFile field is the shared state. saveImage
 * sets it to the written file, or back to null on failure, and every share handler calls saveImage
 * first when it is null so a URI can be built from it. The home and delete buttons replace the
 * static selection lists and return to MainActivity.
 */
package com.taldalio.collage.maker.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.taldalio.collage.maker.R;
import com.taldalio.collage.maker.utils.InterstitialAdManager;
import com.taldalio.collage.maker.utils.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class SaveAcitivity extends AppCompatActivity
{
    /**
     * The ImageView fields are null until initViews assigns them from the layout ids, which is why
     * onCreate runs initViews before setClickListeners attaches the handlers.
     */
    private ImageView facebookButton;
    private ImageView gmailButton;
    private ImageView homeButton;
    private ImageView deleteButton;
    private ImageView instagramButton;
    private ImageView messengerButton;
    private ImageView wechatButton;
    private ImageView mmsButton;
    private ImageView pinterestButton;
    /**
     * Null until saveImage writes a PNG, and set back to null when a write fails. After a
     * successful save every share handler reuses this same file instead of writing a new one.
     * During saveImage it briefly points at the folder before it is pointed at the new file.
     */
    private File savedFile;
    /**
     * Shows MyApplication.splashBitmap, the same bitmap that saveImage compresses to disk, so the
     * preview matches what gets saved.
     */
    private ImageView savedPreview;
    private ImageView saveButton;
    private ImageView shareButton;
    private ImageView snapchatButton;
    private ImageView twitterButton;
    private ImageView whatsappButton;

    /**
     * Returns true if the package manager knows packageName as an installed package.
     * NameNotFoundException is printed and turns into false.
     */
    public static boolean isAppInstalled(Context context, String packageName)
    {
        try
        {
            // Flag value 0 asks for no extra package details. Only whether the lookup throws
            // NameNotFoundException matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return false;
    }

    private static void shareToFacebook(Activity activity, Uri uri, String paramString1, String paramString2)
    {
        List<Intent> targets = new ArrayList<>();
        if (isAppInstalled(activity, "com.facebook.katana"))
        {
            PackageManager packageManager = activity.getPackageManager();
            Intent queryIntent = new Intent("android.intent.action.SEND");
            queryIntent.setType("image/*");
            // Flags 0 lists every activity that resolves the SEND intent, not only those that
            // declare the default category.
            List<ResolveInfo> activities = packageManager.queryIntentActivities(queryIntent, 0);
            for (int j = 0; j < activities.size(); j++)
            {
                ResolveInfo resolveInfo = activities.get(j);
                String packageName = resolveInfo.activityInfo.packageName;
                Log.i("Package Name", packageName);
                // The test is a substring match, so any package name that contains
                // com.facebook.katana is kept, not only that exact name.
                if (packageName.contains("com.facebook.katana"))
                {
                    Intent target = new Intent();
                    // The explicit component sends each target straight to that one resolved
                    // activity rather than through intent resolution.
                    target.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
                    target.setAction("android.intent.action.SEND");
                    target.setType("image/*");
                    queryIntent.putExtra("android.intent.extra.SUBJECT", activity.getString(R.string.app_name));
                    queryIntent.putExtra("android.intent.extra.TEXT", "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
                    // Each target carries the URI built by the caller, a content or file URI
                    // depending on the Android version.
                    target.putExtra("android.intent.extra.STREAM", uri);
                    target.setPackage(packageName);
                    targets.add(target);
                }
            }
            if (targets.isEmpty())
            {
                System.out.println("Do not Have Intent");
            }
            else
            {
                System.out.println("Have Intent");
                // remove(0) both takes the first target as the chooser's main intent and drops it
                // from the list, so the array on the next line holds only the remaining targets
                // and no entry appears twice.
                Intent chooser = Intent.createChooser(targets.remove(0), "Choose app to share");
                // EXTRA_INITIAL_INTENTS expects a Parcelable array, so the list is copied into
                // one. With a single match the array is empty and only the main intent is offered.
                chooser.putExtra("android.intent.extra.INITIAL_INTENTS", targets.toArray(new Parcelable[0]));
                activity.startActivity(chooser);
            }
        }
        else
        {
            // The installed check fails here, so no query runs and the user only sees the toast.
            Toast.makeText(activity, "Install Facebook First", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Every share handler first saves when savedFile is null, stops if that save failed, then
     * builds the URI. Most attach the app name as subject and this package's Play Store link as
     * text.
     */
    private void setClickListeners()
    {
        homeButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // Sets the shared bannerLoaded flag on MyApplication before leaving.
                MyApplication.bannerLoaded = true;
                // New empty lists replace the static references rather than clearing the old ones
                // in place, so any code still holding the previous list objects keeps their
                // contents.
                ImageSelectionActivity.selectedImages = new ArrayList();
                MyApplication.images = new ArrayList();
                Intent localIntent = new Intent(SaveAcitivity.this, MainActivity.class);
                // An existing MainActivity in the task is brought forward, and the activities
                // above it, this one included, are finished.
                localIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(localIntent);
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                ImageSelectionActivity.selectedImages = new ArrayList();
                MyApplication.images = new ArrayList();
                Intent localIntent;
                // Both branches reset the same lists, show the same toast and start MainActivity.
                // The only difference is that a file saved earlier is removed from storage first.
                if (savedFile == null)
                {
                    Toast.makeText(getApplicationContext(), "Image delete sucessfully", Toast.LENGTH_SHORT).show();
                    localIntent = new Intent(SaveAcitivity.this, MainActivity.class);
                }
                else
                {
                    if ((savedFile != null) && (savedFile.exists())) {
                        // The boolean result of delete is not checked, so the success toast
                        // appears whether or not the file was actually removed.
                        savedFile.delete();
                    }
                    Toast.makeText(getApplicationContext(), "Image delete sucessfully", Toast.LENGTH_SHORT).show();
                    localIntent = new Intent(SaveAcitivity.this, MainActivity.class);
                }
                localIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(localIntent);
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // Only the first press writes a file. Once saveImage has set savedFile, later
                // presses just show "Already saved" instead of creating another timestamped PNG.
                if (savedFile == null)
                {
                    saveImage();
                    return;
                }
                Toast.makeText(getApplicationContext(), "Already saved", Toast.LENGTH_SHORT).show();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // Sharing saves first if nothing has been saved yet, and stops if that save
                // failed, so savedFile names the saved file by the time the URI is built.
                if (savedFile == null) {
                    saveImage();
                    if (savedFile == null) {
                        return;
                    }
                }
                Uri localUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                {
                    try
                    {
                        // The authority must equal the one a FileProvider is declared with, and
                        // the file must sit under one of its configured paths. Otherwise
                        // getUriForFile throws and the catch below is used.
                        localUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", savedFile);
                    }
                    catch (Exception e)
                    {
                        // Fall back to a plain file URI when the provider cannot serve the file
                        localUri = Uri.fromFile(savedFile);
                    }
                }
                else
                {
                    localUri = Uri.fromFile(savedFile);
                }
                // No package or component is set, so every app that accepts an image SEND can be
                // picked in the chooser.
                Intent localIntent = new Intent("android.intent.action.SEND");
                localIntent.setType("image/*");
                localIntent.putExtra("android.intent.extra.STREAM", localUri);
                localIntent.putExtra("android.intent.extra.SUBJECT", getString(R.string.app_name));
                localIntent.putExtra("android.intent.extra.TEXT", "https://play.google.com/store/apps/details?id=" + getPackageName());
                localIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Wrapping the intent in a chooser shows the picker each time, even if the user
                // has set a default app for this intent.
                startActivity(Intent.createChooser(localIntent, "Choose one..."));
            }
        });
        facebookButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // Same save-then-URI steps as the generic share button. The URI is then handed to
                // shareToFacebook instead of being sent here.
                if (savedFile == null) {
                    saveImage();
                    if (savedFile == null) {
                        return;
                    }
                }
                Uri localUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                {
                    try
                    {
                        localUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", savedFile);
                    }
                    catch (Exception e)
                    {
                        localUri = Uri.fromFile(savedFile);
                    }
                }
                else
                {
                    localUri = Uri.fromFile(savedFile);
                }
                // The two trailing string arguments are passed as empty strings. The activity and
                // URI are what shareToFacebook builds its targets from.
                shareToFacebook(SaveAcitivity.this, localUri, "", "");
            }
        });
        whatsappButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                if (savedFile == null) {
                    saveImage();
                    if (savedFile == null) {
                        return;
                    }
                }
                Uri localUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                {
                    try
                    {
                        localUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", savedFile);
                    }
                    catch (Exception e)
                    {
                        localUri = Uri.fromFile(savedFile);
                    }
                }
                else
                {
                    localUri = Uri.fromFile(savedFile);
                }
                Intent localIntent = new Intent("android.intent.action.SEND");
                // setPackage limits resolution to that one package. When it is not installed,
                // startActivity throws ActivityNotFoundException and the catch below shows the
                // install toast instead of a crash.
                localIntent.setPackage("com.whatsapp");
                localIntent.setType("image/*");
                localIntent.putExtra("android.intent.extra.SUBJECT", getString(R.string.app_name));
                localIntent.putExtra("android.intent.extra.TEXT", "https://play.google.com/store/apps/details?id=" + getPackageName());
                localIntent.putExtra("android.intent.extra.STREAM", localUri);
                // setFlags replaces every flag set so far, so the read-URI grant has to be added
                // after it. In this order the intent keeps both FLAG_ACTIVITY_NEW_TASK and
                // FLAG_GRANT_READ_URI_PERMISSION.
                localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                localIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try
                {
                    startActivity(localIntent);
                }
                catch (ActivityNotFoundException e)
                {
                    Toast.makeText(getApplicationContext(), "Install WhatsApp first", Toast.LENGTH_SHORT).show();
                }
            }
        });
        twitterButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                if (savedFile == null) {
                    saveImage();
                    if (savedFile == null) {
                        return;
                    }
                }
                Uri localUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                {
                    try
                    {
                        localUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", savedFile);
                    }
                    catch (Exception e)
                    {
                        localUri = Uri.fromFile(savedFile);
                    }
                }
                else
                {
                    localUri = Uri.fromFile(savedFile);
                }
                Intent localIntent = new Intent("android.intent.action.SEND");
                // setClassName names one exact activity in com.twitter.android. If no component
                // with that package and class exists, startActivity throws
                // ActivityNotFoundException, which the catch below turns into a toast.
                localIntent.setClassName("com.twitter.android", "com.twitter.android.PostActivity");
                localIntent.setType("image/*");
                localIntent.putExtra("android.intent.extra.SUBJECT", getString(R.string.app_name));
                localIntent.putExtra("android.intent.extra.TEXT", "https://play.google.com/store/apps/details?id=" + getPackageName());
                localIntent.putExtra("android.intent.extra.STREAM", localUri);
                localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                localIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try
                {
                    startActivity(localIntent);
                }
                catch (ActivityNotFoundException e)
                {
                    Toast.makeText(getApplicationContext(), "Install Twitter first", Toast.LENGTH_SHORT).show();
                }
            }
        });
        snapchatButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                if (savedFile == null) {
                    saveImage();
                    if (savedFile == null) {
                        return;
                    }
                }
                Uri localUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                {
                    try
                    {
                        localUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", savedFile);
                    }
                    catch (Exception e)
                    {
                        localUri = Uri.fromFile(savedFile);
                    }
                }
                else
                {
                    localUri = Uri.fromFile(savedFile);
                }
                Intent localIntent = new Intent("android.intent.action.SEND");
                // Targets one named activity in com.snapchat.android. Just as with the Twitter
                // handler, a missing component ends in the catch below and the install toast.
                localIntent.setClassName("com.snapchat.android", "com.snapchat.android.LandingPageActivity");
                localIntent.setType("image/*");
                localIntent.putExtra("android.intent.extra.SUBJECT", getString(R.string.app_name));
                localIntent.putExtra("android.intent.extra.TEXT", "https://play.google.com/store/apps/details?id=" + getPackageName());
                localIntent.putExtra("android.intent.extra.STREAM", localUri);
                localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                localIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try
                {
                    startActivity(localIntent);
                }
                catch (ActivityNotFoundException e)
                {
                    Toast.makeText(getApplicationContext(), "Install Snapchat first", Toast.LENGTH_SHORT).show();
                }
            }
        });
        pinterestButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                if (savedFile == null) {
                    saveImage();
                    if (savedFile == null) {
                        return;
                    }
                }
                Uri localUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                {
                    try
                    {
                        localUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", savedFile);
                    }
                    catch (Exception e)
                    {
                        localUri = Uri.fromFile(savedFile);
                    }
                }
                else
                {
                    localUri = Uri.fromFile(savedFile);
                }
                Intent localIntent = new Intent("android.intent.action.SEND");
                localIntent.setPackage("com.pinterest");
                localIntent.setType("image/*");
                localIntent.putExtra("android.intent.extra.SUBJECT", getString(R.string.app_name));
                localIntent.putExtra("android.intent.extra.TEXT", "https://play.google.com/store/apps/details?id=" + getPackageName());
                localIntent.putExtra("android.intent.extra.STREAM", localUri);
                localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                localIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try
                {
                    startActivity(localIntent);
                }
                catch (ActivityNotFoundException e)
                {
                    Toast.makeText(getApplicationContext(), "Install Pinterest first", Toast.LENGTH_SHORT).show();
                }
            }
        });
        gmailButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                if (savedFile == null) {
                    saveImage();
                    if (savedFile == null) {
                        return;
                    }
                }
                Uri localUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                {
                    try
                    {
                        localUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", savedFile);
                    }
                    catch (Exception e)
                    {
                        localUri = Uri.fromFile(savedFile);
                    }
                }
                else
                {
                    localUri = Uri.fromFile(savedFile);
                }
                Intent localIntent = new Intent("android.intent.action.SEND");
                localIntent.setType("application/image");
                localIntent.putExtra("android.intent.extra.SUBJECT", getString(R.string.app_name));
                localIntent.putExtra("android.intent.extra.TEXT", "https://play.google.com/store/apps/details?id=" + getPackageName());
                localIntent.putExtra("android.intent.extra.STREAM", localUri);
                // Started without a try block, unlike the app-specific handlers. No
                // ActivityNotFoundException is caught on this path.
                startActivity(Intent.createChooser(localIntent, "Send mail..."));
            }
        });
        instagramButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                if (savedFile == null) {
                    saveImage();
                    if (savedFile == null) {
                        return;
                    }
                }
                Uri localUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                {
                    try
                    {
                        localUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", savedFile);
                    }
                    catch (Exception e)
                    {
                        localUri = Uri.fromFile(savedFile);
                    }
                }
                else
                {
                    localUri = Uri.fromFile(savedFile);
                }
                Intent localIntent = new Intent("android.intent.action.SEND");
                // The com.instagram.android package is set, so the intent resolves only inside
                // that app, and a missing app reaches the catch below.
                localIntent.setPackage("com.instagram.android");
                localIntent.setType("image/*");
                localIntent.putExtra("android.intent.extra.SUBJECT", getString(R.string.app_name));
                localIntent.putExtra("android.intent.extra.TEXT", "https://play.google.com/store/apps/details?id=" + getPackageName());
                localIntent.putExtra("android.intent.extra.STREAM", localUri);
                localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                localIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try
                {
                    startActivity(localIntent);
                }
                catch (ActivityNotFoundException e)
                {
                    Toast.makeText(getApplicationContext(), "Install Instagram first", Toast.LENGTH_SHORT).show();
                }
            }
        });
        messengerButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                if (savedFile == null) {
                    saveImage();
                    if (savedFile == null) {
                        return;
                    }
                }
                Uri localUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                {
                    try
                    {
                        localUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", savedFile);
                    }
                    catch (Exception e)
                    {
                        localUri = Uri.fromFile(savedFile);
                    }
                }
                else
                {
                    localUri = Uri.fromFile(savedFile);
                }
                // Here the whole intent build sits inside the try, but only
                // ActivityNotFoundException from startActivity is caught and turned into the
                // install toast.
                try
                {
                    Intent localIntent = new Intent("android.intent.action.SEND");
                    // Restricts the send to com.facebook.orca.
                    localIntent.setPackage("com.facebook.orca");
                    // The flag grants the receiving app read access to the content URI built above.
                    // No setFlags call follows here that could clear it.
                    localIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    localIntent.putExtra("android.intent.extra.SUBJECT", getString(R.string.app_name));
                    localIntent.putExtra("android.intent.extra.TEXT", "https://play.google.com/store/apps/details?id=" + getPackageName());
                    localIntent.putExtra("android.intent.extra.STREAM", localUri);
                    localIntent.setType("image/*");
                    startActivity(localIntent);
                }
                catch (ActivityNotFoundException e)
                {
                    Toast.makeText(getApplicationContext(), "Install Messenger first", Toast.LENGTH_SHORT).show();
                }
            }
        });
        wechatButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                if (savedFile == null) {
                    saveImage();
                    if (savedFile == null) {
                        return;
                    }
                }
                Uri localUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                {
                    try
                    {
                        localUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", savedFile);
                    }
                    catch (Exception e)
                    {
                        localUri = Uri.fromFile(savedFile);
                    }
                }
                else
                {
                    localUri = Uri.fromFile(savedFile);
                }
                try
                {
                    Intent localIntent = new Intent("android.intent.action.SEND");
                    // Restricts the send to com.tencent.mm. The intent carries the same subject,
                    // text and stream extras as the other handlers, plus an empty sms_body extra.
                    localIntent.setPackage("com.tencent.mm");
                    localIntent.putExtra("android.intent.extra.SUBJECT", getString(R.string.app_name));
                    localIntent.putExtra("android.intent.extra.TEXT", "https://play.google.com/store/apps/details?id=" + getPackageName());
                    // sms_body is an extra that messaging apps read. It is sent empty here.
                    localIntent.putExtra("sms_body", "");
                    localIntent.putExtra("android.intent.extra.STREAM", localUri);
                    localIntent.setType("image/*");
                    startActivity(localIntent);
                }
                catch (ActivityNotFoundException e)
                {
                    Toast.makeText(getApplicationContext(), "Install wechat first", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mmsButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                if (savedFile == null) {
                    saveImage();
                    if (savedFile == null) {
                        return;
                    }
                }
                Uri localUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                {
                    try
                    {
                        localUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", savedFile);
                    }
                    catch (Exception e)
                    {
                        localUri = Uri.fromFile(savedFile);
                    }
                }
                else
                {
                    localUri = Uri.fromFile(savedFile);
                }
                try
                {
                    Intent localIntent = new Intent("android.intent.action.SEND");
                    // Names the compose activity of com.android.mms directly. On devices without
                    // that component, startActivity throws ActivityNotFoundException and the toast
                    // below is shown.
                    localIntent.setClassName("com.android.mms", "com.android.mms.ui.ComposeMessageActivity");
                    localIntent.putExtra("sms_body", "");
                    localIntent.putExtra("android.intent.extra.STREAM", localUri);
                    localIntent.setType("image/*");
                    localIntent.putExtra("android.intent.extra.SUBJECT", getString(R.string.app_name));
                    localIntent.putExtra("android.intent.extra.TEXT", "https://play.google.com/store/apps/details?id=" + getPackageName());
                    startActivity(localIntent);
                }
                catch (ActivityNotFoundException e)
                {
                    Toast.makeText(getApplicationContext(), "Install Mms first", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Must run after setContentView, because findViewById returns views only from the inflated
     * layout. Each ImageView is bound, the bitmap preview is filled in when present, an
     * interstitial is shown only if the manager's ad has already loaded, and the banner request
     * starts last.
     */
    private void initViews()
    {
        savedPreview = ((ImageView)findViewById(R.id.img_saved));
        homeButton = ((ImageView)findViewById(R.id.img_home));
        deleteButton = ((ImageView)findViewById(R.id.img_delete));
        saveButton = ((ImageView)findViewById(R.id.img_save_to));
        shareButton = ((ImageView)findViewById(R.id.img_share_to));
        facebookButton = ((ImageView)findViewById(R.id.img_facebook));
        whatsappButton = ((ImageView)findViewById(R.id.img_whatsapp));
        twitterButton = ((ImageView)findViewById(R.id.img_twitter));
        snapchatButton = ((ImageView)findViewById(R.id.img_snapchat));
        pinterestButton = ((ImageView)findViewById(R.id.img_pintrest));
        gmailButton = ((ImageView)findViewById(R.id.img_gmail));
        instagramButton = ((ImageView)findViewById(R.id.img_insta));
        messengerButton = ((ImageView)findViewById(R.id.img_messenger));
        wechatButton = ((ImageView)findViewById(R.id.img_wechat));
        mmsButton = ((ImageView)findViewById(R.id.img_mms));
        // When splashBitmap is null the preview keeps whatever the layout gives it. A later save
        // attempt fails in saveImage and leaves savedFile null.
        if (MyApplication.splashBitmap != null) {
            savedPreview.setImageBitmap(MyApplication.splashBitmap);
        }
        InterstitialAd mInterstitialAd = InterstitialAdManager.getInstance().getAd();
        // The ad is shown only if it has already finished loading. This method neither waits for a
        // load nor starts one.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        loadAd();
    }

    /**
     * Requests a banner ad for the adView in this layout and reveals it only once it has loaded.
     */
    public void loadAd()
    {
        final AdView mAdView = (AdView)findViewById(R.id.adView);
        // The banner stays GONE until the listener's onAdLoaded runs, so no empty ad space shows
        // while the request is pending.
        mAdView.setVisibility(View.GONE);
        mAdView.loadAd(new AdRequest.Builder().build());
        // The listener only turns the view visible. If the load fails, no callback here changes
        // anything, and the banner stays hidden.
        mAdView.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded()
            {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The body is empty and super is not called, so the back key does nothing on this screen. The
     * home and delete buttons are the ways this code leaves it.
     */
    public void onBackPressed() {}

    /**
     * Writes MyApplication.splashBitmap as a PNG under external storage in a folder named after
     * the app_name string, shows a toast and asks the system to index the file. The file name is
     * the current time in milliseconds, so a call at millisecond 12345 writes 12345.png, and each
     * call makes a new file. Any exception is printed, and the partial file is deleted.
     */
    public void saveImage()
    {
        // mkdir creates only the last folder level, and its result is not checked. If the folder
        // cannot be made, the FileOutputStream below throws and the catch handles it.
        savedFile = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name));
        if (!savedFile.exists()) {
            savedFile.mkdir();
        }
        // savedFile is reassigned here, before the write is tried; a failed write sets it back to
        // null, so the Save and share handlers' null check tells whether a picture was saved.
        savedFile = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/" + System.currentTimeMillis() + ".png");
        try
        {
            if (!savedFile.exists()) {
                // createNewFile runs only if the timestamped name is not already taken. The stream
                // below would create the file anyway.
                savedFile.createNewFile();
            }
            FileOutputStream localFileOutputStream = new FileOutputStream(savedFile);
            // PNG is lossless, so Bitmap.compress ignores the quality value 100. If
            // MyApplication.splashBitmap is null this throws, the catch below drops the empty
            // file, and no success toast is shown.
            try
            {
                MyApplication.splashBitmap.compress(Bitmap.CompressFormat.PNG, 100, localFileOutputStream);
            }
            finally
            {
                // The finally closes the stream whether compress returns or throws, so no file
                // handle is left open before the catch deletes the file.
                localFileOutputStream.close();
            }
            // Reached only after compress and close both returned without throwing. The toast
            // therefore means the bytes were handed to the file.
            Toast.makeText(getApplicationContext(), "Save Successfully", Toast.LENGTH_SHORT).show();
            // Only the system may send MEDIA_MOUNTED from API 19 on, so newer versions ask the
            // media scanner to scan the new file instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            {
                // The scan request names this one file by its file URI, so gallery apps can list
                // it without a full rescan.
                Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                localIntent.setData(Uri.fromFile(savedFile));
                sendBroadcast(localIntent);
                return;
            }
            // Before API 19 the code broadcasts MEDIA_MOUNTED for the whole external storage root,
            // which makes the media scanner walk all of it rather than the single new file.
            sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            return;
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
            // Removes the empty or partial file left by a failed write. If the stream could not
            // even be opened, delete simply finds nothing.
            savedFile.delete();
            savedFile = null;
            return;
        }
    }

    /**
     * The order matters: the layout must be set before initViews looks up views, and initViews
     * must assign the button fields before setClickListeners calls setOnClickListener on them, or
     * those calls would hit null fields.
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);
        initViews();
        setClickListeners();
    }
}
