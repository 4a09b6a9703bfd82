/*
 * Reads per-entry data from the sequences table of the "Review DB" connection, with one static
 * getter per kind of entry line. Each getter keeps only entries created on or before a given date,
 * ordered by entryname. Every getter follows the same path: a null date becomes
 * DateV2.distantFuture(), the date is bound to a prepared statement fetched by command key, and
 * DatabaseShellTools.toVectors turns the ResultSet into parallel column vectors, where index i in
 * every vector belongs to the same row. Some getters then reshape the columns: AC and KW merge
 * each entry's rows into one, OS replaces organism ids with names from "Taxonomy DB", OC builds on
 * OS, and RX and DR add a per-entry reference column. On SQLException a getter returns null
 * instead of throwing.
 */
package giri.data;

import giri.utils.Dbg;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;



public class DatabaseShellReviewer extends DatabaseShellAbstract {


    private final static String DBG_LOCALIZATION = "DatabaseShellReviewer";
    /**
     * Every command key below is this prefix plus a distinct number, and the getters pass these
     * keys to getStatement to reach the matching SQL.
     */
    private final static String CMD_PREFIX= "Revr::";


    /**
     * Every query in this class filters on DATE(creation_date)<=? and sorts by entryname. The
     * getters that merge rows rely on that sort, because it keeps all rows of one entry next to
     * each other.
     */
    private final static String SQL_GET_ID_LINE =
            "SELECT entryname, is_in_repbase_reports , molecule_type, division_code, nucleotides_chain " +
            "FROM sequences " +
            "WHERE DATE(creation_date)<=? " +
            "ORDER BY entryname ";

    private final static String CMD_GET_ID_LINE = CMD_PREFIX + "1";


    private final static String SQL_GET_DE_LINE =
            "SELECT entryname, is_in_repbase_reports , definition, CAST(creation_date AS DATE) as creation_date " +
            "FROM sequences " +
            "WHERE DATE(creation_date)<=? " +
            "ORDER BY entryname";

    private final static String CMD_GET_DE_LINE = CMD_PREFIX + "2";


    /**
     * Yields one row per entry and accession number. The LEFT JOIN keeps entries with no
     * accession, giving a null number. The join on refs drops entries with no reference row. GROUP
     * BY folds the reference matches of one entry and number into a single row, whose consensus
     * value is the largest is_consensus among them.
     */
    private final static String SQL_GET_AC_LINE =
            "SELECT entryname, sequences.is_in_repbase_reports , CAST(creation_date AS DATE) as creation_date , " +
            "accessions.number AS nr,MAX(is_consensus) AS consensus, primary_accession " +
            "FROM sequences LEFT JOIN accessions ON sequences.id=accessions.seq_id, refs " +
            "WHERE sequences.id = refs.seq_id AND DATE(creation_date)<=? " +
            "GROUP BY entryname,accessions.number " +
            "ORDER BY entryname";

    private final static String CMD_GET_AC_LINE = CMD_PREFIX + "3";


    private final static String SQL_GET_DT_LINE =
            "SELECT id, entryname, is_in_repbase_reports , CAST(creation_date AS DATE) as creation_date, " +
            "creation_release, CAST(update_date AS DATE) AS update_date, " +
            "update_release, update_version FROM sequences " +
            "WHERE DATE(creation_date)<=? " +
            "ORDER BY entryname";

    private final static String CMD_GET_DT_LINE = CMD_PREFIX + "4";


    /**
     * Both joins are LEFT JOINs, so an entry without keywords still yields one row, with a null
     * keyword. The second sort key keeps one entry's keywords in the order of their link rows.
     */
    private final static String SQL_GET_KW_LINE =
            "SELECT sequences.id, entryname, sequences.is_in_repbase_reports , CAST(creation_date AS DATE) AS creation_date , " +
            "repeat_family_id, autonomous_family_id, keyword " +
            "FROM sequences LEFT JOIN " +
            "sequences2keywords ON sequences.id=sequences2keywords.seq_id LEFT JOIN keywords ON " +
            "sequences2keywords.keyword_id=keywords.id  " +
            "WHERE DATE(creation_date)<=? " +
            "ORDER BY entryname, sequences2keywords.id";

    private final static String CMD_GET_KW_LINE = CMD_PREFIX + "5";


    private final static String SQL_GET_OS_LINE =
            "SELECT id, entryname, is_in_repbase_reports , CAST(creation_date AS DATE) AS creation_date , source_organism_id " +
            "FROM sequences  WHERE DATE(creation_date)<=?  ORDER BY entryname";

    private final static String CMD_GET_OS_LINE = CMD_PREFIX + "6";


