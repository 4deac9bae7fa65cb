package net.valvinex.calllibs;

/** CallLibsScreenType, type of screen displayed after call ends */
public enum CallLibsScreenType {
  MISSED_CALL, // missed call screen
  RECORD_END // record completed screen
}
