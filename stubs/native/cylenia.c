/*
 * Stand-in for the app's native library libcylenia.so (not the real thing). It answers
 * ApiComms.genparams(Context, int a, long t) with plain ASCII that Statics.byteArrayToString
 * turns into the id strings:
 *   a = 0 request id, a = 4 connect request id: lowercase hex of 2 * t (t is the unix time in s);
 *   a = 1 reply id for timestamp t: the same value as the request id for t;
 *   a = 2 platform id: "android";  a = 3 config id: "1";  any other a: no bytes.
 * So the server passes the checks when each action's reply carries the request's timestamp
 * unchanged and, as reply id, the request id it was sent (for a connect: the connect request id,
 * whose hex value is even, as ApiComms.isReplyValid wants).
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

JNIEXPORT jbyteArray JNICALL
Java_com_cylenia_vpn_utils_network_ApiComms_genparams(JNIEnv *env, jobject self, jobject context, jint a, jlong t)
{
    char id[32] = "";

    if (a == 0 || a == 1 || a == 4)
        snprintf(id, sizeof id, "%llx", 2ULL * (unsigned long long) t);
    else if (a == 2)
        strcpy(id, "android");
    else if (a == 3)
        strcpy(id, "1");

    jsize length = (jsize) strlen(id);
    jbyteArray result = (*env)->NewByteArray(env, length);
    (*env)->SetByteArrayRegion(env, result, 0, length, (const jbyte *) id);
    return result;
}
