/*
 * Stand-in for the native iShowNet stream SDK (libiShowNet.so, com.mellerex.ishownet.IShowNetSDK),
 * a device-side library that can't be had. It answers the calls that the app makes with success
 * codes. After a login, with a stream callback registered, a thread of its own hands the callback a
 * stream head ("IMKH", then width and height as big-endian ints: 1280x720 for the main stream,
 * 640x360 for the sub stream) and a few data blocks (4 bytes of packet header before the payload),
 * as the real SDK does. Each call is logged, one line, to the file that the system property
 * "ishownet.log" names (stderr when it is not set).
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

static JavaVM *jvm;
static jobject callback;
static int nextHandle = 1;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static void note(JNIEnv *env, const char *format, ...) {
    char line[512];
    va_list args;
    va_start(args, format);
    vsnprintf(line, sizeof line, format, args);
    va_end(args);

    FILE *out = NULL;
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring path = (jstring) (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, "ishownet.log"));
    if (path != NULL) {
        const char *name = (*env)->GetStringUTFChars(env, path, NULL);
        out = fopen(name, "a");
        (*env)->ReleaseStringUTFChars(env, path, name);
    }
    fprintf(out ? out : stderr, "%s\n", line);
    if (out) {
        fclose(out);
    }
}

static void deliver(JNIEnv *env, jobject cb, int handle, int type, const unsigned char *data, int len) {
    jclass type_class = (*env)->GetObjectClass(env, cb);
    jmethodID method = (*env)->GetMethodID(env, type_class, "fStreamDataCallBack", "(II[BI)V");
    jbyteArray bytes = (*env)->NewByteArray(env, len);
    (*env)->SetByteArrayRegion(env, bytes, 0, len, (const jbyte *) data);
    (*env)->CallVoidMethod(env, cb, method, handle, type, bytes, len);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
    (*env)->DeleteLocalRef(env, bytes);
}

struct stream {
    jobject cb;
    int handle;
    int sub;
};

static void put_int(unsigned char *at, int value) {
    at[0] = (unsigned char) (value >> 24);
    at[1] = (unsigned char) (value >> 16);
    at[2] = (unsigned char) (value >> 8);
    at[3] = (unsigned char) value;
}

static void *send_stream(void *arg) {
    struct stream *s = arg;
    JNIEnv *env;
    (*jvm)->AttachCurrentThread(jvm, (void **) &env, NULL);

    unsigned char head[40] = {'I', 'M', 'K', 'H'};
    put_int(head + 4, s->sub ? 640 : 1280);
    put_int(head + 8, s->sub ? 360 : 720);
    deliver(env, s->cb, s->handle, 1, head, sizeof head);

    unsigned char block[4 + 1024];
    for (int i = 0; i < 3; i++) {
        memset(block, 0, 4);
        put_int(block, i);
        memset(block + 4, 0x10 + i, sizeof block - 4);
        deliver(env, s->cb, s->handle, 2, block, sizeof block);
    }
    note(env, "stream %d sent", s->handle);

    (*env)->DeleteGlobalRef(env, s->cb);
    free(s);
    (*jvm)->DetachCurrentThread(jvm);
    return NULL;
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    jvm = vm;
    return JNI_VERSION_1_6;
}

JNIEXPORT jboolean JNICALL Java_com_mellerex_ishownet_IShowNetSDK_NET_1SDK_1Init(JNIEnv *env, jobject self, jint level) {
    note(env, "init %d", level);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_mellerex_ishownet_IShowNetSDK_NET_1SDK_1Release(JNIEnv *env, jobject self) {
    note(env, "release");
}

JNIEXPORT jint JNICALL Java_com_mellerex_ishownet_IShowNetSDK_NET_1SetStreamDataCallback(JNIEnv *env, jobject self, jobject cb, jint user) {
    pthread_mutex_lock(&lock);
    if (callback != NULL) {
        (*env)->DeleteGlobalRef(env, callback);
    }
    callback = cb != NULL ? (*env)->NewGlobalRef(env, cb) : NULL;
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_mellerex_ishownet_IShowNetSDK_NET_1StreamSvr_1Login(JNIEnv *env, jobject self,
        jstring ip, jint port, jstring user, jstring pwd, jlong userId, jint streamType) {
    const char *address = ip != NULL ? (*env)->GetStringUTFChars(env, ip, NULL) : NULL;
    const char *account = user != NULL ? (*env)->GetStringUTFChars(env, user, NULL) : NULL;
    pthread_mutex_lock(&lock);
    int handle = nextHandle++;
    struct stream *s = NULL;
    if (callback != NULL) {
        s = malloc(sizeof *s);
        s->cb = (*env)->NewGlobalRef(env, callback);
        s->handle = handle;
        s->sub = streamType == 1;
    }
    pthread_mutex_unlock(&lock);
    note(env, "login %d %s:%d device %lld user %s stream %d", handle, address ? address : "", port,
         (long long) userId, account ? account : "", streamType);
    if (address) (*env)->ReleaseStringUTFChars(env, ip, address);
    if (account) (*env)->ReleaseStringUTFChars(env, user, account);
    if (s != NULL) {
        pthread_t thread;
        pthread_create(&thread, NULL, send_stream, s);
        pthread_detach(thread);
    }
    return handle;
}

JNIEXPORT jint JNICALL Java_com_mellerex_ishownet_IShowNetSDK_NET_1StreamSvr_1Logout(JNIEnv *env, jobject self, jint handle) {
    note(env, "logout %d", handle);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_mellerex_ishownet_IShowNetSDK_NET_1Ptz_1Control(JNIEnv *env, jobject self, jint handle, jobject command) {
    jclass type = (*env)->GetObjectClass(env, command);
    jint cmd = (*env)->GetIntField(env, command, (*env)->GetFieldID(env, type, "PtzCmd", "I"));
    jstring device = (jstring) (*env)->GetObjectField(env, command, (*env)->GetFieldID(env, type, "DeviceID", "Ljava/lang/String;"));
    const char *id = device != NULL ? (*env)->GetStringUTFChars(env, device, NULL) : NULL;
    note(env, "ptz %d %d device %s", handle, cmd, id ? id : "");
    if (id) (*env)->ReleaseStringUTFChars(env, device, id);
    return 0;
}
