package giri.data;

import giri.logic.Spitter;
import giri.utils.Dbg;
import giri.utils.Msg;
import giri.utils.Strings;

import java.sql.Date;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Vector;

/** 
* Class Reference is responsible for holding the information about the
* source of the entry. 
* The rules of validity are kept in the class.
*/
public class Reference {
   /**
    * Static, so getInvalidityReason returns the reason left by the latest failing isValid call on
    * any Reference. A passing call does not clear it.
    */
   private static String invalidityReason = ""; private static String DBG_LOCALIZATION = "Reference";
   
   //Constants relevant for validator
   public static final int VALIDITY_MAX_REFERENCE_NUMBER = 100;
   public static final int VALIDITY_MAX_AUTHORS_GROUP = 127;
   /**
    * Separator inside a region string, as in "1..10". correctBasePos builds "1.." as a literal
    * rather than using this constant.
    */
   public static final String REGION_CONJUNCTION = "..";
   
   public static final String VALIDITY_NO_REGION = "At least one region is needed!";
   public static final String VALIDITY_NO_REFERENCE_NUMBER = "Missing reference ordinal number!";
   public static final String VALIDITY_NO_REF_TITLE = "Missing reference title ";
   public static final String VALIDITY_NO_REF_COVERAGE = "Missing reference coverage range!";
   public static final String VALIDITY_REFERENCE_NUMBER_TOO_BIG = 
     "Ordinal reference number is too big (up to " + VALIDITY_MAX_REFERENCE_NUMBER + ")";
   public static final String VALIDITY_RANGE_START_TOO_BIG = "One or more of references have improper range: " +
     "range start too big, should not be greater than ";
   public static final String VALIDITY_RANGE_END_TOO_BIG = "One or more of references has improper range: " +
     "range end too big, should not be greater than ";
   public static final String VALIDITY_RANGE_DOESNT_MATCH =  
     "One or more of references has improper range - greater than sequence length.";
   public static final String VALIDITY_NO_JOURNAL_PAGE_RANGE = "Missing journal start or end page!";
   public static final String VALIDITY_NO_JOURNAL_YEAR = "Missing journal year!";
   public static final String VALIDITY_NO_JOURNAL_VOL = "Missing journal volume!";
   public static final String VALIDITY_NO_JOURNAL_NAME = "Missing journal name!";
   public static final String VALIDITY_NO_SUBMISSION_DATE = "Missing submission date";
   public static final String VALIDITY_NO_FREE_TEXT = "Missing reference location description";
   public static final String VALIDITY_NO_AUTHOR = "At least one author (or an author group defined) is needed!";
   public static final String VALIDITY_NO_AUTHOR_NAME = "One or more author names missing";
   public static final String VALIDITY_NO_SUBMITTER = "Missing description of submitter";
   public static final String VALIDITY_INVALID_REF_TYPE = "Invalid reference location type.";
   public static final String VALIDITY_NOT_INTEGER = " should be an integer value.";
   public static final String VALIDITY_AUTHORS_GROUP_TOO_LONG = "Authos group name is too long (up to "+
     VALIDITY_MAX_AUTHORS_GROUP + " characters allowed)";
   public static final String VALIDITY_DUPLICATED_AUTHOR = "Two or more same authors in reference - correct it please.";
   
   /**
    * -1 marks an unset number. isValid rejects only -1, so 0 or other negative numbers pass that
    * check.
    */
   private int refNumber = -1;
   private VectorV2<String> regions = null;
   private String authorsGroup = "";
   private VectorV2 authors = null;
   private String referenceTitle = "";
   /**
    * -1 matches none of the LOCATION_TYPE constants, so isValid reports an invalid type until a
    * type is set.
    */
   private int referenceLocationType = -1;
   private String referenceAllTxt = "";
   private String referenceFreeText = "";   
   //Journal reference location
   private DateV2 submittedDate = null;
   /**
    * -1 marks an unset year. journalVol uses the same sentinel.
    */
   private int journalYear = -1;
   private String journalPageStart = "";
   private String journalPageEnd = "";
   private int journalVol = -1;
   private String journalIssue = "";
   private String journalName = "";
   //Related entry information
   private String relatedEntryname = null;
   /**
    * 0 means no PubMed id has been set.
    */
   private int pubmedId = 0;
   private boolean isConsensus = false;
   private boolean isBaseForRR = false;
   private boolean flagCorrectLater = false; 
   
