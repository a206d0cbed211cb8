/*
 * Stand-in for the native library of the offline liveness engine (com.wellenix.idfb.liveness.
 * Liveness, loaded as System.loadLibrary(Q.a(13718)), i.e. libs13718.so with the token stand-in).
 * The engine itself is not served; this is a plain engine that runs a liveness test on the frames
 * it is given and calls back the Kotlin upcalls as the engine does:
 *  - a test (nativeStartTest) asks first for TiltStraight (frames of a face looking straight also
 *    become the face images, onNewImage), then for numberOfActions challenge actions in the order
 *    TiltLeft, TiltRight, TiltUp, TiltDown, Smile, Frown (onActionEvent);
 *  - each frame is measured: a face is "seen" when the frame has structure (luma spread) and is
 *    neither black nor white; the pose angles come from where that structure lies (centroid of the
 *    pixels that stand out from the mean by more than the spread, -45..45 degrees), the expression from the luma of the lower third against the
 *    upper third (onPoseChanged every frame);
 *  - an action passes when the measured pose shows it for passFrames frames after the minimum
 *    time, fails when the opposite pose shows for passFrames frames, times out after the action
 *    timeout (onAudit with a copy of the frame); more failures than numberOfMaxFailures, or more
 *    pose jumps between frames than allowed, end the test failed, all actions passed ends it
 *    passed (onResultEvent(result, passed actions); nativeGetFailureReason then gives the reason).
 * Time is the engine's frame clock: each frame counts 1000/frameRate ms.
 * Values: Action NoAction 0, TiltStraight 1, TiltLeft 2, TiltRight 3, TiltUp 4, TiltDown 5,
 * Smile 6, Frown 7; ActionResult Pass 1, Fail 2, Timeout 3; Result Pass 1, Fail 2; FailureReason
 * NONE 0, TIMEOUT_ACTIONS 1, BAD_ACTIONS 2, JUMPS_DETECTED 3, FAILED_EXPRESSIONS 4 (the enums of
 * com.wellenix.idfb.liveness.models).
 */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

enum { A_NONE, A_STRAIGHT, A_LEFT, A_RIGHT, A_UP, A_DOWN, A_SMILE, A_FROWN };
enum { R_PASS = 1, R_FAIL = 2, R_TIMEOUT = 3 };
enum { F_NONE, F_TIMEOUT, F_BAD, F_JUMPS, F_EXPRESSIONS };

static const int challenges[] = { A_LEFT, A_RIGHT, A_UP, A_DOWN, A_SMILE, A_FROWN };

static struct {
    char path[1024];
    int timeout_ms, min_time_ms, actions, frame_rate, max_fail, face_images, pass_frames;
    float side_angle, up_angle, down_angle;
    int jumps_allowed;
    float jump_x, jump_y;
    int log_level;
    /* the running test */
    int running, action, challenge, passed, failures, reason, jumps, faces_sent;
    int counter, bad_counter, have_prev;
    long clock_ms, action_start_ms;
    float prev_x, prev_y;
} e = {
    .timeout_ms = 10000, .min_time_ms = 1000, .actions = 3, .frame_rate = 10, .max_fail = 1,
    .face_images = 1, .pass_frames = 3, .side_angle = 15, .up_angle = 10, .down_angle = 10,
    .jumps_allowed = 3, .jump_x = 30, .jump_y = 30, .log_level = 1
};

static pthread_mutex_t lock;
static pthread_once_t lock_once = PTHREAD_ONCE_INIT;

static void init_lock(void) {
    pthread_mutexattr_t a;
    pthread_mutexattr_init(&a);
    pthread_mutexattr_settype(&a, PTHREAD_MUTEX_RECURSIVE);
    pthread_mutex_init(&lock, &a);
}

static void enter(void) { pthread_once(&lock_once, init_lock); pthread_mutex_lock(&lock); }
static void leave(void) { pthread_mutex_unlock(&lock); }

static void upcall(JNIEnv *env, jobject thiz, const char *name, const char *sig, ...) {
    va_list args;
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz), name, sig);
    if (!m) return;
    va_start(args, sig);
    (*env)->CallVoidMethodV(env, thiz, m, args);
    va_end(args);
}

