/*
 * Base for parsers bound to one Sequence: the constructor stores it and getSeq returns it. Each
 * abstract Parser method gets an empty default here, so subclasses override only the hooks they
 * need.
 */
package giri.logic;

import giri.data.Sequence;
import giri.gui.UpdateableStatus;

public abstract class SequenceFormatParser extends Parser 
{
	protected Sequence seq = null;
	
	public SequenceFormatParser(Sequence seq)
	{
		this.seq = seq;
	}
	
	@Override
	public void parse() throws ParserException {}
	@Override
	public void beginParsing() throws ParserException {}
	@Override
	public void endParsing() throws ParserException {}
	@Override
	protected void output() {}
	@Override
	public void setOutput(UpdateableStatus out) {}
	
	public Sequence getSeq(){return seq;}

}
