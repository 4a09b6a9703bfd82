package giri.data;

import giri.gui.AbstractPanel;
import giri.gui.UpdateableStatus;
import giri.utils.Dbg;
import giri.utils.MD5;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Vector;

/**
 * Class that contains collection of static methods that stores data to databases.
 * It receives data as filled Sequence object.
 */
public class DatabaseShellSeqWriter extends DatabaseShellAbstract {

  private static String DBG_LOCALIZATION = "DatabaseShellSeqWriter";

  private static final String CMD_PREFIX = "SeqWr::";

  /**
   * The 35 placeholders follow this column order, and storeSequenceBody binds them by position.
   * Adding or moving a column means renumbering those setX calls: autonomous is 27,
   * autonomous_family_id is 28, permanent_id is 30 and autonomous_element_id is 31.
   */
  private static final String SQL_INSERT_SEQUENCE = "INSERT INTO sequences ( entryname, molecule_type, division_code, definition, comments, source_organism_id, base_pos_from, base_pos_to, length, a_bases, c_bases, g_bases, t_bases, o_bases, nucleotides_chain, simple_md5, compl_md5, creation_date, creation_release, update_date, update_release, update_version, bank, bank_release, primary_accession, repeat_family_id, autonomous, autonomous_family_id, is_in_repbase_reports,permanent_id,autonomous_element_id,ip_addr,superfamily_id,email,hidden) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  private static final String CMD_INSERT_SEQUENCE = CMD_PREFIX + "1";
  private static final String SQL_INSERT_KEYWORD = "INSERT INTO keywords ( keyword ) VALUE(?)";
  private static final String CMD_INSERT_KEYWORD = CMD_PREFIX + "2";
  private static final String SQL_INSERT_ACCESSION = "INSERT INTO accessions ( seq_id, number) VALUES(?,?)";
  private static final String CMD_INSERT_ACCESSION = CMD_PREFIX + "3";
  private static final String SQL_INSERT_AUTHOR = "INSERT INTO authors (last, initials) VALUES(?,?)";
  private static final String CMD_INSERT_AUTHOR = CMD_PREFIX + "4";
  private static final String SQL_INSERT_JOURNAL = "INSERT INTO journals (name, is_official,is_databank) VALUES(?,0,?)";
  protected static final String CMD_INSERT_JOURNAL = CMD_PREFIX + "5";
  private static final String SQL_INSERT_REFERENCE = "INSERT INTO refs (number, seq_id, free_text, journal_id, journal_vol, journal_issue, journal_page_start, journal_page_end, reference_date, title, is_consensus,authors_group,is_in_repbase_reports,pubmed_id) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  private static final String CMD_INSERT_REFERENCE = CMD_PREFIX + "6";
  private static final String SQL_INSERT_PROTEIN = "INSERT INTO proteins (product, note, translation, md5) VALUES(?,?,?,?)";
  private static final String CMD_INSERT_PROTEIN = CMD_PREFIX + "7";
  private static final String SQL_LINK_SEQ_2_KEYWORD = "INSERT IGNORE INTO sequences2keywords (seq_id, keyword_id) VALUES(?,?)";
  private static final String CMD_LINK_SEQ_2_KEYWORD = CMD_PREFIX + "10";
  private static final String SQL_LINK_REF_2_AUTHOR = "INSERT INTO authors2refs (author_id, ref_id, ord_number) VALUES(?,?,?)";
  private static final String CMD_LINK_REF_2_AUTHOR = CMD_PREFIX + "11";
  private static final String SQL_LINK_PROTEIN_2_SEQ = "INSERT INTO sequences2proteins (seq_id, protein_id, region_start, region_end, ordinal_number) VALUES(?,?,?,?,?)";
  private static final String CMD_LINK_PROTEIN_2_SEQ = CMD_PREFIX + "12";
  private static final String SQL_DELETE_SEQUENCE = "DELETE FROM sequences WHERE entryname=?";
  private static final String SQL_DELETE_SEQUENCE_VER = "DELETE FROM sequences WHERE entryname=? AND update_version=?";
  private static final String CMD_DELETE_SEQUENCE = CMD_PREFIX + "13";
  private static final String SQL_UPDATE_PERMANENT_ID = "UPDATE sequences SET permanent_id=? WHERE id=?";
  private static final String CMD_UPDATE_PERMANENT_ID = CMD_PREFIX + "14";
  private static final String SQL_DELETE_PROTEIN = "DELETE FROM proteins WHERE id=?";
  private static final String CMD_DELETE_PROTEIN = CMD_PREFIX + "15";
  private static final String SQL_LINK_REG_2_REF = "INSERT INTO references_regions (ref_id, region_start, region_end) VALUES(?,?,?)";
  private static final String CMD_LINK_REG_2_REF = CMD_PREFIX + "16";

