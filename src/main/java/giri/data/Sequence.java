package giri.data;

import giri.utils.Bio;
import giri.utils.Dbg;
import giri.utils.MD5;
import giri.utils.Msg;
import giri.utils.Strings;
import giri.utils.align.SWAT;
import giri.utils.external.MessageBox;

import java.io.BufferedReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class Sequence
{
    public static String publicIP = ""; // Public IP address, takes priority over the local address when set
	private static String DBG_LOCALIZATION="Sequence"; // Name of class used in localization

    // Field size limits etc
    private static String invalidityReason = ""; // reason why sequence's not valid
    public static final int VALIDITY_MAX_ENTRYNAME_LENGTH = 128;
    public static final int VALIDITY_MAX_COMMENT_LENGTH = 5000;
    public static final int VALIDITY_MAX_DEFINITION_LENGTH = 5000;
    public static final int VALIDITY_MAX_ORGANISM = 80;
    public static final int VALIDITY_MAX_TAXONOMY = 5000;
    public static final int VALIDITY_MAX_SEQUENCE_START = 900000;
    public static final int VALIDITY_MAX_SEQUENCE = 50000;
    public static final int VALIDITY_MAX_BANK_NAME = 20;
    public static final int VALIDITY_MAX_BANK_RELEASE = 5;
    public static final int VALIDITY_MAX_UPDATE_VER = 1000;
    
    // Validation results - put constants here not directly in code please
    public static final String VALIDITY_NO_ENTRYNAME = "Missing entry name!";
    public static final String VALIDITY_NO_DEFINITION = "Missing definition!";
	public static final String VALIDITY_NO_TAXONOMY = "Organism not found in database (no taxonomy tree generated)!";
	public static final String VALIDITY_NO_SOURCE_ORGANISM = "Missing source organism!";
    public static final String VALIDITY_NO_DIVISION = "Missing database division!";
    public static final String VALIDITY_NO_NUCLEOTIDES = "Missing nucleotide sequence!";
    public static final String VALIDITY_NO_MOLECULE = "Missing molecule type!";
    public static final String VALIDITY_NO_BASE_POS_START = "Missing base positions begin number!";
    public static final String VALIDITY_NO_BASE_POS_END = "Missing base positions end number!";
    public static final String VALIDITY_NO_REFERENCE = "At least one reference is needed!";
    public static final String VALIDITY_NO_ACCESSION = "Non-consensus submission must have primary accession number.";
    public static final String VALIDITY_NO_BANK = "Submissions with accession number must have source data bank defined.";
    public static final String VALIDITY_NO_CREATION_DATE = "Missing creation date.";
	public static final String VALIDITY_NO_REPEAT_FAMILY = "Missing repeat family.";

    /**
     * These messages embed the limits at class initialization, so changing a limit also updates
     * its message.
     */
    public static final String VALIDITY_DEFINITION_TOO_LONG = "Definition is too long (up to " + VALIDITY_MAX_DEFINITION_LENGTH + " characters allowed)";
    public static final String VALIDITY_ENTRYNAME_TOO_LONG = "Entry name is too long (up to " + VALIDITY_MAX_ENTRYNAME_LENGTH + " characters allowed)";
    public static final String VALIDITY_COMMENT_TOO_LONG = "Comment is too long (up to " + VALIDITY_MAX_COMMENT_LENGTH + " characters allowed)";
    public static final String VALIDITY_ORGANISM_SPECIES_TOO_LONG = "Organism species name is too long (up to " + VALIDITY_MAX_ORGANISM + " characters allowed)";
    public static final String VALIDITY_TAXONOMY_GENERATED_TOO_LONG = "Generated taxonomy is too long (up to " + VALIDITY_MAX_TAXONOMY + " characters allowed)";
    public static final String VALIDITY_SOURCE_ORGANISM_TOO_LONG = "Source organism name is too long (up to " + VALIDITY_MAX_ORGANISM + " characters allowed)";
    public static final String VALIDITY_SEQUENCE_TOO_LONG = "Nucleotine chain is too long (up to " + VALIDITY_MAX_SEQUENCE + " characters allowed)";
    public static final String VALIDITY_BANK_NAME_TOO_LONG = "Bank name is too long (up to " + VALIDITY_MAX_BANK_NAME + " characters allowed)";
    public static final String VALIDITY_BANK_RELEASE_TOO_LONG = "Bank release is too long (up to " + VALIDITY_MAX_BANK_RELEASE + " characters allowed)";
    public static final String VALIDITY_MORE_THAN_ONE_RR = "Error in reference list! Found more than one 'Direct submission to RR' records. Only one is allowed.";

    public static final String VALIDITY_CREATION_RELEASE_NOT_FLOAT = "Creation release should be formatted as xxx.yyy";
    public static final String VALIDITY_UPDATE_RELEASE_NOT_FLOAT = "Update release should be formatted as xxx.yyy";
    public static final String VALIDITY_SEQUENCE_START_TOO_SMALL = "Sequence start position must be greater than one!";
    public static final String VALIDITY_UPDATE_VER_TOO_BIG = "Update version too big (values up to " + VALIDITY_MAX_UPDATE_VER + " accepted)";
    
    public static final String VALIDITY_SEQUENCE_DNA_WARN = "WARNING: there's more than 5% of 'u' nucleotides in sequence - it should be RNA, not DNA.";
    public static final String VALIDITY_SEQUENCE_RNA_WARN = "RNA sequence must not contain any 't' nucleotide.";

    public static final String VALIDITY_NOT_INTEGER = " should be integer value.";
    public static final String VALIDITY_REFERENCE_NUMBER_DUPES = "Two or more references have the same ordinal number.\nChange the ordinal number.";
    public static final String VALIDITY_WRONG_DATE_FORMAT = "Wrong date format, use DD-MMM-YYYY!";

    public static final String VALIDITY_PROTEIN_NAME_DUPES = "Two or more proteins have the same name.\nChange the name please.";
    public static final String VALIDITY_PROTEIN_TRANS_DUPES = "Two or more proteins of this sequence have the same translation.\nChange the translation please.";
    public static final String VALIDITY_PROTEIN_NOT_FOUND = "Can't find protein in translated DNA. \n" +
    		"It is possible if the protein was predicted but not translated from DNA.\n" +
    		"Do you want to correct it?";
    public static final String VALIDITY_PROTEIN_IN_REVERSE = "Protein is in reverse orientation to DNA. Do you want to flop DNA sequence?";
    public static final String VALIDITY_PROTEIN_WRONG_REGIONS = "Coordinates of the protein don't match with actual location.\n" +
    		"Do you want to automatically correct that?";
    public static final String VALIDITY_PROTEIN_ALIGN_EXCEPTION = "Error occured while validating translation/coordinates of proteins.\n" +
    		"Do you want to proceed without validation?";

    private String entryName = ""; // Unique EMBL entry name
    private String moleculeType = ""; // DNA, RNA etc., empty string not accepted
    private String databaseDivisionCode = "UNA"; // 3-letter db division code according to EMBL norm
    private String definition = ""; // One sentence describing the entry; Cannot be empty
    private java.util.Vector<String> keywords = null; // Will be very few; nice to sort them
    private java.util.Vector comments = null; // List of comments just above the reference list
    private String ipAddr = ""; // IP address of submitter
    private String emailContact = ""; // email address to contact submitter

    private VectorV2<Reference> references = null;
    private VectorV2<Protein> proteins = null;

    private String sourceOrganism = ""; // organism's "Latin" name
    private int sourceOrganismID = -1; // organism ID
    private String taxonomyGenerated = "";// taxonomy name as in repbase (generated per request)

    private String primaryAccessionNumber = "";
    private VectorV2 accessionNumbers = null;

    private float creationRelease = -1; // from which update was submitted, e.g. "062" or "62.0"
    private float updatedRelease = -1; // to which update was this submission modified, e.g. "063" or "63.0"

    private DateV2 creationDate = null;
    private DateV2 updateDate = null;

    private int updatedVersion = 1; // update version, for multiple update-to-release, e.g. 2 - version 2 within same repbase release

    private String bank = ""; // a source data bank, e.g. GenBank
    private String bankRel = ""; // and its release (*for GenBank also file name)

	private int basePositionStart = -1; // -1 means not set
    private int basePositionEnd = -1; // -1 means not set
    private int basePositionCount = -1;// total count of bases
    private int cntA = -1,cntG = -1,cntC = -1,cntT = -1, cntOth = -1; // char counts
    private String nucleotides = ""; // a, g, c, t, and other chars; eventually u too - always lowercase, no blanks nor digits

    /**
     * Both hashes hold the values from the last finalizeNucleotidesChain call and go stale when
     * the nucleotides change.
     */
    private String nucleotidesDirectMD5 = ""; 
    private String nucleotidesComplementaryMD5 = ""; // MD5 hash from sequence

    private int consensusReference = -1;//-1: not consensus; 0:consensus; >0: consensus for previously accepted sequence

    private int repeatFamilyID = -1; // Repeat Family ID
    private String repeatFamily = "";//Repeat family name
    private int superFamilyID = -1; // Super-Family ID
    private String superFamily = ""; //Super-family name
    private String carrierFamName = "[autonomous]";
    private int carrierFamID = -1; // carrying family ID
    private String carrierElemName = "[autonomous]";
    private int carrierElemID = -1; // carrying element ID
    
	private byte rrEnrollmentStatus = 0; // 1 = real RR, 2 = direct submission to RR
	private int permanentID=0;
	private boolean isHidden=false;
	
    // Structure portion
	private boolean isInternalPortion = false; // portion of LTR is out of structure
	private boolean isLTRPortion = false; // portion of internal is out of structure
	private RepeatNameManipulator repeatNameManipulator = null;
	private MessageBox messageBox = null;

	public RepeatNameManipulator getRepeatNameManipulator() {
		if (repeatNameManipulator == null) repeatNameManipulator = new RepeatNameManipulator();
		return repeatNameManipulator;
	}

    /**
     * Every new Sequence looks up the host address through updateIP().
     */
    public Sequence()
    {
    	comments = new java.util.Vector<String>(10,5);
        keywords = new java.util.Vector<String>(10,5);
        accessionNumbers = new VectorV2<String>(10,5);
        references = new VectorV2<Reference>(10,5);
        proteins = new VectorV2<Protein>(5, 2);
     // Store localhost IP
        updateIP();
    }
    /**
     * A non-empty publicIP overrides the host address. If the lookup fails, the error is logged
     * and ipAddr keeps its previous value ("" for a new object).
     */
    public void updateIP()
    {
    	// Look for the IP address  
		try {
            if(publicIP != null && !publicIP.equals("")) // Public IP gets higher priority if specified
            	ipAddr = publicIP;
            else
            	ipAddr = java.net.InetAddress.getLocalHost().getHostAddress();
		} catch (Exception e) {
			Dbg.unexpectedException(e, DBG_LOCALIZATION + "::updateIP()", "Unable to get local IP address");
		}
    
    }
    /**
     * Resets content fields to their empty or -1 values. ipAddr, emailContact, the portion flags
     * and the name manipulator are not reset, and updatedVersion becomes -1 here but is 1 after
     * the constructor.
     */
    public void initialize()
    {
    	// re-initialize non-static content
    	comments = new java.util.Vector<String>(5,5);
    	keywords = new java.util.Vector<String>(5,5);
        accessionNumbers = new VectorV2<String>(10,5);
        references = new VectorV2<Reference>(5,5);
        proteins = new VectorV2<Protein>(5, 2);
        entryName = "";
        moleculeType = "";
        databaseDivisionCode = "UNA";
        definition = "";
        sourceOrganism = "";
        sourceOrganismID = -1;
        taxonomyGenerated = "";
        creationRelease = -1; 
        updatedRelease = -1;
        creationDate = null;
        updateDate = null;
        updatedVersion = -1;
        primaryAccessionNumber = "";
        bank = "";
        bankRel = "";
        basePositionStart = -1;
        basePositionEnd = -1;
        basePositionCount = -1;
        cntA = -1;
        cntG = -1;
        cntC = -1;
        cntT = -1;
        cntOth = -1;
        nucleotides = "";
        nucleotidesDirectMD5 = "";
        nucleotidesComplementaryMD5 = "";
        consensusReference = -1;
        invalidityReason = "";
        repeatFamilyID = -1;
        repeatFamily = "";
        superFamilyID = -1;
        superFamily = "";
        carrierFamName = "[autonomous]";
        carrierFamID = -1; // carrying family ID
        carrierElemName = "[autonomous]";
        carrierElemID = -1; // carrying element ID
        rrEnrollmentStatus = 0;
    	permanentID=0;
    	isHidden = false;
	}

    public boolean getIsHidden()
    {
    	return isHidden;
    }
    public void setIsHidden(boolean isHidden)
    {
    	this.isHidden = isHidden;
    }

    public void setConsensus(int consensusReference)
    {
    	this.consensusReference = consensusReference;
    }

    public int getConsensus()
    {
    	return consensusReference;
    }

    public VectorV2 getAccessionNumbers() {
		return accessionNumbers;
	}
    
    /**
     * Primary first, then the remaining numbers that differ from it ignoring case, joined by the
     * delimiter. Example: primary "X1" with list [x1, Y2] and ";" gives "X1;Y2".
     */
    public String getAccessionNumbersAsString(String delimiter) {
    	String result = "";
    	
    	//put primaryAccNumber on the first place (unless already added)
    	if (!primaryAccessionNumber.equalsIgnoreCase("")) {
            result = primaryAccessionNumber;
    	}
    	
    	for (int i=0; i<accessionNumbers.size(); i++) {
    		if (!accessionNumbers.elementAt(i).toString().equalsIgnoreCase(primaryAccessionNumber ))
    			if (result=="") { // if string is empty don't place a delimiter
                	result = accessionNumbers.elementAt(i).toString();
            	}
            	else {
            		result = result + delimiter + accessionNumbers.elementAt(i).toString();
            	}
    	}
        //return the text
        return result;
	}

	public void addAccessionNumbersList(java.util.List list) {
    	//Get rid of any empty items that may appear
		
		for (int i=accessionNumbers.size()-1; i>=0; i--) {
			if (accessionNumbers.get(i) == null || "".equals(accessionNumbers.get(i)))
				accessionNumbers.remove(i);
		}
        accessionNumbers.addAll(list);
	}

	public void addAccessionNumbers(String accNumber) {
        accessionNumbers.add(accNumber);
	}
	
    public void clearAccessionNumbers()
    {
    	this.accessionNumbers.removeAllElements();
    }
    
    public java.util.Vector<String> getKeywords()
    {
        return keywords;
    }
    
    public String getKeywordsAsString(String delimiter) {
    	String result = "";
    	
    	for (int i=0; i<keywords.size(); i++) {
	    	if (result=="") { // if string is empty don't place a delimiter
	        	result = keywords.elementAt(i).toString();
	    	}
	    	else {
	    		result = result + delimiter + keywords.elementAt(i).toString();
	    	}
    	}

        return result;    	
    }
    
    /**
     * Add keywords from a vector. Maintain uniqueness of individual keywords
     * @param list
     */
    public void addKeywordList(java.util.List<String> list)
    {
    	// Duplicates are checked case-sensitively with equals and against the growing vector, so
    	// repeats inside the list are dropped too.
    	for (int i=0; i<list.size(); i++) {
    		// add that element if not already present
        	if (!keywords.contains(list.get(i))) keywords.add(list.get(i)); 
    	}
    }

    public void setKeywordList(java.util.List<String> list)
    {
    	keywords.clear();
    	addKeywordList(list);
    }
    
    /** Add keyword. Makes sure there aren't repeated keywords on the list
     * @param keyword
     */
    public void addKeyword(String keyword)
    {
    	//TODO add sorting
    	if (!keywords.contains(keyword)) keywords.add(keyword); 
    }

    public void clearKeywords()
    {
    	keywords.removeAllElements();
    }
    
    public VectorV2<Protein> getProteins() {
    	return proteins;
	}
    
    public void setProteins(VectorV2 proteins) {
    	this.proteins = proteins;
	}
    
    public void addProtein(Protein p) {
    	proteins.add(p);
	}

    public int getCarrierFamID()
    {
    	return carrierFamID;
    }
    public int getCarrierElemID()
    {
    	return carrierElemID;
    }
    public String getIPAddress()
    {
    	return ipAddr;
    }
    public void setIPAddress(String ip)
    {
    	ipAddr = ip;
    }
    public void setCarrierFamID(int famID)
    {
    	carrierFamID = famID;
    }
    public void setCarrierElemID(int elemID)
    {
    	carrierElemID = elemID;
    }
    public String getCarrierFamName(){
    	return carrierFamName;
    }
    public String getCarrierElemName(){
    	return carrierElemName;
    }
    public void setCarrierFamName(String famName){
    	carrierFamName = famName;
    }
    public void setCarrierElemName(String elemName){
    	carrierElemName = elemName;
    }
    
    public int getPermanentID() {
    	return permanentID;
    }
    
    public void setPermanentID(int permanentID) {
		this.permanentID = permanentID;		
	}

	public VectorV2<Reference> getReferences()
    {
        // non-primitive object is passed has to be also checked if correct!
        return references;
    }
    public void addReferencesList(java.util.List list)
    {
        references.addAll(list);
    }
    public void addReference(Reference ref)
    {
        references.add(ref);
    }
    public void clearReferences()
    {
        references.removeAllElements();
    }
    public void setReferences(java.util.List list)
    {
    	this.clearReferences();
        references.addAll(list);
    }
    public String getPrimaryAccessionNumber()
    {
        return primaryAccessionNumber;
    }

    public void setPrimaryAccessionNumber(String par)
    {
        this.primaryAccessionNumber = par;
    }

	public String getCommentsAsString() {
		String result = "";
		for(int i=0;i<comments.size();i++)
		{
			// Comments are joined with newlines, and those newlines count toward the comment
			// length limit.
			if (i>0) result = result.concat("\n");
			result = result.concat(comments.elementAt(i).toString());			
		}
		return result;
	}

    public void clearComments()
    {
    	this.comments.removeAllElements();
    }
    public void setComments(java.util.Vector _comments)
    {
    	this.comments = _comments;
    }
    public void setComments(String comment)
    {
    	this.clearComments();
    	this.comments.add(comment);
    }
    public void addCommentsList(java.util.List list)
    {
        this.comments.addAll(list);
    }
    
    public void setEntryName(String name)
    {
        this.entryName = name;
    }

    public String getEntryName()
    {
        return entryName;
    }

    public String getMoleculeType()
    {
        return moleculeType;
    }

    public void setMoleculeType(String typ)
    { // check moleculeType here?, 
    	// maybe purge leading/tailing blanks, else leave it to SequenceDialog
        this.moleculeType = typ;
    }
    
    public String getDatabaseDivisionCode()
    {
        return databaseDivisionCode;
    }

    public void setDatabaseDivisionCode(String databasePar)
    { // check databaseDivision here?, 
    	// maybe purge leading/tailing blanks
        this.databaseDivisionCode = databasePar;
    }
 
    public int getBasePositionCount()
    {
    	return basePositionCount;
    }
    public String getBasePositionCountAsString()
    {
    	return String.valueOf(basePositionCount);
    }
    public String setBasePositionCount(int basePositionCount)
    { // returns the result of the consistency check
    	this.basePositionCount = basePositionCount;
    	return basePosCheck();
    }

    public String getDefinition()
    {
        return definition;
    }

    public void setDefinition(String definition)
    {
        this.definition = definition;
    }
    
    public void setCreationDate(DateV2 date)
    {
    	this.creationDate = date;
    }
    public void setCreationDate(java.util.Date date)
    {
    	// A null date is ignored rather than clearing the field; the DateV2 overload does accept
    	// null.
    	if (date != null) this.creationDate = new DateV2(date);
    }
    public boolean setCreationDate(String par)
    { // returns false if the date can't be parsed
    	DateV2 d = new DateV2();
    	try {
    		// On a parse failure the previous date is kept.
    		this.creationDate = d.setFromIGString(par);
    		return true;
    	}
    	catch(Exception e) {
    		return false;
    	}
    }
    public DateV2 getCreationDate()
    {
    	return creationDate;
    }
    public java.util.Date getCreationDateAsDate()
    {
    	if (creationDate == null) return null;
    	else return creationDate.toDate();
    }
    public String getCreationDateAsString()
    {
    	if (creationDate == null) return "";
    	else return creationDate.toString();
    }
    
    public void setCreationRelease(float rel)
    {
    	this.creationRelease = rel;
    }
    public float getCreationRelease()
    {
    	return creationRelease;
    }
    
    public void setUpdateDate(DateV2 date)
    {
    	this.updateDate = date;
    }
    public void setUpdateDate(java.util.Date date)
    {
    	if (date != null) this.updateDate = new DateV2(date);
    }
    public boolean setUpdateDate(String par)
    { // returns false if the date can't be parsed
    	DateV2 d = new DateV2();
    	try {
    		this.updateDate = d.setFromIGString(par);
    		return true;
    	}
    	catch(Exception e) {
    		return false;
    	}
    }
    public DateV2 getUpdateDate()
    {
    	return updateDate;
    }
    public java.sql.Date getUpdateDateAsDate()
    {
    	if (updateDate == null) return null;
    	else return updateDate.toDate();
    }
    public String getUpdateDateAsString()
    {
    	if (updateDate == null) return "";
    	else return updateDate.toString();
    }
    
    public void setUpdatedRelease(float rel)
    {
    	this.updatedRelease = rel;
    }
    public float getUpdatedRelease()
    {
    	return updatedRelease;
    }
    
    public void setUpdatedVersion(int ver)
    {
    	this.updatedVersion = ver;
    }
    public int getUpdatedVersion()
    {
    	return updatedVersion;
    }
    
    public int getBasePositionStart()
    {
    	return basePositionStart;
    }
    public String getBasePositionStartAsString()
    {
    	return String.valueOf(basePositionStart);
    }
    public void setBasePositionStart(int par)
    { // how to verify, is there auto consistency?
    	this.basePositionStart = par;
    }

    public String getBasePositionEndAsString()
    {
    	return String.valueOf(basePositionEnd);
    }

    public int getBasePositionEnd()
    {
    	return basePositionEnd;
    }

    public void setBasePositionEnd(int par)
    { // how to verify, is there auto consistency?
    	this.basePositionEnd = par;
    }

    public String getBank()
    { 
    	return bank;
    }

    public void setBank(String bankPar)
    {
    	this.bank = bankPar; // is there checking for valid bank?
    }
    
// Bank Release -> string, cannot be greater than 5 characters

    public String getBankRel()
    {
    	return bankRel;
    }

    public void setBankRel(String bankRelPar)
    { //is there checking for valid bankRel?
    	this.bankRel = bankRelPar;
    }

    public int getCntA()
    { 
    	return cntA;
    }
    public String getCntAAsString()
    {
    	return String.valueOf(cntA);
    }
    public String setCntA(int cntAPar)
    { // returns the result of the consistency check
    	this.cntA = cntAPar;
    	return basePosCheck();
    }

    public int getCntC()
    {
    	return cntC;
    }
    public String getCntCAsString()
    {
    	return String.valueOf(cntC);
    }
    public String setCntC(int cntCPar)
    { // returns the result of the consistency check
    	this.cntC = cntCPar;
    	return basePosCheck();
    }

    public int getCntG()
    { 
    	return cntG;
    }
    public String getCntGAsString()
    {
    	return String.valueOf(cntG);
    }
    public String setCntG(int cntGPar)
    { // returns the result of the consistency check
    	this.cntG = cntGPar;
    	return basePosCheck();
    }

    public int getCntOth()
    { 
    	return cntOth;
    }
    public String getCntOthAsString()
    {
    	return String.valueOf(cntOth);
    }

    public String setCntOth(int cntOthPar)
    { // returns the result of the consistency check
    	this.cntOth = cntOthPar;
    	return basePosCheck();
    }

    public int getCntT()
    {
    	return cntT;
    }
    public String getCntTAsString()
    {
    	return String.valueOf(cntT);
    }

    public String setCntT(int cntTPar)
    { // returns the result of the consistency check
    	this.cntT = cntTPar;
    	return basePosCheck();
    }

    public void clearNucleotides()
    { 
    	this.nucleotides = "";
    }

    public void addNucleotides(String par, boolean filterIt) //autofilter
    { 
    	// Add the nucleotide sequence, optionally purifying it of extra characters (digits, spaces, etc.)
    	String newSequence;
    	if (filterIt) {
    		newSequence = Bio.nucleotideFilter(par);
    	}
    	else {
    		newSequence = par;
    	}
    	
    	// Each chunk is trimmed on its own before appending. The MD5s are not updated here; they
    	// change only in finalizeNucleotidesChain.
    	this.nucleotides = this.nucleotides.concat(newSequence.toLowerCase().trim());
    }

    public void setNucleotides(String par)
    {
    	// Only the ends are trimmed; inner blanks or digits stay unless the chain is filtered
    	// through addNucleotides.
    	this.nucleotides = par.toLowerCase().trim();
    }

    public String getNucleotides()
    {
    	return nucleotides;
    }

    public String getNucleotidesDirectMD5()
    {
		return nucleotidesDirectMD5;
	}

    public String getNucleotidesComplMD5()
    {
		return nucleotidesComplementaryMD5;
	}
    
    private void computeSequenceMD5s()
    {
    	this.nucleotidesDirectMD5 = MD5.getHashString(this.nucleotides);
    	this.nucleotidesComplementaryMD5 = MD5.getHashString(Bio.complementSequence(this.nucleotides));
    }

    public String getTaxonomyGeneratedLessOrganism()
    {
    //returns taxonomy as used in repbase without taxonomy's first line (organism's name);
    	int newlineIdx = taxonomyGenerated.indexOf("\n");
	    // With no newline, indexOf gives -1 and the whole string is returned. Example: "Name\nA;
	    // B" gives "A; B".
	    return taxonomyGenerated.substring(newlineIdx+1);
    }

    public String getTaxonomyGenerated()
    { 
    	return this.taxonomyGenerated;
    }

    public void setTaxonomyGenerated(String taxonomyEMBLPar)
    { // no validity checking here
    	this.taxonomyGenerated = taxonomyEMBLPar;
    }

    public String getSourceOrganism()
    { 
    	return sourceOrganism;
    }

    public void setSourceOrganism(String sourceOrganismPar)
    { // no validity checking here
    	this.sourceOrganism = sourceOrganismPar;
    }

    public int getSourceOrganismID()
    {
    	return sourceOrganismID;
    }
    
    
    public void setSourceOrganismID(int sourceOrganismIDPar)
    {
    	this.sourceOrganismID = sourceOrganismIDPar;
    }
    
    public String basePosCheck()
    { // returns null if consistent, else a description of the problem
    	// The length rule is skipped for consensus values of 1 or more. With start 10 and end 109
    	// the count must be 100, and reversed coordinates give the same count through abs.
    	if((basePositionCount > 0) && (basePositionEnd != -1) && (basePositionStart != -1) && (getConsensus() < 1))
   		{
    		if(basePositionCount != Math.abs(basePositionEnd - basePositionStart) + 1)
    			return "Declared sequence length not equal to abs(base_position_end - base_position_start)";
   		}  	
    	
    	if((basePositionCount > 0) && (cntA != -1) && (cntC != -1)
 			&& (cntG != -1) && (cntT != -1) && (cntOth != -1))
   		{
    		if(basePositionCount != (cntA+cntC+cntG+cntT+cntOth))
    			return "Declared number of base positions is not equal to sum of declared A, C, G, T and other nucleotides.";
   		}  	
    	
    	// Once nucleotides exist, every declared count must match exactly, so a count still at -1
    	// always yields a mismatch message; enforceNucleotides sets all five. Only lowercase
    	// letters are counted here, which holds because the setters lowercase the chain.
    	if (nucleotides.length() != 0)
    	{ // check A against a
    		String shortS;
    		String longS = new String(nucleotides);
    		int longlen=longS.length();
    		
    		// Counts are taken by stripping one letter at a time and measuring how much shorter
    		// the string gets. Each step works on what the previous step left, so whatever remains
    		// after 't' is the count of other characters. Example: "aacgtn" drops from 6 to 4 for
    		// A=2, then gives C=1, G=1, T=1 and 1 other.
    		shortS=longS.replaceAll("a", "");
    		if (cntA != (longlen-shortS.length()))
    			return "Declared number of A bases doesn't match the number of A bases in sequence.";
    		
    		longlen=shortS.length();
    		longS = shortS;
    		shortS=longS.replaceAll("c", "");
    		if (cntC != (longlen-shortS.length()))
    			return "Declared number of C bases doesn't match the number of C bases in sequence.";
    		
    		longlen=shortS.length();
    		longS = shortS;
    		shortS=longS.replaceAll("g", "");
    		if (cntG != (longlen-shortS.length()))
    			return "Declared number of G bases doesn't match the number of G bases in sequence.";
    		
    		longlen=shortS.length();
    		longS = shortS;
    		shortS=longS.replaceAll("t", "");
    		if (cntT != (longlen-shortS.length()))
    			return "Declared number of T bases doesn't match the number of T bases in sequence.";
    		
    		longlen=shortS.length();
    		if (cntOth != (longlen))
    			return "Declared number of other bases doesn't match the number of other bases in sequence.";
    		return null;
    	}
    	
    	// An empty chain is never consistent, so every count setter reports this message until
    	// nucleotides are set.
    	return "Sequence is missing the nucleotide chain.";
    }
    
    public String finalizeNucleotidesChain(boolean verify)
    {
    	// Lowercasing first keeps basePosCheck, which counts only lowercase letters, in step with
    	// the chain.
    	nucleotides = nucleotides.toLowerCase(); // this is NT sequence, always lowercase
		
    	if(verify)
    	{
    		if(Bio.isValidNucleotideString(nucleotides))
    		{
    	    	computeSequenceMD5s();
    			return basePosCheck();//no error -> return null
    		}
    		else
	    		return "Sequence is not a valid nucleotide chain";
    	}
    	else
    	{
    		// Without verification the chain is hashed as it is.
    		computeSequenceMD5s();
    		return basePosCheck();//no error -> return null
    	}
    }
    
    // Recomputes base counts from the sequence and fills in missing base positions
    public void enforceNucleotides() {
    	// Any character other than a, c, g or t, including 'u', counts as other. The check results
    	// returned by the setters are ignored here.
    	int a=0, g=0, c=0, t=0, o=0;
    	for (int i=0; i < nucleotides.length(); i++) {
    		if ('a' == nucleotides.charAt(i)) a++;
    		else if ('c' == nucleotides.charAt(i)) c++;
    		else if ('g' == nucleotides.charAt(i)) g++;
    		else if ('t' == nucleotides.charAt(i)) t++;
    		else o++;
    	}
    	
    	setCntA(a);
    	setCntC(c);
    	setCntG(g);
    	setCntT(t);
    	setCntOth(o);
    	setBasePositionCount(a+c+g+t+o);
    	
    	// Missing coordinates are derived from the count. With 100 bases and only end 250 known,
    	// start becomes 151 and the provisional 1 is overwritten. With only start 10 known, end
    	// becomes 109. With neither known, the range is 1..100.
    	if (getBasePositionStart()==-1) {
            setBasePositionStart(1);
    		if (getBasePositionEnd()==-1)
        		setBasePositionEnd(getBasePositionCount());
        	else
        		setBasePositionStart(getBasePositionEnd()-getBasePositionCount()+1);
    	}else {
    		if (getBasePositionEnd()==-1)
    			setBasePositionEnd(getBasePositionStart()+getBasePositionCount()-1);
    	}
    	
    }
    
    /**
     * Stops at the first failing tab. It also changes the object: it trims definition, division
     * and organism, may fill taxonomy and division from the database, lowercases and hashes the
     * chain, and may rewrite protein regions, release values and base positions.
     */
    public boolean isValid(boolean showErrors) {
    	//SequenceSummary fields ok? 
    	if (!validateSummary(showErrors)) return false;
 
    	//Organism fields ok?
        if (!validateOrganism(showErrors)) return false;
    	
        //Sequence fields ok?
        if (!validateSequence(showErrors)) return false;

        //References ok?
        if (!validateReferences(showErrors)) return false;

        //Proteins ok?
        if (!validateProteins(showErrors)) return false;

        //Release fields ok?
        if (!validateRelease(showErrors)) return false;

        return true;
    }
    
    public void makeUp() {
    	// Make sure the following bits won't raise exceptions
    	if (null==definition) definition = "";
    	
    	// Remove double blanks
    	definition = giri.utils.Strings.removeDoubleSpaces(definition);

    	// When there's a definition or comment, it should always end with one dot
        definition = giri.utils.Strings.checkDotAtEnd(definition);
        // This collapses all comments into one element holding the joined text.
        this.setComments(giri.utils.Strings.checkDotAtEnd(this.getCommentsAsString()));

        //Make sure references are ordered past creation/RR
        reorderRefs();
        for (int i=0; i<references.size(); i++) {
            references.get(i).makeUp();
        }
        
        //Make sure proteins are ordered by position
        sortProteins();
        for (int i = 0; i < proteins.size(); ++i) {
			proteins.get(i).makeUp();
		}
    }

    public boolean correctOrganismName() {
    	// results holds parallel vectors at the same index. [1] is compared with the current name,
    	// [0] replaces it and [2] holds Integer IDs. The first match ignoring case wins.
    	Vector results[] = DatabaseShellTaxonomy.getOrganismsLike(sourceOrganism);
		
    	if (results != null) {
    		for (int i=0; i<results[1].size(); i++) {
    			if (results[1].get(i).toString().equalsIgnoreCase( sourceOrganism )) {
    				sourceOrganism = results[0].get(i).toString();
    				sourceOrganismID = ((Integer)results[2].get(i)).intValue();
    				return true;
    			}
    		}
    		return false;
    	} else
    		return false;
    }
    
    /**
     * Get a generated taxonomy tree from repbase
     * @param overwrite set to true to overwrite existing taxonomy data (if no match is found overwrite options are false = existing data is preserved)
     * @param fastOnly Use only stored data and do not refer to internet services
     * @return true if match for the organism was found and db division updated
     */
    
    public boolean correctTaxonomy(boolean overwrite, boolean fastOnly) {
		// An existing taxonomy is kept and reported as a success unless overwrite is set.
		if ("".equalsIgnoreCase(taxonomyGenerated)||overwrite) {
			// Try find matching taxonomy

	    	String result = DatabaseShellTaxonomy.getTaxonomyForOrganism(sourceOrganism, true, fastOnly);
	    	
	    	if (result != null && !"".equals(result)) {
	    		// A valid result was returned - extract the db division code
	    		int idxFrom = result.lastIndexOf('[');
	    		int idxTo   = result.lastIndexOf(']');
	    		if (idxFrom > -1 && idxTo > -1) {
	    			databaseDivisionCode = result.substring(idxFrom+1, idxTo);
	    			if ("".equalsIgnoreCase(databaseDivisionCode)) databaseDivisionCode = "UNA";
                	
	    			// Extract the actual taxonomy (without the database division code)
	    			result = result.substring(0,idxFrom);
	    		}
	    		taxonomyGenerated = result;
	    		
	    		return true;
	    	} else {
	    		// No results matching exactly the specified name - give up checking
    			return false;
	    	}
		} else {
			return true;
		}
    }

    /**
     * Checks whether fields in the Summary tab are filled properly.
     * @param showErrors Whether to show messagebox when error occurs;
     * 					stops after first error found.
     * @return Whether Summary fields are all ok.
     */
    private boolean validateSummary(boolean showErrors) {
    	//Entry name field ok?
        if ("".equalsIgnoreCase(entryName)) {
	    	if (showErrors) Msg.MsgBox(VALIDITY_NO_ENTRYNAME, null);
	    	invalidityReason = "SUM;" + "Missing entryname";
        	return false;
        }
        if (entryName.length() > VALIDITY_MAX_ENTRYNAME_LENGTH) {
	    	if (showErrors) Msg.MsgBox(VALIDITY_ENTRYNAME_TOO_LONG, null);
	    	invalidityReason = "SUM;" + "Entryname too long";
        	return false;
        }

    	// Definition field ok?
        definition = definition.trim();
        if ("".equalsIgnoreCase(definition)) {
	    	if (showErrors) Msg.MsgBox(VALIDITY_NO_DEFINITION, null);
	    	invalidityReason = "SUM;" + "Missing definition";
        	return false;
        }
        if (definition.length() > VALIDITY_MAX_DEFINITION_LENGTH) {
	    	if (showErrors) Msg.MsgBox(VALIDITY_DEFINITION_TOO_LONG, null);
	    	invalidityReason = "SUM;" + "Definition too long";
        	return false;
        }
        
        // Comment field ok?
        if (this.getCommentsAsString().length() > VALIDITY_MAX_COMMENT_LENGTH) {
	    	if (showErrors) Msg.MsgBox(VALIDITY_COMMENT_TOO_LONG, null);
	    	invalidityReason = "SUM;" + "Comment too long";
        	return false;
        }
        
        return true;
    }

    /**
     * Checks whether fields in the Organism tab are filled properly.
     * @param showErrors Whether to show messagebox when error occurs;
     * 					then stops after first error found.
     * @return Whether Organism fields are all ok.
     */
    private boolean validateOrganism(boolean showErrors) {
    	// Database division code ok?
        databaseDivisionCode = databaseDivisionCode.trim();
        if ("".equalsIgnoreCase(databaseDivisionCode)) {
	    	if (showErrors) Msg.MsgBox(VALIDITY_NO_DIVISION, null);
	    	invalidityReason = "ORG;" + "Missing division";
        	return false;
        }

        // source organism ok?
        sourceOrganism = sourceOrganism.trim();
        if ("".equalsIgnoreCase(sourceOrganism)) {
	    	if (showErrors) Msg.MsgBox(VALIDITY_NO_SOURCE_ORGANISM, null);
	    	invalidityReason = "ORG;" + "Missing source organism";
        	return false;
        }
       
        // repeat family contains valid data
        if((repeatFamilyID <= 0) 
        		|| "".equals(repeatFamily) 
        		|| "Unknown".equals(repeatFamily) // previously defined value Unknown not acceptable
        		){
        	if (showErrors) Msg.MsgBox(VALIDITY_NO_REPEAT_FAMILY, null);
        	invalidityReason = "ORG;" + "Missing repeat family";
        	return false;
        }

        if (sourceOrganism.length() > VALIDITY_MAX_ORGANISM) {
	    	if (showErrors) Msg.MsgBox(VALIDITY_SOURCE_ORGANISM_TOO_LONG, null);
	    	invalidityReason = "ORG;" + "Source organism too long";
        	return false;
        }
        
        // The ID check reuses the missing-organism message.
        if (sourceOrganismID < 1) {//Then looking for taxonomy is not useful
	    	if (showErrors) Msg.MsgBox(VALIDITY_NO_SOURCE_ORGANISM, null);
	    	invalidityReason = "ORG;" + "Missing source organism ID";
        	return false;
        }
        
        // taxonomy contains valid data?
        taxonomyGenerated = taxonomyGenerated.trim();
        // Fills an empty taxonomy from stored data only (fastOnly is true). A division found here
        // replaces the one checked above and is never left empty. An empty lookup result still
        // fails below.
        if ("".equalsIgnoreCase(taxonomyGenerated)) {// Get/correct taxonomy and/or db division code
	    	String result = DatabaseShellTaxonomy.getTaxonomyForOrganism(sourceOrganism, true, true);
	    	
	    	if (result != null) {
	    		// A valid result was returned - extract the db division code
	    		int idxFrom = result.lastIndexOf('[');
	    		int idxTo   = result.lastIndexOf(']');
	    		if (idxFrom > -1 && idxTo > -1) {
	    			databaseDivisionCode = result.substring(idxFrom+1, idxTo);
	    			if ("".equalsIgnoreCase(databaseDivisionCode)) databaseDivisionCode = "UNA";
                	
	    			// Extract the actual taxonomy (without the database division code)
	    			result = result.substring(0,idxFrom);
	    		}
	    		taxonomyGenerated = result;
	    	}
        	
        	if ("".equalsIgnoreCase(taxonomyGenerated)) {
		    	if (showErrors) Msg.MsgBox(VALIDITY_NO_TAXONOMY, null);
		    	invalidityReason = "ORG;" + "Missing generated taxonomy";
        		return false;
        	}
        }

        if (taxonomyGenerated.length() > VALIDITY_MAX_TAXONOMY) {
	    	if (showErrors) Msg.MsgBox(VALIDITY_TAXONOMY_GENERATED_TOO_LONG, null);
	    	invalidityReason = "ORG;" + "Generated taxonomy too long";
        	return false;
        }

        return true;
    }

    /**
     * Checks whether fields in the Sequence tab are filled properly.
     * @param showErrors Whether to show messagebox when error occurs;
     * @return Whether Sequence fields are all ok.
     */
    private boolean validateSequence(boolean showErrors) {
    	// Nucleotides field ok?
        if ("".equalsIgnoreCase(nucleotides)) {
    		if (showErrors) Msg.MsgBox(VALIDITY_NO_NUCLEOTIDES, null);
    		invalidityReason = "SEQ;" + "Missing nucleotides";
        	return false;
        }
        
        // Nucleotides are filtered and valid?
        String oops = finalizeNucleotidesChain(true);
        if (oops != null) {
        	if (showErrors) Msg.MsgBox(oops, null);
        	// The first message of basePosCheck names base_position_end, and that text is what
        	// files a coordinate mismatch under the release tab instead of the sequence tab.
        	// Rewording that message changes the classification.
        	if (oops.indexOf("base_position_end") > -1)
        		invalidityReason = "REL;" + "Sequence finalization failed";
        	else
        		invalidityReason = "SEQ;" + "Sequence finalization failed";
        	return false;
        }
        
        // Nucleotides too long to store in DB?
        if (nucleotides.length() > VALIDITY_MAX_SEQUENCE) {
	    	if (showErrors) Msg.MsgBox(VALIDITY_SEQUENCE_TOO_LONG, null);
	    	invalidityReason = "SEQ;" + "Sequence too long";
        	return false;
        }

	    // molecule type field ok?
	    if ("".equalsIgnoreCase(moleculeType)) {
		   	if (showErrors) Msg.MsgBox(VALIDITY_NO_MOLECULE, null);
		   	invalidityReason = "SEQ;" + "Missing molecule";
	       	return false;
	    }
        
        // Nucleotides RNA but has 't'?
        if ("RNA".equalsIgnoreCase(moleculeType) && nucleotides.indexOf("t") != -1) {
        	if (showErrors) Msg.MsgBox(VALIDITY_SEQUENCE_RNA_WARN, null);
        	invalidityReason = "SEQ;" + "RNA can't have 't'";
			return false;
        }
                
        // Nucleotides DNA but have too much 'u'? (warning only)
        int uCount = 0;
        if (!"".equalsIgnoreCase(nucleotides.trim()))
		uCount = ((nucleotides.replaceAll("u","uu").length()-nucleotides.length())*100/nucleotides.length());
        // This only warns, and only for DNA with showErrors set; it never makes the sequence
        // invalid.
        if (uCount > 5) {
            if ("DNA".equalsIgnoreCase(moleculeType)&&showErrors)
            	Msg.MsgBox(VALIDITY_SEQUENCE_DNA_WARN, null);
        }
        
        // Nucleotides seem too long to store in DB?
        if (basePositionCount > VALIDITY_MAX_SEQUENCE) {
	    	if (showErrors) Msg.MsgBox(VALIDITY_SEQUENCE_TOO_LONG, null);
	    	invalidityReason = "SEQ;" + "Sequence too long";
        	return false;
        }
        
        return true;
    }

    /**
     * Checks whether fields in the Proteins tab are filled properly.
     * @param showErrors Whether to show messagebox when error occurs;
     * @return Whether proteins fields are all ok.
     * TODO (bio) Find out which fields cannot be empty
     */
    private boolean validateProteins(boolean showErrors) {
    	// Earlier messages about ok/corrected data can be lost // TODO: keep messages, e.g. in a field
    	if (proteins.size() < 1) return true;
    	
    	proteinLoop:
    	for(int i = 0; i < proteins.size(); ++i) {
    		Protein p = proteins.get(i);
    		for(int j = 0; j < proteins.size(); ++j) {
    			if(proteins.elementAt(j) != p) {
    	    		// Pairs are compared in both directions, and object identity keeps a protein
    	    		// from being compared with itself. Products or translations that are equal
    	    		// ignoring case are rejected.
    	    		if (proteins.elementAt(j).getProduct().toUpperCase().equalsIgnoreCase(p.getProduct().toUpperCase())) {
            			if (showErrors) Msg.MsgBox(VALIDITY_PROTEIN_NAME_DUPES, null);
            			invalidityReason = "PRO;" + i + ";" + "Duplicate protein name found";
            			return false;
    	    		}
    	    		if (proteins.elementAt(j).getTranslation().toUpperCase().equalsIgnoreCase(p.getTranslation().toUpperCase())) {
            			if (showErrors) Msg.MsgBox(VALIDITY_PROTEIN_TRANS_DUPES, null);
            			invalidityReason = "PRO;" + i + ";" + "Duplicate protein translation found";
            			return false;
    	    		}
    			}
    		}
    		if(!p.isValid(showErrors)) {
    			// The index and the protein's own reason are concatenated directly, e.g. "PRO;2"
    			// followed by that reason.
    			invalidityReason = "PRO;" + i + p.getInvalidityReason();
    			return false;
    		}
    		//check if translation matches DNA
    		Vector regionCoords = new Vector();
    		getMessageBox().setTitle(p.getProduct());
			try {
	    		try {//check if coordinates in list are valid
	    			String dnaTranslation = "";
	    			for(int k = 0; k < p.getRegions().size(); ++k) {
	    				String[] region = Strings.split((String) p.getRegions().get(k), "..");
	    				int l = Integer.valueOf(region[0]);
	    				int r = Integer.valueOf(region[1]);
	    				// Region ends are clamped into 0..length and written back into the
	    				// protein. Forward regions (l < r) use 1-based inclusive positions, so
	    				// "3..8" takes characters 3 to 8. Reversed regions take the complement of
	    				// r..l, and a region with l == r adds nothing.
	    				int newl = Math.min(getNucleotides().length(), Math.max(0, l));
	    				int newr = Math.min(getNucleotides().length(), Math.max(0, r));
	    				if(newl != l || newr != r) {
	    		        	System.err.print("Adjusted translation region of " + p.getProduct() + ": " + (String) p.getRegions().get(k));
	    					p.getRegions().set(k, String.valueOf(newl) + ".." + String.valueOf(newr));
			        	System.err.println(" to " + (String) p.getRegions().get(k));
	    				}
	    				if(newl < newr)
	    					dnaTranslation = dnaTranslation.concat(getNucleotides().substring(newl - 1, newr));
	    				if(newl > newr)
	    					dnaTranslation = dnaTranslation.concat(Bio.complementSequence(getNucleotides().substring(newr - 1, newl)));
	    				// The translation is compared after each region is appended, and a match
	    				// moves on to the next protein at once.
	    				if(Bio.dna2aa(dnaTranslation,0).equalsIgnoreCase(p.getTranslation()))
	    					continue proteinLoop;
	    			}
	    		} catch(NumberFormatException e) {
		        	// A region that is not "number..number" abandons the coordinate walk and falls
		        	// through to searching the whole chain.
		        	e.printStackTrace(System.err);
	    			//now we look for protein into whole DNA
	    		}
    			// locateProtein fills regionCoords with int pairs. -1 means reverse orientation, 0
    			// no match, 1 an exact match, and any other value a partial match, which skips the
    			// coordinate check for this protein.
    			switch (SWAT.locateProtein(getNucleotides(), p.getTranslation(), regionCoords)) {
    			case -1: // protein is inverted
    				getMessageBox().askYesNo(VALIDITY_PROTEIN_IN_REVERSE, null);
	        		// Decisions come from the label of the button last pressed in the shared
	        		// MessageBox.
	        		if(!getMessageBox().getLastActionCommand().equals("Yes")) {
	        			invalidityReason = "PRO;" + i +";Protein is in reverse orientation. Please correct protein " + p.getProduct();
	        			return false;
	            	} else {// invert DNA 
	            		// Only the coordinates found by the alignment are mirrored to the other
	            		// strand; the nucleotides are left as they are. With 1000 bases, position
	            		// 1 becomes 1000 and 250 becomes 751.
	            		for(Iterator it = regionCoords.iterator(); it.hasNext();) {
	            			int[] coords = (int[]) it.next();
	            			coords[0] = getNucleotides().length() - coords[0] + 1;
	            			coords[1] = getNucleotides().length() - coords[1] + 1;
	            		}
	            	}
	        		break;
        		case 0: // no translations match - don't care about coordinates
            		getMessageBox().askYesNo(VALIDITY_PROTEIN_NOT_FOUND, null);
            		if(getMessageBox().getLastActionCommand().equals("Yes")) {
            			invalidityReason = "PRO;" + i +";Can't find protein in the DNA translation. Please correct protein " + p.getProduct();
            			return false;
                	} else {// leave as it is
						continue proteinLoop;
                	}
    			case 1: // protein matches DNA
    				break;
    			default: // protein aligns, but not 100% match - go on with the next protein
    				continue;
	    		}

    			// check if coordinates are correct
	    		for (Iterator regIter = regionCoords.iterator(), pRegIter = p.getRegions().iterator(); regIter.hasNext() && pRegIter.hasNext();) {
	    			int[] newCoords = (int[]) regIter.next();
	    			String[] pOldCoords = Strings.split((String) pRegIter.next(), "..");
					if(newCoords[0] != Integer.valueOf(pOldCoords[0]).intValue() 
					|| newCoords[1] != Integer.valueOf(pOldCoords[1]).intValue()) {
						getMessageBox().askYesNo(VALIDITY_PROTEIN_WRONG_REGIONS, null);
						if(getMessageBox().getLastActionCommand().equals("Yes")) {
		    			p.getRegions().clear();
		    			for(Iterator it = regionCoords.iterator(); it.hasNext();) {
		    				int[] coords = (int[]) it.next();
		    				p.getRegions().add(String.valueOf(coords[0]) + ".." + String.valueOf(coords[1]));
		    			}
		    			continue proteinLoop;
						} else {
               			invalidityReason = "PRO;" + i + ";Wrong coordinates of the protein. Please correct protein " + p.getProduct();
               			return false;
						}
					}	    				
	    		}
	    		continue proteinLoop;

			} catch(Throwable e) { // catch all trouble-makers
	        	// Any Throwable from parsing or alignment ends up here, including the index error
	        	// raised when a region end was clamped to 0. Answering "Yes" accepts the sequence
	        	// without checking translations.
	        	System.err.println("alignment failed");
	        	e.printStackTrace(System.err);
	        	String message = e.getLocalizedMessage();
	        	if(message == null) message = "";
	        	message = message.concat("\n").concat(VALIDITY_PROTEIN_ALIGN_EXCEPTION);
	    		getMessageBox().askYesNo(message, null);
	    		if(getMessageBox().getLastActionCommand().equals("Yes"))
	    			return true;
	    		else
	    			return false;
			}
    	}
    	return true;
	}
    
    /**
     * Created on first use and then reused, so getLastActionCommand reflects the last dialog shown
     * through this object.
     */
    protected MessageBox getMessageBox() {
    	if(messageBox == null)
    		 messageBox = new MessageBox();
    	return messageBox;
    }

    /**
     * Checks whether fields in the References tab are filled properly.
     * @param showErrors Whether to show messagebox when error occurs;
     * @return Whether References fields are all ok.
     * TODO (bio) Find out which fields cannot be empty
     */
    private boolean validateReferences(boolean showErrors) {
    	// Is there any reference?
    	if (references.size()<1) {
    		if (showErrors) Msg.MsgBox(VALIDITY_NO_REFERENCE, null);
    		invalidityReason = "REF;" + "No references";
    		return false;
    	}
    	for(int i = 0; i < references.size(); ++i) {
    		Reference p = references.get(i);
    		// Reference numbers must be unique; object identity keeps a reference from being
    		// matched with itself.
    		for(int j = 0; j < references.size(); ++j) {
    			if(references.elementAt(j) != p) {
	    	    		if (references.elementAt(j).getRefNumber() == p.getRefNumber()) {
	            			if (showErrors) Msg.MsgBox(VALIDITY_REFERENCE_NUMBER_DUPES, null);
	            			invalidityReason = "REF;" + i + ";" + "Duplicate ordinal number found";
	            			return false;
	    	    		}
    			}
    		}
    		// Each reference is checked against the declared basePositionCount.
    		if(!p.isValid(showErrors, getBasePositionCount())) {
    			invalidityReason = "REF;" + i + p.getInvalidityReason();
    			return false;
    		}
    	}    	
    	return true;
	}

    /**
     * Checks whether fields in the Release tab are filled properly.
     * @param showErrors Whether to show messagebox when error occurs;
     * @return Whether Release fields are all ok.
     */   
    private boolean validateRelease(boolean showErrors) {
    	// PrimaryAccessionNumber <-> source data bank
    	if(getConsensus()==-1) {
    		// Only non-consensus entries (-1) need a primary accession, and any primary accession
    		// needs a bank.
    		if ("".equalsIgnoreCase(this.getPrimaryAccessionNumber().trim())) {
    	    	if (showErrors) Msg.MsgBox(VALIDITY_NO_ACCESSION, null);
    	    	invalidityReason = "REL;" + "Non consensus and no accession";
    	    	return false;
    		}
    	}
    	if (!this.getPrimaryAccessionNumber().trim().equalsIgnoreCase("")&&(this.getBank().trim().equalsIgnoreCase(""))) {
	    	if (showErrors) Msg.MsgBox(VALIDITY_NO_BANK, null);
	    	invalidityReason = "REL;" + "Primary accession exists and no bank";
        	return false;
    	}
    	
    	// Creation date ok?
    	if ("".equalsIgnoreCase(this.getCreationDateAsString())) {// Blank?
	    	if (showErrors) Msg.MsgBox(VALIDITY_NO_CREATION_DATE, null);
	    	invalidityReason = "REL;" + "Missing creation date";
        	return false;
        }
    	
    	// Creation & update release ok?
    	if (java.lang.Float.isNaN(getCreationRelease())) {
    		this.setCreationRelease((float)-1.0);
    	}
    	if (java.lang.Float.isNaN(getUpdatedRelease())) {
    		this.setUpdatedRelease((float)-1.0);
    	}
    	
    	// Bank data ok?
    	if(null != getBankRel())
		if(getBankRel().length() > VALIDITY_MAX_BANK_RELEASE) {
	    	if (showErrors) Msg.MsgBox(VALIDITY_BANK_RELEASE_TOO_LONG, null);
	    	invalidityReason = "REL;" + "Bank release too long";
        	return false;
    	}
		if(null != getBank())
		if(getBank().length() > VALIDITY_MAX_BANK_NAME) {
	    	if (showErrors) Msg.MsgBox(VALIDITY_BANK_NAME_TOO_LONG, null);
	    	invalidityReason = "REL;" + "Bank name too long";
	    	return false;
		}
        
        // Base positions ok?
        if (getConsensus() > 0) {
        	// consensus sequences have no base positions
        	basePositionStart = -1;
        	basePositionEnd = -1;
        } else {
        	// Start -1 is tested first so that a missing start gets its own message before the
        	// range test. Consensus 0 still needs both positions.
        	if (basePositionStart == -1) {
    	    	if (showErrors) Msg.MsgBox(VALIDITY_NO_BASE_POS_START, null);
    	    	invalidityReason = "REL;" + "Missing base pos start";
            	return false;
        	}
        	if (basePositionStart < 1) {
    	    	if (showErrors) Msg.MsgBox(VALIDITY_SEQUENCE_START_TOO_SMALL, null);
    	    	invalidityReason = "REL;" + "Sequence start too small";
            	return false;
        	}
        	if (-1 == basePositionEnd) {
    	    	if (showErrors) Msg.MsgBox(VALIDITY_NO_BASE_POS_END, null);
    	    	invalidityReason = "REL;" + "Missing base pos end";
            	return false;
        	}
        }
    	return true;
	}

	/**
	 * The reason is static, so it is shared by all Sequence objects and holds whatever validation
	 * ran last; initialize() clears it for all of them. The format is a tab tag, ";" and the text,
	 * e.g. "SUM;Missing definition".
	 */
	public String getInvalidityReason() {
		return invalidityReason;
	}
	
	public String getRepeatFamily()
	{
		return repeatFamily;
	}
	
	public String getSuperFamily()
	{
		return superFamily;
	}

	public void setRepeatFamily(String repFam)
	{
		repeatFamily = repFam;
	}
	
	public void setSuperFamily(String suprFam)
	{
		superFamily=suprFam;
	}
	
	public int getRepeatFamilyID()
	{
		return repeatFamilyID;
	}

	public int getSuperFamilyID()
	{
		return superFamilyID;
	}

	public void setRepeatFamilyID(int repFamID)
	{
		repeatFamilyID = repFamID;
	}
	
	public void setSuperFamilyID(int suprFamID)
	{
		superFamilyID = suprFamID;
	}
	
	public byte getRREnrollmentStatus()
	{
		return rrEnrollmentStatus;
	}

	public void setRREnrollmentStatus(byte status)
	{
		rrEnrollmentStatus = status;
	}

/**
 * Checks if a 'Direct Submission to RR' reference is used,
 * moves it to the end of the reference list and renumbers references accordingly.
 * Warns the user if more than one such reference is found.
 */
	public void CheckIfGoesToReports(boolean forceRR) {
		// Set proper status if not a forced rr sub
		if(!forceRR || getRREnrollmentStatus() != 1) setRREnrollmentStatus((byte)0);
		
		// Find the RR base reference
		int rrBaseRefIdx = -1;
		// The status is kept only when forceRR is set and it is already 1; otherwise it starts
		// from 0 and becomes 2 once a matching reference is found. Every reference is re-flagged,
		// and each matching one is marked as base and dated today, but only the first is moved.
		for (int i = 0; i < getReferences().size(); ++i) {
    		Reference ref = getReferences().get(i);
			if ("Direct Submission to RR".equals(ref.getJournalName())) { // process previously created RR sub
				if (30 == ref.getRefLocType()) {
					ref.setIsBaseForRR(true);
					setRREnrollmentStatus((byte)2); // enroll for rr
					ref.setSubmittedDate(DateV2.today());
					
					if (rrBaseRefIdx < 0){
                      rrBaseRefIdx = i; // Choose the first reference
                    } else Msg.MsgBox(VALIDITY_MORE_THAN_ONE_RR, null); // and tell the user if more than one is found
				} else ref.setIsBaseForRR(false);
			} else ref.setIsBaseForRR(false);
    	}
    	
		// If such a reference was found,
		// move it to the end of the list
		// and re-number references according to the new location
		if (rrBaseRefIdx >= 0){
            System.err.println(String.valueOf(rrBaseRefIdx));
            // The chosen reference is moved to the end and references are renumbered 1..n, with
            // the consensus following its reference.
            getReferences().add(getReferences().remove(rrBaseRefIdx));
            for (int i = 0; i < getReferences().size(); ++i) {
        		System.err.println(String.valueOf(i).concat(" ").concat(String.valueOf(getReferences().get(i).getRefNumber())).concat(" ").concat(getReferences().get(i).getTitle()));
        	}
			// reorder refs
			renumberRefs();
            for (int i = 0; i < getReferences().size(); ++i) {
        		System.err.println(String.valueOf(i).concat(" ").concat(String.valueOf(getReferences().get(i).getRefNumber())).concat(" ").concat(getReferences().get(i).getTitle()));
        	}
		}
    	
	}

	/**
	 * Renumber references, so that numbers are in sequential order.
	 * The order dosen't change, the consensus is recalculated accordingly.
	 */
	public void renumberRefs() {
		setConsensus(Sequence.renumberRefs(references, getConsensus()));
	}
	
	/**
	 * Reorder refs so that the references are in order of numbers,
	 * then renumber them and recalculate consensus appropriately.
	 */
	public void reorderRefs() {
		setConsensus(Sequence.reorderRefs(references, references, getConsensus()));
	}
	


	/**
	 * Renumber reference, so that numbers are in sequential order.
	 * The order dosen't change, the consensus is recalculated accordingly.
	 * @param refs
	 * @param consensus
	 * @return The new consensus number (the one pointing to the new numbering)
	 */
	public static int renumberRefs(VectorV2<Reference> refs, int consensus) {
		int newConsensus = consensus;
		for(int i=0; i < refs.size(); ++i) {
    		// Numbers become 1..n in the current list order, and the consensus follows its
    		// reference to the new number. Example: numbers 3, 7, 9 with consensus 7 become 1, 2,
    		// 3 with consensus 2. If two references share the consensus number, the later one
    		// wins.
    		if(consensus == refs.get(i).getRefNumber()) newConsensus = i+1;
    		refs.get(i).setRefNumber(i+1);
    	}
		return newConsensus;
	}
	
	/**
	 * Reorder refs so that the references are in order of numbers,
	 * then renumber them and recalculate consensus appropriately.
	 * @param refs The references to sort
	 * @param target container for the refs to sort (and renumber)
	 * @param consensus the consensus number to recalculate
	 * @return The new consensus number (the one pointing to the new numbering)
	 */
	public static int reorderRefs(VectorV2<Reference> refs, VectorV2<Reference> target, int consensus) {
		// Starts at -1, so a consensus value that matches no reference number, including 0, comes
		// back as -1; renumberRefs instead leaves such a value unchanged.
		int newConsensus = -1;
		VectorV2<String> intKeys = new VectorV2<String>(refs.size(), 1);// I will sort set of zero-leftpadded ints
		VectorV2<Reference> temp = new VectorV2<Reference>(refs.size(), 1);
		String cteFiller = "00000000";
		
		for(int i=0; i < refs.size(); ++i) {
			String currCte = "" + refs.get(i).getRefNumber();
			// Numbers are left-padded to eight digits so that string sorting equals numeric
			// sorting, e.g. 12 becomes "00000012" and sorts before "00000100". A number with more
			// than eight digits makes the substring end negative and throws.
			intKeys.add(cteFiller.substring(0,8-currCte.length()) + currCte ); // Add leading zeros
    	}
		intKeys.sort();
				
		// Sort!
		for(int i=0, currKey = -1; i < intKeys.size(); ++i) {
			currKey = Integer.valueOf("" + intKeys.get(i));
			// Find the reference that has this number
			for(int j=0; j < refs.size(); ++j) {
				if(currKey == refs.get(j).getRefNumber()) {
					if(consensus == currKey) newConsensus = i+1;
					refs.get(j).setRefNumber(i+1);
					temp.add(i, refs.get(j));					
				}
			}
    	}
		// refs and target may be the same vector, since reorderRefs() passes references twice. The
		// sorted list is therefore built in temp and copied only after the target is cleared.
		target.clear();
		target.addAll(temp);
		return newConsensus;
	}
	
	public void sortProteins() {
		// Selection sort by start of the first region
		VectorV2<Protein> temp = new VectorV2<Protein>();
		// Selection sort by first region start; the strict < keeps the earlier protein on ties. It
		// drains the current vector and then replaces the field with a new one, so a vector
		// obtained earlier from getProteins() ends up empty.
		for(int selected = -1, minAdded = -1, towardDest = -1; proteins.size() > 0;) {
			//Find first protein
			minAdded = Integer.MAX_VALUE;
			selected = -1;
			for(int i = 0; i < proteins.size(); ++i) {
				towardDest = proteins.get(i).getFirstRegionStart(); 
				if(towardDest < minAdded) {
					selected = i;
					minAdded = towardDest;
				}
			}
			//Move it to dest
			temp.add(proteins.get(selected));
			proteins.remove(proteins.get(selected));
		}
		// Overwrite existing vector with sorted protein data
		proteins = temp;
	}
	
	public String getEmailContact() {
		return emailContact;
	}
	
	public void setEmailContact(String email) {
		this.emailContact = email;
	}
	
	/**
	 * Reads the repbase style (IG) sequence w/o submission data.
	 * Caution: post-processing needed to ensure proper sequence data.
	 * @param fin The file, already opened, that we read from
	 * @return The generated sequence; incomplete if parsing failed.
	 */
	public static Sequence readSimpleIG(BufferedReader fin) {
    	Sequence seq = new Sequence();
    	String seqi, seqTemp = ""; // A single line & the whole sequence
    	try {
    		// Peeks one character with mark/reset, so the reader must support marking. A first
    		// character other than ';' aborts and leaves the reader where it was.
    		fin.mark(1);
    		if(fin.read() != ';')
    		{
    			fin.reset();
    			throw new Exception("Expected ';' not found in IG format.");
    		}
    		fin.reset();
    		while((seqi = fin.readLine()) != null && seqi.charAt(0) == ';');
			seq.setEntryName(seqi.trim());
    		while ((seqi = fin.readLine()) != null) {
    	    	// append line
    			seqTemp += seqi;
    			
				// If the next sequence starts here, stop reading
    			fin.mark(1);
    			// Peeking after each line stops before the next record's ';', so the following
    			// call starts there. Lines are joined with no separator.
    			if(fin.read() == ';') {
    				fin.reset();
    				break;
    			}
    			fin.reset();
    		}
    		seq.setNucleotides(seqTemp);
    	} catch(Exception e) {
    		e.printStackTrace(System.err);
    	}

    	return seq;
    }
	
	/**
	 * Reads a simple FASTA sequence.
	 * @param fin The file, already opened, that we read from
	 * @return The generated sequence; incomplete if parsing failed.
	 */
	public static Sequence readSimpleFASTA(BufferedReader fin)
	{
    	Sequence seq = new Sequence();
    	String seqi, seqTemp = ""; // A single line & the whole sequence
    	try {
    		// A first line that doesn't start with '>' is consumed and dropped. The name is the
    		// header up to the first whitespace, so ">AluY some text" gives "AluY".
    		if((seqi = fin.readLine()) != null && seqi.charAt(0) == '>')
    			seq.setEntryName( seqi.substring(1).split("\\s+")[0]); // Accept everything until first whitespace as identifier
    		while ((seqi = fin.readLine()) != null) {
    			// Accept everything as sequence
    			seqTemp += seqi;
				// If the next sequence starts here, stop reading
    			fin.mark(1);
    			if(fin.read() == '>') {
    				fin.reset();
    				break;
    			}
    			fin.reset();
    		}
    		seq.setNucleotides(seqTemp);
    	} catch(Exception e) {
    		e.printStackTrace(System.err);
    	}

		return seq;
    }
    
    /**
     * Detect the type of sequence in stream and read accordingly.
     * @param reader
     * @return The sequence read, or null if the stream ended or the format is not supported
     */
    public static Sequence readSimple(BufferedReader reader)
    {
    	try {
			reader.mark(1);
			int ch = reader.read();
			reader.reset();
			// The peeked character is unread, so each reader starts at the record marker. A
			// leading blank returns null quietly, which ends a loop that reads until null.
			switch(ch) {
			case '>': return readSimpleFASTA(reader);
			case ';': return readSimpleIG(reader);
			case -1: return null;
			default:
				if(!Character.isWhitespace(ch))
					System.err.println("Sequence format not supported. IG and FASTA only: got " + String.valueOf((char)ch));
				return null;
			}
		} catch(Exception e) {
			e.printStackTrace(System.err);
			return null;
		}
    }
    
    /**
     * Searches and replaces proteins' names
     * @param what String to search
     * @param where String to place instead
     */
    public void renameProteins(String what, String where) {
    	if (what.length()==0 || where.length()==0) return;
    	Iterator it = getProteins().iterator();
    	while (it.hasNext()) {
    		Protein oldProtein = (Protein) it.next();
    		// replaceFirst treats what as a regular expression and where as a replacement pattern,
    		// so characters like '.', '$' or '\' have special meaning. Only the first match in
    		// each name changes.
    		oldProtein.setProduct(oldProtein.getProduct().replaceFirst(what, where));
    	}
    }
    
    
	public boolean isInternalPortion() {
		return isInternalPortion;
	}

	/**
	 * Setting the internal portion flag clears the LTR portion flag
	 */
	public void setInternalPortion(boolean isInternalPortion) {
		this.isInternalPortion = isInternalPortion;
		if (isInternalPortion) { isLTRPortion = false; }
	}

	public boolean isLTRPortion() {
		return isLTRPortion;
	}

	/**
	 * Setting the LTR portion flag clears the internal portion flag
	 */
	public void setLTRPortion(boolean isLTRPortion) {
		this.isLTRPortion = isLTRPortion;
		if (isLTRPortion) { isInternalPortion = false; }
	}
	
	/**
	 * 
	 * @return true if the suffix is used by no species or only by the given one
	 */
	public static boolean isValidSpeciesSuffix(String suffix, String sequenceEntryNameSpecies) {
        HashMap hash = DatabaseShellLookups.getSpeciesNamesForSequencesLike(suffix);
        boolean hasMatching = false;
        boolean hasNonMatching = false;
        Iterator it = hash.keySet().iterator();
        while (it.hasNext()) {
        	String foundSpecies = (String)it.next();
        	if (foundSpecies.equalsIgnoreCase(sequenceEntryNameSpecies)) {
        		hasMatching = true;
        		continue;
        	} else {
        		// Species where one name starts with the other, ignoring case, count as neither a
        		// match nor a conflict.
        		if (!sequenceEntryNameSpecies.toUpperCase().startsWith(foundSpecies.toUpperCase()) && !foundSpecies.toUpperCase().startsWith(sequenceEntryNameSpecies.toUpperCase()) ) 
        			hasNonMatching = true;
        	}
        	System.err.println(suffix.concat(" -> ").concat(foundSpecies).concat(" (").concat((String)hash.get(foundSpecies)).concat(")"));
        }
        // Any other species using the suffix makes it invalid. A suffix used by nobody or only by
        // this species is valid.
        if (hasMatching) {
        	if (hasNonMatching) {
        		System.err.println("Species suffix " + suffix + " matches " + sequenceEntryNameSpecies + " and OTHER species");
        		return false;
        	} else 
        		return true;
        } else {
        	if (hasNonMatching) {
        		System.err.println("Species suffix " + suffix + " matches other species");
        		return false;
        	} else {
        		System.err.println("Species suffix " + suffix + " does not match any species.");
        	}
        }
		return true;
	}
	

    /**
     * Tries to generate automatic entry name
     * @return
     */
	public String getAutoEntryname() throws InvalidFamilyNameFormat {
		return getAutoEntrynameManipulator().formatRepeatName();
	}
	public RepeatNameManipulator getAutoEntrynameManipulator() throws InvalidFamilyNameFormat{
    	//Get species suffix
    	String speciesSuffix = getAutoNameSpeciesSuffix(sourceOrganism);
    	
    	//Get repeat class name (prefix)
    	String repeatClassName = getAutoNamePrefix(repeatFamilyID, speciesSuffix); // e.g. MER

    	//Get index of the repeat family
    	int indexN = DatabaseShellLookups.getLastFamilyIndex(repeatClassName, speciesSuffix, sourceOrganismID);//uses source organism ID from Sequence object
		// The next family index is the last one used plus one. This lookup runs even when another
		// branch below ends up naming the element.
		String repeatFamilyIndex = String.valueOf(indexN+1);
    	
    	// Priority order: a known carrier element gives a non-autonomous name, numbered separately
    	// under class name + family index + "N". Failing that, a known super family gives a new
    	// lettered subfamily. Otherwise the name is an ordinary family with class, index, species
    	// and structural suffix. The same manipulator is reused across calls, so fields set
    	// earlier stay unless a branch overwrites them.
    	if (getCarrierElemName()!=null &&
    		!getCarrierElemName().equals("")&&
    		!getCarrierElemName().equalsIgnoreCase("Unknown")&&
    		!getCarrierElemName().equalsIgnoreCase("[autonomous]")) { // element based only if known element is specified
    		// Non-autonomous elements are numbered separately per class/family.
			getRepeatNameManipulator().setRepeatName(getCarrierElemName());
			getRepeatNameManipulator().setSpeciesSuffix(speciesSuffix);

    		int lastNameId = DatabaseShellLookups.getLastFamilyIndex( getRepeatNameManipulator().getRepeatClassName().concat(getRepeatNameManipulator().formatRepeatFamilyIndex()).concat("N") , speciesSuffix, sourceOrganismID);
    		getRepeatNameManipulator().setRepeatNonAutonomousIndex( String.valueOf(lastNameId+1) );
        	return getRepeatNameManipulator();
    	}
    	else if (getSuperFamily()!=null &&
    			!getSuperFamily().equals("")&&
        		!getSuperFamily().equalsIgnoreCase("Unknown")) { // super family based only if known super family is specified
    		// single row with numerical and alphabetical index
			getRepeatNameManipulator().setRepeatName(getSuperFamily());
			getRepeatNameManipulator().setSpeciesSuffix(speciesSuffix);

    		String subfamilyName = DatabaseShellLookups.getLastSubfamilyIndex(getRepeatNameManipulator().getRepeatClassName(), getRepeatNameManipulator().getRepeatFamilyIndex(), speciesSuffix,  sourceOrganismID);
    		
			getRepeatNameManipulator().setRepeatSubfamilyIndex(RepeatNameManipulator.incrementIndex(subfamilyName, "a") );
			
	    	return getRepeatNameManipulator();
    	}
    	else { // ordinary families
			getRepeatNameManipulator().setRepeatClassName(repeatClassName);
			getRepeatNameManipulator().setRepeatFamilyIndex(repeatFamilyIndex);
			getRepeatNameManipulator().setSpeciesSuffix(speciesSuffix);
			getRepeatNameManipulator().setStructuralSuffix(getAutoNameStructuralSuffix());

	    	return getRepeatNameManipulator();
    	}
	}
    
    /**
     * Generate automatic prefix for a repeat with known family
     * @param superFamilyID family ID as in the DB
     * @param speciesSuffix
     * @return
     */
    public static String getAutoNamePrefix(int superFamilyID, String speciesSuffix){
    	// Only the ID decides the prefix; speciesSuffix does not affect the result.
    	String prefix = null;
		prefix = DatabaseShellTaxonomy.getRepeatFamilyShort(superFamilyID);
		return prefix;
    	}
    
    /**
     * returns automatic species specific suffix for given species
     * @param species
     * @return
     */
    public static String getAutoNameSpeciesSuffix(String species) {
        // A null or empty species gives "".
        if (species!=null&&!species.equals("")) {
        	String speciesSuffix = null;
	
	        String[] _speciesAttr = species.split("\\s+");
	        if (_speciesAttr.length > 0) {
	        	String longSuffix = null;
	        	String attrToSplit = null;
	        	int currAttrIdx;
	
	        	// With two or more words, start from the initials and extend with letters of the
	        	// second word from its second letter: "Danio rerio" gives "DR", then "DRe",
	        	// "DRer". With one word, take the first three letters and extend from the fourth:
	        	// "Drosophila" gives "Dro", then "Dros".
	        	if (_speciesAttr.length > 1) {
	        		// initials of the first two words
	            	longSuffix = _speciesAttr[0].substring(0,1).toUpperCase() + _speciesAttr[1].substring(0,1).toUpperCase();
	            	attrToSplit = _speciesAttr[1];
	            	currAttrIdx = 1;
	            	}
	        	else {
	            	// first three letters of the single word
	        		longSuffix = _speciesAttr[0].substring(0,1).toUpperCase() + _speciesAttr[0].substring(1,3).toLowerCase();
	            	attrToSplit = _speciesAttr[0];
	            	currAttrIdx = 3;
	        	}

	        	speciesSuffix = longSuffix;
				try {	// append further letters until the suffix is unique
					while (!isValidSpeciesSuffix(speciesSuffix, species)) {
						// The index is read and then incremented, so each pass appends exactly one
						// character. Running off the end of the word ends the loop through the
						// exception and returns null.
						speciesSuffix += attrToSplit.substring(currAttrIdx++, currAttrIdx);
					}
	        	} catch (IndexOutOfBoundsException e) {//out of loop
	        		System.err.println("");
	        		System.err.println("Failed to compose suffix for species " + species);
	        		System.err.println("All combinations are used and belong to different species");
	        		return null;
				}
	        	
	        	return speciesSuffix;
		    }
	        return speciesSuffix;
        }
        return "";
    }
    
    public String getAutoNameStructuralSuffix() {
    	// XOR yields a suffix only when exactly one portion flag is set; the setters keep the two
    	// flags exclusive.
    	if (isInternalPortion^isLTRPortion) {
    		if (isInternalPortion) { return "I"; }
    		else { return "LTR"; }
    	}
		return "";
	}


}
