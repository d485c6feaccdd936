/*
 * Stand-in for the CT_utils native library: the natives of WinINetHttpInputStream, with libcurl
 * doing the request in place of WinINet.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <curl/curl.h>

typedef struct {
	char *data;
	size_t size;
	size_t pos;
} Body;

static size_t append(char *p, size_t size, size_t n, void *user) {
	Body *b = user;
	char *data = realloc(b->data, b->size + size * n);
	if (NULL == data)
		return 0;
	memcpy(data + b->size, p, size * n);
	b->data = data;
	b->size += size * n;
	return size * n;
}

static jfieldID handle(JNIEnv *env, jobject self) {
	return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "handle", "J");
}

static Body *body(JNIEnv *env, jobject self) {
	return (Body *) (intptr_t) (*env)->GetLongField(env, self, handle(env, self));
}

JNIEXPORT void JNICALL Java_com_obvavo_ctlab_utils_WinINetHttpInputStream_open(JNIEnv *env, jobject self, jstring uriString) {
	char error[CURL_ERROR_SIZE] = "";
	Body *b = calloc(1, sizeof(Body));
	const char *url = (*env)->GetStringUTFChars(env, uriString, NULL);
	CURL *curl = curl_easy_init();
	curl_easy_setopt(curl, CURLOPT_URL, url);
	curl_easy_setopt(curl, CURLOPT_FOLLOWLOCATION, 1L);
	curl_easy_setopt(curl, CURLOPT_ERRORBUFFER, error);
	curl_easy_setopt(curl, CURLOPT_WRITEFUNCTION, append);
	curl_easy_setopt(curl, CURLOPT_WRITEDATA, b);
	if (NULL != getenv("CURL_CA_BUNDLE"))
		curl_easy_setopt(curl, CURLOPT_CAINFO, getenv("CURL_CA_BUNDLE"));
	CURLcode rc = curl_easy_perform(curl);
	curl_easy_cleanup(curl);
	(*env)->ReleaseStringUTFChars(env, uriString, url);
	if (CURLE_OK != rc) {
		free(b->data);
		free(b);
		(*env)->ThrowNew(env, (*env)->FindClass(env, "java/io/IOException"), *error ? error : curl_easy_strerror(rc));
		return;
	}
	(*env)->SetLongField(env, self, handle(env, self), (jlong) (intptr_t) b);
}

JNIEXPORT jint JNICALL Java_com_obvavo_ctlab_utils_WinINetHttpInputStream_read(JNIEnv *env, jobject self, jbyteArray bytes, jint off, jint len) {
	Body *b = body(env, self);
	size_t n = b->size - b->pos;
	if (0 == n)
		return -1;
	if (n > (size_t) len)
		n = len;
	(*env)->SetByteArrayRegion(env, bytes, off, n, (jbyte *) b->data + b->pos);
	b->pos += n;
	return n;
}

JNIEXPORT void JNICALL Java_com_obvavo_ctlab_utils_WinINetHttpInputStream_close(JNIEnv *env, jobject self) {
	Body *b = body(env, self);
	free(b->data);
	free(b);
	(*env)->SetLongField(env, self, handle(env, self), 0);
}