  private static AbstractPanel contextProvider = null;

  /**
   * There are no instances; all members are static and are used after initialize.
   */
  private DatabaseShellSeqWriter() {
  }

  /*****************************************************************************
   * Creates the SQL statements used by all methods of this class.
   * @param contextProvider A panel which contains this class.
   ****************************************************************************/
  public static void initialize(AbstractPanel contextProvider) {
    // The two context checks are independent. A submitter context gets only review statements, a
    // browser context gets review, approved and appendix, and if both are true both calls run.
    DatabaseShellSeqWriter.contextProvider = contextProvider;
    if (DatabaseShellSeqWriter.contextProvider.isContextSubmitter()) {
      createStatements(true, false, false, false);
    }
    if (DatabaseShellSeqWriter.contextProvider.isContextBrowser()) {
      createStatements(true, true, true, false);
    }
  }

  /*****************************************************************************
   * @param review Creates statements for review DB.
   * @param approved Creates statements for approved DB.
   * @param appendix Creates statements for appendix DB.
   ****************************************************************************/
  private static void createStatements(boolean review, boolean approved, boolean appendix, boolean invisible) {
    // The two arrays are parallel: the SQL at index i is registered under the command key at index
    // i. A new statement must be added to both at the same position.
    createStatements(
        /*statements which are identical for all databases*/
        new String[]{
            SQL_INSERT_SEQUENCE
            , SQL_INSERT_KEYWORD
            , SQL_INSERT_ACCESSION
            , SQL_INSERT_AUTHOR
            , SQL_INSERT_JOURNAL
            , SQL_INSERT_REFERENCE
            , SQL_INSERT_PROTEIN
            , SQL_LINK_SEQ_2_KEYWORD
            , SQL_LINK_REF_2_AUTHOR
            , SQL_LINK_PROTEIN_2_SEQ
            , SQL_DELETE_PROTEIN
	    , SQL_LINK_REG_2_REF
        },
        new String[]{
            CMD_INSERT_SEQUENCE
            , CMD_INSERT_KEYWORD
            , CMD_INSERT_ACCESSION
            , CMD_INSERT_AUTHOR
            , CMD_INSERT_JOURNAL
            , CMD_INSERT_REFERENCE
            , CMD_INSERT_PROTEIN
            , CMD_LINK_SEQ_2_KEYWORD
            , CMD_LINK_REF_2_AUTHOR
            , CMD_LINK_PROTEIN_2_SEQ
            , CMD_DELETE_PROTEIN
	    , CMD_LINK_REG_2_REF
       	}
        , review, approved, appendix, invisible);
    // The delete statement depends on the database. Review and approved delete by entryname only,
    // while appendix also matches update_version, so its statement has a second placeholder that
    // purgeSequence binds.
    if (review) {
      addStatement("Review DB", CMD_DELETE_SEQUENCE, SQL_DELETE_SEQUENCE);
    }
    if (approved) {
      addStatement("Approved DB", CMD_DELETE_SEQUENCE, SQL_DELETE_SEQUENCE);
    }
    if (appendix) {
      // The name "Appendix  DB" has two spaces. It must match the string compared in storeSequence
      // and purgeSequence exactly, or no statement is found for that database.
      addStatement("Appendix  DB", CMD_DELETE_SEQUENCE, SQL_DELETE_SEQUENCE_VER);
    }
    // The permanent_id update is registered only for the approved DB, so storeSeqPermanentID works
    // only where isContextBrowser() was true at initialize.
    if (approved) {
      addStatement("Approved DB", CMD_UPDATE_PERMANENT_ID, SQL_UPDATE_PERMANENT_ID);
    }
  }