    private final static String SQL_GET_RX_LINE =
            "SELECT id, entryname , sequences.is_in_repbase_reports , CAST(creation_date AS DATE) AS creation_date , " +
            "base_pos_from, base_pos_to, length " +
            "FROM sequences  WHERE DATE(creation_date)<=?  ORDER BY entryname";

    private final static String CMD_GET_RX_LINE = CMD_PREFIX + "7";


    private final static String SQL_GET_CC_LINE =
            "SELECT id, entryname, comments, CAST(creation_date AS DATE) AS creation_date , is_in_repbase_reports " +
            "FROM sequences WHERE DATE(creation_date)<=?  ORDER BY entryname";

    private final static String CMD_GET_CC_LINE = CMD_PREFIX + "8";


    private final static String SQL_GET_DR_LINE =
            "SELECT id, entryname, is_in_repbase_reports , CAST(creation_date AS DATE) AS creation_date , " +
            "bank, bank_release, base_pos_from, base_pos_to, primary_accession " +
            "FROM sequences WHERE DATE(creation_date)<=? ORDER BY entryname";

    private final static String CMD_GET_DR_LINE = CMD_PREFIX + "9";



    /**
     * The second parameter is the is_in_repbase_reports value to match; getNames2review binds it
     * to 2 or 0.
     */
    private final static String SQL_GET_NAMES2REVIEW = "SELECT entryname FROM sequences WHERE DATE(creation_date)<=? && is_in_repbase_reports=?";

    private final static String CMD_GET_NAMES2REVIEW = CMD_PREFIX + "10";


    /**
     * This ? is not bound as a parameter: getLineOS replaces it as text with a comma-separated id
     * list, because a single bound parameter cannot hold a list for IN.
     */
    private final static String SQL_FF_GET_OS_ORGANISMS = "SELECT node, name FROM nodes WHERE node in (?)";


    /**
     * All access goes through static methods, so other classes never create an instance.
     */
    private DatabaseShellReviewer(){}

    public static void initialize() {
        createStatements();
    }

    /**
     * Pairs SQL text with its command key by array position. The two arrays must keep the same
     * order and length, or a getter's key would reach another query.
     */
    private static void createStatements() {
        createStatements(new String[]{SQL_GET_AC_LINE, SQL_GET_CC_LINE, SQL_GET_DE_LINE,
                                      SQL_GET_DT_LINE, SQL_GET_ID_LINE, SQL_GET_KW_LINE,
                                      SQL_GET_OS_LINE, SQL_GET_RX_LINE, SQL_GET_DR_LINE,
                                      SQL_GET_NAMES2REVIEW} ,
                         new String[]{CMD_GET_AC_LINE, CMD_GET_CC_LINE, CMD_GET_DE_LINE,
                                      CMD_GET_DT_LINE, CMD_GET_ID_LINE, CMD_GET_KW_LINE,
                                      CMD_GET_OS_LINE, CMD_GET_RX_LINE, CMD_GET_DR_LINE,
                                      CMD_GET_NAMES2REVIEW}, true, false, false, false);
    }

    @Override
    public void finalize() throws Throwable {
        shutdown();
        super.finalize();
    }


    /**
     * Returns the entrynames created on or before the date, as one vector. The entries marked 2
     * come first if reported is set, then the entries marked 0 if notReported is set. If both
     * flags are false, the result is an empty vector without any query.
     */
    public static Vector<String> getNames2review(DateV2 since, boolean reported, boolean notReported) {
        String CMD = CMD_GET_NAMES2REVIEW;
        java.sql.PreparedStatement ps = null;
        java.sql.Date dateSql = null;


        // A null date is replaced by DateV2.distantFuture(), so the date filter does not limit the
        // result; every getter below does the same.
        if (since==null) {
             dateSql = DateV2.distantFuture().toDate();
        } else {
            dateSql = since.toDate();
        }

        try {

            Vector names = new Vector();

            ps = getStatement("Review DB", CMD);
            // Parameter 1 stays bound for both queries below, because a JDBC prepared statement
            // keeps its parameter values until they are set again or cleared.
            ps.setDate(1, dateSql);


            // Only parameter 2 changes between the two runs. For example, with both flags true,
            // the names with value 2 are added first and the names with value 0 follow, each group
            // in database order, since this query has no ORDER BY.
            if (reported) {
                ps.setInt(2, 2);
                ResultSet rs = ps.executeQuery();
                while (rs.next()) {
                    names.add(rs.getString(1));
                }
                rs.close();

            }

            if (notReported) {
                ps.setInt(2, 0);
                ResultSet rs = ps.executeQuery();
                while (rs.next()) {
                    names.add(rs.getString(1));
                }
                rs.close();
            }

            
            return names;

        } catch (SQLException e) {
            // Unlike the other getters, this one prints the stack trace to standard error instead
            // of reporting through Dbg; the caller gets null in both cases.
            e.printStackTrace(System.err);

            return null;
        }
    }

