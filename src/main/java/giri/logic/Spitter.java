package giri.logic;

import giri.data.DatabaseShellTaxonomy;
import giri.data.DateV2;
import giri.data.Protein;
import giri.data.Reference;
import giri.data.Sequence;
import giri.data.VectorV2;
import giri.utils.Dbg;
import giri.utils.Strings;

import java.util.Vector;

/**
 * Provides methods for spitting out entries of different formats.
 */

public class Spitter
{
  // variables for debug localization
  private static final String DBG_LOCALIZATION = "Spitter";

  /**
   * Release definition for no release.
   */
  public static final String S_NO_RELEASE = "[NONE]";

  /**
   * Width of the sequence lines and of the wrapped text lines.
   */
  private static final int LINE_LENGTH = 70;

  /**
   * Only static methods; no instances are made.
   */
  private Spitter()
  {
  }

  /**
   * Builds a whole entry in this order: ID, DE, AC, DT, KW, OS, OC, references, CC, an FT block
   * per protein, DR, SQ, the entry name line, then the bases. IGSpacing adds ";XX" after each
   * block.
   */
  public static String spitIG(Sequence seq,boolean IGSpacing)
  {
    String strReturn = "";
    String strOut = "";

    VectorV2 vec;
    // -1 marks no consensus reference; if several are flagged, the last one wins. AC and DR treat
    // only numbers above 0 as consensus.
    int iConsensusRefNumber = -1;
    int i;
    // Loop to find the consensus reference number
    vec = seq.getReferences();
    Reference ref = null;
    for (i =0;i<vec.size();i++)
    {
      ref = (Reference)(vec.elementAt(i));
      if (ref.getIsConsensus())
      {
        iConsensusRefNumber = ref.getRefNumber();
      }
    }

    strReturn += igFormatID(seq.getEntryName(),seq.getMoleculeType(),
                            seq.getDatabaseDivisionCode(),seq.getBasePositionCount());
    if (IGSpacing)
    {
      strReturn += ";XX\n";
    }

    strReturn += igFormatDE(seq.getDefinition());
    if (IGSpacing)
    {
      strReturn += ";XX\n";
    }

    strReturn += igFormatAC(iConsensusRefNumber,seq.getAccessionNumbersAsString("; "));

    if (IGSpacing)
    {
      strReturn += ";XX\n";
    }

    // Float.toString gives e.g. "12.0"; igFormatDT strips the ".0" and blanks "0" and "NaN".
    strReturn += igFormatDT(Float.toString(seq.getCreationRelease()),seq.getCreationDateAsString(),
                             seq.getUpdateDateAsString(),Float.toString(seq.getUpdatedRelease()),
                             seq.getUpdatedVersion());

    if (IGSpacing)
    {
      strReturn += ";XX\n";
    }
    strReturn += igFormatKW(seq.getRepeatFamilyID(),seq.getCarrierFamName(),seq.getEntryName(),
                            seq.getKeywords(),seq);
    if (IGSpacing)
    {
      strReturn += ";XX\n";
    }

    strReturn += igFormatOS(seq.getSourceOrganism());
    if (IGSpacing)
    {
      strReturn += ";XX\n";
    }

    strReturn += igFormatOC(seq.getSourceOrganism(),seq.getTaxonomyGeneratedLessOrganism());
    if (IGSpacing)
    {
      strReturn += ";XX\n";
    }

    // igFormatRX passes true to spitReferenceIG, so every reference gets its RN line whatever
    // IGSpacing is.
    strReturn += igFormatRX(seq.getReferences(),IGSpacing,seq.getBasePositionCount());
    if (IGSpacing)
    {
      strReturn += ";XX\n";
    }

    // CC and its separator are written only for non-empty comments.
    if (!"".equals(seq.getCommentsAsString()))
    {
      strReturn += igFormatCC(seq.getCommentsAsString());

      if (IGSpacing)
      {
        strReturn += ";XX\n";
      }
    }

    // Fetch and add the protein
    Protein pro;
    VectorV2 vecPro = seq.getProteins();
    // Loop through the protein entries and add their FT lines.
    for (i=0;i<vecPro.size();i++)
    {
      pro = (Protein)vecPro.elementAt(i);
      strReturn += spitProteinIG(pro);
      if (IGSpacing)
      {
        strReturn += ";XX\n";
      }
    }

    strReturn += igFormatDR(iConsensusRefNumber,seq.getBank(),seq.getBankRel(),
                            seq.getBasePositionStart(),seq.getBasePositionEnd(),seq.getPrimaryAccessionNumber());

    if (IGSpacing)
    {
      strReturn += ";XX\n";
    }

    // Now add the SQ line
    strReturn += ";SQ   Sequence " + seq.getBasePositionCount() + " BP; " + seq.getCntA() + " A; " +
                 seq.getCntC() + " C; " + seq.getCntG() + " G; " + seq.getCntT() + " T; " +
                 seq.getCntOth() + " other;\n";

    strReturn += seq.getEntryName() + "\n";
    // Split the nucleotides into lines of LINE_LENGTH.
    strOut = seq.getNucleotides();
    String strSpittedSeq = "";
    String strSpitStr;

    // Loop to spit the ATGCs
    while(strOut.length() > LINE_LENGTH)
    {
      strSpitStr = strOut.substring(0,LINE_LENGTH);

      // Finally add the string to the body.
      strSpittedSeq += strSpitStr + "\n";

      // Resize the string to remove this string length back from the beginning
      strOut = strOut.substring(LINE_LENGTH);
    }
    // The loop uses >, so a sequence of exactly 70 stays on one line. The last, possibly empty,
    // line always gets "1" appended. E.g. 150 bases give lines of 70, 70, then 10 bases plus "1".
    strSpittedSeq += strOut + "1\n";

    strReturn += strSpittedSeq;

    // Sections that add no text, and the ";XX" igFormatRX appends after the last reference, leave
    // two separator lines in a row; this folds each such pair into one.
    return Strings.replaceAllV2(strReturn,";XX\n;XX",";XX");
  }

