package com.alvevex.simswap;

import util.StringHelper;
import compat.PermissionCompat;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.acker.simplezxing.activity.CaptureActivity;
import com.alvevex.simswap.facedetection.CameraActivity;
import com.alvevex.simswap.http.HttpManager;
import com.alvevex.simswap.model.BaseResponse;
import com.alvevex.simswap.model.Document;
import com.alvevex.simswap.model.RegistrationResponse;
import com.alvevex.simswap.model.UploadResponse;

import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectContractActivity extends BaseActivity {
    private static final String TAG = "CollectContractActivity";
    public static final int defaultCode = 0;

    private int requestCode;
    private boolean didShowConnectErrorAlert;
    private Document photoDoc;
    private Document fingerPrintDoc;
    private Document signatureDoc;
    private ArrayList<Document> documentList;

    private ImageButton mScanMobileButton;
    private EditText mMsisdnEditText;
    private ImageButton mPhotoButton;
    private ImageButton mFingerPrintButton;
    private ImageButton mUploadDocumentButton;
    private ImageButton mSignatureButton;
    private Button mCheckButton;
    private LinearLayout mButtonWrapper;
    
    ArrayList<JSONObject> uploadData;
    int numberOfUploaded;
    HashMap<String, String> types;

    /**
     * Event handling when clicked any of the buttons
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == getScanMobileButton(CollectContractActivity.this)) {
                // The field is set before the permission check, so a scan started after the
                // permission prompt (REQUEST_BARCODE) is still accepted by setBarcodeValue.
                setRequestCode(CollectContractActivity.this);
                if (PermissionCompat.checkSelfPermission(CollectContractActivity.this,  Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    PermissionCompat.requestPermissions(Constant.REQUEST_BARCODE, CollectContractActivity.this, new String[] { Manifest.permission.CAMERA });
                }
                else {
                    triggerCapture(CollectContractActivity.this);
                }
            }
            else if (view == getFingerPrintButton(CollectContractActivity.this)) {
                triggerFingerprint(CollectContractActivity.this);
            }
            else if (view == getUploadDocumentButton(CollectContractActivity.this)) {
                triggerUploadDocument(CollectContractActivity.this);
            }
            else if (view == getPhotoButton(CollectContractActivity.this)) {
                openCamera();
            }
            else if (view == getSignatureButton(CollectContractActivity.this)) {
                triggerSignature(CollectContractActivity.this);
            }
            else if (view == getCheckButton(CollectContractActivity.this)) {
                validateMSISDN();
            }
        }
    };

    /**
     * This Interface is use for callback in upload function
     */
    public interface CallBack {
        /**
         * @param didSucceed Set output to true if success
         * @param responseCode Set responseCode to [CollectContractActivity.defaultCode],
         *                     if responseCode is unknown or not important
         * @throws JSONException
         */
        void onResponse(boolean didSucceed, int responseCode) throws JSONException;
        
        /**
         * During uploads this is called once for each request that fails in transport.
         */
        void onFailure(Throwable error);
    }

    //============================== Activity Functions ==================================
    /**
     * Initialize layout view
     * @param savedInstanceState The saved instance state
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_contract);
        setTitle(getString(R.string.title_activity_collect_contract));
        // The portrait lock here and the icon size in onActivityResult both follow the
        // portrait_only resource.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        mScanMobileButton = (ImageButton) findViewById(R.id.scan_mobile_button);
        mPhotoButton = (ImageButton) findViewById(R.id.photo_button);
        mFingerPrintButton = (ImageButton) findViewById(R.id.finger_print_button);
        mUploadDocumentButton = (ImageButton) findViewById(R.id.upload_document_button);
        mSignatureButton = (ImageButton) findViewById(R.id.signature_button);
        mMsisdnEditText = (EditText) findViewById(R.id.msisdn_edit_text);

        mPhotoButton.setOnClickListener(onClickListener);
        mFingerPrintButton.setOnClickListener(onClickListener);
        mUploadDocumentButton.setOnClickListener(onClickListener);
        mSignatureButton.setOnClickListener(onClickListener);
        mScanMobileButton.setOnClickListener(onClickListener);
        mButtonWrapper = (LinearLayout)findViewById(R.id.docButtonWrapper);
        // The capture buttons stay hidden until the number passes the server check in
        // validateMSISDN.
        mButtonWrapper.setVisibility(View.INVISIBLE);
        mCheckButton = (Button)findViewById(R.id.buttonCheck);
        mCheckButton.setOnClickListener(onClickListener);
        mMsisdnEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Editing the number after it was validated hides the capture buttons, brings back
                // Check and deletes every capture. This keeps captures tied to the number that was
                // checked.
                if (getButtonWrapper(CollectContractActivity.this).getVisibility() == View.VISIBLE){
                    getButtonWrapper(CollectContractActivity.this).setVisibility(View.INVISIBLE);
                    getCheckButton(CollectContractActivity.this).setVisibility(View.VISIBLE);
                    //Reset all
                    triggerResetForm(CollectContractActivity.this);
                }
            }
        });
        // These map the short upload type codes to the form field names used by makeParams.
        types = new HashMap<>();
        types.put("D1", "doc1");
        types.put("D2", "doc2");
        types.put("PH", "photo");
        types.put("SG", "signature");
        types.put("FP", "fingerprint");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    //============================== Activity View Functions ==============================

    /**
     * This function call when result is come from camera, finger print,
     * upload document, signature or barcode scanner activity
     * @param requestCode The integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this
     *                    result came from.
     * @param resultCode The integer result code returned by the child activity
     *                   through its setResult().
     * @param data An Intent, which can return result data to the caller
     *               (various data can be attached to Intent "extras").
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == Constant.REQUEST_FINGER_PRINT) { // fingerprint
                // The old file is deleted before the new path is read. If the new file cannot be
                // read, the slot is left null and the old file is still gone.
                clearDocResource(fingerPrintDoc);
                fingerPrintDoc = createDocFromPath(data.getStringExtra("FINGERPRINT"));
                if (fingerPrintDoc != null) {
                    mFingerPrintButton.setImageBitmap(fingerPrintDoc.getThumbnail());
                }
                prepareImageButton(mFingerPrintButton);
            }
            else if (requestCode == Constant.REQUEST_CONFIRMATION_PHOTO) { // camera
                // The camera's path is kept only after the confirmation screen returns it under
                // REQUEST_PERSONAL_PHOTO.
                String path = data.getStringExtra("PHOTO");
                openConfirmation(path);
            }
            else if (requestCode == Constant.REQUEST_PERSONAL_PHOTO) { // photo confirmation
                clearDocResource(photoDoc);
                photoDoc = createDocFromPath(data.getStringExtra("PHOTO"));
                if (photoDoc != null) {
                    mPhotoButton.setImageBitmap(photoDoc.getThumbnail());
                }
                prepareImageButton(mPhotoButton);
            }
            else if (requestCode == Constant.REQUEST_DOCUMENT) { // documents
                ArrayList<String> pathArray = data.getStringArrayListExtra("DOC");
                // This must run before documentList is replaced. It compares the old list with the
                // returned paths and deletes the files that are no longer listed.
                clearUnusedDocs(pathArray);

                if (pathArray != null) {
                    documentList = new ArrayList<>();
                    for (String path : pathArray) {
                        Document doc = createDocFromPath(path);
                        if (doc != null) {
                            documentList.add(doc);
                        }
                    }
                }
                else {
                    documentList = null;
                }
                // A null list clears the button image, an empty list restores the default icon,
                // and otherwise the first document's thumbnail is shown.
                if (documentList == null) {
                    mUploadDocumentButton.setImageBitmap(null);
                }
                else if (documentList.size() <= 0) {
                    int drawableId = getResources().getBoolean(R.bool.portrait_only)
                            ? R.drawable.ic_icon_upload_document
                            : R.drawable.ic_icon_upload_document_64dp;
                    resetImageButton(mUploadDocumentButton, getDrawable(drawableId));
                }
                else {
                    mUploadDocumentButton.setImageBitmap(documentList.get(0).getThumbnail());
                    prepareImageButton(mUploadDocumentButton);
                }
            }
            else if (requestCode == Constant.REQUEST_SIGNATURE) { // signature
                clearDocResource(signatureDoc);
                signatureDoc = createDocFromPath(data.getStringExtra("SIGNATURE"));
                if (signatureDoc != null) {
                    mSignatureButton.setImageBitmap(signatureDoc.getThumbnail());
                }
                prepareImageButton(mSignatureButton);
            }
            else if (requestCode == 61680) { // barcode scanner
                setBarcodeValue(data.getStringExtra("SCAN_RESULT"));
            }
        }
        else if (resultCode == RESULT_CANCELED) {
            // The scan result is still read after a cancelled scan, as long as data came back.
            if (requestCode == 61680 && data != null) {
                setBarcodeValue(data.getStringExtra("SCAN_RESULT"));
            }
        }
        else if (resultCode == Constant.RESULT_RETAKE_PHOTO) {
            openCamera();
        }
    }

    /**
     * This function define actions after permissions had requested
     * @param requestCode The requestCode passed in requestPermissions(android.app.Activity, String[], int)
     * @param permissions The requested permissions
     * @param results The grant results for the corresponding permissions
     *                which is either PERMISSION_GRANTED or PERMISSION_DENIED.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],
                                           int[] results) {
        super.onRequestPermissionsResult(requestCode, permissions, results);
        Toast toast = null;
        String message = "";
        if (requestCode == Constant.REQUEST_PERSONAL_PHOTO) { // camera
            // One result means only the camera was requested (S_V2 and later). Two results mean
            // camera and storage, and both must be granted.
            if ((results.length == 1 && results[0] == PackageManager.PERMISSION_GRANTED)
                || (results.length > 1 && results[0] == PackageManager.PERMISSION_GRANTED
                    && results[1] == PackageManager.PERMISSION_GRANTED)) {
                openCamera();
            }
            else {
                // With two results, the storage message is shown whichever one was denied. An
                // empty result array also shows the storage message.
                if (results.length == 1 && results[0] == PackageManager.PERMISSION_DENIED) {
                    message = getString(R.string.must_agree_camera_permission);
                }
                else {
                    message = getString(R.string.must_agree_storage_permission);
                }
                toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
            }
        }
        else if (requestCode == Constant.REQUEST_FINGER_PRINT) { // fingerprint
            if ((results.length == 1 && results[0] == PackageManager.PERMISSION_GRANTED)
                    || (results.length > 1 && results[0] == PackageManager.PERMISSION_GRANTED
                    && results[1] == PackageManager.PERMISSION_GRANTED)) {
                openFingerprint();
            }
            else {
                toast = Toast.makeText(this, R.string.must_agree_storage_permission, Toast.LENGTH_LONG);
            }
        }
        else if (requestCode == Constant.REQUEST_DOCUMENT) { // documents
            if ((results.length == 1 && results[0] == PackageManager.PERMISSION_GRANTED)
                    || (results.length > 1 && results[0] == PackageManager.PERMISSION_GRANTED
                    && results[1] == PackageManager.PERMISSION_GRANTED)) {
                openUploadDocument();
            }
        }
        else if (requestCode == Constant.REQUEST_SIGNATURE) { // signature
            if ((results.length == 1 && results[0] == PackageManager.PERMISSION_GRANTED)
                    || (results.length > 1 && results[0] == PackageManager.PERMISSION_GRANTED
                    && results[1] == PackageManager.PERMISSION_GRANTED)) {
                openSignature();
            }
            else {
                if (results.length == 1 && results[0] == PackageManager.PERMISSION_DENIED) {
                    message = getString(R.string.must_agree_camera_permission);
                }
                else {
                    message = getString(R.string.must_agree_storage_permission);
                }
                toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
            }
        }
        else if (requestCode == Constant.REQUEST_BARCODE) { // barcode scanner
            if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
                startCaptureActivityForResult();
            }
            else {
                message = getString(R.string.must_agree_camera_permission);
                toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
            }
        }

        if (toast != null) {
            toast.show();
        }
    }

    /**
     * This function inflates the register menu
     * @param menu The register menu
     * @return true for the menu to be displayed;
     *         false it will not be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.register, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * This function is for registration action.
     * @param item The menu item that was selected.
     *             The return value does not affect other handlers in the menu.
     * @return false to allow normal menu processing to proceed,
     *         true to consume it here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_register) {
            if (validateForm()) {
                if (isNetworkConnected()) {
                    register();
                }
                else {
                    DialogUtil.showAlert(this, getString(R.string.no_internet_connection));
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * This function clears the captured files when leaving the screen
     */
    @Override
    public void onBackPressed(){
        // The screen is finished first and then the captured files are deleted, so leaving with
        // back discards the capture.
        super.onBackPressed();
        //Reset all
        clearResources();
    }

    /**
     * This function restores the registration form
     * from the saved instance state.
     * @param savedInstanceState  The stored instance status
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Only paths survive recreation. Each file is read again, and an unreadable one leaves its
        // slot empty.
        mMsisdnEditText.setText(savedInstanceState.getString("STATE_MSISDN"));
        String path = savedInstanceState.getString("STATE_PHOTO");
        if (path != null) {
            photoDoc = createDocFromPath(path);
            if (photoDoc != null) {
                mPhotoButton.setImageBitmap(photoDoc.getThumbnail());
                prepareImageButton(mPhotoButton);
            }
        }
        path = savedInstanceState.getString("STATE_FINGERPRINT");
        if (path != null) {
            fingerPrintDoc = createDocFromPath(path);
            if (fingerPrintDoc != null) {
                mFingerPrintButton.setImageBitmap(fingerPrintDoc.getThumbnail());
                prepareImageButton(mFingerPrintButton);
            }
        }
        path = savedInstanceState.getString("STATE_SIGNATURE");
        if (path != null) {
            signatureDoc = createDocFromPath(path);
            if (signatureDoc != null) {
                mSignatureButton.setImageBitmap(signatureDoc.getThumbnail());
                prepareImageButton(mSignatureButton);
            }
        }
        ArrayList<String> pathArray = savedInstanceState.getStringArrayList("STATE_DOC");
        if (pathArray != null) {
            documentList = new ArrayList<>();
            for (String docPath : pathArray) {
                // Documents that can no longer be read are dropped from the restored list.
                Document doc = createDocFromPath(docPath);
                if (doc != null) {
                    documentList.add(doc);
                }
            }

            if (documentList != null && documentList.size() > 0) {
                try {
                    mUploadDocumentButton.setImageBitmap(documentList.get(0).getThumbnail());
                    prepareImageButton(mUploadDocumentButton);
                }
                catch (Exception e) {}
            }
        }
    }

    /**
     * This function keep registration form when changing view
     * @param savedInstanceState The stored instance status
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Only file paths are stored, and the document list only when it is not empty. The
        // thumbnails are rebuilt from the files on restore.
        savedInstanceState.putString("STATE_MSISDN", mMsisdnEditText.getText().toString());
        if (photoDoc != null) {
            savedInstanceState.putString("STATE_PHOTO", photoDoc.getRealPath());
        }
        if (fingerPrintDoc != null) {
            savedInstanceState.putString("STATE_FINGERPRINT", fingerPrintDoc.getRealPath());
        }
        if (signatureDoc != null) {
            savedInstanceState.putString("STATE_SIGNATURE", signatureDoc.getRealPath());
        }
        if (documentList != null && documentList.size() > 0) {
            ArrayList<String> pathArray = new ArrayList<>();
            for (Document doc : documentList) {
                pathArray.add(doc.getRealPath());
            }
            savedInstanceState.putStringArrayList("STATE_DOC", pathArray);
        }
    }

    //============================== Activity Linking Functions ==========================

    /**
     * This function show view for confirming the photo that taken by camera
     * @param photoPath The string of photo's path
     */
    public void openConfirmation(String photoPath) {
        Intent intent = new Intent(this, PhotoConfirmationActivity.class);
        intent.putExtra("PHOTO", photoPath);
        startActivityForResult(intent, Constant.REQUEST_PERSONAL_PHOTO);
    }

    //============================== Permission Checking Functions ===========================

    /**
     * This function check if user let get permission or not
     * @param requestCode the code passed on to the permission request
     * @return true if permission is not granted, otherwise return false
     */
    public boolean shouldRequestPermission(int requestCode) {
        // Below S_V2 both the camera and external storage write permissions are needed; from S_V2
        // on only the camera is requested.
        boolean hasCamera = hasPermission(this, Manifest.permission.CAMERA);
        boolean hasStorage = hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S_V2) {
            if (!hasCamera || !hasStorage) {
                PermissionCompat.requestPermissions(requestCode,
                        this, new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
                // A true result means a request was issued and the caller must not open its screen
                // yet. The request code routes the answer to onRequestPermissionsResult.
                return true;
            }
            return false;
        }
        else if (!hasCamera) {
            PermissionCompat.requestPermissions(requestCode,
                    this, new String[] { Manifest.permission.CAMERA });
            return true;
        }
        return false;
    }

    /**
     * This function check if permission had granted or not
     * @param context The context in which to retrieve permission.
     * @param permission The name of the permission to retrieve.
     * @return true if permission had granted, otherwise false.
     */
    private boolean hasPermission(Context context, String permission) {
        return PermissionCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    //============================== Button Linking Functions ===================================
    /**
     * This function open fingerprint view
     */
    private void openFingerprint() {
        if (!shouldRequestPermission(Constant.REQUEST_FINGER_PRINT)) {
            openFingerprintActivity();
        }
    }

    /**
     * This function opens the fingerprint scanner matching the device model
     */
    private void openFingerprintActivity() {
        Intent intent;
        // The scanner activity is chosen by device model, and any other model gets the default
        // scanner. The result is handled under REQUEST_FINGER_PRINT.
        if (Build.MODEL.equals("TP909")) {
            intent  = new Intent(this, NextSPIFingerPrintActivity.class);
        }
        else if (Build.MODEL.equals("Asperis_X7")) {
            intent  = new Intent(this, AsperisFingerprintActivity.class);
        }
        else {
            intent = new Intent(this, FutronicScanActivity.class);
        }
        startActivityForResult(intent, Constant.REQUEST_FINGER_PRINT);
    }

    /**
     * This function open document view
     */
    private void openUploadDocument() {
        if (!shouldRequestPermission(Constant.REQUEST_DOCUMENT)) {
            Intent intent = new Intent(this, DocumentActivity.class);
            // The current paths are handed to the documents screen, which returns the kept list
            // under the same "DOC" key.
            if (documentList != null && documentList.size() > 0) {
                ArrayList<String> pathArray = new ArrayList<>();
                for (Document doc : documentList) {
                    pathArray.add(doc.getRealPath());
                }
                intent.putStringArrayListExtra("DOC", pathArray);
            }
            startActivityForResult(intent, Constant.REQUEST_DOCUMENT);
        }
    }

    /**
     * This function open signature view
     */
    private void openSignature() {
        if (!shouldRequestPermission(Constant.REQUEST_SIGNATURE)) {
            Intent intent = new Intent(this, SignatureActivity.class);
            startActivityForResult(intent, Constant.REQUEST_SIGNATURE);
        }
    }

    /**
     * This function open camera view when click on button
     */
    public void openCamera() {
        if (!shouldRequestPermission(Constant.REQUEST_PERSONAL_PHOTO)) {
            Intent intent = new Intent(this, CameraActivity.class);
            // The camera returns under REQUEST_CONFIRMATION_PHOTO. Its path then goes to the
            // confirmation screen, whose result under REQUEST_PERSONAL_PHOTO sets the photo.
            startActivityForResult(intent, Constant.REQUEST_CONFIRMATION_PHOTO);
        }
    }

    /**
     * This function set up view for image button
     * @param button target image button
     */
    private void prepareImageButton(ImageButton button) {
        button.setScaleType(ImageView.ScaleType.FIT_CENTER);
        button.setAdjustViewBounds(true);
    }

    /**
     * This function set empty view for image button
     * @param button target image button
     * @param drawable target successful drawable
     */
    private void resetImageButton(ImageButton button, Drawable drawable) {
        button.setScaleType(ImageView.ScaleType.CENTER);
        button.setAdjustViewBounds(false);
        button.setImageDrawable(drawable);
    }

    //============================== Helping Functions ===================================

    /**
     * With this function after scan bar code or QR-code, show MSISDN code to input field
     * @param barcodeValue mobile number checked
     */
    private void setBarcodeValue(String barcodeValue) {
        // This reads the field, not the request code passed to onActivityResult. Only a scan
        // started from the scan button, which sets the field to REQUEST_BARCODE_MOBILE, is applied.
        if (requestCode == Constant.REQUEST_BARCODE_MOBILE) {
            // A null scan result is checked as an empty string. Any error is replaced by the
            // invalid-number message followed by the scanned value, and the field is emptied.
            String error = checkMSISDN(StringHelper.defaultIfNull(barcodeValue, ""));
            if (error != null) {
                error = getString(R.string.mobile_number_invalid) + " " + barcodeValue;
                mMsisdnEditText.setError(error);
                mMsisdnEditText.setText("");
            }
            else {
                // The form is cleared before the new number is set, so captures taken for the
                // previous number are deleted.
                resetForm();
                mMsisdnEditText.setText(barcodeValue);
                mMsisdnEditText.setError(null);
            }
        }
    }
    
    /**
     * This function checks the mobile number and that all required files are present
     */
    private boolean validateForm() {
        // Only one alert is shown, for the first problem in this order: number, photo, signature,
        // fingerprint, documents. The result is false if any check fails.
        hideKeyboard();
        String errorMessage = checkMSISDN(mMsisdnEditText.getText().toString());
        boolean valid = true;

        if (errorMessage != null) {
            mMsisdnEditText.setError(errorMessage);
            mMsisdnEditText.requestFocus();
            valid = false;
        }
        else {
            mMsisdnEditText.setError(null);
        }

        //Check photo
        if (photoDoc == null) {
            if (errorMessage == null) {
                errorMessage = getString(R.string.personal_photo_required);
            }
            valid = false;
        }
        //Check signature
        if (signatureDoc == null) {
            if (errorMessage == null) {
                errorMessage = getString(R.string.signature_required);
            }
            valid = false;
        }
        //Check fingerprint
        if (fingerPrintDoc == null) {
            if (errorMessage == null) {
                errorMessage = getString(R.string.finger_print_required);
            }
            valid = false;
        }

        //Check documents
        if (documentList == null || documentList.size() < 2) {
            if (errorMessage == null) {
                errorMessage = documentList == null || documentList.isEmpty()
                        ? getString(R.string.doc1_required)
                        : getString(R.string.doc2_required);
            }
            valid = false;
        }

        if (errorMessage != null) {
            DialogUtil.showAlert(this, errorMessage);
        }

        return valid;
    }

    /**
     * This function check if mobile number is empty or
     * in falsification format or not
     * @param msisdn mobile number input
     * @return exception string if MSISDN is error or null
     */
    private String checkMSISDN(String msisdn) {
        int errorId;

        // Blank or whitespace-only input reports "required". The length and digit checks use the
        // untrimmed text, so "1234 567890" has 11 characters but fails as invalid.
        if (msisdn.trim().isEmpty()) {
            errorId = R.string.mobile_number_required;
        }
        else if (msisdn.length() != 11) {
            errorId = R.string.mobile_number_length_error;
        }
        else if (TextUtils.isDigitsOnly(msisdn) == false) {
            errorId = R.string.mobile_number_invalid;
        }
        else {
            return null;
        }
        return getString(errorId);
    }

    /**
     * This function deletes the documents that are no longer in the returned path list
     * @param pathArray paths of the documents that are kept
     */
    private void clearUnusedDocs(ArrayList<String> pathArray) {
        if (documentList == null) {
            return;
        }

        ArrayList<String> oldPathArray = new ArrayList<>();
        for (Document doc : documentList) {
            oldPathArray.add(doc.getRealPath());
        }

        if (pathArray != null) {
            for (String path : pathArray) {
                if (oldPathArray.contains(path)) {
                    oldPathArray.remove(path);
                }
            }
        }
        for (String path : oldPathArray) {
           clearDocResource(createDocFromPath(path));
        }
    }

    /**
     * This function release resource and clear image when giving up register
     * @param doc selected document
     */
    private void clearDocResource(Document doc) {
        // Only existing files are touched. The thumbnail is recycled before the file is deleted,
        // and any exception stops silently, leaving the file in place.
        if (doc != null) {
            File file = new File(doc.getRealPath());
            if (file.exists()) {
                try {
                    doc.getThumbnail().recycle();
                    file.delete();
                } catch (Exception e) {}
            }
        }
    }
    
    /**
     * This function clear saved images after giving up registration 
     */
    private void clearResources() {
        clearDocResource(photoDoc);
        clearDocResource(fingerPrintDoc);
        clearDocResource(signatureDoc);
        photoDoc = null;
        fingerPrintDoc = null;
        signatureDoc = null;

        // Each document's file is removed through a Document rebuilt from its path. The list is
        // emptied but not set to null.
        if (documentList != null && documentList.size() > 0) {
            for (Iterator<Document> it = documentList.iterator(); it.hasNext();) {
                Document doc = it.next();
                clearDocResource(createDocFromPath(doc.getRealPath()));
                it.remove();
            }
        }

        resetButtonIcon();
    }

    private Document createDocFromPath(String path) {
        try {
            File file = new File(path);
            // Decoding fails for a missing or unreadable file, which yields null
            try (FileInputStream in = new FileInputStream(file)) {
                BitmapFactory.decodeStream(in);
            }
            return new Document(path);
        }
        catch(Exception e) {
            return null;
        }
    }

    private void resetButtonIcon() {
        resetImageButton(mPhotoButton, getDrawable(R.drawable.ic_icon_personal_photo_64dp));

        resetImageButton(mFingerPrintButton, getDrawable(R.drawable.ic_icon_finger_print_64dp));

        resetImageButton(mUploadDocumentButton, getDrawable(R.drawable.ic_icon_upload_document_64dp));

        resetImageButton(mSignatureButton, getDrawable(R.drawable.ic_icon_signature_64dp));
    }

    /**
     * This function open scan MSISDN view
     */
    private void startCaptureActivityForResult() {
        Intent intent = new Intent(this, CaptureActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("NEED_BEEP", true);
        bundle.putBoolean("NEED_VIBRATION", true);
        bundle.putBoolean("NEED_EXPOSURE", false);
        bundle.putByte("FLASHLIGHT_MODE", (byte) 0x00);
        bundle.putByte("ORIENTATION_MODE", (byte) 2);
        intent.putExtra("SETTING_BUNDLE", bundle);
        startActivityForResult(intent, 61680);
    }

    /**
     * This function make time stamp for current moment
     * @return time stamp
     */
    private String timeStamp() {
        // Whole seconds since the epoch: 1700000000999 ms becomes "1700000000".
        long timestamp = System.currentTimeMillis() / 1000;
        return Long.toString(timestamp);
    }

    //============================== Connection API Functions ==============================
    /**
     * This function check MSISDN manually and then set MSISDN status
     */
    public void validateMSISDN() {
        hideKeyboard();
        String msisdn = mMsisdnEditText.getText().toString().trim();
        // The check runs on the untrimmed text and accepts only 11 digits, so the trimmed value
        // sent to the server is the same string.
        String error = checkMSISDN(mMsisdnEditText.getText().toString());

        if (error != null) {
            mMsisdnEditText.setError(error);
            mMsisdnEditText.requestFocus();
            DialogUtil.showAlert(this, error);
            return;
        }
        else {
            mMsisdnEditText.setError(null);
        }

        showProgressDialog();
        HttpManager httpManager = new HttpManager(this);
        httpManager.validateMSISDN(msisdn, new HttpManager.CallBack() {
            @Override
            public void onResponse(Object output) {
                CollectContractActivity.this.dismissProgressDialog();
                BaseResponse response = (BaseResponse) output;
                // A successful check reveals the capture buttons and hides Check. Any other
                // answer, or a failure, keeps the buttons hidden and shows the message.
                if (response.success == true) {
                    getButtonWrapper(CollectContractActivity.this).setVisibility(View.VISIBLE);
                    getCheckButton(CollectContractActivity.this).setVisibility(View.INVISIBLE);
                }
                else {
                    getButtonWrapper(CollectContractActivity.this).setVisibility(View.INVISIBLE);
                    getCheckButton(CollectContractActivity.this).setVisibility(View.VISIBLE);
                    DialogUtil.showAlert(CollectContractActivity.this, response.message);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                CollectContractActivity.this.dismissProgressDialog();
                getButtonWrapper(CollectContractActivity.this).setVisibility(View.INVISIBLE);
                getCheckButton(CollectContractActivity.this).setVisibility(View.VISIBLE);
                DialogUtil.showAlert(CollectContractActivity.this, error.getMessage());
            }
        });
    }

    /**
     * This function uploads the photo, fingerprint, signature and documents,
     * and fires the CallBack once all have been uploaded or one has failed
     * @param callBack The CallBack instance that receives the upload result
     */
    public void uploads(CallBack callBack) {
        try {
            uploadData = makeUploadData();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // count is fixed from the entries built here, so success is reported only after every
        // entry has succeeded: the photo, fingerprint, signature and each document. With two
        // documents that is five uploads.
        final int count = uploadData.size();
        numberOfUploaded = 0;
        ArrayList<HttpManager> httpManagers = new ArrayList<HttpManager>();

        for (final JSONObject uploadJson : uploadData) {
            HttpManager httpManager = new HttpManager(getApplicationContext());
            httpManagers.add(httpManager);
            try {
                uploadJson.put("uploadType", "simswap2");
                httpManager.upload(uploadJson, new HttpManager.CallBack() {
                    @Override
                    public void onResponse(Object output) {
                        UploadResponse res = (UploadResponse)output;
                        if (res.success) {
                            // Each success bumps the shared counter. Only the response that brings
                            // it to count reports true, so true is reported at most once per
                            // batch.
                            numberOfUploaded++;
                            try {
                                // The server response is stored on the entry itself. makeParams
                                // later reads it back from the "response" key, so it is set before
                                // the final callback can fire.
                                uploadJson.put("response", output);
                                if (numberOfUploaded == count) {
                                    callBack.onResponse(true, defaultCode);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callBack.onFailure(e);
                            }
                        }
                        else {
                            // Every failed upload shows its own alert and reports false
                            // separately. A batch with several failures therefore calls the
                            // callback several times.
                            DialogUtil.showAlert(CollectContractActivity.this, res.message);
                            try {
                                if (res.responseCode == HttpURLConnection.HTTP_CONFLICT) {
                                    callBack.onResponse(false, HttpURLConnection.HTTP_CONFLICT);
                                }
                                else {
                                    callBack.onResponse(false, res.responseCode);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        // A transport failure cancels every request in the batch. Requests still
                        // in flight may also call onFailure, which is why register shows the
                        // connection alert only once.
                        for (HttpManager httpManager : httpManagers) {
                            httpManager.cancelRequest();
                        }
                        callBack.onFailure(error);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds one upload entry per captured file
     * @return list of upload entries
     * @throws JSONException
     */
    private ArrayList<JSONObject> makeUploadData() throws JSONException {
        // Entries are built in a fixed order: PH, FP, SG, then D1, D2 and so on by list position.
        // Photo, fingerprint, signature and the document list must all be set; validateForm checks
        // this before register runs.
        ArrayList<JSONObject> uploadList = new ArrayList<JSONObject>();
        // One timestamp is shared by the whole batch, so all file names carry the same suffix.
        String timeStamp = timeStamp();
        String msisdn = mMsisdnEditText.getText().toString();

        JSONObject photoJson = new JSONObject();
        photoJson.put("url", photoDoc.getRealPath());
        photoJson.put("type", "PH");
        // With number 12345678901 and timestamp 1700000000 this gives "12345678901_PH_1700000000".
        photoJson.put("customName", msisdn + "_PH_" + timeStamp);
        uploadList.add(photoJson);

        JSONObject fingerPrintJson = new JSONObject();
        fingerPrintJson.put("url", fingerPrintDoc.getRealPath());
        fingerPrintJson.put("type", "FP");
        fingerPrintJson.put("customName", msisdn + "_FP_" + timeStamp);
        uploadList.add(fingerPrintJson);

        JSONObject signatureJson = new JSONObject();
        signatureJson.put("url", signatureDoc.getRealPath());
        signatureJson.put("type", "SG");
        signatureJson.put("customName", msisdn + "_SG_" + timeStamp);
        uploadList.add(signatureJson);

        for (int i = 0; i <documentList.size(); i++) {
            JSONObject documentJson = new JSONObject();
            documentJson.put("url", documentList.get(i).getRealPath());
            // Document types are numbered from 1: the first document is D1 and the second is D2.
            documentJson.put("type", "D" + (i + 1));
            documentJson.put("customName", msisdn + "_D" + (i + 1) + "_" + timeStamp);

            uploadList.add(documentJson);
        }

        return uploadList;
    }

    /**
     * This function switch between 2 button
     * @param showDocumentButton
     *              true: show button upload document,
     *              false: show check mobile number button
     */
    public void toggleDocumentButton(boolean showDocumentButton) {
        if (showDocumentButton) {
            mButtonWrapper.setVisibility(View.VISIBLE);
            mCheckButton.setVisibility(View.INVISIBLE);
        }
        else {
            mButtonWrapper.setVisibility(View.INVISIBLE);
            mCheckButton.setVisibility(View.VISIBLE);
        }
    }

    //============================== API Functions ==============================
    /**
     * This function uploads the captured files and then sends the registration
     * form with their references to the server.
     */
    public void register() {
        showProgressDialog();
        // The flag is cleared for each attempt so that one connection alert can be shown for this
        // batch.
        didShowConnectErrorAlert = false;
        HttpManager httpManager = new HttpManager(getApplicationContext());
        uploads(new CallBack() {
            @Override
            public void onResponse(boolean didSucceed, int responseCode) throws JSONException {
                if (didSucceed) {
                    // The registration form is sent only after every upload has succeeded, because
                    // makeParams needs each upload's server file name and reference id.
                    String params = getParams(CollectContractActivity.this);
                    httpManager.submitOlderDocument(params, new HttpManager.CallBack() {
                        @Override
                        public void onResponse(Object output) {
                            dismissProgressDialog();
                            RegistrationResponse response = (RegistrationResponse) output;
                            if (response.success) {
                                // A successful registration clears the number and deletes the
                                // captured files. The server message is shown whether or not it
                                // succeeded.
                                triggerResetForm(CollectContractActivity.this);
                            }

                            DialogUtil.showAlert(CollectContractActivity.this, response.message);
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            dismissProgressDialog();
                            handleRequestFailure(error);
                        }
                    });
                }
                else {
                    dismissProgressDialog();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                dismissProgressDialog();
                // The flag is cleared at the start of each register call. Each attempt therefore
                // shows at most one connection alert, however many uploads fail.
                if (!getDidShowConnectErrorAlert(CollectContractActivity.this)) {
                    handleRequestFailure(error);
                    setDidShowConnectErrorAlert(CollectContractActivity.this);
                }
            }
        });
    }

    /**
     * This function make parameter register from view
     * @return string Json format
     * @throws JSONException throws when parameters is wrong or null
     */
    private String makeParams() throws JSONException {
        JSONObject json = new JSONObject();
        // The number has already passed the exactly-11-digits check, so the trim leaves it
        // unchanged. It matches the name prefix used in makeUploadData.
        json.put("msisdn", mMsisdnEditText.getText().toString().trim());

        JSONArray files = new JSONArray();
        for (JSONObject uploadJson: uploadData) {
            String type = uploadJson.getString("type");
            UploadResponse upload = (UploadResponse) uploadJson.get("response");
            // types maps the short type to a form field name, for example "PH" to "photo", and
            // that field receives the server file name. Only D1 and D2 have entries, so a further
            // document is listed in files alone.
            if (types.get(type) != null) {
                json.put(types.get(type), upload.fileName);
            }

            // Each file is also listed with its type and the reference id from its upload, for
            // example {"type":"D1","id":...}.
            JSONObject fileJson = new JSONObject();
            fileJson.put("type", type);
            fileJson.put("id", upload.refId);
            files.put(fileJson);
        }
        json.put("files", files);

        return json.toString();
    }

    //============================== Static accessors used by listeners and callbacks ==============================

    public static boolean getDidShowConnectErrorAlert(CollectContractActivity activity) {
        return activity.didShowConnectErrorAlert;
    }

    public static LinearLayout getButtonWrapper(CollectContractActivity activity) {
        return activity.mButtonWrapper;
    }

    public static Button getCheckButton(CollectContractActivity activity) {
        return activity.mCheckButton;
    }

    public static void triggerSignature(CollectContractActivity activity) {
        activity.openSignature();
    }

    public static void triggerUploadDocument(CollectContractActivity activity) {
        activity.openUploadDocument();
    }

    public static void triggerResetForm(CollectContractActivity activity) {
        activity.resetForm();
    }

    public static void triggerCapture(CollectContractActivity activity) {
        activity.startCaptureActivityForResult();
    }

    public static void setDidShowConnectErrorAlert(CollectContractActivity activity) {
        activity.didShowConnectErrorAlert = true;
    }

    public static void triggerFingerprint(CollectContractActivity activity) {
        activity.openFingerprint();
    }

    public static ImageButton getScanMobileButton(CollectContractActivity activity) {
        return activity.mScanMobileButton;
    }

    public static ImageButton getPhotoButton(CollectContractActivity activity) {
        return activity.mPhotoButton;
    }

    public static ImageButton getFingerPrintButton(CollectContractActivity activity) {
        return activity.mFingerPrintButton;
    }

    public static ImageButton getUploadDocumentButton(CollectContractActivity activity) {
        return activity.mUploadDocumentButton;
    }

    public static ImageButton getSignatureButton(CollectContractActivity activity) {
        return activity.mSignatureButton;
    }

    /**
     * Marks the pending scan as a mobile number scan
     * @param activity the screen
     */
    public static void setRequestCode(CollectContractActivity activity) {
        activity.requestCode = Constant.REQUEST_BARCODE_MOBILE;
    }

    public static String getParams(CollectContractActivity activity) throws JSONException {
        return activity.makeParams();
    }

    /**
     * This function clears the mobile number and all captured files
     */
    private void resetForm() {
        // When the capture buttons are visible, clearing the text makes the TextWatcher hide them
        // and run this reset once more before continuing.
        mMsisdnEditText.setText(null);
        mMsisdnEditText.requestFocus();
        mMsisdnEditText.setError(null);
        clearResources();
    }
}