    /**
     * Returns five parallel columns from the sequences table: entryname, molecule_type,
     * division_code, nucleotides_chain and is_in_repbase_reports. Unlike the other getters, it has
     * no creation_date column.
     */
    public static Vector[] getLineID(DateV2 since) {
        String CMD = CMD_GET_ID_LINE;
        java.sql.PreparedStatement ps = null;
        java.sql.Date dateSql = null;


        if (since==null) {
             dateSql = DateV2.distantFuture().toDate();
        } else {
            dateSql = since.toDate();
        }

        try {

            ps = getStatement("Review DB", CMD);
            ps.setDate(1, dateSql);

            ResultSet rs = ps.executeQuery();

            // names and types are paired by position and must have the same length. The capacity
            // given to the Vector constructor only sets its starting size; the vector grows as
            // entries are added.
            Vector names = new Vector(4, 1);
            names.add("entryname");
            names.add("molecule_type");
            names.add("division_code");
            names.add("nucleotides_chain");
            names.add("is_in_repbase_reports");
            // column type codes: 1 = string, 2 = integer, 3 = date
            Vector types = new Vector(4, 1);
            types.add(new Integer(1));
            types.add(new Integer(1));
            types.add(new Integer(1));
            types.add(new Integer(1));
            types.add(new Integer(2));
            
            Vector[] out = DatabaseShellTools.toVectors(rs, true, types, names);
            return out;

        } catch (SQLException e) {
            Dbg.unexpectedException(e, "DatabaseShellReviewer::getLineID");
            return null;
        }

    }


    /**
     * Returns four columns: entryname, definition, is_in_repbase_reports and creation_date, with
     * the last typed as a date (code 3).
     */
    public static Vector[] getLineDE(DateV2 since) {
        String CMD = CMD_GET_DE_LINE;
        java.sql.PreparedStatement ps = null;
        java.sql.Date dateSql = null;


        if (since == null) {
            dateSql = DateV2.distantFuture().toDate();
        } else {
            dateSql = since.toDate();
        }

        try {

            ps = getStatement("Review DB", CMD);
            ps.setDate(1, dateSql);

            ResultSet rs = ps.executeQuery();

            Vector names = new Vector(2, 1);
            names.add("entryname");
            names.add("definition");
            names.add("is_in_repbase_reports");
            names.add("creation_date");
            Vector types = new Vector(2, 1);
            types.add(new Integer(1));
            types.add(new Integer(1));
            types.add(new Integer(2));
            types.add(new Integer(3));

            Vector[] out = DatabaseShellTools.toVectors(rs, true, types, names);
            return out;

        } catch (SQLException e) {
            Dbg.unexpectedException(e, "DatabaseShellReviewer::getLineDE");
            return null;
        }

    }