static void log_line(JNIEnv *env, jobject thiz, const char *text) {
    if (e.log_level > 1) return; /* Info 0, Debug 1 */
    jstring s = (*env)->NewStringUTF(env, text);
    upcall(env, thiz, "onLog", "(Ljava/lang/String;)V", s);
    (*env)->DeleteLocalRef(env, s);
}

static int is_expression(int action) { return action == A_SMILE || action == A_FROWN; }

static void next_action(JNIEnv *env, jobject thiz, int action) {
    char text[64];
    e.action = action;
    e.action_start_ms = e.clock_ms;
    e.counter = e.bad_counter = 0;
    snprintf(text, sizeof text, "action %d", action);
    log_line(env, thiz, text);
    upcall(env, thiz, "onActionEvent", "(I)V", action);
}

static void finish(JNIEnv *env, jobject thiz, int result) {
    e.running = 0;
    upcall(env, thiz, "onResultEvent", "(II)V", result, e.passed);
}

/* A copy of the frame for the Kotlin side, which recycles the frame it sent. */
static jobject copy_bitmap(JNIEnv *env, jobject bitmap) {
    if (!bitmap) return NULL;
    jclass c = (*env)->GetObjectClass(env, bitmap);
    jmethodID get_config = (*env)->GetMethodID(env, c, "getConfig", "()Landroid/graphics/Bitmap$Config;");
    jmethodID copy = (*env)->GetMethodID(env, c, "copy", "(Landroid/graphics/Bitmap$Config;Z)Landroid/graphics/Bitmap;");
    jobject config = (*env)->CallObjectMethod(env, bitmap, get_config);
    return (*env)->CallObjectMethod(env, bitmap, copy, config, JNI_FALSE);
}

/* The action ended: audit it, then go on, or end the test. */
static void end_action(JNIEnv *env, jobject thiz, jobject bitmap, int action_result, int reason) {
    jobject image = copy_bitmap(env, bitmap);
    upcall(env, thiz, "onAudit", "(IIILandroid/graphics/Bitmap;)V", e.action, action_result, (jint) e.clock_ms, image);
    if (image) (*env)->DeleteLocalRef(env, image);
    if (action_result == R_PASS) {
        if (e.action != A_STRAIGHT) e.passed++;
    } else {
        e.failures++;
        e.reason = reason;
        if (e.failures > e.max_fail) { finish(env, thiz, R_FAIL); return; }
    }
    if (e.passed >= e.actions) { e.reason = F_NONE; finish(env, thiz, R_PASS); return; }
    /* a failed action is replaced by the next one, a failed TiltStraight is asked again */
    if (e.action == A_STRAIGHT && action_result != R_PASS) next_action(env, thiz, A_STRAIGHT);
    else next_action(env, thiz, challenges[e.challenge++ % 6]);
}

