/*
 * Lets a user type a query, pick PubMed or the local RepBase databases with two radio-style
 * checkboxes, and browse the hits as rows in a multi-select list. Pressing Enter in the query
 * field or clicking Submit runs the chosen search on the event thread. The search fills refList
 * with one entry per displayed row and rebuilds the row text from it. After a PubMed search
 * refList holds JDOM elements, and after a RepBase search it holds Reference objects. Callers
 * therefore read selections by row index through getSelectedReferences, which converts PubMed
 * elements with element2reference.
 */
package giri.gui;

import giri.data.DatabaseShellLookups;
import giri.data.DatabaseShellSeqReader;
import giri.data.Reference;
import giri.data.Sequence;
import giri.utils.Bio;
import giri.utils.Dbg;
import giri.utils.Strings;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import org.calsalix.query.InvalidQueryLineException;
import org.calsalix.query.Query;
import org.calsalix.query.QueryFactory;
import org.jdom.Element;

public class Panel08x3PubMedSearch extends java.awt.Panel {

	static final long serialVersionUID = 23122120L;

	private static String DBG_LOCALIZATION = "Panel08x2PubMedSearch";

	private static Frame frame = null;

	private Panel panelNorth = null;

	private Label labelQuery = null;

	private TextField textFieldQuery = null;

	private Button buttonSubmitQuery = null;

	private Panel panelQueryResults = null;

	private List listQueryResults = null;

	private static String DATA_NCBI_DB_NAME = "NCBI PubMed";

	private Query pubmedQuery = null;

	/**
	 * Holds the results of the last search, one entry per list row in the same order; its element
	 * type depends on which search filled it.
	 */
	private java.util.List refList = null;

	private Panel panelSources = null;

	private Checkbox checkboxPubMed = null;

	private Checkbox checkboxRepBase = null;

	private CheckboxGroup cbGroupSource = null;

	/**
	 * This is the default constructor
	 */
	public Panel08x3PubMedSearch() {
		super();
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		BorderLayout borderLayout = new BorderLayout();
		this.setLayout(borderLayout);
		this.setSize(new java.awt.Dimension(457, 266));
		this.setBackground(java.awt.SystemColor.control);
		borderLayout.setHgap(5);
		borderLayout.setVgap(5);
		// Only the results panel is added here, but its getter adds the north panel, which builds
		// the query field, the button and the source checkboxes, so this one call creates every
		// widget.
		this.add(getPanelQueryResults(), java.awt.BorderLayout.CENTER);
	}

	/**
	 * This method initializes panelNorth
	 * 
	 * @return Panel
	 */
	private Panel getPanelNorth() {
		if (panelNorth == null) {
			labelQuery = new Label();
			panelNorth = new Panel();
			BorderLayout borderLayout4 = new BorderLayout();
			panelNorth.setLayout(borderLayout4);
			labelQuery.setText("Query:");
			labelQuery.setName("labelQuery");
			labelQuery.setAlignment(java.awt.Label.RIGHT);
			panelNorth.setName("panelNorth");
			borderLayout4.setHgap(5);
			borderLayout4.setVgap(5);
			panelNorth.add(labelQuery, java.awt.BorderLayout.WEST);
			panelNorth.add(getTextFieldQuery(), java.awt.BorderLayout.CENTER);
			panelNorth.add(getButtonSubmitQuery(), java.awt.BorderLayout.EAST);
			// The source checkboxes sit under the query row inside the same north panel.
			panelNorth.add(getPanelSources(), java.awt.BorderLayout.SOUTH);
		}
		return panelNorth;
	}

