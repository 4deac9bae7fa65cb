/* Stand-in for the native library "App" that app/utils/APIUtils.java loads, which is not in the
 * repository: getSec() returns no value (null). build-android.sh builds it into target/native. */
#include <jni.h>

JNIEXPORT jbyteArray JNICALL Java_app_utils_APIUtils_getSec(JNIEnv *env, jclass clazz) {
    return NULL;
}
