/*
 * Sets up cloud sync by creating a DI holder from the given Context, then initializing JobCenter
 * with that Context.
 */
package il.co.dorvinor.callrecorder.sync.cloud;

import android.content.Context;

import il.co.dorvinor.callrecorder.di.DI;
import il.co.dorvinor.callrecorder.sync.cloud.job.JobCenter;

public class CloudSync {

  private final DI di;

  public CloudSync(Context context) {
    di = new DI(context);
    JobCenter.initialize(context);
  }

}
