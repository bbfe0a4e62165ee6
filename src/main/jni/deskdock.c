/*
 * libdeskdock, the app's native part.
 *
 * k() and s() hand the licence check its public key and salt. This source carries neither, so both
 * return null and the check cannot pass. h() sends the client's handshake frame, "Client <version>",
 * through the Transporter it is given and returns whether the send worked.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

JNIEXPORT jstring JNICALL Java_com_obvivik_deskdock_DeskDockService_k(JNIEnv *env, jclass cls) {
    return NULL;
}

JNIEXPORT jbyteArray JNICALL Java_com_obvivik_deskdock_DeskDockService_s(JNIEnv *env, jclass cls) {
    return NULL;
}

JNIEXPORT jstring JNICALL Java_com_obvivik_deskdock_ui_MainActivity_k(JNIEnv *env, jclass cls) {
    return NULL;
}

JNIEXPORT jbyteArray JNICALL Java_com_obvivik_deskdock_ui_MainActivity_s(JNIEnv *env, jclass cls) {
    return NULL;
}

JNIEXPORT jboolean JNICALL Java_com_obvivik_deskdock_DeskDockService_h(JNIEnv *env, jobject self,
        jobject context, jobject transporter, jint version) {
    char frame[32];
    jsize length;
    jbyteArray bytes;
    jmethodID send;

    if (transporter == NULL) {
        return JNI_FALSE;
    }
    length = (jsize) snprintf(frame, sizeof frame, "Client %d", (int) version);
    bytes = (*env)->NewByteArray(env, length);
    (*env)->SetByteArrayRegion(env, bytes, 0, length, (const jbyte *) frame);
    send = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, transporter), "send", "([B)Z");
    return (*env)->CallBooleanMethod(env, transporter, send, bytes);
}