  /*****************************************************************************
   * Stores sequence body into table 'sequences'. Part of DatabaseShellSeqWriter.storeSequence().
   *
   * @param currSequence The new sequence.
   * @param databaseName Name of database where to store data.
   * @return Sequence ID.
   * @throws SQLException Propagates SQL Exceptions to the higher levels.
   ****************************************************************************/
  private static int storeSequenceBody(Sequence currSequence, String databaseName) throws
      SQLException {
    String statusBuffer = null;
    PreparedStatement pinps = getStatement(databaseName, CMD_INSERT_SEQUENCE);

    pinps.setString(1, currSequence.getEntryName());
    pinps.setString(2, currSequence.getMoleculeType());
    pinps.setString(3, currSequence.getDatabaseDivisionCode());
    pinps.setString(4, currSequence.getDefinition());
    pinps.setString(5, currSequence.getCommentsAsString().trim());
    pinps.setInt(6, currSequence.getSourceOrganismID());
    pinps.setInt(7, currSequence.getBasePositionStart());
    pinps.setInt(8, currSequence.getBasePositionEnd());
    pinps.setInt(9, currSequence.getBasePositionCount());
    pinps.setInt(10, currSequence.getCntA());
    pinps.setInt(11, currSequence.getCntC());
    pinps.setInt(12, currSequence.getCntG());
    pinps.setInt(13, currSequence.getCntT());
    pinps.setInt(14, currSequence.getCntOth());
    pinps.setString(15, currSequence.getNucleotides());
    pinps.setString(16, currSequence.getNucleotidesDirectMD5());
    pinps.setString(17, currSequence.getNucleotidesComplMD5());
    pinps.setTimestamp(18, currSequence.getCreationDate().getTimestamp());
    // A release of zero or less is stored as NULL rather than as 0.
    if (currSequence.getCreationRelease() > 0) {
      pinps.setFloat(19, currSequence.getCreationRelease());
    } else {
      pinps.setNull(19, Types.FLOAT);
    }
    if (currSequence.getUpdateDate() == null) {
      pinps.setNull(20, Types.TIMESTAMP);
    } else {
      pinps.setTimestamp(20, currSequence.getUpdateDate().getTimestamp());
    }
    if (currSequence.getUpdatedRelease() > 0) {
      pinps.setFloat(21, currSequence.getUpdatedRelease());
    } else {
      pinps.setNull(21, Types.FLOAT);
    }
    pinps.setInt(22, currSequence.getUpdatedVersion());
    pinps.setString(23, currSequence.getBank());
    pinps.setString(24, currSequence.getBankRel());
    pinps.setString(25, currSequence.getPrimaryAccessionNumber());
    pinps.setInt(26, currSequence.getRepeatFamilyID());
    // The carrier family ID is a three-way code. -1 stores an autonomous element with both carrier
    // IDs NULL, and -2 leaves the autonomous flag NULL as well. Any other value stores a
    // non-autonomous sequence, where a zero family or element ID becomes NULL.
    if (currSequence.getCarrierFamID() == -1) { // saving an autonomous element
        pinps.setBoolean(27, true); // autonomous flag
        pinps.setNull(28, Types.INTEGER); // autonomous family ID
        pinps.setNull(31, Types.INTEGER); // autonomous element perm ID        
    } else if (currSequence.getCarrierFamID() == -2) { // no autonomous element at all
        pinps.setNull(27, Types.BOOLEAN); // autonomous flag
        pinps.setNull(28, Types.INTEGER); // autonomous family ID
        pinps.setNull(31, Types.INTEGER); // autonomous element perm ID
    } else {  // saving a sequence
        pinps.setBoolean(27, false); // not autonomous
        // set the autonomous family ID; zero being converted to NULL
        if (currSequence.getCarrierFamID()==0) pinps.setNull(28, Types.INTEGER);
        else pinps.setInt(28, currSequence.getCarrierFamID());
        // set the ID of the autonomous element in the same way as above
        if (currSequence.getCarrierElemID()==0) pinps.setNull(31, Types.INTEGER);
        else pinps.setInt(31, currSequence.getCarrierElemID());
    }
    pinps.setByte(29, currSequence.getRREnrollmentStatus());
    pinps.setInt(30, currSequence.getPermanentID());
    pinps.setString(32, currSequence.getIPAddress());
    // A superfamily ID of zero or less is stored as NULL, and a null or empty e-mail is stored as
    // NULL instead of an empty string.
    if (currSequence.getSuperFamilyID()<=0) pinps.setNull(33, Types.INTEGER);
    else pinps.setInt(33, currSequence.getSuperFamilyID());
    if (currSequence.getEmailContact()==null || currSequence.getEmailContact().length()<=0) pinps.setNull(34, Types.VARCHAR);
    else pinps.setString(34, currSequence.getEmailContact());
    pinps.setBoolean(35, currSequence.getIsHidden());

    // The returned value becomes sequenceId for every later insert in storeSequence.
    return DatabaseShellTools.executeInsert(pinps, true, false);
  }


