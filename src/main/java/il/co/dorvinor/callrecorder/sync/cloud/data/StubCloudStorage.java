/*
 * A SynchronizedCloud that needs no context, router or database, passing null for each of them to
 * the superclass. When activated it reports authentication to the listener with 0. Any patch it is
 * asked to run fails with a Throwable carrying STUB_ERROR.
 */
package il.co.dorvinor.callrecorder.sync.cloud.data;

import il.co.dorvinor.callrecorder.sync.cloud.model.Patch;
import il.co.dorvinor.callrecorder.sync.cloud.model.properties.RecordDb;

import io.reactivex.Single;

import java.util.List;

public class StubCloudStorage extends SynchronizedCloud {
    private static final String STUB_ERROR = "NOT_IMPLEMENTED_FOR_STUB";
    private final CloudStorageListener listener;

    public StubCloudStorage(CloudStorageListener listener) {
        super(null, null, null, listener);
        this.listener = listener;
    }

    @Override
    protected final void signIn(boolean sync) {

    }

    @Override
    protected Single<List<RecordDb>> runPatch(Patch cloudData) {
        // Subscribers get onError carrying the STUB_ERROR message instead of a list of records.
        return Single.error(new Throwable(STUB_ERROR));
    }

    @Override
    public final void completeSync() {

    }

    @Override
    public final void activateStorage() {
        listener.cloudIsAuthenticated(0);
    }

    @Override
    public final void synchronizeStorage() {
    }
}
