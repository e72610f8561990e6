/*
 * Joins path segments in Unix, URL or Windows style, with one separator placed before each segment
 * after the base. It also strips the scheme from a Uri.
 */
package com.sytetix.ads.util;

import android.net.Uri;

public final class PathUtil {
	public static final char UnixPathSeperator = '/';
	public static final char UrlPathSeperator = '/';
	public static final char WindowsPathSeperator = '\\';

	private PathUtil() {

	}

	public static String combineUnixPath(String basePath, String... paths) {
		basePath = basePath == null ? "" : basePath.trim();

		// Only trailing slashes are removed from the base, so "/a//" becomes "/a" and a leading
		// root slash is kept.
		StringBuilder builder = new StringBuilder(basePath.replaceAll("/+$", ""));
		// A null base counts as empty, but a null segment throws NullPointerException at
		// parameter.trim().
		for (String parameter : paths) {
			builder.append(UnixPathSeperator)
					.append(
							StringUtil.trim(parameter.trim(),
									UnixPathSeperator));
		}
		return builder.toString();
	}

	public static String combineUrlPath(String basePath, String... paths) {
		basePath = basePath == null ? "" : basePath.trim();
		// Unlike the Unix form, the base goes through the same StringUtil.trim call as each
		// segment.
		StringBuilder builder = new StringBuilder(StringUtil.trim(basePath,
				UrlPathSeperator));
		for (String parameter : paths) {
			builder.append(UrlPathSeperator).append(
					StringUtil.trim(parameter.trim(),
							UrlPathSeperator));
		}
		return builder.toString();
	}

	public static String combineWindowsPath(String basePath, String... paths) {
		basePath = basePath == null ? "" : basePath.trim();
		// The regex matches one or more backslashes at the end, so "C:\dir\\" becomes "C:\dir".
		StringBuilder builder = new StringBuilder(basePath.replaceAll("\\\\+$", ""));
		for (String parameter : paths) {
			builder.append(WindowsPathSeperator).append(
					StringUtil.trim(parameter.trim(),
							WindowsPathSeperator));
		}
		return builder.toString();
	}

	public static String getUrlWithoutSchema(Uri uri) {
		String startSubString = uri.getHost();
		String urlString = uri.toString();
		return urlString.substring(urlString.indexOf(startSubString));
	}
}
