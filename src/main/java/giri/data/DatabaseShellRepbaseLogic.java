package giri.data;

import giri.gui.UpdateableStatus;
import giri.gui.Version;
import giri.utils.Dbg;
import giri.utils.Strings;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Holds no instance state; every public method is static and works through connection labels and
 * command keys, which must match exactly, including the double space in "Appendix  DB".
 */
public class DatabaseShellRepbaseLogic extends DatabaseShellAbstract
{

  private static final String DBG_LOCALIZATION = "DatabaseShellRepbase";

//####################################### CONSTANTS #############################################

  private static final String PARAM_PRE_RR_BANK = "Direct Submission to RR";
  /**
   * Journal that references are moved into when they get a volume, issue and page; it is the same
   * name that the page and last-issue queries filter on.
   */
  private static final String PARAM_RR_BANK = "Repbase Reports";
  /**
   * Prefix only: generateRepbaseReports appends a comma-separated list of quoted entry names and
   * the closing parenthesis before running it as a free-form statement.
   */
  private static final String SQL_FF_UPDATE_SEQS_RR = 
    "UPDATE sequences SET is_in_repbase_reports = 1 WHERE entryname in (";
  
  /**
   * Selector values for getSequencesForRRGen; any value other than ORDER_RR_BY_STL falls back to
   * the title ordering.
   */
  public static final int ORDER_RR_BY_TL = 0;
  public static final int ORDER_RR_BY_STL = 1;

  /**
   * Every command key below starts with this prefix, so these keys are kept apart from statements
   * that other shells register on the same connections.
   */
  private static final String CMD_PREFIX = "Repbase::";

  /**
   * GROUP BY gives one row per distinct update_release, including a single NULL group for
   * unreleased entries, which getLastReleaseForRU_STRING_VER skips.
   */
  private static final String SQL_GET_UNIQUE_UPDATE_RELEASE = 
    "SELECT update_release FROM sequences GROUP BY update_release ORDER BY update_release DESC";
  private static final String CMD_GET_UNIQUE_UPDATE_RELEASE = CMD_PREFIX + "1";

  /**
   * MAX over no rows, or over only NULLs, still returns one row holding NULL; FORMAT(...,2)
   * returns text with two decimals, so a maximum of 23.5 comes back as "23.50".
   */
  private static final String SQL_GET_LAST_UPDATE_RELEASE = 
    "SELECT format(MAX(update_release), 2) FROM sequences";
  private static final String CMD_GET_LAST_UPDATE_RELEASE = CMD_PREFIX + "1a";
  
  /**
   * Report candidates: the reference is flagged 1 while the sequence flag equals the bound value
   * (getSequencesForRRGen binds 2), ordered by title and then by zeropad of the entry name.
   */
  private static final String SQL_LOOK_FOR_RR_SEQUENCES_TL = 
    "SELECT entryname FROM sequences JOIN refs ON seq_id=sequences.id " + 
      "WHERE refs.is_in_repbase_reports=1 && sequences.is_in_repbase_reports=? " + 
      "ORDER BY title, zeropad(entryname, 5)";
  private static final String CMD_LOOK_FOR_RR_SEQUENCES_TL = CMD_PREFIX + "2";
  
  /**
   * Same candidate set as the title ordering, but grouped first by source organism.
   */
  private static final String SQL_LOOK_FOR_RR_SEQUENCES_STL = 
    "SELECT entryname FROM sequences JOIN refs ON seq_id=sequences.id " + 
      "WHERE refs.is_in_repbase_reports=1 && sequences.is_in_repbase_reports=? " + 
      "ORDER BY source_organism_id, title, zeropad(entryname, 5)";
  private static final String CMD_LOOK_FOR_RR_SEQUENCES_STL = CMD_PREFIX + "2a";

  /**
   * Entries without an update release are listed unless their report flag is 2; under SQL
   * comparison rules a NULL flag also fails the != test, so such rows are left out.
   */
  private static final String SQL_LOOK_FOR_RU_SEQUENCES =  
      "SELECT entryname FROM sequences WHERE (update_release IS NULL OR update_release='') AND " +    
      "(is_in_repbase_reports!=2) ORDER BY entryname"; 
  private static final String CMD_LOOK_FOR_RU_SEQUENCES = CMD_PREFIX + "3";
  