/* Measures one frame of luma values and runs the test one step. */
static void step(JNIEnv *env, jobject thiz, const unsigned char *luma, int w, int h, jobject bitmap) {
    double sum = 0, sum2 = 0, mx = 0, my = 0, mass = 0, upper = 0, lower = 0;
    long n = 0, n_upper = 0, n_lower = 0;
    int stride = (w > 320 || h > 320) ? 2 : 1;
    for (int y = 0; y < h; y += stride)
        for (int x = 0; x < w; x += stride) {
            double v = luma[(long) y * w + x];
            sum += v; sum2 += v * v; n++;
        }
    double mean = sum / n, sd = sqrt(fmax(sum2 / n - mean * mean, 0));
    for (int y = 0; y < h; y += stride)
        for (int x = 0; x < w; x += stride) {
            double v = luma[(long) y * w + x], d = fabs(v - mean) - sd;
            if (d > 0) { mx += d * x; my += d * y; mass += d; }
            if (y < h / 3) { upper += v; n_upper++; } else if (y >= 2 * h / 3) { lower += v; n_lower++; }
        }
    int face = sd >= 12 && mean > 20 && mean < 235 && mass > 0;
    float xa = face ? (float) ((mx / mass - w / 2.0) / (w / 2.0) * 45) : 0;
    float ya = face ? (float) ((my / mass - h / 2.0) / (h / 2.0) * 45) : 0;
    double expression = face ? (lower / fmax(n_lower, 1) - upper / fmax(n_upper, 1)) / 255 * 100 : 0;

    int straight = fabsf(xa) < e.side_angle / 2 && fabsf(ya) < e.up_angle / 2;
    int shown = 0, opposite = 0;
    switch (e.action) {
        case A_STRAIGHT: shown = straight; break;
        case A_LEFT: shown = xa < -e.side_angle; opposite = xa > e.side_angle; break;
        case A_RIGHT: shown = xa > e.side_angle; opposite = xa < -e.side_angle; break;
        case A_UP: shown = ya < -e.up_angle; opposite = ya > e.down_angle; break;
        case A_DOWN: shown = ya > e.down_angle; opposite = ya < -e.up_angle; break;
        case A_SMILE: shown = expression > 5; opposite = expression < -5; break;
        case A_FROWN: shown = expression < -5; opposite = expression > 5; break;
    }
    shown = shown && face;
    opposite = opposite && face;
    e.counter = shown ? e.counter + 1 : 0;
    e.bad_counter = opposite ? e.bad_counter + 1 : 0;

    if (face && e.have_prev && (fabsf(xa - e.prev_x) > e.jump_x || fabsf(ya - e.prev_y) > e.jump_y)) e.jumps++;
    e.have_prev = face;
    e.prev_x = xa;
    e.prev_y = ya;

    upcall(env, thiz, "onPoseChanged", "(ZZFFIIII)V", (jboolean) face, (jboolean) opposite, xa, ya,
           e.counter, e.pass_frames, e.action, e.passed);
    if (!e.running) return;

    if (face && straight && e.faces_sent < e.face_images && bitmap) {
        jobject image = copy_bitmap(env, bitmap);
        e.faces_sent++;
        upcall(env, thiz, "onNewImage", "(Landroid/graphics/Bitmap;)V", image);
        if (image) (*env)->DeleteLocalRef(env, image);
    }

    long elapsed = e.clock_ms - e.action_start_ms;
    if (e.jumps > e.jumps_allowed) { e.reason = F_JUMPS; finish(env, thiz, R_FAIL); }
    else if (e.counter >= e.pass_frames && elapsed >= e.min_time_ms) end_action(env, thiz, bitmap, R_PASS, F_NONE);
    else if (e.bad_counter >= e.pass_frames)
        end_action(env, thiz, bitmap, R_FAIL, is_expression(e.action) ? F_EXPRESSIONS : F_BAD);
    else if (elapsed >= e.timeout_ms)
        end_action(env, thiz, bitmap, R_TIMEOUT, is_expression(e.action) ? F_EXPRESSIONS : F_TIMEOUT);
}

static void frame_tick(void) {
    e.clock_ms += 1000 / (e.frame_rate > 0 ? e.frame_rate : 10);
}

#define FN(name) Java_com_wellenix_idfb_liveness_Liveness_##name

JNIEXPORT void JNICALL FN(nativeInit)(JNIEnv *env, jobject thiz, jstring path) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    enter();
    snprintf(e.path, sizeof e.path, "%s", p);
    leave();
    (*env)->ReleaseStringUTFChars(env, path, p);
    log_line(env, thiz, "engine ready");
}

/* The failure reason of the last test; the argument names the caller's current reason. */
JNIEXPORT jint JNICALL FN(nativeGetFailureReason)(JNIEnv *env, jobject thiz, jstring reason) {
    enter();
    int r = e.reason;
    leave();
    return r;
}

