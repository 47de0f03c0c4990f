/*
 * Builds a screen that collects scanned document images, shows their thumbnails in a one-column
 * grid, lets the user delete or retake each one, and returns the file paths to the caller.
 * Documents passed in under the "DOC" extra are loaded in onCreate. A new scan goes from startScan
 * to a scanner screen, then to onActivityResult, then to saveImageTask, which prepares and checks
 * the image off the UI thread and hands the Document back to the UI thread to append or replace.
 * docList and scannedBitmaps are parallel lists that must stay index-aligned, and the adapter
 * draws scannedBitmaps directly.
 */
package com.alvevex.simswap;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvevex.simswap.helper.BitmapHelper;
import com.alvevex.simswap.helper.Luban;
import com.alvevex.simswap.model.Document;
import com.alvevex.simswap.uploaddocument.GridItemListener;
import com.alvevex.simswap.uploaddocument.MyAdapter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.scanlibrary.ScanActivity;

import compat.PermissionUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

/**
 * The adapter calls back into this screen through GridItemListener (onDelete, onRetake). Results
 * from the scanner screens come back in onActivityResult under REQUEST_SCAN or REQUEST_RETAKE.
 */
public class DocumentActivity extends BaseActivity implements GridItemListener {
    private static final String TAG = "DocumentActivity";

    /**
     * Request code for a fresh scan; a successful result with this code is appended to the end of
     * the grid.
     */
    private static final int REQUEST_SCAN = 99;
    /**
     * Permission request code; onRequestPermissionsResult only reacts to this value.
     */
    private static final int REQUEST_PERMISSION = 100;
    public static final int NO_RESULT_CODE = 0;
    // Capture and replace doc position
    private static final int REQUEST_RETAKE = 101;
    /**
     * Column count for the GridLayoutManager; with 1 the grid shows as a single vertical column of
     * thumbnails.
     */
    private int GRID_COLUMN_SIZE = 1;
    /**
     * Once scannedBitmaps holds this many entries, determineScanButtonVisibility hides the scan
     * button; onDelete shows it again.
     */
    private static final int MAX_DOC_COUNT = 2;

    // Scan mode passed to the scanner screen as "selectContent"
    private int preference = 4;

    /**
     * Built over scannedBitmaps in onCreate, so every list change must be followed by the matching
     * notify call.
     */
    private MyAdapter adapter;

    RecyclerView recyclerView;

    /**
     * Thumbnails shown by the adapter. Entry i belongs to docList entry i, and every add, set and
     * remove touches both lists at the same index.
     */
    private ArrayList<Bitmap> scannedBitmaps = new ArrayList<>();
    private ArrayList<Document> docList = new ArrayList<>();

    // Replace index when retake document image
    private int indexToReplace;

    /**
     * Floating scan button; hidden at MAX_DOC_COUNT documents and made visible again after a
     * delete.
     */
    private FloatingActionButton mScanButton;

    /**
     * Appends to both lists and notifies the new last index. With one document already shown, the
     * new item is inserted at position 1, and the count of 2 then hides the scan button.
     */
    private void addDoc(Document doc) {
        docList.add(doc);
        Bitmap thumbnail = doc.getThumbnail();
        scannedBitmaps.add(thumbnail);
        adapter.notifyItemInserted(scannedBitmaps.size() - 1);
        determineScanButtonVisibility();
    }