  /*****************************************************************************
   * Stores keywords into table 'keywords'. Part of DatabaseShellSeqWriter.storeSequence().
   *
   * @param currSequence The new sequence.
   * @param databaseName Name of database where to store data.
   * @param sequenceId ID of the processed sequence.
   * @throws SQLException Propagates SQL Exceptions to the higher levels.
   ****************************************************************************/
  private static void storeKeywords(Sequence currSequence, int sequenceId, String databaseName) throws
      SQLException {
    int keywordId;
    PreparedStatement pinps = getStatement(databaseName, CMD_INSERT_KEYWORD);
    PreparedStatement plinps = getStatement(databaseName, CMD_LINK_SEQ_2_KEYWORD);
    // "Lookups::1" is a key outside this class's "SeqWr::" set. It must already be registered for
    // databaseName, or getStatement has nothing to return.
    PreparedStatement lookup = getStatement(databaseName, "Lookups::1");

        // The entry name is appended to the keyword list, so every stored sequence gets at least
        // one keyword link even when it has no keywords of its own.
        VectorV2 currKeywords = new VectorV2(currSequence.getKeywords());
    currKeywords.add(currSequence.getEntryName());
    for (int j = 0; j < currKeywords.size(); j++) {
      pinps.setString(1, currKeywords.elementAt(j).toString());
      // The insert and the lookup are bound to the same text, so both address the same keyword
      // row.
      lookup.setString(1, currKeywords.elementAt(j).toString());
      keywordId = DatabaseShellTools.executeDictionaryInsert(pinps, lookup);
      plinps.setInt(1, sequenceId);
      plinps.setInt(2, keywordId);
      // The link statement is INSERT IGNORE, so a repeated sequence/keyword pair, such as a
      // keyword equal to the entry name, does not raise a duplicate-key error.
      DatabaseShellTools.executeInsert(plinps, false, false);
    }

  }

  /*****************************************************************************
   * Stores accession numbers into table 'accessions'. Part of
   * DatabaseShellSeqWriter.storeSequence().
   *
   * @param currSequence The new sequence.
   * @param databaseName Name of database where to store data.
   * @param sequenceId ID of the processed sequence.
   * @throws SQLException Propagates SQL Exceptions to the higher levels.
   ****************************************************************************/
  private static void storeAccessions(Sequence currSequence, int sequenceId,
				      String databaseName) throws SQLException {
    PreparedStatement pinps = getStatement(databaseName, CMD_INSERT_ACCESSION);
    String accession;

    Vector currAccs = new VectorV2(currSequence.getAccessionNumbers());
    for (int j = 0; j < currAccs.size(); j++) {
      pinps.setInt(1, sequenceId);
      accession = currAccs.elementAt(j).toString();
      pinps.setString(2, accession);
      DatabaseShellTools.executeInsert(pinps, true, false);
    }
  }