  /**
   * FT block for one protein: CDS regions, product, optional note, then translation.
   */
  public static String spitProteinIG(Protein pro)
  {
    String strReturn = "";
    String strConj = "";

    int iLen = 0;

    for(int i=0;i<pro.getRegions().size();i++)
    {
      // A ", " is only added once something was collected, so leading "0..0" regions, which are
      // blanked, leave no leading comma.
      if (!"".equalsIgnoreCase(strConj))
      {
        strConj += ", ";
      }

      Object objRegion = pro.getRegions().get(i);
      String strRegion = objRegion.toString();

      // Do not display empty rows
      if ("0..0".equals(strRegion))
      {
        strRegion = "";
      }

      strConj += strRegion;
    }
    // The widths keep lines within LINE_LENGTH. The CDS prefix and the continuation indent are
    // both 21 characters, so 21 + 45 = 66. The product prefix is 31 characters (31 + 39 = 70),
    // note is 28 + 42 and translation 35 + 35.
    strReturn += chopProteinIG(strConj,";FT   CDS            ",45,";FT                  ",45,", ",false);

    strReturn += chopProteinIG(pro.getProduct(),";FT                  /product=\"",39,";FT                  ",45," ",true);

    // Null and empty notes both skip the note line.
    if (!"".equals(pro.getNote()) && pro.getNote() != null)
    {
      strReturn += chopProteinIG(pro.getNote(),";FT                  /note=\"",42,";FT                  ",45," ",true);
    }

    // Translation has no separator, so it is cut at fixed widths: 35 on the first line, then 21 +
    // 49 = 70 per continuation.
    strReturn += chopProteinIG(pro.getTranslation(),";FT                  /translation=\"",35,";FT                  ",49
                                 ,"",true);

    return strReturn;
  }