   /**
    * Only FREE_TEXT, JOURNAL and SUBMISSION can pass isValid. UNKNOWN and FROM_FILE fall into its
    * invalid-type branch.
    */
   public static final int LOCATION_TYPE_UNKNOWN = 0; 
   public static final int LOCATION_TYPE_FREE_TEXT = 1; 
   public static final int LOCATION_TYPE_FROM_FILE = 2;
   public static final int LOCATION_TYPE_JOURNAL = 20;
   public static final int LOCATION_TYPE_SUBMISSION = 30;
   
   /**Creates a Reference and initializes the structures */
   public Reference(){
     // Both vectors exist from construction, so the add methods need no null check. setRegions can
     // still store null, which getRegionsAsString tolerates.
     authors = new VectorV2(3, 3);
     regions = new VectorV2(5,2);
   }
   
   /**Gets the range(s) of the references as they have been entered.
   Not normalized!
   Format is like 1..10.*/
   public VectorV2<String> getRegions() { 
 	 return regions;
   }

   /** 
   Prints the comma separated list of ranges of the reference.
   */
   public String getRegionsAsString(){
     StringBuffer ret = new StringBuffer();
     // A null or empty regions vector gives "".
     if (regions == null || regions.size() == 0) return "";
     if (regions.size() == 1) return regions.get(0).toString();
     // For example, ["1..10", "20..30"] gives "1..10, 20..30", with no separator after the last
     // region.
     for (int i = 0; i < regions.size()-1; i++){
	   ret.append(regions.get(i).toString()); ret.append(", ");	   
     }
     ret.append(regions.get(regions.size()-1)); 
     return ret.toString();
   } 

   /**Replaces the regions vector with the given Vector of Strings*/
   public void setRegions(VectorV2<String> regions) {
     // Stores the caller's vector itself, so later changes on either side are shared.
     this.regions = regions;
   }

   public void addRegions(Collection<String> regions) {
	 this.regions.addAll(regions);
   }
   
   public void addRegion(String region) {
	 regions.add(region);
   }

   /**Get the reference order number in the entry. Invalid if reference order greater than
   {@link #VALIDITY_MAX_REFERENCE_NUMBER} */
   public int getRefNumber() { return refNumber; }
   /**Set the reference order number in the entry.*/
   public void setRefNumber(int refNumber) { this.refNumber = refNumber; }

   /**Adds each element of the collection as an author.*/
   public void addAuthors(Collection authors) {
   	Iterator citer = authors.iterator();
   	while (citer.hasNext()){
    	// Each element is stored through toString and then trimmed by addAuthor.
    	addAuthor(citer.next().toString());
    }
   }
   /**Adds one trimmed author, dropping a trailing comma.*/
   public void addAuthor(String authorStr) {
   	String beg = "";
    String trimmed = authorStr.trim();
    // Removes only one trailing comma. For example, " Smith J., " becomes "Smith J.".
    if (trimmed.endsWith(","))
      authors.add(beg + trimmed.substring(0, 
      		  trimmed.length() - 1));	
    else authors.add(beg + trimmed);	 
   }
   
   /** Reads the authors vector from a vector of Strings */
   public void setAuthors(Collection authors) {
     clearAuthors();
     // Unlike addAuthors, elements are added as given, without trimming or comma removal.
     this.authors.addAll(authors);
   }
   
   /**Clean the result vector - the authors*/
   public void clearAuthors(){
      authors.removeAllElements();
   }

   public VectorV2 getAuthors(){
     return authors;
   }
   
