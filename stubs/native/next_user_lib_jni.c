/*
 * Stand-in for the NEXT SPI fingerprint sensor's JNI library next_user_lib_jni, which backs the
 * native methods of com.jalvarel.spisensortest.NextSensorApi. The sensor is plugged in while the
 * setting SIMSWAP_FINGERPRINT_IMAGE names a frame file (a Java system property of that name wins
 * over the environment variable, so tests can set it; unset, connect() fails). Each scan reads
 * that file afresh: a grayscale PGM picture (P5 or P2, 0 is black), scaled to the 180 x 256
 * sensor and laid out as the app reads it (180 rows of 256 bytes, shown turned so that the
 * picture appears upright). The finger-on score follows from the ridge texture in the frame.
 */
#include <jni.h>
#include <ctype.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define SETTING "SIMSWAP_FINGERPRINT_IMAGE"
#define SENSOR_ROWS 180
#define SENSOR_COLUMNS 256
#define FRAME_SIZE (SENSOR_ROWS * SENSOR_COLUMNS)
/* Ridge texture: 8 x 8 blocks whose gray levels spread at least this much (standard deviation). */
#define BLOCK 8
#define RIDGE_DEVIATION 16
/* The score is full (100) when this share (percent) of the blocks shows ridges. */
#define FULL_COVERAGE 50

static volatile int connected;

/* The frame file's path, or NULL while no sensor is plugged in; free() the result. */
static char *setting(JNIEnv *env) {
    const char *value = NULL;
    char *path = NULL;
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get_property = system ? (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;)Ljava/lang/String;") : NULL;
    jstring property = NULL;
    if (get_property) {
        property = (jstring) (*env)->CallStaticObjectMethod(env, system, get_property,
                (*env)->NewStringUTF(env, SETTING));
    }
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        property = NULL;
    }
    if (property) {
        value = (*env)->GetStringUTFChars(env, property, NULL);
        if (value && *value) {
            path = strdup(value);
        }
        (*env)->ReleaseStringUTFChars(env, property, value);
        return path;
    }
    value = getenv(SETTING);
    return value && *value ? strdup(value) : NULL;
}

/* The next PGM header or plain-raster number, skipping white space and # comments; -1 at the end. */
static long pgm_number(FILE *file) {
    int c = fgetc(file);
    long number = 0;
    while (c == '#' || isspace(c)) {
        if (c == '#') {
            while (c != '\n' && c != EOF) {
                c = fgetc(file);
            }
        }
        c = fgetc(file);
    }
    if (!isdigit(c)) {
        return -1;
    }
    while (isdigit(c)) {
        number = number * 10 + (c - '0');
        c = fgetc(file);
    }
    /* The byte after the number is used up: after the maximum value, that ends a P5 header. */
    return number;
}

/* Reads the picture at path into frame, scaled to the sensor; 0 on success. */
static int take_frame(const char *path, unsigned char *frame) {
    FILE *file = fopen(path, "rb");
    unsigned short *source;
    long width, height, max_value, i;
    int plain, x, y, ok = 1;
    char magic[3] = {0};
    if (!file) {
        return -1;
    }
    if (fread(magic, 1, 2, file) != 2 || magic[0] != 'P' || (magic[1] != '5' && magic[1] != '2')) {
        fclose(file);
        return -1;
    }
    plain = magic[1] == '2';
    width = pgm_number(file);
    height = pgm_number(file);
    max_value = pgm_number(file);
    if (width <= 0 || height <= 0 || max_value <= 0 || max_value > 65535 || width > 1 << 14 || height > 1 << 14) {
        fclose(file);
        return -1;
    }
    source = malloc(sizeof(unsigned short) * width * height);
    if (!source) {
        fclose(file);
        return -1;
    }
    for (i = 0; ok && i < width * height; i++) {
        long value;
        if (plain) {
            value = pgm_number(file);
        } else if (max_value < 256) {
            value = fgetc(file);
        } else {
            int high = fgetc(file);
            int low = fgetc(file);
            value = high == EOF || low == EOF ? -1 : high << 8 | low;
        }
        ok = value >= 0;
        source[i] = (unsigned short) ((value > max_value ? max_value : value) * 255 / max_value);
    }
    fclose(file);
    if (ok) {
        /* Shown picture pixel (x, y) of 180 x 256 is row x, column 255 - y of the frame. */
        for (y = 0; y < SENSOR_COLUMNS; y++) {
            for (x = 0; x < SENSOR_ROWS; x++) {
                frame[x * SENSOR_COLUMNS + (SENSOR_COLUMNS - 1 - y)] =
                        (unsigned char) source[(y * height / SENSOR_COLUMNS) * width + x * width / SENSOR_ROWS];
            }
        }
    }
    free(source);
    return ok ? 0 : -1;
}