  /**
   * Sets the new update release on every unreleased entry; generateRepbaseUpdate runs it second,
   * after the creation-release statement has used the same empty-release condition.
   */
  private static final String SQL_GENERATE_RU = 
      "UPDATE sequences SET update_release=?" +
      " WHERE (update_release='' OR update_release IS NULL) AND (is_in_repbase_reports!=2)";
  private static final String CMD_GENERATE_RU = CMD_PREFIX + "4";
    /**
     * Gives a creation release only to entries that have neither release yet; this must run before
     * SQL_GENERATE_RU, because afterwards update_release is filled and this WHERE clause matches
     * nothing.
     */
    private static final String SQL_GENERATE_RU_C = 
      "UPDATE sequences SET creation_release=?" +
      " WHERE (update_release='' OR update_release IS NULL) " +
      "AND (is_in_repbase_reports!=2) " + 
      "AND (creation_release='' OR creation_release IS NULL)";
    private static final String CMD_GENERATE_RU_C = CMD_PREFIX + "4a";
    /**
     * Stamps today's date only on rows already carrying the new release, so it depends on
     * SQL_GENERATE_RU having run; parameter 2 is that same release text.
     */
    private static final String SQL_GENERATE_RU_U = 
      "UPDATE sequences SET update_date=?" +
      " WHERE (update_date='' OR update_date IS NULL) AND update_release=?" + 
      " AND (is_in_repbase_reports!=2)";
    private static final String CMD_GENERATE_RU_U = CMD_PREFIX + "4b";
  
  /**
   * Multi-table update with eight parameters: the new journal id, volume, issue, date, start page
   * and end page, then the old journal id and the entry name; matching on the old journal id
   * touches only references that still wait for a report.
   */
  private static final String SQL_GENERATE_RR_UPDATE_REFS = 
      "UPDATE sequences, refs SET journal_id = ?,journal_vol=?, journal_issue = ?, " + 
      "reference_date=?, journal_page_start = ?,journal_page_end=?, refs.is_in_repbase_reports=1 " +
      "WHERE journal_id=? AND sequences.id=refs.seq_id AND entryname=?";
  private static final String CMD_GENERATE_RR_UPDATE_REFS = CMD_PREFIX + "5";
  
  /**
   * CAST AS UNSIGNED compares page ends as numbers, so "10" beats "9"; the filter on one volume
   * leaves at most one group, so at most one row comes back.
   */
  private static final String SQL_LOOK_FOR_HIGHEST_VOL_PG = 
      "SELECT max(CAST(journal_page_end AS UNSIGNED)) AS mx FROM refs, journals WHERE " +
      "journal_vol=? AND journals.name='Repbase Reports' AND journal_id=journals.id " + 
      "GROUP BY journal_vol";
  private static final String CMD_LOOK_FOR_HIGHEST_VOL_PG = CMD_PREFIX + "7";
  
  /**
   * Newest issue: highest volume first, then the issue ordered by zeropad of the issue prefixed
   * with 'i', keeping a single row.
   */
  private static final String SQL_GET_LAST_RR_ISSUE = 
      "SELECT journal_vol, journal_issue, reference_date FROM refs, journals WHERE " +
      "journal_id=journals.id && name='Repbase Reports' ORDER BY journal_vol DESC, zeropad(" + 
      "concat('i',journal_issue), 3) DESC limit 1";
  private static final String CMD_GET_LAST_RR_ISSUE = CMD_PREFIX + "8";

  /**
   * Clears pages and points references of one volume and issue back at the journal id bound as
   * parameter 1, and sets the sequence flag to 2. The reference flag stays 1, so these sequences
   * match the candidate query again and the old-journal test in SQL_GENERATE_RR_UPDATE_REFS
   * matches them again.
   */
  private static final String SQL_RESET_RR_ASSIGNMENT = 
      "UPDATE refs, journals, sequences SET journal_page_start=NULL, journal_page_end=NULL, " +
      "sequences.is_in_repbase_reports=2" +
      ", journal_id=?" +
      " WHERE journal_id=journals.id && name='Repbase Reports' && " +
      "sequences.id=seq_id && journal_vol=? && journal_issue=? && " + 
      "refs.is_in_repbase_reports=1";
  private static final String CMD_RESET_RR_ASSIGNMENT = CMD_PREFIX + "9";

  /**
   * Protected and empty; callers use the static methods directly.
   */
  protected DatabaseShellRepbaseLogic()
  {
  }


  /**
   * Opens each missing connection and then registers all statements; a failed connection goes to
   * Dbg.stopOnError.
   */
  public static void initialize()
  {
    // Checked by label, so a connection that is already open is not opened again on a repeat call.
    if (!isConnectedTo("Approved DB"))
    {
      // Version.DEVVER picks the local database; otherwise the host comes from the inherited
      // dbHost.
      if (Version.DEVVER)
      {
        if (addConnection("jdbc:mysql://localhost/repbase_approved", "root", "", "Approved DB"))
        {
          Dbg.output("USING DEVELOPMENT APPROVED DB");
        }
        else
        {
          Dbg.stopOnError();
        }
      }
      else
      {
        if (addConnection("jdbc:mysql://".concat(dbHost).concat("/repbase_approved"), "rbeditor", "<DB_PASSWORD>", "Approved DB"))
        {
          Dbg.output("USING PRODUCTION APPROVED DB");
        }
        else
        {
          Dbg.stopOnError();
        }
      }
    }
    // This label has two spaces, and every method that uses the appendix connection spells it the
    // same way.
    if (!isConnectedTo("Appendix  DB"))
    {
      if (Version.DEVVER)
      {
        if (addConnection("jdbc:mysql://localhost/repbase_appendix", "root", "", "Appendix  DB"))
        {
          Dbg.output("USING DEVELOPMENT APPENDIX DB");
        }
        else
        {
          Dbg.stopOnError();
        }
      }
      else
      {
        if (addConnection("jdbc:mysql://".concat(dbHost).concat("/repbase_appendix"), "rbeditor", "<DB_PASSWORD>", "Appendix  DB"))
        {
          Dbg.output("USING PRODUCTION APPENDIX DB");
        }
        else
        {
          Dbg.stopOnError();
        }
      }
    }
    // Runs on every call, even when both connections were already open.
    createStatements();
  }

  

//#################################### PRIVATE METHODS #############################################



