/*
 * Holds a kind code and one target object and acts as a shared adapter for many unrelated
 * callbacks and helpers, each casting target to the type it needs. TrustKit setup is staged:
 * initializeWithNetworkSecurityConfiguration checks and parses the policy, the constructor sets up
 * TrustManagerBuilder, and createTrustManager reads the stored static instance. A holder wrapping
 * a CodedOutputStream forwards protobuf field writes, and writeGroup recurses through the stream's
 * wrapper link. register can wait on a one-count latch that onSuccess, onTaskFailure and
 * onCanceled release. register, onSuccess and onFailure branch on kind; the other methods assume
 * the target type set at construction.
 */
package app.network;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.fonts.FontStyle;
import android.hardware.camera2.CameraAccessException;
import android.os.Build;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputContentInfo;

import menu.ActionMenuPresenter;
import menu.MenuItemHoverListener;
import coordinator.CoordinatorLayout;
import androidx.datastore.preferences.protobuf.ByteString;
import androidx.datastore.preferences.protobuf.CodedOutputStream;
import androidx.datastore.preferences.protobuf.MessageLite;
import androidx.datastore.preferences.protobuf.Schema;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.internal.measurement.ConfigurationContentLoader;
import com.google.android.gms.internal.measurement.FlagBundleLoader;
import com.google.android.gms.internal.measurement.FlagBundleSource;
import coordinator.SwipeDismissBehavior;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import accessibility.AccessibilityCommand;

import awaiting.LatchMarker;

import builders.SchedulerConfigBuilder;
import builders.ValueBuilder;

import camera2.Camera2CameraImpl;
import camera2.CameraTask;
import camera2.CaptureSession;
import camera2.CaptureSessionOpener;
import camera2.CaptureStates;
import camera2.SynchronizedCaptureSession;

import checks.Checks;

import collection.ArrayMap;

import config.NullChecks;
import config.StateError;
import com.datatheorem.android.trustkit.config.TrustKitConfiguration;
import com.datatheorem.android.trustkit.reporting.BackgroundReporter;

import coordinator.ChildLayoutParams;

import core.ContentInfoBuilder;
import core.DeferrableSurface;
import core.ErrorListener;
import core.Quirk;
import core.SessionConfig;
import core.SurfaceClosedException;

import com.datatheorem.android.trustkit.config.ConfigurationException;

import executors.CameraExecutors;

import factories.Factory;

import fileutil.FontFiles;

import fontcompat.StyleExtractor;
import fontcompat.TypefaceSupport;

import fontresources.FontFamilyFilesResourceEntry;
import fontresources.FontFileResourceEntry;

import fontsprovider.FontInfo;

import futureadapter.Completer;
import futureadapter.Resolver;

import futures.FutureCallback;
import futures.ListFuture;

import gmsclient.GetServiceRequest;
import gmsclient.PostInitCallback;
import gmsclient.ServiceBroker;
import gmsclient.ServiceCallbacks;

import gmscommon.ConnectionResult;
import gmscommon.Feature;
import gmscommon.PlayServicesVersion;

import holders.Holder;

import inputcontent.InputContentInfoImpl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.X509TrustManager;

import logging.CameraLogger;

import measurement.ConnectionFailedListener;
import measurement.EventLogger;
import measurement.Flags;
import measurement.MeasurementLogger;
import measurement.MeasurementRoot;
import measurement.PersistedConfig;
import measurement.ServiceClient;
import measurement.ServiceComponent;
import measurement.SessionComponent;

import menu.CascadingMenuInfo;
import menu.CascadingMenuPopup;
import menu.HoverRunnable;
import menu.MenuBuilder;
import menu.MenuItemImpl;
import menu.MenuPresenterCallback;
import menu.SubMenuBuilder;

import org.xmlpull.v1.XmlPullParserException;

import pinning.PinningTrustManager;

import com.datatheorem.android.trustkit.config.DomainPinningPolicy;
import policy.HostnameValidator;

import priority.Priority;

import providers.Provider;

import quirks.DeviceQuirks;
import quirks.TargetQuirk;
import quirks.ValueQuirk;

import scheduling.SchedulerConfig;
import scheduling.SchedulerFlag;

import tasks.OnCanceledListener;
import tasks.OnFailureListener;
import tasks.OnSuccessListener;

import time.Clock;

import util.HandlerExecutor;
import util.TrustManagerBuilder;

import viewcompat.ContentPayload;
import viewcompat.InsetsCompat;
import viewcompat.InsetsImpl;
import viewcompat.InsetsListener;
import viewcompat.ViewSupport;

import waiters.Awaiter;

/**
 * What target holds depends on the constructor used: a TrustKitConfiguration, a CodedOutputStream,
 * a quirk list, a CountDownLatch, a measurement component, a camera object and so on. A method
 * whose cast does not match what target holds throws ClassCastException, so each instance must
 * only be used with the methods that fit how it was built.
 */
public class TrustHolder implements MenuItemHoverListener, MenuPresenterCallback, FutureCallback, Resolver, InsetsListener, StyleExtractor, Factory, OnSuccessListener, OnFailureListener, OnCanceledListener, AccessibilityCommand, Awaiter
{
    /**
     * Set only by initializeWithNetworkSecurityConfiguration. createTrustManager refuses to run
     * while it is null, and a second initialization is rejected while it is set.
     */
    public static TrustHolder instance;
    /**
     * Selects the branch in register, onSuccess and onFailure, and in the int constructor decides
     * what target starts as; the other methods ignore it.
     */
    public int kind;
    public Object target;

    /**
     * Kind 14 gets an empty ConcurrentHashMap, which createFromFontFamilyFilesResourceEntry later
     * fills. Kind 17 leaves target null. Every other kind stores the TargetQuirk looked up from
     * DeviceQuirks.
     */
    public TrustHolder(int kind)
    {
        this.kind = kind;
        if (kind != 14) {
            if (kind != 17) {
                target = DeviceQuirks.get(TargetQuirk.class);
                return;
            }
            return;
        }
        target = new ConcurrentHashMap<>();
    }

