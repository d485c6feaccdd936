/*
 * Checks that WinINetHttpInputStream returns a URL's body, here one line, and that constructing it
 * for a URI with an unknown scheme throws IOException.
 */
package com.obvavo.ctlab.utils;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;

import org.junit.Test;

public class WinINetHttpInputStreamTest {

	@Test
	public void readsWholeBody() throws Exception {
		String url = "https://download.shop.example/production/FileInformation.xml";
		BufferedReader reader = new BufferedReader(new InputStreamReader(new WinINetHttpInputStream(new URI(url))));
		assertEquals("This is " + url, reader.readLine());
		// Null shows that the body ends after that single line.
		assertEquals(null, reader.readLine());
		reader.close();
	}

	@Test(expected = IOException.class)
	public void unreadableUrlThrows() throws Exception {
		new WinINetHttpInputStream(new URI("nosuch://license.example/"));
	}
}