    /**
     * Merges the per-accession rows of each entry into one output row. That row holds the name,
     * all accession numbers joined by "; ", a 0/1 consensus flag that is 1 if any row of the entry
     * had consensus 1, the entry's is_in_repbase_reports value, and its creation date.
     */
    public static Vector[] getLineAC(DateV2 since) {
        String CMD = CMD_GET_AC_LINE;
        java.sql.PreparedStatement ps = null;
        java.sql.Date dateSql = null;


        if (since == null) {
            dateSql = DateV2.distantFuture().toDate();
        } else {
            dateSql = since.toDate();
        }

        try {

            ps = getStatement("Review DB", CMD);
            ps.setDate(1, dateSql);

            ResultSet rs = ps.executeQuery();

            // The code below reads the columns by the positions in this names list: 0 is
            // entryname, 1 is nr, 2 is consensus, 3 is primary_accession, 4 is
            // is_in_repbase_reports and 5 is creation_date.
            Vector names = new Vector(6, 1);
            names.add("entryname");
            names.add("nr");
            names.add("consensus");
            names.add("primary_accession");
            names.add("is_in_repbase_reports");
            names.add("creation_date");
            Vector types = new Vector(6, 1);
            types.add(new Integer(1));
            types.add(new Integer(1));
            types.add(new Integer(2));
            types.add(new Integer(1));
            types.add(new Integer(2));
            types.add(new Integer(3));

            Vector[] out = DatabaseShellTools.toVectors(rs, true, types, names);
            out = DatabaseShellTools.replaceNullStrings(types, out);


            // With no rows, the unmerged columns are returned at once. Without this return, the
            // final flush after the loop would add one row with an empty name.
            if (out[0].size() == 0) {
                return out;
            }


            Vector outNames = new Vector(30, 10);
            Vector outNumbers = new Vector(30, 10);
            Vector outConsensus = new Vector(30, 10);
            Vector outConsensusPrimary = new Vector(30, 10);
            Vector outDate = new Vector(30, 10);


            // These variables hold the entry currently being gathered. An empty name means no
            // entry has been started yet.
            String name = "";
            String primary = "";
            Integer primaryConsensus = new Integer(-1);
            boolean isConsensus = false;
            boolean consensus = false;
            Date date = null;
            Sequence accessions = new Sequence();

            for (int i = 0; i < out[0].size(); i++) {
                // A new group starts on the first row and whenever entryname changes. For example,
                // rows X, X, Y give two groups: X with two accession numbers and Y with one.
                if ("".equals(name) || !name.equals(out[0].get(i).toString())) {

                    if ("".equals(name) == false) {
                        // Flushes the finished entry, with its primary accession set on the
                        // Sequence, before its accumulator is reset for the next name.
                        accessions.setPrimaryAccessionNumber(primary);


                        outNames.add(name);
                        outNumbers.add(accessions.getAccessionNumbersAsString("; "));
                        if (consensus) {
                            outConsensus.add(new Integer(1));
                        } else {
                            outConsensus.add(new Integer(0));
                        }
                        outConsensusPrimary.add(primaryConsensus);
                        outDate.add(date);

                    }


                    // The primary accession, the reports value and the date are taken from the
                    // first row of the group only. Later rows of the same entry add only their
                    // accession number and consensus flag.
                    primary = out[3].get(i).toString();
                    primaryConsensus = (Integer)out[4].get(i);
                    date = (Date)out[5].get(i);

                    name = out[0].get(i).toString();
                    // The same Sequence object is reused for every entry, so its accession list
                    // must be cleared here, or numbers from the previous entry would carry over.
                    accessions.clearAccessionNumbers();

                    accessions.addAccessionNumbers(out[1].get(i).toString());

                    isConsensus = ((Integer)out[2].get(i)).intValue()==1;
                    consensus = isConsensus ;

                } else {
                    accessions.addAccessionNumbers(out[1].get(i).toString());

                    isConsensus = ((Integer)out[2].get(i)).intValue()==1;

                    // This works as a logical OR of the flags seen so far. For example, consensus
                    // values 0, 1, 0 across three rows of one entry give true after the second row
                    // and true still after the third.
                    consensus = !(consensus==false && isConsensus==false);
                }


            }


            // The loop flushes an entry only when the next name appears, so the last entry must be
            // flushed here.
            outNames.add(name);
            outConsensusPrimary.add(primaryConsensus);
            outDate.add(date);
            outNumbers.add(accessions.getAccessionNumbersAsString("; "));
            if (consensus) {
                outConsensus.add(new Integer(1));
            } else {
                outConsensus.add(new Integer(0));
            }


            // Columns 0 to 4 are overwritten with the merged vectors, which are shorter than the
            // original columns whenever an entry had more than one row.
            out[0] = outNames;
            out[1] = outNumbers;
            out[2] = outConsensus;
            out[3] = outConsensusPrimary;
            out[4] = outDate;


            return out;
        } catch (SQLException e) {
            Dbg.unexpectedException(e, "DatabaseShellReviewer::getLineAC");
            return null;
        }

    }


    /**
     * Returns the date and release columns: id, entryname, creation and update dates, releases,
     * update_version, is_in_repbase_reports, and creation_date once more at the end.
     */
    public static Vector[] getLineDT(DateV2 since) {
        String CMD = CMD_GET_DT_LINE;
        java.sql.PreparedStatement ps = null;
        java.sql.Date dateSql = null;


        if (since == null) {
            dateSql = DateV2.distantFuture().toDate();
        } else {
            dateSql = since.toDate();
        }

        try {

            ps = getStatement("Review DB", CMD);
            ps.setDate(1, dateSql);

            ResultSet rs = ps.executeQuery();

            // The capacity of 7 only sets the starting size; both lists hold nine entries.
            // creation_date appears at positions 2 and 8, and the matching types are both 3.
            Vector names = new Vector(7, 1);
            names.add("id");
            names.add("entryname");
            names.add("creation_date");
            names.add("creation_release");
            names.add("update_date");
            names.add("update_release");
            names.add("update_version");
            names.add("is_in_repbase_reports");
            names.add("creation_date");


            Vector types = new Vector(7, 1);
            types.add(new Integer(2));
            types.add(new Integer(1));
            types.add(new Integer(3));
            types.add(new Integer(1));
            types.add(new Integer(3));
            types.add(new Integer(1));
            types.add(new Integer(2));
            types.add(new Integer(2));
            types.add(new Integer(3));

            
            Vector[] out = DatabaseShellTools.toVectors(rs, true, types, names);
            DatabaseShellTools.replaceNullStrings(types, out);
            return out;

        } catch (SQLException e) {
            Dbg.unexpectedException(e, "DatabaseShellReviewer::getLineDT");
            return null;
        }

    }