  private static void createStatements()
  {
    // Every statement is bound to the approved connection; none of the queries here run against
    // the appendix connection through these keys.
    addStatement("Approved DB", CMD_GET_UNIQUE_UPDATE_RELEASE, SQL_GET_UNIQUE_UPDATE_RELEASE);
    addStatement("Approved DB", CMD_GET_LAST_UPDATE_RELEASE, SQL_GET_LAST_UPDATE_RELEASE);
    addStatement("Approved DB", CMD_LOOK_FOR_RR_SEQUENCES_TL, SQL_LOOK_FOR_RR_SEQUENCES_TL);
    addStatement("Approved DB", CMD_LOOK_FOR_RR_SEQUENCES_STL, SQL_LOOK_FOR_RR_SEQUENCES_STL);
    addStatement("Approved DB", CMD_LOOK_FOR_RU_SEQUENCES, SQL_LOOK_FOR_RU_SEQUENCES);
    addStatement("Approved DB", CMD_GENERATE_RU, SQL_GENERATE_RU);
    addStatement("Approved DB", CMD_GENERATE_RR_UPDATE_REFS, SQL_GENERATE_RR_UPDATE_REFS);
    addStatement("Approved DB", CMD_GENERATE_RU_C, SQL_GENERATE_RU_C);
    addStatement("Approved DB", CMD_GENERATE_RU_U, SQL_GENERATE_RU_U);
    addStatement("Approved DB", CMD_LOOK_FOR_HIGHEST_VOL_PG, SQL_LOOK_FOR_HIGHEST_VOL_PG);
    addStatement("Approved DB", CMD_GET_LAST_RR_ISSUE, SQL_GET_LAST_RR_ISSUE);
    addStatement("Approved DB", CMD_RESET_RR_ASSIGNMENT, SQL_RESET_RR_ASSIGNMENT);
  }

//##################################### PUBLIC METHODS ############################################



  // ORDER_RR_BY_STL sorts by source organism, title and name;
  // any other value sorts by title and name
  public static Vector[] getSequencesForRRGen(int chainingOrder)
  {
    PreparedStatement ps = null;
    try
    {
      // Picks between the two prepared queries; both have one placeholder, for the sequence flag.
      if (chainingOrder == ORDER_RR_BY_STL)
        ps = getStatement("Approved DB", CMD_LOOK_FOR_RR_SEQUENCES_STL);
      else
        ps = getStatement("Approved DB", CMD_LOOK_FOR_RR_SEQUENCES_TL);
      // Binds 2, so only sequences left in the reset or waiting state (flag 2) whose reference is
      // flagged 1 are listed.
      ps.setInt(1, 2);
      Vector names = new Vector();
      names.add("entryname");
      Vector sizes = new Vector();
      sizes.add(new Integer(1));

      // A single column named "entryname" with size 1 is requested; resetLastRRissue reads the
      // first element of each returned vector.
      return DatabaseShellTools.toVectors(ps.executeQuery(), true, sizes, names);
    }
    catch (SQLException e)
    {
      Dbg.unexpectedException(e, "DatabaseShellRepbase::getSequencesForRRGen");
    }
    // Null tells callers such as resetLastRRissue that the query failed, as opposed to an empty
    // candidate list.
    return null;
  }

  public static Vector getSequencesForRUGen()
  {
    PreparedStatement ps = null;
    try
    {
      // Lists the same rows that generateRepbaseUpdate would stamp, sorted by entry name.
      ps = getStatement("Approved DB", CMD_LOOK_FOR_RU_SEQUENCES);
      ResultSet rs = ps.executeQuery();
      return DatabaseShellTools.toVector(rs, 100, 20, true, 1, 1);
    }
    catch (SQLException e)
    {
      Dbg.unexpectedException(e, "DatabaseShellRepbase::getSequencesForRUGen");
    }
    // Returned only after a SQLException has been reported through Dbg.
    return null;
  }

