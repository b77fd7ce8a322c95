/*
 * Finds a classpath resource by path and either hands its open stream to a callback or passes the
 * missing path to a second callback; readText uses this to return a resource as UTF-8 text.
 */
package com.af.plugins.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

public class IOTools {

	public static void getStream(String path, StreamRunnable runnable) {
		getStream(path, runnable, notFindPath -> {
		});
	}

	public static void getStream(String path, StreamRunnable runnable, NotFindable notFindable) {
		// A leading slash makes the lookup start at the classpath root rather than in this class's
		// package.
		if (!path.startsWith("/")) {
			path = "/" + path;
		}
		// The stream closes as soon as run returns, so the callback must finish reading inside it.
		try (InputStream stream = IOTools.class.getResourceAsStream(path)) {
			if (stream != null) {
				runnable.run(stream);
			} else {
				notFindable.run(path);
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static boolean hasResource(String path) {
		if (!path.startsWith("/")) {
			path = "/" + path;
		}
		return (IOTools.class.getResource(path) != null);
	}

	public static String readText(String path) {
		AtomicReference<String> text = new AtomicReference<>();
		getStream(path, stream -> {
			try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
				StringBuilder sb = new StringBuilder();
				String line;
				while ((line = bufferedReader.readLine()) != null) {
					// Every line, including the last, ends with CRLF, so "a\nb" reads as
					// "a\r\nb\r\n".
					sb.append(line).append("\r\n");
				}
				text.set(sb.toString());
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}, fileName -> {
			throw new RuntimeException(fileName + "文件不存在");
		});
		return text.get();
	}

	@FunctionalInterface
	public interface StreamRunnable {

		void run(InputStream inputStream);

	}

	@FunctionalInterface
	public interface NotFindable {

		void run(String fileName);

	}

}
