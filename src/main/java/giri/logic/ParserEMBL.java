/*
 * Holds a Sequence through SequenceFormatParser's constructor and overrides each parsing and
 * output hook with an empty body, so none of these calls does anything.
 */
package giri.logic;

import giri.data.Sequence;
import giri.gui.UpdateableStatus;

public class ParserEMBL extends SequenceFormatParser {

	public ParserEMBL(Sequence seq) {
		super(seq);
	}

	public void beginParsing() throws ParserException {

	}

	public void endParsing() throws ParserException {

	}

	@Override
	protected void output() {

	}

	public void parse() throws ParserException {

	}

	public void setOutput(UpdateableStatus out) {
	}	
}