  public static String getLastReleaseForRU()
  {
    PreparedStatement ps = null;
    try
    {
      ps = getStatement("Approved DB", CMD_GET_LAST_UPDATE_RELEASE);
      Vector release = DatabaseShellTools.toVector(ps.executeQuery(), 50, 10, true, 1, 1);
      // With no stored release (MAX gives one NULL row) the first release is "1". A SQL failure
      // returns "ERROR", so not every result is a release.
      if (null == release)
        return "1";
      // The MAX query gives a single NULL element when no release exists, so a null first element
      // also means "start at 1".
      if (release.size() == 0 || null == release.get(0))
        return "1";
      return release.get(0).toString();
    }
    catch (SQLException ex)
    {
      Dbg.unexpectedException(ex, "DatabaseShellRepbase::getLastReleaseForRU");
      return "ERROR";
    }
  }

  // Returns the highest dotted release number (up to 10 parts) among stored update releases
  public static String getLastReleaseForRU_STRING_VER()
  {
    PreparedStatement ps = null;
    try
    {
      // Holds the largest release seen so far, one integer per dotted part, with 10 parts at most;
      // the loop below zeroes it again.
      int[] value = new int[10];
      for (int i = 0; i < 10; i++)
        value[i] = 0;

      ps = getStatement("Approved DB", CMD_GET_UNIQUE_UPDATE_RELEASE);
      Vector release = DatabaseShellTools.toVector(ps.executeQuery(), 50, 10, true, 1, 1);

      // Each candidate is compared with the current maximum part by part, from left to right, and
      // the first part that differs decides.
      for (int i = 0; i < release.size(); i++)
      {
        if (null == release.get(i)) // the group of entries in no release yet
          continue;
        // A release such as "3.10" splits into {"3","10"}, which compares as 3 and 10 and not as
        // text.
        String[] u = Strings.split(release.get(i).toString(), ".");
        for (int j = 0; j < u.length; j++)
        {
          int x = Strings.readInteger(u[j].toString());
          // Candidate is larger at this part: the whole maximum is replaced by the candidate's
          // parts, and the parts past its length are zeroed. For example, a maximum of 3.2 against
          // 3.10 is equal at 3, then 10 > 2, so the maximum becomes {3,10,0,...}.
          if (x > value[j])
          {
            for (int k = 0; k < u.length; k++)
            {
              int v = Strings.readInteger(u[k].toString());
              if (v == Integer.MIN_VALUE)
                v = 0;
              value[k] = v;
            }
            for (int k = u.length; k < 10; k++)
              value[k] = 0;
            // Leaves the part loop, because this candidate has been decided.
            j = u.length;
          }
          else if (x < value[j])
          {
            // Candidate is smaller at this part, so later parts cannot matter. A part read as
            // Integer.MIN_VALUE always lands here, because it is below any stored part.
            j = u.length;
          }
        }
      }

      // Rebuilds the text from the last part down, dropping trailing zeros but keeping inner ones:
      // {2,0,5,0,...} gives "2.0.5", and {3,0,...} gives "3".
      String retval = "";
      boolean full = true;
      for (int i = 9; i >= 0; i--)
      {
        if (value[i] > 0)
        {
          full = false;
          retval = value[i] + "." + retval;
        }
        else if (value[i] == 0 && full == false)
        {
          retval = value[i] + "." + retval;
        }
      }
      // Strips the trailing dot; when every part is zero, retval stays empty and the empty string
      // is returned.
      if (retval.length() > 1)
        retval = retval.substring(0, retval.length() - 1);
      return retval;
    }
    catch (SQLException ex)
    {
      Dbg.unexpectedException(ex, "DatabaseShellRepbase::getLastReleaseForRU_STRING_VER");
      return null;
    }
  }

  /**
   * Runs three updates for one release label, in a fixed order, each through executeInsert; it
   * reports true once all three have run, whatever the row counts.
   */
  public static boolean generateRepbaseUpdate(String update)
  {
    PreparedStatement ps = null;
    try
    {
      // Creation release first: it still sees update_release empty, which is the condition that
      // marks first-time entries.
      ps = getStatement("Approved DB", CMD_GENERATE_RU_C);
      ps.setString(1, update);
      int rows = DatabaseShellTools.executeInsert(ps, false, true);

      // Fills update_release on every unreleased entry, not only on those given a creation release
      // above.
      ps = getStatement("Approved DB", CMD_GENERATE_RU);
      ps.setString(1, update);
      rows = DatabaseShellTools.executeInsert(ps, false, true);

      // Dates only rows now carrying this release; a row that already had an update date keeps it.
      ps = getStatement("Approved DB", CMD_GENERATE_RU_U);
      ps.setDate(1, DateV2.today().toDate());
      ps.setString(2, update);
      rows = DatabaseShellTools.executeInsert(ps, false, true);

      return true;
    }
    catch (SQLException ex)
    {
      Dbg.unexpectedException(ex, "DatabaseShellRepbase::generateRepbaseUpdate");
    }
    return false;
  }

