/*
 * RxJava Function bound to a GoogleDriveStorage at construction; apply ignores its argument and
 * returns null for every input.
 */
package il.co.dorvinor.callrecorder.sync.cloud.data;

final /* synthetic */ class GoogleDriveStorage$$Lambda$12 implements io.reactivex.functions.Function {
    private final GoogleDriveStorage storage;

    GoogleDriveStorage$$Lambda$12(GoogleDriveStorage storage) {
        this.storage = storage;
    }

    @Override
    public Object apply(Object obj) {

        return  null;
    }
}
