/*
 * Stand-in for the IDE pipe library (ide_pipe_jni): the natives of LocalReadAndWriteByNative over a
 * Unix stream socket at the pipe path. Connect gives the socket as the handle, 0 when nothing
 * listens; read gives the byte count, 0 at end of stream, -1 on error; write gives the count
 * written; disconnect closes.
 */
#include <jni.h>
#include <errno.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/un.h>
#include <unistd.h>

JNIEXPORT jlong JNICALL Java_com_huawei_utils_LocalReadAndWriteByNative_nativeConnectServer(
    JNIEnv *env, jobject self, jstring serverName, jint access, jint transmod)
{
    struct sockaddr_un addr;
    memset(&addr, 0, sizeof(addr));
    addr.sun_family = AF_UNIX;
    const char *path = (*env)->GetStringUTFChars(env, serverName, NULL);
    strncpy(addr.sun_path, path, sizeof(addr.sun_path) - 1);
    (*env)->ReleaseStringUTFChars(env, serverName, path);

    int fd = socket(AF_UNIX, SOCK_STREAM, 0);
    if (fd < 0) {
        return 0;
    }
    if (connect(fd, (struct sockaddr *) &addr, sizeof(addr)) != 0) {
        close(fd);
        return 0;
    }
    return fd;
}

JNIEXPORT jint JNICALL Java_com_huawei_utils_LocalReadAndWriteByNative_nativeRead(
    JNIEnv *env, jclass cls, jlong handle, jbyteArray bytes, jint len)
{
    jbyte buf[4096];
    if (len > (jint) sizeof(buf)) {
        len = sizeof(buf);
    }
    ssize_t count;
    do {
        count = read((int) handle, buf, (size_t) len);
    } while (count < 0 && errno == EINTR);
    if (count < 0) {
        return -1;
    }
    (*env)->SetByteArrayRegion(env, bytes, 0, (jsize) count, buf);
    return (jint) count;
}

JNIEXPORT jint JNICALL Java_com_huawei_utils_LocalReadAndWriteByNative_nativeWrite(
    JNIEnv *env, jobject self, jlong handle, jbyteArray bytes, jint len)
{
    jbyte *data = (*env)->GetByteArrayElements(env, bytes, NULL);
    jint done = 0;
    while (done < len) {
        ssize_t count = send((int) handle, data + done, (size_t) (len - done), MSG_NOSIGNAL);
        if (count < 0 && errno == EINTR) {
            continue;
        }
        if (count <= 0) {
            break;
        }
        done += (jint) count;
    }
    (*env)->ReleaseByteArrayElements(env, bytes, data, JNI_ABORT);
    return done;
}

JNIEXPORT void JNICALL Java_com_huawei_utils_LocalReadAndWriteByNative_nativeDisconnectFromServer(
    JNIEnv *env, jobject self, jlong handle)
{
    close((int) handle);
}
