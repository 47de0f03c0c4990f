/*
 * Reports errors to the CrashReporter singleton. Each logging method first sets an issue type
 * label (General, F5 Policy Problem or SSL Handshake) and then records the exception, and
 * setUserInfo tags reports with the stored user ID.
 */
package com.alvevex.simswap.helper;

import android.content.Context;

import crashreporting.CrashReporter;

public class CrashlyticsHelper {
  private static final String CRASHLYTICS_ISSUE_TYPE = "Issue Type";

  /**
   * Records a new exception saying the JSON response was null or blank, under the General type.
   */
  public static void logEmptyResponseException() {
    CrashReporter.getInstance().setIssueType("General");
    CrashReporter.getInstance().recordException(new Exception("json response is null or blank"));
  }

  public static void logF5Exception(Exception e) {
    CrashReporter.getInstance().setIssueType("F5 Policy Problem");
    CrashReporter.getInstance().recordException(e);
  }

  public static void logGeneralException(Exception e) {
    CrashReporter.getInstance().setIssueType("General");
    CrashReporter.getInstance().recordException(e);
  }

  public static void logHandshakeException(Exception e) {
    CrashReporter.getInstance().setIssueType("SSL Handshake");
    CrashReporter.getInstance().recordException(e);
  }

  public static void setUserInfo(Context context) {
    String userID = CredentialHelper.getUserID(context);

    // A null or empty stored ID is reported as Anonymous.
    CrashReporter.getInstance().setUserId((userID == null || userID.equals("")) ? "Anonymous" : userID);
  }
}
