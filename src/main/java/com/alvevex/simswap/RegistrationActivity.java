/*
 * Collects what a SIM swap request needs: an MSISDN, a blank SIM's ICCID and the owner's name,
 * plus a photo, fingerprint, signature and at least two documents. Each capture runs in another
 * activity and comes back as a file path, which is wrapped in a Document. register() uploads every
 * file in parallel and, once all uploads have succeeded, sends one JSON request built from their
 * responses. didReceiveFailure ties the flows together: after a failed request, while a photo,
 * fingerprint or documents are held, text edits and scans are refused by a dialog whose OK
 * discards those captures. Form text, file paths and that flag are carried across recreation
 * through the saved-instance bundle.
 */
package com.alvevex.simswap;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.acker.simplezxing.activity.CaptureActivity;
import com.alvevex.simswap.facedetection.CameraActivity;
import com.alvevex.simswap.http.HttpManager;
import com.alvevex.simswap.model.Document;
import com.alvevex.simswap.model.RegistrationResponse;
import com.alvevex.simswap.model.UploadResponse;

import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import permission.PermissionUtil;
import text.StringUtil;

public class RegistrationActivity extends BaseActivity {
    private static final String TAG = RegistrationActivity.class.getSimpleName();
    public static final int DEFAULT_CODE = 0;

    /**
     * Maps each upload type code to the JSON key under which makeParams stores that file's name. A
     * code with no entry, such as D3 from a third document, appears only in the files array.
     */
    HashMap<String, String> types;
    private EditText mMsisdnEditText;
    private EditText mBlankSimSerialEditText;
    private EditText mOwnerNameEditText;

    private ImageButton mScanMobileButton;
    private ImageButton mScanBlankSimSerialButton;
    private ImageButton mPhotoButton;
    private ImageButton mFingerPrintButton;
    private ImageButton mUploadDocumentButton;
    private ImageButton mSignatureButton;

    /**
     * Null until the photo flow returns a readable file. validateForm refuses registration while
     * it is null.
     */
    private Document photoDoc;
    private Document fingerPrintDoc;
    /**
     * List order fixes the D1, D2, … numbering given to uploads in makeUploadData.
     */
    private ArrayList<Document> documentList;
    private Document signatureDoc;
    /**
     * Set after a failed upload or registration reply and cleared on success, on the automatic
     * resets for 409 and 400, or when the user confirms the reset dialog. While it is set and
     * hasInputDocuments is true, the watcher reverts edits and the scan buttons show the dialog
     * instead.
     */
    private boolean didReceiveFailure;
    /**
     * Cleared at the start of each register call so that, when several parallel uploads fail, only
     * the first onFailure shows an alert.
     */
    private boolean didShowConnectErrorAlert;
    /**
     * Tells setBarcodeValue which field a scan fills: REQUEST_BARCODE_MOBILE for the MSISDN,
     * REQUEST_BARCODE_SIM_SERIAL for the ICCID. It stays set across the camera permission request.
     */
    private int requestCode;
    /**
     * Counts successful uploads in the current register call. Reaching uploadData's size triggers
     * the registration request.
     */
    private int numberOfUploaded;

    /**
     * Holds one JSONObject per file. Each upload callback adds the server reply under "response",
     * and makeParams reads those replies back.
     */
    private ArrayList<JSONObject> uploadData;
    /**
     * Text from before the latest change, saved in beforeTextChanged so afterTextChanged can put
     * it back when the edit is refused.
     */
    private String editTextBackupString;