  /*****************************************************************************
   * Stores references into table 'refs'. Part of
   * DatabaseShellSeqWriter.storeSequence().
   *
   * @param currSequence The new sequence.
   * @param databaseName Name of database where to store data.
   * @param sequenceId ID of the processed sequence.
   * @throws SQLException Propagates SQL Exceptions to the higher levels.
   ****************************************************************************/
  private static void storeReferences(Sequence currSequence, int sequenceId, String databaseName) throws
      SQLException {
    PreparedStatement pinps;
    PreparedStatement plinps;
    PreparedStatement statementLookupByName = null;
    String lastName = "";
    String initials = "";
    int insertedAuthorID;
    Reference currReference = null;
    String currAuthor;
    String firstPosition;
    String secondPosition;
    int delimiterPosition;
    String region;

    Vector currReferences = new VectorV2(currSequence.getReferences());
    for (int j = 0; j < currReferences.size(); j++) {
      currReference = (Reference) currReferences.elementAt(j);

      int referenceId = storeReferenceBody(currReference, sequenceId, databaseName);
      // inserting regions
      VectorV2 regions = new VectorV2(currReference.getRegions());
      Iterator iterator = regions.iterator();
      pinps = getStatement(databaseName, CMD_LINK_REG_2_REF);

      for (;iterator.hasNext(); ) {
          region = iterator.next().toString();
          firstPosition = secondPosition = "";
          // Each region must have the form "start..end". For example, "12..345" gives 12 and 345.
          // Without ".." the substring call throws StringIndexOutOfBoundsException, and a
          // non-numeric side throws NumberFormatException. Neither is an SQLException, and both
          // occur outside the try below.
          delimiterPosition = region.indexOf("..");
          secondPosition = region.substring(delimiterPosition + 2).trim();
          firstPosition = region.substring(0, delimiterPosition).trim();
	  pinps.setInt(1, referenceId);
          pinps.setInt(2, Integer.parseInt(firstPosition));
          pinps.setInt(3, Integer.parseInt(secondPosition));
          // A failed region link is only printed. The remaining regions, the authors and the rest
          // of the sequence are still stored.
          try {
          	DatabaseShellTools.executeInsert(pinps, false, false);
          } catch (Exception e) {
              e.printStackTrace(System.err);
          }
      }


      // inserting authors and author-reference spojka
      plinps = getStatement(databaseName, CMD_LINK_REF_2_AUTHOR);

      statementLookupByName = getStatement(databaseName, "Lookups::2");

      VectorV2 authors = new VectorV2(currReference.getAuthors());
      for (int k = 0; k < authors.size(); k++) {
	currAuthor = authors.elementAt(k).toString();
	firstPosition = secondPosition = "";

	// Authors are read as "Last, Initials". For example, "Smith, J.A." gives last name "Smith" and
	// initials "J.A.". Without a comma, the whole string is the last name and the initials are
	// empty.
	delimiterPosition = currAuthor.indexOf(",");
	if (delimiterPosition == -1) {
	  initials = "";
	  lastName = currAuthor;
	} else {
	  initials = currAuthor.substring(delimiterPosition + 1).trim();
	  lastName = currAuthor.substring(0, delimiterPosition).trim();
	}

	// check if the author already exists, si so get its id
	pinps = getStatement(databaseName, CMD_INSERT_AUTHOR);
	pinps.setString(1, lastName);
	pinps.setString(2, initials);
	statementLookupByName.setString(1, lastName);
	statementLookupByName.setString(2, initials);

        // Any failure while storing or linking one author is printed and skipped, so the other
        // authors of the reference are still linked.
        try {
	  insertedAuthorID = DatabaseShellTools.executeDictionaryInsert(pinps, statementLookupByName);
	  // inserting authors2referencess
	  plinps.setInt(1, insertedAuthorID);
	  plinps.setInt(2, referenceId);
	  // ord_number is the author's 1-based position in the reference's author list, so the first
	  // author gets 1.
	  plinps.setInt(3, k + 1);
	  DatabaseShellTools.executeInsert(plinps, false, false);
        } catch (Exception e) {
          e.printStackTrace(System.err);
        }
      }
    }
  }

  /*****************************************************************************
   * Stores proteins into table 'proteins'. Part of
   * DatabaseShellSeqWriter.storeSequence().
   *
   * @param currSequence The new sequence.
   * @param databaseName Name of database where to store data.
   * @param sequenceId ID of the processed sequence.
   * @throws SQLException Propagates SQL Exceptions to the higher levels.
   ****************************************************************************/
  private static void storeProteins(Sequence currSequence, int sequenceId, String databaseName) throws
      SQLException {
    PreparedStatement pinps;
    int insertedProteinID;
    Protein currProtein = null;
    String firstPosition;
    String secondPosition;
    int delimiterPosition;

    Vector currProteins = new VectorV2(currSequence.getProteins());
    for (int j = 0; j < currProteins.size(); j++) {
      currProtein = (Protein) currProteins.elementAt(j);
      insertedProteinID = storeProteinBody(currProtein, databaseName);
      // inserting regions
      VectorV2 regions = new VectorV2(currProtein.getRegions());
      String region;
      for (int k = 0; k < regions.size(); k++) {
	region = regions.elementAt(k).toString();
	firstPosition = secondPosition = "";
	delimiterPosition = region.indexOf("..");
	secondPosition = region.substring(delimiterPosition + 2).trim();
	firstPosition = region.substring(0, delimiterPosition).trim();
	// The statement is fetched once per region and rebound completely, so no value from a previous
	// region is carried over.
	pinps = getStatement(databaseName, CMD_LINK_PROTEIN_2_SEQ);
	pinps.setInt(1, sequenceId);
	pinps.setInt(2, insertedProteinID);
	pinps.setInt(3, Integer.parseInt(firstPosition));
	pinps.setInt(4, Integer.parseInt(secondPosition));
	// ordinal_number is the region's 1-based position within this protein's region list.
	pinps.setInt(5, k + 1);
	DatabaseShellTools.executeInsert(pinps, false, false);
      }
    }
  }

