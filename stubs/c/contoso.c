/*
 * Stand-in for libcontoso, the protection runtime's native library (not served by any registry).
 * Hidden strings are not decoded: a lookup answers a token made of its number ("s" + number),
 * and a class fill sets each null static String field of the class to "s<slot>_<k>", k being the
 * field's place among those fields. Guards detect nothing; the window-flag calls really set and
 * clear the window's flags.
 */
#include <jni.h>
#include <stdio.h>

/* strings.StringDecoder.a(int) */
JNIEXPORT jstring JNICALL Java_strings_StringDecoder_a__I(JNIEnv *env, jclass cls, jint offset) {
    char token[24];
    snprintf(token, sizeof token, "s%d", (int) offset);
    return (*env)->NewStringUTF(env, token);
}

/* strings.StringDecoder.a(Class, int) */
JNIEXPORT void JNICALL Java_strings_StringDecoder_a__Ljava_lang_Class_2I(JNIEnv *env, jclass cls,
                                                                         jclass target, jint slot) {
    jclass classClass = (*env)->FindClass(env, "java/lang/Class");
    jclass fieldClass = (*env)->FindClass(env, "java/lang/reflect/Field");
    jclass stringClass = (*env)->FindClass(env, "java/lang/String");
    jmethodID declaredFields = (*env)->GetMethodID(env, classClass, "getDeclaredFields",
                                                   "()[Ljava/lang/reflect/Field;");
    jmethodID getModifiers = (*env)->GetMethodID(env, fieldClass, "getModifiers", "()I");
    jmethodID getType = (*env)->GetMethodID(env, fieldClass, "getType", "()Ljava/lang/Class;");
    jmethodID getName = (*env)->GetMethodID(env, fieldClass, "getName", "()Ljava/lang/String;");
    jobjectArray fields = (*env)->CallObjectMethod(env, target, declaredFields);
    if ((*env)->ExceptionCheck(env)) return;
    jsize count = (*env)->GetArrayLength(env, fields);
    int k = 0;
    for (jsize i = 0; i < count; i++) {
        jobject field = (*env)->GetObjectArrayElement(env, fields, i);
        jint modifiers = (*env)->CallIntMethod(env, field, getModifiers);
        jobject type = (*env)->CallObjectMethod(env, field, getType);
        if ((modifiers & 0x8) && (*env)->IsSameObject(env, type, stringClass)) {
            jstring name = (*env)->CallObjectMethod(env, field, getName);
            const char *utf = (*env)->GetStringUTFChars(env, name, NULL);
            jfieldID id = (*env)->GetStaticFieldID(env, target, utf, "Ljava/lang/String;");
            (*env)->ReleaseStringUTFChars(env, name, utf);
            if (id != NULL && (*env)->GetStaticObjectField(env, target, id) == NULL) {
                char value[48];
                snprintf(value, sizeof value, "s%d_%d", (int) slot, k++);
                (*env)->SetStaticObjectField(env, target, id, (*env)->NewStringUTF(env, value));
            }
            (*env)->DeleteLocalRef(env, name);
        }
        (*env)->DeleteLocalRef(env, type);
        (*env)->DeleteLocalRef(env, field);
        if ((*env)->ExceptionCheck(env)) return;
    }
}

/* strings.Bootstrap.a(Application): attach; nothing to detect. */
JNIEXPORT jboolean JNICALL Java_strings_Bootstrap_a(JNIEnv *env, jclass cls, jobject application) {
    return JNI_TRUE;
}

/* strings.Bootstrap.b(BootstrapCallback) */
JNIEXPORT void JNICALL Java_strings_Bootstrap_b(JNIEnv *env, jclass cls, jobject callback) {
}

/* strings.WindowHelper.a(Window, flags): clears the flags */
JNIEXPORT void JNICALL Java_strings_WindowHelper_a__Landroid_view_Window_2I(JNIEnv *env, jclass cls,
                                                                            jobject window, jint flags) {
    jclass windowClass = (*env)->GetObjectClass(env, window);
    jmethodID clear = (*env)->GetMethodID(env, windowClass, "clearFlags", "(I)V");
    (*env)->CallVoidMethod(env, window, clear, flags);
}

/* strings.WindowHelper.a(Window, flags, mask): sets the flags under the mask */
JNIEXPORT void JNICALL Java_strings_WindowHelper_a__Landroid_view_Window_2II(JNIEnv *env, jclass cls,
                                                                             jobject window, jint flags,
                                                                             jint mask) {
    jclass windowClass = (*env)->GetObjectClass(env, window);
    jmethodID set = (*env)->GetMethodID(env, windowClass, "setFlags", "(II)V");
    (*env)->CallVoidMethod(env, window, set, flags, mask);
}