    /**
     * Runs on a background thread, then posts the outcome to the UI thread. A single-colour image
     * is deleted and a warning shown; a valid one is appended or replaced depending on
     * requestCode; any exception shows the scan error. The progress dialog is dismissed in
     * onPostExecute in every case.
     */
    @SuppressLint("StaticFieldLeak")
    private void saveImageTask(final int requestCode, final ProgressDialog loader,
                               final String orgPath, final Bitmap orgBitmap) {

        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                try {
                    String scannedPhotoPath = orgPath;

                    // Below API 32 (S_V2) orgPath is null and the image arrives only as orgBitmap.
                    // Luban writes it to a file capped at doc_max_size KB and 1024x1024 pixels,
                    // and that file's path replaces orgPath. From API 32 the path from the capture
                    // screen is used as it is.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S_V2) {

                        // Compress file size
                        int sizeInKb = getResources().getInteger(R.integer.doc_max_size);
                        scannedPhotoPath = Luban.builder(DocumentActivity.this, orgBitmap)
                                .setMaxSize(sizeInKb).setMaxWidth(1024).setMaxHeight(1024).compress();

                        // The bitmap is no longer needed once the compressed file exists, so it is
                        // recycled; a failure here does not stop the save.
                        try {
                            if (orgBitmap != null) {
                                orgBitmap.recycle();
                            }
                        } catch (Exception ex) {
                            // Ignore
                        }
                    }

                    // The saved file is decoded again so that the check runs on the image that
                    // will actually be kept, not on the source bitmap.
                    File file = new File(scannedPhotoPath);

                    // Validate: reject an image of a single colour
                    Bitmap bitmap;
                    try (FileInputStream in = new FileInputStream(file)) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                    // A single-colour image counts as a failed capture: its file is removed and
                    // nothing is added to the lists.
                    if (BitmapHelper.isOneColor(bitmap)) {
                        // Delete invalid file
                        try {
                            File fileToDelete = new File(scannedPhotoPath);
                            if (fileToDelete.exists()) {
                                //noinspection ResultOfMethodCallIgnored
                                fileToDelete.delete();
                            }
                        } catch (Exception e) {
                            // Ignore
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Show invalid doc warning message
                                DialogUtil.showAlert(DocumentActivity.this, getString(R.string.invalid_document));
                            }
                        });
                    } else {

                        // Built here on the background thread; only the list and adapter update is
                        // posted to the UI thread.
                        Document doc = new Document(scannedPhotoPath);
                        // Any request code other than REQUEST_SCAN or REQUEST_RETAKE builds the
                        // Document but drops it. The lists and the adapter change on the UI thread.
                        if (requestCode == REQUEST_SCAN) {
                            // Scan image, append result to grid
                            runOnUiThread(() -> appendDoc(DocumentActivity.this, doc));
                        } else if (requestCode == REQUEST_RETAKE) {
                            // Retake image, replace corresponding image in grid
                            runOnUiThread(() -> replaceDocWith(DocumentActivity.this, doc, getIndexToReplace(DocumentActivity.this)));
                        }
                    }

                } catch (Exception ex) {
                    // Any failure while compressing, reading or building the Document ends here,
                    // so no half-made entry reaches the lists.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showFailedScanMessage(DocumentActivity.this);
                        }
                    });
                }

                return null;
            }

            // Runs on the UI thread after doInBackground returns, whichever branch it took.
            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                hideProgressDialog(DocumentActivity.this, loader);
            }
        }.execute();
    }

    /**
     * Read result from intent data and return Document object
     *
     * @param data intent data receive from scan screen
     * @return Document
     */
    private ArrayList<Document> readDocFromIntent(Intent data) {
        // Reads DOCUMENT_COUNT, then the path extras DOCUMENT_0 up to DOCUMENT_(count-1). A count
        // of 0 returns an empty list, and paths that getDocFromPath cannot load are skipped, so
        // the result can be shorter than the count.
        ArrayList<Document> ret = new ArrayList<>();

        int docCount = data.getIntExtra("DOCUMENT_COUNT", 0);
        for (int i = 0; i < docCount; i++) {
            Document doc = getDocFromPath(DocumentActivity.this, data.getExtras().getString("DOCUMENT_" + i));
            if (doc != null) {
                ret.add(doc);
            }
        }

        return ret;
    }

    /**
     * Returns null instead of throwing when the Document constructor fails, so callers must check
     * for null.
     */
    private Document getDocFromPath(Context cxt, String filePath) {
        Document ret = null;
        try {
            ret = new Document(filePath);
        } catch (Exception ex) {
            // Unreadable path: return null
        }

        return ret;
    }

    /**
     * The file of the document being replaced is deleted only when it was not among the paths the
     * activity was started with, so the caller's own files survive a retake. Errors while deleting
     * are swallowed.
     */
    private void replaceDoc(Document doc, int position) {
        try {
            Document removeDoc = docList.get(position);
            // Delete replaced original file
            if (!isIntentContain(removeDoc.getRealPath())) {
                File oldFile = new File(removeDoc.getRealPath());
                if (oldFile.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    oldFile.delete();
                }
            }
        } catch (Exception ignored) {
        }

        // Both lists are updated at the same index, and notifyItemChanged redraws only that cell.
        docList.set(position, doc);
        scannedBitmaps.set(position, doc.getThumbnail());
        adapter.notifyItemChanged(position);
    }

    /**
     * Removes the entry from both lists and deletes its file unless it came in through the launch
     * intent. It does not notify the adapter or change the scan button; onDelete does both. A bad
     * position throws inside the try and leaves both lists unchanged.
     */
    private void deleteDoc(int position) {
        try {
            Document removeDoc = docList.get(position);
            // Delete removed original file
            if (!isIntentContain(removeDoc.getRealPath())) {
                File oldFile = new File(removeDoc.getRealPath());
                if (oldFile.exists()) {
                    try {
                        //noinspection ResultOfMethodCallIgnored
                        oldFile.delete();
                    } catch (Exception ignored) {
                        // Ignore
                    }
                }
            }
            docList.remove(position);
            scannedBitmaps.remove(position);
        } catch (Exception ex) {
            // Ignore
        }
    }

    /**
     * Check whether doc is attached to incoming intent or not
     *
     * @param realPath document real path
     * @return TRUE for inside intent
     */
    private boolean isIntentContain(String realPath) {
        // Compares against the "DOC" list of the launch intent, not against the current docList.
        // With no such extra it returns false, so the file is treated as created here and may be
        // deleted.
        Intent intent = getIntent();
        ArrayList<String> docStringList = intent.getStringArrayListExtra("DOC");
        return docStringList != null && docStringList.contains(realPath);
    }

    /**
     * Only ever hides the button; the count has to reach MAX_DOC_COUNT, for example 2 of 2.
     */
    private void determineScanButtonVisibility() {
        if (scannedBitmaps.size() >= MAX_DOC_COUNT) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mScanButton.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * The scan button only starts the permission check and scan flow.
     */
    private View.OnClickListener onScan = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startScan();
        }
    };

    /**
     * Returns true only when the needed permissions are already granted. Otherwise it starts a
     * request or shows a rationale dialog and returns false, and the scan resumes from
     * onRequestPermissionsResult once the grant arrives.
     */
    private boolean hasPermissions() {
        int permCamera;
        int permStorageRead;
        int permStorageWrite;

        // From API 29 only the camera permission is checked, and it is requested when missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From API 29, if CAMERA is denied and a rationale is due, neither branch returns, so
            // control falls to the direct request at the end without showing an explanation.
            permCamera = PermissionUtil.checkPermission(this, "android.permission.CAMERA");
            if (permCamera == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else if (!PermissionUtil.shouldShowRationale(this, "android.permission.CAMERA")) {
                //no permission yet
                requestPermission();
                return false;
            }
        } else {
            // Check camera and storage permission
            permCamera = PermissionUtil.checkPermission(this, "android.permission.CAMERA");

            // Below API 29 the storage permissions are also required; all three must be granted
            // for the scan to go ahead.
            permStorageRead = PermissionUtil.checkPermission(this, "android.permission.READ_EXTERNAL_STORAGE");

            permStorageWrite = PermissionUtil.checkPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");

            if (permCamera == PackageManager.PERMISSION_GRANTED
                    && permStorageRead == PackageManager.PERMISSION_GRANTED
                    && permStorageWrite == PackageManager.PERMISSION_GRANTED) {

                return true;
            } else if (PermissionUtil.shouldShowRationale(this, "android.permission.CAMERA")
                    || PermissionUtil.shouldShowRationale(this, "android.permission.READ_EXTERNAL_STORAGE")
                    || PermissionUtil.shouldShowRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {

                // Explain why permissions are needed, then request again
                DialogUtil.confirmAlert(this,
                        getString(R.string.request_permission_message),
                        getString(R.string.request_permission_yes_button),
                        getString(R.string.request_permission_no_button),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestAppPermission(DocumentActivity.this);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                // The dialog's Yes button requests the permissions again through
                // requestAppPermission, and No just closes it. Either way this attempt returns
                // without scanning.
                return false;
            }
        }

        requestPermission();
        return false;
    }

    /**
     * Asks for exactly the set that hasPermissions checks at the same API level: three permissions
     * below API 29, camera only from API 29.
     */
    @SuppressLint("InlinedApi")
    private void requestPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            PermissionUtil.requestPermissions(REQUEST_PERMISSION,
                    this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        } else {
            PermissionUtil.requestPermissions(REQUEST_PERMISSION,
                    this,
                    new String[]{Manifest.permission.CAMERA});
        }
    }

    /**
     * Tolerates a null dialog and one that is already closed.
     */
    private void dismissProgressDialog(ProgressDialog loader) {
        if (loader != null && loader.isShowing()) {
            loader.dismiss();
        }
    }

    private void displayFailedScanMessage() {
        DialogUtil.showAlert(this, getString(R.string.message_error_scan));
    }

    /**
     * Static helpers below take the activity as an argument and forward to its private members.
     * The anonymous listeners and lambdas in this class reach adapter, the scan button, the list
     * edits and the dialogs through them.
     */
    public static MyAdapter getAdapter(DocumentActivity documentActivity) {
        return documentActivity.adapter;
    }

    public static FloatingActionButton getScanButton(DocumentActivity documentActivity) {
        return documentActivity.mScanButton;
    }

    /**
     * Read when the retake result is applied on the UI thread, so it returns the position that
     * onRetake stored.
     */
    public static int getIndexToReplace(DocumentActivity documentActivity) {
        return documentActivity.indexToReplace;
    }

    public static void appendDoc(DocumentActivity documentActivity, Document doc) {
        documentActivity.addDoc(doc);
    }

    public static void removeDocAt(DocumentActivity documentActivity, int position) {
        documentActivity.deleteDoc(position);
    }

    public static void replaceDocWith(DocumentActivity documentActivity, Document doc, int position) {
        documentActivity.replaceDoc(doc, position);
    }

    public static void hideProgressDialog(DocumentActivity documentActivity, ProgressDialog loader) {
        documentActivity.dismissProgressDialog(loader);
    }

    public static void showFailedScanMessage(DocumentActivity documentActivity) {
        documentActivity.displayFailedScanMessage();
    }

    public static void requestAppPermission(DocumentActivity documentActivity) {
        documentActivity.requestPermission();
    }

    public static void triggerScan(DocumentActivity documentActivity) {
        documentActivity.startScan();
    }

    /**
     * Does nothing when hasPermissions returns false. From API 32 the in-app CaptureImageActivity
     * is used, otherwise the library ScanActivity. Both receive preference as "selectContent", and
     * the result returns under REQUEST_SCAN.
     */
    private void startScan() {
        if (hasPermissions()) {
            Intent intent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
                intent = new Intent(DocumentActivity.this, CaptureImageActivity.class);
            } else {
                // Code to be executed for API 31 and below
                intent = new Intent(DocumentActivity.this, ScanActivity.class);
            }
            intent.putExtra("selectContent", preference);
            startActivityForResult(intent, REQUEST_SCAN);
        }
    }

    /**
     * Returns the real paths in grid order under "DOC", the same key onCreate reads. An empty list
     * still returns RESULT_OK.
     */
    private void submitAndClose() {
        Intent intent = new Intent();
        int result = RESULT_CANCELED;
        if (docList != null) {
            result = RESULT_OK;

            ArrayList<String> docStringList = new ArrayList<>();
            for (Document doc : docList) {
                docStringList.add(doc.getRealPath());
            }
            intent.putStringArrayListExtra("DOC", docStringList);
        }
        setResult(result, intent);
        finish();
    }

    /**
     * Only RESULT_OK is handled. A cancelled scan or retake shows no dialog and leaves the grid
     * and indexToReplace unchanged.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {

            // This dialog is dismissed by saveImageTask when its background work finishes.
            ProgressDialog loader = ProgressDialog.show(this, "", getString(R.string.processing_message), true);
            Bitmap orgBitmap;
            String orgPath = null;

            Bundle extras = data.getExtras();

            boolean isOutputUri = false;

            // From API 32 "scannedResult" is a string path that is passed on unchanged. The same
            // string is also parsed as a Uri and deleted through the content resolver, with any
            // error ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
                // Code to be executed for API 32 and above
                orgPath = extras.getString("scannedResult", "");
                orgBitmap = null;
                isOutputUri = true;
                try {
                    Uri scannedUri = Uri.parse(orgPath);
                    if (scannedUri != null) {
                        getContentResolver().delete(scannedUri, null, null);
                    }
                } catch (Exception ignored) {
                }

            } else {
                // Code to be executed for API 31 and below
                Uri scannedUri = extras.getParcelable("scannedResult");
                // Below API 32 "scannedResult" is a Uri. The bitmap is loaded before the content
                // at that Uri is deleted, so the image survives in memory for compression.
                orgBitmap = BitmapHelper.getBitmap(DocumentActivity.this, scannedUri);
                if (scannedUri != null) {
                    try {
                        getContentResolver().delete(scannedUri, null, null);
                    } catch (Exception ignored) {
                    }
                }

            }

            // Exactly one of path or bitmap is passed, matching the API split inside
            // saveImageTask. requestCode decides there between append and replace.
            if (isOutputUri) {
                saveImageTask(requestCode, loader, orgPath, null);
            } else {
                saveImageTask(requestCode, loader, null, orgBitmap);
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Walks from the last index down so each removal leaves the indexes still to be visited
        // unchanged; with 2 documents it deletes index 1, then 0. No result is set, so only files
        // created on this screen are removed.
        for (int i = docList.size() - 1; i >= 0; i--) {
            deleteDoc(i);
        }
        super.onBackPressed();
    }

    /**
     * The lists are filled from the launch intent before the adapter is created, so the first
     * layout already shows the passed-in thumbnails.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document);
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setTitle(getString(R.string.title_activity_document));

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mScanButton = findViewById(R.id.fab);
        mScanButton.setOnClickListener(onScan);

        // Read document from intent
        docList = new ArrayList<>();
        Intent intent = getIntent();
        // Each incoming path is loaded with getDocFromPath and added to both lists in the same
        // order, keeping them aligned.
        ArrayList<String> docStringList = intent.getStringArrayListExtra("DOC");
        if (docStringList != null) {
            for (String sDoc : docStringList) {
                Document doc = getDocFromPath(this, sDoc);
                docList.add(doc);
                scannedBitmaps.add(doc.getThumbnail());
            }

            // Hides the scan button at once if two or more documents were passed in.
            determineScanButtonVisibility();
        }

        // The adapter receives this same scannedBitmaps list, so later edits appear after the
        // notify calls in addDoc, replaceDoc and onDelete.
        adapter = new MyAdapter(scannedBitmaps, DocumentActivity.this);

        recyclerView = findViewById(R.id.imagegallery);

        // The grid's size does not depend on its contents, which lets RecyclerView skip a relayout
        // of the whole view on item changes.
        recyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), GRID_COLUMN_SIZE);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Adds the submit action, which onOptionsItemSelected handles.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.submit, menu);
        return true;
    }

    /**
     * Called by the adapter for a grid item. The deletion waits for confirmation, and position is
     * captured when the dialog opens.
     */
    @Override
    public void onDelete(final int position) {

        DialogUtil.confirmAlert(this,
                getString(R.string.delete_document_message),
                getString(R.string.delete_button),
                getString(R.string.cancel_button),

                // Yes button click
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // deleteDoc does not notify the adapter itself, so the removal is reported
                        // here right after both lists shrink.
                        removeDocAt(DocumentActivity.this, position);
                        getAdapter(DocumentActivity.this).notifyItemRemoved(position);

                        // Allow scanning again
                        getScanButton(DocumentActivity.this).setVisibility(View.VISIBLE);
                    }
                },

                // No button click
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

    }

    /**
     * Submit returns the current paths and closes the screen; other items go to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_submit) {
            submitAndClose();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles the answer to the request made by requestPermission, whether it came directly or
     * through the rationale dialog.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            // The scan restarts only when every requested permission was granted; a refused one
            // would be asked for again at once.
            boolean granted = grantResults.length > 0;
            // An empty array (interrupted request) stays false. For [GRANTED, DENIED, GRANTED] the
            // result is false once the second entry is seen.
            for (int result : grantResults) {
                granted = granted && result == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                startScan();
            }
        }
    }

    /**
     * Picks the scanner by the same API rule as startScan, but runs no permission check before
     * launching.
     */
    @Override
    public void onRetake(int position) {
        // Capture new document image with old position index in list
        Intent intent = new Intent(DocumentActivity.this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2 ? CaptureImageActivity.class : ScanActivity.class);
        intent.putExtra("selectContent", preference);
        startActivityForResult(intent, REQUEST_RETAKE);

        // Stored after the launch; the result arrives later on the UI thread, so the value is
        // already set when saveImageTask reads it through getIndexToReplace.
        indexToReplace = position;
    }
}
