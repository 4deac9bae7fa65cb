/*
 * Constants for recording intent actions, date format patterns and storage paths under the
 * external storage root.
 */
package net.valvinex.callrecorder.external;

import android.os.Environment;

import java.io.File;

public class CrCallRecorderConst {
  /**
   * The receiver sends the same string values for start and stop, but as literals rather than
   * through these constants.
   */
  public static final String ACTION_START_RECORD = "action_start_record";
  public static final String ACTION_STOP_RECORD = "action_stop_record";
  public static final String ACTION_STOP_FOREGROUND = "action_stop_foreground";
  public static final String ACTION_RENAME = "action_rename";

  public static final String DATE_PATTERN_LONG = "EEE, MMM d, yyyy";
  public static final String DATE_PATTERN_COMPACT = "yyyyMMdd";

  private static final String FOLDER_FOR_SAVE = "CallRecorder";
  /**
   * Evaluated once when the class loads, from the platform's external storage directory.
   */
  private static final String ROOT_PATH = Environment.getExternalStorageDirectory() + File.separator;
  private static final String CALL_RECORDER_DB_NAME = "callRecorder";
  public static final String APP_DATA_PATH = ROOT_PATH + FOLDER_FOR_SAVE + File.separator;
  /**
   * Resolves to root + "CallRecorder/.db/callRecorder"; the leading dot marks the folder hidden by
   * the usual Unix convention.
   */
  public static final String DB_PATH = APP_DATA_PATH + ".db" + File.separator + CALL_RECORDER_DB_NAME;

  static final String CONTACT = "contact";
  static final String CONTACT_PHOTO = "contactPhoto";
}