    /**
     * Stores the given object without any check, so the caller must pass the type that the
     * intended methods cast target to.
     */
    public TrustHolder(int kind, Object target)
    {
        this.kind = kind;
        this.target = target;
    }

    /**
     * A latch of count one makes the default branch of register block until the first count-down
     * from onSuccess (kinds other than 4 to 6), onTaskFailure or onCanceled. Later count-downs
     * have no further effect.
     */
    public TrustHolder(LatchMarker marker)
    {
        kind = 26;
        target = new CountDownLatch(1);
    }

    /**
     * createTrustManager later reads the configuration back from target, so it must hold the parsed
     * policy.
     */
    public TrustHolder(Context context, TrustKitConfiguration configuration)
    {
        this.kind = 0;
        target = configuration;
        Set<Certificate> debugCaCertificates;
        boolean debugOverridePins;
        // debug overrides only apply to debuggable builds
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            debugCaCertificates = configuration.getDebugCaCertificates();
            debugOverridePins = configuration.shouldOverridePins();
        } else {
            debugCaCertificates = null;
            debugOverridePins = false;
        }
        // The version name falls back to "N/A" both when the package lookup fails and when the
        // package has no versionName, so the reporter never gets null here.
        String packageName = context.getPackageName();
        String appVersion = "N/A";
        try {
            appVersion = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {}
        String versionName = appVersion == null ? "N/A" : appVersion;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // When no ID is stored yet, the default applies and a random UUID is generated and saved
        // with apply, which writes asynchronously. Later runs reuse the same ID.
        String vendorId = preferences.getString("TRUSTKIT_VENDOR_ID", "");
        if (vendorId.equals("")) {
            vendorId = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("TRUSTKIT_VENDOR_ID", vendorId);
            editor.apply();
        }
        // The reporter and the debug settings go into the static TrustManagerBuilder state that
        // createTrustManager checks. Any certificate or keystore failure becomes an unchecked
        // ConfigurationException, so construction either completes this setup or throws.
        BackgroundReporter reporter = new BackgroundReporter(context, packageName, versionName, vendorId);
        try {
            TrustManagerBuilder.initializeBaselineTrustManager(debugCaCertificates, debugOverridePins, reporter);
        } catch (CertificateException | NoSuchAlgorithmException | KeyStoreException | IOException e) {
            throw new ConfigurationException("Could not parse <debug-overrides> certificates");
        }
    }

    /**
     * Rejects a null stream at once and links the stream back to this holder through wrapper.
     * writeGroup passes that wrapper to the schema, so nested fields are written through these
     * same methods.
     */
    public TrustHolder(CodedOutputStream output)
    {
        this.kind = 15;
        if (output == null) {
            throw new NullPointerException("output");
        }
        target = output;
        output.wrapper = this;
    }

    public TrustHolder(MaterialButtonToggleGroup group)
    {
        this(28, group);
    }

    /**
     * Expects a holder whose target is a quirk list, and keeps only the value of a ValueQuirk
     * found by exact class match through getQuirk. target becomes null when there is no such
     * quirk.
     */
    public TrustHolder(TrustHolder quirks)
    {
        kind = 7;
        ValueQuirk quirk = (ValueQuirk) quirks.getQuirk(ValueQuirk.class);
        target = quirk == null ? null : quirk.value;
    }

    /**
     * The list is copied, so later changes to the caller's list do not alter what containsQuirk
     * and getQuirk see.
     */
    public TrustHolder(ArrayList quirks)
    {
        kind = 10;
        target = new ArrayList<>(quirks);
    }

    /**
     * Fails fast on a null component instead of at first use.
     */
    public TrustHolder(ServiceComponent component)
    {
        kind = 21;
        NullChecks.checkNotNull(component);
        target = component;
    }

    /**
     * Both checks must pass. The baseline trust manager is set by the instance constructor, and
     * instance is set by initializeWithNetworkSecurityConfiguration, so callers must initialize
     * first or get IllegalStateException.
     */
    public static X509TrustManager createTrustManager()
    {
        if (TrustManagerBuilder.baselineTrustManager == null) {
            throw new IllegalStateException("TrustManagerBuilder has not been initialized");
        }
        TrustHolder holder = instance;
        if (holder == null) {
            throw new IllegalStateException("TrustKit has not been initialized");
        }
        TrustKitConfiguration configuration = (TrustKitConfiguration) holder.target;
        Objects.requireNonNull(configuration);
        HostnameValidator validator;
        // The current validator is read under the class lock. The fixed host name must pass it
        // before any policy lookup, otherwise IllegalArgumentException is thrown.
        synchronized (HostnameValidator.class) {
            validator = HostnameValidator.currentInstance;
        }
        if (!validator.isValid("pinned-service.example")) {
            throw new IllegalArgumentException("Invalid domain supplied: pinned-service.example");
        }
        DomainPinningPolicy policy = null;
        // An exact hostname match ends the search at once. Otherwise only includeSubdomains
        // policies whose hostname is a dot-separated parent can match, so a plain string suffix
        // such as "service.example" is rejected.
        for (DomainPinningPolicy candidate : configuration.getAllPolicies()) {
            // Policies are checked in the order getAllPolicies returns them. An exact match found
            // after an earlier subdomain match still replaces it and stops the loop.
            if (candidate.getHostname().equals("pinned-service.example")) {
                policy = candidate;
                break;
            }
            if (candidate.shouldIncludeSubdomains()) {
                String hostname = candidate.getHostname();
                boolean isSubdomain;
                // For a policy hostname "example" (7 characters) the suffix starts at index 15,
                // and index 14 holds '.', so it matches. For "service.example" (15 characters) the
                // suffix starts at index 7, and index 6 holds '-', so it does not match.
                if ("pinned-service.example".endsWith(hostname)) {
                    // 22 is the length of the pinned host name
                    int suffixStart = 22 - hostname.length();
                    isSubdomain = "pinned-service.example".charAt(suffixStart - 1) == '.';
                } else {
                    isSubdomain = false;
                }
                // the longest matching parent domain wins
                if (isSubdomain && (policy == null || candidate.getHostname().length() > policy.getHostname().length())) {
                    policy = candidate;
                }
            }
        }
        // Pins are enforced only when a policy matched and the debug override flag in
        // TrustManagerBuilder is off. Otherwise the baseline manager alone checks the chain.
        return policy != null && !TrustManagerBuilder.shouldOverridePins ? new PinningTrustManager(policy, TrustManagerBuilder.baselineTrustManager) : TrustManagerBuilder.baselineTrustManager;
    }

