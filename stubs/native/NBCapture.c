/*
 * Stand-in for the NBCapture fingerprint enhancement library that com.jalvarel.perfectprint.NBCapture
 * binds through JNA (every function below is one of its static native methods; status 0 is success,
 * -1 general, -10 argument and -20 memory errors, as NBException reads them). Between begin and end,
 * each frame is processed: a background frame (finger score 0 or less) comes back as it is; a
 * fingerprint frame comes back contrast-stretched (its 1st to 99th percentile gray levels spread
 * over 0 to 255), with the finger counted present when its score reaches the finger presence
 * threshold. The other parameters are kept and read back.
 */
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define NB_OK 0
#define NB_ERROR -1
#define NB_ARGUMENT_ERROR -10
#define NB_MEMORY_ERROR -20

#define PARAMETER_FINGER_PRESENCE_THRESHOLD 201

typedef struct {
    int id;
    int value;
} parameter;

typedef struct {
    parameter parameters[7];
    int in_sequence;
    unsigned char *image;
    size_t image_size;
} nb_capture;

static const parameter DEFAULTS[7] = {
    {102, 0},   /* eliminate water drops (1 enabled) */
    {201, 50},  /* finger presence threshold (finger score) */
    {202, 0},   /* finger size threshold */
    {203, 0},   /* background subtraction threshold */
    {204, 0},   /* water presence threshold */
    {205, 0},   /* water bad area threshold */
    {206, 0},   /* artifact removal threshold */
};

static parameter *find(nb_capture *capture, int id) {
    int i;
    for (i = 0; i < 7; i++) {
        if (capture->parameters[i].id == id) {
            return &capture->parameters[i];
        }
    }
    return NULL;
}

int NBCaptureCreate(void **handle) {
    nb_capture *capture;
    if (!handle) {
        return NB_ARGUMENT_ERROR;
    }
    capture = calloc(1, sizeof *capture);
    if (!capture) {
        return NB_MEMORY_ERROR;
    }
    memcpy(capture->parameters, DEFAULTS, sizeof DEFAULTS);
    *handle = capture;
    return NB_OK;
}

int NBCaptureDispose(void *handle) {
    nb_capture *capture = handle;
    if (!capture) {
        return NB_ARGUMENT_ERROR;
    }
    free(capture->image);
    free(capture);
    return NB_OK;
}

int NBCaptureGetParameter(void *handle, int id, int *value) {
    parameter *found = handle ? find(handle, id) : NULL;
    if (!found || !value) {
        return NB_ARGUMENT_ERROR;
    }
    *value = found->value;
    return NB_OK;
}

int NBCaptureSetParameter(void *handle, int id, int value) {
    parameter *found = handle ? find(handle, id) : NULL;
    if (!found) {
        return NB_ARGUMENT_ERROR;
    }
    found->value = value;
    return NB_OK;
}

int NBCaptureBegin(void *handle) {
    nb_capture *capture = handle;
    if (!capture) {
        return NB_ARGUMENT_ERROR;
    }
    capture->in_sequence = 1;
    return NB_OK;
}

int NBCaptureEnd(void *handle) {
    nb_capture *capture = handle;
    if (!capture) {
        return NB_ARGUMENT_ERROR;
    }
    if (!capture->in_sequence) {
        return NB_ERROR;
    }
    capture->in_sequence = 0;
    return NB_OK;
}

/* The result stays in the handle until the next call or NBCaptureDispose. */
int NBCaptureProcess(void *handle, int16_t sensor_columns, int16_t sensor_rows, const unsigned char *raw_image,
                     int16_t finger_score, unsigned char **image, int32_t *finger_presence) {
    nb_capture *capture = handle;
    size_t size, i, count, low, high;
    size_t histogram[256] = {0};
    if (!capture || !raw_image || !image || !finger_presence || sensor_columns <= 0 || sensor_rows <= 0) {
        return NB_ARGUMENT_ERROR;
    }
    if (!capture->in_sequence) {
        return NB_ERROR;
    }
    size = (size_t) sensor_columns * (size_t) sensor_rows;
    if (size > capture->image_size) {
        unsigned char *grown = realloc(capture->image, size);
        if (!grown) {
            return NB_MEMORY_ERROR;
        }
        capture->image = grown;
        capture->image_size = size;
    }
    if (finger_score <= 0) {
        memcpy(capture->image, raw_image, size);
        *finger_presence = 0;
        *image = capture->image;
        return NB_OK;
    }
    for (i = 0; i < size; i++) {
        histogram[raw_image[i]]++;
    }
    for (low = 0, count = 0; low < 255 && (count += histogram[low]) <= size / 100; low++) {
    }
    for (high = 255, count = 0; high > 0 && (count += histogram[high]) <= size / 100; high--) {
    }
    for (i = 0; i < size; i++) {
        int value = raw_image[i];
        if (high <= low) {
            capture->image[i] = (unsigned char) value;
        } else {
            int stretched = (int) ((value - (int) low) * 255 / (int) (high - low));
            capture->image[i] = (unsigned char) (stretched < 0 ? 0 : stretched > 255 ? 255 : stretched);
        }
    }
    *finger_presence = finger_score >= find(capture, PARAMETER_FINGER_PRESENCE_THRESHOLD)->value;
    *image = capture->image;
    return NB_OK;
}
