import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Does a browser's applet host's part, and no more, for SubmitterApplet and SubmitterAppletFramed:
 * creates the named applet, gives it the code base http://localhost/ and the parameter globalIP
 * from the command line, calls init() and start(), shows it in a window and calls stop() when
 * that window closes.
 * Usage: AppletHost giri.gui.submitter.SubmitterApplet [globalIP]
 */
public class AppletHost implements AppletStub {

	private final String globalIP;

	AppletHost(String globalIP) {
		this.globalIP = globalIP;
	}

	public boolean isActive() {
		return true;
	}

	public URL getDocumentBase() {
		return getCodeBase();
	}

	public URL getCodeBase() {
		try {
			return new URL("http://localhost/");
		} catch (MalformedURLException e) {
			throw new IllegalStateException(e);
		}
	}

	public String getParameter(String name) {
		return "globalIP".equals(name) ? globalIP : null;
	}

	public AppletContext getAppletContext() {
		return null;
	}

	public void appletResize(int width, int height) {
	}

	public static Applet start(String className, String globalIP) throws Exception {
		final Applet applet = (Applet) Class.forName(className).getDeclaredConstructor().newInstance();
		applet.setStub(new AppletHost(globalIP));
		final Frame window = new Frame(className);
		window.add(applet);
		window.setSize(800, 750);
		window.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				applet.stop();
				window.dispose();
			}
		});
		applet.init();
		applet.start();
		window.setVisible(true);
		return applet;
	}

	public static void main(String[] args) throws Exception {
		start(args[0], args.length > 1 ? args[1] : null);
	}
}