   /**Get the authors list as one string.
   @param separator Separator string put between the authors.
   @param modBrackers If true, ", " within each author is replaced by ",".
   @param substAnd If true, substitute the last ", " by " and" (unless the
   last part is "et al.").*/
   public String getAuthorsAsString(String separator, boolean modBrackers, boolean substAnd){
   	String tmp;
   	String ret = "";
  	for (int i = 0; i < this.authors.size(); i++){ 
      tmp = this.authors.elementAt(i).toString();
      // For example, "Smith, J." becomes "Smith,J.". This keeps ", " inside a name from being
      // taken as the author boundary below.
      if (modBrackers) tmp = tmp.replaceAll(", ", ",");
      if ("".equals(ret)) ret = tmp;
      else ret = ret + separator + tmp;
    }
  	
     // For example, authors A, B, C joined with ", " give "A, B, C", which becomes "A, B and C".
     // If the last part is "et al." the result is "A, B et al.", with no "and".
     if (substAnd && this.authors.size() > 1)  { //get" and" before the last comma
    	 int lastPart = ret.lastIndexOf(", ");
    	 // With no ", " in the string, nothing is substituted and only a debug note is written.
    	 if (lastPart != -1) {
    	   String lastPartFrag = ret.substring(lastPart+1);
    	   if (lastPartFrag.matches(" +et al\\.?")){
    		 ret = ret.substring(0, lastPart) + lastPartFrag;
   		   } else {
   			   ret = ret.substring(0, lastPart) + " and" + lastPartFrag;
   		   }
    	 }
    	 else Dbg.unexpectedBehaviour("Strange: more than one author and no ', ' in the formatted string.", 
    		  DBG_LOCALIZATION + "::getAuthorsAsString");
     }
     return ret;
   }


   /**Appends the next piece of the title to the already collected ones.
    */
   public void addTitlePart(String piece){
   	 String old = referenceTitle;
   	 // Pieces are joined by one space, and the outer trim drops the leading space on the first
   	 // piece. For example, "" plus "Foo" gives "Foo", and then "Foo" plus " bar " gives "Foo bar".
   	 referenceTitle = old.concat(" ").concat(piece.trim()).trim();
   }

   /**Appends the next piece of the authors group to the already collected ones.
    */
   public void addAuthorsGroup(String piece){
	   String old = authorsGroup;
	   authorsGroup = old.concat(" ").concat(piece.trim()).trim();
   }
   /**Set main title of the article.*/
   public void setTitle(String title){   	
   	 this.referenceTitle = title;
   }
   /**Reset title*/
   public void clearTitle(){ referenceTitle = "";}   
   
   
   /**@return title as set*/
   public String getTitle(){
   	  return referenceTitle;
   }
   /**Set free text of the reference location*/
   public void setFreeText(String text){
   	 this.referenceFreeText = text;
   }
   public String getFreeText(){ return referenceFreeText;}

   /**Appends the next piece of the whole reference text to the already collected ones.
    */
   public void addReferenceAllTxt(String piece){
   	  String old = referenceAllTxt;
   	  referenceAllTxt = old.concat(" ").concat(piece.trim()).trim();
   }   
   public String getReferenceAllTxt(){
   	 return referenceAllTxt;
   }   
      
   
   public void setReferenceLocationType(int rlt){referenceLocationType = rlt;}
   /**See also LOCATION_TYPE_XXX*/
   public int getRefLocType(){return referenceLocationType;}

   /** Sets date of the submission of the entry*/
   public void setSubmittedDate(DateV2 date){ submittedDate = date; }
   /**
    * A null date leaves the previous submission date unchanged.
    */
   public void setSubmittedDate(Date date){ if (date != null) submittedDate = new DateV2(date); }
   /**Set from integer encoded as YYYYMMDD*/
   public void setSubmittedDate(int date){ 
     // For example, 20040315 gives year 2004, month 3, day 15.
     submittedDate = new DateV2(date / 10000, //year
       (date % 10000) / 100, //month
       (date % 10000) % 100);  //day.
   }
   
