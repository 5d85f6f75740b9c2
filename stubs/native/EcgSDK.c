/*
 * Stand-in for the watch's native EcgSDK library (libEcgSDK.so, not served; it belongs to the
 * watch). Only ECG.decry_calc is called. The simulated watch (stubs/src/.../SimulatedWatch.java)
 * sends its samples in the clear, so decry_calc returns a frame's payload: the bytes after the
 * four-byte header, seven big-endian 16-bit samples in an 18-byte frame.
 */
#include <jni.h>

JNIEXPORT jbyteArray JNICALL Java_com_selrotix_ecgsdk_ECG_decry_1calc(JNIEnv *env, jclass cls, jbyteArray src) {
    jsize n = (*env)->GetArrayLength(env, src);
    jsize len = n > 4 ? n - 4 : 0;
    jbyteArray out = (*env)->NewByteArray(env, len);
    jbyte *bytes = (*env)->GetByteArrayElements(env, src, NULL);
    (*env)->SetByteArrayRegion(env, out, 0, len, bytes + 4);
    (*env)->ReleaseByteArrayElements(env, src, bytes, JNI_ABORT);
    return out;
}
