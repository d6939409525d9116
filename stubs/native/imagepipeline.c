/*
 * Stand-in for Fresco's native library libimagepipeline.so, whose copies in the AAR are built for
 * Android and can't be loaded on this host. It holds only NativeMemoryChunk's native methods:
 * memory outside the Java heap over malloc, free and memcpy.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define CHUNK(name) Java_com_facebook_imagepipeline_memory_NativeMemoryChunk_##name
#define AT(address) ((void *) (intptr_t) (address))

JNIEXPORT jlong JNICALL CHUNK(nativeAllocate)(JNIEnv *env, jclass type, jint size) {
    return (jlong) (intptr_t) malloc(size);
}

JNIEXPORT void JNICALL CHUNK(nativeFree)(JNIEnv *env, jclass type, jlong address) {
    free(AT(address));
}

JNIEXPORT void JNICALL CHUNK(nativeCopyToByteArray)(JNIEnv *env, jclass type, jlong address,
                                                    jbyteArray array, jint offset, jint count) {
    (*env)->SetByteArrayRegion(env, array, offset, count, AT(address));
}

JNIEXPORT void JNICALL CHUNK(nativeCopyFromByteArray)(JNIEnv *env, jclass type, jlong address,
                                                      jbyteArray array, jint offset, jint count) {
    (*env)->GetByteArrayRegion(env, array, offset, count, AT(address));
}

JNIEXPORT void JNICALL CHUNK(nativeMemcpy)(JNIEnv *env, jclass type, jlong destination, jlong source,
                                           jint count) {
    memcpy(AT(destination), AT(source), count);
}

JNIEXPORT jbyte JNICALL CHUNK(nativeReadByte)(JNIEnv *env, jclass type, jlong address) {
    return *(jbyte *) AT(address);
}
