// Stand-in for the game engine library libbugswars: each native method of Natives only reports its call through Natives.onSendLog.
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

#define NATIVE(ret, name) JNIEXPORT ret JNICALL Java_com_eltavan_bugswars_Natives_##name

// Formats one line and hands it to the private static Natives.onSendLog(String).
static void report(JNIEnv *env, jclass cls, const char *fmt, ...)
{
	char buf[1024];
	va_list ap;
	jmethodID log;
	jstring line;

	va_start(ap, fmt);
	vsnprintf(buf, sizeof buf, fmt, ap);
	va_end(ap);

	log = (*env)->GetStaticMethodID(env, cls, "onSendLog", "(Ljava/lang/String;)V");
	if (log == NULL)
		return; // NoSuchMethodError is pending
	line = (*env)->NewStringUTF(env, buf);
	if (line == NULL)
		return;
	(*env)->CallStaticVoidMethod(env, cls, log, line);
	(*env)->DeleteLocalRef(env, line);
}

#define NO_ARGS(name) NATIVE(void, name)(JNIEnv *env, jclass cls) { report(env, cls, #name "()"); }

#define STRING_ARG(name) NATIVE(void, name)(JNIEnv *env, jclass cls, jstring s) \
{ \
	const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL; \
	report(env, cls, #name "(%s)", c ? c : "null"); \
	if (c) \
		(*env)->ReleaseStringUTFChars(env, s, c); \
}

NATIVE(jint, onHotDogCreate)(JNIEnv *env, jclass cls)
{
	report(env, cls, "onHotDogCreate()");
	return 0;
}

NATIVE(void, onHotDogStart)(JNIEnv *env, jclass cls, jint width, jint height)
{
	report(env, cls, "onHotDogStart(%d, %d)", (int) width, (int) height);
}

NO_ARGS(onHotDogRestart)
NO_ARGS(onHotDogResume)
NO_ARGS(onHotDogPause)
NO_ARGS(onHotDogStop)
NO_ARGS(onHotDogDestroy)
NO_ARGS(onHotDogBack)

NATIVE(void, onHotDogGLDrawInit)(JNIEnv *env, jclass cls, jint language)
{
	report(env, cls, "onHotDogGLDrawInit(%d)", (int) language);
}

NO_ARGS(onHotDogGLDrawFrame)

NATIVE(void, onHotDogTouchEvent)(JNIEnv *env, jclass cls, jint id, jint mode, jfloat x, jfloat y)
{
	report(env, cls, "onHotDogTouchEvent(%d, %d, %.1f, %.1f)", (int) id, (int) mode, x, y);
}

NATIVE(void, onHotDogKeyDown)(JNIEnv *env, jclass cls, jint type, jint keyCode)
{
	report(env, cls, "onHotDogKeyDown(%d, %d)", (int) type, (int) keyCode);
}

NATIVE(void, onHotDogKeyUp)(JNIEnv *env, jclass cls, jint type, jint keyCode)
{
	report(env, cls, "onHotDogKeyUp(%d, %d)", (int) type, (int) keyCode);
}

NATIVE(void, onHotDogSensorEvent)(JNIEnv *env, jclass cls, jfloat x, jfloat y, jfloat z)
{
	report(env, cls, "onHotDogSensorEvent(%.1f, %.1f, %.1f)", x, y, z);
}

STRING_ARG(SetResourcePath)
STRING_ARG(SetFilePath)

NO_ARGS(onTstorePurchasedGoods)
NO_ARGS(onTstorePurchasedGoodsFail)

STRING_ARG(onAchievementUnlocked)
