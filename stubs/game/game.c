/* Stand-in for the cocos2d-x game's native library "game" (the engine is not rebuilt here): it exports
 * every native method the Java side declares, keeps the puzzle's plain state, and calls back
 * GenPuzzleActivity.onNativePuzzleChanged as the engine does: 0 once a puzzle is loaded, 2 when it is
 * solved, 3 when it is cleared. */
#include <jni.h>

#define ACTIVITY(name) Java_com_valvodex_generic_GenPuzzleActivity_##name

static jboolean solved = JNI_FALSE, cleared = JNI_TRUE;
static jint bottomInset = 0;
static jint lastBitmap[3];   /* width, height and byte count of the last bitmap handed in */

static void puzzleChanged(JNIEnv *env, jclass cls, jint change) {
    jmethodID method = (*env)->GetStaticMethodID(env, cls, "onNativePuzzleChanged", "(I)V");
    if (method != NULL)
        (*env)->CallStaticVoidMethod(env, cls, method, change);
}

JNIEXPORT void JNICALL ACTIVITY(nativeSetPuzzleParams)(JNIEnv *env, jclass cls, jstring puzzleId, jstring volumeId, jint index, jint count) {
    solved = JNI_FALSE;
    cleared = JNI_TRUE;
    puzzleChanged(env, cls, 0);
}

JNIEXPORT void JNICALL ACTIVITY(nativeSolve)(JNIEnv *env, jclass cls) {
    solved = JNI_TRUE;
    cleared = JNI_FALSE;
    puzzleChanged(env, cls, 2);
}

JNIEXPORT void JNICALL ACTIVITY(nativeRestart)(JNIEnv *env, jclass cls) {
    solved = JNI_FALSE;
    cleared = JNI_TRUE;
    puzzleChanged(env, cls, 3);
}

JNIEXPORT jlong JNICALL ACTIVITY(nativeGetPlayTime)(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jboolean JNICALL ACTIVITY(nativeHasUndo)(JNIEnv *env, jclass cls) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL ACTIVITY(nativeHasRedo)(JNIEnv *env, jclass cls) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL ACTIVITY(nativeIsSolved)(JNIEnv *env, jclass cls) { return solved; }
JNIEXPORT jboolean JNICALL ACTIVITY(nativeIsCleared)(JNIEnv *env, jclass cls) { return cleared; }
JNIEXPORT void JNICALL ACTIVITY(nativeUndo)(JNIEnv *env, jclass cls) { }
JNIEXPORT void JNICALL ACTIVITY(nativeRedo)(JNIEnv *env, jclass cls) { }
JNIEXPORT void JNICALL ACTIVITY(nativeShowErrors)(JNIEnv *env, jclass cls) { }
JNIEXPORT void JNICALL ACTIVITY(nativeFixErrors)(JNIEnv *env, jclass cls) { }
JNIEXPORT void JNICALL ACTIVITY(nativeShowAssistant)(JNIEnv *env, jclass cls, jboolean autofill) { }
JNIEXPORT jboolean JNICALL ACTIVITY(nativeGetIsAssistantHintDisplayed)(JNIEnv *env, jclass cls) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL ACTIVITY(nativeGetIsAutoFillOn)(JNIEnv *env, jclass cls) { return JNI_FALSE; }
JNIEXPORT void JNICALL ACTIVITY(nativeActionsShowed)(JNIEnv *env, jclass cls) { }
JNIEXPORT void JNICALL ACTIVITY(nativeSettingsChanged)(JNIEnv *env, jclass cls) { }
JNIEXPORT void JNICALL ACTIVITY(nativeSetBottomInset)(JNIEnv *env, jclass cls, jint inset) { bottomInset = inset; }
JNIEXPORT jint JNICALL ACTIVITY(nativeGetBottomInset)(JNIEnv *env, jclass cls) { return bottomInset; }
JNIEXPORT jint JNICALL ACTIVITY(nativeGetNextMoveHintCategory)(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL ACTIVITY(nativeGetErrorsCount)(JNIEnv *env, jclass cls) { return 0; }

JNIEXPORT void JNICALL Java_com_valvodex_dotapix_DapPuzzleActivity_nativeShowActiveDot(JNIEnv *env, jclass cls) { }

JNIEXPORT void JNICALL Java_com_valvodex_generic_GenNativeBitmap_nativeInitBitmapDC(JNIEnv *env, jclass cls, jint width, jint height, jbyteArray pixels) {
    lastBitmap[0] = width;
    lastBitmap[1] = height;
    lastBitmap[2] = (*env)->GetArrayLength(env, pixels);
}

JNIEXPORT jintArray JNICALL Java_standin_engine_EngineRecord_lastBitmap(JNIEnv *env, jclass cls) {
    jintArray result = (*env)->NewIntArray(env, 3);
    (*env)->SetIntArrayRegion(env, result, 0, 3, lastBitmap);
    return result;
}

JNIEXPORT jboolean JNICALL Java_com_valvodex_generic_GenAppUtils_isRuntimeArch64(JNIEnv *env, jclass cls) {
    return sizeof(void *) == 8 ? JNI_TRUE : JNI_FALSE;
}
