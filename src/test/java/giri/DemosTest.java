/*
 * Runs small programs and helpers through their public entry points and checks what they produce:
 * the spell-checker demo window, the names the repeat-name demo prints, one string lookup, and a
 * query written to XML, read back and scheduled. The tests share no state. The window test depends
 * on Gui's idle helper to let the event thread finish, and on its get helper to read a private
 * field.
 */
package giri;

import static giri.Gui.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JTextPane;
import javax.swing.text.StyleConstants;

import org.junit.Test;

import giri.gui.SpellChecker;
import giri.utils.external.ExternalStrings;
import org.calsalix.query.Query;
import org.calsalix.query.QueryFactory;
import org.calsalix.query.QueryXmlConverter;

/** The small demos, the browser's string bundle and the query XML converter. */
public class DemosTest {

	@Test
	public void spellCheckerDemoShowsItsStyledText() throws Exception {
		// main does not return its window, so after idle the loop picks the showing SpellChecker
		// out of all frames.
		SpellChecker.main(new String[0]);
		idle();
		SpellChecker demo = null;
		for (Frame f : Frame.getFrames()) if (f instanceof SpellChecker && f.isShowing()) demo = (SpellChecker) f;
		JTextPane text = get(demo, "jTextPane");
		assertEquals("This is a test sequence, lorem ypsilum drukaki lorem", text.getText());
		// Offset 5 is the 'i' of "is", which the demo must colour red; offset 12 must lie in an
		// italic paragraph.
		assertEquals(Color.red, StyleConstants.getForeground(text.getStyledDocument().getCharacterElement(5).getAttributes()));
		assertTrue(StyleConstants.isItalic(text.getStyledDocument().getParagraphElement(12).getAttributes()));
		demo.dispose();
	}

	@Test
	public void repeatNameDemoPrintsItsNames() throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// stderr is captured with autoflush, and the finally block restores it so a failure in
		// main leaves System.err as it was for later tests.
		System.setErr(new PrintStream(printed, true));
		try {
			giri.data.RepeatNameManipulator.main(new String[0]);
		} finally {
			System.setErr(err);
		}
		// The full output is the failure message, but only its first three lines are checked.
		assertTrue(printed.toString(), printed.toString().startsWith("L1-11z_HV\nL1-11zN1_HV\nL1-11aaN1_HV\n"));
	}

	@Test
	public void stringBundleLoads() {
		// The expected value is the key placed between exclamation marks.
		assertEquals("!title!", ExternalStrings.getString("title"));
	}

	@Test
	public void pubMedQueryToXmlAndBack() throws Exception {
		Query query = QueryFactory.createQuery("NCBI PubMed");
		query.setName("gypsy search");
		query.setEndDisplayNum(50);
		java.io.StringWriter xml = new java.io.StringWriter();
		QueryXmlConverter.writeQuery(query, xml);
		assertTrue(xml.toString(), xml.toString().contains("NCBI PubMed"));
		Query back = QueryXmlConverter.readQuery(new java.io.StringReader(xml.toString()));
		assertEquals("gypsy search", back.getName());
		assertEquals("NCBI PubMed", back.getDatabase());
		// The test never sets the format, so "XML" must come from creating the query or from
		// reading it back.
		assertEquals("XML", back.getCurrentFormat());
		assertEquals(50, back.getEndDisplayNum());

		Query.QueryDescriptor qd = back.getQueryDescriptor();
		qd.setSubmitIncrement("Wednesday");
		qd.setReferencePoint(new java.util.Date(0)); // a Thursday
		qd.setNextSubmitDate();
		java.util.Calendar next = java.util.Calendar.getInstance();
		next.setTime(qd.getNextSubmitDate());
		assertEquals(java.util.Calendar.WEDNESDAY, next.get(java.util.Calendar.DAY_OF_WEEK));
		// The next Wednesday must be less than one week (7 × 86,400,000 ms) after now.
		assertTrue(next.getTimeInMillis() - System.currentTimeMillis() < 7 * 86400000L);
	}
}
