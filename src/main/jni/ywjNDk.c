/*
 * libywjNDk: the gateway link of com.home.ndk.GetString.
 * One TCP connection to the gateway, one JSON text per line each way. The address comes from the
 * Java system properties gateway.host and gateway.port, read again by every nativeInitilize.
 * Each line read is handed to GetString.onNativeCallback on the reader thread; a failed connect
 * is reported as {"Type":"connecterror"}, a connection lost while not closed on purpose as
 * {"Type":"iosystem"}.
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <netdb.h>
#include <sys/socket.h>

static JavaVM *jvm_ = NULL;
static jobject instance_ = NULL;
static jmethodID callback_ = NULL;
static char host_[256] = "127.0.0.1";
static char port_[16] = "60001";
static pthread_mutex_t lock_ = PTHREAD_MUTEX_INITIALIZER;
static int sock_ = -1;
static unsigned int generation_ = 0;

static void callback(JNIEnv *env, const char *line)
{
	if (instance_ == NULL || callback_ == NULL)
		return;
	jstring str = (*env)->NewStringUTF(env, line);
	if (str == NULL) {
		(*env)->ExceptionClear(env);
		return;
	}
	(*env)->CallVoidMethod(env, instance_, callback_, str);
	if ((*env)->ExceptionCheck(env))
		(*env)->ExceptionClear(env);
	(*env)->DeleteLocalRef(env, str);
}

struct reader_arg {
	int fd;
	unsigned int generation;
};

static void *reader(void *p)
{
	struct reader_arg arg = *(struct reader_arg *) p;
	free(p);
	JNIEnv *env = NULL;
	if ((*jvm_)->AttachCurrentThread(jvm_, (void **) &env, NULL) != JNI_OK)
		return NULL;
	size_t cap = 4096, len = 0;
	char *buf = malloc(cap);
	for (;;) {
		if (len + 1024 > cap) {
			cap *= 2;
			buf = realloc(buf, cap);
		}
		ssize_t n = recv(arg.fd, buf + len, cap - len - 1, 0);
		if (n <= 0)
			break;
		len += n;
		char *start = buf, *nl;
		while ((nl = memchr(start, '\n', buf + len - start)) != NULL) {
			*nl = 0;
			if (nl > start && nl[-1] == '\r')
				nl[-1] = 0;
			if (*start)
				callback(env, start);
			start = nl + 1;
		}
		len = buf + len - start;
		memmove(buf, start, len);
	}
	free(buf);
	pthread_mutex_lock(&lock_);
	int lost = arg.generation == generation_;
	if (lost) {
		close(sock_);
		sock_ = -1;
		generation_++;
	}
	pthread_mutex_unlock(&lock_);
	if (lost)
		callback(env, "{\"Type\":\"iosystem\"}");
	(*jvm_)->DetachCurrentThread(jvm_);
	return NULL;
}

/* Connects and starts the reader unless a connection is open; returns 0 when one is open. */
static int connect_start(JNIEnv *env)
{
	pthread_mutex_lock(&lock_);
	if (sock_ >= 0) {
		pthread_mutex_unlock(&lock_);
		return 0;
	}
	struct addrinfo hints, *res = NULL;
	memset(&hints, 0, sizeof hints);
	hints.ai_family = AF_UNSPEC;
	hints.ai_socktype = SOCK_STREAM;
	int fd = -1;
	if (getaddrinfo(host_, port_, &hints, &res) == 0) {
		struct addrinfo *ai;
		for (ai = res; ai != NULL && fd < 0; ai = ai->ai_next) {
			fd = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol);
			if (fd >= 0 && connect(fd, ai->ai_addr, ai->ai_addrlen) != 0) {
				close(fd);
				fd = -1;
			}
		}
		freeaddrinfo(res);
	}
	if (fd < 0) {
		pthread_mutex_unlock(&lock_);
		callback(env, "{\"Type\":\"connecterror\"}");
		return -1;
	}
	sock_ = fd;
	struct reader_arg *arg = malloc(sizeof *arg);
	arg->fd = fd;
	arg->generation = ++generation_;
	pthread_t thread;
	pthread_create(&thread, NULL, reader, arg);
	pthread_detach(thread);
	pthread_mutex_unlock(&lock_);
	return 0;
}

static void read_property(JNIEnv *env, const char *name, char *out, size_t size)
{
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
	jstring key = (*env)->NewStringUTF(env, name);
	jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, get, key);
	if (value != NULL) {
		const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
		strncpy(out, chars, size - 1);
		out[size - 1] = 0;
		(*env)->ReleaseStringUTFChars(env, value, chars);
	}
}

JNIEXPORT void JNICALL Java_com_home_ndk_GetString_nativeInitilize(JNIEnv *env, jobject obj)
{
	(*env)->GetJavaVM(env, &jvm_);
	pthread_mutex_lock(&lock_);
	/* the reader thread may be calling back through instance_: keep it while it is the same object */
	if (instance_ == NULL || !(*env)->IsSameObject(env, instance_, obj)) {
		if (instance_ != NULL)
			(*env)->DeleteGlobalRef(env, instance_);
		instance_ = (*env)->NewGlobalRef(env, obj);
	}
	callback_ = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, obj), "onNativeCallback", "(Ljava/lang/String;)V");
	read_property(env, "gateway.host", host_, sizeof host_);
	read_property(env, "gateway.port", port_, sizeof port_);
	pthread_mutex_unlock(&lock_);
}

JNIEXPORT void JNICALL Java_com_home_ndk_GetString_nativeThreadStart(JNIEnv *env, jobject obj)
{
	connect_start(env);
}

JNIEXPORT void JNICALL Java_com_home_ndk_GetString_nativeThreadclose(JNIEnv *env, jobject obj)
{
	pthread_mutex_lock(&lock_);
	if (sock_ >= 0) {
		shutdown(sock_, SHUT_RDWR);
		close(sock_);
		sock_ = -1;
		generation_++;
	}
	pthread_mutex_unlock(&lock_);
}

JNIEXPORT jint JNICALL Java_com_home_ndk_GetString_sendmessage(JNIEnv *env, jobject obj, jstring command)
{
	if (connect_start(env) != 0)
		return -1;
	const char *chars = (*env)->GetStringUTFChars(env, command, NULL);
	size_t len = strlen(chars);
	char *line = malloc(len + 1);
	memcpy(line, chars, len);
	line[len] = '\n';
	(*env)->ReleaseStringUTFChars(env, command, chars);
	pthread_mutex_lock(&lock_);
	ssize_t sent = -1;
	if (sock_ >= 0)
		sent = send(sock_, line, len + 1, MSG_NOSIGNAL);
	pthread_mutex_unlock(&lock_);
	free(line);
	return sent < 0 ? -1 : (jint) sent;
}