	/**
	 * This method initializes textFieldQuery
	 * 
	 * @return TextField
	 */
	private TextField getTextFieldQuery() {
		if (textFieldQuery == null) {
			textFieldQuery = new TextField();
			textFieldQuery.setName("textFieldQuery");
			textFieldQuery.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// The results panel is disabled while the search runs on this thread and is
					// re-enabled afterwards. Exceptions from either handler are caught and
					// reported through Dbg.screamException, so they never skip the re-enable step.
					Panel08x3PubMedSearch.this.getPanelQueryResults().setEnabled(
							false);
					try {
						// Only the PubMed box is tested: both boxes share one CheckboxGroup, so
						// when it is off the RepBase box is the selected one.
						if (Panel08x3PubMedSearch.this.getCheckboxPubMed()
								.getState()) {
							handleSubmitPubMedQuery();
						}
						else {
							handleSubmitRepBaseQuery();
						}
					}
					catch (Exception ex) {
						Dbg.screamException(ex, DBG_LOCALIZATION
								+ "::txtFieldQuery::actionPerformed");
					}
					Panel08x3PubMedSearch.this.getPanelQueryResults().setEnabled(
							true);
				}
			});

		}
		return textFieldQuery;
	}

	/**
	 * This method initializes buttonSubmitQuery
	 * 
	 * @return Button
	 */
	private Button getButtonSubmitQuery() {
		if (buttonSubmitQuery == null) {
			buttonSubmitQuery = new Button();
			buttonSubmitQuery.setName("buttonSubmitQuery");
			buttonSubmitQuery.setLabel("Submit");
			buttonSubmitQuery.addActionListener(new java.awt.event.ActionListener() {
				// Same steps as the query field's Enter handler, so Submit and Enter behave alike;
				// only the Dbg label differs.
				public void actionPerformed(java.awt.event.ActionEvent e) {
					Panel08x3PubMedSearch.this.getPanelQueryResults().setEnabled(
							false);
					try {
						if (Panel08x3PubMedSearch.this.getCheckboxPubMed()
								.getState()) {
							handleSubmitPubMedQuery();
						}
						else {
							handleSubmitRepBaseQuery();
						}
					}
					catch (Exception ex) {
						Dbg.screamException(ex, DBG_LOCALIZATION
								+ "::buttonSubmitQuery::actionPerformed");
					}
					Panel08x3PubMedSearch.this.getPanelQueryResults().setEnabled(
							true);
				}
			});

		}
		return buttonSubmitQuery;
	}

	/**
	 * This method initializes panelQueryResults
	 * 
	 * @return Panel
	 */
	private Panel getPanelQueryResults() {
		if (panelQueryResults == null) {
			panelQueryResults = new Panel();
			BorderLayout borderLayout1 = new BorderLayout();
			panelQueryResults.setLayout(borderLayout1);
			panelQueryResults.setName("panelQueryResults");
			panelQueryResults.add(getListQueryResults(),
					java.awt.BorderLayout.CENTER);
			panelQueryResults.add(getPanelNorth(), java.awt.BorderLayout.NORTH);
		}
		return panelQueryResults;
	}

	/**
	 * This method initializes listQueryResults
	 * 
	 * @return List
	 */
	private List getListQueryResults() {
		if (listQueryResults == null) {
			listQueryResults = new List();
			listQueryResults.setName("listQueryResults");
			listQueryResults.setBackground(java.awt.SystemColor.control);
			listQueryResults.setFont(new java.awt.Font("Monospaced",
					java.awt.Font.PLAIN, 12));
			// Multiple mode lets several rows be picked at once for getSelectedReferences; it also
			// makes getSelectedIndex return -1 whenever more than one row is selected.
			listQueryResults.setMultipleMode(true);
		}
		return listQueryResults;
	}

	private void handleException(Exception ex) {
		ex.printStackTrace(System.err);
	}

	private Query getPubmedQuery() {
		if (pubmedQuery == null) {
			try {
				pubmedQuery = QueryFactory.createQuery(DATA_NCBI_DB_NAME);
				pubmedQuery.setName(DATA_NCBI_DB_NAME);

				pubmedQuery.addQueryLine();
				try {
					pubmedQuery.setSubmitLine(1);
				}
				catch (org.calsalix.query.InvalidQueryLineException ex) {
					/*
					 * The submit line was just added; only reported on the
					 * error stream.
					 */
					handleException(ex);
				}
			}
			catch (IOException ex) {
				/*
				 * QueryFactory.createQuery throws an IOException
				 */
				handleException(ex);
			}
		}
		return pubmedQuery;
	}

	/**
	 * Clears the rows, replaces refList with the search result and adds one row per returned
	 * element, so each row index matches a refList index. If the search returns null, the list
	 * stays empty and refList is left null.
	 */
	private void handleSubmitPubMedQuery() {
		String strQuery = getTextFieldQuery().getText();
		getListQueryResults().removeAll();

		refList = Bio.searchPubMed(strQuery);

		if (refList == null) return;

		Iterator iter = refList.iterator();
		int i = 0;
		String strDiplayElt;
		while (iter.hasNext()) {
			i++;
			// Each part of the row is read in its own try: a missing child makes getChild return
			// null, the chained call throws NullPointerException, and only that part is left out.
			strDiplayElt = "";

			org.jdom.Element eltPubMed = (org.jdom.Element) iter.next();
			try {
				// If the title is missing, the exception fires before the numbering step, so that
				// row loses its number prefix too. Example: row 3 with an 80-character title
				// becomes "3. " plus its first 50 characters plus "..., ", followed by the journal
				// abbreviation, the year and the publication type.
				strDiplayElt = strDiplayElt.concat(((org.jdom.Element) (((org.jdom.Element) eltPubMed
						.getChild("MedlineCitation")).getChild("Article")))
						.getChildText("ArticleTitle"));
				strDiplayElt = String.valueOf(i).concat(". ").concat(
						strDiplayElt.substring(0, Math.min(50, strDiplayElt
								.length()))).concat("..., ");
			}
			catch (NullPointerException ex) {
			}

			try {
				strDiplayElt = strDiplayElt
						.concat(((org.jdom.Element) (((org.jdom.Element) eltPubMed
								.getChild("MedlineCitation"))
								.getChild("MedlineJournalInfo")))
								.getChildText("MedlineTA").concat(", "));
			}
			catch (NullPointerException ex) {
			}

			try {
				strDiplayElt = strDiplayElt
						.concat(((org.jdom.Element) (((org.jdom.Element) (((org.jdom.Element) (((org.jdom.Element) eltPubMed
								.getChild("MedlineCitation")).getChild(
								"Article"))).getChild("Journal")))
								.getChild("JournalIssue"))).getChild("PubDate")
								.getChildText("Year").concat(", "));

			}
			catch (NullPointerException ex) {
			}

			try {
				// getChildText reads only the first PublicationType child, so further types of the
				// same article are not shown.
				strDiplayElt = strDiplayElt
						.concat(((org.jdom.Element) (((org.jdom.Element) (((org.jdom.Element) eltPubMed
								.getChild("MedlineCitation")).getChild(
								"Article"))).getChild("PublicationTypeList")))
								.getChildText("PublicationType"));
			}
			catch (NullPointerException ex) {
			}

			getListQueryResults().add(strDiplayElt);
		}
	}

	/**
	 * Clears the rows and the previous list in place (creating it first if no search has run). It
	 * then rebuilds refList from the Taxonomy DB matches followed by the Review DB matches and
	 * adds one row per Reference in that order. The whole body shares one try, so a failure stops
	 * at the row reached and only prints the stack trace.
	 */
	private void handleSubmitRepBaseQuery() {
		try {
			String strQuery = getTextFieldQuery().getText();
			getListQueryResults().removeAll();
			getRefList().clear();

			refList = extractReferences(strQuery, "Taxonomy DB");
			refList.addAll(extractReferences(strQuery, "Review DB"));

			Iterator iter = getRefList().iterator();
			while (iter.hasNext()) {
				final Reference r = (Reference) iter.next();
				// Example: entry name "ABC" and title "Some title" give "ABC; Some title", which
				// is under 50 characters and is kept whole. The row then gets "..; ", the journal
				// name, "; " and possibly the year.
				String strDisplay = r.getRelatedEntryname().concat("; ").concat(
						r.getTitle());
				strDisplay = strDisplay.substring(0, Math
						.min(50, strDisplay.length()));
				strDisplay = strDisplay.concat("..; ").concat(
						r.getJournalName()).concat("; ");
				// The year is appended only when it is above 1000, so a year of 0 leaves the row
				// ending in "; ".
				if (r.getJournalYear() > 1000) strDisplay = strDisplay
						.concat(String.valueOf(r.getJournalYear()));
				this.getListQueryResults().add(strDisplay);
			}
		}
		catch (Exception ex) {
			ex.printStackTrace(System.err);
		}
	}

	/**
	 * Looks up sequences matching the query in the named database and collects every reference of
	 * every hit. The returned vectors are read in parallel at index k: element 2 supplies the
	 * Integer passed to readReferences, and element 0 supplies the entry name stamped on each
	 * reference it yields. One Sequence is reused and cleared before each read. An empty array
	 * gives an empty list; any exception is printed and null is returned.
	 */
	private java.util.List extractReferences(String strQuery, String strDBName) {
		try {
			Vector sequenceData[] = giri.data.DatabaseShellLookups
					.getSequencesLike(strQuery, null, strDBName);

			Vector vReferences = new Vector();
			if (sequenceData.length > 0) {
				Sequence s = new Sequence();
				for (int k = 0; k < sequenceData[2].size(); k++) {
					s.clearReferences();
					// References are copied only when readReferences reports success; otherwise
					// that hit contributes nothing.
					if (DatabaseShellSeqReader.readReferences(s,
							(Integer) sequenceData[2].get(k),
							strDBName)) {
						Iterator iter = s.getReferences().iterator();
						while (iter.hasNext()) {
							Reference refTemp = (Reference) iter
									.next();
							refTemp.setRelatedEntryname(sequenceData[0].get(k)
									.toString());
							vReferences.add(refTemp);
						}
					}
				}
			}

			return vReferences;
		}
		catch (Exception ex) {
			ex.printStackTrace(System.err);
			return null;
		}
	}

	/**
	 * Empties only the rows; refList and the query text are kept.
	 */
	public void clear() {
		getListQueryResults().removeAll();
	}

	/**
	 * Returns the refList entry behind the single selected row. It returns null when refList is
	 * null, when the index is past its end, or when getSelectedIndex gives -1 (no row or several
	 * rows selected). The entry is cast to a JDOM element, the type a PubMed search stores.
	 */
	public org.jdom.Element getSelectedElement() {
		if (refList != null
				&& refList.size() > getListQueryResults().getSelectedIndex()
				&& getListQueryResults().getSelectedIndex() != -1) return (org.jdom.Element) refList
				.get(getListQueryResults().getSelectedIndex());
		return null;
	}

	/**
	 * Builds one Reference per selected row, in ascending row order. Entries already stored as
	 * Reference are used as they are; a ClassCastException marks a PubMed element, which
	 * element2reference converts.
	 */
	public java.util.List<Reference> getSelectedReferences() {
		Vector v = new Vector();
		int selectedIndexes[] = getListQueryResults().getSelectedIndexes();
		for (int i = 0; i < selectedIndexes.length; i++) {
			try {
				v.add((Reference) refList.get(selectedIndexes[i]));
			}
			catch (ClassCastException ex) {
				org.jdom.Element eltPubMed = (org.jdom.Element) refList
						.get(selectedIndexes[i]);
				v.add(element2reference(eltPubMed));
			}
		}
		return v;
	}

	/**
	 * Copies PMID, title, journal abbreviation, volume, issue, year, page range and authors from a
	 * PubMed article element into a new Reference. Each field is read in its own try, so a missing
	 * element or a number that does not parse leaves only that field unset.
	 */
	Reference element2reference(org.jdom.Element eltPubMed2) {
		Reference refNew = new Reference();
		refNew = new Reference();
		refNew.setReferenceLocationType(20);

		try {
			refNew
					.setPubmedId(Integer
							.valueOf(((org.jdom.Element) eltPubMed2
									.getChild("MedlineCitation"))
									.getChildText("PMID")));
		}
		catch (NullPointerException ex) {
		}

		try {
			String strArticleTitle = ((org.jdom.Element) ((org.jdom.Element) eltPubMed2
					.getChild("MedlineCitation")).getChild("Article"))
					.getChildText("ArticleTitle");
			refNew.setTitle(strArticleTitle);
		}
		catch (NullPointerException ex) {
		}

		try {
			refNew.setJournalName(((org.jdom.Element) (((org.jdom.Element) eltPubMed2
					.getChild("MedlineCitation"))
					.getChild("MedlineJournalInfo"))).getChildText("MedlineTA"));
		}
		catch (NullPointerException ex) {
		}

		try {
			// Integer.valueOf throws NumberFormatException for a non-numeric volume, and the broad
			// catch absorbs it, leaving the volume unset.
			refNew
					.setJournalVol(Integer
							.valueOf(((org.jdom.Element) (((org.jdom.Element) eltPubMed2
									.getChild("MedlineCitation")).getChild(
									"Article")).getChild("Journal"))
									.getChild("JournalIssue").getChildText(
											"Volume")));
		}
		catch (Exception ex) {
		}

		try {
			refNew
					.setJournalIssue(((org.jdom.Element) (((org.jdom.Element) (((org.jdom.Element) eltPubMed2
							.getChild("MedlineCitation")).getChild("Article")))
							.getChild("Journal"))).getChild("JournalIssue")
							.getChildText("Issue"));
		}
		catch (Exception ex) {
		}

		try {
			refNew
					.setJournalYear(Integer
							.valueOf(((org.jdom.Element) (((org.jdom.Element) (((org.jdom.Element) eltPubMed2
									.getChild("MedlineCitation")).getChild(
									"Article"))).getChild("Journal"))
									.getChild("JournalIssue")).getChild(
									"PubDate").getChildText("Year"))
							.intValue());
		}
		catch (Exception ex) {
		}

		try {
			// A range without "-" gives one part, which is used as both start and end page.
			// Example: "1203-5" splits into "1203" and "5"; the first is three digits longer, so
			// "120" is prefixed and the end page becomes "1205". By contrast, "100-1100" keeps
			// "1100".
			String strPageRange = ((org.jdom.Element) (((org.jdom.Element) eltPubMed2
					.getChild("MedlineCitation")).getChild("Article")))
					.getChild("Pagination").getChildText("MedlinePgn");
			String strPageNums[] = giri.utils.Strings.split(strPageRange, "-");
			if (strPageNums.length >= 2) System.err.println(strPageNums[0].toString().concat("-").concat(
					strPageNums[1].toString()));
			refNew.setJournalPageStart(strPageNums[0].toString());
			if (strPageNums.length < 2) refNew.setJournalPageEnd(strPageNums[0]
					.toString());
			else {
				// An abbreviated last page (e.g. 123-45) takes the missing leading digits from the first page
				String strFirstPage = strPageNums[0].toString();
				String strLastPage = strPageNums[1].toString();
				if (strFirstPage.length() > strLastPage.length()) refNew
						.setJournalPageEnd(strFirstPage.substring(0,
								strFirstPage.length() - strLastPage.length())
								.concat(strLastPage));
				else refNew.setJournalPageEnd(strLastPage);
			}
		}
		catch (Exception ex) {
		}

		try {
			// The whole loop sits inside one try, so an author lacking LastName or Initials throws
			// NullPointerException and ends the loop; authors added before it are kept.
			java.util.List lAuthors = ((org.jdom.Element) (((org.jdom.Element) (((org.jdom.Element) eltPubMed2
					.getChild("MedlineCitation")).getChild("Article")))
					.getChild("AuthorList"))).getChildren("Author");
			Iterator iter = lAuthors.iterator();
			while (iter.hasNext()) {
				org.jdom.Element eltAuthor = (org.jdom.Element) iter.next();
				String strAuthorLastName = eltAuthor.getChildText("LastName");
				String strAuthorInitials = eltAuthor.getChildText("Initials");
				// put a dot after each initial
				int k = 1;
				// Each pass inserts a dot after position k, then moves k past the dot and the next
				// initial. Example: "JA" becomes "J.A" at k=1 and "J.A." at k=3; k=5 exceeds
				// length 4, so the loop stops.
				while (k <= strAuthorInitials.length()) {
					strAuthorInitials = strAuthorInitials.substring(0, k)
							.concat(".").concat(strAuthorInitials.substring(k));
					k++;
					k++;
				}

				// An author with last name X and initials "JA" is stored as "X,J.A.".
				String strAuthor = strAuthorLastName.concat(",").concat(
						strAuthorInitials);
				refNew.addAuthor(strAuthor);
			}
		}
		catch (Exception ex) {
		}

		return refNew;
	}

	/**
	 * This method initializes panelSources
	 * 
	 * @return Panel
	 */
	private Panel getPanelSources() {
		if (panelSources == null) {
			panelSources = new Panel();
			FlowLayout flowLayout = new FlowLayout();
			panelSources.setLayout(flowLayout);
			panelSources.setName("panelSources");
			flowLayout.setAlignment(java.awt.FlowLayout.LEFT);
			panelSources.add(getCheckboxPubMed(), null);
			panelSources.add(getCheckboxRepBase(), null);
		}
		return panelSources;
	}

	/**
	 * This method initializes checkboxPubMed
	 * 
	 * @return Checkbox
	 */
	private Checkbox getCheckboxPubMed() {
		if (checkboxPubMed == null) {
			checkboxPubMed = new Checkbox();
			checkboxPubMed.setLabel("Import from PUBMED");
			checkboxPubMed.setCheckboxGroup(getCbGroupSource());
			checkboxPubMed.setName("checkboxPubMed");
			// Starting checked makes PubMed the default source; the shared group lets only one of
			// the two boxes be on at a time.
			checkboxPubMed.setState(true);
		}
		return checkboxPubMed;
	}

	/**
	 * This method initializes checkboxRepBase
	 * 
	 * @return Checkbox
	 */
	private Checkbox getCheckboxRepBase() {
		if (checkboxRepBase == null) {
			checkboxRepBase = new Checkbox();
			checkboxRepBase.setLabel("Import from RepBase");
			checkboxRepBase.setCheckboxGroup(getCbGroupSource());
			checkboxRepBase.setName("checkboxRepBase");
		}
		return checkboxRepBase;
	}

	/**
	 * This method initializes cbGroupSource
	 * 
	 * @return CheckboxGroup
	 */
	private CheckboxGroup getCbGroupSource() {
		if (cbGroupSource == null) {
			cbGroupSource = new CheckboxGroup();
		}
		return cbGroupSource;
	}

	/**
	 * Main entry point for the application. Creates the frame, adds a
	 * WindowListener, and shows the frame.
	 * 
	 * @param args
	 *            java.lang.String[]
	 */
	public static void main(java.lang.String[] args) {
		try {
			frame = new Frame("Repbase Submission");
			final Panel08x3PubMedSearch aPanel08x3PubMedSearch = new Panel08x3PubMedSearch();
			frame.add("Center", aPanel08x3PubMedSearch);
			// The frame starts at the panel's 457x266 size; the insets added below then make room
			// for the title bar and borders.
			frame.setSize(aPanel08x3PubMedSearch.getSize());

			frame.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					try {
						frame.dispose();
					}
					catch (Exception ex) {
						Dbg.screamException(ex, DBG_LOCALIZATION
								+ "::windowClosing");
					}
				}
			});

			// The frame is shown before its insets are read, since AWT reports zero insets until
			// the frame's native peer exists.
			frame.setVisible(true);
			// Grows the frame by its insets so the panel keeps its size
			Insets insets = frame.getInsets();
			frame.setTitle("frame");
			frame.setSize(frame.getWidth() + insets.left + insets.right,
					frame.getHeight() + insets.top + insets.bottom);

			frame.setVisible(true);

		}
		catch (Throwable exception) {
			System.err
					.println("Exception occurred in main() of java.awt.Panel");
			exception.printStackTrace(System.out);
		}
	}

	/**
	 * @return Returns the refList.
	 */
	protected java.util.List getRefList() {
		// Created on demand so the RepBase handler can clear it even before any search has run.
		if (refList == null) refList = new Vector();
		return refList;
	}

	public void reset() {
		// Clears only the query text; the rows and refList stay as they are.
		getTextFieldQuery().setText("");
	}
}