    /**
     * Merges one entry's keyword rows into a single row. Columns are id, entryname,
     * repeat_family_id, the autonomous family (turned into text), a Vector of keywords,
     * is_in_repbase_reports and creation_date.
     */
    public static Vector[] getLineKW(DateV2 since) {
        String CMD = CMD_GET_KW_LINE;
        java.sql.PreparedStatement ps = null;
        java.sql.Date dateSql = null;


        if (since == null) {
            dateSql = DateV2.distantFuture().toDate();
        } else {
            dateSql = since.toDate();
        }

        try {

            ps = getStatement("Review DB", CMD);
            ps.setDate(1, dateSql);

            ResultSet rs = ps.executeQuery();

            Vector names = new Vector(5, 1);
            names.add("sequences.id");
            names.add("entryname");
            names.add("repeat_family_id");
            names.add("autonomous_family_id");
            names.add("keyword");
            names.add("is_in_repbase_reports");
            names.add("creation_date");

            Vector types = new Vector(5, 1);
            types.add(new Integer(2));
            types.add(new Integer(1));
            types.add(new Integer(2));
            types.add(new Integer(2));
            types.add(new Integer(1));
            types.add(new Integer(2));
            types.add(new Integer(3));


            Vector[] out = DatabaseShellTools.toVectors(rs, true, types, names);
            // With no rows, seven empty vectors are returned. This gives callers the same number
            // of columns as the merged result and avoids adding one row with an empty name in the
            // final flush.
            if (out[0].size() == 0) {
                Vector[] res = new Vector[7];
                res[0] = new Vector(2, 1);
                res[1] = new Vector(2, 1);
                res[2] = new Vector(2, 1);
                res[3] = new Vector(2, 1);
                res[4] = new Vector(2, 1);
                res[5] = new Vector(2, 1);
                res[6] = new Vector(2, 1);
                return res;
            }
            out = DatabaseShellTools.replaceNullStrings(types, out);



            Vector[] result = new Vector[7];
            String name = "";
            String newName = "";
            Integer isInReports = new Integer( -1);
            Object repeatFamily = null;
            Object autonomousFamily = null;
            Object id = null;
            Date creationDate = null;
            Vector ids = new Vector(50, 50);
            Vector names2 = new Vector(50, 50);
            Vector repeatFamilies = new Vector(50, 50);
            Vector autonomousFamilies = new Vector(50, 50);
            Vector keywords = new Vector(50, 50);
            Vector keywordsTmp = new Vector(10, 2);
            Vector isInRepbaseReports = new Vector(50, 50);
            Vector creationDates = new Vector(30, 10);

            for (int i = 0; i < out[1].size(); i++) {
                // Rows are grouped by entryname (column 1). id, families, reports value and date
                // come from the first row of each group, and every row adds its keyword.
                if ("".equals(name) || !name.equals(out[1].get(i).toString())) {

                    if ("".equals(name) == false) {
                        names2.add(name);
                        repeatFamilies.add(repeatFamily);
                        autonomousFamilies.add(autonomousFamily);
                        isInRepbaseReports.add(isInReports);
                        creationDates.add(creationDate);
                        ids.add(id);


                        // The finished keyword list is stored and a fresh one is started, so the
                        // stored list is not changed by later rows.
                        keywords.add(keywordsTmp);
                        keywordsTmp = new Vector(10, 2);

                    }

                    String keyword = "";

                    id = out[0].get(i);
                    name = out[1].get(i).toString();
                    repeatFamily = out[2].get(i);
                    autonomousFamily = out[3].get(i);
                    keyword = out[4].get(i).toString();
                    isInReports = (Integer) out[5].get(i);
                    creationDate = (Date)out[6].get(i);


                    keywordsTmp = new Vector(10, 2);
                    keywordsTmp.add(keyword);
                } else {
                    keywordsTmp.add(out[4].get(i).toString());
                }

            }


            // The last entry has no following name to trigger its flush, so it is added here.
            names2.add(name);
            repeatFamilies.add(repeatFamily);
            autonomousFamilies.add(autonomousFamily);
            isInRepbaseReports.add(isInReports);
            creationDates.add(creationDate);
            ids.add(id);


            keywords.add(keywordsTmp);
            keywordsTmp = new Vector(10, 2);



            // An autonomous family of 0 becomes the text "[autonomous]". Any other value is cast
            // to Integer and replaced by the result of DatabaseShellTaxonomy.getRepeatFamily, so
            // that column ends up holding lookup results instead of ids.
            for (int i = 0; i < autonomousFamilies.size(); i++) {
                if ("0".equals(autonomousFamilies.get(i).toString())) {
                    autonomousFamilies.set(i, "[autonomous]");
                    continue;
                }
                autonomousFamilies.set(i, DatabaseShellTaxonomy.getRepeatFamily((Integer)autonomousFamilies.get(i), false));
            }

            result[0] = ids;
            result[1] = names2;
            result[2] = repeatFamilies;
            result[3] = autonomousFamilies;
            result[4] = keywords;
            result[5] = isInRepbaseReports;
            result[6] = creationDates;

            // Removes every empty-string keyword, so an entry whose only keyword row was empty
            // keeps an empty list instead of a list holding "".
            for (int i = 0; i < keywords.size(); i++) {
                Vector keywordsv = (Vector) keywords.get(i);
                while (keywordsv.contains(""))
                    keywordsv.remove("");
            }


            return result;

        } catch (SQLException e) {
            Dbg.unexpectedException(e, "DatabaseShellReviewer::getLineKW");
            return null;
        }

    }

