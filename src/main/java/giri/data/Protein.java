/*
 * Holds a protein's product, note, translation and genome regions, each region a string such as
 * "120..450". isValid checks these fields against the limits below, normalizes the translation and
 * records a short reason on failure. toFASTAString and toString render the fields as text.
 * getFirstRegionStart reads the numeric start of the first region.
 */
package giri.data;

import giri.utils.Msg;
import giri.utils.Strings;

import java.util.Collection;
import java.util.Iterator;

public class Protein {
	
	public static final String REGION_CONJUNCTION = "..";

	public final static String VALIDITY_NO_REGION =
		"At least one region is needed!";
	
	public final static String VALIDITY_NO_PRODUCT =
		"Missing protein name (product)!";
	
	public final static String VALIDITY_NO_NOTE =
		"Missing protein note!";

	public final static String VALIDITY_NO_TRANSLATION =
		"Missing protein translation!";

	public final static String VALIDITY_NO_REGION_DATA =
		"Missing region start or end!";	

  public final static int VALIDITY_MAX_PRODUCT = 99;
  public final static int VALIDITY_MAX_NOTE = 255;
  public final static int VALIDITY_MAX_TRANSLATION = 10000;

	public final static String VALIDITY_NOTE_TOO_LONG =
    "Note is too long (up to "+VALIDITY_MAX_NOTE+" characters allowed)";
	
	public final static String VALIDITY_PRODUCT_TOO_LONG =
    "Product is too long (up to "+VALIDITY_MAX_PRODUCT+" characters allowed)";

	public final static String VALIDITY_TRANSLATION_TOO_LONG =
		"Translation is too long (up to "+VALIDITY_MAX_TRANSLATION+" characters allowed)";

	/**
	 * Holds the reason from the latest failing isValid call; each reason starts with ';'.
	 */
	private String invalidityReason = "";
	private String product = "";
	private String note = "";
	private String translation = "";

	//Position of the protein in the related genome
	private VectorV2<String> regions = null;

	public Protein() {
		regions = new VectorV2<String>();
	}

	public String getProduct() {
		return product;
	}

	public String getNote() {
		return note;
	}

	public String getTranslation() {
		return translation;
	}

	public VectorV2<String> getRegions() {
		return regions;
	}
	
	/**
	 * Stores the given vector itself, so later changes the caller makes to it show up here.
	 */
	public void setRegions(VectorV2<String> regions) {
		this.regions = regions;
	}
	
	/**
	 * Appends to the current regions instead of replacing them.
	 */
	public void addRegions(Collection<String> regions) {
		this.regions.addAll(regions);
	}
	public void setProduct(String prod) {
		product = prod;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setTranslation(String translation) {
		this.translation = translation;
	}

	/**
	 * Check validity of this protein attributes to save them in database.
   * @param verbose flag, set if messages should be shown to the user
	 * @return true if the protein attributes are valid
	 */
	public boolean isValid(boolean verbose) {
		// The checks stop at the first failure, in this order: region count, blank regions,
		// product, translation, then note. The note may be empty; only its length is limited.
		VectorV2<String> v = getRegions();

		if(v.size() < 1) {
			if(verbose) Msg.MsgBox(Protein.VALIDITY_NO_REGION, null);
			this.invalidityReason = ";No regions";
			return false;
		}

		for(int i=0; i < v.size(); i++) {
			String region = v.get(i);

			if(region.trim().equalsIgnoreCase("")) {
				if(verbose) Msg.MsgBox(Protein.VALIDITY_NO_REGION_DATA, null);
				this.invalidityReason = ";Region empty";
				return false;
			}
		}

		if ( "".equalsIgnoreCase(
			getProduct().trim() ) )
		{
			if(verbose) Msg.MsgBox(Protein.VALIDITY_NO_PRODUCT, null);
			this.invalidityReason = ";No Prot product";
			return false;
		}
		else if(getProduct().length() > VALIDITY_MAX_PRODUCT) {
      if (verbose)
        Msg.MsgBox(VALIDITY_PRODUCT_TOO_LONG, null);
			this.invalidityReason = ";Prot product too long";
      return false;
		}

		//Normalize translation to trimmed upper case
		this.translation = this.translation.toUpperCase().trim();

		// The length limit applies to the normalized text, so surrounding spaces don't count
		// toward the 10000. A call that passes the product checks rewrites the stored translation
		// even if it fails later.
		if ( "".equalsIgnoreCase( getTranslation().trim() ) )
		{
			if(verbose) Msg.MsgBox(Protein.VALIDITY_NO_TRANSLATION, null);
			this.invalidityReason = ";No Prot note";
			return false;
		}
		else if(getTranslation().length() > VALIDITY_MAX_TRANSLATION) {
      if (verbose)
        Msg.MsgBox(VALIDITY_TRANSLATION_TOO_LONG, null);
			this.invalidityReason = ";Prot translation too long";
      return false;
		}
		else if(getNote().length() > VALIDITY_MAX_NOTE) {
      if (verbose)
        Msg.MsgBox(VALIDITY_NOTE_TOO_LONG, null);
			this.invalidityReason = ";Prot note too long";
      return false;
		}

		return true;
	}

	public String getInvalidityReason() {
		return invalidityReason;
	}
	
	/**
	 * A null note becomes empty before the Strings cleanups run.
	 */
	public void makeUp() {
		if(null == note) note = "";
		
		note = Strings.removeDoubleSpaces(note);
		note = Strings.checkDotAtEnd(note);
	}
	
	/**
	 * The header is '>' plus the product and a space, then the regions separated by commas and
	 * wrapped in join(...) only when there are two or more. The translation follows in lines of at
	 * most 70 characters. A 150-character translation gives lines of 70, 70 and 10; an empty one
	 * gives no sequence lines.
	 */
	public String toFASTAString() {
		String result = ">" + getProduct() + " ";
		
		//Regions, joined if more than one
		if(null != regions) {
			if(regions.size() > 1) result += "join(";
			
			for(Iterator i = regions.iterator(); i.hasNext();) {
				String region = (String)i.next();
			
				result += region;
				if(i.hasNext()) result += ",";
			}
			
			if(regions.size() > 1) result += ")";
		}
		
		result += "\n";
		final int width = 70;
		
		for(int i = 0; i < getTranslation().length(); i += width) {
			if(i + width <= getTranslation().length())
				result += getTranslation().substring(i, i + width) + "\n";
			else result += getTranslation().substring(i) + "\n";
		}
		
		return result;
	}

	public String toString() {
		String result = new String();

		String region = "";

		for(int i=0; i < getRegions().size(); i++) {
			
			String regionTemp = getRegions().get(i).toString();
			// Regions equal to "0..0" are left out, and the rest are separated by ", ".
			if(!"0..0".equals(regionTemp)) {
				if(!"".equalsIgnoreCase(region)) region += ", ";
				region += regionTemp;
			}
    }

		result += region + "\n";
		
		//Product
		result += getProduct() + "\n";
		
		//Note
		result += getNote() + "\n";
		
		//Translation
		result += getTranslation();

		return result;
	}

	/**
	 * Returns start position of the first region in the list.
	 *
	 * @return Start position of the first region, or -1 if there are no regions.
	 */
	public int getFirstRegionStart() {
		int result = -1;
		
		if(regions.size() == 0) return result;
		
		// The start is the text before the first '.', so "120..450" gives "120", which
		// Strings.readInteger then converts.
		String firstRegion = regions.get(0).toString();
		String firstStart = firstRegion.substring(0, firstRegion.indexOf("."));
		
		return Strings.readInteger(firstStart);
	}
}
