/*
 * Stand-in for the native library DataIO that com.obtebex.DataIOJni loads: the panel's video
 * client for the door-station/monitor stream and its renderer. There is no decoder or renderer
 * here. play/play2 open a TCP connection to the address they are given and keep it as the
 * stream until stop(); test only checks that the address can be reached. draw reports whether a
 * stream is open, size records the picture size.
 *
 * Return values: 0 success; -1 bad address; -2 name not resolved; -3 connection failed or timed out.
 * Plain POSIX and JNI only, so it builds on any architecture.
 */
#include <jni.h>

#include <errno.h>
#include <fcntl.h>
#include <netdb.h>
#include <poll.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/types.h>
#include <unistd.h>

#define CONNECT_TIMEOUT_MS 5000

static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static int g_stream_fd = -1;
static int g_width = 0;
static int g_height = 0;

/* Opens a TCP connection to host:port within the timeout; returns the socket or a negative code. */
static int connect_to(const char *host, int port)
{
	struct addrinfo hints, *res = NULL, *ai;
	char service[16];
	int result = -3;

	if (host == NULL || host[0] == '\0' || port <= 0 || port > 65535)
		return -1;
	memset(&hints, 0, sizeof(hints));
	hints.ai_family = AF_UNSPEC;
	hints.ai_socktype = SOCK_STREAM;
	snprintf(service, sizeof(service), "%d", port);
	if (getaddrinfo(host, service, &hints, &res) != 0 || res == NULL)
		return -2;

	for (ai = res; ai != NULL; ai = ai->ai_next) {
		int fd = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol);
		int flags, rc;
		if (fd < 0)
			continue;
		flags = fcntl(fd, F_GETFL, 0);
		fcntl(fd, F_SETFL, flags | O_NONBLOCK);
		rc = connect(fd, ai->ai_addr, ai->ai_addrlen);
		if (rc != 0 && errno == EINPROGRESS) {
			struct pollfd pfd;
			int err = 0;
			socklen_t len = sizeof(err);
			pfd.fd = fd;
			pfd.events = POLLOUT;
			pfd.revents = 0;
			rc = -1;
			if (poll(&pfd, 1, CONNECT_TIMEOUT_MS) == 1
					&& getsockopt(fd, SOL_SOCKET, SO_ERROR, &err, &len) == 0 && err == 0)
				rc = 0;
		}
		if (rc == 0) {
			fcntl(fd, F_SETFL, flags);
			result = fd;
			break;
		}
		close(fd);
	}
	freeaddrinfo(res);
	return result;
}

/*
 * Splits "host", "host:port", "host:port/path?query" or "scheme://host:port/..." into host and
 * port; the port is default_port when the text has none. Returns 0, or -1 when malformed.
 */
static int split_address(const char *text, int default_port, char *host, size_t host_size, int *port)
{
	const char *start = text, *end, *colon;
	size_t n;

	const char *scheme = strstr(text, "://");
	if (scheme != NULL)
		start = scheme + 3;
	end = start + strcspn(start, "/?");
	*port = default_port;
	if (*start == '[') { /* [ipv6]:port */
		const char *close_bracket = memchr(start, ']', (size_t)(end - start));
		if (close_bracket == NULL)
			return -1;
		n = (size_t)(close_bracket - start - 1);
		if (n == 0 || n >= host_size)
			return -1;
		memcpy(host, start + 1, n);
		host[n] = '\0';
		if (close_bracket + 1 < end && close_bracket[1] == ':')
			*port = atoi(close_bracket + 2);
		return 0;
	}
	colon = memchr(start, ':', (size_t)(end - start));
	n = (size_t)((colon != NULL ? colon : end) - start);
	if (n == 0 || n >= host_size)
		return -1;
	memcpy(host, start, n);
	host[n] = '\0';
	if (colon != NULL)
		*port = atoi(colon + 1);
	return 0;
}

/* Connects to the address text and, on success, makes the connection the open stream. */
static int open_stream(JNIEnv *env, jstring address, int default_port)
{
	char host[256];
	const char *text;
	int port, fd, rc;

	if (address == NULL)
		return -1;
	text = (*env)->GetStringUTFChars(env, address, NULL);
	if (text == NULL)
		return -1;
	rc = split_address(text, default_port, host, sizeof(host), &port);
	(*env)->ReleaseStringUTFChars(env, address, text);
	if (rc != 0)
		return -1;

	fd = connect_to(host, port);
	if (fd < 0)
		return fd;
	pthread_mutex_lock(&g_lock);
	if (g_stream_fd >= 0)
		close(g_stream_fd);
	g_stream_fd = fd;
	pthread_mutex_unlock(&g_lock);
	return 0;
}

/* play("host:port/remoteId?2", netType, channel): the port in the text wins over nPort. */
JNIEXPORT jint JNICALL Java_com_obtebex_DataIOJni_play(JNIEnv *env, jclass cls, jstring pszIP, jint nPort,
		jint nChannel)
{
	(void)cls;
	(void)nChannel;
	return open_stream(env, pszIP, nPort);
}

/* play2(host, port, user, password, width, height) */
JNIEXPORT jint JNICALL Java_com_obtebex_DataIOJni_play2(JNIEnv *env, jclass cls, jstring url, jint port,
		jstring userName, jstring password, jint width, jint height)
{
	int rc;
	(void)cls;
	(void)userName;
	(void)password;
	rc = open_stream(env, url, port);
	if (rc == 0) {
		pthread_mutex_lock(&g_lock);
		g_width = width;
		g_height = height;
		pthread_mutex_unlock(&g_lock);
	}
	return rc;
}

/* test(url, port): whether the address can be reached; the connection is closed again. */
JNIEXPORT jint JNICALL Java_com_obtebex_DataIOJni_test(JNIEnv *env, jclass cls, jstring url, jint port)
{
	char host[256];
	const char *text;
	int p, fd, rc;
	(void)cls;

	if (url == NULL)
		return -1;
	text = (*env)->GetStringUTFChars(env, url, NULL);
	if (text == NULL)
		return -1;
	rc = split_address(text, port, host, sizeof(host), &p);
	(*env)->ReleaseStringUTFChars(env, url, text);
	if (rc != 0)
		return -1;
	fd = connect_to(host, p);
	if (fd < 0)
		return fd;
	close(fd);
	return 0;
}

JNIEXPORT void JNICALL Java_com_obtebex_DataIOJni_stop(JNIEnv *env, jclass cls)
{
	(void)env;
	(void)cls;
	pthread_mutex_lock(&g_lock);
	if (g_stream_fd >= 0) {
		close(g_stream_fd);
		g_stream_fd = -1;
	}
	pthread_mutex_unlock(&g_lock);
}

/* 0 while a stream is open, -1 otherwise. */
JNIEXPORT jint JNICALL Java_com_obtebex_DataIOJni_draw(JNIEnv *env, jclass cls)
{
	int rc;
	(void)env;
	(void)cls;
	pthread_mutex_lock(&g_lock);
	rc = g_stream_fd >= 0 ? 0 : -1;
	pthread_mutex_unlock(&g_lock);
	return rc;
}

JNIEXPORT void JNICALL Java_com_obtebex_DataIOJni_size(JNIEnv *env, jclass cls, jint width, jint height)
{
	(void)env;
	(void)cls;
	pthread_mutex_lock(&g_lock);
	g_width = width;
	g_height = height;
	pthread_mutex_unlock(&g_lock);
}