    /**
     * Returns id, entryname, source organism, is_in_repbase_reports and creation_date. The
     * organism column starts as node ids from this database and is rewritten with names from the
     * "Taxonomy DB" nodes table.
     */
    public static Vector[] getLineOS(DateV2 since) {
        String CMD = CMD_GET_OS_LINE;
        java.sql.PreparedStatement ps = null;
        java.sql.Date dateSql = null;


        if (since==null) {
             dateSql = DateV2.distantFuture().toDate();
        } else {
            dateSql = since.toDate();
        }

        try {

            ps = getStatement("Review DB", CMD);
            ps.setDate(1, dateSql);

            ResultSet rs = ps.executeQuery();

            Vector names = new Vector(3, 1);
            names.add("id");
            names.add("entryname");
            names.add("source_organism_id");
            names.add("is_in_repbase_reports");
            names.add("creation_date");

            Vector types = new Vector(3, 1);
            types.add(new Integer(2));
            types.add(new Integer(1));
            types.add(new Integer(2));
            types.add(new Integer(2));
            types.add(new Integer(3));
            
            Vector[] all = DatabaseShellTools.toVectors(rs, true, types, names);


            // organisms is the result's own column 2, so the replacements below change the
            // returned data in place.
            Vector organisms = all[2];
            String SQL2 = null;
            String where = "";

            // With no rows, there is nothing to look up and no taxonomy query is sent.
            if (organisms.size() > 0) {
                for (int i = 0; i < organisms.size(); i++) {
                    if ("".equals(where) == false) {
                        where += ", ";
                    }
                    where += organisms.get(i);
                }
                // For example, organism ids 5, 7 and 5 produce "SELECT node, name FROM nodes WHERE
                // node in (5, 7, 5)". A repeated id only repeats in the list and returns one node
                // row.
                SQL2 = SQL_FF_GET_OS_ORGANISMS.replaceAll("\\?", where);



                // The SQL text changes with each call, so a free-form statement is used instead of
                // a registered command key.
                PreparedStatement ps2 = getFreeFormStatement("Taxonomy DB", SQL2, "getLineOS");
                Vector names2 = new Vector(2, 1);
                names2.add("node");
                names2.add("name");

                Vector types2 = new Vector(2, 1);
                types2.add(new Integer(2));
                types2.add(new Integer(1));
                Vector[] all2 = DatabaseShellTools.toVectors(ps2.executeQuery(), true, types2, names2);

                Vector col1 = all2[0];
                Vector col2 = all2[1];
                int no = 1;



                // Each id is matched against the node column by equals and replaced with the name
                // at the same index. Every row with a given id gets that id's name.
                for (int i = 0; i < organisms.size(); i++) {
                    if (col1.contains(organisms.get(i))) {
                        organisms.set(i, col2.get(col1.indexOf(organisms.get(i))));
                        continue;
                    }
                    // An id with no node row is replaced by an error text that contains the id, so
                    // the column still has one value per row.
                    organisms.set(i, "[ERROR - cant find source organism with node=" + organisms.get(i).toString() + "]");
                }




            }

            return all;
        } catch (SQLException e) {
            Dbg.unexpectedException(e, "DatabaseShellReviewer::getLineOS");
            return null;
        }
    }


