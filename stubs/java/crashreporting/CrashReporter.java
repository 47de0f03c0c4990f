// Stand-in for the crash reporting service (Firebase Crashlytics, not served) that
// helper.CrashlyticsHelper reports to: instead of uploading, each report goes to the log (tag
// "CrashReporter") with the current issue type and user id as keys.
package crashreporting;

import android.util.Log;

public class CrashReporter {
    private static final String TAG = "CrashReporter";
    private static final CrashReporter INSTANCE = new CrashReporter();

    private String issueType;
    private String userId;

    private CrashReporter() {
    }

    public static CrashReporter getInstance() {
        return INSTANCE;
    }

    public synchronized void setIssueType(String issueType) {
        this.issueType = issueType;
    }

    public synchronized void setUserId(String userId) {
        this.userId = userId;
    }

    public synchronized void recordException(Throwable throwable) {
        Log.w(TAG, "Non-fatal exception (Issue Type: " + issueType + ", user: " + userId + ")", throwable);
    }
}