  private static String spitReferenceIGRA(Reference ref)
  {
    String strReturn = "";
    String strConj = "";

    strConj = chopStringIG(";RA   ",ref.getAuthorsAsString(", ",true,true),", ",",",false);
    strReturn += strConj;

    return strReturn;
  }

  private static String spitReferenceIGRG(Reference ref)
  {
    String strReturn = "";
    String strConj = "";

    strConj = chopStringIG(";RG   ",ref.getAuthorsGroup(),", ",",",false);
    strReturn += strConj;

    return strReturn;
  }

  private static String spitReferenceIGRL(Reference ref)
  {
    String strReturn = "";
    String strConj;

    // Type 1 prints only the free text, 20 a journal citation and 30 a submission line. Any other
    // type is logged and a fixed message is printed.
    switch(ref.getRefLocType())
    {
      case 1:
        strConj = ref.getFreeText();
        break;

      case 20:
        String strYear;
        // A year of -1 prints "[MISSING YEAR]". The issue appears in parentheses only when
        // non-empty, e.g. "Name 5(2), 10-20 (Y) text".
        if (ref.getJournalYear() == -1)
        {
          strYear = "[MISSING YEAR]";
        }
        else
        {
          strYear = ref.getJournalYear() + "";
        }

        if (!"".equalsIgnoreCase(ref.getJournalIssue()))
        {
          strConj = ref.getJournalName() + " " + ref.getJournalVol() + "(" +
            ref.getJournalIssue() + "), " + ref.getJournalPageStart() +
            "-" + ref.getJournalPageEnd() + " (" +
            strYear + ") " + ref.getFreeText();
        }
        else
        {
          strConj = ref.getJournalName() + " " + ref.getJournalVol() + ", " +
            ref.getJournalPageStart() + "-" + ref.getJournalPageEnd() + " (" +
            strYear + ") " + ref.getFreeText();
        }
        break;

      case 30:
        if ("".equals(ref.getJournalName()) || ref.getJournalName() == null)
        {
          if (ref.getSubmittedDate() == null)
          {
            strConj = "Submitted ([MISSING DATE])";
          }
          else
          {
            strConj = "Submitted (" + ref.getSubmittedDate().toString() + ")";
          }
          // The databases phrase is added only when the free text lacks it, so it is not repeated.
          if (ref.getFreeText().indexOf("to the EMBL/GenBank/DDBJ databases.") == -1)
          {
            strConj += " to the EMBL/GenBank/DDBJ databases.";
          }
          strConj += " " + ref.getFreeText();
        }
        else
        {
          DateV2 date = ref.getSubmittedDate();
          String strName;
          // The "Direct Submission to " prefix is added only when missing, so it is never doubled.
          if (!ref.getJournalName().startsWith("Direct Submission to "))
          {
            strName = "Direct Submission to " + ref.getJournalName();
          }
          else
          {
            strName = ref.getJournalName();
          }
          if (date == null)
          {
            strConj = strName + " ([MISSING DATE])";
          }
          else
          {
            strConj = strName + " (" + ref.getSubmittedDate().toString() + ")";
          }
          if (!"".equals(ref.getFreeText()) && ref.getFreeText() != null)
          {
            strConj += " " + ref.getFreeText();
          }
        }
        break;

      default:
        Dbg.unexpectedCase(ref.getRefLocType(),DBG_LOCALIZATION);
        strConj = "(unknown type stored in database - contact database administrator)";
        break;
    }

    // swap all newlines with spaces
    strConj = strConj.replace('\n',' ');

    // Lines break on spaces, with nothing appended at the line ends.
    strReturn += chopStringIG(";RL   ",strConj," ","",false);

    return strReturn;
  }