    /**
     * Returns the getLineOS result with a taxonomy column added at index 3. is_in_repbase_reports
     * and creation_date move to indices 4 and 5. If getLineOS failed, this method returns null
     * too.
     */
    public static Vector[] getLineOC(DateV2 since) {
        Vector[] all = getLineOS(since);
        if (all == null) {
            return null;
        }


        // Entries are added at positions 0, 1, 2 and so on in order, so add(i, value) always
        // appends and keeps the new column aligned with the rows.
        Vector types2 = new Vector(all[0].size(), 5);


        Vector[] result = new Vector[6];
        result[0] = all[0];
        result[1] = all[1];
        result[2] = all[2];
        result[3] = types2;
        result[4] = all[3];
        result[5] = all[4];


        // One Sequence is reused for all rows. Each setTaxonomyGenerated call replaces the
        // previous row's taxonomy before the organism-less form is read.
        Sequence seq = new Sequence();
        for (int i = 0; i < result[0].size(); i++) {
            String org = result[2].get(i).toString();
            // org is the organism name from getLineOS, or that method's error text when the node
            // was not found.
            String taxa = DatabaseShellTaxonomy.getTaxonomyForOrganism(org, true, true);

            if (taxa != null) {
                // A trailing bracketed part is cut off before parsing. For example, "Alpha; Beta
                // [Gamma]" becomes "Alpha; Beta ", keeping the space before the bracket.
                int f = taxa.lastIndexOf('[');
                int l = taxa.lastIndexOf(']');
                if (f>-1 && l>-1) {
                    String x = taxa.substring(f+1, l);
                    if ("".equalsIgnoreCase(x)) {
                        x = "UNA";
                    }
                    taxa = taxa.substring(0,f);
                }
                seq.setTaxonomyGenerated(taxa);
                types2.add(i, seq.getTaxonomyGeneratedLessOrganism());
            }
            else types2.add(i, "[ERROR] Could't get taxonomy for"+result[2].get(i).toString());
        }


        return result;

    }


    /**
     * Returns eight columns: id, entryname, base_pos_from, base_pos_to, then at index 4 a Vector
     * of each entry's references, then length, is_in_repbase_reports and creation_date.
     */
    public static Vector[] getLineRX(DateV2 since) {
        
        String CMD = CMD_GET_RX_LINE;
        java.sql.PreparedStatement ps = null;
        java.sql.Date dateSql = null;


        if (since == null) {
            dateSql = DateV2.distantFuture().toDate();
        } else {
            dateSql = since.toDate();
        }

        try {

            ps = getStatement("Review DB", CMD);
            ps.setDate(1, dateSql);

            ResultSet rs = ps.executeQuery();

            Vector names = new Vector(5, 1);
            names.add("id");
            names.add("entryname");
            names.add("base_pos_from");
            names.add("base_pos_to");
            names.add("length");
            names.add("is_in_repbase_reports");
            names.add("creation_date");

            Vector types = new Vector(5, 1);
            types.add(new Integer(2));
            types.add(new Integer(1));
            types.add(new Integer(2));
            types.add(new Integer(2));
            types.add(new Integer(2));
            types.add(new Integer(2));
            types.add(new Integer(3));

            Vector[] all = DatabaseShellTools.toVectors(rs, true, types, names);


            // The query's seven columns are copied over, shifted to leave index 4 for the
            // per-entry reference lists.
            Vector[] all2 = new Vector[8];
            all2[0] = all[0];
            all2[1] = all[1];
            all2[2] = all[2];
            all2[3] = all[3];

            Vector types2 = new Vector(all[0].size(), 5);
            all2[4] = types2;

            all2[5] = all[4];
            all2[6] = all[5];
            all2[7] = all[6];


            Sequence seq = new Sequence();
            // References are read separately for each entry id through DatabaseShellSeqReader, so
            // this loop sends one extra read per entry.
            for (int i = 0; i < all[0].size(); i++) {
                // The shared Sequence is cleared for each entry, so one entry's references do not
                // build up on top of the previous entry's.
                seq.clearReferences();
                Integer id = (Integer)all[0].get(i);
                DatabaseShellSeqReader.readReferences(seq, id, "Review DB");
                // The references are copied into a new Vector, so the next clearReferences call on
                // the shared Sequence does not empty the list already stored.
                types2.add(i, new Vector(seq.getReferences()));
            }
            return all2;
        } catch (SQLException e) {

            Dbg.unexpectedException(e, "DatabaseShellReviewer::getLineRX");
            return null;
        }
    }