  /*****************************************************************************
   * Stores entire sequence into specified database, together with its keywords,
   * accessions, references and proteins.
   *
   * @param currSequence The new sequence.
   * @param statusObject Instance of class displaying the progress of parsing data.
   * @param databaseName Name of database where to store data.
   * @param transactional If true, calls transStart() and transCommit().
   * @param toApprovedDB If true and the target is the approved DB, the new sequence ID
   *                     is also stored as its permanent id ("permanent_id=id").
   * @return True if stored, else false (duplicate, SQL error, etc.)
   ****************************************************************************/
  public static boolean storeSequence(Sequence currSequence, UpdateableStatus statusObject, String databaseName,
                                      boolean transactional, boolean toApprovedDB) {
    int sequenceId;

    lastStatus = lastStatus + "Checking sequence uniqueness...\n";
    // Duplicates are checked before any transaction starts. A rejected sequence therefore leaves
    // nothing to roll back and does not call transStart.
    if (DatabaseShellLookups.isDuplicate(currSequence, databaseName)) {
      lastStatus = lastStatus + "Duplicates detected. Unable to store the sequence.\n";
      if (statusObject != null) {
        statusObject.updateStatus(lastStatus);
      }
      return false;
    }

    try {
      sequenceId = -1;
      // START TRANS
      if (transactional) {
        DatabaseShellTools.transStart(databaseName);
      }

      // Only these three exact names are accepted. Any other name stops the transaction and
      // returns false before anything is written.
      if ("Approved DB".equals(databaseName)) {
        lastStatus = lastStatus + "Writing to approved database...\n";
      } else if ("Review DB".equals(databaseName)) {
        lastStatus = lastStatus + "Writing to review database...\n";
      } else if ("Appendix  DB".equals(databaseName)) {
          lastStatus = lastStatus + "Writing to appendix database...\n";
      } else {
        lastStatus = lastStatus +
            "Unknown database selected in storeSequence.\n";
        if (transactional) {
          DatabaseShellTools.transStop(databaseName);
        }
        return false;
      }
      if (statusObject != null) {
        statusObject.updateStatus(lastStatus);
      }
      sequenceId = storeSequenceBody(currSequence, databaseName);
      if (statusObject != null) {
        statusObject.updateStatus(lastStatus);
      }
      // The permanent ID is set right after the body insert and copied into currSequence before
      // keywords, references and proteins are stored. If the target is not the approved DB, the
      // request is only logged and storing continues without a permanent ID.
      if (toApprovedDB) { // if the sequence is to be inserted directly into Approved DB
        if ("Approved DB".equals(databaseName)) {
          // setting permanent ID of the sequence before inserting into Keywords, Authors etc.
          storeSeqPermanentID(sequenceId, sequenceId); // copying sequence ID to permanent ID
          currSequence.setPermanentID(sequenceId); // copying set value to sequence object
        } else Dbg.unexpectedBehaviour("UpdatePermanentID requested, but database is not the 'approved' one.",
          DBG_LOCALIZATION + "::storeSequence");
      }

      storeKeywords(currSequence, sequenceId, databaseName);
      if (statusObject != null) {
        statusObject.updateStatus(lastStatus);
      }
      storeAccessions(currSequence, sequenceId, databaseName);
      if (statusObject != null) {
        statusObject.updateStatus(lastStatus);
      }
      storeReferences(currSequence, sequenceId, databaseName);
      if (statusObject != null) {
        statusObject.updateStatus(lastStatus);
      }
      storeProteins(currSequence, sequenceId, databaseName);
      if (statusObject != null) {
        statusObject.updateStatus(lastStatus);
      }
      if (transactional) {
        DatabaseShellTools.transCommit(databaseName);
      }
      // COMMIT TRANS
      lastStatus = lastStatus.concat("Stored.\n");
      if (statusObject != null) {
        statusObject.updateStatus(lastStatus);
      }
      return true;
    } catch (SQLException e) {
      e.printStackTrace(System.err);
      // 1062 is the MySQL duplicate-key error code. Only for the approved DB does it produce the
      // message suggesting a resubmit to the review DB; every other error is also reported through
      // Dbg.
      if ("Approved DB".equals(databaseName) && e.getErrorCode() == 1062) { //"Duplicate"
        lastStatus = lastStatus.concat("\nSequence with same entryname, " +
                                       "nucleotide sequence or protein translation already exists in the database.\n" +
                                       "Press 'Submit' button again if you want to store it to review database.\n");
      } else {
        lastStatus = lastStatus.concat("\nUnable to store sequence!\n" +
                                       "Reason: " + e.getMessage() + "\n" +
                                       "Stored sequence parts removed.\n"
            );

        Dbg.unexpectedException(e, DBG_LOCALIZATION + "::storeSequence");
      }
      // Errors from transStop are ignored so the method still returns false.
      try {
        if (transactional) {
          DatabaseShellTools.transStop(databaseName);
        }
      } catch (java.sql.SQLException e2) {
      }
      // ROLLBACK TRANS
      return false;
    } catch (RuntimeException e) {
      e.printStackTrace(System.err);
      lastStatus = lastStatus.concat("\nUnable to store sequence!\n" +
                                     "Reason: " + e.getMessage() + "\n");
      Dbg.unexpectedException(e, DBG_LOCALIZATION + "::storeSequence");
      try {
        if (transactional) {
          DatabaseShellTools.transStop(databaseName);
        }
      } catch (java.sql.SQLException e2) {
      }
      return false;
    }
  }