  // Pages are assigned to sequenceNames in the order given, starting at startPage
  public static boolean generateRepbaseReports(int startPage, Vector sequenceNames, int volume, String issue,
      String referenceDate)
  {
    PreparedStatement ps = null;
    try
    {
      // Every reference and flag change below is grouped in one transaction on the approved
      // connection and is committed only at the end.
      DatabaseShellTools.transStart("Approved DB");
      int approved_pid = 0;

      // Both journal ids must resolve to a positive id; otherwise a SQLException is thrown, which
      // leads to transStop and a false result.
      approved_pid = DatabaseShellLookups.getJournalID(PARAM_PRE_RR_BANK, "Approved DB", true);
      if (approved_pid < 1)
      {
        Dbg.unexpectedBehaviour("Cannot locate '" + PARAM_PRE_RR_BANK + "' in Approved database.",
                               "DatabaseShellRepbase::generateRepbaseReports");
        throw new SQLException("Cannot locate '" + PARAM_PRE_RR_BANK + "' in Approved database.",
                               "DatabaseShellRepbase::generateRepbaseReports");
      }
      int pre_trace_id = 0;
      pre_trace_id = DatabaseShellLookups.getJournalID(PARAM_RR_BANK, "Approved DB", false);
      if (pre_trace_id < 1)
      {
        Dbg.unexpectedBehaviour("Cannot locate '" + PARAM_RR_BANK + "' in Approved database.",
                               "DatabaseShellRepbase::generateRepbaseReports");
        throw new SQLException("Cannot locate '" + PARAM_RR_BANK + "' in Approved database.",
                               "DatabaseShellRepbase::generateRepbaseReports");
      }
      // The same prepared statement is rebound for each name; every parameter is set on each pass,
      // so no value carries over.
      ps = getStatement("Approved DB", CMD_GENERATE_RR_UPDATE_REFS);

      for (int i = 0; i < sequenceNames.size(); i++)
      {
        ps.setInt(1, pre_trace_id);
        ps.setInt(2, volume);
        ps.setString(3, issue);
        // The date is stored as DateV2's integer form when setFromIGString accepts the text; on
        // IllegalArgumentException the raw text is bound instead.
        DateV2 ref_date = new DateV2();
        try
        {
          ref_date.setFromIGString(referenceDate);
          ps.setInt(4, ref_date.toDateInt());
        }
        catch (IllegalArgumentException e)
        {
          ps.setString(4, referenceDate);
        }
        // Start and end page are the same, so each sequence gets one page in list order: startPage
        // 12 and three names give pages 12, 13 and 14.
        ps.setInt(5, i + startPage);
        ps.setInt(6, i + startPage);
        ps.setInt(7, approved_pid);
        ps.setString(8, (String) sequenceNames.get(i));

        // Each name must match a reference still in the pre-report journal. A duplicate name fails
        // here, because its first pass already moved the reference, and the whole batch is then
        // abandoned.
        if (DatabaseShellTools.executeInsert(ps, false, true) < 1)
        {
          throw new SQLException("No reference was updated while generating Repbase Reports" + " for sequence '"
                                 + (String) sequenceNames.get(i) + "'.");
        }
      }

      // Builds the IN list, for example 'a', 'b', 'c', from the same names in the same order.
      String entriesStr = "";
      for (int i = 0; i < sequenceNames.size(); i++)
      {
        // names are embedded as SQL literals, so quotes and backslashes are escaped
        String quotedName = ((String) sequenceNames.get(i)).replace("\\", "\\\\").replace("'", "''");
        if (!(("").equals(entriesStr)))
          entriesStr += ", '" + quotedName + "'";
        else
          entriesStr = "'" + quotedName + "'";
      }
      // Sets the sequence flag to 1, so these entries leave the candidate list of
      // getSequencesForRRGen.
      int uRows = DatabaseShellTools.executeInsert(getFreeFormStatement("Approved DB",
          SQL_FF_UPDATE_SEQS_RR + entriesStr + ")", "updateSequencesInRR"), false, true);
      // A count mismatch aborts the whole transaction, including the reference updates made above.
      if (uRows != sequenceNames.size()) // Should never happen.
      {
        throw new SQLException("Number of sequences to change status in DB (" + uRows +
                               ") is not equal to number of sequences to be changed (" + sequenceNames.size() + ").");
      }

      // Reached only when every reference and flag update succeeded.
      DatabaseShellTools.transCommit("Approved DB");

      return true;
    }
    catch (SQLException ex)
    {
      Dbg.unexpectedException(ex, "DatabaseShellRepbase::generateRepbaseReports");
    }
    try
    {
      // Reached only after a failure; the transaction ends through transStop, without a commit.
      DatabaseShellTools.transStop("Approved DB");
    }
    catch (SQLException e)
    { // Should never happen
    }
    return false;
  }