JNIEXPORT void JNICALL FN(nativeSetTimeout)(JNIEnv *env, jobject thiz, jint v) { enter(); e.timeout_ms = v; leave(); }
JNIEXPORT void JNICALL FN(nativeSetMinTime)(JNIEnv *env, jobject thiz, jint v) { enter(); e.min_time_ms = v; leave(); }
JNIEXPORT void JNICALL FN(nativeSetNumFaceMatchImages)(JNIEnv *env, jobject thiz, jint v) { enter(); e.face_images = v; leave(); }
JNIEXPORT void JNICALL FN(nativeSetPassFrames)(JNIEnv *env, jobject thiz, jint v) { enter(); e.pass_frames = v; leave(); }
JNIEXPORT void JNICALL FN(nativeSetSideAngle)(JNIEnv *env, jobject thiz, jfloat v) { enter(); e.side_angle = v; leave(); }
JNIEXPORT void JNICALL FN(nativeSetUpAngle)(JNIEnv *env, jobject thiz, jfloat v) { enter(); e.up_angle = v; leave(); }
JNIEXPORT void JNICALL FN(nativeSetDownAngle)(JNIEnv *env, jobject thiz, jfloat v) { enter(); e.down_angle = v; leave(); }
JNIEXPORT void JNICALL FN(nativeSetJumpChecker)(JNIEnv *env, jobject thiz, jint allowed, jfloat x, jfloat y) {
    enter(); e.jumps_allowed = allowed; e.jump_x = x; e.jump_y = y; leave();
}
JNIEXPORT void JNICALL FN(nativeSetActions)(JNIEnv *env, jobject thiz, jint v) { enter(); e.actions = v; leave(); }
JNIEXPORT void JNICALL FN(nativeSetFrameRate)(JNIEnv *env, jobject thiz, jint v) { enter(); e.frame_rate = v; leave(); }
JNIEXPORT void JNICALL FN(nativeSetMaxFail)(JNIEnv *env, jobject thiz, jint v) { enter(); e.max_fail = v; leave(); }
JNIEXPORT void JNICALL FN(nativeSetLoggingLevel)(JNIEnv *env, jobject thiz, jint v) { enter(); e.log_level = v; leave(); }

JNIEXPORT void JNICALL FN(nativeStartTest)(JNIEnv *env, jobject thiz) {
    enter();
    e.running = 1;
    e.passed = e.failures = e.jumps = e.faces_sent = e.challenge = e.have_prev = 0;
    e.reason = F_NONE;
    e.clock_ms = 0;
    next_action(env, thiz, A_STRAIGHT);
    leave();
}

JNIEXPORT void JNICALL FN(nativeInterruptTest)(JNIEnv *env, jobject thiz) {
    enter();
    e.running = 0;
    leave();
}

JNIEXPORT void JNICALL FN(nativeSendImage)(JNIEnv *env, jobject thiz, jobject bitmap, jboolean greyscale) {
    if (!bitmap) return;
    jclass c = (*env)->GetObjectClass(env, bitmap);
    int w = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, c, "getWidth", "()I"));
    int h = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, c, "getHeight", "()I"));
    if (w <= 0 || h <= 0) return;
    jintArray pixels = (*env)->NewIntArray(env, w * h);
    (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, c, "getPixels", "([IIIIIII)V"), pixels, 0, w, 0, 0, w, h);
    if ((*env)->ExceptionCheck(env)) { (*env)->DeleteLocalRef(env, pixels); return; }
    jint *argb = (*env)->GetIntArrayElements(env, pixels, NULL);
    unsigned char *luma = malloc((size_t) w * h);
    for (long i = 0; i < (long) w * h; i++) {
        unsigned int p = (unsigned int) argb[i];
        luma[i] = (unsigned char) ((((p >> 16) & 0xff) * 299 + ((p >> 8) & 0xff) * 587 + (p & 0xff) * 114) / 1000);
    }
    (*env)->ReleaseIntArrayElements(env, pixels, argb, JNI_ABORT);
    (*env)->DeleteLocalRef(env, pixels);
    enter();
    if (e.running) { frame_tick(); step(env, thiz, luma, w, h, bitmap); }
    leave();
    free(luma);
}

/* NV21 frames: the Y plane is the luma; no image goes with the audits. */
JNIEXPORT void JNICALL FN(nativeSendImageYuv)(JNIEnv *env, jobject thiz, jbyteArray image, jint w, jint h) {
    if (!image || w <= 0 || h <= 0 || (*env)->GetArrayLength(env, image) < w * h) return;
    jbyte *bytes = (*env)->GetByteArrayElements(env, image, NULL);
    enter();
    if (e.running) { frame_tick(); step(env, thiz, (const unsigned char *) bytes, w, h, NULL); }
    leave();
    (*env)->ReleaseByteArrayElements(env, image, bytes, JNI_ABORT);
}
