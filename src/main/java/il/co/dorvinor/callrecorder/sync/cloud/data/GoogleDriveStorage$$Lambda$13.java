/*
 * RxJava Function with a GoogleDriveStorage field; apply returns null whatever it receives.
 */
package il.co.dorvinor.callrecorder.sync.cloud.data;

final /* synthetic */ class GoogleDriveStorage$$Lambda$13 implements io.reactivex.functions.Function {
    private GoogleDriveStorage storage;

    @Override
    public Object apply(Object obj) {

        return  null;
    }
}
