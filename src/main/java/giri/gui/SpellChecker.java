/*
 * Opens a Swing frame holding an editor pane above a styled text pane. From main, it loads a web
 * page into the editor and applies sample styles to a line of text. Both panes are created by
 * their getters during construction, which the demo methods depend on because they read the fields
 * directly.
 */
package giri.gui;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

public class SpellChecker extends javax.swing.JFrame {

	static final long serialVersionUID = 23122253L;

	private JPanel jContentPane = null;

	private JTextPane jTextPane = null;

	private JEditorPane jEditorPane = null;

	/**
	 * This is the default constructor
	 */
	public SpellChecker() {
		super();
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		this.setSize(300, 200);
		this.setContentPane(getJContentPane());
		this.setTitle("JFrame");
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		// Both panes share one column with equal weights and full fill, so extra space is split
		// evenly between them; the text pane's top inset keeps it 5 pixels below the editor.
		if (jContentPane == null) {
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			jContentPane = new JPanel();
			jContentPane.setLayout(new GridBagLayout());
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.gridy = 0;
			gridBagConstraints1.weightx = 1.0;
			gridBagConstraints1.weighty = 1.0;
			gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.gridy = 1;
			gridBagConstraints2.weightx = 1.0;
			gridBagConstraints2.weighty = 1.0;
			gridBagConstraints2.fill = java.awt.GridBagConstraints.BOTH;
			gridBagConstraints2.insets = new java.awt.Insets(5, 0, 0, 0);
			jContentPane.add(getJEditorPane(), gridBagConstraints1);
			jContentPane.add(getJTextPane(), gridBagConstraints2);
		}
		return jContentPane;
	}

	/**
	 * This method initializes jTextPane
	 * 
	 * @return javax.swing.JTextPane
	 */
	private JTextPane getJTextPane() {
		if (jTextPane == null) {
			jTextPane = new JTextPane();
		}
		return jTextPane;
	}

	/**
	 * This method initializes jEditorPane
	 * 
	 * @return javax.swing.JEditorPane
	 */
	private JEditorPane getJEditorPane() {
		if (jEditorPane == null) {
			jEditorPane = new JEditorPane();
		}
		return jEditorPane;
	}

	/** Shows the frame and runs both demonstrations. */
	public static void main(String[] args) {
		SpellChecker f = new SpellChecker();
		f.show();
		// The demos must run after the constructor, which is what creates the two panes they use.
		f.demonstrateEditor();
		f.demonstrate();
	}

	/** Loads a web page into the editor pane */
	private void demonstrateEditor() {
		URL url = null;
		try {
			// Any failure to load, such as no network, only prints a message to the error stream.
			jEditorPane.setPage(new URL("http://google.com/"));
		} catch (Exception ex) {
			System.err.print("Problems getting URL");
		}
	}

	/** Defines sample styles on the text pane and applies some of them */
	private void demonstrate() {
		jTextPane
				.setText("This is a test sequence, lorem ypsilum drukaki lorem");
		Style redStyle, underlined, twentyFourPt, twelvePt, italics, boldItalics;
		redStyle = jTextPane.addStyle("Red", null);
		StyleConstants.setForeground(redStyle, Color.red);
		// "Red Underline" has redStyle as its parent, so it inherits the red foreground and adds
		// underlining; only "Red" and "Italic" are applied below.
		underlined = jTextPane.addStyle("Red Underline", redStyle);
		StyleConstants.setUnderline(underlined, true);
		twentyFourPt = jTextPane.addStyle("24pts", null);
		StyleConstants.setFontSize(twentyFourPt, 24);
		twelvePt = jTextPane.addStyle("12pts", null);
		StyleConstants.setFontSize(twelvePt, 12);
		italics = jTextPane.addStyle("Italic", null);
		StyleConstants.setItalic(italics, true);
		boldItalics = jTextPane.addStyle("Bold Italic", null);
		StyleConstants.setBold(boldItalics, true);
		StyleConstants.setItalic(boldItalics, true);
		DefaultStyledDocument doc = (DefaultStyledDocument) jTextPane
				.getDocument();
		// Offset 5 with length 2 covers "is" in "This is a..."; the true flag replaces that run's
		// existing attributes instead of merging with them.
		doc.setCharacterAttributes(5, 2, jTextPane.getStyle("Red"), true);
		// Paragraph attributes apply to the whole paragraph that contains offset 12; the text has
		// no line break, so the entire line becomes italic.
		doc.setParagraphAttributes(12, 1, jTextPane.getStyle("Italic"), true);
	}
}