  public static String spitReferenceIGRN(Reference ref,boolean bCheckWhole,int iLastBasePosition)
  {
    String strReturn = "";
    String strConj = "";

    strConj = ";RN   [" + ref.getRefNumber() + "]";
    // Add the regions to the reference
    if (ref.getRegions().size()>0)
    {
      if (ref.getRegions().size()==1)
      {
        String strStart;
        String strStop;

        // A single region's text must contain ".."; e.g. "5..120" gives "(bases 5 to 120)", and
        // "0..0" prints nothing.
        String[] strTemp = Strings.split(ref.getRegionsAsString(),"..");

        strStart = strTemp[0];
        strStop = strTemp[1];

        String strBases = "(bases " + strStart + " to " + strStop + ")";

        // Skip empty regions.
        if (!strBases.equals("(bases 0 to 0)"))
        {
          strConj += " " + strBases;
        }
      }
      else
      {
        // Several regions are printed as their joined text without reformatting.
        strConj += " (" + ref.getRegionsAsString() + ")";
      }
    }

    if (bCheckWhole)
    {
      String strRegions = ref.getRegionsAsString();
      String strBasePos = "" + iLastBasePosition;
      // Check the regions to determine if it is the whole sequence
      //  or whether the regions are stored in the reference.
      if (strRegions.indexOf("1.." + strBasePos) == -1)
      {
        // The sequence counts as whole when the regions text contains "1.." followed by the last
        // base position, e.g. "1..500" for 500 bases.
        strConj += " [not entire sequence - " + strBasePos + " BPs]";
      }
    }

    strReturn = strConj + "\n";

    return strReturn;
  }

  public static String spitReferenceIG(Reference ref,int iLastBasePosition,boolean IGSpacing)
  {
    String strReturn = "";
    String strOut = "";

    if (IGSpacing)
    {
      // RN is emitted only with IGSpacing. The line order is RN, RG, RA, RT, RL.
      strReturn += spitReferenceIGRN(ref,false,iLastBasePosition);
    }

    // RG appears only for a non-blank group. It breaks on spaces, unlike spitReferenceIGRG, which
    // uses ", ".
    if (!"".equals(ref.getAuthorsGroup().trim()))
    {
      strReturn += chopStringIG(";RG   ",ref.getAuthorsGroup()," ","",false);
    }
    strReturn += spitReferenceIGRA(ref);
    strReturn += igFormatRTNew(ref.getTitle());
    strReturn += spitReferenceIGRL(ref);

    return strReturn;
  }

  private static String chopStringIG(String start,String data,String strSep,String strSepBack,boolean bAddNewLine)
  {
    String strConj = "";
    String strReturn = "";
    int iTabLen = 2;

    // The joiner is strSepBack + "\n" + start, so each break ends a line with strSepBack and opens
    // the next with the same prefix, e.g. "a;\n;AC   b".
    strConj = Strings.chopString(data,strSep,strSepBack + "\n" + start,iTabLen,LINE_LENGTH);
    strReturn = start + strConj;
    // A result ending in the bare prefix is cut back by 6 characters, the length of every prefix
    // passed here (e.g. ";KW   "). The length test keeps a result that is only the prefix, so an
    // empty author list still yields ";RA   \n".
    if (strReturn.endsWith(start) && strReturn.length() > 6)
    {
      strReturn = strReturn.substring(0,strReturn.length()-6);
    }

    if (!strReturn.equalsIgnoreCase(""))
    {
      strReturn += "\n";
    }

    return strReturn;
  }