/* 0 to 100: how much of the sensor the finger's ridges cover, full from FULL_COVERAGE on. */
static int finger_score(const unsigned char *frame) {
    int blocks = 0, ridged = 0, top, left, x, y, coverage;
    for (top = 0; top + BLOCK <= SENSOR_ROWS; top += BLOCK) {
        for (left = 0; left + BLOCK <= SENSOR_COLUMNS; left += BLOCK) {
            long sum = 0, squares = 0, n = BLOCK * BLOCK;
            for (y = top; y < top + BLOCK; y++) {
                for (x = left; x < left + BLOCK; x++) {
                    int value = frame[y * SENSOR_COLUMNS + x];
                    sum += value;
                    squares += value * value;
                }
            }
            blocks++;
            if ((squares * n - sum * sum) / (n * n) >= RIDGE_DEVIATION * RIDGE_DEVIATION) {
                ridged++;
            }
        }
    }
    coverage = ridged * 100 / blocks;
    return coverage * 100 / FULL_COVERAGE > 100 ? 100 : coverage * 100 / FULL_COVERAGE;
}

/* The current frame into frame; 0 on success, -1 when not connected, unplugged or unreadable. */
static int scan(JNIEnv *env, unsigned char *frame) {
    char *path;
    int result;
    if (!connected) {
        return -1;
    }
    path = setting(env);
    result = path ? take_frame(path, frame) : -1;
    free(path);
    return result;
}

JNIEXPORT jint JNICALL
Java_com_jalvarel_spisensortest_NextSensorApi_connect(JNIEnv *env, jobject self) {
    char *path = setting(env);
    connected = path != NULL;
    free(path);
    return connected ? 0 : -1;
}

JNIEXPORT jint JNICALL
Java_com_jalvarel_spisensortest_NextSensorApi_disconnect(JNIEnv *env, jobject self) {
    int was_connected = connected;
    connected = 0;
    return was_connected ? 0 : -1;
}

JNIEXPORT jint JNICALL
Java_com_jalvarel_spisensortest_NextSensorApi_reset(JNIEnv *env, jobject self) {
    return Java_com_jalvarel_spisensortest_NextSensorApi_connect(env, self);
}

JNIEXPORT jbyteArray JNICALL
Java_com_jalvarel_spisensortest_NextSensorApi_scanImage(JNIEnv *env, jobject self) {
    unsigned char frame[FRAME_SIZE];
    jbyteArray result;
    if (scan(env, frame) != 0) {
        return NULL;
    }
    result = (*env)->NewByteArray(env, FRAME_SIZE);
    if (result) {
        (*env)->SetByteArrayRegion(env, result, 0, FRAME_SIZE, (const jbyte *) frame);
    }
    return result;
}

JNIEXPORT jint JNICALL
Java_com_jalvarel_spisensortest_NextSensorApi_isFingerPresent(JNIEnv *env, jobject self) {
    unsigned char frame[FRAME_SIZE];
    return scan(env, frame) == 0 ? finger_score(frame) : -1;
}

static jbyteArray bytes(JNIEnv *env, const char *data, int length) {
    jbyteArray result;
    if (!connected) {
        return NULL;
    }
    result = (*env)->NewByteArray(env, length);
    if (result) {
        (*env)->SetByteArrayRegion(env, result, 0, length, (const jbyte *) data);
    }
    return result;
}

/* The stand-in's own firmware version, 1.0.0. */
JNIEXPORT jbyteArray JNICALL
Java_com_jalvarel_spisensortest_NextSensorApi_getFWver(JNIEnv *env, jobject self) {
    static const char version[] = {1, 0, 0};
    return bytes(env, version, sizeof version);
}

JNIEXPORT jbyteArray JNICALL
Java_com_jalvarel_spisensortest_NextSensorApi_getDeviceName(JNIEnv *env, jobject self) {
    static const char name[] = "NEXT SPI sensor stand-in";
    return bytes(env, name, sizeof name - 1);
}