   /**Set date from the IG fashion date string*/
   public void setSubmittedDate(String date){
   	 DateV2 subm = new DateV2();
   	 try {
   	    // If parsing throws, submittedDate keeps its previous value and only a debug line is
   	    // written.
   	    submittedDate = subm.setFromIGString(date);
   	 } catch (Exception e){
   	 	Dbg.output("Wrong date format in " + DBG_LOCALIZATION + "::setSubmittedDate(String)");	 	
   	 }
   }
   /**Return the submission date or null, if not initialized. 
   @return DateV2 object with submission date set in it, or null
   */
   public DateV2 getSubmittedDate(){ return submittedDate; }
   /**Get the date when sequence was originally submitted. 
   @return date of original submission.
   An empty string if date is not set.*/
   public String getSubmittedDateAsString(){
   	if (submittedDate == null) return "";
    return submittedDate.toString();
   }      
      
   /** Reads the year of journal issue*/
   public int getJournalYear(){ return journalYear;}

   /** Assigns to this reference a unique entry of year of publication.*/
   public void setJournalYear(int year){ 
     this.journalYear = year;
   }

   /** Assigns to this reference a unique entry of year of publication.*/
   public void setJournalYear(Date year){ 
     // A null date leaves the year unchanged. The year comes from a calendar in the default time
     // zone.
     if (year != null){
	   GregorianCalendar gc = new GregorianCalendar();
	   gc.setTime(year);
	   this.journalYear = gc.get(GregorianCalendar.YEAR);
	}
   }
   /** Reads journal page start*/
   public String getJournalPageStart(){ return journalPageStart;}
   /** Sets the start journal page.*/
   public void setJournalPageStart(String ps){this.journalPageStart = ps;}
   /** Reads journal page end*/
   public String getJournalPageEnd(){ return journalPageEnd;}
   /** Sets the end journal page.*/
   public void setJournalPageEnd(String ps){this.journalPageEnd = ps;}
   /** Reads journal volume. Does not allow for ranges*/
   public int getJournalVol(){return journalVol;}
   /** Set journal volume.*/
   public void setJournalVol(int jv){journalVol = jv;}
   /** Reads journal issue*/
   public String getJournalIssue(){return journalIssue;}
   /** Sets journal issue*/
   public void setJournalIssue(String ji){journalIssue = ji;}
   /**Get journal name.*/
   public String getJournalName(){return journalName;}

   /**Set name of the journal.*/
   public void setJournalName(String name){journalName = name;}
   
   /** Authors group, or an empty string if not set.*/
   public String getAuthorsGroup(){ 
   	 // setAuthorsGroup can store null, so callers always get a String here.
   	 if (null == authorsGroup) return "";
   	 return authorsGroup;
   }
   /** Set the authors group.*/
   public void setAuthorsGroup(String ag){ 
   	 authorsGroup = ag;
   }
   public boolean getIsBaseForRR(){return isBaseForRR;}
   /** Describe the fact that reference is the one which is (probably) base for
    creating more or less generic repeat description.*/
   public void setIsBaseForRR(boolean tf) { isBaseForRR = tf;}
   
   public boolean getIsConsensus() { return isConsensus; }
   public void setIsConsensus(boolean isc) { isConsensus = isc; }
   
   /** Normalizes the title, authors group and free text, and removes
    duplicate authors.*/
   public void makeUp(){
   	 int i;
   	 	 
   	 // The title is trimmed before checkDotAtEnd, so trailing spaces do not hide a final dot.
   	 setTitle(Strings.checkDotAtEnd(getTitle().trim()));
   	 
   	 //get rid of duplicate authors
   	 Vector nodups = new Vector(authors.size(), 2);
   	 if (null == referenceTitle) referenceTitle = "";
   	  referenceTitle = Strings.removeDoubleSpaces(referenceTitle);
   	  if (null == authorsGroup) authorsGroup = "";
   	  authorsGroup = Strings.removeDoubleSpaces(authorsGroup);
   	  if (null == referenceFreeText) referenceFreeText = "";
   	  referenceFreeText = Strings.removeDoubleSpaces(referenceFreeText);
   	  // Keeps the first occurrence of each author in its original order. Matching is exact and
   	  // case-sensitive.
   	  for (i = 0; i < authors.size(); i++){
   		String el = (String) authors.get(i);
   		if (!nodups.contains(el)) nodups.add(el);   		 
   	  }
   	  
   	  //now refill authors without duplicates
   	  authors.clear();
   	  for(i = 0; i < nodups.size(); i++) authors.add(nodups.get(i));   	  
   	  
   }//method makeUp()
   