    /**
     * Synchronized on the class, so two concurrent calls cannot both see a null instance. A second
     * call throws, even with the same resource.
     */
    public static synchronized TrustHolder initializeWithNetworkSecurityConfiguration(Context context, int policyResourceId)
    {
        if (instance != null) {
            throw new IllegalStateException("TrustKit has already been initialized");
        }
        // From Android N the platform reads the network security config named in the manifest, so
        // the resource passed here must be that same one. The application info dump is scanned by
        // NetworkPolicyPrinter, and a result of -1 is treated as no policy in the manifest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            NetworkPolicyPrinter printer = new NetworkPolicyPrinter();
            applicationInfo.dump(printer, "");
            int manifestPolicyId = printer.policyResourceId;
            if (manifestPolicyId == -1) {
                throw new ConfigurationException("TrustKit was initialized with a network policy that was not properly configured for Android N - make sure it is in the App's Manifest.");
            }
            if (manifestPolicyId != policyResourceId) {
                throw new ConfigurationException("TrustKit was initialized with a different network policy than the one configured in the App's manifest.");
            }
        }
        // Parse failures and a missing debug certificate are both rethrown as
        // ConfigurationException, with different messages and without the original cause.
        TrustKitConfiguration configuration;
        try {
            configuration = TrustKitConfiguration.fromXmlPolicy(context, context.getResources().getXml(policyResourceId));
        } catch (XmlPullParserException | IOException e) {
            throw new ConfigurationException("Could not parse network security policy file");
        } catch (CertificateException e) {
            throw new ConfigurationException("Could not find the debug certificate in the network security police file");
        }
        // instance is assigned only after the constructor finishes, so a constructor that throws
        // leaves TrustKit uninitialized and a later call can try again.
        return instance = new TrustHolder(context, configuration);
    }

    /**
     * The write methods below need target to be the CodedOutputStream from the stream constructor;
     * each forwards one field number and value.
     */
    public final void writeInt32(int fieldNumber, int value) throws IOException
    {
        ((CodedOutputStream) target).writeInt32(fieldNumber, value);
    }

    /**
     * Writes the IEEE 754 bit pattern unchanged as a fixed 32-bit field, so 1.0f goes out as
     * 0x3F800000 and NaN payload bits are kept.
     */
    public final void writeFloat(int fieldNumber, float value) throws IOException
    {
        CodedOutputStream output = (CodedOutputStream) target;
        Objects.requireNonNull(output);
        output.writeFixed32(fieldNumber, Float.floatToRawIntBits(value));
    }

    /**
     * The message body is framed by start and end tags with the same field number instead of a
     * length prefix. The schema writes through output.wrapper, which is this holder when it was
     * built by the stream constructor.
     */
    public final void writeGroup(int fieldNumber, Schema schema, Object value) throws IOException
    {
        CodedOutputStream output = (CodedOutputStream) target;
        MessageLite message = (MessageLite) value;
        // start group and end group tags
        output.writeTag(fieldNumber, 3);
        schema.writeTo(message, output.wrapper);
        output.writeTag(fieldNumber, 4);
    }

    /**
     * getWeight and isItalic are the StyleExtractor side used by findBestFont. Both cast the
     * candidate to FontInfo, so they only fit FontInfo arrays, as in findBestInfo.
     */
    @Override
    public final int getWeight(Object font)
    {
        return ((FontInfo) font).weight;
    }

    @Override
    public final boolean isItalic(Object font)
    {
        return ((FontInfo) font).italic;
    }

    public final void writeUInt64(int fieldNumber, long value) throws IOException
    {
        ((CodedOutputStream) target).writeUInt64(fieldNumber, value);
    }

    public final void writeFixed32(int fieldNumber, int value) throws IOException
    {
        ((CodedOutputStream) target).writeFixed32(fieldNumber, value);
    }

    public final void writeFixed64(int fieldNumber, long value) throws IOException
    {
        ((CodedOutputStream) target).writeFixed64(fieldNumber, value);
    }

    /**
     * ZigZag maps signed values to small unsigned ones so that small negatives stay short as
     * varints: 0 becomes 0, -1 becomes 1, 1 becomes 2 and -2 becomes 3.
     */
    public final void writeSInt32(int fieldNumber, int value) throws IOException
    {
        // ZigZag encoding
        ((CodedOutputStream) target).writeUInt32(fieldNumber, value >> 31 ^ value << 1);
    }

    /**
     * Same mapping on 64 bits, with an arithmetic shift by 63; for example -3 becomes 5 and 3
     * becomes 6.
     */
    public final void writeSInt64(int fieldNumber, long value) throws IOException
    {
        // ZigZag encoding
        ((CodedOutputStream) target).writeUInt64(fieldNumber, value >> 63 ^ value << 1);
    }

    /**
     * Queries the loader's URI for its columns and maps column 0 to column 1 as strings. A null
     * cursor or zero rows gives an immutable empty map; any other result is a mutable map.
     */
    public final Object loadConfiguration()
    {
        ConfigurationContentLoader loader = (ConfigurationContentLoader) target;
        Cursor cursor = loader.contentResolver.query(loader.uri, ConfigurationContentLoader.COLUMNS, null, null, null);
        if (cursor == null) {
            return Collections.emptyMap();
        }
        try {
            int count = cursor.getCount();
            if (count == 0) {
                return Collections.emptyMap();
            }
            Map values;
            // Up to 256 rows use the compact ArrayMap. Larger results use a HashMap sized to the
            // row count with load factor 1.0, so it holds them without rehashing. A repeated key
            // keeps the value from the last row read.
            if (count <= 256) {
                values = new ArrayMap(count);
            } else {
                values = new HashMap<>(count, 1.0F);
            }
            while (cursor.moveToNext()) {
                values.put(cursor.getString(0), cursor.getString(1));
            }
            return values;
        } finally {
            // Once the null check has passed, the cursor is closed on every path, including an
            // exception while reading rows.
            cursor.close();
        }
    }

    /**
     * Kind 24 checks the measurement session on the worker thread; any other kind blocks on the
     * latch in target until it is counted down. Any throwable, including InterruptedException from
     * await, leaves through sneakyThrow without being wrapped.
     */
    public final void register()
    {
        try {
            switch (kind) {
                case 24:
                    {
                        SessionComponent component = (SessionComponent) target;
                        component.checkOnWorkerThread();
                        MeasurementRoot root = (MeasurementRoot) component.root;
                        PersistedConfig persistedConfig = root.persistedConfig;
                        MeasurementRoot.checkConfig(persistedConfig);
                        Objects.requireNonNull(root.clock);
                        // An expired session only sets the new-session flag. The session starts
                        // here at once only when the process is in the foreground, and it is then
                        // marked as not started in the background.
                        if (persistedConfig.isSessionExpired(System.currentTimeMillis())) {
                            PersistedConfig expiredConfig = root.persistedConfig;
                            MeasurementRoot.checkConfig(expiredConfig);
                            expiredConfig.startNewSession.set(true);
                            ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
                            ActivityManager.getMyMemoryState(info);
                            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                                MeasurementLogger logger = root.logger;
                                MeasurementRoot.checkLogger(logger);
                                logger.verbose.log("Detected application was in foreground");
                                Objects.requireNonNull(root.clock);
                                startSession(System.currentTimeMillis(), false);
                            }
                        }
                        return;
                    }
                default:
                    ((CountDownLatch) target).await();
                    return;
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns; the throw keyword is there only to satisfy the compiler.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * An expired session is flagged for renewal and, when the reset flag is on, the session store
     * is reset. The last interaction is then recorded as time, and a session starts if the
     * new-session flag is set, whether this call set it or an earlier one did.
     */
    public final void appStopped(long time, boolean inBackground)
    {
        SessionComponent component = (SessionComponent) target;
        component.checkOnWorkerThread();
        component.checkInitialized();
        MeasurementRoot root = (MeasurementRoot) component.root;
        PersistedConfig persistedConfig = root.persistedConfig;
        MeasurementRoot.checkConfig(persistedConfig);
        if (persistedConfig.isSessionExpired(time)) {
            PersistedConfig expiredConfig = root.persistedConfig;
            MeasurementRoot.checkConfig(expiredConfig);
            expiredConfig.startNewSession.set(true);
            FlagBundleLoader.load();
            if (root.config.getBoolean(null, Flags.resetOnSessionTimeout)) {
                root.getSessionStore().resetSession();
            }
        }
        // lastInteraction is written on every call, expired or not, before the new-session flag is
        // read.
        PersistedConfig interactionConfig = root.persistedConfig;
        MeasurementRoot.checkConfig(interactionConfig);
        interactionConfig.lastInteraction.setLong(time);
        PersistedConfig sessionConfig = root.persistedConfig;
        MeasurementRoot.checkConfig(sessionConfig);
        if (sessionConfig.startNewSession.get()) {
            startSession(time, inBackground);
        }
    }

    /**
     * Does nothing when measurement is disabled, which also leaves startNewSession as it was.
     * Otherwise it records time as the last interaction, sets the _sid user property, stores the
     * session ID, clears the new-session flag and logs the _s event.
     */
    public final void startSession(long time, boolean inBackground)
    {
        SessionComponent component = (SessionComponent) target;
        component.checkOnWorkerThread();
        MeasurementRoot root = (MeasurementRoot) component.root;
        if (!root.isEnabled()) {
            return;
        }
        PersistedConfig persistedConfig = root.persistedConfig;
        MeasurementRoot.checkConfig(persistedConfig);
        persistedConfig.lastInteraction.setLong(time);
        Objects.requireNonNull(root.clock);
        // elapsedRealtime is only logged. Every stored or logged session value comes from the time
        // argument.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        MeasurementLogger logger = root.logger;
        MeasurementRoot.checkLogger(logger);
        logger.verbose.logValue("Session started, time", elapsedRealtime);
        // Integer division truncates to whole seconds: a time of 1234567 ms gives session ID 1234.
        Long sessionId = time / 1000L;
        EventLogger eventLogger = root.eventLogger;
        MeasurementRoot.checkEventLogger(eventLogger);
        eventLogger.setUserProperty(time, sessionId, "auto", "_sid");
        PersistedConfig idConfig = root.persistedConfig;
        MeasurementRoot.checkConfig(idConfig);
        idConfig.sessionId.setLong(sessionId);
        PersistedConfig startConfig = root.persistedConfig;
        MeasurementRoot.checkConfig(startConfig);
        startConfig.startNewSession.set(false);
        Bundle bundle = new Bundle();
        bundle.putLong("_sid", sessionId);
        // _aib is added only when the markBackgroundStart flag is on and the caller reports a
        // background start.
        if (root.config.getBoolean(null, Flags.markBackgroundStart) && inBackground) {
            bundle.putLong("_aib", 1L);
        }
        EventLogger sessionLogger = root.eventLogger;
        MeasurementRoot.checkEventLogger(sessionLogger);
        sessionLogger.logEvent(time, bundle, "auto", "_s");
        Objects.requireNonNull(FlagBundleSource.INSTANCE.supplier.get());
        // The _ssr event is logged only when its flag is on and a non-empty referrer is stored.
        if (root.config.getBoolean(null, Flags.logSessionReferrer)) {
            PersistedConfig referrerConfig = root.persistedConfig;
            MeasurementRoot.checkConfig(referrerConfig);
            String referrer = referrerConfig.referrer.getString();
            if (!TextUtils.isEmpty(referrer)) {
                Bundle referrerBundle = new Bundle();
                referrerBundle.putString("_ffr", referrer);
                EventLogger referrerLogger = root.eventLogger;
                MeasurementRoot.checkEventLogger(referrerLogger);
                referrerLogger.logEvent(time, referrerBundle, "auto", "_ssr");
            }
        }
    }

    /**
     * Work happens only when the insets differ from the last ones applied, so repeated equal
     * insets cause no relayout. The same insets object is returned unchanged.
     */
    @Override
    public final InsetsCompat applyWindowInsets(View view, InsetsCompat insets)
    {
        CoordinatorLayout layout = (CoordinatorLayout) target;
        if (!Objects.equals(layout.mLastInsets, insets)) {
            layout.mLastInsets = insets;
            // The status bar background is drawn only when there is a top inset. The layout skips
            // drawing only when there is no top inset and no background drawable; for example, a
            // top inset of 0 with no background sets willNotDraw to true.
            boolean drawStatusBarBackground = insets.getSystemWindowInsetTop() > 0;
            layout.mDrawStatusBarBackground = drawStatusBarBackground;
            layout.setWillNotDraw(!drawStatusBarBackground && layout.getBackground() == null);
            InsetsImpl impl = insets.impl;
            if (!impl.isConsumed()) {
                int childCount = layout.getChildCount();
                for (int index = 0; index < childCount; index++) {
                    View child = layout.getChildAt(index);
                    if (child.getFitsSystemWindows() && ((ChildLayoutParams) child.getLayoutParams()).behavior != null && impl.isConsumed()) {
                        break;
                    }
                }
            }
            layout.requestLayout();
        }
        return insets;
    }

    /**
     * Closing a submenu first closes its root menu with false. The presenter's callback, if any,
     * then gets the original menu and flag.
     */
    @Override
    public final void close(MenuBuilder menu, boolean allMenusAreClosing)
    {
        if (menu instanceof SubMenuBuilder) {
            menu.getRootMenu().close(false);
        }
        MenuPresenterCallback callback = ((ActionMenuPresenter) target).mCallback;
        if (callback != null) {
            callback.close(menu, allMenusAreClosing);
        }
    }

    /**
     * Kinds 4, 5 and 6 ignore success. Every other kind treats target as a latch and counts it
     * down, which releases a thread blocked in register.
     */
    @Override
    public final void onSuccess(Object result)
    {
        switch (kind) {
            case 4:
            case 5:
            case 6:
                return;
            default:
                ((CountDownLatch) target).countDown();
                return;
        }
    }

    /**
     * Returns false and leaves the view untouched when the behavior refuses to dismiss it. For
     * example, a 300 px wide view in a left-to-right layout with end-to-start direction is offset
     * by -300.
     */
    @Override
    public final boolean perform(View view)
    {
        SwipeDismissBehavior behavior = (SwipeDismissBehavior) target;
        if (behavior.canSwipeDismissView(view)) {
            boolean isRtl = view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            int direction = behavior.swipeDirection;
            // The view slides left for start-to-end in right-to-left layout or for end-to-start in
            // left-to-right layout; otherwise it slides right. It moves by its own width, fully off
            // its own bounds, and is made transparent.
            boolean dismissToLeft = direction == SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END && isRtl || direction == SwipeDismissBehavior.SWIPE_DIRECTION_END_TO_START && !isRtl;
            int width = view.getWidth();
            ViewSupport.offsetLeftAndRight(view, dismissToLeft ? -width : width);
            view.setAlpha(0.0F);
            return true;
        }
        return false;
    }

    /**
     * Builds the scheduler configuration with the clock supplied by the Provider in target.
     * DEFAULT gets delta 30000 ms, HIGHEST 1000 ms and VERY_LOW 86400000 ms with the DEVICE_IDLE
     * flag, and each gets a maximum delay of 86400000 ms.
     */
    @Override
    public final Object get()
    {
        Clock clock = (Clock) ((Provider) target).get();
        SchedulerConfigBuilder builder = new SchedulerConfigBuilder(17);
        ValueBuilder defaultBuilder = new ValueBuilder(17);
        Set defaultFlags = Collections.emptySet();
        if (defaultFlags == null) {
            throw new NullPointerException("Null flags");
        }
        defaultBuilder.flags = defaultFlags;
        defaultBuilder.delta = 30000L;
        defaultBuilder.maxAllowedDelay = 86400000L;
        builder.values.put(Priority.DEFAULT, defaultBuilder.build());
        ValueBuilder highestBuilder = new ValueBuilder(17);
        Set highestFlags = Collections.emptySet();
        if (highestFlags == null) {
            throw new NullPointerException("Null flags");
        }
        highestBuilder.flags = highestFlags;
        highestBuilder.delta = 1000L;
        highestBuilder.maxAllowedDelay = 86400000L;
        builder.values.put(Priority.HIGHEST, highestBuilder.build());
        ValueBuilder veryLowBuilder = new ValueBuilder(17);
        Set emptyFlags = Collections.emptySet();
        if (emptyFlags == null) {
            throw new NullPointerException("Null flags");
        }
        veryLowBuilder.flags = emptyFlags;
        veryLowBuilder.delta = 86400000L;
        veryLowBuilder.maxAllowedDelay = 86400000L;
        Set veryLowFlags = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(SchedulerFlag.DEVICE_IDLE)));
        if (veryLowFlags == null) {
            throw new NullPointerException("Null flags");
        }
        // The empty flag set assigned above is replaced here, so VERY_LOW ends up with
        // DEVICE_IDLE.
        veryLowBuilder.flags = veryLowFlags;
        builder.values.put(Priority.VERY_LOW, veryLowBuilder.build());
        builder.clock = clock;
        if (clock == null) {
            throw new NullPointerException("missing required property: clock");
        }
        // Building fails with IllegalStateException unless the map has an entry for every Priority
        // constant, so a new constant needs a matching entry above.
        if (builder.values.keySet().size() < Priority.values().length) {
            throw new IllegalStateException("Not all priorities have been configured");
        }
        // The map goes to the config and the builder gets a fresh one, so later use of the builder
        // cannot change the built config.
        Map values = builder.values;
        builder.values = new HashMap<>();
        return new SchedulerConfig(builder.clock, values);
    }

    /**
     * Returns false for the presenter's own top menu. For any other menu, which must be a
     * SubMenuBuilder, it records the id of the item that opened it and returns the callback's
     * answer, or false when there is no callback.
     */
    @Override
    public final boolean onOpenSubMenu(MenuBuilder subMenu)
    {
        ActionMenuPresenter presenter = (ActionMenuPresenter) target;
        if (subMenu == presenter.mMenu) {
            return false;
        }
        presenter.mOpenSubMenuId = ((SubMenuBuilder) subMenu).item.itemId;
        MenuPresenterCallback callback = presenter.mCallback;
        return callback != null ? callback.onOpenSubMenu(subMenu) : false;
    }

    /**
     * Chooses the entry closest to style and loads it from its resource into a Typeface. The
     * typeface is cached under the resource, id and style key, and its native handle is mapped to
     * the whole family entry in the ConcurrentHashMap target that the kind 14 constructor
     * provides.
     */
    public Typeface createFromFontFamilyFilesResourceEntry(Context context, FontFamilyFilesResourceEntry entry, Resources resources, int style)
    {
        Holder extractor = new Holder(16, this);
        FontFileResourceEntry best = (FontFileResourceEntry) findBestFont(entry.entries, style, extractor);
        if (best == null) {
            return null;
        }
        int resourceId = best.resourceId;
        String fileName = best.fileName;
        Typeface typeface = TypefaceSupport.impl.createFromResourcesFontFile(context, resources, resourceId, fileName, style);
        if (typeface != null) {
            String key = TypefaceSupport.createResourceUid(resources, resourceId, style);
            TypefaceSupport.cache.put(key, typeface);
        }
        // The native handle is read from Typeface by reflection. If no typeface was made, or the
        // field is missing or not accessible, the handle is 0 and no mapping is stored, but a
        // created typeface is still returned.
        long nativeInstance;
        if (typeface != null) {
            try {
                Field field = Typeface.class.getDeclaredField("native_instance");
                field.setAccessible(true);
                nativeInstance = ((Number) field.get(typeface)).longValue();
            } catch (NoSuchFieldException | IllegalAccessException e) {
                nativeInstance = 0L;
            }
        } else {
            nativeInstance = 0L;
        }
        if (nativeInstance != 0L) {
            ((ConcurrentHashMap) target).put(nativeInstance, entry);
        }
        return typeface;
    }

    /**
     * An empty array gives null before any stream is opened. Otherwise the best match is opened
     * through the content resolver and loaded by createFromInputStream; an IOException gives null,
     * and the stream is closed in finally.
     */
    public Typeface createFromFontInfo(Context context, FontInfo[] fonts, int style)
    {
        InputStream stream = null;
        if (fonts.length < 1) {
            return null;
        }
        FontInfo font = findBestInfo(style, fonts);
        try {
            stream = context.getContentResolver().openInputStream(font.uri);
            return createFromInputStream(context, stream);
        } catch (IOException e) {
            return null;
        } finally {
            FontFiles.closeQuietly(stream);
        }
    }

    /**
     * Kind 4 treats target as a Camera2CameraImpl and kind 5 as a CaptureSession. Any other kind
     * treats it as a SynchronizedCaptureSession, which is closed and then reported to its
     * repository through onConfigureFailed.
     */
    @Override
    public final void onFailure(Throwable error)
    {
        switch (this.kind) {
            case 4:
                {
                    Camera2CameraImpl camera = (Camera2CameraImpl) target;
                    // A closed surface is traced to the first attached session config whose
                    // surfaces contain it. Only that config's first error listener is notified,
                    // posted on the main thread executor; nothing happens when there is no owner
                    // or no listener.
                    if (error instanceof SurfaceClosedException) {
                        DeferrableSurface surface = ((SurfaceClosedException) error).deferrableSurface;
                        SessionConfig owner = null;
                        for (SessionConfig config : camera.useCaseAttachState.getAttachedSessionConfigs()) {
                            if (config.getSurfaces().contains(surface)) {
                                owner = config;
                                break;
                            }
                        }
                        if (owner != null) {
                            HandlerExecutor executor = CameraExecutors.mainThreadExecutor();
                            List errorListeners = owner.errorListeners;
                            if (!errorListeners.isEmpty()) {
                                ErrorListener listener = (ErrorListener) errorListeners.get(0);
                                camera.debugLog("Posting surface closed");
                                executor.execute(new CameraTask(6, listener, owner));
                                return;
                            }
                        }
                        return;
                    }
                    if (error instanceof CancellationException) {
                        camera.debugLog("Unable to configure camera cancelled");
                    } else {
                        // The state is set again, with a StateError wrapping the failure, only
                        // when it equals 4. A cancellation skips this and is only logged.
                        if (camera.state == 4) {
                            camera.setState(4, new StateError(4, error), true);
                        }
                        if (error instanceof CameraAccessException) {
                            camera.debugLog("Unable to configure camera due to " + error.getMessage());
                        } else if (error instanceof TimeoutException) {
                            CameraLogger.prepareTag("Camera2CameraImpl");
                        }
                    }
                    return;
                }
            case 5:
                {
                    CaptureSession session = (CaptureSession) target;
                    // The opener is stopped under the session lock in every state. finishClose
                    // runs only for state ordinals 3, 5 or 6, and never for a cancellation.
                    synchronized (session.sessionLock) {
                        ((CaptureSessionOpener) session.openerHolder.opener).stop();
                        int ordinal = CaptureStates.ordinal(session.state);
                        if ((ordinal == 3 || ordinal == 5 || ordinal == 6) && !(error instanceof CancellationException)) {
                            CameraLogger.isLoggable(Log.WARN, CameraLogger.truncateTag("CaptureSession"));
                            session.finishClose();
                        }
                    }
                    return;
                }
            default:
                {
                    SynchronizedCaptureSession session = (SynchronizedCaptureSession) target;
                    session.finishClose();
                    session.repository.onConfigureFailed(session);
                    return;
                }
        }
    }

    /**
     * Turns committed input-method content into a ContentInfo payload for the view in target. On
     * API 25 and later with the read-permission flag, the URI permission is requested first, and
     * any exception there rejects the commit with false.
     */
    public final boolean onCommitContent(Holder content, int flags, Bundle opts)
    {
        InputContentInfoImpl impl = (InputContentInfoImpl) content.value;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && (flags & InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                impl.requestPermission();
            } catch (Exception e) {
                return false;
            }
            InputContentInfo info = (InputContentInfo) impl.getInputContentInfo();
            // opts is copied, or created when null, so adding the InputContentInfo never modifies
            // the caller's bundle.
            if (opts == null) {
                opts = new Bundle();
            } else {
                opts = new Bundle(opts);
            }
            opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", info);
        }
        ClipData clip = new ClipData(impl.getDescription(), new ClipData.Item(impl.getContentUri()));
        ContentInfoBuilder builder = new ContentInfoBuilder(clip, ContentInfo.SOURCE_INPUT_METHOD);
        builder.linkUri = impl.getLinkUri();
        builder.extras = opts;
        ContentPayload payload = new ContentPayload(builder);
        // Returns true only when performReceiveContent hands back null.
        return ViewSupport.performReceiveContent((View) target, payload) == null;
    }

    /**
     * A status code of 0 builds a request for the client's service id and asks the broker for the
     * service. Any other status goes to the failed listener, and is dropped when none is set.
     */
    public final void onReportServiceBinding(ConnectionResult result)
    {
        if (result.statusCode == 0) {
            ServiceClient client = (ServiceClient) target;
            Objects.requireNonNull(client);
            Collection scopes = Collections.emptySet();
            Bundle extraArgs = new Bundle();
            int serviceId = client.serviceId;
            int versionCode = PlayServicesVersion.versionCode;
            Scope[] emptyScopes = GetServiceRequest.EMPTY_SCOPES;
            Bundle extras = new Bundle();
            Feature[] emptyFeatures = GetServiceRequest.EMPTY_FEATURES;
            GetServiceRequest request = new GetServiceRequest(6, serviceId, versionCode, null, null, emptyScopes, extras, null, emptyFeatures, emptyFeatures, true, 0, false, null);
            request.callingPackage = client.context.getPackageName();
            request.extraArgs = extraArgs;
            if (scopes != null) {
                request.scopes = (Scope[]) scopes.toArray(new Scope[0]);
            }
            request.apiFeatures = request.defaultFeatures = ServiceClient.FEATURES;
            try {
                // The broker is read under brokerLock and skipped when null. The callbacks carry
                // the disconnect count read at the time of the request.
                synchronized (client.brokerLock) {
                    ServiceBroker broker = client.serviceBroker;
                    if (broker != null) {
                        int disconnectCount = client.disconnectCount.get();
                        broker.getService(new ServiceCallbacks(client, disconnectCount), request);
                    }
                }
            } catch (DeadObjectException e) {
                // A dead binder is reported as message 6, with the current disconnect count and 3
                // as its arguments.
                Handler handler = client.handler;
                handler.sendMessage(handler.obtainMessage(6, client.disconnectCount.get(), 3));
            } catch (SecurityException e) {
                // SecurityException is a RuntimeException, so this clause must stay before the
                // multi-catch below; it lets the exception propagate instead of being turned into
                // a message.
                throw e;
            } catch (RemoteException | RuntimeException e) {
                int disconnectCount = client.disconnectCount.get();
                // Other remote or runtime failures are posted as message 1, with the disconnect
                // count and a PostInitCallback built with code 8.
                PostInitCallback callback = new PostInitCallback(client, 8, null, null);
                Handler handler = client.handler;
                handler.sendMessage(handler.obtainMessage(1, disconnectCount, -1, callback));
            }
            return;
        }
        ConnectionFailedListener listener = ((ServiceClient) target).failedListener;
        if (listener != null) {
            listener.onConnectionFailed(result);
        }
    }

    /**
     * Writes the raw IEEE 754 bits as a fixed 64-bit field; 1.0 is written as 0x3FF0000000000000.
     */
    public final void writeDouble(int fieldNumber, double value) throws IOException
    {
        CodedOutputStream output = (CodedOutputStream) target;
        Objects.requireNonNull(output);
        output.writeFixed64(fieldNumber, Double.doubleToRawLongBits(value));
    }

    // picks the candidate closest to the requested weight, then style
    public static Object findBestFont(Object[] fonts, int style, StyleExtractor extractor)
    {
        // Typeface.BOLD in style asks for bold and Typeface.ITALIC for italic; without them the
        // target is normal weight and upright.
        int targetWeight = (style & Typeface.BOLD) == 0 ? FontStyle.FONT_WEIGHT_NORMAL : FontStyle.FONT_WEIGHT_BOLD;
        boolean italic = (style & Typeface.ITALIC) != 0;
        Object best = null;
        int bestScore = Integer.MAX_VALUE;
        for (Object font : fonts) {
            // The weight difference counts twice. With style BOLD|ITALIC the target is weight 700,
            // italic: a 700-weight upright font scores 1 and a 400-weight italic font scores 600,
            // so weight outweighs the italic mismatch.
            int score = Math.abs(extractor.getWeight(font) - targetWeight) * 2 + (extractor.isItalic(font) == italic ? 0 : 1);
            // The strict comparison keeps the first of equally scored fonts, and an empty array
            // returns null.
            if (best == null || bestScore > score) {
                best = font;
                bestScore = score;
            }
        }
        return best;
    }

    /**
     * A signed fixed value has the same two's-complement bits as its unsigned form, so the same
     * fixed writer serves both.
     */
    public final void writeSFixed32(int fieldNumber, int value) throws IOException
    {
        ((CodedOutputStream) target).writeFixed32(fieldNumber, value);
    }

    public final void writeSFixed64(int fieldNumber, long value) throws IOException
    {
        ((CodedOutputStream) target).writeFixed64(fieldNumber, value);
    }

    /**
     * Enums are written with the int32 encoding of their numeric value.
     */
    public final void writeEnum(int fieldNumber, int value) throws IOException
    {
        ((CodedOutputStream) target).writeInt32(fieldNumber, value);
    }

    /**
     * Unlike writeGroup, this hands the message and schema to the stream's own writeMessage.
     */
    public final void writeMessage(int fieldNumber, Schema schema, Object value) throws IOException
    {
        ((CodedOutputStream) target).writeMessage(fieldNumber, (MessageLite) value, schema);
    }

    public final void writeUInt32(int fieldNumber, int value) throws IOException
    {
        ((CodedOutputStream) target).writeUInt32(fieldNumber, value);
    }

    public final void writeInt64(int fieldNumber, long value) throws IOException
    {
        ((CodedOutputStream) target).writeUInt64(fieldNumber, value);
    }

    /**
     * The state check requires resultNotifier to be null, so only one completer can be attached.
     * The returned string embeds this holder's toString as a label.
     */
    @Override
    public final String attachCompleter(Completer completer)
    {
        Checks.checkState("The result can only set once!", ((ListFuture) target).resultNotifier == null);
        ((ListFuture) target).resultNotifier = completer;
        return "ListFuture[" + this + "]";
    }

    /**
     * All pending hover callbacks are cleared first, because a null token matches every message. A
     * menu not among the showing menus is ignored. Otherwise a HoverRunnable for it and the next
     * showing menu, or null when it is last, is posted 200 ms later with the menu as token, so
     * onItemHoverExit can cancel just that runnable.
     */
    @Override
    public final void onItemHoverEnter(MenuBuilder menu, MenuItemImpl item)
    {
        CascadingMenuPopup popup = (CascadingMenuPopup) target;
        Handler handler = popup.subMenuHoverHandler;
        handler.removeCallbacksAndMessages(null);
        int size = popup.showingMenus.size();
        int index = -1;
        for (int i = 0; i < size; i++) {
            if (menu == ((CascadingMenuInfo) popup.showingMenus.get(i)).menu) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            return;
        }
        int nextIndex = index + 1;
        CascadingMenuInfo nextInfo = nextIndex < popup.showingMenus.size() ? (CascadingMenuInfo) popup.showingMenus.get(nextIndex) : null;
        HoverRunnable runnable = new HoverRunnable(this, nextInfo, item, menu, 0);
        long uptime = SystemClock.uptimeMillis() + 200L;
        popup.subMenuHoverHandler.postAtTime(runnable, menu, uptime);
    }

    /**
     * Cancellation and task failure count the latch down too, so a thread waiting in register is
     * released whatever the outcome.
     */
    @Override
    public final void onCanceled()
    {
        ((CountDownLatch) target).countDown();
    }

    @Override
    public final void onTaskFailure(Exception error)
    {
        ((CountDownLatch) target).countDown();
    }

    /**
     * Removes only the callbacks posted with this menu as token, the token used in
     * onItemHoverEnter.
     */
    @Override
    public final void onItemHoverExit(MenuBuilder menu, MenuItem item)
    {
        ((CascadingMenuPopup) target).subMenuHoverHandler.removeCallbacksAndMessages(menu);
    }

    /**
     * Matches subclasses too, through isAssignableFrom, whereas getQuirk needs the exact class.
     * Both expect target to be the quirk list.
     */
    public final boolean containsQuirk(Class quirkClass)
    {
        for (Quirk quirk : (List<Quirk>) target) {
            if (quirkClass.isAssignableFrom(quirk.getClass())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The stream is copied to a temporary file because Typeface.createFromFile takes a path. Once
     * obtained, the file is deleted in finally on every path, and a failed copy or a
     * RuntimeException while loading returns null.
     */
    public Typeface createFromInputStream(Context context, InputStream stream)
    {
        File file = FontFiles.getTempFile(context);
        if (file == null) {
            return null;
        }
        try {
            if (!FontFiles.copyStreamToFile(file, stream)) {
                return null;
            }
            return Typeface.createFromFile(file.getPath());
        } catch (RuntimeException e) {
            return null;
        } finally {
            file.delete();
        }
    }

    /**
     * Works like createFromInputStream, but fills the temporary file from the font resource with
     * the given id.
     */
    public Typeface createFromResourcesFontFile(Context context, Resources resources, int id, String path, int style)
    {
        File file = FontFiles.getTempFile(context);
        if (file == null) {
            return null;
        }
        try {
            if (!FontFiles.copyResourceToFile(file, resources, id)) {
                return null;
            }
            return Typeface.createFromFile(file.getPath());
        } catch (RuntimeException e) {
            return null;
        } finally {
            file.delete();
        }
    }

    /**
     * A holder of kind 13 serves as the extractor. Its getWeight and isItalic read the FontInfo
     * fields directly whatever its kind.
     */
    public FontInfo findBestInfo(int style, FontInfo[] fonts)
    {
        return (FontInfo) findBestFont(fonts, style, new TrustHolder(13, this));
    }

    /**
     * Returns the first quirk whose class is exactly quirkClass, or null; subclasses do not match.
     */
    public final Quirk getQuirk(Class quirkClass)
    {
        for (Quirk quirk : (List<Quirk>) target) {
            if (quirk.getClass() == quirkClass) {
                return quirk;
            }
        }
        return null;
    }

    /**
     * A null drawable leaves the current icon in place.
     */
    public final void setFabIcon(Drawable drawable)
    {
        if (drawable != null) {
            ((FloatingActionButton) target).setImageDrawable(drawable);
        }
    }

    public final void writeBool(int fieldNumber, boolean value) throws IOException
    {
        ((CodedOutputStream) target).writeBool(fieldNumber, value);
    }

    public final void writeBytes(int fieldNumber, ByteString value) throws IOException
    {
        ((CodedOutputStream) target).writeBytes(fieldNumber, value);
    }

    // rethrows checked exceptions such as InterruptedException without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast is unchecked and erased at runtime, so the original throwable propagates
        // unchanged, checked or not. The declared return type lets callers put throw in front of
        // the call.
        throw (T) thrown;
    }
}