  // This is a special function for the IG spit of the Protein
  private static String chopProteinIG(String data,String start,int iFirst,String indent,int iLength,String strSep,boolean bInsertQuote)
  {
    // Remove all extra newlines from the data.
    String strData = new String(data);
    // Line breaks become "@" so each counts as one character in the width arithmetic. Trailing
    // ones are dropped, and the rest are expanded to newline plus indent at the end. Any "@"
    // already in the data is expanded the same way.
    strData = strData.replaceAll("\r\n","@");
    strData = strData.replaceAll("\r","@");
    strData = strData.replaceAll("\n","@");
    while(strData.endsWith("@"))
    {
      strData = strData.substring(0,strData.length()-1);
    }

    int iPos = 0;
    String strReturn = start;

    if (strData.length() <= iFirst)
    {
      strReturn += strData;
    }
    else
    {
      if ("".equalsIgnoreCase(strSep))
      {
        iPos = iFirst;
      }
      else
      {
        // This picks the last separator starting at or before column iFirst, so the first line
        // breaks between items; an empty separator cuts at exactly iFirst.
        iPos = strData.lastIndexOf(strSep,iFirst);
      }

      // This is pretty basic if there is nothing before seperator it cannot left
      //  strip it.
      if (iPos == -1)
      {
        // With no separator in reach, the whole remainder stays on the first line unbroken.
        strReturn += strData;
        strData = "";
      }
      else
      {
        // The separator stays at the end of the first line and the remainder is trimmed.
        strReturn += strData.substring(0,iPos) + strSep;
        strData = strData.substring(iPos + strSep.length()).trim();
      }

      while(!"".equalsIgnoreCase(strData))
      {
        if (strData.length() > iLength)
        {
          if ("".equalsIgnoreCase(strSep))
          {
            iPos = iLength;
          }
          else
          {
            iPos = strData.lastIndexOf(strSep,iLength);
          }
          if (iPos == -1)
          {
            // With no separator in reach, the whole remainder goes on one line unbroken.
            strReturn += "\n" + indent + strData;
            strData = "";
          }
          else
          {
            strReturn += "\n" + indent + strData.substring(0,iPos);

            strData = strData.substring(iPos + strSep.length()).trim();
          }
        }
        else
        {
          strReturn += "\n" + indent + strData;
          strData = "";
        }
      }
    }

    if (bInsertQuote)
    {
      // The closing quote goes after the last chunk, before the "@" expansion.
      strReturn += "\"";
    }
    // Finally switch the @ for newline
    strReturn = strReturn.replaceAll("@",("\n" + indent));
    return strReturn + "\n";
  }

  public static String igFormatID(String strEntryName,String strMoleculeType,
                                  String strDatabaseDivisionCode,int iBasePositionCount)
  {
    String strReturn = "";

    strReturn = ";ID   " + Strings.fillWithChar(strEntryName,11,' ');
    // Guarantees a space between the name and the molecule type when the filled name does not end
    // in one.
    if (!strReturn.endsWith(" "))
    {
      strReturn += ' ';
    }

    // Fill the Molecule type with spaces
    strReturn += Strings.fillWithChar(strMoleculeType,6,' ') + "; ";

    // Fill the database division code with spaces
    strReturn += Strings.fillWithChar(strDatabaseDivisionCode,6,' ') + "; " +
                iBasePositionCount +
                " BP\n";

    return strReturn;
  }

  public static String igFormatDE(String strDefinition)
  {
    String strReturn;
    strReturn = strDefinition.trim();
    if (!strReturn.endsWith("."))
    {
      strReturn = strReturn + ".";
    }

    // Use the new formatString function to format
    Vector vecSeps = new Vector(4,0);
    vecSeps.add(" ");
    vecSeps.add("\n");

    String strPre = "\n;DE   ";

    String strPost = ";DE   ";
    String strEnd = "\n";

    // Format the definition using the standard format string and
    //  LINE_LENGTH constants.
    strReturn = Strings.formatString(strReturn,vecSeps,LINE_LENGTH,
                                     true,strPre,strPost,strEnd,true,null);

    // Find and remove any instances of ;\n
    strReturn = strReturn.replaceAll(";\n","\n");

    return strReturn;
  }

