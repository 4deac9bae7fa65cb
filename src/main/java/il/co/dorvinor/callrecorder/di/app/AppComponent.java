/*
 * Declares the application's singleton dependency graph, built from four modules. It has one
 * accessor plus member-injection entry points for activities, a service and a receiver.
 */
package il.co.dorvinor.callrecorder.di.app;

import com.jalvolin.record.data.AudioRecordService;
import com.jalvolin.record.receiver.CallReceiver;

import dagger.Component;

import il.co.dorvinor.callrecorder.sync.cloud.data.SyncController;
import il.co.dorvinor.callrecorder.yoni.activities.CloudActivity;
import il.co.dorvinor.callrecorder.yoni.activities.ContactProfileActivity;
import il.co.dorvinor.callrecorder.yoni.activities.MainActivity;
import il.co.dorvinor.callrecorder.yoni.activities.MultipleSelectActivity;

import javax.inject.Singleton;

@Singleton
@Component(
        modules = {
                AppModule.class,
                DatabaseModule.class,
                SyncModule.class,
                NavigationModule.class
        }
)
public interface AppComponent {

    // Lets code that is not injected itself fetch the sync controller.
    SyncController getSyncController();

    /*Activity inject*/
    void inject(CloudActivity activity);
    void inject(MainActivity activity);
    void inject(ContactProfileActivity activity);
    void inject(MultipleSelectActivity activity);

    /*Services and receivers*/
    void inject(AudioRecordService service);
    void inject(CallReceiver receiver);
}