   /** Preliminary validity check routine.
    Reports failure when there is a problem, with a short reason
    available from getInvalidityReason().
   */
   public boolean isValid(boolean warn, int refIdx){
   	VectorV2 vec;
      int i;
      	VectorV2 tmp;
   	
   	 //Invalid when there are no authors. 
     vec = getAuthors();
     
     if (authorsGroup == null) authorsGroup = "";
     // A reference with no authors is still valid if the authors group is not blank.
     if (vec.size() < 1 && authorsGroup.trim().equals("")){
       if (warn) Msg.MsgBox(VALIDITY_NO_AUTHOR, null);
       invalidityReason = ";No authors";
   	   return false;
     }

     //also invalid - same authors twice in one reference
     Vector vec2 = new Vector(vec.size(), 2);
     // Duplicates are exact string matches. Running makeUp first removes them, so this check then
     // passes.
     for (i = 0; i < vec.size(); ++i){
     	String el = (String) vec.get(i);
     	if (vec2.contains(el)){
     		if (warn) Msg.MsgBox(VALIDITY_DUPLICATED_AUTHOR, null);
     		invalidityReason = ";Author duplicated";
     		return false;
     	}
     	vec2.add(el);
     	
     	
              if ("".equalsIgnoreCase(el.trim())) {
         if (warn) Msg.MsgBox(VALIDITY_NO_AUTHOR_NAME, null);
         invalidityReason = ";Author name empty";
         return false;
    	      }
     }
     
     
   // Reference number must be set and <= 100, we don't care if it is not continuous.
     if (this.getRefNumber() == -1){
   	    if (warn) Msg.MsgBox(VALIDITY_NO_REFERENCE_NUMBER, null);
        invalidityReason = ";No Ref number";
   		return false;   		
     }   
     if (this.getRefNumber() > VALIDITY_MAX_REFERENCE_NUMBER){
     	if (warn)Msg.MsgBox(VALIDITY_REFERENCE_NUMBER_TOO_BIG, null); 
        invalidityReason = ";Ref number too big";
     	return false;
     }	//Invalid to have bigger number
     
   //Invalid to have too long authors group
   if (this.getAuthorsGroup().length() > VALIDITY_MAX_AUTHORS_GROUP ) {
     if (warn) Msg.MsgBox(VALIDITY_AUTHORS_GROUP_TOO_LONG, null); 
     invalidityReason = ";Authors group too long";
     return false;     
   }
   
   //Invalid not to have a reference title
   if ("".equalsIgnoreCase(this.getTitle().trim())) {
	 if (warn) Msg.MsgBox(VALIDITY_NO_REF_TITLE, null);
     invalidityReason = ";No ref title";
	 return false;
   }
     
   tmp = this.getRegions();
   // Regions are required only when the reference is the base for a repeat description.
   if (tmp.size() < 1&&this.getIsBaseForRR()) {
	 if (warn) Msg.MsgBox(VALIDITY_NO_REGION, null);
     invalidityReason = ";No regions";
	 return false;
   }
   
   // Each region must be non-blank. Its content is not parsed or checked against a sequence length
   // here.
   for(i = 0; i < tmp.size(); i++){
   		if ("".equalsIgnoreCase(((String)tmp.get(i)).trim())) {
   	      if (warn) Msg.MsgBox(VALIDITY_NO_REF_COVERAGE, null);
   	      invalidityReason = ";Region empty";
   		  return false;
   		}
   }//i regions

   //Location rules. For the time being, they are simple
   if (this.referenceLocationType == LOCATION_TYPE_FREE_TEXT) {
     //Free text. Invalid to have empty text.
     if ("".equalsIgnoreCase(referenceFreeText.trim())) {
   	    if (warn) Msg.MsgBox(VALIDITY_NO_FREE_TEXT, null);
        invalidityReason = ";No ref free text";
   		return false;   		
     }
     else{//Let the other attributes be cancelled.
       // After a valid free-text check, the journal and submission fields are cleared, so isValid
       // changes the object.
       this.submittedDate = null;	   
       this.journalYear = -1;
       this.journalPageStart = "";
       this.journalPageEnd = "";
       this.journalVol = -1;
       this.journalIssue = "";
       this.journalName = "";
     }
   }   
   else if (referenceLocationType == LOCATION_TYPE_SUBMISSION){
     if (null == submittedDate){
       if (warn) Msg.MsgBox(VALIDITY_NO_SUBMISSION_DATE, null);
       invalidityReason = ";No submission date";
       return false;
     } else {
        String jourName = journalName;
        // A submission reference also needs a journal name. The name is kept and the other journal
        // fields are cleared.
        if ("".equals(jourName) || jourName == null){
          if (warn) Msg.MsgBox(VALIDITY_NO_JOURNAL_NAME, null);
          invalidityReason = ";No journal name";
          return false;
        } else {
          journalYear = -1;
          journalPageStart = "";
          journalPageEnd = "";
          journalVol = -1;
          journalIssue = "";
        }
     }
   }    
   else if (referenceLocationType == LOCATION_TYPE_JOURNAL){
     if (journalYear == -1){
       if (warn) Msg.MsgBox(VALIDITY_NO_JOURNAL_YEAR, null); 
       invalidityReason = ";No journal year";
       return false;
     }//invalid to have no year
   
   //Invalid to have empty page
     if ("".equals(journalPageStart) || "".equals(journalPageEnd)) {
   	   if (warn){
   	     Msg.MsgBox(VALIDITY_NO_JOURNAL_PAGE_RANGE, null);
   	   }
   	   invalidityReason = ";No journal page range";
   	   return false;
     }
   
   //Invalid to have no journal vol;
     if (journalVol == -1) {
       if (warn) Msg.MsgBox(VALIDITY_NO_JOURNAL_VOL, null);
       invalidityReason = ";No journal vol";
   	   return false;
     }
   
     if ("".equals(journalName) || journalName == null) {
       if (warn) Msg.MsgBox(VALIDITY_NO_JOURNAL_NAME, null);
       invalidityReason = ";No journal name";
   	   return false;
     }
   //Let submitted date be cancelled.
     this.submittedDate = null;   
   
   }//journal
   else {
   //Error bad location type!
     if (warn) Msg.MsgBox(VALIDITY_INVALID_REF_TYPE, null);
     invalidityReason = ";Invalid reference type";
     return false;
   }               
   
   return true;
   }//method isValid  

public String getInvalidityReason(){
    return invalidityReason;
}   
public void setCorrectLater(boolean correct){
	flagCorrectLater = correct;
}   
/**If marked to be corrected, adds the region covering the whole sequence.*/
public void correctBasePos(int seqLength){
	Vector vec;
	// Runs only after the reference has been marked. The flag is cleared afterwards, so repeated
	// calls add the region once.
	if ( !flagCorrectLater) return;
	vec = new Vector(1);
	// For example, seqLength 500 adds the region "1..500" covering the whole sequence.
	vec.add("1.." + seqLength);
	this.addRegions(vec);
	flagCorrectLater = false;
	return;
}	

public String getRelatedEntryname() {
	return this.relatedEntryname;
}
public void setRelatedEntryname(String name) {
	relatedEntryname = name;
}

   /** Read PubMedID, if it has been set. If not, return 0.*/
   public int getPubmedId(){ return pubmedId;}
   public void setPubmedId(int id){ pubmedId = id;}
	
   /**@see Spitter#spitReferenceIG*/
   public String toString(){
   	
   		return Spitter.spitReferenceIG(this, 0, false);
   }///toString
   
   /**Two references are equal if their String representations are the same.*/
   public boolean equals(Object r){
   		// Equality depends only on the formatted text, so references differing only in fields the
   		// formatter does not print compare equal.
   		if (r == null) return false;
   		if (this.toString().equals(r.toString())) return true;
   		else return false;
   }
   
   /**Consistent with equals: based on the String representation.*/
   public int hashCode(){
   		return this.toString().hashCode();
   }
   
}//class Reference