  public static String igFormatAC(int iConsensusNumber,String strData)
  {
    String strReturn = "";

    // If it is a consensus sequence then place a "." ";AC" row.
    if (iConsensusNumber > 0)
    {
      // A consensus entry prints "." instead of its accession numbers.
      strReturn = ";AC   .\n";
    }
    else
    {
      strReturn = chopStringIG(";AC   ",strData,"; ",";",false);
    }

    return strReturn;
  }

  /**
   * The Created line needs both a release and a date. The Last updated line needs an update date,
   * a release and a version above 0. E.g. a release of 0.0 becomes "0", is blanked, and no Created
   * line is written.
   */
  public static String igFormatDT(String strCreateRel,String strCreateDate,
                                  String strUpdateDate,String strUpdateRel,
                                  int iUpdateVersion)
  {
    String strReturn = "";
    // Remove any trailing .0 creation release
    if (strCreateRel.endsWith(".0"))
    {
      strCreateRel = strCreateRel.substring(0,strCreateRel.length()-2);
    }
    // Remove any trailing .0 update release
    if (strUpdateRel.endsWith(".0"))
    {
      strUpdateRel = strUpdateRel.substring(0,strUpdateRel.length()-2);
    }

    // Clear the Rel numbers if they equal 0 or NaN
    if (strCreateRel.equals("0") || strCreateRel.equals("NaN"))
    {
      strCreateRel = "";
    }
    if (strUpdateRel.equals("0") || strUpdateRel.equals("NaN"))
    {
      strUpdateRel = "";
    }

    // If there is both a releas and a date for the creation then add the
    //  then string else don't add anything.
    if ("".equalsIgnoreCase(strCreateRel) || "".equalsIgnoreCase(strCreateDate))
    {
       // Do nothing
    }
    else
    {
      // Add the create information
      strReturn += ";DT   " + strCreateDate + " (Rel. " + strCreateRel +
                  ", Created)\n";
    }

    // If there is both a releas and a date for the update and the version
    //  isnt 0 then add the update date, else don't add anything.
    if ("".equalsIgnoreCase(strUpdateDate) ||
        "".equalsIgnoreCase(strUpdateRel) || (iUpdateVersion <= 0))
    {
      // Do nothing
    }
    else
    {
      strReturn += ";DT   " + strUpdateDate + " (Rel. " + strUpdateRel +
                   ", Last updated, Version " + iUpdateVersion + ")\n";
    }

    return strReturn;
  }