  /*****************************************************************************
   * Purges single sequence together with its proteins.
   *
   * @param entryName Name of purged sequence.
   * @param databaseName Name of target database.
   * @param transactional If true, calls transStart() and transCommit()
   * @param version Version of the sequence; also used to select the deleted entry in the appendix DB.
   * @return True if purged successfully, else false.
   ****************************************************************************/
  public static boolean purgeSequence(String entryName, String databaseName, boolean transactional, int version) {
    PreparedStatement pdelins = null;
    PreparedStatement proteinDeleteStatement;
    Vector proteins = new Vector();

    try {
      if (transactional) {
        DatabaseShellTools.transStart(databaseName);
      }

      Sequence sequence = new Sequence();
      // An id of 0 means no row matched this entry name and version.
      int id = DatabaseShellSeqReader.readSequenceBody(sequence, entryName, databaseName, version);
      if (id == 0) {
        Dbg.output("Sequence not found in purgeSequence() - sequence:" + entryName + " version:" + version);
        if (transactional) {
          DatabaseShellTools.transStop(databaseName);
        }
        return false;
      }

      // getting proteins where to delete each time one and refresh the list
      proteins = DatabaseShellLookups.getProteinsOfSequence(databaseName, id);

      // deleting the sequence
      pdelins = getStatement(databaseName, CMD_DELETE_SEQUENCE);
      // Only the appendix delete statement has a second placeholder. Binding index 2 for the other
      // databases would throw SQLException.
      if (databaseName.equals("Appendix  DB")) {
        pdelins.setInt(2, version);
      }
      pdelins.setString(1, entryName);

      // Proteins are deleted only when the sequence delete removed at least one row. Otherwise the
      // transaction is stopped and false is returned.
      if (DatabaseShellTools.executeDelete(pdelins) > 0) {
        // deleting proteins
        while (proteins.size() > 0) {
          proteinDeleteStatement = getStatement(databaseName, CMD_DELETE_PROTEIN);
          proteinDeleteStatement.setInt(1, ((Integer) proteins.get(0)).intValue());
          try {
            // A protein that cannot be deleted is logged and skipped, and purging still commits
            // and returns true.
            if (DatabaseShellTools.executeDelete(proteinDeleteStatement) <= 0) {
              Dbg.output("Unable to delete protein id:" + ((Integer) proteins.get(0)).intValue());
            }
          } catch (java.sql.SQLException e2) {
             e2.printStackTrace(System.err);
          }
          // Removing the head entry on every pass guarantees the loop ends, even when a delete
          // fails.
          proteins.remove(0);
        }
      } else {
        if (transactional) {
          DatabaseShellTools.transStop(databaseName);
        }
        return false;
      }

      if (transactional) {
        DatabaseShellTools.transCommit(databaseName);
      }
      return true;
    } catch (SQLException e) {
      lastStatus = lastStatus.concat("\nUnable to delete sequence!\n" +
                                     "Reason: " + e.getMessage() + "\n");
      Dbg.unexpectedException(e, DBG_LOCALIZATION + "::purgeSequence");
      try {
        if (transactional) {
          DatabaseShellTools.transStop(databaseName);
        }
      } catch (java.sql.SQLException e2) {
      }
      return false;
    }
  }

