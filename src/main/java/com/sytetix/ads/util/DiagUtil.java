/*
 * Reads the current thread's stack trace to name the running method or its caller by fixed frame
 * index. The indexes skip the frames that come first: on Android these are VMStack,
 * Thread.getStackTrace and the DiagUtil method. Index 3 is then the method that called DiagUtil,
 * and index 4 is that method's caller.
 */
package com.sytetix.ads.util;

public final class DiagUtil {
	public static final String getCallingClassName() {
		return Thread.currentThread().getStackTrace()[4].getClassName();
	}

	public static final String getCallingSimpleClassName() {
		return StringUtil.getSimpleClassName(Thread.currentThread()
				.getStackTrace()[4].getClassName());
	}

	public static final StackTraceElement getCallingStackTrace() {
		return Thread.currentThread().getStackTrace()[4];
	}

	public static final String getCallinggMethodName() {
		return Thread.currentThread().getStackTrace()[4].getMethodName();
	}

	public static final String getExecutingClassName() {
		return Thread.currentThread().getStackTrace()[3].getClassName();
	}

	public static final String getExecutingMethodName() {
		return Thread.currentThread().getStackTrace()[3].getMethodName();
	}

	public static final String getExecutingSimpleClassName() {
		return StringUtil.getSimpleClassName(Thread.currentThread()
				.getStackTrace()[3].getClassName());
	}

	public static final StackTraceElement getExecutingStackTrace() {
		return Thread.currentThread().getStackTrace()[3];
	}
}
