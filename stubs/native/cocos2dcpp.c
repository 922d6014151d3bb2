/*
 * Stand-in for the native game (libcocos2dcpp). The game is not rebuilt: each native that the Java
 * side calls reports its call as one line on Java's System.out, e.g. "cocos2dcpp: PayScucess".
 */
#include <jni.h>

static void report(JNIEnv *env, const char *line)
{
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jfieldID outField = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
	jobject out = (*env)->GetStaticObjectField(env, system, outField);
	jclass printStream = (*env)->GetObjectClass(env, out);
	jmethodID println = (*env)->GetMethodID(env, printStream, "println", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

JNIEXPORT void JNICALL Java_com_torrarex_superCandy_JavaCallCpp_PayScucess(JNIEnv *env, jclass cls)
{
	report(env, "cocos2dcpp: PayScucess");
}

JNIEXPORT void JNICALL Java_com_torrarex_superCandy_JavaCallCpp_PayFailed(JNIEnv *env, jclass cls)
{
	report(env, "cocos2dcpp: PayFailed");
}

JNIEXPORT void JNICALL Java_com_torrarex_superCandy_JavaCallCpp_ExitGame(JNIEnv *env, jclass cls)
{
	report(env, "cocos2dcpp: ExitGame");
}
