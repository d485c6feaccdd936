package com.obvavo.ctlab.utils;

import java.io.IOException;
import java.net.URI;

import org.junit.Test;

public class WinINetHttpInputStreamTest {

	@Test(expected = IOException.class)
	public void unreadableUrlThrows() throws Exception {
		new WinINetHttpInputStream(new URI("nosuch://license.example/"));
	}
}