    /**
     * The same watcher instance is attached to all three fields. afterTextChanged works out the
     * field from the Editable it receives.
     */
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            editTextBackupString = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Edits pass through unless a request has failed while a photo, fingerprint or
            // documents are held.
            if (!hasInputDocuments() || !didReceiveFailure)
                return;
            // Each field's Editable is compared by identity to find the owning EditText, so that
            // the watcher can be detached while the text is restored.
            EditText editText = null;
            if (s == mMsisdnEditText.getText())
                editText = mMsisdnEditText;
            else if (s == mBlankSimSerialEditText.getText())
                editText = mBlankSimSerialEditText;
            else if (s == mOwnerNameEditText.getText())
                editText = mOwnerNameEditText;
            // The dialog is shown first. Its OK can clear the lock, but the edit that raised it is
            // still reverted below.
            showChangingMSISDNAlertDialog();
            // Detaching matters here: replace fires the watcher again, and with the lock still set
            // that would revert and show the dialog recursively. For example, if "123" becomes
            // "1234", the field is set back to "123" and only one dialog appears.
            if (editText != null)
                editText.removeTextChangedListener(this);
            s.replace(0, s.length(), editTextBackupString);
            if (editText != null)
                editText.addTextChangedListener(this);
        }
    };

    /**
     * Validates a field when it loses focus and fills in a prefix when an empty MSISDN or ICCID
     * field gains focus. The owner name gets no prefix.
     */
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v == mMsisdnEditText) {
                if (!hasFocus) {
                    // A null result means valid and clears any error. Any other result is the
                    // message shown on the field.
                    String msg = checkMSISDN(mMsisdnEditText.getText().toString());
                    if (msg != null) {
                        mMsisdnEditText.setError(msg);
                    } else {
                        mMsisdnEditText.setError(null);
                    }
                } else {
                    // This setText passes through the watcher, so while the lock is on, the prefix
                    // insertion is itself reverted.
                    if (mMsisdnEditText.getText().length() == 0)
                        mMsisdnEditText.setText(getString(R.string.phone_number_prefix));
                }
            }
            else if (v == mOwnerNameEditText) {
                if (!hasFocus) {
                    // Both checks use the trimmed name. A name of 61 or more characters after
                    // trimming gets the length error.
                    if (mOwnerNameEditText.getText().toString().trim().isEmpty())
                        mOwnerNameEditText.setError(getString(R.string.owner_name_required));
                    else if (mOwnerNameEditText.getText().toString().trim().length() > 60 ) {
                        mOwnerNameEditText.setError(getString(R.string.owner_name_length_error));
                    } else {
                        // Runs of whitespace collapse to one space, so "A   B " becomes "A B ".
                        // The trailing space is trimmed only later, in makeParams. The watcher is
                        // detached so that this rewrite is not treated as a user edit and reverted
                        // while the lock is on.
                        mOwnerNameEditText.removeTextChangedListener(watcher);
                        mOwnerNameEditText.setText(mOwnerNameEditText
                                .getText().toString().replaceAll("\\s+", " "));
                        mOwnerNameEditText.setError(null);
                        mOwnerNameEditText.addTextChangedListener(watcher);
                    }
                }
            }
            else if (v == mBlankSimSerialEditText)
                if (!hasFocus) {
                    String msg = checkICCID(mBlankSimSerialEditText.getText().toString());
                    if (msg != null) {
                        mBlankSimSerialEditText.setError(msg);
                    } else {
                        mBlankSimSerialEditText.setError(null);
                    }
                } else {
                    // The LengthFilter set in onCreate keeps the prefix plus typing at or under 19
                    // characters.
                    if (mBlankSimSerialEditText.getText().length() == 0)
                        mBlankSimSerialEditText.setText(getString(R.string.iccid_prefix));
                }
        }
    };

    /**
     * Returns null when valid, otherwise a message. Only blankness and an exact length of 19 are
     * checked, and the length counts untrimmed text, so 18 characters give the length error and
     * spaces alone give the required error.
     */
    private String checkICCID(String text) {
        int id;
        if (text.trim().isEmpty())
            id = R.string.blank_sim_serial_required;
        else if (text.length() != 19)
            id = R.string.blank_sim_serial_length_error;
        else
            return null;
        return getString(id);
    }

    /**
     * The checks run in order: blank, then length 11, then digits only. "1234567890a" has 11
     * characters, so it passes the length check and gets the invalid message. Length counts
     * untrimmed text, so a leading space plus 10 digits also fails only at the digit check.
     */
    private String checkMSISDN(String text) {
        int id;
        if (text.trim().isEmpty())
            id = R.string.mobile_number_required;
        else if (text.length() != 11)
            id = R.string.mobile_number_length_error;
        else if (!TextUtils.isDigitsOnly(text))
            id = R.string.mobile_number_invalid;
        else
            return null;
        return getString(id);
    }

    /**
     * The two scan branches set requestCode and fall through to start the scanner; every other
     * branch returns after its own flow. Without camera permission the scan is resumed from
     * onRequestPermissionsResult with REQUEST_BARCODE.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mScanMobileButton) {
                // Scanning would overwrite a field, so it is blocked by the same lock the watcher
                // enforces.
                if (hasInputDocuments() && didReceiveFailure) {
                    showChangingMSISDNAlertDialog();
                    return;
                }
                // Stored in the field before the permission request, because the permission result
                // carries only REQUEST_BARCODE and setBarcodeValue needs to know the target field.
                requestCode = Constant.REQUEST_BARCODE_MOBILE;
                if (!hasPermission(RegistrationActivity.this, Manifest.permission.CAMERA)) {
                    PermissionUtil.requestPermissions(Constant.REQUEST_BARCODE, RegistrationActivity.this, new String[]{Manifest.permission.CAMERA});
                    return;
                }
            } else if (v == mScanBlankSimSerialButton) {
                if (hasInputDocuments() && didReceiveFailure ) {
                    showChangingMSISDNAlertDialog();
                    return;
                }
                requestCode = Constant.REQUEST_BARCODE_SIM_SERIAL;
                if (!hasPermission(RegistrationActivity.this, Manifest.permission.CAMERA)) {
                    PermissionUtil.requestPermissions(Constant.REQUEST_BARCODE, RegistrationActivity.this, new String[]{Manifest.permission.CAMERA});
                    return;
                }
            } else if (v == mFingerPrintButton) {
                openFingerprint();
                return;
            } else if (v == mUploadDocumentButton) {
                openUploadDocument();
                return;
            } else if (v == mPhotoButton) {
                openCamera();
                return;
            } else if (v == mSignatureButton) {
                openSignature();
                return;
            } else {
                return;
            }
            // Reached only from the two scan branches once camera permission is already held.
            startCaptureActivityForResult();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        setTitle(getString(R.string.app_name) + " (Ver 2.5)");
        // portrait_only both locks the orientation and picks the smaller icon set in
        // resetButtonIcon.
        if (getResources().getBoolean(R.bool.portrait_only))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mScanMobileButton = (ImageButton) findViewById(R.id.scan_mobile_button);
        mScanBlankSimSerialButton = (ImageButton) findViewById(R.id.scan_blank_sim_button);
        mPhotoButton = (ImageButton) findViewById(R.id.photo_button);
        mFingerPrintButton = (ImageButton) findViewById(R.id.finger_print_button);
        mUploadDocumentButton = (ImageButton) findViewById(R.id.upload_document_button);
        mSignatureButton = (ImageButton) findViewById(R.id.signature_button);

        mMsisdnEditText = (EditText) findViewById(R.id.msisdn_edit_text);
        mOwnerNameEditText = (EditText) findViewById(R.id.owner_name_edit_text);
        // Suggestions are turned off so the keyboard does not propose or auto-correct the name.
        mOwnerNameEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        mBlankSimSerialEditText = (EditText) findViewById(R.id.blank_sim_serial_edit_text);

        mPhotoButton.setOnClickListener(onClickListener);
        mFingerPrintButton.setOnClickListener(onClickListener);
        mUploadDocumentButton.setOnClickListener(onClickListener);
        mSignatureButton.setOnClickListener(onClickListener);
        mScanMobileButton.setOnClickListener(onClickListener);
        mScanBlankSimSerialButton.setOnClickListener(onClickListener);
        // Matches checkICCID's length of 19. Filters also apply to setText, so a longer value put
        // in by code is cut to 19 characters.
        mBlankSimSerialEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(19)});

        mMsisdnEditText.setOnFocusChangeListener(focusChangeListener);
        mOwnerNameEditText.setOnFocusChangeListener(focusChangeListener);
        mBlankSimSerialEditText.setOnFocusChangeListener(focusChangeListener);

        // Listeners are attached before onRestoreInstanceState runs, so its setText calls pass
        // through the watcher.
        mMsisdnEditText.addTextChangedListener(watcher);
        mBlankSimSerialEditText.addTextChangedListener(watcher);
        mOwnerNameEditText.addTextChangedListener(watcher);

        types = new HashMap<>();
        types.put("D1", "doc1");
        types.put("D2", "doc2");
        types.put("PH", "photo");
        types.put("SG", "signature");
        types.put("FP", "fingerprint");

        // A fresh start shows the placeholder icons. On recreation onRestoreInstanceState puts the
        // thumbnails back instead.
        if (savedInstanceState == null)
            resetButtonIcon();

    }

    /**
     * Puts the four capture buttons back to placeholder icons, with the variant chosen by
     * portrait_only. Text fields and Document fields are left alone.
     */
    private void resetButtonIcon() {
        if (getResources().getBoolean(R.bool.portrait_only)) {
            resetImageButton(mPhotoButton,     getDrawable(R.drawable.ic_icon_personal_photo));
            resetImageButton(mFingerPrintButton, getDrawable(R.drawable.ic_icon_finger_print));
            resetImageButton(mSignatureButton, getDrawable(R.drawable.ic_icon_signature));
            resetImageButton(mUploadDocumentButton, getDrawable(R.drawable.ic_icon_upload_document));
        } else {
            resetImageButton(mPhotoButton,     getDrawable(R.drawable.ic_icon_personal_photo_64dp));
            resetImageButton(mFingerPrintButton, getDrawable(R.drawable.ic_icon_finger_print_64dp));
            resetImageButton(mSignatureButton, getDrawable(R.drawable.ic_icon_signature_64dp));
            resetImageButton(mUploadDocumentButton, getDrawable(R.drawable.ic_icon_upload_document_64dp));
        }
    }

    /**
     * Icons are drawn centred at their own size. prepareImageButton switches a button to
     * FIT_CENTER with bounds adjustment when it shows a thumbnail.
     */
    private void resetImageButton(ImageButton button, Drawable drawable) {
        button.setScaleType(ImageView.ScaleType.CENTER);
        button.setAdjustViewBounds(false);
        button.setImageDrawable(drawable);
    }

    /**
     * Only file paths are saved. On restore each Document is rebuilt by reopening and decoding its
     * file.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("STATE_MSISDN", mMsisdnEditText.getText().toString());
        outState.putString("STATE_OWNER_NAME", mOwnerNameEditText.getText().toString());
        outState.putString("STATE_BLANK_SIM_SERIAL", mBlankSimSerialEditText.getText().toString());
        if (photoDoc != null)
            outState.putString("STATE_PHOTO", photoDoc.getRealPath());
        if (fingerPrintDoc != null)
            outState.putString("STATE_FINGERPRINT", fingerPrintDoc.getRealPath());
        if (signatureDoc != null)
            outState.putString("STATE_SIGNATURE", signatureDoc.getRealPath());
        // An empty list is not saved, so it comes back as null.
        if (documentList != null && documentList.size() > 0) {
            ArrayList<String> paths = new ArrayList<>();
            for (Document doc : documentList)
                paths.add(doc.getRealPath());
            outState.putStringArrayList("STATE_DOC", paths);
        }
        outState.putBoolean("STATE_DID_RECEIVE_FAILURE", didReceiveFailure);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mMsisdnEditText.setText(savedInstanceState.getString("STATE_MSISDN"));
        mOwnerNameEditText.setText(savedInstanceState.getString("STATE_OWNER_NAME"));
        mBlankSimSerialEditText.setText(savedInstanceState.getString("STATE_BLANK_SIM_SERIAL"));
        String photoPath = savedInstanceState.getString("STATE_PHOTO");
        // A file that can no longer be opened makes createDocFromPath return null, and that slot
        // stays empty.
        if (photoPath != null) {
            photoDoc = createDocFromPath(photoPath);
            if (photoDoc != null) {
                mPhotoButton.setImageBitmap(photoDoc.getThumbnail());
                prepareImageButton(mPhotoButton);
            }
        }
        String fingerPrintPath = savedInstanceState.getString("STATE_FINGERPRINT");
        if (fingerPrintPath != null) {
            fingerPrintDoc = createDocFromPath(fingerPrintPath);
            if (fingerPrintDoc != null) {
                mFingerPrintButton.setImageBitmap(fingerPrintDoc.getThumbnail());
                prepareImageButton(mFingerPrintButton);
            }
        }
        String signaturePath = savedInstanceState.getString("STATE_SIGNATURE");
        if (signaturePath != null) {
            signatureDoc = createDocFromPath(signaturePath);
            if (signatureDoc != null) {
                mSignatureButton.setImageBitmap(signatureDoc.getThumbnail());
                prepareImageButton(mSignatureButton);
            }
        }
        // Unreadable documents are dropped, so the list can shrink and the D numbering of the rest
        // shifts up.
        ArrayList<String> documents = savedInstanceState.getStringArrayList("STATE_DOC");
        if (documents != null) {
            documentList = new ArrayList<>();
            for (String path : documents) {
                Document doc = createDocFromPath(path);
                if (doc != null)
                    documentList.add(doc);
            }
            if (documentList != null && documentList.size() > 0) {
                try {
                    mUploadDocumentButton.setImageBitmap(documentList.get(0).getThumbnail());
                    prepareImageButton(mUploadDocumentButton);
                } catch (Exception ignored) {
                }
            }
        }
        // Restored after the setText calls above. In the new instance the flag is still false
        // while those run, so the watcher does not revert the restored text.
        didReceiveFailure = savedInstanceState.getBoolean("STATE_DID_RECEIVE_FAILURE");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.register, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * After super.onBackPressed, clearResources deletes the captured files and recycles their
     * thumbnails. A back press therefore discards all captures.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        clearResources();
    }

    /**
     * Validation runs first, then the connectivity check. A failed validation has already shown
     * its own alert, so nothing more is shown here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_register) {
            if (validateForm()) {
                if (isNetworkConnected())
                    register();
                else
                    DialogUtil.showAlert(this, getString(R.string.no_internet_connection));
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Every check runs, but only the first failing message is shown, in this order: MSISDN, photo,
     * signature, fingerprint, documents. At least two documents are required. A null or empty list
     * reports doc1; a one-item list reports doc2.
     */
    private boolean validateForm() {
        // Owner name and ICCID are not checked here; they are validated only when their fields
        // lose focus.
        hideKeyboard();
        boolean result = true;
        String errorMessage = null;
        String msisdnError = checkMSISDN(mMsisdnEditText.getText().toString());
        if (msisdnError != null) {
            mMsisdnEditText.setError(msisdnError);
            result = false;
            errorMessage = msisdnError;
            // Focus moves to the MSISDN field so its error indicator is visible behind the alert.
            mMsisdnEditText.requestFocus();
        } else {
            mMsisdnEditText.setError(null);
        }
        if (photoDoc == null) {
            result = false;
            if (errorMessage == null)
                errorMessage = getString(R.string.personal_photo_required);
        }
        if (signatureDoc == null) {
            result = false;
            if (errorMessage == null)
                errorMessage = getString(R.string.signature_required);
        }
        if (fingerPrintDoc == null) {
            result = false;
            if (errorMessage == null)
                errorMessage = getString(R.string.finger_print_required);
        }
        // With exactly one document, the message asks for doc2. With a null or empty list, it asks
        // for doc1.
        if (documentList == null || documentList.size() < 2) {
            result = false;
            if (errorMessage == null)
                errorMessage = getString(documentList == null || documentList.isEmpty() ?
                        R.string.doc1_required : R.string.doc2_required);
        }
        if (errorMessage != null) {
            DialogUtil.showAlert(this, errorMessage);
        }
        return result;
    }

    /**
     * Request codes: REQUEST_CONFIRMATION_PHOTO camera capture, which goes on to confirmation;
     * REQUEST_PERSONAL_PHOTO confirmed photo; REQUEST_FINGER_PRINT fingerprint; 61680 (0xF0F0)
     * scanner; REQUEST_SIGNATURE signature; REQUEST_DOCUMENT document list. Result code
     * RESULT_RETAKE_PHOTO restarts the photo flow whatever the request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The requestCode parameter shadows the field. The scanner branch goes through
        // setBarcodeValue, which reads the field to pick the target.
        if (resultCode == RESULT_OK) {
            // The photo takes two steps: the camera returns a path, which is passed to the
            // confirmation activity, and that activity's OK comes back under
            // REQUEST_PERSONAL_PHOTO.
            if (requestCode == Constant.REQUEST_CONFIRMATION_PHOTO) {
                String photoPath = data.getStringExtra("PHOTO");
                openConfirmation(photoPath);
            }
            else if (requestCode == Constant.REQUEST_PERSONAL_PHOTO) {
                // The previous photo's file is deleted and its bitmap recycled before the slot is
                // replaced.
                clearDocResource(photoDoc);
                photoDoc = createDocFromPath(data.getStringExtra("PHOTO"));
                if (photoDoc != null)
                    mPhotoButton.setImageBitmap(photoDoc.getThumbnail());
                prepareImageButton(mPhotoButton);
            }
            else if (requestCode == Constant.REQUEST_FINGER_PRINT) {
                clearDocResource(fingerPrintDoc);
                fingerPrintDoc = createDocFromPath(data.getStringExtra("FINGERPRINT"));
                if (fingerPrintDoc != null)
                    mFingerPrintButton.setImageBitmap(fingerPrintDoc.getThumbnail());
                prepareImageButton(mFingerPrintButton);
            }
            else if (requestCode == 61680) {
                // The field requestCode, set when the scan button was tapped, decides whether this
                // fills the MSISDN or the ICCID.
                setBarcodeValue(data.getStringExtra("SCAN_RESULT"));
            }
            else if (requestCode == Constant.REQUEST_SIGNATURE) {
                clearDocResource(signatureDoc);
                signatureDoc = createDocFromPath(data.getStringExtra("SIGNATURE"));
                if (signatureDoc != null)
                    mSignatureButton.setImageBitmap(signatureDoc.getThumbnail());
                prepareImageButton(mSignatureButton);
            }
            else if (requestCode == Constant.REQUEST_DOCUMENT) {
                // The document activity returns the whole list. Files that were in the old list
                // but not in the new one are deleted before the list is rebuilt.
                ArrayList<String> pathList = data.getStringArrayListExtra("DOC");
                clearUnusedDocs(pathList);
                if (pathList != null) {
                    documentList = new ArrayList<>();
                    for (String path : pathList) {
                        Document doc = createDocFromPath(path);
                        if (doc != null)
                            documentList.add(doc);
                    }
                } else
                    documentList = null;
                // A null list clears the button image, a non-empty list shows the first document's
                // thumbnail, and an empty list restores the placeholder icon.
                if (documentList == null)
                    mUploadDocumentButton.setImageBitmap(null);
                else if (documentList.size() > 0) {
                    mUploadDocumentButton.setImageBitmap(documentList.get(0).getThumbnail());
                    prepareImageButton(mUploadDocumentButton);
                } else {
                    int drawableId = getResources().getBoolean(R.bool.portrait_only) ? R.drawable.ic_icon_upload_document : R.drawable.ic_icon_upload_document_64dp;
                    resetImageButton(mUploadDocumentButton, getDrawable(drawableId));
                }
            }
        }
        else if (resultCode == RESULT_CANCELED) {
            // A cancelled scan can still carry a result, which is applied. When no data comes
            // back, nothing changes.
            if (requestCode == 61680 && data != null)
                setBarcodeValue(data.getStringExtra("SCAN_RESULT"));
        }
        else if (resultCode == Constant.RESULT_RETAKE_PHOTO) {
            // Retake goes back through openCamera, so the permission check runs again.
            openCamera();
        }
    }

    /**
     * The photo cannot be taken until the MSISDN passes checkMSISDN.
     */
    private void openCameraPhotoActivity() {
        if (!hasCorrectMobileNumber()) {
            showNoInputMSISDNDialog(getString(R.string.personal_photo));
            return;
        }
        Intent intent = new Intent(this, CameraActivity.class);
        startActivityForResult(intent, Constant.REQUEST_CONFIRMATION_PHOTO);
    }

    /**
     * The result arrives under REQUEST_PERSONAL_PHOTO with the confirmed path in the "PHOTO"
     * extra.
     */
    public void openConfirmation(String path) {
        Intent intent = new Intent(this, PhotoConfirmationActivity.class);
        intent.putExtra("PHOTO", path);
        startActivityForResult(intent, Constant.REQUEST_PERSONAL_PHOTO);
    }

    private void prepareImageButton(ImageButton imageButton) {
        imageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageButton.setAdjustViewBounds(true);
    }

    /**
     * Opens and decodes the file once as a readability check and discards the bitmap. Only a
     * thrown exception, such as from a missing file or a null path, gives null. A file that opens
     * but does not decode still yields a Document.
     */
    private Document createDocFromPath(String path) {
        File file = null;
        try {
            file = new File(path);
            try (FileInputStream in = new FileInputStream(file)) {
                BitmapFactory.decodeStream(in);
            }
            return new Document(path);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Deletes files in the old list that are absent from the new one. With old [a, b, c] and new
     * [b, d], a and c are deleted.
     */
    private void clearUnusedDocs(ArrayList<String> pathList) {
        if (documentList != null) {
            ArrayList<String> oldPathList = new ArrayList<>();
            for (Document doc : documentList)
                oldPathList.add(doc.getRealPath());
            for (String path : pathList)
                if (oldPathList.contains(path))
                    oldPathList.remove(path);
            // Each stale path is wrapped in a fresh Document so clearDocResource can recycle and
            // delete it. A path that no longer opens gives null and is skipped.
            for (String path : oldPathList)
                clearDocResource(createDocFromPath(path));
        }
    }

    /**
     * Cancel only dismisses the dialog, so the lock and all captures stay as they are.
     */
    private void showChangingMSISDNAlertDialog() {
        DialogUtil.confirmAlert(this, getString(R.string.main_popup_change_info_msg),
                getString(R.string.cancel_button), getString(R.string.button_ok),
                (dialog, which) -> dialog.dismiss(),
                new DialogClickListener(this, 1));
    }

    /**
     * The item name is inserted into the format string of the "MSISDN required" message.
     */
    public void showNoInputMSISDNDialog(String item) {
        String message = String.format(getString(R.string.main_scan_doc_with_msisdn_required_msg), item);
        DialogUtil.showAlert(this, message);
    }

    /**
     * Uploads every file, then sends the registration request with the upload references. Each
     * failure path dismisses the progress dialog before alerting.
     */
    public void register() {
        hideKeyboard();
        showProgressDialog();
        // Reset so that, among several parallel upload failures in this call, only the first shows
        // an alert.
        didShowConnectErrorAlert = false;
        // Used only for the registration request, after every upload has succeeded.
        HttpManager httpManager = new HttpManager(getApplicationContext());

        this.uploads(new RegistrationActivity.CallBack() {
            @Override
            public void onResponse(boolean success, int responseCode) throws JSONException {
                // A refused upload turns the lock on. A 409 from an upload instead discards the
                // photo, fingerprint and documents and leaves the lock off, so the user can
                // capture again.
                if (!success) {
                    dismissProgressDialog();
                    didReceiveFailure = true;
                    if (responseCode == HttpURLConnection.HTTP_CONFLICT) {
                        resetAllDocuments();
                        didReceiveFailure = false;
                    }
                    return;
                }

                // A JSONException from makeParams goes up through uploads' try block, which calls
                // onFailure, so the user sees the request-failure alert.
                httpManager.simSwap(makeParams(), new HttpManager.CallBack() {
                    @Override
                    public void onResponse(Object data) {
                        dismissProgressDialog();
                        RegistrationResponse reg = (RegistrationResponse) data;
                        if (reg.success) {
                            didReceiveFailure = false;
                            resetForm();
                        } else {
                            didReceiveFailure = true;
                            // A 400 reply triggers the same automatic discard as a 409 during
                            // upload. Any other refusal leaves the lock on.
                            if (reg.responseCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                                resetAllDocuments();
                                didReceiveFailure = false;
                            }
                        }
                        // The server message is shown for success and refusal alike. On success,
                        // resetForm has already cleared the form.
                        DialogUtil.showAlert(RegistrationActivity.this, reg.message);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        dismissProgressDialog();
                        didReceiveFailure = true;
                        handleRequestFailure(t);
                    }
                });
            }

            @Override
            public void onFailure(Throwable t) {
                dismissProgressDialog();
                if (!didShowConnectErrorAlert) {
                    handleRequestFailure(t);
                    didShowConnectErrorAlert = true;
                }
            }
        });
    }

    /**
     * Requires every upload object to hold a "response", which holds once all uploads have
     * reported success. With two documents, the body carries msisdn, iccid, fullname, photo,
     * fingerprint, signature, doc1 and doc2, plus a files array of five type/id pairs in the order
     * PH, FP, SG, D1, D2.
     */
    private String makeParams() throws JSONException {
        JSONObject data = new JSONObject();
        data.put("msisdn", mMsisdnEditText.getText().toString().trim());
        data.put("iccid", mBlankSimSerialEditText.getText().toString().trim());
        data.put("fullname", mOwnerNameEditText.getText().toString().trim());
        JSONArray files = new JSONArray();
        /*
         photo: string,
         doc1: string,
         doc2: string,
         signature: string,
         fingerprint: string,
        files: [
          {
            "id": string,
            "type": string,
          }
        ]

          PH = photo, FP = fingerprint, SG = signature, D1 = doc1, D2 = doc2
         */
        for (JSONObject upload : uploadData) {
            // The type code set in makeUploadData, e.g. "D2".
            String type = upload.getString("type");
            UploadResponse res = (UploadResponse) upload.get("response");
            // Only codes in types get a named key. All files, including D3 and beyond, go into the
            // files array.
            if (types.get(type) != null)
                data.put(types.get(type), res.fileName);
            JSONObject file = new JSONObject();
            file.put("type", type);
            file.put("id", res.refId);
            files.put(file);
        }
        data.put("files", files);
        return data.toString();
    }

    /**
     * Assumes photoDoc, fingerPrintDoc, signatureDoc and documentList are non-null, which
     * validateForm ensures before register runs. Each file gets a customName made of the MSISDN,
     * its type code and the shared timestamp, for example msisdn + "_D2_" + seconds.
     */
    private ArrayList<JSONObject> makeUploadData() throws JSONException {
        ArrayList<JSONObject> result = new ArrayList<>();
        // Taken once, so every file in one registration shares the same suffix.
        String timestamp = timeStamp();
        // Used untrimmed here, while makeParams trims the MSISDN it sends.
        String msisdn = mMsisdnEditText.getText().toString();
        JSONObject file;
        file = new JSONObject();
        file.put("url", photoDoc.getRealPath());
        file.put("type", "PH");
        file.put("customName", msisdn + "_PH_" + timestamp);
        result.add(file);
        file = new JSONObject();
        file.put("url", fingerPrintDoc.getRealPath());
        file.put("type", "FP");
        file.put("customName", msisdn + "_FP_" + timestamp);
        result.add(file);
        file = new JSONObject();
        file.put("url", signatureDoc.getRealPath());
        file.put("type", "SG");
        file.put("customName", msisdn + "_SG_" + timestamp);
        result.add(file);
        // Document i gets type "D" + (i + 1), so the first document is D1.
        for (int i = 0; i < documentList.size(); i++) {
            file = new JSONObject();
            file.put("url", documentList.get(i).getRealPath());
            file.put("type", "D" + (i + 1));
            file.put("customName", msisdn + "_D" + (i + 1) + "_" + timestamp);
            result.add(file);
        }
        return result;
    }

    /**
     * Whole seconds since the epoch. The integer division drops the milliseconds.
     */
    private String timeStamp() {
        long unixTime = System.currentTimeMillis() / 1000L;
        return Long.toString(unixTime);
    }

    /**
     * onResponse(true, DEFAULT_CODE) means all uploads succeeded. onResponse(false, code) passes
     * on a server refusal for one upload. onFailure reports a transport or JSON error.
     */
    public interface CallBack {
        void onFailure(Throwable t);
        void onResponse(boolean success, int responseCode) throws JSONException;
    }

    /**
     * Starts all uploads at once, each through its own HttpManager. The managers list lets any
     * transport failure cancel the rest, and numberOfUploaded tells when the last success arrives.
     */
    public void uploads(final RegistrationActivity.CallBack callBack) {
        try {
            uploadData = makeUploadData();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sized from the list just built, so the completion check waits for exactly this many
        // successes.
        final int count = uploadData.size();
        numberOfUploaded = 0;
        final List<HttpManager> managers = new ArrayList<>();
        for (final JSONObject upload : uploadData) {
            HttpManager httpManager = new HttpManager(getApplicationContext());
            managers.add(httpManager);
            try {
                // Every file in this call is sent with uploadType "simswap".
                upload.put("uploadType", "simswap");
                httpManager.upload(upload, new HttpManager.CallBack() {
                    @Override
                    public void onResponse(Object data) {
                        UploadResponse response = (UploadResponse) data;
                        if (response.success) {
                            numberOfUploaded++;
                            try {
                                // The reply is stored before the count check, so it is present
                                // when makeParams reads the last file.
                                upload.put("response", data);
                                // Only the upload that brings the count to the total moves on to
                                // registration.
                                if (numberOfUploaded == count)
                                    callBack.onResponse(true, DEFAULT_CODE);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callBack.onFailure(e);
                            }
                        } else {
                            // Each refused upload shows its own server message and reports its
                            // response code to the callback.
                            DialogUtil.showAlert(RegistrationActivity.this, response.message);
                            try {
                                if (response.responseCode == HttpURLConnection.HTTP_CONFLICT)
                                    callBack.onResponse(false, HttpURLConnection.HTTP_CONFLICT);
                                else
                                    callBack.onResponse(false, response.responseCode);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // Every manager is cancelled, including ones that have already finished,
                        // before the failure is reported.
                        for (HttpManager manager : managers)
                            manager.cancelRequest();
                        callBack.onFailure(t);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing for null or when the file is already gone. The thumbnail is recycled before the
     * delete, so an exception while recycling skips the delete.
     */
    private void clearDocResource(Document doc) {
        if (doc == null)
            return;
        File file = new File(doc.getRealPath());
        if (file.exists()) {
            try {
                doc.getThumbnail().recycle();
                file.delete();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Frees all four capture slots and resets their icons. The text fields are left untouched.
     */
    private void clearResources() {
        clearDocResource(photoDoc);
        clearDocResource(fingerPrintDoc);
        clearDocResource(signatureDoc);
        photoDoc = null;
        fingerPrintDoc = null;
        signatureDoc = null;
        if (documentList != null) {
            for (Document doc : documentList)
                clearDocResource(doc);
            documentList = null;
        }
        resetButtonIcon();
    }

    /**
     * Compares against PERMISSION_GRANTED, so any other state counts as missing.
     */
    private boolean hasPermission(Context context, String permission) {
        return PermissionUtil.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns true when it has just requested permissions; the caller then stops, and
     * onRequestPermissionsResult resumes the flow with the same code. Returns false when
     * everything needed is already granted.
     */
    public boolean shouldRequestPermission(int requestCode) {
        boolean hasCamera = hasPermission(this, Manifest.permission.CAMERA);
        boolean hasStorage = hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Below S_V2 both camera and storage are needed and are requested together even if only
        // one is missing; for example, a granted camera with missing storage still asks for both.
        // From S_V2 on, only the camera is required.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S_V2) {
            if (!hasCamera || !hasStorage) {
                String[] permissions = new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                PermissionUtil.requestPermissions(requestCode, this, permissions);
                return true;
            }
            return false;
        } else {
            if (!hasCamera) {
                String[] permissions = new String[] {Manifest.permission.CAMERA};
                PermissionUtil.requestPermissions(requestCode, this, permissions);
                return true;
            }
            return false;
        }
    }

    /**
     * Granting every requested permission, one or two, resumes the matching flow. A single denied
     * result means the camera was refused; any other failure shows the storage message.
     * Fingerprint (REQUEST_FINGER_PRINT) looks only at the first result.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        String message;
        if (requestCode == Constant.REQUEST_PERSONAL_PHOTO) {
            if ((grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) ||
                    (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                            grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                openCamera();
                return;
            }
            message = (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_DENIED) ?
                    getString(R.string.must_agree_camera_permission) :
                    getString(R.string.must_agree_storage_permission);
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
        else if (requestCode == Constant.REQUEST_DOCUMENT) {
            if ((grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) ||
                    (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                            grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                openDocumentActivity();
                return;
            }
            message = (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_DENIED) ?
                    getString(R.string.must_agree_camera_permission) :
                    getString(R.string.must_agree_storage_permission);
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
        else if (requestCode == Constant.REQUEST_FINGER_PRINT) {
            if ((grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) ||
                    (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                            grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                openFingerprint();
                return;
            }
            // For fingerprint, the denial message is the storage one in every case.
            message = getString(R.string.must_agree_storage_permission);
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
        else if (requestCode == Constant.REQUEST_SIGNATURE) {
            if ((grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) ||
                    (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                            grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                openSignature();
                return;
            }
            message = (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_DENIED) ?
                    getString(R.string.must_agree_camera_permission) :
                    getString(R.string.must_agree_storage_permission);
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
        else if (requestCode == Constant.REQUEST_BARCODE) { // barcode scanning
            // The barcode request asks only for the camera, so only the first result matters.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCaptureActivityForResult();
                return;
            }
            message = getString(R.string.must_agree_camera_permission);
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Each open* method goes straight to its activity when permissions are held. Otherwise
     * onRequestPermissionsResult calls the same method again, which checks again.
     */
    public void openCamera() {
        if (!shouldRequestPermission(Constant.REQUEST_PERSONAL_PHOTO)) {
            openCameraPhotoActivity();
        }
    }

    private void openSignature() {
        if (!shouldRequestPermission(Constant.REQUEST_SIGNATURE)) {
            openSignatureActivity();
        }
    }

    private void openUploadDocument() {
        if (!shouldRequestPermission(Constant.REQUEST_DOCUMENT)) {
            openDocumentActivity();
        }
    }

    private void openFingerprint() {
        if (!shouldRequestPermission(Constant.REQUEST_FINGER_PRINT)) {
            openFingerprintActivity();
        }
    }

    /**
     * Starts the scanner with a settings bundle. Its request code must match the 61680 branch in
     * onActivityResult.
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
        // 0xF0F0 equals 61680, the value onActivityResult tests.
        startActivityForResult(intent, 0xF0F0);
    }

    /**
     * Requires a valid MSISDN. The current paths are passed so the document screen opens with the
     * existing list.
     */
    private void openDocumentActivity() {
        if (!hasCorrectMobileNumber()) {
            showNoInputMSISDNDialog(getString(R.string.upload_document));
            return;
        }
        Intent intent = new Intent(this, DocumentActivity.class);
        // An empty or null list sends no extra.
        if (documentList != null && documentList.size() > 0) {
            ArrayList<String> paths = new ArrayList<>();
            for (Document doc : documentList)
                paths.add(doc.getRealPath());
            intent.putStringArrayListExtra("DOC", paths);
        }
        startActivityForResult(intent, Constant.REQUEST_DOCUMENT);
    }

    /**
     * The signature is not counted, just as resetAllDocuments keeps it, so a signature on its own
     * never locks the form.
     */
    private boolean hasInputDocuments() {
        return (documentList != null && documentList.size() > 0) ||
                photoDoc != null ||
                fingerPrintDoc != null;
    }

    private boolean hasCorrectMobileNumber() {
        return checkMSISDN(mMsisdnEditText.getText().toString()) == null;
    }

    /**
     * Discards the photo, fingerprint and documents but keeps the signature. The list is emptied
     * rather than set to null, so validateForm then asks for doc1.
     */
    private void resetAllDocuments() {
        clearDocResource(photoDoc);
        clearDocResource(fingerPrintDoc);
        photoDoc = null;
        fingerPrintDoc = null;
        if (documentList != null && documentList.size() > 0) {
            // The iterator's remove is used so the list can be emptied while walking it. Each file
            // is deleted through a fresh Document built from its path.
            for (Iterator<Document> iterator = documentList.iterator(); iterator.hasNext(); ) {
                Document doc = iterator.next();
                clearDocResource(createDocFromPath(doc.getRealPath()));
                iterator.remove();
            }
        }
        resetButtonIcon();
        // The signature is kept, so its button goes on showing it.
        if (signatureDoc != null) {
            mSignatureButton.setImageBitmap(signatureDoc.getThumbnail());
            prepareImageButton(mSignatureButton);
        }
    }

    /**
     * Clears the captures first, then the lock, so later edits and scans go through.
     */
    private void resetAfterConfirm(DialogInterface dialog, int which) {
        resetAllDocuments();
        didReceiveFailure = false;
        dialog.dismiss();
    }

    /**
     * The reset dialog's OK for DialogClickListener: the same as resetAfterConfirm.
     */
    public static void onChangeConfirmed(RegistrationActivity activity, DialogInterface dialog, int which) {
        activity.resetAfterConfirm(dialog, which);
    }

    /**
     * Runs only after didReceiveFailure has been cleared, so the watcher lets these setText(null)
     * calls through.
     */
    private void resetForm() {
        // Clearing the MSISDN means the next capture needs a new valid number.
        mMsisdnEditText.setText(null);
        mOwnerNameEditText.setText(null);
        mBlankSimSerialEditText.setText(null);
        mMsisdnEditText.requestFocus();
        mMsisdnEditText.setError(null);
        mOwnerNameEditText.setError(null);
        mBlankSimSerialEditText.setError(null);
        clearResources();
    }

    /**
     * Requires a valid MSISDN. Two exact device model strings select dedicated fingerprint
     * activities, and every other model gets the default scan activity.
     */
    private void openFingerprintActivity() {
        if (!hasCorrectMobileNumber()) {
            showNoInputMSISDNDialog(getString(R.string.finger_print));
            return;
        }
        String model = android.os.Build.MODEL;
        Intent intent;
        if (model.equals("TP909"))
            intent = new Intent(this, NextSPIFingerPrintActivity.class);
        else if (model.equals("Asperis_X7"))
            intent = new Intent(this, AsperisFingerprintActivity.class);
        else
            intent = new Intent(this, FutronicScanActivity.class);
        startActivityForResult(intent, Constant.REQUEST_FINGER_PRINT);
    }

    private void openSignatureActivity() {
        if (!hasCorrectMobileNumber()) {
            showNoInputMSISDNDialog(getString(R.string.signature));
            return;
        }
        Intent intent = new Intent(this, SignatureActivity.class);
        startActivityForResult(intent, Constant.REQUEST_SIGNATURE);
    }

    /**
     * Validates the scanned value for the field chosen by the requestCode field. A failing value
     * puts the error, with the raw value appended, on the field and empties it. For example, a
     * 10-digit scan for the mobile field gives the invalid message and a blank field.
     */
    private void setBarcodeValue(String value) {
        if (requestCode == Constant.REQUEST_BARCODE_MOBILE) {
            // orDefault turns a null scan into "", which checkMSISDN reports as required.
            String msg = checkMSISDN(StringUtil.orDefault(value, ""));
            if (msg != null) {
                String newMsg = getString(R.string.mobile_number_invalid) + " " + value;
                mMsisdnEditText.setError(newMsg);
                mMsisdnEditText.setText("");
            } else {
                mMsisdnEditText.setText(value);
                mMsisdnEditText.setError(null);
            }
        } else if (requestCode == Constant.REQUEST_BARCODE_SIM_SERIAL) {
            String msg = checkICCID(StringUtil.orDefault(value, ""));
            // Focus moves to the ICCID field first so the error is visible. setText here also
            // passes through the field's LengthFilter.
            mBlankSimSerialEditText.requestFocus();
            if (msg != null) {
                String newMsg = getString(R.string.iccid_invalid) + " " + value;
                mBlankSimSerialEditText.setError(newMsg);
                mBlankSimSerialEditText.setText("");
            } else {
                mBlankSimSerialEditText.setText(value);
                mBlankSimSerialEditText.setError(null);
            }
        }

    }

}
