/*
 * Drives the Release page of the human Alu example entry, six Next presses from Select. It covers
 * the accession list and the primary accession, the date and range buttons, and the length and
 * format checks that keep the wizard on this page when leaving by >>.
 */
package giri.gui;

import static giri.Gui.*;
import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Label;
import java.awt.List;
import java.awt.TextField;

import org.junit.Before;
import org.junit.Test;

import giri.data.DateV2;

/** The Release page on the example's human Alu entry. */
public class ReleaseTest extends PageTest<Panel09Release> {

	@Before
	public void toRelease() {
		// Six Next presses lead from Select to Release.
		open("Alu-1_HS", 6, "panRelease");
	}

	TextField field(String name) {
		return get(page, name);
	}

	@Test
	public void accessionsDatesAndPositions() {
		List accessions = get(page, "listAccessions");
		assertArrayEquals(new String[] {"AB000001"}, accessions.getItems());
		type(field("textFieldAccession"), "AB000002", false);
		click(find(page, Button.class, "Add"));
		pick(accessions, "AB000002");
		// Set as primary copies the picked accession into the primary field, and >> later stores
		// it as the entry's primary number.
		click(find(page, Button.class, "Set as primary"));
		assertEquals("AB000002", field("textFieldPrimaryAcc").getText());
		// 25 characters exceed the 24 allowed, so the accession is refused and the count stays at
		// 2.
		type(field("textFieldAccession"), "A".repeat(25), false);
		click(find(page, Button.class, "Add"));
		assertTrue(answer("Continue").contains("is too long (over 24 chars)"));
		assertEquals(2, accessions.getItemCount());
		type(field("textFieldAccession"), "", false);

		type(field("textFieldDateUpdated"), "", false);
		// Two buttons carry the label <<Today, and the second one fills the updated date.
		click(all(page, Button.class, "<<Today").get(1));
		assertEquals(DateV2.today().toDateString(), field("textFieldDateUpdated").getText());
		type(field("textFieldPrimAccFrom"), "", false);
		type(field("textFieldPrimAccTo"), "", false);
		// << fills the primary accession range with the whole entry, 1 to 59.
		click(find(page, Button.class, "<<"));
		assertEquals("1", field("textFieldPrimAccFrom").getText());
		assertEquals("59", field("textFieldPrimAccTo").getText());

		click(find(app, Label.class, ">>"));
		assertEquals("AB000002", seq.getPrimaryAccessionNumber());
		assertEquals(2, seq.getAccessionNumbers().size());
	}

	@Test
	public void leavingRefusesWrongValues() {
		// This name has 31 characters, over the 20 allowed, so >> shows a message and the page
		// stays current.
		type(field("textFieldBank"), "A bank name of more than twenty", false);
		click(find(app, Label.class, ">>"));
		assertEquals("Bank name is too long (up to 20 characters allowed)", answer("Continue"));
		assertSame(page, ((AbstractPanel) get(app, "panel")).getCurrentPanel());
		type(field("textFieldBank"), "EMBL", false);
		type(field("textFieldDateCreated"), "first of May", false);
		click(find(app, Label.class, ">>"));
		assertEquals("Wrong date format, use DD-MMM-YYYY!", answer("Continue"));
		assertSame(page, ((AbstractPanel) get(app, "panel")).getCurrentPanel());
	}
}
