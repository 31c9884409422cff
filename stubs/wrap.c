/* Stand-in for the native game, libwrap.so (the game is not in this repository): each call
 * prints its name and arguments as one line on Java's System.out. */
#include <dirent.h>
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define GAME(type, name) JNIEXPORT type JNICALL Java_com_ixnovel_cutter_glRenderer_##name
#define PLAIN(name) GAME(void, name)(JNIEnv *env, jobject self) { say(env, #name); }
#define XY(name) GAME(void, name)(JNIEnv *env, jobject self, jint x, jint y) \
	{ char line[64]; snprintf(line, sizeof line, #name " %d %d", x, y); say(env, line); }

static int adAllowed; /* set by backClick: the game allows an ad when the player backs out */

static void say(JNIEnv *env, const char *line)
{
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jobject out = (*env)->GetStaticObjectField(env, system,
		(*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
	(*env)->CallVoidMethod(env, out, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out),
		"println", "(Ljava/lang/String;)V"), (*env)->NewStringUTF(env, line));
}

/* init also names the files in user.dir, where MainActivity copied the assets. */
GAME(void, init)(JNIEnv *env, jobject self, jint w, jint h)
{
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jstring dirName = (*env)->CallStaticObjectMethod(env, system, (*env)->GetStaticMethodID(env,
		system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;"), (*env)->NewStringUTF(env, "user.dir"));
	const char *path = (*env)->GetStringUTFChars(env, dirName, NULL);
	char line[4096];
	snprintf(line, sizeof line, "init %d %d", w, h);
	DIR *dir = opendir(path);
	for (struct dirent *file; dir && (file = readdir(dir));)
		if (file->d_name[0] != '.' && strlen(line) < 3800) /* aapt packs no hidden file */
			strcat(strcat(line, " "), file->d_name);
	if (dir)
		closedir(dir);
	(*env)->ReleaseStringUTFChars(env, dirName, path);
	say(env, line);
}

GAME(void, step)(JNIEnv *env, jobject self, jlong millis)
	{ char line[64]; snprintf(line, sizeof line, "step %lld", (long long)millis); say(env, line); }

XY(resize) XY(mouseLeftDown) XY(mouseLeftUp) XY(mouseMove) PLAIN(musicPause) PLAIN(musicResume)

GAME(void, backClick)(JNIEnv *env, jobject self) { adAllowed = 1; say(env, "backClick"); }

/* Asked every frame, so it prints nothing; 1 once after each backClick. */
GAME(jint, canShowAd)(JNIEnv *env, jobject self)
{
	int allowed = adAllowed;
	adAllowed = 0;
	return allowed;
}
