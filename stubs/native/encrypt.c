/*
 * Stand-in for the native library "encrypt" (libencrypt) that com.tztEncrypt loads: the broker
 * SDK's packet and file encoding, which can't be had. Packets: a 10-byte header ("TZ", plain
 * length and CRC-32 of the plain bytes, both little-endian) and the bytes under RC4; decoding
 * checks the header and gives null on a mismatch. Files and web data: RC4 alone, so the same call
 * encodes and decodes.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

static void rc4(const char *key, const unsigned char *in, unsigned char *out, int len) {
    unsigned char s[256];
    int i, j = 0, k, klen = (int) strlen(key);
    for (i = 0; i < 256; i++) s[i] = (unsigned char) i;
    for (i = 0; i < 256; i++) {
        j = (j + s[i] + (unsigned char) key[i % klen]) & 0xFF;
        k = s[i]; s[i] = s[j]; s[j] = (unsigned char) k;
    }
    i = j = 0;
    for (k = 0; k < len; k++) {
        i = (i + 1) & 0xFF;
        j = (j + s[i]) & 0xFF;
        unsigned char t = s[i]; s[i] = s[j]; s[j] = t;
        out[k] = in[k] ^ s[(s[i] + s[j]) & 0xFF];
    }
}

static uint32_t crc32(const unsigned char *p, int len) {
    uint32_t c = 0xFFFFFFFFu;
    int i, b;
    for (i = 0; i < len; i++) {
        c ^= p[i];
        for (b = 0; b < 8; b++) c = (c >> 1) ^ (0xEDB88320u & (0u - (c & 1u)));
    }
    return c ^ 0xFFFFFFFFu;
}

static void put32(unsigned char *p, uint32_t v) {
    p[0] = v & 0xFF; p[1] = (v >> 8) & 0xFF; p[2] = (v >> 16) & 0xFF; p[3] = (v >> 24) & 0xFF;
}

static uint32_t get32(const unsigned char *p) {
    return p[0] | (p[1] << 8) | (p[2] << 16) | ((uint32_t) p[3] << 24);
}

static const char *key_for(int mode) {
    switch (mode) {
    case 0x82: case 0x83: return "tzt-link-2013";
    case 1: return "tzt-rc4";
    default: return "tzt-ajax";
    }
}

static jbyteArray to_java(JNIEnv *env, const unsigned char *p, int len) {
    jbyteArray r = (*env)->NewByteArray(env, len);
    if (r != NULL) (*env)->SetByteArrayRegion(env, r, 0, len, (const jbyte *) p);
    return r;
}

JNIEXPORT jbyteArray JNICALL Java_com_tztEncrypt_enEncrypt13(JNIEnv *env, jobject self, jbyteArray src, jint len, jint mode) {
    unsigned char *in = malloc(len + 1), *out = malloc(len + 10);
    jbyteArray r;
    (*env)->GetByteArrayRegion(env, src, 0, len, (jbyte *) in);
    out[0] = 'T'; out[1] = 'Z';
    put32(out + 2, (uint32_t) len);
    put32(out + 6, crc32(in, len));
    rc4(key_for(mode), in, out + 10, len);
    r = to_java(env, out, len + 10);
    free(in); free(out);
    return r;
}

JNIEXPORT jbyteArray JNICALL Java_com_tztEncrypt_deEncrypt13(JNIEnv *env, jobject self, jbyteArray src, jint len, jint mode) {
    unsigned char *in = malloc(len), *out;
    jbyteArray r = NULL;
    int n;
    (*env)->GetByteArrayRegion(env, src, 0, len, (jbyte *) in);
    n = len - 10;
    if (in[0] == 'T' && in[1] == 'Z' && get32(in + 2) == (uint32_t) n) {
        out = malloc(n + 1);
        rc4(key_for(mode - 1), in + 10, out, n);
        if (crc32(out, n) == get32(in + 6)) r = to_java(env, out, n);
        free(out);
    }
    free(in);
    return r;
}

static jbyteArray rc4_call(JNIEnv *env, jbyteArray src, jint len, const char *key) {
    unsigned char *in = malloc(len + 1), *out = malloc(len + 1);
    jbyteArray r;
    (*env)->GetByteArrayRegion(env, src, 0, len, (jbyte *) in);
    rc4(key, in, out, len);
    r = to_java(env, out, len);
    free(in); free(out);
    return r;
}

JNIEXPORT jbyteArray JNICALL Java_com_tztEncrypt_ajaxEncrypt13(JNIEnv *env, jobject self, jbyteArray src, jint len, jint mode) {
    return rc4_call(env, src, len, key_for(mode));
}

JNIEXPORT jbyteArray JNICALL Java_com_tztEncrypt_webdataEncrypt13(JNIEnv *env, jobject self, jbyteArray src, jint len, jint mode) {
    return rc4_call(env, src, len, "tzt-webdata");
}
