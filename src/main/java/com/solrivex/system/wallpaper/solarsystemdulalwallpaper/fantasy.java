/*
 * Shows a gallery of bundled wallpaper images with a large preview, and lets the user set, save or
 * share the selected image. onCreate first XOR-decodes a bundled text resource into the "notation"
 * preferences and reads dozens of keys and filename pieces from it. It then resets per-launch
 * counters and compares a locally stored settings version with a version held in Firebase Realtime
 * Database, to decide whether to keep the stored settings JSON, fetch the remote one or create it.
 * applyRules then drives ad loading through AdManager, and the gallery adapter triggers further ad
 * checks as thumbnails are drawn. Saving and sharing on API 23+ pass through a storage permission
 * request, with pendingAction remembering which button started it.
 */
package com.solrivex.system.wallpaper.solarsystemdulalwallpaper;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Random;

public class fantasy extends Activity
        implements AdapterView.OnItemSelectedListener, View.OnClickListener {
    /**
     * Counts adapter getView calls since the last ad check; reset in onCreate, in setupViews and
     * each time ImageAdapter triggers showInterstitialIfNeeded.
     */
    int scrollCount = 0;
    String bodiesDefault;
    String nameMiddle;

    String unpaidKey;
    String usefulExpected;
    String hauntedKey;
    String moldKey;

    String fileBaseName;
    String cacheDirName;

    /**
     * Thumbnail ids for the gallery, resolved from the second string array; its size is the
     * gallery's item count.
     */
    private ArrayList<Integer> resourceIds;
    /**
     * Bitmap now shown in previewView; PreviewLoader recycles it before installing a new one.
     */
    private Bitmap currentBitmap;
    /**
     * Full-size image ids, indexed by the same gallery position as resourceIds, so both arrays
     * must resolve the same names in the same order for a position to match.
     */
    private ArrayList<Integer> imageResIds;
    private ImageView previewView;

    /**
     * Loader for the most recent selection; set to null by the loader itself once its bitmap is
     * shown.
     */
    private PreviewLoader previewTask;

    long massLimit;

    private Gallery gallery;
    String errorSuffix;
    String usefulValue;
    String resourceType;
    String nameTail;
    String bangbusValue;
    String chooserTitle;
    FirebaseDatabase database;

    String unusedValue;
    String nameHead;

    /**
     * Settings parsed from the JSON under "seperate"; re-read from prefs by applyRules,
     * showInterstitialIfNeeded and every adapter getView.
     */
    symposium currentSettings;
    symposium defaultSettings;
    /**
     * Local copy of the record kept under "seperate" and "hosts" in prefs; filled in onCreate.
     */
    ghosts localRecord;

    String callingKey;

    String usefulTarget;
    String adsValue;
    DatabaseReference revisionRef;

    String receiptsKey;
    long resumeCount;
    long interstitialCount;

    String boxedKey;

    String filename;
    String dateAddedColumn;
    String anantaValue;

    String mimeTypeColumn;
    //1:save is pressed. 2:share is pressed
    int pendingAction;
    int permissionRequestCode;

    ghosts remoteRecord;
    /**
     * Version of the locally stored settings, read from "hosts"; 0 means none is stored yet.
     */
    Long storedVersion;
    /**
     * Version read from the remote "revival" child; null until the Firebase callback runs.
     */
    Long remoteVersion;

    String educatorsKey;
    String debugSwitchValue;
    String profitsKey;
    /**
     * Set true once the remote version read either returns or is cancelled.
     */
    boolean dataLoaded;
    String launchAdKey;
    String empty;
    /**
     * Defaults to false; while true, onItemSelected stops starting preview loads.
     */
    boolean previewDisabled;
    /**
     * Random number in 1..itemCount drawn once per launch; applyRules compares it with the
     * settings' celebrated value.
     */
    long randomSlot;
    String scrollAdKey;

    String firebaseURL;

    /**
     * Settings version bundled in the config under "bodies"; it is written as revival when
     * defaults are stored locally or remotely.
     */
    long configVersion;

    String mediaNameSuffix;

    SharedPreferences.Editor editor;
    symposium mLocalConfig;

    String targetId;
    SharedPreferences prefs;

    String separator;
    String fileExtension;

    /**
     * Parsed from the same "bodies" key as configVersion; used as the random bound in onCreate and
     * as the PNG quality in shareImage.
     */
    int itemCount;

    /**
     * Static setter so PreviewLoader can replace the activity's bitmap reference.
     */
    static void setCurrentBitmap(fantasy a, Bitmap b) {
        a.currentBitmap = b;
    }

    static void setPreviewTask(fantasy activity, PreviewLoader previewTask) {
        activity.previewTask = previewTask;
    }

    /**
     * Streams the full-size raw resource straight into Activity.setWallpaper; try-with-resources
     * closes the stream. On IOException only a log line is written, so neither the result nor the
     * counters in showWallpaperSet change.
     */
    private void setWallpaperFromGallery(int position) {
        try (InputStream iss = getResources().openRawResource(imageResIds.get(position))) {
            setWallpaper(iss);
            setResult(RESULT_OK);
            showWallpaperSet();

        } catch (IOException e) {
            Log.e("oldsmobile", e.getMessage());
        }
    }

    /**
     * Re-parses the stored settings and builds a vectors from dear22, the scroll-ad entry. An ad
     * starts only when every gate holds: the two AdManager counts for scrollAdKey are below
     * impressionCap and clickCap, "bridal" is below 1, "dehabhuj" is true, shouldShowAd accepts
     * startAd, eachAd and maxAd, and an ad is already loaded.
     */
    private void showInterstitialIfNeeded() {

        Gson gson = new Gson();
        currentSettings = gson.fromJson(prefs.getString("seperate", empty), symposium.class);

        // A missing dear22 is replaced with an empty string so the vectors constructor gets a
        // non-null value.
        if (currentSettings.dear22 == null) {
            currentSettings.dear22 = "";
        }
        vectors vec = new vectors(currentSettings.dear22);

        if (AdManager.getOppositionCount(this, scrollAdKey) < vec.impressionCap &&
                AdManager.getPersuadeCount(this, scrollAdKey) < vec.clickCap &&
                prefs.getLong("bridal", 0) < 1 &&
                prefs.getBoolean("dehabhuj", false)) {
            if ((AdManager.shouldShowAd(this, scrollAdKey, vec.startAd, vec.eachAd,
                    vec.maxAd)))
                if (AdManager.isAdReady(this)) {

                    AdManager.startAdFlow(this, vec.timing, scrollAdKey);
                }
        }
    }

    /**
     * Turns each resource name in the two arrays into an id using resourceType and the package
     * name. getIdentifier returns 0 for an unknown name, and such names are skipped, so a list can
     * end up shorter than its array.
     */
    private void loadResourceIds(Resources resources, String applicationPackageName,
                                 int imgId, int txtId) {
        String[] props = resources.getStringArray(imgId);
        int resId;
        for (String propName : props) {
            resId = resources.getIdentifier(propName, resourceType, applicationPackageName);
            if (resId != 0) {
                imageResIds.add(resId);
            }
        }
        props = resources.getStringArray(txtId);
        for (String propName : props) {
            resId = resources.getIdentifier(propName, resourceType, applicationPackageName);

            if (resId != 0) {
                resourceIds.add(resId);
            }
        }
    }


    /**
     * The capacity of 24 only presizes the lists; they grow past it if the arrays hold more names.
     */
    private void initResourceLists() {

        int idSize = 24;
        resourceIds = new ArrayList<Integer>(idSize);
        imageResIds = new ArrayList<Integer>(idSize);

        Resources res = getResources();
        String pkg = getApplication().getPackageName();

        loadResourceIds(res, pkg, R.array.bodhan, R.array.sclerosis);
    }

    /**
     * Runs after a wallpaper is set: copies "amulya" into "steroid", increments the "bleed" and
     * "improving" counters, then opens the yugma activity. onCreate resets "bleed" to 0, so that
     * counter is per launch.
     */
    public void showWallpaperSet() {
        editor = prefs.edit();

        editor.putString("steroid", prefs.getString("amulya", empty));
        editor.putLong("bleed", prefs.getLong("bleed", 0) + 1);
        editor.putLong("improving", prefs.getLong("improving", 0) + 1);
        editor.apply();
        // Re-binds prefs to the "notation" file after the edit, as is done after every apply in
        // this class.
        prefs = getSharedPreferences("notation", Context.MODE_PRIVATE);

        startActivity(new Intent(fantasy.this, yugma.class));
    }

    /**
     * Builds "steroid" from "malta", "archan" and the name pieces around filename, then increments
     * "exposure" and "frogs" and opens yugma. "exposure" is reset to 0 in onCreate, so it counts
     * saves per launch.
     */
    public void showWallpaperSaved() {
        editor = prefs.edit();
        editor.putString("steroid", prefs.getString("malta"
                , empty) + prefs.getString("archan", empty)
                + nameHead + filename + nameMiddle + nameTail);
        editor.putLong("exposure", prefs.getLong("exposure", 0) + 1);
        editor.putLong("frogs", prefs.getLong("frogs", 0) + 1);
        editor.apply();
        prefs = getSharedPreferences("notation", Context.MODE_PRIVATE);

        startActivity(new Intent(fantasy.this, yugma.class));
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        // Cancels an unfinished earlier load so that only the bitmap for the latest selection
        // reaches the preview; cancelLoad also aborts a decode that is under way.
        if (previewTask != null && previewTask.getStatus() != AsyncTask.Status.FINISHED) {
            previewTask.cancelLoad();
        }
        if (!previewDisabled) {
            previewTask = new PreviewLoader(this);
            previewTask.execute(position);
        }
    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * onCreate sets resumeCount to 0, so the first resume only makes it 1 and does nothing else.
     * Later resumes, such as returning from yugma or the share chooser, set doShow and reload the
     * scroll ad when the same count, cap and preference gates as showInterstitialIfNeeded pass.
     */
    @Override
    protected void onResume() {
        super.onResume();
        boolean doShow;
        //increment the resume count by 1

        prefs = getSharedPreferences("notation", Context.MODE_PRIVATE);
        resumeCount++;
        if (resumeCount > 1) {
            doShow = false;
            if (resumeCount == 2) {
                doShow = true;
            }
            if (resumeCount > 2) {
                doShow = true;
            }

            if (doShow) {
                if (currentSettings.dear22 == null) {
                    currentSettings.dear22 = "";
                }
                vectors vec = new vectors(currentSettings.dear22);

                if (AdManager.getOppositionCount(this, scrollAdKey) < vec.impressionCap &&
                        AdManager.getPersuadeCount(this, scrollAdKey) < vec.clickCap &&
                        prefs.getLong("bridal", 0) < 1 &&
                        prefs.getBoolean("dehabhuj", false)) {
                    if (AdManager.isAdReady(this)) {
                        // An ad that is ready but was loaded for a different key is destroyed and
                        // replaced with one loaded for scrollAdKey.
                        if (!AdManager.lastAdKey.equals(scrollAdKey)) {
                            AdManager.destroyAd(this);
                            AdManager.setNetwork(vec.network);
                            AdManager.loadAdShared(vec.adIds,
                                    this, scrollAdKey);
                        }
                    } else {
                        AdManager.setNetwork(vec.network);
                        AdManager.loadAdShared(vec.adIds,
                                this, scrollAdKey);
                    }
                }
            }

            if (!doShow) finish();


        }
    }

    @Override
    protected void onDestroy() {
        // The ad is released first, and then any unfinished preview load is cancelled, so its
        // result does not reach a preview view that is being torn down.
        AdManager.destroyAd(this);
        super.onDestroy();
        if (previewTask != null &&
                previewTask.getStatus() != AsyncTask.Status.FINISHED) {
            previewTask.cancel(true);
            previewTask = null;
        }
    }


    /**
     * Decodes one full-size image off the main thread and installs it in the preview. The options
     * object is kept so that cancelLoad can stop a decode that is already running.
     */
    class PreviewLoader extends AsyncTask<Integer, Void, Bitmap> {

        fantasy activity;
        BitmapFactory.Options options;

        PreviewLoader(fantasy activity) {
            this.activity = activity;
            options = new BitmapFactory.Options();
            // The image is decoded at full 32-bit ARGB_8888 depth with decode-time dithering
            // turned off; dithering is turned on later on the drawable.
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }

        /**
         * requestCancelDecode sets options.mCancel and stops BitmapFactory mid-decode;
         * cancel(true) also interrupts the worker thread.
         */
        void cancelLoad() {
            options.requestCancelDecode();
            super.cancel(true);
        }

        @Override
        protected Bitmap doInBackground(Integer... pos) {
            // pos[0] is the gallery position passed to execute by onItemSelected.
            if (isCancelled()) return null;
            Bitmap b;
            try {
                b = BitmapFactory.decodeResource(activity.getResources(),
                        activity.imageResIds.get(pos[0]), options);
            } catch (OutOfMemoryError e) {
                b = null;
            }
            return b;
        }

        @Override
        protected void onPostExecute(Bitmap b) {
            if (b == null) return;

            // A bitmap whose load was cancelled is recycled here, because nothing else holds a
            // reference to it.
            if (isCancelled() || options.mCancel) {
                // the decoding has been cancelled
                b.recycle();
                return;
            }

            // The previous bitmap is recycled before the new one is set, so at most one decoded
            // preview is held at a time.
            if (activity.currentBitmap != null) {
                activity.currentBitmap.recycle();
            }
            ImageView previewView = activity.previewView;
            previewView.setImageBitmap(b);
            setCurrentBitmap(activity, b);
            Drawable preDraw = previewView.getDrawable();
            // Bitmap filtering and dithering on the drawable smooth the scaled preview.
            preDraw.setFilterBitmap(true);
            preDraw.setDither(true);
            previewView.postInvalidate();
            // Clearing the activity's reference marks that no load is pending for the next
            // onItemSelected.
            setPreviewTask(activity, null);
        }
    }

    /**
     * Each of the three buttons acts on the gallery's currently selected position.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.cunningham:
                setWallpaperFromGallery(gallery.getSelectedItemPosition());
                break;
            case R.id.jefferson:
                // From API 23 storage access is a runtime permission; below that it is granted at
                // install, so the action runs at once.
                if (Build.VERSION.SDK_INT >=
                        Build.VERSION_CODES.M) {
                    if (hasStoragePermission()) {
                        saveWallpaperFile(gallery.getSelectedItemPosition());
                        showWallpaperSaved();

                    } else {
                        // pendingAction tells onRequestPermissionsResult to save once the
                        // permission is granted.
                        pendingAction = 1;
                        requestStoragePermission();
                    }
                } else {
                    saveWallpaperFile(gallery.getSelectedItemPosition());
                    showWallpaperSaved();


                }
                break;

            case R.id.great:
                if (Build.VERSION.SDK_INT >=
                        Build.VERSION_CODES.M) {
                    if (hasStoragePermission()) {
                        shareImage(gallery.getSelectedItemPosition());
                    } else {
                        // pendingAction 2 makes onRequestPermissionsResult share once the
                        // permission is granted.
                        pendingAction = 2;
                        requestStoragePermission();
                    }
                } else {
                    shareImage(gallery.getSelectedItemPosition());
                }

                break;
        }
    }

    /**
     * Decodes the full-size image, re-encodes it as PNG into a fixed file name under a cache
     * subdirectory, and offers it through a FileProvider content URI with a chooser. Since the
     * name is the same each time, each share replaces the previous file.
     */
    private void shareImage(int pos) {


        InputStream imageStream = getResources().openRawResource(imageResIds.get(pos));
        Bitmap bitmap = BitmapFactory.decodeStream(imageStream);


        OutputStream out = null;
        try {
            imageStream.close();

            File cachePath = new File(getCacheDir(), cacheDirName); // overwrite the image every time

            cachePath.mkdirs(); // don't forget to make the directory

            out = new FileOutputStream(cachePath + separator + fileBaseName + nameMiddle + fileExtension);

            // PNG is lossless, so the quality value is ignored

            bitmap.compress(Bitmap.CompressFormat.PNG, itemCount, out);

            out.close();
        } catch (IOException e) {

            e.printStackTrace();

        }



        // The path is rebuilt from the same cacheDirName and name pieces so that the URI points at
        // the file just written.
        File imagePath = new File(getCacheDir(), cacheDirName);
        File newFile = new File(imagePath, fileBaseName + nameMiddle + fileExtension);

        // The authority string must match the FileProvider declared in the manifest, or
        // getUriForFile throws IllegalArgumentException.
        Uri contentUri = FileProvider.getUriForFile(this,
                "com.solrivex.system.wallpaper.solarsystemdulalwallpaper", newFile);


        if (contentUri != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // temp permission for receiving app to read this file
            shareIntent.setDataAndType(contentUri, getContentResolver().getType(contentUri));
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            startActivity(Intent.createChooser(shareIntent, chooserTitle));
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only the first result is checked; it belongs to WRITE_EXTERNAL_STORAGE, the first entry
        // in the requested array. A denial does nothing, and pendingAction keeps its value.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (pendingAction == 1) {

                saveWallpaperFile(gallery.getSelectedItemPosition());
                showWallpaperSaved();
            }
            if (pendingAction == 2) {
                shareImage(gallery.getSelectedItemPosition());
            }

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is handed to AdManager.
        AdManager.handleResult(requestCode, resultCode, data);
    }

    /**
     * Copies the raw bytes of the selected image into the public Downloads folder, without
     * re-encoding, and records its name in filename.
     */
    private void saveWallpaperFile(int pos) {

        //      open the image from drawable
        Bitmap b = BitmapFactory.decodeStream(getResources().openRawResource(imageResIds.get(pos)));

        String[] rsrList = getResources().getStringArray(R.array.bodhan);
        // showWallpaperSaved() builds its path from this field, so the save must run before it.
        filename = rsrList[pos];

        //      build the target path in the public Downloads folder
        String fname = String.valueOf(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                + separator + prefs.getString("archan", empty))
                + nameHead + filename + nameMiddle + nameTail;
        File saveImage = new File(fname);
        //      save the image 
        InputStream sourceImage;
        // The id is looked up again from filename, so the copied resource is the one named in the
        // array.
        int id = getResources().getIdentifier(filename, resourceType, getPackageName());
        sourceImage = getResources().openRawResource(id);
        try {
            copyToFile(sourceImage, saveImage);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates any missing parent folders and the file, then copies in 1024-byte chunks until read
     * returns no more bytes, and closes both streams at the end.
     */
    public void copyToFile(InputStream input, File file) throws IOException {
        file.getParentFile().mkdirs();
        file.createNewFile();
        // The stream truncates the file, so saving to a name that already exists replaces it.
        FileOutputStream output = new FileOutputStream(file, false);

        byte[] buffer = new byte[1024];
        int size;
        while ((size = input.read(buffer)) > 0) {
            output.write(buffer, 0, size);
        }
        input.close();
        output.close();
    }

    /**
     * Inserts one row into the external images table. The column names and the type prefix come
     * from config strings, so the row's contents depend entirely on the decoded configuration.
     */
    private void insertMediaRecord(File imageFile) {
        ContentValues values = new ContentValues();
        String imagePath = imageFile.getAbsolutePath();
        values.put(nameHead + mediaNameSuffix, imagePath);
        values.put(mimeTypeColumn, fileBaseName + "/*");
        values.put(dateAddedColumn, System.currentTimeMillis());
        getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values);
    }

    /**
     * Returns true when the directory already exists or mkdirs creates it; otherwise logs and
     * returns false.
     */
    public static boolean makeDirectory(String filePath) {
        File dir = new File(filePath);
        if (!(dir.exists()) && !dir.mkdirs()) {
            Log.e("tourism :: ", "take");
            return false;
        }
        return true;

    }

    /**
     * Any result other than ConnectionResult.SUCCESS, including an update being required, counts
     * as unavailable.
     */
    public boolean isPlayServicesAvailable(Context context) {

        GoogleApiAvailability googleApi = GoogleApiAvailability.getInstance();
        int result = googleApi.isGooglePlayServicesAvailable(context);
        if (result != ConnectionResult.SUCCESS) {
            return false;
        }
        return true;
    }

    // Decodes the bundled config and stores its "name"="value" lines in the preferences
    private String loadConfig() {
        // Must run before any configuration key is read from prefs, because every later getString
        // in onCreate depends on these entries.
        BufferedReader reader = null;

        try {
            // Open and read the file into a char buffer
            InputStream txtfile = getResources().openRawResource(R.raw.professors);
            reader = new BufferedReader(new InputStreamReader(txtfile));
            // available() gives the size of the raw resource, and the char buffer is sized from it
            // so a single read takes in the whole hex text.
            int length = txtfile.available();
            char[] buffer = new char[length];

            reader.read(buffer);

            reader.close();

            String configText = new String(buffer);

            // The key passed to xorHexWithKey is itself the hex output of xorToHex over two fixed
            // strings, so its characters are hex digits.
            configText = xorHexWithKey(configText,
                    xorToHex("com.solrivex.system.wallpaper.solarsystemdulalwallpapergoogle",
                            "repapllawlaludmetsysralos.repapllaw.metsys.ralos.moc"));

            editor = prefs.edit();
            String[] configLines = configText.split("\n");
            String configLine;
            for (int t = 0; t < configLines.length; t++) {
                configLine = configLines[t];
                //here we will have data with a form as "name"="value"
                //after splitting we will get "name" at index 1 and "value" at index 3
                String[] quotedParts = configLine.split("\"");
                // A line without two quoted parts gives fewer than four pieces and is skipped; for
                // example, name=value splits into one piece.
                if (quotedParts.length > 3) {
                    String name = quotedParts[1];
                    String value = quotedParts[3];
                    editor.putString(name, value);
                }

            }
            editor.apply();

            // Re-binding prefs after apply lets the code that follows in onCreate read the stored
            // entries.
            prefs = getSharedPreferences("notation", Context.MODE_PRIVATE);


        } catch (IOException e) {
            Log.e("ContentValues", e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e("ContentValues", e.getMessage());
                }
            }
        }
        return "";


    }

    // XORs a hex encoded string with the repeated key and returns the plain text
    private static String xorHexWithKey(String hex, String key) {
        StringBuilder plainText = new StringBuilder();

        // The key is doubled until it holds at least one character per byte; for example, a
        // 3-character key and 20 hex digits (10 bytes) grow to 6 and then 12 characters.
        while (key.length() < hex.length() / 2) {

            key += key;
        }

        for (int i = 0; i < hex.length(); i += 2)
        {
            // An odd-length input makes the last substring run past the end and throw, and a
            // non-hex pair throws NumberFormatException; neither is caught inside this method.
            int c1 = Integer.parseInt(hex.substring(i, i + 2), 16); // Parse i and i+1 char tuples as hex, convert to decimal

            int c2 = key.charAt(i / 2);

            // Example: the pair "41" gives 0x41, and XOR with the key character 'a' (0x61) gives
            // 0x20, a space.
            int v = c1 ^ c2;

            plainText.append(Character.toString((char)v));


        }

        return plainText.toString();
    }

    // XORs a string with the repeated key and returns the result hex encoded
    private static String xorToHex(String NormalString, String key) {

        String hexKey = "";

        // The key is doubled until it is at least as long as the input, so that charAt(i) stays in
        // range.
        while ( key.length() < NormalString.length() )
        {
            key += key;
        }

        for (int i = 0; i < NormalString.length(); i++)
        {
            int c1 = Integer.valueOf( NormalString.charAt( i ) );

            int c2 = Integer.valueOf( key.charAt( i ) );

            // Example: 'A' (0x41) XOR 'B' (0x42) is 0x03; toHexString gives "3", and the next line
            // pads it to "03".
            int v = c1 ^ c2;

            String hex = Integer.toHexString(v);

            if ( hex.length() < 2 ) hex = "0" +hex;

            if ( i == 0 ) hexKey = hex;
            else hexKey = hexKey +hex;

        }

        return hexKey;
    }

    // Check whether the device is connected to the internet
    private boolean isNetworkAvailable() {
        // getActiveNetworkInfo returns null when no network is active, so that case counts as
        // offline.
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Must run after onCreate has read resourceType from prefs, since initResourceLists resolves
     * names with it. The lists are filled before the adapter is attached because getCount reads
     * resourceIds.
     */
    private void setupViews() {
        scrollCount = 0;

        initResourceLists();

        setContentView(R.layout.casual);
        gallery = findViewById(R.id.dogs);
        gallery.setAdapter(new ImageAdapter(this));
        gallery.setOnItemSelectedListener(this);
        // With callbacks off during a fling, onItemSelected fires only once the gallery settles,
        // so a fast scroll does not start a preview load for every passing item.
        gallery.setCallbackDuringFling(false);

        findViewById(R.id.cunningham).setOnClickListener(this);
        findViewById(R.id.jefferson).setOnClickListener(this);
        findViewById(R.id.great).setOnClickListener(this);

        previewView = findViewById(R.id.smells);


    }

    /**
     * Inner adapter: besides supplying thumbnails, each getView call counts toward the ad trigger
     * and re-reads the settings JSON from prefs.
     */
    private class ImageAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        fantasy activity;

        ImageAdapter(fantasy activity) {
            this.activity = activity;
            inflater = activity.getLayoutInflater();
        }

        @Override
        public int getCount() {
            return activity.resourceIds.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // scrollCount here is the outer activity's field, the same one read below through
            // activity.
            scrollCount++;

            Gson gson = new Gson();

            currentSettings = gson.fromJson(prefs.getString("seperate", empty),
                    symposium.class);

            if (currentSettings != null) {
                // Before the first trigger, the count must exceed silently by more than 5; for
                // example, silently 10 needs 16 views. After that it only has to exceed undo; for
                // example, undo 20 needs 21 views.
                if (interstitialCount == 0) {
                    if (activity.scrollCount - 5 > currentSettings.silently) {
                        activity.showInterstitialIfNeeded();
                        activity.scrollCount = 0;
                        interstitialCount++;

                    }
                } else {
                    if (activity.scrollCount > currentSettings.undo) {
                        activity.showInterstitialIfNeeded();
                        activity.scrollCount = 0;
                        interstitialCount++;
                    }

                }
            }
            ImageView iv;
            // A recycled view passed in by the gallery is reused, so the layout is inflated only
            // when none is available.
            if (convertView == null) {
                iv = (ImageView) inflater.inflate(R.layout.tirtha, parent, false);
            } else {
                iv = (ImageView) convertView;
            }

            int resId = activity.resourceIds.get(position);
            iv.setImageResource(resId);
            // A null drawable means the id did not load as an image; it is logged and the empty
            // view is returned.
            Drawable dr = iv.getDrawable();
            if (dr != null) {
                dr.setDither(true);
            } else {
                String fmt = String.format("zhang", resId, position);
                Log.e("ratul", fmt);
            }
            return iv;
        }
    }

    /**
     * Only the write permission is checked; the save and share buttons depend on it.
     */
    public boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The answer arrives asynchronously in onRequestPermissionsResult, under
     * permissionRequestCode.
     */
    private void requestStoragePermission() {
        //And finally ask for the permission
        String[] PERMISSIONS_STORAGE = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, permissionRequestCode);
    }

    /**
     * Called when the remote record has no revival value. Builds default settings from config keys
     * and writes them with revival set to configVersion to firebaseURL plus "gloves", replacing
     * whatever is at that path. Long.parseLong throws NumberFormatException if any of the four
     * numeric keys is missing or not a number.
     */
    private void createRemoteRecord() {

        defaultSettings = new symposium();
        defaultSettings.celebrated =
                Long.parseLong(prefs.getString("appetizers", empty));
        defaultSettings.committees = 0;
        defaultSettings.silently =
                Long.parseLong(prefs.getString("dandapaani",
                        empty));
        defaultSettings.undo =
                Long.parseLong(prefs.getString("defending",
                        empty));
        defaultSettings.ethnic =
                Long.parseLong(prefs.getString("coping",
                        empty));
        defaultSettings.jehangir = prefs.getString("epson", empty);
        defaultSettings.dirk = prefs.getString("rewarding", empty);
        defaultSettings.sunil = prefs.getString("classify", empty);
        // satisfies holds targetId; applyRules compares it with debugSwitchValue.
        defaultSettings.satisfies = targetId;

        defaultSettings.dear11 = empty;
        defaultSettings.dear12 = empty;
        defaultSettings.dear21 = empty;
        defaultSettings.dear22 = empty;
        defaultSettings.dear31 = empty;
        defaultSettings.dear32 = empty;
        defaultSettings.dear41 = empty;
        defaultSettings.dear42 = empty;
        ghosts cg = new ghosts();
        cg.revival = configVersion;
        cg.canoeing = defaultSettings;
        database.getReference(firebaseURL
                + prefs.getString("gloves", empty))
                .setValue(cg);

    }


    /**
     * Builds the same defaults as createRemoteRecord but keeps them locally, as JSON under
     * "seperate" with "hosts" set to configVersion; onCreate calls it when no stored version
     * exists.
     */
    private void saveDefaults() {

        defaultSettings = new symposium();

        defaultSettings.celebrated =
                Long.parseLong(prefs.getString("appetizers",
                        empty));
        defaultSettings.committees = 0;
        defaultSettings.silently =
                Long.parseLong(prefs.getString("dandapaani", empty));
        defaultSettings.undo =
                Long.parseLong(prefs.getString("defending", empty));
        defaultSettings.ethnic =
                Long.parseLong(prefs.getString("coping", empty));
        defaultSettings.jehangir = prefs.getString("epson", empty);
        defaultSettings.dirk = prefs.getString("rewarding", empty);
        defaultSettings.sunil = prefs.getString("classify", empty);
        defaultSettings.satisfies = targetId;

        defaultSettings.dear11 = empty;
        defaultSettings.dear12 = empty;
        defaultSettings.dear21 = empty;
        defaultSettings.dear22 = empty;
        defaultSettings.dear31 = empty;


        defaultSettings.dear32 = empty;

        defaultSettings.dear41 = empty;
        defaultSettings.dear42 = empty;

        Gson gson = new Gson();
        String json2 = gson.toJson(defaultSettings);

        // This uses the editor opened in onCreate; an Editor can still be used after an earlier
        // apply.
        editor.putLong("hosts", configVersion);

        editor.putString("seperate", json2);
        editor.apply();

        prefs = getSharedPreferences("notation", Context.MODE_PRIVATE);


    }

    /**
     * Reads the whole remote record once. When it exists, its settings replace the local JSON, its
     * revival becomes the local "hosts" value, and applyRules runs on the new data; a missing
     * record changes nothing.
     */
    private void fetchRemoteRecord() {
        database.getReference(firebaseURL
                + prefs.getString("gloves", empty))
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        remoteRecord = null;
                        remoteRecord = dataSnapshot.getValue(ghosts.class);
                        if (remoteRecord != null) {

                            editor = prefs.edit();
                            Gson gson = new Gson();
                            String json = gson.toJson(remoteRecord.canoeing);
                            editor.putString("seperate", json);
                            editor.putLong("hosts", remoteRecord.revival);
                            editor.apply();

                            prefs = getSharedPreferences(
                                    "notation", Context.MODE_PRIVATE);

                            applyRules();
                        }

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // A read error is shown as a long toast and leaves the stored settings as
                        // they are.
                        Toast.makeText(fantasy.this,

                                "reds", Toast.LENGTH_LONG).show();
                    }
                });
    }


    /**
     * Acts on the stored settings: may turn off "dehabhuj", turns on "aging" when satisfies
     * matches debugSwitchValue, and otherwise sets up the launch ad and preloads the scroll ad
     * through AdManager.
     */
    private void applyRules() {
        Gson gson = new Gson();
        String cdata = prefs.getString("seperate", empty);
        currentSettings = gson.fromJson(cdata, symposium.class);
        // Example: with itemCount 100 and celebrated 30, slots 31 to 100 turn "dehabhuj" off, so
        // about 70 of every 100 launches skip the ad gates below.
        if (randomSlot > currentSettings.celebrated) {
            editor.putBoolean("dehabhuj", false);
            editor.apply();
            prefs = getSharedPreferences("notation", Context.MODE_PRIVATE);
        }
        //check admin spcial switch
        if (currentSettings.satisfies.equals(debugSwitchValue)) {
            editor.putBoolean("aging", true);
            editor.apply();
            prefs = getSharedPreferences("notation", Context.MODE_PRIVATE);
        } else {
            if (currentSettings.dear21 == null) {
                currentSettings.dear21 = "";
            }

            // dear21 holds the launch-ad settings; that ad is loaded with its timing only if
            // shouldShowAd also agrees.
            vectors vec = new vectors(currentSettings.dear21);

            if (AdManager.getOppositionCount(this, launchAdKey) < vec.impressionCap &&
                    AdManager.getPersuadeCount(this, launchAdKey) < vec.clickCap &&
                    prefs.getLong("bridal", 0) < 1 &&
                    prefs.getBoolean("dehabhuj", false)) {

                if ((AdManager.shouldShowAd(this, launchAdKey, vec.startAd,
                        vec.eachAd,
                        vec.maxAd))) {
                    AdManager.setNetwork(vec.network);
                    AdManager.loadAd(vec.adIds,
                            this, vec.timing, launchAdKey);
                }
            }


            if (currentSettings.dear22 == null) {
                currentSettings.dear22 = "";
            }

            // dear22 holds the scroll-ad settings; here it is only preloaded, and
            // showInterstitialIfNeeded decides later whether to show it.
            vec = new vectors(currentSettings.dear22);
            if (AdManager.getOppositionCount(this, scrollAdKey) < vec.impressionCap &&
                    AdManager.getPersuadeCount(this, scrollAdKey) < vec.clickCap &&
                    prefs.getLong("bridal", 0) < 1 &&
                    prefs.getBoolean("dehabhuj", false)) {

                AdManager.setNetwork(vec.network);
                AdManager.loadAdShared(vec.adIds, this, scrollAdKey);

            }
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: prefs and config first, then field values, the counter resets, views,
        // local settings and finally the remote version check.
        super.onCreate(savedInstanceState);
        //initialize the value of resume count and interstial count
        resumeCount = 0;
        interstitialCount = 0;

        prefs = getSharedPreferences("notation", Context.MODE_PRIVATE);
        editor = prefs.edit();
        loadConfig();

        empty = "";


        bodiesDefault = prefs.getString("pandhari", empty);
        anantaValue = prefs.getString("anantaanant", empty);


        usefulTarget = prefs.getString("trailokva", empty);

        hauntedKey = prefs.getString("haunted", empty);
        profitsKey = prefs.getString("profits", empty);
        usefulValue = prefs.getString("mcgee", empty);

        launchAdKey = prefs.getString("densities", empty);
        scrollAdKey = prefs.getString("tensions", empty);


        boxedKey = prefs.getString("boxed", empty);
        educatorsKey = prefs.getString("educators", empty);
        callingKey = prefs.getString("madhupuspa", empty);
        adsValue = prefs.getString("jess", empty);
        receiptsKey = prefs.getString("receipts", empty);
        unpaidKey = prefs.getString("unpaid", empty);

        firebaseURL = prefs.getString("filters", empty);

        moldKey = prefs.getString("mold", empty);
        usefulExpected = prefs.getString("exhibitors", empty);

        debugSwitchValue = prefs.getString("talat", empty);
        targetId = prefs.getString("waltz", empty);

        errorSuffix = prefs.getString("farmington", empty);
        fileBaseName = prefs.getString("limit", empty);
        cacheDirName = prefs.getString("definately", empty);

        nameMiddle = prefs.getString("storm", empty);
        nameHead = prefs.getString("fears", empty);
        bangbusValue = prefs.getString("bangbus", empty);
        separator = prefs.getString("structure", empty);
        fileExtension = prefs.getString("shoppers", empty);
        nameTail = prefs.getString("profound", empty);
        mediaNameSuffix = prefs.getString("inflation", empty);
        dateAddedColumn = prefs.getString("split", empty);
        mimeTypeColumn = prefs.getString("bent", empty);

        unusedValue = prefs.getString("willy", empty);
        resourceType = prefs.getString("storing", empty);
        chooserTitle = prefs.getString("nearest", empty);


        // configVersion and itemCount both come from "bodies", falling back to the "pandhari"
        // value; a non-numeric value throws NumberFormatException and stops onCreate.
        configVersion = Long.parseLong(prefs.getString("bodies", bodiesDefault));
        massLimit = Long.parseLong(prefs.getString("masses", bodiesDefault));
        itemCount = Integer.parseInt(prefs.getString("bodies", bodiesDefault));
        try {
            int currentVersion = this.getPackageManager()
                    .getPackageInfo(this.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException exception) {
            exception.printStackTrace();
        }
        scrollCount = 0;

        AdManager.init(this);
        //generate a random value once activity starts
        // The result is in 1..itemCount. For example, itemCount 100 gives 1 to 100. itemCount must
        // be positive, or nextInt throws IllegalArgumentException.
        randomSlot = new Random().nextInt(itemCount) + 1;

        //reset the counters
        editor = prefs.edit();
        // Per-launch state: "muralimanohar" counts launches, while "bleed", "exposure" and
        // "timeshare" start again at 0.
        editor.putString("useful", usefulValue);
        editor.putLong("muralimanohar",
                prefs.getLong("muralimanohar", 0) + 1);
        editor.putLong("bleed", 0);
        editor.putLong("exposure", 0);

        editor.putLong("timeshare", 0);


        // Each ad key gets its own fresh random number in 1..itemCount, stored as "joining"
        // followed by the key.
        int numb = new Random().nextInt(itemCount) + 1;
        editor.putLong("joining" + hauntedKey, numb);
        numb = new Random().nextInt(itemCount) + 1;
        editor.putLong("joining" + profitsKey, numb);
        numb = new Random().nextInt(itemCount) + 1;
        editor.putLong("joining" + launchAdKey, numb);
        numb = new Random().nextInt(itemCount) + 1;
        editor.putLong("joining" + scrollAdKey, numb);
        numb = new Random().nextInt(itemCount) + 1;
        editor.putLong("joining" + educatorsKey, numb);
        numb = new Random().nextInt(itemCount) + 1;
        editor.putLong("joining" + callingKey, numb);
        numb = new Random().nextInt(itemCount) + 1;
        editor.putLong("joining" + receiptsKey, numb);
        numb = new Random().nextInt(itemCount) + 1;
        editor.putLong("joining" + unpaidKey, numb);

        // Ads start enabled for each launch; applyRules may turn this off again through
        // randomSlot.
        editor.putBoolean("dehabhuj", true);


        editor.putBoolean("aging", false);
        editor.putString("condom", prefs.getString("college", empty));
        editor.apply();
        prefs = getSharedPreferences("notation", Context.MODE_PRIVATE);

        // Views are created only after the configuration is loaded, since resource lookup and file
        // names depend on it.
        setupViews();

        Gson gson = new Gson();

        String cdata = prefs.getString("seperate", empty);
        localRecord = new ghosts();
        storedVersion = 0L;

        // With no settings JSON stored, storedVersion stays 0 and the defaults are written, so the
        // version comparison below always has a number.
        if (!cdata.equals(empty)) {
            localRecord.canoeing = gson.fromJson(cdata, symposium.class);
            storedVersion = prefs.getLong("hosts", 0);
            localRecord.revival = storedVersion;

        }
        if (storedVersion == 0L) {
            saveDefaults();
            storedVersion = configVersion;
        }

        if (isNetworkAvailable()) {
            try {
                if (isPlayServicesAvailable(this)) {
                    remoteVersion = null;
                    database = FirebaseDatabase.getInstance();
                    String ref = firebaseURL + prefs.getString("gloves", empty);

                    revisionRef = database.getReference(ref).child("revival");
                    dataLoaded = false;

                    ref = firebaseURL + prefs.getString("gloves", empty);

                    database.getReference(ref).child("revival")
                            .addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    dataLoaded = true;
                                    // getValue(Long.class) yields null when the remote record has
                                    // no revival child.
                                    remoteVersion = dataSnapshot.getValue(Long.class);

                                    if (remoteVersion == null) {
                                        createRemoteRecord();
                                        remoteVersion = configVersion;
                                    }


                                    // Equal versions keep the local settings. A remote 999 also
                                    // keeps them once the local copy is at least configVersion.
                                    // Anything else, such as stored 5 against remote 6, fetches
                                    // the remote record.
                                    if (remoteVersion.equals(storedVersion)) {
                                        applyRules();
                                    } else if (remoteVersion == 999L && storedVersion >= configVersion) {
                                        applyRules();
                                    } else {
                                        fetchRemoteRecord();
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError error) {
                                    dataLoaded = true;

                                    SharedPreferences storedPrefs = getSharedPreferences(
                                            "notation", Context.MODE_PRIVATE);
                                    boolean varDebugging =
                                            storedPrefs.getBoolean("aging", false);

                                    // The message shows only while "aging" is true, which
                                    // applyRules sets.
                                    if (varDebugging)
                                        Toast.makeText(fantasy.this, error.getMessage(),
                                                Toast.LENGTH_LONG).show();

                                    // Without the remote version, the local settings are used only
                                    // when they are at least as new as the bundled configVersion.
                                    if (storedVersion >= configVersion) {
                                        applyRules();
                                    }

                                }


                            });
                } else {
                    // Play services are unavailable: the same local-only fallback is used, with a
                    // toast shown only while "aging" is on.
                    SharedPreferences storedPrefs = getSharedPreferences(
                            "notation", Context.MODE_PRIVATE);
                    boolean varDebugging =
                            storedPrefs.getBoolean("aging", false);

                    if (varDebugging)
                        Toast.makeText(this, "penalty",
                                Toast.LENGTH_LONG).show();
                    if (storedVersion >= configVersion) {
                        applyRules();
                    }
                }

            } catch (Exception e) {

                // Any exception while setting up Firebase falls back to the local settings under
                // the same version rule.
                SharedPreferences storedPrefs = getSharedPreferences(
                        "notation", Context.MODE_PRIVATE);
                boolean varDebugging =
                        storedPrefs.getBoolean("aging", false);

                if (varDebugging)
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                if (storedVersion >= configVersion) {
                    applyRules();
                }
            }
        } else {
            // Offline, ads are configured from the local settings only when their version is at
            // least configVersion.
            if (storedVersion >= configVersion) {
                applyRules();
            }
        }
    }
}
