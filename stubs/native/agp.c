/*
 * Stand-in for the renderer's native library (agp.z). MainFrame gets a global reference to itself
 * as its preview callback; the window stand-in hands each frame to the object behind such a
 * reference by calling its onAGPBufferReady(int[], Rect).
 */
#include <jni.h>

JNIEXPORT jlong JNICALL Java_com_huawei_abilitymanagement_MainFrame_nativeGetPreviewCallbackRef(
    JNIEnv *env, jobject self)
{
    return (jlong) (*env)->NewGlobalRef(env, self);
}

JNIEXPORT void JNICALL Java_ohos_agp_window_wmc_AGPWindow_nativeDrawFrame(
    JNIEnv *env, jclass cls, jlong ref, jintArray pixels, jobject rect)
{
    jobject listener = (jobject) ref;
    jclass listenerClass = (*env)->GetObjectClass(env, listener);
    jmethodID ready = (*env)->GetMethodID(env, listenerClass, "onAGPBufferReady",
        "([ILohos/media/image/common/Rect;)V");
    if (ready != NULL) {
        (*env)->CallVoidMethod(env, listener, ready, pixels, rect);
    }
}