  public static String igFormatKW(int iRepeatFamilyID,String strCarrierFamName,
                                  String strEntryName,Vector vecKW,Sequence seq)
  {
    String strReturn = "";

    VectorV2 vec = new VectorV2(10,5);
    Vector vecTemp;
    Vector vecIDRe;
    Vector vecIDPa;
    int iID = iRepeatFamilyID;
    int iPa = -1;
    int i;

    vecTemp = DatabaseShellTaxonomy.getRepeatFamilies(false);
    // The last two elements of the returned vector are the id and parent-id vectors; names sit at
    // the same indices at the front.
    vecIDRe = (Vector)(vecTemp.get(vecTemp.size()-2));
    vecIDPa = (Vector)(vecTemp.get(vecTemp.size()-1));

    // Loop and get all keywords
    while(iID > 1)
    {
      // The walk goes from the given family up through its parents while the id is above 1, so id
      // 1 and below add no keyword.
      iPa = -1;
      // Loop through the repeat family id's to find the current id
      for (i=0;i<vecIDRe.size();i++)
      {
        // If it is found then add the name and get the parent.
        if (((Integer)(vecIDRe.get(i))).intValue() == iID)
        {
          // Only add it if it isn't already there.
          if (!vec.containsCaseInsensitive((String)(vecTemp.get(i))))
          {
            vec.add((String)(vecTemp.get(i)));
          }
          // Now get the parent id
          iPa = ((Integer)(vecIDPa.get(i))).intValue();

          // Exit out of search loop.
          i = vecIDRe.size() + 10;
        }
      }
      // If the parent id is -1 then a result wasnt found
      if (iPa == -1)
      {
        // An id that is not found leaves iPa at -1, which is logged and ends the walk.
        Dbg.unexpectedBehaviour("No parent repeat family found!",DBG_LOCALIZATION + "::igFormatKW");
      }
      // Set the ID to the parent ID & repeat loop.
      iID = iPa;
    }

    // If there is a sequence specified then get carrier family key words
    if ((seq != null) && (seq.getCarrierFamID() != -2) && (seq.getCarrierFamID() != -1))
    {
      // Carrier family ids -1 and -2 both mean none. Any other id adds "nonautonomous" and, unless
      // the name is "Unknown", the family name.
      if (!vec.containsCaseInsensitive("nonautonomous"))
      {
        vec.add("nonautonomous");
      }
      // If there is a valid carrierfamily then add it as a keyword.
      if (!strCarrierFamName.equals("Unknown") &&
          !vec.containsCaseInsensitive(strCarrierFamName))
      {
        vec.add(strCarrierFamName);
      }
    }

    // Add keywords
    for (i=0;i<vecKW.size();i++)
    {
      if (!vec.containsCaseInsensitive((String)((String)(vecKW.get(i)))))
      {
        vec.add((String)((String)(vecKW.get(i))));
      }
    }

    // Now add the entry name to support equivalence of entry name to item in
    //  database.
    if (vec.indexOf(strEntryName) > -1)
    {
      vec.remove(strEntryName);
    }
    // The entry name always ends up as the last keyword.
    vec.add(strEntryName);

    // Now get the string conjugation of vector
    String strConj = "";
    for (i=0;i<vec.size();i++)
    {
      if (!"".equals(strConj))
      {
        strConj += "; ";
      }
      strConj += vec.get(i);
    }

    if (!"".equals(strConj))
    {
      // The list ends with "." only when it is non-empty.
      strConj += ".";
    }
    strReturn = chopStringIG(";KW   ",strConj,"; ",";",false);

    return strReturn;
  }

  public static String igFormatOS(String strData)
  {
    String strReturn = "";

    strReturn = ";OS   " + strData + "\n";

    return strReturn;
  }

  public static String igFormatOC(String strOrganism,String strData)
  {
    String strReturn = "";

    // The organism gets its own OC line ahead of the wrapped taxonomy.
    strReturn = ";OC   " + strOrganism + "\n" + chopStringIG(";OC   ",strData,"; ",";",false);

    return strReturn;
  }

  public static String igFormatRX(Vector vec,boolean IGSpacing,int iLastBasePosition)
  {
    String strReturn = "";
    int i;

    for(i=0;i<vec.size();i++)
    {
      strReturn += spitReferenceIG((Reference)(vec.elementAt(i)),iLastBasePosition,true);
      if (IGSpacing)
      {
        strReturn += ";XX\n";
      }
    }
    return strReturn;
  }

  public static String igFormatRT(Vector vec,boolean IllustraEntry,boolean bNextLine)
  {
    String strReturn = "";
    int i;
    Reference ref;

    for(i=0;i<vec.size();i++)
    {
      ref = (Reference)(vec.elementAt(i));

      strReturn += igFormatRTNew(ref.getTitle());

      // ";XX" goes only between references, never after the last, and only when all the flags are
      // set; RA, RL and RN follow the same rule.
      if (bNextLine && (vec.size() > 1) && (i != vec.size()-1) && IllustraEntry)
      {
        strReturn += ";XX\n";
      }
    }

    return strReturn;
  }

