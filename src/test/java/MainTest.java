/*
 * Runs Main in a child JVM and checks its exit code and combined output. Each test counts
 * connection messages by splitting that output, with or without CURL_CA_BUNDLE.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Scanner;

import org.junit.Test;

public class MainTest {

	private static String run(boolean trusted, int exitCode) throws Exception {
		ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-Djava.library.path=target", "-cp", "target/classes", "Main").redirectErrorStream(true);
		if (!trusted) {
			pb.environment().remove("CURL_CA_BUNDLE");
		}
		Process p = pb.start();
		// The \\A delimiter matches only at input start, so next() returns the whole output as one
		// token.
		String out = new Scanner(p.getInputStream()).useDelimiter("\\A").next();
		assertEquals(out, exitCode, p.waitFor());
		return out;
	}

	@Test
	public void allUrlsReadMeansSuccess() throws Exception {
		String out = run(true, 0);
		// While text follows the last match, split gives one more piece than matches, so 5 means
		// four connections.
		assertEquals(out, 5, out.split("Connection establised\\.").length);
		assertTrue(out, out.contains("You can use IP Manager."));
	}

	@Test
	public void untrustedCertificateFailsSslChecks() throws Exception {
		String out = run(false, 1);
		assertEquals(out, 3, out.split("Connection establised\\.").length);
		assertEquals(out, 3, out.split("Connection failed\\.").length);
		assertTrue(out, out.contains("You can not use IP Manager."));
	}
}
