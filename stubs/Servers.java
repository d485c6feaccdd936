/*
 * Stand-in for the servers that Main's URLs name: an HTTP proxy on the loopback address that answers
 * for their hosts itself, in TLS after CONNECT. Run as: java stubs/Servers.java PORT KEYSTORE
 */
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class Servers {

	public static void main(String[] args) throws Exception {
		char[] password = "changeit".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		keyStore.load(new FileInputStream(args[1]), password);
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
		while (true) {
			Socket socket = server.accept();
			new Thread(() -> serve(socket, ssl)).start();
		}
	}

	private static void serve(Socket socket, SSLContext ssl) {
		try {
			String[] request = request(socket);
			String url = request[1];
			if ("CONNECT".equals(request[0])) {
				socket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes());
				SSLSocket tls = (SSLSocket) ssl.getSocketFactory().createSocket(socket, null, socket.getPort(), true);
				tls.setUseClientMode(false);
				socket = tls;
				url = "https://" + url.split(":")[0] + request(socket)[1];
			}
			boolean license = url.endsWith("/servlet/LicenseServer");
			byte[] body = (license ? "The license is refused.\n" : "This is " + url + "\n").getBytes();
			OutputStream out = socket.getOutputStream();
			out.write(((license ? "HTTP/1.1 403 Forbidden" : "HTTP/1.1 200 OK") + "\r\nContent-Length: " + body.length
					+ "\r\nConnection: close\r\n\r\n").getBytes());
			out.write(body);
			socket.close();
		} catch (Exception e) {
			// the client left, or refused the certificate
		}
	}

	private static String[] request(Socket socket) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
		String[] request = in.readLine().split(" ");
		while (!in.readLine().isEmpty());
		return request;
	}
}
