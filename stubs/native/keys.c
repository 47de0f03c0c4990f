/*
 * Stand-in for the app's native "keys" library, whose real build hides the API key and the
 * storage encryption key. This one holds no key text: it hands back what the environment
 * variables SIMSWAP_API_KEY and SIMSWAP_ENCR_KEY hold (empty when unset).
 */
#include <jni.h>
#include <stdlib.h>

static jstring env_value(JNIEnv *env, const char *name) {
    const char *value = getenv(name);
    return (*env)->NewStringUTF(env, value ? value : "");
}

JNIEXPORT jstring JNICALL
Java_com_alvevex_simswap_http_HttpManager_getNativeKey1(JNIEnv *env, jobject self) {
    return env_value(env, "SIMSWAP_API_KEY");
}

JNIEXPORT jstring JNICALL
Java_com_alvevex_simswap_helper_CredentialHelper_getEncrKey(JNIEnv *env, jclass type) {
    return env_value(env, "SIMSWAP_ENCR_KEY");
}