  /*****************************************************************************
   * Stores proteins into table 'proteins'. Part of
   * DatabaseShellSeqWriter.storeSequence().
   *
   * @param currProtein The new protein.
   * @param databaseName Name of database where to store data.
   * @return System dependent database dependent auto-increment protein ID.
   * @throws SQLException Propagates SQL Exceptions to the higher levels.
   ****************************************************************************/
  private static int storeProteinBody(Protein currProtein, String databaseName) throws
      SQLException {
    PreparedStatement pinps;

    try {
      pinps = getStatement(databaseName, CMD_INSERT_PROTEIN);
      PreparedStatement lookup = getStatement(databaseName, "Lookups::3");
      pinps.setString(1, currProtein.getProduct());
      pinps.setString(2, currProtein.getNote());
      pinps.setString(3, currProtein.getTranslation());
      // The md5 column and the lookup use the same hash of the translation, so both address the
      // same protein.
      pinps.setString(4, MD5.getHashString(currProtein.getTranslation()));
      lookup.setString(1, MD5.getHashString(currProtein.getTranslation()));
      return DatabaseShellTools.executeDictionaryInsert(pinps, lookup);
    } catch (java.sql.SQLException e) {
      // The duplicate message is appended, and the exception is always rethrown so storeSequence
      // rolls back.
      if (e.getErrorCode() == 1062) { //"Duplicate"
        lastStatus = lastStatus.concat("\nSequence with same protein name or protein translation exists.\n");
      }
      throw e;
    }
  }


  /*****************************************************************************
   * Stores a reference into table 'refs'. Part of
   * DatabaseShellSeqWriter.storeSequence().
   *
   * @param currReference The new reference.
   * @param databaseName Name of database where to store data.
   * @param sequenceId ID of the processed sequence.
   * @return ID of the stored reference.
   * @throws SQLException Propagates SQL Exceptions to the higher levels.
   ****************************************************************************/
  private static int storeReferenceBody(Reference currReference, int sequenceId, String databaseName) throws
      SQLException {
    PreparedStatement pinps = getStatement(databaseName, CMD_INSERT_REFERENCE);

    pinps.setInt(1, currReference.getRefNumber());
    pinps.setInt(2, sequenceId);
    pinps.setString(3, currReference.getFreeText());
    pinps.setInt(5, currReference.getJournalVol());
    pinps.setString(6, currReference.getJournalIssue());
    pinps.setString(7, currReference.getJournalPageStart());
    pinps.setString(8, currReference.getJournalPageEnd());
    pinps.setString(10, currReference.getTitle());
    pinps.setBoolean(11, currReference.getIsConsensus());
    pinps.setString(12, currReference.getAuthorsGroup());
    pinps.setBoolean(13, currReference.getIsBaseForRR());
    if (currReference.getPubmedId() > 0) pinps.setInt(14, currReference.getPubmedId());
    else pinps.setNull(14, Types.INTEGER);

    // journal_id and reference_date are first set to NULL, then overwritten below only when a
    // journal name is given or the location type is 20 or 30.
    pinps.setNull(4, Types.INTEGER);
    pinps.setNull(9, Types.DATE);
    // An empty journal name leaves journal_id NULL. A non-empty name that is not found throws
    // SQLException, which makes storeSequence roll back the whole sequence.
    if (!"".equals(currReference.getJournalName())) {
      int journalID = DatabaseShellLookups.getJournalID(currReference.getJournalName(),
          databaseName,
          currReference.getRefLocType() == 30);
      if (journalID <= 0) {
        throw new SQLException("Journal '" + currReference.getJournalName() + "' not found in database!\n");
      }
      pinps.setInt(4,
                   journalID);
    }

    // For type 20 only the year is known, so the date becomes January 1 of that year; for example,
    // 1995 is stored as 1995-01-01. The calendar starts at the current time, and only year, month
    // and day are replaced.
    if (currReference.getRefLocType() == 20) {
      GregorianCalendar year = new GregorianCalendar();
      year.set(Calendar.YEAR, currReference.getJournalYear());
      year.set(Calendar.MONTH, Calendar.JANUARY);
      year.set(Calendar.DATE, 1);
      pinps.setDate(9, new Date(year.getTimeInMillis()));
    } else if (currReference.getRefLocType() == 30) {
      pinps.setInt(9, currReference.getSubmittedDate().toDateInt());
    }

    return DatabaseShellTools.executeInsert(pinps, true, false);
  }

  /*****************************************************************************
   * Sets permanent_id of a sequence in the approved DB.
   *
   * @param currSequenceID Value stored as permanent_id.
   * @param currParentID ID of the updated sequence row.
   * @throws SQLException
   ****************************************************************************/
  private static void storeSeqPermanentID(int currSequenceID, int currParentID) throws SQLException {
    PreparedStatement pinps = getStatement("Approved DB", CMD_UPDATE_PERMANENT_ID);
    pinps.setInt(1, currSequenceID);
    pinps.setInt(2, currParentID);
    // A row count other than 1 only appends an error to the status. No exception is thrown, so
    // storeSequence continues with the remaining parts.
    if (DatabaseShellTools.executeInsert(pinps, false, true) != 1)lastStatus = lastStatus + "\n Error: Cannot update permanent_id of sequence.";
  }

}
