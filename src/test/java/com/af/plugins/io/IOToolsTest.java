/*
 * Reads a classpath text resource through IOTools. Checks that names with or without a leading
 * slash resolve from the classpath root, that the stream callback gets the open stream, and how a
 * missing resource is reported.
 */
package com.af.plugins.io;

import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.jupiter.api.Assertions.*;

class IOToolsTest {

	@Test
	void resourcesResolveFromClasspathRoot() {
		assertTrue(IOTools.hasResource("iotools.txt"));
		assertTrue(IOTools.hasResource("/iotools.txt"));
		assertFalse(IOTools.hasResource("missing.txt"));
		AtomicReference<Integer> first = new AtomicReference<>();
		IOTools.getStream("iotools.txt", stream -> {
			try {
				first.set(stream.read());
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		});
		assertEquals((int) 'f', first.get());
		// The text keeps the file's own CRLF line endings.
		assertEquals("first\r\nsecond\r\n", IOTools.readText("/iotools.txt"));
	}

	@Test
	void missingResource() {
		AtomicReference<String> missed = new AtomicReference<>();
		// For a missing name, the stream callback does not run; the second callback receives the
		// name with a leading slash added. readText throws instead.
		IOTools.getStream("missing.txt", stream -> fail("no stream expected"), missed::set);
		assertEquals("/missing.txt", missed.get());
		assertThrows(RuntimeException.class, () -> IOTools.readText("missing.txt"));
	}

}