  /**
   * Undoes the newest report issue and returns {volume, issue, date in epoch milliseconds}, or
   * null when it refuses or fails.
   */
  public static long[] resetLastRRissue()
  {
    PreparedStatement ps = null;
    ResultSet rs = null;
    try
    {
      // Refuses to reset while candidates remain, so the entries of the undone issue are not mixed
      // with ones that were never assigned; a null list means the query failed.
      Vector[] unassigned = getSequencesForRRGen(DatabaseShellRepbaseLogic.ORDER_RR_BY_TL);
      if (null == unassigned)
        return null;
      // Prints the first element of each returned vector and returns null, leaving the database
      // untouched.
      if (unassigned.length > 0 && unassigned[0].size() > 0)
      {
        System.err.println("There are still unassigned sequences in Repbase.");
        for (int i = 0; i < unassigned.length; i++)
        {
          System.err.println(unassigned[i].get(0).toString());
        }
        return null;
      }

      int mxVol = 0;
      int mxIss = 0;
      Date mxDate = null;

      // The newest volume and issue come from the ordering in SQL_GET_LAST_RR_ISSUE; no row at all
      // means no issue exists, and a SQLException is thrown.
      ps = getStatement("Approved DB", CMD_GET_LAST_RR_ISSUE);
      rs = ps.executeQuery();
      if (rs.next())
      {
        mxVol = rs.getInt(1);
        mxIss = rs.getInt(2);
        mxDate = rs.getDate(3);
        rs.close();
      }
      else
      {
        rs.close();
        Dbg.unexpectedBehaviour("Failed to get last RR volume/issue from Approved database.",
                               "DatabaseShellRepbase::generateRepbaseReports");
        throw new SQLException("Failed to get last RR volume/issue from Approved database.",
                               "DatabaseShellRepbase::generateRepbaseReports");
      }

      int approved_pid = 0;
      approved_pid = DatabaseShellLookups.getJournalID(PARAM_PRE_RR_BANK, "Approved DB", true);
      if (approved_pid < 1)
      {
        Dbg.unexpectedBehaviour("Cannot locate '" + PARAM_PRE_RR_BANK + "' in Approved database.",
                               "DatabaseShellRepbase::generateRepbaseReports");
        throw new SQLException("Cannot locate '" + PARAM_PRE_RR_BANK + "' in Approved database.",
                               "DatabaseShellRepbase::generateRepbaseReports");
      }

      // Points the references back at the pre-report journal id and sets their sequences to flag
      // 2, so getSequencesForRRGen lists them again for regeneration.
      ps = getStatement("Approved DB", CMD_RESET_RR_ASSIGNMENT);
      ps.setInt(1, approved_pid);
      ps.setInt(2, mxVol);
      ps.setInt(3, mxIss);
      ps.executeUpdate();

      // The date is turned into epoch milliseconds so that all three values fit one long array.
      long[] retval = new long[3];
      retval[0] = mxVol;
      retval[1] = mxIss;
      retval[2] = mxDate.getTime();
      return retval;
    }
    catch (SQLException ex)
    {
      Dbg.unexpectedException(ex, "DatabaseShellRepbase::generateRepbaseReports");
    }
    try
    {
      DatabaseShellTools.transStop("Approved DB");
    }
    catch (SQLException e)
    { // Should never happen
    }
    return null;
  }


  public static int getStartPageForRRGen(int volume, String issue)
  {
    PreparedStatement ps = null;
    ResultSet rs = null;
    int maxVal = 0;
    try
    {
      ps = getStatement("Approved DB", CMD_LOOK_FOR_HIGHEST_VOL_PG);
      ps.setInt(1, volume);
      rs = ps.executeQuery();

      // Keeps the largest value over the returned rows; with the query's grouping there is at most
      // one.
      while (rs.next())
      {
        if (maxVal < rs.getInt(1))
          maxVal = rs.getInt(1);
      }
      rs.close();
      // The next free page: a highest end page of 57 gives 58, and a volume with no pages gives 0
      // + 1 = 1.
      return maxVal + 1;
    }
    catch (SQLException ex)
    {
      Dbg.unexpectedException(ex, "DatabaseShellRepbase::getStartPageForRRGen");
      try
      {
        if (rs != null)
          rs.close();
      }
      catch (SQLException e)
      {
      }
    }
    // Reached only after a SQLException, so a failed lookup also starts the issue at page 1.
    return 1;
  }


  /**
   * Moves one sequence from review to approved: read, store, then purge, with each step appended
   * to lastStatus and shown through status. No transaction is opened here.
   */
  public static boolean approveSequence(String entryName, UpdateableStatus status)
  {
    lastStatus += "Reading sequence...\n";
    status.updateStatus(lastStatus);

    Sequence s = new Sequence();

    // The id -1 is passed the same way in every call that reads by name alone; only
    // restoreSequence passes a real appendix id.
    if (!DatabaseShellSeqReader.readSequence(entryName, s, "Review DB", -1))
    {
      lastStatus += "Can't read selected sequece\n";
      status.updateStatus(lastStatus);
      return false;
    }
    lastStatus += "Storing to approved database...\n";
    status.updateStatus(lastStatus);
    if (!DatabaseShellSeqWriter.storeSequence(s, status, "Approved DB", true, true))
    {
      lastStatus += "\nSequence transfer failed. Can'a approve. Sorry.\n";
      status.updateStatus(lastStatus);
      return false;
    }

    lastStatus += "Deleting from review database...\n";
    status.updateStatus(lastStatus);

    // A failed purge still counts as approval, because the approved copy already exists; the
    // message says so, and true is returned.
    if (DatabaseShellSeqWriter.purgeSequence(entryName, "Review DB", true, -1))
    {
      lastStatus += "Sequence deleted from review database.\nApproval completed!\n";
    }
    else
    {
      lastStatus += "Unable to delete sequence from review database.\nSequence approved ANYWAY.\n";
    }
    status.updateStatus(lastStatus);

    // The log entry uses the permanent id that was read from the review copy.
    DatabaseLog.logApproval(entryName, s.getPermanentID());

    return true;

  }