  public static String igFormatRA(Vector vec,boolean IGSpacing,boolean bRG)
  {
    String strReturn = "";
    String strOut = "";
    String strTemp = "";

    int i;

    // Build the RA (and optionally RG) lines for each reference.
    for (i=0;i<vec.size();i++)
    {
      strTemp = spitReferenceIGRA((Reference)(vec.elementAt(i)));
      // Skips the bare prefix line that chopStringIG returns for an empty author list; RG is
      // handled the same way.
      if (!strTemp.trim().equals(";RA"))
      {
        strReturn += strTemp;
      }

      // If the reference has groups then add a RG line.
      if (bRG)
      {
        strTemp = spitReferenceIGRG((Reference)(vec.elementAt(i)));
        if (!strTemp.trim().equals(";RG"))
        {
          strReturn += strTemp;
        }
      }

      if (bRG && (vec.size() > 1) && (i != vec.size()-1) && IGSpacing)
      {
        strReturn += ";XX\n";
      }
    }
    return strReturn;
  }

  public static String igFormatRL(Vector vec,boolean IGSpacing,boolean bSpace)
  {
    String strReturn = "";

    int i;

    // Build the RL lines for each reference.
    for (i=0;i<vec.size();i++)
    {
      strReturn += spitReferenceIGRL((Reference)(vec.elementAt(i)));
      if (bSpace && (vec.size() > 1) && (i != vec.size()-1) && IGSpacing)
      {
        strReturn += ";XX\n";
      }
    }

    return strReturn;
  }

  public static String igFormatRN(Vector vec,boolean IGSpacing,boolean bCheckWhole,int iLastBasePosition)
  {
    String strReturn = "";

    int i;

    for (i=0;i<vec.size();i++)
    {
      strReturn += spitReferenceIGRN((Reference)(vec.elementAt(i)),bCheckWhole,iLastBasePosition);
      if (bCheckWhole && (vec.size() > 1) && (i != vec.size()-1) && IGSpacing)
      {
        strReturn += ";XX\n";
      }
    }
    return strReturn;
  }

  public static String igFormatCC(String strData)
  {
    // Use the new formatString function to format
    Vector vecSeps = new Vector(4,0);
    vecSeps.add(" ");
    vecSeps.add("\n");

    String strPre = "\n;CC   ";

    String strPost = ";CC   ";
    String strEnd = "\n";

    // Format the comments using the standard format string and
    //  LINE_LENGTH constants.
    return Strings.formatString(strData,vecSeps,LINE_LENGTH -6, true,
                                strPre,strPost,strEnd,true,null);
  }

  public static String igFormatRTNew(String strData)
  {
    // Use the new formatString function to format
    Vector vecSeps = new Vector(4,0);
    vecSeps.add(" ");
    vecSeps.add("\n");

    String strPre = "\n;RT   ";

    String strPost = ";RT   ";
    String strEnd = "\n";

    // Format the title using the standard format string and
    //  LINE_LENGTH constants.
    return Strings.formatString(strData,vecSeps,LINE_LENGTH,
                                true,strPre,strPost,strEnd,true,null);
  }

  public static String igFormatDR(int iConsensusNumber,String strBank,
                                  String strBankRel,
                                  int iBasePosStart,int iBasePosEnd,
                                  String strPrimaryAccessionNumber)
  {
    String strReturn = "";

    if (iConsensusNumber > 0)
    {
      // Add the consensus to the dr line
      strReturn += ";DR   [" + iConsensusNumber + "] (Consensus)\n";
    }
    else
    {
      // The release goes in parentheses only when non-blank; null counts as blank.
      if (strBankRel != null && !"".equals(strBankRel.trim()))
      {
        strReturn = ";DR   Positions " + iBasePosStart + " " + iBasePosEnd +
                    " Accession No " + strPrimaryAccessionNumber +
                    "     " + strBank + "(rel. " + strBankRel + ")\n";
      }
      else
      {
        strReturn = ";DR   Positions " + iBasePosStart + " " + iBasePosEnd +
                    " Accession No " + strPrimaryAccessionNumber +
                    "     " + strBank + "\n";
      }
    }

    return strReturn;
  }

}
