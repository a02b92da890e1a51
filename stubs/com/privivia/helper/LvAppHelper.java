/*
 * Stand-in for the game's native library (the engine and the game logic, reached through JNI),
 * which is not part of this source. Its entry points keep what the Java side hands them in public
 * fields and print the rare ones, and call() plays the native game's part of calling the Java side.
 */
package com.privivia.helper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.concurrent.FutureTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.os.Handler;
import android.os.Looper;

public class LvAppHelper {

	private static final String[] PACKAGES = { "com.privivia.render", "com.privivia.helper", "com.privivia.fruits" };
	// An argument is a word, or a text in double quotes.
	private static final Pattern WORD = Pattern.compile("\"([^\"]*)\"|(\\S+)");

	public static String packageName;
	public static volatile boolean surfaceCreated;
	public static volatile int surfaceWidth;
	public static volatile int surfaceHeight;
	public static volatile long frames;
	public static volatile int pauses;
	public static volatile int resumes;
	public static volatile String editBoxText;
	public static volatile float[] acceleration;
	public static volatile long accelerationTime;

	public static boolean nativeSetPaths(String pPackageName) {
		packageName = pPackageName;
		return pPackageName != null && !pPackageName.isEmpty();
	}

	public static void nativeOnSurfaceCreated() {
		surfaceCreated = true;
		System.out.println("engine: surface created");
	}

	public static void nativeOnSurfaceChanged(int width, int height) {
		surfaceWidth = width;
		surfaceHeight = height;
		System.out.println("engine: surface " + width + "x" + height);
	}

	public static void nativeRender() {
		frames++;
	}

	public static void nativeOnPause() {
		pauses++;
		System.out.println("engine: paused");
	}

	public static void nativeOnResume() {
		resumes++;
		System.out.println("engine: resumed");
	}

	public static void nativeSetEditTextDialogResult(String text) {
		editBoxText = text;
		System.out.println("engine: edit box text " + text);
	}

	public static void nativeOnSensorChanged(float x, float y, float z, long timestamp) {
		acceleration = new float[] { x, y, z };
		accelerationTime = timestamp;
	}

	/**
	 * Runs a line "Class.method arg ..." as the native game's call of a public static method of
	 * the Java side, on the UI thread. Returns the result as text, "ok" for void, or "error: ...".
	 */
	public static String call(String line) {
		ArrayList<String> words = new ArrayList<String>();
		Matcher matcher = WORD.matcher(line);
		while (matcher.find()) {
			words.add(matcher.group(1) != null ? matcher.group(1) : matcher.group(2));
		}
		int dot = words.isEmpty() ? -1 : words.get(0).lastIndexOf('.');
		if (dot < 0) {
			return "error: expected Class.method arg ...";
		}
		String className = words.get(0).substring(0, dot);
		String methodName = words.get(0).substring(dot + 1);
		int arity = words.size() - 1;
		for (String pkg : PACKAGES) {
			Class<?> cls;
			try {
				cls = Class.forName(pkg + "." + className);
			} catch (ClassNotFoundException e) {
				continue;
			}
			String problem = "no public static " + methodName + " with " + arity + " arguments in " + cls.getName();
			for (Method method : cls.getMethods()) {
				if (method.getName().equals(methodName) && Modifier.isStatic(method.getModifiers())
						&& method.getParameterCount() == arity) {
					try {
						Object[] args = new Object[arity];
						for (int i = 0; i < arity; i++) {
							args[i] = convert(words.get(i + 1), method.getParameterTypes()[i]);
						}
						return invoke(method, args);
					} catch (IllegalArgumentException e) {
						// Another method of that name may take these arguments.
						problem = e.getMessage();
					}
				}
			}
			return "error: " + problem;
		}
		return "error: no class " + className;
	}

	private static Object convert(String word, Class<?> type) {
		if (type == String.class) {
			return word;
		} else if (type == int.class) {
			return Integer.valueOf(word);
		} else if (type == long.class) {
			return Long.valueOf(word);
		} else if (type == float.class) {
			return Float.valueOf(word);
		} else if (type == double.class) {
			return Double.valueOf(word);
		} else if (type == boolean.class && (word.equals("true") || word.equals("false"))) {
			return Boolean.valueOf(word);
		}
		throw new IllegalArgumentException(word + " is no " + type.getSimpleName());
	}

	private static String invoke(final Method method, final Object[] args) {
		FutureTask<String> task = new FutureTask<String>(() -> {
			Object result = method.invoke(null, args);
			return method.getReturnType() == void.class ? "ok" : String.valueOf(result);
		});
		Looper main = Looper.getMainLooper();
		if (main.isCurrentThread()) {
			task.run();
		} else {
			new Handler(main).post(task);
		}
		try {
			return task.get();
		} catch (Exception e) {
			Throwable cause = e.getCause() instanceof InvocationTargetException ? e.getCause().getCause() : e.getCause();
			return "error: " + (cause != null ? cause : e);
		}
	}
}