  /**
   * Replaces a stored sequence by deleting the old entry and storing s in its place. With
   * doTransactions false, the caller owns the transaction and must end it when false is returned,
   * because the purge has already run by the time the store fails.
   */
  public static boolean updateSequence(String entryName, Sequence s, UpdateableStatus status, boolean doTransactions, String dbToUpdate)
  {
    try
    {
      if (doTransactions)
        DatabaseShellTools.transStart(dbToUpdate);

      lastStatus += "Deleting old sequence " + entryName + "...\n";

      // Any failure here or later ends a transaction this method opened through transStop before
      // returning false.
      if (!DatabaseShellSeqWriter.purgeSequence(entryName, dbToUpdate, false, -1))
      {
        lastStatus += "WARNING: Original sequence could not be deleted...\n";
        if (doTransactions)
          DatabaseShellTools.transStop(dbToUpdate);
        return false;
      }
      else
      {
        // A sequence carrying an update release is given today's update date and a release of 0;
        // in the approved database its report enrollment status is also set back to 0.
        if (s.getUpdatedRelease() > 0.0f)
        {
          s.setUpdateDate(DateV2.today());
          s.setUpdatedRelease(0.0f);
          if ("Approved DB".equals(dbToUpdate))
            s.setRREnrollmentStatus((byte) 0);
        }
      }

      lastStatus += "Storing updated sequence " + s.getEntryName() + "...\n";
      // The store uses s.getEntryName(), which may differ from entryName if the caller renamed the
      // sequence.
      if (!DatabaseShellSeqWriter.storeSequence(s, status, dbToUpdate, false, false))
      {
        if (doTransactions)
          DatabaseShellTools.transStop(dbToUpdate);
        return false;
      }
      if (doTransactions)
        DatabaseShellTools.transCommit(dbToUpdate);
      return true;
    }
    catch (SQLException e)
    {
      lastStatus = lastStatus.concat("\nUnable to update sequence!\n" + "Reason: " + e.getMessage() + "\n");
      Dbg.unexpectedException(e, "DatabaseShellRepbase::updateSequence");
    }
    try
    {
      if (doTransactions)
        DatabaseShellTools.transStop(dbToUpdate);
    }
    catch (SQLException e2)
    {
    }
    return false;
  }


  /**
   * Moves one appendix entry, chosen by name and id, back into the approved database. It replaces
   * a same-named approved sequence only when both have the same permanent id.
   */
  public static boolean restoreSequence(String entryName, UpdateableStatus status, int id)
  {
    lastStatus += "Reading sequence...\n";
    status.updateStatus(lastStatus);
    Sequence s = new Sequence();
    Sequence old_s = new Sequence();

    // Reading happens before any transaction, so an unreadable entry returns false with nothing to
    // undo.
    if (!DatabaseShellSeqReader.readSequence(entryName, s, "Appendix  DB", id))
    {
      lastStatus += "Can't read selected sequece\n";
      status.updateStatus(lastStatus);
      return false;
    }

    try
    {
      // Both connections are opened in one transaction each, and they are ended together below,
      // through commit or transStop.
      DatabaseShellTools.transStart("Approved DB");
      DatabaseShellTools.transStart("Appendix  DB");

      try
      {
        if (DatabaseShellSeqReader.readSequence(entryName, old_s, "Approved DB", -1))
        {
          // Different permanent ids mean a different sequence reuses this name; the restore stops,
          // and the message asks for a manual delete first.
          if (s.getPermanentID() != old_s.getPermanentID())
          {
            lastStatus += "Newer sequence with the same name has different sequence ID.\n" +
                "Please, delete sequence from approved database first.\n";
            status.updateStatus(lastStatus);
            throw new Exception("Newer sequence with the same name has different sequence ID.\n" +
                "Please, delete sequence from approved database first.\n");
          }
          lastStatus += "Deleting sequence from approved database...\n";
          status.updateStatus(lastStatus);
          if (!DatabaseShellSeqWriter.purgeSequence(entryName, "Approved DB", false, -1))
          {
            lastStatus += "Unable to delete sequence from approved database.\n";
            status.updateStatus(lastStatus);
            throw new Exception("Unable to delete sequence from approved database.\n");
          }
          lastStatus += "Sequence deleted from approved database.\n";
          status.updateStatus(lastStatus);
          DatabaseLog.logDeletion(entryName, old_s.getPermanentID(), null);
        }
        else
        {
          lastStatus += "Can't find " + entryName + " in approved database.\n";
          status.updateStatus(lastStatus);
        }

        lastStatus += "Storing to approved database...\n";
        status.updateStatus(lastStatus);
        if (!DatabaseShellSeqWriter.storeSequence(s, status, "Approved DB", false, false))
        {
          lastStatus += "\nSequence transfer failed. Can't insert. Sorry.\n";
          status.updateStatus(lastStatus);
          throw new Exception("Sequence transfer failed. Can't insert. Sorry.\n");
        }

        lastStatus += "Deleting from appendix database...\n";
        status.updateStatus(lastStatus);

        // The entry is purged from the appendix by its id, so other appendix entries with the same
        // name stay; a failed purge still leaves the restore in place.
        if (DatabaseShellSeqWriter.purgeSequence(entryName, "Appendix  DB", false, id))
        {
          lastStatus += "Sequence deleted from appendix database.\nSequence restored\n";
        }
        else
        {
          lastStatus += "Unable to delete sequence from appendix database.\nSequence restored ANYWAY.\n";
        }
        status.updateStatus(lastStatus);

        DatabaseLog.logRestoration(entryName, s.getPermanentID());

      }
      catch(Exception e2)
      {
        // Any exception in the block, including a SQLException from a purge or store, ends both
        // transactions without commit and returns false.
        DatabaseShellTools.transStop("Approved DB");
        DatabaseShellTools.transStop("Appendix  DB");
        return false;
      }

      // Approved is committed first and then Appendix, as two separate commits.
      DatabaseShellTools.transCommit("Approved DB");
      DatabaseShellTools.transCommit("Appendix  DB");

      return true;
    }
    catch (SQLException e)
    {
      // Only SQLExceptions from starting or committing the transactions get here.
      e.printStackTrace(System.err);
      return false;
    }
  }