    /**
     * Returns ten columns: id, entryname, bank, bank_release, primary_accession, then at index 5
     * the number of the entry's consensus reference, then base_pos_from, base_pos_to,
     * is_in_repbase_reports and creation_date.
     */
    public static Vector[] getLineDR(DateV2 since) {
        String CMD = CMD_GET_DR_LINE;
        java.sql.PreparedStatement ps = null;
        java.sql.Date dateSql = null;


        if (since == null) {
            dateSql = DateV2.distantFuture().toDate();
        } else {
            dateSql = since.toDate();
        }

        try {

            ps = getStatement("Review DB", CMD);
            ps.setDate(1, dateSql);

            ResultSet rs = ps.executeQuery();

            Vector names = new Vector(7, 1);
            names.add("id");
            names.add("entryname");
            names.add("bank");
            names.add("bank_release");
            names.add("primary_accession");
            names.add("base_pos_from");
            names.add("base_pos_to");
            names.add("is_in_repbase_reports");
            names.add("creation_date");
            
            Vector types = new Vector(7, 1);
            types.add(new Integer(2));
            types.add(new Integer(1));
            types.add(new Integer(1));
            types.add(new Integer(1));
            types.add(new Integer(1));
            types.add(new Integer(2));
            types.add(new Integer(2));
            types.add(new Integer(2));
            types.add(new Integer(3));

            Vector[] all = DatabaseShellTools.toVectors(rs, true, types, names);
            DatabaseShellTools.replaceNullStrings(types, all);



            // The nine query columns are copied in order, shifted to leave index 5 for the
            // consensus reference number.
            Vector[] all2 = new Vector[10];


            all2[0] = all[0];
            all2[1] = all[1];
            all2[2] = all[2];
            all2[3] = all[3];
            all2[4] = all[4];

            Vector types2 = new Vector(all[0].size(), 5);
            all2[5] = types2;

            all2[6] = all[5];
            all2[7] = all[6];
            all2[8] = all[7];
            all2[9] = all[8];


            Sequence seq = new Sequence();
            for (int i = 0; i < all[0].size(); i++) {
                // consensusId is reset to -1 for each entry, so an entry with no consensus
                // reference gets -1 instead of the previous entry's number.
                int consensusId = -1;
                seq.clearReferences();
                Integer id = (Integer)all[0].get(i);
                DatabaseShellSeqReader.readReferences(seq, id, "Review DB");

                Vector<Reference> refs = new Vector(seq.getReferences());
                // The first reference flagged as consensus supplies the number. For example,
                // references numbered 1, 2, 3 with only 2 flagged give 2.
                for (int j=0; j<refs.size(); j++) {
                    if (refs.get(j).getIsConsensus() == true) {
                        consensusId = refs.get(j).getRefNumber();
                        // Setting j past the end stops the loop, so a later consensus reference
                        // cannot overwrite the first one found.
                        j = refs.size()+1;
                    }
                }


                types2.add(i, new Integer(consensusId));
            }
            return all2;
        } catch (SQLException e) {

            Dbg.unexpectedException(e, "DatabaseShellReviewer::getLineDR");
            return null;
        }
    }


    /**
     * Returns five columns: id, entryname, comments, is_in_repbase_reports and creation_date.
     */
    public static Vector[] getLineCC(DateV2 since) {
        String CMD = CMD_GET_CC_LINE;
        java.sql.PreparedStatement ps = null;
        java.sql.Date dateSql = null;


        if (since == null) {
            dateSql = DateV2.distantFuture().toDate();
        } else {
            dateSql = since.toDate();
        }

        try {

            ps = getStatement("Review DB", CMD);
            ps.setDate(1, dateSql);

            ResultSet rs = ps.executeQuery();

            Vector names = new Vector(4, 1);
            names.add("id");
            names.add("entryname");
            names.add("comments");
            names.add("is_in_repbase_reports");
            names.add("creation_date");
            
            Vector types = new Vector(4, 1);
            types.add(new Integer(2));
            types.add(new Integer(1));
            types.add(new Integer(1));
            types.add(new Integer(2));
            types.add(new Integer(3));


            // The comments are returned as read, with no replaceNullStrings step, unlike the AC,
            // DT, KW and DR getters.
            Vector[] all = DatabaseShellTools.toVectors(rs, true, types, names);
            return all;

        } catch (SQLException e) {
            Dbg.unexpectedException(e, "DatabaseShellReviewer::getLineCC");
            return null;
        }

    }




}
