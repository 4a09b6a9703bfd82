package giri.gui;

import giri.utils.Dbg;

import java.awt.AWTEvent;
import java.awt.TextComponent;
import java.awt.event.TextEvent;

/**
 * A class with static methods that filter inputs from keyboard.
 */
public class Filters {

	/**
	 * The method removes all non-printable chars from the text of the event's source component.
	 * @param e the event to be filtered.
	 */
	public static void filterPrintable(AWTEvent e) {
		// Any exception, such as a source that is not a TextComponent or null text, is reported
		// here and not passed on to the event dispatcher.
		try {
			String s = ((TextComponent) e.getSource()).getText();
			String sCur = printableFilter(s);
			// setText fires another text event, but that pass finds nothing to remove and stops
			// here, so the filter does not loop.
			if (!s.equals(sCur)) {
				// Each removed char moves the caret left by one, e.g. caret 4 in a 4-char text
				// with 1 char removed gives 3. This treats every removed char as lying before the
				// caret.
				int caretPos = ((TextComponent) e.getSource()).getCaretPosition() - (s.length() - sCur.length());
				((TextComponent) e.getSource()).setText(sCur);
				// A negative caret is skipped because TextComponent.setCaretPosition rejects
				// negative positions.
				if (caretPos >= 0) {
					((TextComponent) e.getSource()).setCaretPosition(caretPos);
				}
			}
		} catch (Exception e1) {
			Dbg.screamException(e1, "(static)Filters::filterPrintable");
		}
		return;
	}

	/**
	 * The method filters out everything not in {0-9} from the text of the event's source component.
	 * @param e the event to be filtered.
	 */
	public static void filterDigits(AWTEvent e) {
		try {
			String s = ((TextComponent) e.getSource()).getText();
			String sCur = digitFilter(s);
			if (!s.equals(sCur)) {
				int caretPos = ((TextComponent) e.getSource()).getCaretPosition() - (s.length() - sCur.length());
				((TextComponent) e.getSource()).setText(sCur);
				if (caretPos >= 0) {
					((TextComponent) e.getSource()).setCaretPosition(caretPos);
				}
			}
		} catch (Exception e1) {
			Dbg.screamException(e1, "(static)Filters::filterDigits");
		}
		return;
	}

	/**
	 * The method filter out all non-printable chars but keeps CR, TAB, and LF.
	 * @param e the event to be filtered.
	 */
	public static void filterPrintableControl(TextEvent e) {
		try {
			String s = ((TextComponent) e.getSource()).getText();
			String sCur = printableControlFilter(s);
			if (!s.equals(sCur)) {
				int caretPos = ((TextComponent) e.getSource()).getCaretPosition() - (s.length() - sCur.length());
				((TextComponent) e.getSource()).setText(sCur);
				if (caretPos >= 0) {
					((TextComponent) e.getSource()).setCaretPosition(caretPos);
				}
			}
		} catch (Exception e1) {
			Dbg.screamException(e1, "(static)Filters::filterPrintableControl");
		}
		return;
	}

	/**
	 * Removes any non printable char from a string.
	 * @param s the string to be filtered.
	 * @return the filtered string.
	 */
	public static String printableFilter(String s) {
		String sCur = "";
		StringBuffer s1 = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			if (isPrintable(s.charAt(i))) {
				s1.append(s.charAt(i));
			}
		}
		sCur = s1.toString();
		return sCur;
	}

	/**
	 * Checks if a char is printable: has an ASCII value between 32 and 126.
	 * @param c the char to check.
	 * @return true if printable.
	 */
	public static boolean isPrintable(char c) {
		// Only ASCII 32..126 is kept, so non-ASCII letters, TAB, CR and LF are dropped.
		if (c > 31 && c < 127) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Removes any char from a string that is neither printable nor a control char.
	 * @param s the string to be filtered.
	 * @return the filtered string.
	 */
	public static String printableControlFilter(String s) {
		String sCur = "";
		StringBuffer s1 = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			if (isPrintable(s.charAt(i))) {
				s1.append(s.charAt(i));
			} else {
				if (isControl(s.charAt(i))) {
					s1.append(s.charAt(i));
				}
			}
		}
		sCur = s1.toString();
		return sCur;
	}

	/**
	 * Checks if a char is control char: line feed, tab or carriage return.
	 * @param c the char to check.
	 * @return true if it is a control char.
	 */
	public static boolean isControl(char c) {
		// Only LF, TAB and CR count as control chars; every other char below 32 is still removed.
		if ("\n\t\r".indexOf(Character.toLowerCase(c)) > -1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Removes all characters except "0123456789" from a String.
	 * @param s the String to be filtered.
	 * @return the filtered String.
	 */
	public static String digitFilter(String s) {
		String sCur = "";
		StringBuffer s1 = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			if (isDigit(s.charAt(i))) {
				s1.append(s.charAt(i));
			}
		}
		sCur = s1.toString();
		return sCur;
	}

	/**
	 * Checks if a char is a digit: "0123456789".
	 * @param c the char to check.
	 * @return true if it is a digit.
	 */
	public static boolean isDigit(char c) {
		// Only ASCII digits match; other Unicode digits are rejected.
		if ("0123456789".indexOf(c) > -1) {
			return true;
		} else {
			return false;
		}
	}

}