  /**
   * Moves an approved sequence back to review, unless it has been published: a non-zero creation
   * release or a report enrollment status of 1 blocks it.
   */
  public static boolean unapproveSequence(String entryName, UpdateableStatus status)
  {
      lastStatus += "Reading sequence...\n";
      status.updateStatus(lastStatus);
      Sequence s = new Sequence();

      try
      {
        // The checks below run before any transaction opens, so their early returns need no
        // cleanup.
        if (!DatabaseShellSeqReader.readSequence(entryName, s, "Approved DB", -1))
        {
          lastStatus += "Can't read selected sequece\n";
          status.updateStatus(lastStatus);
          return false;
        }

        // A creation release is set only by generateRepbaseUpdate, so a non-zero value marks an
        // entry already included in a release.
        if (s.getCreationRelease() != 0)
        {
          lastStatus += s.getEntryName() + " was published in RU. Skipping.\n";
          status.updateStatus(lastStatus);
          return false;
        }
        if (s.getRREnrollmentStatus() == 1)
        {
          lastStatus += s.getEntryName() + " was published in RR. Skipping.\n";
          status.updateStatus(lastStatus);
          return false;
        }

        // Approved and review transactions are opened together; the purge and store below either
        // both commit or both end through transStop.
        DatabaseShellTools.transStart("Approved DB");
        DatabaseShellTools.transStart("Review DB");
        try
        {
          lastStatus += "Deleting sequence from approved database...\n";
          status.updateStatus(lastStatus);

          // The approved copy is deleted first, then s, read earlier, is stored into review; if
          // the store fails, the transStop below ends the purge's transaction without commit.
          if (!DatabaseShellSeqWriter.purgeSequence(entryName, "Approved DB", false, -1))
          {
            lastStatus += "Unable to delete sequence from approved database.\n";
            status.updateStatus(lastStatus);
            throw new Exception("Unable to delete sequence from approved database.\n");
          }

          lastStatus += "Sequence deleted from approved database.\n";
          status.updateStatus(lastStatus);
          DatabaseLog.logDeletion(entryName, s.getPermanentID(), null);

          lastStatus += "Storing to review database...\n";
          status.updateStatus(lastStatus);
          if (!DatabaseShellSeqWriter.storeSequence(s, status, "Review DB", false, false))
          {
            lastStatus += "\nSequence transfer failed. Can't insert. Sorry.\n";
            status.updateStatus(lastStatus);
            throw new Exception("Sequence transfer failed. Can't insert. Sorry.\n");
          }
        }
        catch(Exception e2)
        {
          // Ends both transactions without commit; the deletion log entry written above is outside
          // these transactions and is not removed.
          DatabaseShellTools.transStop("Approved DB");
          DatabaseShellTools.transStop("Review DB");
          return false;
        }

        // Approved is committed before review, as two separate commits.
        DatabaseShellTools.transCommit("Approved DB");
        DatabaseShellTools.transCommit("Review DB");
        return true;
      }
      catch (SQLException e)
      {
        e.printStackTrace(System.err);
        return false;
      }

  }


}
