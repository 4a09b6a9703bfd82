package giri;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helpers: drive the AWT windows as a user would (through their own listeners, on the event
 * thread), answer message boxes, and run SQL as the database's administrator.
 */
public class Gui {

	public static void later(Runnable r) {
		EventQueue.invokeLater(r);
		idle();
	}

	/** Waits until the event thread has handled what is queued now. */
	public static void idle() {
		try {
			for (int i = 0; i < 3; i++) EventQueue.invokeAndWait(new Runnable() { public void run() {} });
			Thread.sleep(50);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** All components of a type under root whose label, text or name is the given text (null: any). */
	public static <T extends Component> List<T> all(Container root, Class<T> type, String text) {
		List<T> found = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && (text == null || text.equals(textOf(c)) || text.equals(c.getName())))
				found.add(type.cast(c));
			if (c instanceof Container) found.addAll(all((Container) c, type, text));
		}
		return found;
	}

	public static <T extends Component> T find(Container root, Class<T> type, String text) {
		List<T> found = all(root, type, text);
		if (found.isEmpty()) throw new AssertionError("no " + type.getSimpleName() + " '" + text + "'");
		return found.get(0);
	}

	static String textOf(Component c) {
		if (c instanceof Button) return ((Button) c).getLabel();
		if (c instanceof Label) return ((Label) c).getText();
		if (c instanceof Checkbox) return ((Checkbox) c).getLabel();
		return null;
	}

	/** Clicks a button, a navigation label or a check box; a modal box it opens stays open. */
	public static void click(final Component c) {
		EventQueue.invokeLater(new Runnable() { public void run() {
			if (c instanceof Button) {
				c.dispatchEvent(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, ((Button) c).getActionCommand()));
			} else if (c instanceof Checkbox) {
				Checkbox b = (Checkbox) c;
				b.setState(b.getCheckboxGroup() != null || !b.getState());
				c.dispatchEvent(new ItemEvent(b, ItemEvent.ITEM_STATE_CHANGED, b.getLabel(),
						b.getState() ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
			} else {
				c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false));
			}
		}});
		idle();
	}

	/** Types text into a field (replacing it) and, with enter, presses Enter there. */
	public static void type(final TextComponent t, final String text, final boolean enter) {
		later(new Runnable() { public void run() {
			t.setText(text);
			t.dispatchEvent(new KeyEvent(t, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, 'x'));
			if (enter) {
				t.dispatchEvent(new KeyEvent(t, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
				t.dispatchEvent(new KeyEvent(t, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
				if (t instanceof TextField)
					t.dispatchEvent(new ActionEvent(t, ActionEvent.ACTION_PERFORMED, text));
			}
		}});
	}

	/** The showing dialog that holds a button with this label (null: any), waited for up to 20 seconds. */
	public static Dialog dialog(String button) {
		for (int i = 0; i < 400; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing() && (button == null || !all(w, Button.class, button).isEmpty()))
					return (Dialog) w;
			try { Thread.sleep(50); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
		throw new AssertionError("no dialog with a '" + button + "' button");
	}

	/** Answers the message box that offers this button and returns its text. */
	public static String answer(String button) {
		Dialog d = dialog(button);
		List<TextArea> text = all(d, TextArea.class, null);
		String msg = text.isEmpty() ? "" : text.get(0).getText();
		click(find(d, Button.class, button));
		return msg;
	}

	/** A private field of a page, as the page holds it. */
	@SuppressWarnings("unchecked")
	public static <T> T get(Object owner, String field) {
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				java.lang.reflect.Field f = c.getDeclaredField(field);
				f.setAccessible(true);
				return (T) f.get(owner);
			} catch (NoSuchFieldException e) {
				continue;
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		throw new AssertionError("no field " + field);
	}

	/** Picks an item in a list or a choice, as a click on it would. */
	public static void pick(final java.awt.ItemSelectable box, final String item) {
		later(new Runnable() { public void run() {
			if (box instanceof java.awt.List) ((java.awt.List) box).select(java.util.Arrays.asList(((java.awt.List) box).getItems()).indexOf(item));
			else ((java.awt.Choice) box).select(item);
			((Component) box).dispatchEvent(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
		}});
	}

	/** Starts the program as its main does, on these arguments, and waits until it shows. */
	public static giri.gui.submitter.SubmitterApplication start(String... args) {
		giri.gui.submitter.SubmitterApplication app = new giri.gui.submitter.SubmitterApplication(args);
		app.setSize(800, 750);
		app.setVisible(true);
		idle();
		return app;
	}

	/** Clicks the wizard's >> label the given number of times. */
	public static void next(Container app, int times) {
		for (int i = 0; i < times; i++) click(find(app, Label.class, ">>"));
	}

	/** Runs SQL as the administrator through the mariadb client; returns its tab-separated output. */
	public static String sql(String statements) {
		try {
			Process p = new ProcessBuilder("mariadb", "-N", "-B", "-e", statements).redirectErrorStream(true).start();
			StringBuilder out = new StringBuilder();
			BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
			for (String line; (line = r.readLine()) != null; ) out.append(line).append('\n');
			if (p.waitFor() != 0) throw new AssertionError(out.toString());
			return out.toString().trim();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
