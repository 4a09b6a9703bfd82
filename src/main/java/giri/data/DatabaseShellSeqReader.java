/*
 * Loads one complete sequence entry from a named database into a Sequence object, using prepared
 * statements stored under a database name and a command key. initialize must run first: it chooses
 * which statement sets to register, depending on whether the context panel is a submitter, a
 * browser or both. readSequence drives the work in this order: the main row via readSequenceBody,
 * then organism, taxonomy and repeat-family lookups through DatabaseShellTaxonomy, then keywords,
 * accessions, proteins and references, where each reference pulls in its own regions and authors.
 * Any failed step returns false at once and leaves the Sequence partly filled. All state is
 * static.
 */
package giri.data;

import giri.gui.AbstractPanel;
import giri.utils.Dbg;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class DatabaseShellSeqReader extends DatabaseShellAbstract {
    /**
     * Prefix for the location passed to Dbg, which is joined with the method name as in
     * "DatabaseShellSeqReader::readSequence".
     */
    private static String DBG_LOCALIZATION="DatabaseShellSeqReader";
    
    /**
     * Every command key begins with this prefix; for example, CMD_READ_REF_REGIONS becomes
     * "SeqRdr::2a".
     */
    private static final String CMD_PREFIX="SeqRdr::";
    private static final String SQL_READ_SEQUENCE
            ="SELECT * FROM sequences WHERE entryname=?";
    /**
     * Takes a second parameter, the update version. It is registered only for the Appendix
     * database, and readSequenceBody binds that parameter only when that database is named.
     */
    private static final String SQL_READ_SEQUENCE_VER
            ="SELECT * FROM sequences WHERE entryname=? AND update_version=?";
    private static final String CMD_READ_SEQUENCE=CMD_PREFIX+"1";
    /**
     * The LEFT JOIN keeps references that have no journal, so journals.name may come back null;
     * readReferences treats that as "no journal". 0+reference_date turns the date into a number of
     * the form YYYYMMDD, which readReferences divides to get the year.
     */
    private static final String SQL_READ_REFERENCES
            ="SELECT refs.id, journals.name, number, free_text, journals.is_databank, "
            +"journal_id, journal_vol, journal_issue, journal_page_start, journal_page_end, "
            +"0+reference_date as r_date, title, is_consensus, authors_group, "
            +"is_in_repbase_reports, pubmed_id "
            +"FROM refs "
            +"LEFT JOIN journals ON journals.id=refs.journal_id "
            +"WHERE seq_id=?";
    private static final String CMD_READ_REFERENCES=CMD_PREFIX+"2";
    private static final String SQL_READ_REF_REGIONS
            ="SELECT region_start, region_end FROM references_regions WHERE ref_id=?";
    private static final String CMD_READ_REF_REGIONS=CMD_PREFIX+"2a";
    private static final String SQL_READ_KEYWORDS =""
            +"SELECT keyword FROM keywords, sequences2keywords "
            +"WHERE keywords.id=sequences2keywords.keyword_id AND seq_id=?";
    private static final String CMD_READ_KEYWORDS=CMD_PREFIX+"3";
    /**
     * Sorting by ord_number keeps the authors of a reference in their stored order.
     */
    private static final String SQL_READ_AUTHORS =""
            +"SELECT last, initials FROM authors, authors2refs WHERE ref_id=?  "
            +"AND authors.id=authors2refs.author_id ORDER BY ord_number;";
    private static final String CMD_READ_AUTHORS=CMD_PREFIX+"4";
    private static final String SQL_READ_ACCESSIONS=""
            +"SELECT number FROM accessions WHERE seq_id=?";
    private static final String CMD_READ_ACCESSIONS=CMD_PREFIX+"5";
    /**
     * Rows come sorted by protein_id, so all rows for one protein arrive together; readProteins
     * depends on this to group regions.
     */
    private static final String SQL_READ_PROTEINS =""
            +"SELECT * FROM sequences2proteins, proteins "
            +"WHERE seq_id=?  AND id=protein_id "
            +"ORDER BY protein_id,ordinal_number;";
    private static final String CMD_READ_PROTEINS=CMD_PREFIX+"6";

    /**
     * Set by initialize and read there at once, so passing null makes initialize throw before any
     * statement is created.
     */
    private static AbstractPanel contextProvider=null;

    /**
     * Every member is static, so no instance is ever needed.
     */
    private DatabaseShellSeqReader() {
    }

    /**
     * A submitter context gets only the review and taxonomy statements; a browser gets all of
     * them. A panel that is both runs createStatements twice, first with the narrower flags and
     * then with all flags.
     */
    public static void initialize(AbstractPanel contextProvider) {
        DatabaseShellSeqReader.contextProvider=contextProvider;
        if (DatabaseShellSeqReader.contextProvider.isContextSubmitter())
            createStatements(true,false,false,true);
        if (DatabaseShellSeqReader.contextProvider.isContextBrowser())
            createStatements(true,true,true,true);
    }

    /**
     * The flags go to the inherited overload together with the six shared queries, which are
     * paired with their keys by position, so both arrays must stay in the same order. The
     * full-sequence query is then registered for each selected database. The Appendix name
     * contains two spaces, and it must match the string that readSequenceBody compares character
     * for character.
     */
    private static void createStatements(boolean rev, boolean app, boolean appendix, boolean taxonomy) {
        createStatements(new String[]{
            SQL_READ_REFERENCES,
            SQL_READ_AUTHORS,
            SQL_READ_KEYWORDS,
            SQL_READ_PROTEINS,
            SQL_READ_ACCESSIONS,
            SQL_READ_REF_REGIONS}, 
        new String[]{
            CMD_READ_REFERENCES,
            CMD_READ_AUTHORS,
            CMD_READ_KEYWORDS,
            CMD_READ_PROTEINS,
            CMD_READ_ACCESSIONS,
            CMD_READ_REF_REGIONS}, 
            rev, app, appendix, taxonomy);
        String cmdFullSeq=CMD_READ_SEQUENCE;
        if (rev) {
            // Review mode also registers the Taxonomy DB with the sequence query and the
            // reference, author and region queries. This lets a reference be read from that
            // database as well.
            addStatement("Review DB", cmdFullSeq, SQL_READ_SEQUENCE);
            addStatement("Taxonomy DB", cmdFullSeq, SQL_READ_SEQUENCE);
            addStatement("Taxonomy DB", CMD_READ_REFERENCES, SQL_READ_REFERENCES);
            addStatement("Taxonomy DB", CMD_READ_AUTHORS, SQL_READ_AUTHORS);
            addStatement("Taxonomy DB", CMD_READ_REF_REGIONS, SQL_READ_REF_REGIONS);
        }
        if (app) 
            addStatement("Approved DB", cmdFullSeq, SQL_READ_SEQUENCE);
        if (appendix) 
            addStatement("Appendix  DB", cmdFullSeq, SQL_READ_SEQUENCE_VER);
    }

    /**
     * Calls shutdown only when the garbage collector finalizes an instance. Since the constructor
     * is private, this is reached only through instances created inside this class.
     */
    @Override
    public void finalize() throws Throwable {
        shutdown();
        super.finalize();
    }

    /**
     * Gives null rather than a partly filled Sequence when any step of readSequence fails.
     */
    public static Sequence getSequence(
            final String entryName,
            final String dbName, int version) {
        Sequence result=new Sequence();
        return (readSequence(entryName, result, dbName, version)?result:null);
    }

    /**
     * Resets the Sequence first, then fills it step by step. It returns true only when every
     * lookup and every sub-reader succeeded.
     */
    public static boolean readSequence(
            final String entryName,
            Sequence sequence,
            final String dbName,
            int updateVersion) {
        boolean result=false;
        sequence.initialize();
        int seqID=readSequenceBody(sequence, entryName, dbName, updateVersion);
        // A seqID of 0 means no row matched or the query threw.
        if (seqID==0) return result;
        String srcOrgName=DatabaseShellTaxonomy.getSourceOrganism(sequence, sequence.getSourceOrganismID());
        if ("".equals(srcOrgName)) {
            Dbg.unexpectedData(DBG_LOCALIZATION+"::readSequence",srcOrgName,"Missing source organism!");
            return result;
        }
        sequence.setSourceOrganism(srcOrgName);
        String taxName=DatabaseShellTaxonomy.getTaxonomyForOrganism(srcOrgName, true, true);
        if ("".equals(taxName)) return result;
        // Cuts the name at the last '[' when both brackets are present. For example, "Eukaryota;
        // Metazoa [x]" becomes "Eukaryota; Metazoa " with its trailing space kept. Only the
        // presence of both brackets is checked, not their order.
        int lidx=taxName.lastIndexOf('[');
        int ridx=taxName.lastIndexOf(']');
        if (lidx>-1&&ridx>-1) taxName=taxName.substring(0,lidx);
        sequence.setTaxonomyGenerated(taxName);
        String repFam=DatabaseShellTaxonomy.getRepeatFamily(sequence.getRepeatFamilyID(), true);
        if ("".equals(repFam)) {
            Dbg.unexpectedData(DBG_LOCALIZATION+"::readSequence",repFam,"Repeat family is empty, and it shoudn't be.");
            return result;
        }
        sequence.setRepeatFamily(repFam);
        // The element second from the end of families is a Vector of Integer IDs that lines up by
        // index with the leading family entries. A match at index i takes the name from
        // families.get(i), and setting i to v.size()+1 ends the loop. A carrier ID of -1 gives
        // "[autonomous]"; -2, which means the flag was NULL, leaves the name unset.
        Vector families=DatabaseShellTaxonomy.getRepeatFamilies(true);
        Vector v=(Vector)families.get(families.size()-2);
        if (sequence.getCarrierFamID()>=0) {
            for (int i=0; i<v.size(); i++) {
                if (((Integer)(v.get(i))).intValue()==sequence.getCarrierFamID()) {
                    sequence.setCarrierFamName(families.get(i).toString());
                    i=v.size()+1;
                }
            }
        } else if (sequence.getCarrierFamID()==-1)
            sequence.setCarrierFamName("[autonomous]");
        // References are read last because readProteins clears the sequence's reference list; in
        // any earlier position they would be wiped.
        if (!readKeywords(sequence, seqID, dbName)) return result;
        if (!readAccessions(sequence, seqID, dbName)) return result;
        if (!readProteins(sequence, seqID, dbName)) return result;
        if (!readReferences(sequence, seqID, dbName)) return result;
        return true;
    }

    /**
     * Returns the row's id column, or 0 when there is no matching row or an SQLException occurs.
     */
    protected static int readSequenceBody(
            Sequence sequence, String entryName,
            final String dbName, int updateVersion) {
        ResultSet restSet=null;
        PreparedStatement statement=null;
        try {
            statement=getStatement(dbName, CMD_READ_SEQUENCE);
            statement.setString(1, entryName);
            // Only the Appendix statement has a second placeholder, so binding it for any other
            // database would fail.
            if (dbName.equals("Appendix  DB"))
                statement.setInt(2, updateVersion);
            restSet=statement.executeQuery();
            if (restSet.next()) {
                sequence.setIsHidden(restSet.getBoolean("hidden"));
                sequence.setEntryName(restSet.getString("entryname"));
                sequence.setMoleculeType(restSet.getString("molecule_type"));
                sequence.setDatabaseDivisionCode(restSet.getString("division_code"));
                sequence.setDefinition(restSet.getString("definition"));
                sequence.clearComments();
                sequence.setComments(restSet.getString("comments"));
                sequence.setSourceOrganismID(restSet.getInt("source_organism_id"));
                sequence.setBasePositionStart(restSet.getInt("base_pos_from"));
                sequence.setBasePositionEnd(restSet.getInt("base_pos_to"));
                sequence.setBasePositionCount(restSet.getInt("length"));
                sequence.setCntA(restSet.getInt("a_bases"));
                sequence.setCntC(restSet.getInt("c_bases"));
                sequence.setCntG(restSet.getInt("g_bases"));
                sequence.setCntT(restSet.getInt("t_bases"));
                sequence.setCntOth(restSet.getInt("o_bases"));
                sequence.setNucleotides(restSet.getString("nucleotides_chain"));
                sequence.finalizeNucleotidesChain(false);
                sequence.setCreationDate(restSet.getTimestamp("creation_date"));
                sequence.setCreationRelease(restSet.getFloat("creation_release"));
                sequence.setUpdateDate(restSet.getTimestamp("update_date"));
                sequence.setUpdatedRelease(restSet.getFloat("update_release"));
                sequence.setUpdatedVersion(restSet.getInt("update_version"));
                sequence.setBank(restSet.getString("bank"));
                sequence.setBankRel(restSet.getString("bank_release"));
                sequence.setPrimaryAccessionNumber(restSet.getString("primary_accession"));
                sequence.setRepeatFamilyID(restSet.getInt("repeat_family_id"));
                sequence.setRREnrollmentStatus(restSet.getByte("is_in_repbase_reports"));
                // getBoolean gives false for SQL NULL, so wasNull tells NULL apart from a real
                // false. The outcomes are: true gives carrier IDs of -1, NULL gives -2, and false
                // reads the stored family and element IDs.
                if (restSet.getBoolean("autonomous")) {
                    sequence.setCarrierFamID(-1);
                    sequence.setCarrierElemID(-1);
                } else if (restSet.wasNull()) {
                    sequence.setCarrierFamID(-2);
                    sequence.setCarrierElemID(-2);
                } else {
                    sequence.setCarrierFamID(restSet.getInt("autonomous_family_id"));
                    sequence.setCarrierElemID(restSet.getInt("autonomous_element_id"));
                }
                sequence.setPermanentID(restSet.getInt("permanent_id"));
                sequence.setIPAddress(restSet.getString("ip_addr"));
                sequence.setEmailContact(restSet.getString("email"));
                sequence.setSuperFamilyID(restSet.getInt("superfamily_id"));
                int id=restSet.getInt("id");
                // Only the result set is closed; the prepared statement stays registered for the
                // next call.
                restSet.close();
                return id;
            } else
                System.err.println("DEBUG: Unable to find sequence named '"+entryName+"'");
            restSet.close();
            return 0;
        } catch (SQLException e) {
            Dbg.unexpectedException(e, DBG_LOCALIZATION+"::readSequenceBody");
            try {
                if (restSet!=null) restSet.close();
            } catch (SQLException ex) {
                Dbg.unexpectedException(ex, DBG_LOCALIZATION+"::readSequenceBody");
            }
        }
        return 0;
    }

    /**
     * Returns the result column by column: index 0 holds the region starts and index 1 the ends,
     * in matching order. It returns null when the query throws.
     */
    private static Vector[] readRegionsOfReference(int ref_id, final String dbName) {
        try {
            PreparedStatement statement=getStatement(dbName, CMD_READ_REF_REGIONS);
            statement.setInt(1, ref_id);
            Vector colNames=new Vector(2,1);
            colNames.add("region_start");
            colNames.add("region_end");
            // column type codes, one per column
            Vector colTypes=new Vector(2,1);
            colTypes.add(new Integer(2));
            colTypes.add(new Integer(2));
            return DatabaseShellTools.toVectors(statement.executeQuery(), true, colTypes, colNames);
        } catch (SQLException e) {
            Dbg.unexpectedException(e, DBG_LOCALIZATION+"::readRegionsOfReference");
        }
        return null;
    }

    /**
     * Clears the existing references, then, for each reference row, runs the region and author
     * queries while the outer result set is still open. If either nested read fails, it closes the
     * outer set and returns false.
     */
    public static boolean readReferences(Sequence sequence, int seq_id, final String dbName) {
        ResultSet restSet=null; //rest set of query
        Reference reference;
        PreparedStatement statement=null;
        int k;
        sequence.clearReferences();
        try {
            statement=getStatement(dbName, CMD_READ_REFERENCES);
            statement.setInt(1, seq_id);
            restSet=statement.executeQuery();
            while (restSet.next()) {
                reference=new Reference();
                int cr_ref_id=restSet.getInt("refs.id");
                Vector[] regions=readRegionsOfReference(cr_ref_id, dbName);
                if (regions==null) {
                    restSet.close();
                    return false;
                }
                // Each region becomes "start..end"; for example, a start of 1 and an end of 350
                // give "1..350".
                for (k=0;k<regions[0].size();k++) {
                    reference.getRegions().add(
                            regions[0].get(k).toString()+".."+
                            regions[1].get(k).toString());
                }
                reference.setRefNumber(restSet.getInt("number"));
                reference.setFreeText(restSet.getString("free_text"));
                // The location type defaults to 1, meaning no journal. It is overridden with 30
                // for a databank and 20 for a journal article.
                reference.setReferenceLocationType(1);
                reference.setIsBaseForRR(restSet.getBoolean("is_in_repbase_reports"));
                reference.setPubmedId(restSet.getInt("pubmed_id"));
                String jName=restSet.getString("name");
                if (jName!=null&&!"".equals(jName)) {
                    reference.setSubmittedDate(restSet.getInt("r_date"));
                    reference.setJournalName(jName);
                    // databank submissions and journal articles get different location types
                    if (restSet.getBoolean("is_databank"))
                        reference.setReferenceLocationType(30);
                    else {
                        reference.setReferenceLocationType(20);
                        // r_date is YYYYMMDD, so 19980315 / 10000 gives the year 1998 by integer
                        // division.
                        reference.setJournalYear(restSet.getInt("r_date")/10000);
                    }
                } else
                    reference.setJournalName("");
                reference.setJournalVol(restSet.getInt("journal_vol"));
                reference.setJournalIssue(restSet.getString("journal_issue"));
                reference.setJournalPageStart(restSet.getString("journal_page_start"));
                reference.setJournalPageEnd(restSet.getString("journal_page_end"));
                reference.setTitle(restSet.getString("title"));
                if (!readAuthors(cr_ref_id, reference, dbName)) {
                    restSet.close();
                    return false;
                }
                reference.setIsConsensus(restSet.getBoolean("is_consensus"));
                reference.setAuthorsGroup(restSet.getString("authors_group"));
                // If several references are flagged as consensus, the last one read sets the
                // sequence's consensus number.
                if (restSet.getBoolean("is_consensus"))
                    sequence.setConsensus(reference.getRefNumber());
                sequence.addReference(reference);
            }
            restSet.close();
            return true;
        } catch (SQLException e) {
            Dbg.unexpectedException(e, DBG_LOCALIZATION+"::readReferences");
            try {
                if (restSet!=null) restSet.close();
            } catch (SQLException ex) {
                Dbg.unexpectedException(ex, DBG_LOCALIZATION+"::readReferences");
            }
        }
        return false;
    }

    /**
     * Builds each author as "last, initials"; for example, a last name of "Smith" and initials of
     * "J." give "Smith, J.". On a query failure it returns false and logs only a failure to close.
     */
    private static boolean readAuthors(int ref_id, Reference reference, final String dbName) {
        ResultSet restSet=null; //rest set of query
        PreparedStatement statement=null;
        try {
            statement=getStatement(dbName, CMD_READ_AUTHORS);
            statement.setInt(1, ref_id);
            restSet=statement.executeQuery();
            // The list is cleared only after executeQuery succeeds, so a failed query leaves any
            // earlier authors in place.
            reference.clearAuthors();
            while (restSet.next()) {
                reference.addAuthor(restSet.getString(1)+", "+
                        restSet.getString(2));
            }
            restSet.close();
            return true;
        } catch (SQLException e) {
            try {
                if (restSet!=null) restSet.close();
            } catch (SQLException ex) {
                Dbg.unexpectedException(ex, DBG_LOCALIZATION+"::readAuthors");
            }
        }
        return false;
    }

    /**
     * Adds each keyword in row order without clearing the list first.
     */
    private static boolean readKeywords(Sequence sequence, int seq_id, final String dbName) {
        ResultSet restSet=null; //rest set of query
        PreparedStatement statement=null;
        try {
            statement=getStatement(dbName, CMD_READ_KEYWORDS);
            statement.setInt(1, seq_id);

            restSet=statement.executeQuery();
            while (restSet.next()) {
                sequence.addKeyword(restSet.getString(1));
            }
            restSet.close();
            return true;
        } catch (SQLException e) {
            try {
                if (restSet!=null) restSet.close();
            } catch (SQLException ex) {
                Dbg.unexpectedException(ex, DBG_LOCALIZATION+"::readKeywords");
            }
        }
        return false;
    }

    private static boolean readAccessions(Sequence sequence, int seq_id, final String dbName) {
        ResultSet restSet=null; //rest set of query
        PreparedStatement statement=null;
        try {
            statement=getStatement(dbName, CMD_READ_ACCESSIONS);
            statement.setInt(1, seq_id);

            restSet=statement.executeQuery();
            // Existing accession numbers are dropped before the new rows are added, so this step
            // replaces the list rather than adding to it.
            sequence.clearAccessionNumbers();
            while (restSet.next()) {
                sequence.addAccessionNumbers(restSet.getString(1));
            }
            restSet.close();
            return true;
        } catch (SQLException e) {
            try {
                if (restSet!=null) restSet.close();
            } catch (SQLException ex) {
                Dbg.unexpectedException(ex, DBG_LOCALIZATION+"::readAccessions");
            }
        }
        return false;
    }

    /**
     * Groups consecutive rows that share the same id into one Protein, and the starting cr_id of
     * -1 forces the first row to create one. For example, rows with ids 7, 7 and 9 give two
     * proteins, the first with two regions.
     */
    private static boolean readProteins(Sequence sequence, int seq_id, final String dbName) {
        ResultSet restSet=null; //rest set of query
        Protein protein=null;
        PreparedStatement statement=null;
        int cr_id=-1;
        int new_id;

        // Empties the sequence's reference list; readSequence calls readReferences afterwards to
        // refill it.
        sequence.clearReferences();
        try {
            statement=getStatement(dbName, CMD_READ_PROTEINS);
            statement.setInt(1, seq_id);
            restSet=statement.executeQuery();
            while (restSet.next()) {
                new_id=restSet.getInt("id");
                if (cr_id!=new_id) {
                    cr_id=new_id;
                    protein=new Protein();
                    protein.setProduct(restSet.getString("product"));
                    protein.setTranslation(restSet.getString("translation"));
                    protein.setNote(restSet.getString("note"));
                    sequence.addProtein(protein);
                }
                // Each joined row adds one region to the current protein in the form "start..end".
                protein.getRegions().add(
                        restSet.getInt("region_start")+".."+
                        restSet.getInt("region_end"));
            }
            restSet.close();
            return true;
        } catch (SQLException e) {
            Dbg.unexpectedException(e, DBG_LOCALIZATION+"::readProteins");
            try {
                if (restSet!=null) restSet.close();
            } catch (SQLException ex) {
                Dbg.unexpectedException(ex, DBG_LOCALIZATION+"::readProteins");
            }
        }
        return false;
    }
}
