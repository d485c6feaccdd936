/*
 * Shows a small modeless "please wait" dialog while reading a fixed list of HTTP and HTTPS
 * addresses, then ends the JVM with exit code 0 if every address was read to the end, or 1 if any
 * failed. main builds and shows the dialog, then calls execute on the single instance. execute
 * reads each address in turn through WinINetHttpInputStream and prints the progress and a verdict
 * to standard output.
 */
import com.obvavo.ctlab.utils.WinINetHttpInputStream;

import java.awt.Dialog;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

public class Main {

	private static Main instance = new Main();

	private Main() {
		// DO NOTHING
	}

	/**
	 * This method is called by Java run-time.
	 */
	public static void main(String[] args) {

		// Set look and feel
		try {
			// If the system look and feel can't be set, the error is ignored and Swing keeps its
			// default.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (ClassNotFoundException e) {
		} catch (InstantiationException e) {
		} catch (IllegalAccessException e) {
		} catch (UnsupportedLookAndFeelException e) {
		}

		JProgressBar bar = new JProgressBar();
		bar.setIndeterminate(true);

		JPanel pnl = new JPanel();
		pnl.setBorder(new EmptyBorder(10, 10, 10, 10));
		pnl.setLayout(new BoxLayout(pnl, BoxLayout.Y_AXIS));
		pnl.add(new JLabel("Verifying IP Manager connections."));
		pnl.add(Box.createVerticalStrut(10));
		pnl.add(bar);

		JDialog dlg = new JDialog();
		dlg.add(pnl);
		dlg.setTitle("IP Connection Verifier");
		// Modeless, so setVisible returns at once and the checks run on this same thread while the
		// dialog stays open.
		dlg.setModalityType(Dialog.ModalityType.MODELESS);
		// The close button does nothing, so the user can't dismiss the dialog while the checks
		// run.
		dlg.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		dlg.setSize(400, 90);
		dlg.setLocationRelativeTo(null);
		dlg.setResizable(false);
		dlg.setVisible(true);

		instance.execute();

		// Dispose dialog
		dlg.setVisible(false);
		dlg.dispose();
	}

	private void execute() {

		System.out.println("IP Manager Conncetion Verifier 1.01.00");

		// Map with titles and urls to check
		Map<String, URI> map = new LinkedHashMap<String, URI>();

		// A bad URI ends this block, so only the entries added before it get checked.
		try {
			map.put("Cypher license server (former)", new URI("http://license.example/former/servlet/LicenseServer"));
			map.put("Cypher license server (recent)", new URI("http://license.example/recent/servlet/LicenseServer"));
			map.put("EC site api (ssl)", new URI("https://admin.shop.example/api/"));
			map.put("IP server files (ssl)", new URI("https://download.shop.example/production/FileInformation.xml"));
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}

		// Starts true and is cleared by any failing endpoint, so a single failure fails the whole
		// run.
		boolean result = true;

		for (Map.Entry<String, URI> mapEntry : map.entrySet()) {

			System.out.print("Verifying connection for " +mapEntry.getKey() + ": ");

			BufferedReader reader = null;
			try {
				// Reading every line to the end of the stream means the check covers the whole
				// response, not just opening the connection.
				reader = new BufferedReader(new InputStreamReader(new WinINetHttpInputStream(mapEntry.getValue())));
				// consume all stream
				while (null != reader.readLine());

				// if no exception occurs here then connection was established
				System.out.println("Connection establised.");

			} catch (Throwable t) {
				// Catching Throwable also counts errors from loading the native library as a
				// failed connection, and the loop goes on to the next endpoint.
				System.out.println("Connection failed." );
				t.printStackTrace();
				result = false;
			} finally {
				// reader stays null when opening the stream throws, so there is nothing to close.
				if (null != reader) {
					try {
						reader.close();
					} catch (IOException e) {
						// ignore
					}
				}
			}

			System.out.println();
		}

		System.out.println("");
		if (result) {
			System.out.println("All connections were successfully established.");
			System.out.println("You can use IP Manager.");
			System.exit(0); // success
		} else {
			System.out.println("Some connections were not successfully established.");
			System.out.println("You can not use IP Manager.");
			System.exit(1); // fail
		}
	}
}
