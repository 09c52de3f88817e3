/* Stand-in for the game's native library "main": only UnityActivity.initJNI, which prints the
 * two paths it receives through System.out so that they show in the run's output. */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_velnolix_ecy_1main_UnityActivity_initJNI(
        JNIEnv *env, jobject activity, jstring filesPath, jstring externalFilesPath)
{
    jclass systemClass = (*env)->FindClass(env, "java/lang/System");
    jfieldID outField = (*env)->GetStaticFieldID(env, systemClass, "out", "Ljava/io/PrintStream;");
    jobject out = (*env)->GetStaticObjectField(env, systemClass, outField);
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
    const char *files = (*env)->GetStringUTFChars(env, filesPath, NULL);
    const char *external = (*env)->GetStringUTFChars(env, externalFilesPath, NULL);
    char line[4096];
    snprintf(line, sizeof line, "initJNI %s %s", files, external);
    (*env)->ReleaseStringUTFChars(env, filesPath, files);
    (*env)->ReleaseStringUTFChars(env, externalFilesPath, external);
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}
