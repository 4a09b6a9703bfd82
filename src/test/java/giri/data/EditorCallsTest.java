/*
 * Checks the data layer's editor and reviewer calls against a live MariaDB. Class setup empties
 * the review, approved and appendix sequence tables and the approved log, starts the submitter on
 * the example file and clicks Submit All, then switches to the browser context and initializes
 * each database shell on the submitter's panel. The tests run in name order, a to g, and each
 * builds on the database state the earlier ones left: listings, lookups and log, approve and
 * unapprove, restore, release stamping, report issues, then login. Results are checked through the
 * shells' own getters and through direct SQL via Gui.sql.
 */
package giri.data;

import static giri.Gui.*;
import static org.junit.Assert.*;

import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import giri.gui.AbstractPanel;
import giri.gui.UpdateableStatus;
import giri.gui.submitter.SubmitterApplication;

/**
 * The data layer's calls for an editor's and a reviewer's tool, made as such a tool makes them: in
 * the browser context, on entries the submitter itself stored (Submit All on the example file).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EditorCallsTest {

	static SubmitterApplication app;
	static StringBuilder said = new StringBuilder();
	/**
	 * Collects every message the shells report through the status callback, across all tests.
	 */
	static UpdateableStatus status = text -> said.append(text);

	@BeforeClass
	public static void editorTool() {
		// Emptying dbLog here is what lets later tests expect exactly one log row for an entry and
		// action.
		sql("DELETE FROM repbase_review.sequences; DELETE FROM repbase_approved.sequences; "
				+ "DELETE FROM repbase_appendix.sequences; DELETE FROM repbase_approved.dbLog");
		app = start("examples/entries.ig");
		click(find(app, java.awt.Button.class, "Submit All"));
		// Submit All must have stored all three example entries in the review table before any
		// shell is set up.
		assertEquals("3", sql("SELECT count(*) FROM repbase_review.sequences"));
		// The submitter's panel, read by reflection, is the tool the shells are initialized with.
		AbstractPanel tool = get(app, "panel");
		// The context becomes the browser's before any shell is initialized, and close() sets it
		// back to the submitter's.
		AbstractPanel.setContextToBrowser();
		DatabaseShellRepbaseLogic.initialize();
		DatabaseShellSeqReader.initialize(tool);
		DatabaseShellTools.initialize(tool);
		DatabaseShellSeqWriter.initialize(tool);
		DatabaseShellLookups.initialize(tool);
		DatabaseShellReviewer.initialize();
		DatabaseLog.initialize("Approved DB");
	}

	@AfterClass
	public static void close() {
		sql("DELETE FROM repbase_review.sequences; DELETE FROM repbase_approved.sequences; DELETE FROM repbase_appendix.sequences");
		// Later test classes in the same JVM start in the submitter context again.
		AbstractPanel.setContextToSubmitter();
		app.dispose();
	}

	@Test
	public void cApproveThenUnapprove() {
		// Approval moves the entry out of review into approved, with permanent_id equal to its id,
		// and logs action 3; since no release has been generated yet, the last release is "1".
		assertTrue(DatabaseShellRepbaseLogic.approveSequence("Alu-1_HS", status));
		assertEquals("0", sql("SELECT count(*) FROM repbase_review.sequences WHERE entryname='Alu-1_HS'"));
		assertEquals("1", sql("SELECT count(*) FROM repbase_approved.sequences WHERE entryname='Alu-1_HS' AND permanent_id=id"));
		assertEquals("1", sql("SELECT count(*) FROM repbase_approved.dbLog WHERE entryname='Alu-1_HS' AND action=3"));
		assertEquals("1", DatabaseShellRepbaseLogic.getLastReleaseForRU());
		// Unapproving moves the entry back, leaving no approved copy.
		assertTrue(DatabaseShellRepbaseLogic.unapproveSequence("Alu-1_HS", status));
		assertEquals("1", sql("SELECT count(*) FROM repbase_review.sequences WHERE entryname='Alu-1_HS'"));
		assertEquals("0", sql("SELECT count(*) FROM repbase_approved.sequences WHERE entryname='Alu-1_HS'"));
	}

	@Test
	public void dRestoreFromAppendix() {
		Sequence old = new Sequence();
		// The review copy (-1) is renamed and given version 3, then stored in the appendix so that
		// restoreSequence can bring it back.
		assertTrue(DatabaseShellSeqReader.readSequence("Alu-1_HS", old, "Review DB", -1));
		old.setEntryName("Alu-2_HS");
		old.setUpdatedVersion(3);
		assertTrue(DatabaseShellSeqWriter.storeSequence(old, status, "Appendix  DB", true, false));
		// Restoring version 3 puts the entry in approved, leaves the appendix empty and logs
		// action 5.
		assertTrue(DatabaseShellRepbaseLogic.restoreSequence("Alu-2_HS", status, 3));
		assertEquals("1", sql("SELECT count(*) FROM repbase_approved.sequences WHERE entryname='Alu-2_HS'"));
		assertEquals("0", sql("SELECT count(*) FROM repbase_appendix.sequences"));
		assertEquals("1", sql("SELECT count(*) FROM repbase_approved.dbLog WHERE entryname='Alu-2_HS' AND action=5"));
	}

	@Test
	public void eReleaseStamping() {
		// An approved entry stays listed for update generation until generateRepbaseUpdate stamps
		// it with "31.02".
		assertTrue(DatabaseShellRepbaseLogic.approveSequence("Gypsy-1-I_DM", status));
		assertTrue(DatabaseShellRepbaseLogic.getSequencesForRUGen().contains("Gypsy-1-I_DM"));
		assertTrue(DatabaseShellRepbaseLogic.generateRepbaseUpdate("31.02"));
		assertFalse(DatabaseShellRepbaseLogic.getSequencesForRUGen().contains("Gypsy-1-I_DM"));
		assertEquals("31.02", DatabaseShellRepbaseLogic.getLastReleaseForRU());
		// The string form drops the zero after the point: "31.02" gives "31.2".
		assertEquals("31.2", DatabaseShellRepbaseLogic.getLastReleaseForRU_STRING_VER());
		// Once an entry is part of a release, unapproving it fails.
		assertFalse(DatabaseShellRepbaseLogic.unapproveSequence("Gypsy-1-I_DM", status));
		DatabaseLog.logUpdate("Gypsy-1-I_DM", 9);
		// logUpdate with version 9 must have written one row with action 1.
		assertEquals("1", sql("SELECT count(*) FROM repbase_approved.dbLog WHERE entryname='Gypsy-1-I_DM' AND action=1"));
		// The release just generated is stored as both the creation and the update release.
		assertEquals("31.02\t31.02", sql("SELECT creation_release, update_release FROM repbase_approved.sequences WHERE entryname='Gypsy-1-I_DM'"));
	}

	@Test
	public void fReportsIssueAssignedAndReset() {
		// Approving after the release does not change the last release, so its string form stays
		// "31.2".
		assertTrue(DatabaseShellRepbaseLogic.approveSequence("hAT-1_AT", status));
		assertEquals("31.2", DatabaseShellRepbaseLogic.getLastReleaseForRU_STRING_VER());
		Vector[] waiting = DatabaseShellRepbaseLogic.getSequencesForRRGen(DatabaseShellRepbaseLogic.ORDER_RR_BY_TL);
		assertEquals("[hAT-1_AT]", waiting[0].toString());
		assertEquals("[hAT-1_AT]", DatabaseShellRepbaseLogic.getSequencesForRRGen(DatabaseShellRepbaseLogic.ORDER_RR_BY_STL)[0].toString());
		// Volume 40, issue 1 starts at page 1; after the report is generated, issue 2 starts at
		// page 2, so this single-entry report took one page.
		int page = DatabaseShellRepbaseLogic.getStartPageForRRGen(40, "1");
		assertEquals(1, page);
		assertTrue(DatabaseShellRepbaseLogic.generateRepbaseReports(page, waiting[0], 40, "1", "15-DEC-2026"));
		// Generation must have linked hAT-1_AT to a Repbase Reports reference at volume 40, issue
		// 1, page 1, and set its is_in_repbase_reports to 1.
		assertEquals("Repbase Reports\t40\t1\t1\t1", sql("SELECT name, journal_vol, journal_issue, journal_page_start, s.is_in_repbase_reports "
				+ "FROM repbase_approved.refs r JOIN repbase_approved.journals j ON j.id=r.journal_id JOIN repbase_approved.sequences s ON s.id=r.seq_id "
				+ "WHERE entryname='hAT-1_AT'"));
		assertEquals(2, DatabaseShellRepbaseLogic.getStartPageForRRGen(40, "2"));
		// The reset returns the volume and issue it undid, 40 and 1, after which hAT-1_AT is
		// waiting for a report again.
		long[] reset = DatabaseShellRepbaseLogic.resetLastRRissue();
		assertEquals(40, reset[0]);
		assertEquals(1, reset[1]);
		assertEquals("[hAT-1_AT]", DatabaseShellRepbaseLogic.getSequencesForRRGen(DatabaseShellRepbaseLogic.ORDER_RR_BY_TL)[0].toString());
	}

	/**
	 * Named with "a" so it runs first, while all three entries are still only in review.
	 */
	@Test
	public void aReviewListings() {
		DateV2 today = DateV2.today();
		assertEquals("[hAT-1_AT, Alu-1_HS, Gypsy-1-I_DM]", DatabaseShellReviewer.getNames2review(today, true, true).toString());
		assertEquals("[hAT-1_AT]", DatabaseShellReviewer.getNames2review(today, true, false).toString());
		assertTrue(DatabaseShellReviewer.getLineID(today)[0].contains("Alu-1_HS"));
		assertTrue(DatabaseShellReviewer.getLineDE(today)[1].contains("Alu-1_HS, a SINE from human."));
		assertTrue(DatabaseShellReviewer.getLineAC(today)[1].contains("AB000001"));
		assertEquals("[Alu, SINE, Alu-1_HS]", DatabaseShellReviewer.getLineKW(today)[4].get(0).toString());
		assertEquals("Eukaryota; Metazoa; Chordata; Mammalia; Primates.", DatabaseShellReviewer.getLineOC(today)[3].get(0));
		assertNotNull(DatabaseShellReviewer.getLineDT(today));
		assertNotNull(DatabaseShellReviewer.getLineRX(today));
		assertNotNull(DatabaseShellReviewer.getLineDR(today));
		assertNotNull(DatabaseShellReviewer.getLineCC(today));
		// Nothing was submitted on or after 01-JAN-2000 by this date's reckoning, so the list is
		// empty.
		assertTrue(DatabaseShellReviewer.getNames2review(new DateV2().setFromIGString("01-JAN-2000"), true, true).isEmpty());
		// toTimeInt packs the fields as yyyyMMddHHmmss digits: 2004-03-05 12:30:00 gives
		// 20040305123000.
		assertEquals(20040305123000L, new DateV2(2004, 3, 5, 12, 30, 0).toTimeInt());
	}

	@Test
	public void bEditorLookupsAndLog() throws Exception {
		// The password is hashed by the server's MD5; the lookup finds the editor only when this
		// hash equals giri.utils.MD5 of the same word, which the next two assertions check.
		sql("DELETE FROM repbase_approved.editors; INSERT INTO repbase_approved.editors VALUES ('ed', MD5('secret'), 'ed@lab.example');"
				+ "DELETE FROM repbase_approved.spell_dict_en_US; INSERT INTO repbase_approved.spell_dict_en_US VALUES ('transposon');"
				+ "DELETE FROM repbase_approved.spell_phon_en_US; INSERT INTO repbase_approved.spell_phon_en_US VALUES ('transposon', 'TRNSPSN')");
		assertEquals("ed@lab.example", DatabaseShellLookups.getContactEmail("ed", giri.utils.MD5.getHashString("secret")));
		assertNull(DatabaseShellLookups.getContactEmail("ed", giri.utils.MD5.getHashString("guess")));
		// Column 1 of the dictionary holds the word, and column 2 of the phonetics table holds its
		// code.
		ResultSet words = DatabaseShellLookups.getSpellDistionary();
		assertTrue(words.next());
		assertEquals("transposon", words.getString(1));
		ResultSet sounds = DatabaseShellLookups.getSpellPhonetics();
		assertTrue(sounds.next());
		assertEquals("TRNSPSN", sounds.getString(2));
		assertTrue(DatabaseShellLookups.getEntrynameAlphabet("Review DB").containsAll(java.util.Arrays.asList("A", "H")));
		assertEquals("[Alu-1_HS]", DatabaseShellLookups.getSequencesViaSQL("?entryname LIKE 'Alu%'", "Homo sapiens", "Review DB")[0].toString());
		assertTrue(DatabaseShellLookups.getAnnotatedOrganismsLike("Homo%").contains("Homo sapiens"));
		// The email is set only where is_in_repbase_reports is 2, and getExternalRRSubmissions
		// must then list hAT-1_AT and fill the map from entry name to email.
		sql("UPDATE repbase_review.sequences SET email='me@example.org' WHERE entryname='hAT-1_AT' AND is_in_repbase_reports=2");
		Hashtable<String, String> emails = new Hashtable<String, String>();
		Vector<String> external = DatabaseShellLookups.getExternalRRSubmissions(emails);
		assertEquals("[hAT-1_AT]", external.toString());
		assertEquals("me@example.org", emails.get("hAT-1_AT"));

		// Three log calls for version 7; getDbLog must show them as update, delete with its
		// comment, and branch, and a missing comment comes out as "null" through string
		// concatenation.
		DatabaseLog.logUpdate("Alu-1_HS", 7);
		DatabaseLog.logDeletion("Alu-1_HS", 7, "duplicate");
		DatabaseLog.logBranch("Alu-1_HS", 7);
		ResultSet log = DatabaseShellLookups.getDbLog();
		Vector<String> actions = new Vector<String>();
		while (log.next()) if ("Alu-1_HS".equals(log.getString("Name"))) actions.add(log.getString("Action") + ":" + log.getString("Comments"));
		// containsAll lets other Alu-1_HS log rows exist alongside these three.
		assertTrue(actions.toString(), actions.containsAll(java.util.Arrays.asList("update:null", "delete:duplicate", "branch:null")));
	}

	@Test
	public void gLoginThroughTheDialog() throws Exception {
		// The editor row is seeded again so this test does not depend on bEditorLookupsAndLog
		// having run first.
		sql("DELETE FROM repbase_approved.editors; INSERT INTO repbase_approved.editors VALUES ('ed', MD5('secret'), 'ed@lab.example')");
		giri.utils.security.StaticAuthenticator.setAccessDatabase(new giri.utils.security.AccessDatabaseModel() {
			public boolean containsAccessRecord(String login, String password) {
				return getContact(login, password) != null;
			}
			public String getContact(String login, String password) {
				return DatabaseShellLookups.getContactEmail(login, password);
			}
		});
		java.awt.Frame window = new java.awt.Frame();
		java.awt.Button approve = new java.awt.Button("Approve");
		window.add(approve);
		window.pack();
		window.setVisible(true);
		// Once registered, a mouse press on Approve opens the login dialog before the press goes
		// any further.
		giri.utils.security.StaticAuthenticator.registerComponent(approve);
		for (String password : new String[] {"guess", "secret"}) {
			java.awt.event.MouseEvent press = new java.awt.event.MouseEvent(approve, java.awt.event.MouseEvent.MOUSE_PRESSED,
					System.currentTimeMillis(), 0, 1, 1, 1, false);
			// The press goes through invokeLater so the test thread stays free to find and fill
			// the modal dialog while it is open.
			java.awt.EventQueue.invokeLater(() -> approve.dispatchEvent(press));
			java.awt.Dialog login = dialog("OK");
			java.util.List<java.awt.TextField> fields = all(login, java.awt.TextField.class, null);
			type(fields.get(0), "ed", false);
			type(fields.get(1), password, false);
			assertEquals('*', fields.get(1).getEchoChar());
			click(find(login, java.awt.Button.class, "OK"));
			// The wrong password leaves the press consumed and no active login; the right one lets
			// it through with "ed" logged in.
			assertEquals("secret".equals(password), !press.isConsumed());
			assertEquals("secret".equals(password) ? "ed" : null, giri.utils.security.StaticAuthenticator.getActiveLogin());
		}
		// The contact email comes from the successful login's record.
		assertEquals("ed@lab.example", giri.utils.security.StaticAuthenticator.getContactEmail());
		window.dispose();
	}
}
