package giri.logic;

import giri.gui.UpdateableStatus;

/**
 * Base for parsers. It holds the input text, an accumulated status message and whether the last
 * parse succeeded.
 */
public abstract class Parser {
	protected String cache = "";
	private String parserStatus = "";	//Status (warnings, success, or errors)
						//when attempting to parse input.
	protected boolean parseSuccessful = false;	 //Was last parse successful or not?

	//Verbose levels.
	protected static final int VERBOSE_SHOW_ALL 		= 10;
	/**
	 * Higher verbose_level means fewer messages. addStatus keeps a message only when its level is
	 * at least verbose_level.
	 */
	protected static final int VERBOSE_SHOW_IMPORTANT = 15;
	protected static final int VERBOSE_INFO_IMPORTANT	= 15;
	protected static final int VERBOSE_INFO_ERROR 	= 20;
	protected static final int VERBOSE_INFO_MISC 		= 10;
	
	//Defaults to only outputting important information.
	protected int verbose_level = VERBOSE_SHOW_IMPORTANT;
	
	/**
	 * Clears status so messages from an earlier parse do not carry over.
	 */
	protected void initializeParser()
	{
		parserStatus = "";
	}
	
	/**
	 * With the default level 15, VERBOSE_INFO_MISC (10) is dropped, while IMPORTANT (15) and ERROR
	 * (20) are kept.
	 */
	protected void addStatus(String msg, int level)
	{
		if(verbose_level <= level)
			parserStatus = parserStatus.concat(msg);
	}

	public void setVerboseLevel(int vlevel)
	{
		verbose_level = vlevel;
	}

//FIXME: This is deprecated and should be considered for removal	
	public String DEPRECATEDgetCache(){return cache;}	//Deprecated.
	public String getParserStatus(){return parserStatus;}
	public boolean isParseSuccessful(){return parseSuccessful;}
	public void setInput(String input){cache = input;}
	public abstract void parse() throws ParserException;
	public abstract void beginParsing() throws ParserException;
	public abstract void endParsing() throws ParserException;		
	protected abstract void output();
	public abstract void setOutput(UpdateableStatus out);
	
//TODO: Is this the best place for such an operation?
	protected String preprocessLine(String line){
		String retstr = "";
		if(line != null)
			retstr = line.replaceAll("\t", " ");
		else return null;	//Line was null.
		return retstr;
	}
	
}
