/*
 * Builds the last submitter step. It shows a preview of the sequence text made by Spitter.spitIG
 * and offers three actions: store the sequence in the review database as a new entry, store it as
 * an update, or save it as text to a file. The Submit and Update buttons both go through
 * handleSubmitButton, which validates the sequence, writes it through the database shell classes,
 * reads the stored entry back and shows it in the same text area that updateStatus overwrites.
 * Saving goes through handleStoreText, which appends to a chosen file, or calls writeInsideFile to
 * replace the entry in place when the chosen path is the source file. The Sequence and
 * SubmitterPanel given to the constructor are used by populate and by every button handler.
 */
package giri.gui.submitter;

import giri.data.DatabaseLog;
import giri.data.DatabaseShellAbstract;
import giri.data.DatabaseShellRepbaseLogic;
import giri.data.DatabaseShellSeqReader;
import giri.data.DatabaseShellSeqWriter;
import giri.data.DatabaseShellTaxonomy;
import giri.data.DateV2;
import giri.data.Sequence;
import giri.data.VectorV2;
import giri.gui.PanelEmailConfirm;
import giri.gui.PanelV2;
import giri.gui.UpdateableStatus;
import giri.logic.Spitter;
import giri.utils.Dbg;
import giri.utils.GuiUtils;
import giri.utils.InetNetwork;
import giri.utils.Msg;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.TextArea;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * The panel passes itself to the database store and update calls. updateStatus replaces the whole
 * text area, so a status written there overwrites the preview.
 */
public class PanelS11DBWriter extends PanelV2 implements UpdateableStatus
{
	static final long serialVersionUID = 23121453L;

	private Sequence seq = null;
	private String sequenceText = "";
	private SubmitterPanel gui = null;
	/**
	 * @param seq
	 * @param gui
	 */
    public PanelS11DBWriter(Sequence seq, SubmitterPanel gui)
    {
        super();
        // initialize() runs before seq and gui are assigned, so the widget builders it calls must
        // not touch either field. Only populate() and the button handlers use them.
        initialize();
        this.seq = seq;
        this.gui = gui;
    }
	/**
	 * Each widget field is created lazily by its getter and reused after that.
	 */
	private Panel panelNorth = null;
	private Button buttonSubmit2DB = null;
	private TextArea textAreaPreview = null;
	private Button buttonSave2File = null;
	private PanelEmailConfirm panelEmailConfirm = null;
	private Button buttonUpdate = null;
	/**
	 * This method initializes this
	 *
	 * @return void
	 */
	private void initialize()
	{
        this.setLayout(new BorderLayout());
        this.setSize(484, 200);
        this.add(getPanelNorth(), BorderLayout.NORTH);
        this.add(getTextAreaPreview(), BorderLayout.CENTER);
	}
	/**
	 * This method initializes panelNorth	
	 * 	
	 * @return java.awt.Panel	
	 */
	private Panel getPanelNorth()
	{
		// The north panel is built once. Submit sits at column 1 and Update at column 2 of row 0,
		// and Save spans columns 1 to 2 on row 1. The e-mail panel, when shown, fills column 0
		// across both rows.
		if (panelNorth == null)
		{
			GridBagConstraints gridBagUpdate = new GridBagConstraints();
			gridBagUpdate.gridx = 2;
			gridBagUpdate.weightx = 1.0D;
			gridBagUpdate.fill = GridBagConstraints.HORIZONTAL;
			gridBagUpdate.insets = new Insets(3, 2, 3, 5);
			gridBagUpdate.gridy = 0;
			GridBagConstraints gridBagFile = new GridBagConstraints();
			gridBagFile.gridx = 1;
			gridBagFile.fill = GridBagConstraints.HORIZONTAL;
			gridBagFile.weightx = 1.0D;
			gridBagFile.insets = new Insets(3, 5, 3, 5);
			gridBagFile.gridwidth = 2;
			gridBagFile.gridy = 1;
			GridBagConstraints gridBagWrite = new GridBagConstraints();
			gridBagWrite.gridx = 1;
			gridBagWrite.ipadx = 0;
			gridBagWrite.fill = GridBagConstraints.HORIZONTAL;
			gridBagWrite.weightx = 1.0D;
			gridBagWrite.insets = new Insets(3, 5, 3, 5);
			gridBagWrite.gridy = 0;
			panelNorth = new Panel();
			panelNorth.setLayout(new GridBagLayout());
			panelNorth.setName("panelNorth");
			try
			{
				// The e-mail panel starts hidden. Its visibility is the switch that
				// handleSubmitButton checks before it reads an e-mail address.
				getPanelEmailConfirm().setVisible(false);
				InetAddress addr = InetAddress.getByName(DatabaseShellAbstract.getDbHost());
				InetAddress mask = InetAddress.getByName(DatabaseShellAbstract.getNetMask());
				InetNetwork iNet = new InetNetwork(addr, mask);
				InetAddress localhost;
				// The local host is resolved again from its own textual address, and the result is
				// tested against the network given by the database host and net mask.
				localhost = InetAddress.getByName(InetAddress.getLocalHost().getHostAddress());
				System.err.println(localhost.toString());
				// submitters outside the database network must confirm an e-mail contact
				if(!iNet.contains(localhost))
				{
					GridBagConstraints gridBagConstraints = new GridBagConstraints();
					gridBagConstraints.gridx = 0;
					gridBagConstraints.gridy = 0;
					gridBagConstraints.gridheight = 2;
					gridBagConstraints.fill = GridBagConstraints.BOTH;
					gridBagConstraints.weightx = 1.0D;
					gridBagConstraints.weighty = 0.0D;
					getPanelEmailConfirm().setVisible(true);
					panelNorth.add(getPanelEmailConfirm(), gridBagConstraints);
				}
			}
			catch (UnknownHostException e)
			{
			}
			// These additions come after the try block, so the buttons appear even when a host
			// lookup throws. In that case the e-mail panel stays hidden and no e-mail is read on
			// submit.
			panelNorth.add(getButtonSubmit2DB(), gridBagWrite);
			panelNorth.add(getButtonSave2File(), gridBagFile);
			panelNorth.add(getButtonUpdate(), gridBagUpdate);
		}
		return panelNorth;
	}
	/**
	 * This method initializes buttonSubmit2DB	
	 * 	
	 * @return java.awt.Button	
	 */
	private Button getButtonSubmit2DB()
	{
		if (buttonSubmit2DB == null)
		{
			buttonSubmit2DB = new Button();
			buttonSubmit2DB.setLabel("Submit");
			buttonSubmit2DB.setForeground(Color.red);
			buttonSubmit2DB.setFont(new Font("Dialog", Font.BOLD, 12));
			buttonSubmit2DB.setName("buttonSubmit");
			buttonSubmit2DB.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					// Submit stores a new entry; the Update button calls the same handler with
					// true.
					handleSubmitButton(false);
				}
			});
		}
		return buttonSubmit2DB;
	}
	/**
	 * This method initializes textAreaPreview	
	 * 	
	 * @return java.awt.TextArea	
	 */
	private TextArea getTextAreaPreview()
	{
		if (textAreaPreview == null)
		{
			// One area serves both as the preview and as the status display; the two never appear
			// together.
			textAreaPreview = new TextArea("", 2, 5, TextArea.SCROLLBARS_VERTICAL_ONLY);
			textAreaPreview.setName("textAreaStatus");
			textAreaPreview.setEditable(false);
			textAreaPreview.setBackground(GuiUtils.COLOR_NOT_EDITABLE);
			textAreaPreview.setFont(new Font("Monospaced", Font.PLAIN, 12));
		}
		return textAreaPreview;
	}
	/**
	 * This method initializes buttonSave2File	
	 * 	
	 * @return java.awt.Button	
	 */
	private Button getButtonSave2File()
	{
		if (buttonSave2File == null)
		{
			buttonSave2File = new Button();
			buttonSave2File.setLabel("Save as text to file");
			buttonSave2File.setName("buttonSave2File");
			// In applet mode the button is disabled. handleStoreText also catches
			// AccessControlException for the case where file access is refused.
			if(SubmitterPanel.getIsApplet()) buttonSave2File.setEnabled(false);
			buttonSave2File.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					handleStoreText();
					System.out.println("actionPerformed()");
				}
			});
		}
		return buttonSave2File;
	}
	/**
	 * This method initializes panelEmailConfirm	
	 * 	
	 * @return giri.gui.PanelEmailConfirm	
	 */
	private PanelEmailConfirm getPanelEmailConfirm()
	{
		if (panelEmailConfirm == null)
		{
			panelEmailConfirm = new PanelEmailConfirm();
			panelEmailConfirm.setSize(new Dimension(310, 96));
			panelEmailConfirm.setName("panelEmail");
		}
		return panelEmailConfirm;
	}
	/**
	 * Shared path for both buttons. It validates the sequence, sets the e-mail contact, writes the
	 * sequence, reads the entry back and reports the result both in the text area and in a dialog.
	 * errMsg holds the dialog text and TabMsg the text-area tail.
	 */
	private void handleSubmitButton(boolean isUpdate)
	{   
		int orid = 0;
		String msg;
		String TabMsg;
		String errMsg;
		String msgTitle;
		// An organism ID below 1 means unresolved. It is looked up by organism name and stored
		// back in seq before validation runs.
		if(seq.getSourceOrganismID() < 1)
		{
			orid= DatabaseShellTaxonomy.getSourceOrganismID(seq.getSourceOrganism());
			seq.setSourceOrganismID(orid);
		}
		// An invalid sequence never reaches the database. The reason is handed to the main panel.
		if (!seq.isValid(true))
		{
			gui.problemsInPanel(seq.getInvalidityReason());
			return;
		}
		if(getPanelEmailConfirm().isVisible())
		{
			try
			{
				// If getEmail throws, its message replaces the preview and the submission stops
				// before any database work.
				seq.setEmailContact(getPanelEmailConfirm().getEmail());
			}
			catch (Exception e)
			{
				System.err.println(e.getMessage());
				getTextAreaPreview().setText(e.getMessage());
				return;
			}
		}
		getTextAreaPreview().setText("");
		getTextAreaPreview().setBackground(GuiUtils.COLOR_WORKING);
		TabMsg ="";
		msg = "";
		errMsg = "";
		// The shared database status is cleared before the write, because getLastStatus is read
		// back afterwards for the messages.
		DatabaseShellAbstract.clearStatus();
		seq.CheckIfGoesToReports(false);
		seq.updateIP();
		if(isUpdate)
		{
			// The update is keyed on the original name held by DatabaseShellAbstract, while the
			// read-back below uses seq.getEntryName(). This lets an entry whose name was edited
			// still be found and replaced.
			if (DatabaseShellRepbaseLogic.updateSequence(DatabaseShellAbstract.getOriginalSequenceNameForUpdate(), seq, this, true, "Review DB"))
			{
				gui.HandleExtEvent(85);
				// After a successful write, both buttons are disabled so the entry can't be sent
				// again from this panel. populate() re-enables Submit.
				getButtonSubmit2DB().setEnabled(false);
				getButtonUpdate().setEnabled(false);
                msg = DatabaseShellAbstract.getLastStatus() + "\nSequence updated!!\n";
                Sequence storedSeq= new giri.data.Sequence();
                // now, read the entire sequence back
    			if (!DatabaseShellSeqReader.readSequence(seq.getEntryName(), storedSeq, "Review DB", -1))
    			{
    				TabMsg =  ("\nUnable to read the sequence from DB");
    				errMsg = "Sequence update failed:\n"
    					+ "can't read updated sequence from the database!\n"
    					+ "Please try again or contact ACME Genomics for assistance.";
    				msgTitle = "Error";
    			}
    			else
    			{
    				sequenceText = Spitter.spitIG(storedSeq, true);
    				errMsg = "Sequence was updated successfuly.\n";
    				errMsg += "This completes your submission process.\n";
    				errMsg += "ACME Genomics will evaluate your submission and contact\n";
    				errMsg += "you if any additional information is needed.\n";
    				errMsg += "Thank you for your contribution!";
    				TabMsg =  ("\n\nUPDATED SEQUENCE STORED:\n"+sequenceText);
    				msgTitle = "Success";
    			}
    			updateStatus(msg + TabMsg);
    			gui.setLabelNavigation(false, false);
			}
			else
			{
				errMsg = "Failed to store updated sequences to the database.\n"
					+ "Please correct any errors mentioned in the main window\n"
					+ "and try again or contact ACME Genomics for assistance.";
				msgTitle = "Error";
				// On failure the text area shows only the database status, replacing the preview.
				updateStatus(DatabaseShellAbstract.getLastStatus());
				gui.setLabelNavigation(true, true);
			}
		}
		else
		{
			if (DatabaseShellSeqWriter.storeSequence(seq,this,"Review DB",true,false))
			{
				// Only a successful new submission is logged, with its entry name and permanent
				// ID; updates are not logged here.
				DatabaseLog.logSubmission(seq.getEntryName(), seq.getPermanentID());
				gui.HandleExtEvent(85);
				getButtonSubmit2DB().setEnabled(false);
                getButtonUpdate().setEnabled(false);
				msg = DatabaseShellAbstract.getLastStatus() + "\nSubmission for review successful!\n";
				Sequence storedSeq= new giri.data.Sequence();
				// now, read the entire sequence back
    			if (!DatabaseShellSeqReader.readSequence(seq.getEntryName(), storedSeq, "Review DB", -1))
    			{
    				TabMsg =  ("\nUnable to read the sequence from DB");
    				errMsg = "Sequence update failed:\n"
    					+ "can't read submitted sequence from the database!\n"
    					+ "Please try again or contact ACME Genomics for assistance.";
    				msgTitle = "Error";
    			}
    			else
    			{
    				sequenceText = Spitter.spitIG(storedSeq, true);
    				errMsg = "Sequence was submitted successfuly.\n";
    				errMsg += "This completes your submission process.\n";
    				errMsg += "ACME Genomics will evaluate your submission and contact\n";
    				errMsg += "you if any additional information is needed.\n";
    				errMsg += "Thank you for your contribution!";
    				TabMsg =  ("\n\nSEQUENCE STORED:\n"+sequenceText);
    				msgTitle = "Success";
    			}
    			updateStatus(msg + TabMsg);
    			gui.setLabelNavigation(false, false);
			}
			else
			{
				errMsg = "Failed to store sequences to the database.\n"
					+ "Please correct any errors mentioned in the main window\n"
					+ "and try again or contact ACME Genomics for assistance.";
				msgTitle = "Error";
				updateStatus(DatabaseShellAbstract.getLastStatus());
				gui.setLabelNavigation(true, true);
			}
		}
		// Each of the four outcome branches assigns errMsg and msgTitle, which keeps both
		// definitely assigned at this point.
		Msg.MsgBox(errMsg, msgTitle, "Continue", this);
		getTextAreaPreview().setBackground(GuiUtils.COLOR_NOT_EDITABLE);
	}
	/* (non-Javadoc)
	 * @see giri.gui.PanelV2#populate()
	 */
	public void populate()
	{
		try
		{
			// makeUp() runs first, then missing creation and update dates default to today and an
			// updated version of -1 becomes 1. The preview therefore shows these defaults as they
			// would be stored.
			seq.makeUp();
			getButtonSubmit2DB().setEnabled(true);
			if(seq.getCreationDate() == null) seq.setCreationDate(DateV2.today());
			if(seq.getUpdateDate() == null) seq.setUpdateDate(DateV2.today());
			if(seq.getUpdatedVersion() == -1) seq.setUpdatedVersion(1);
			String store = Spitter.spitIG(seq, true);
			getTextAreaPreview().setText("SEQUENCE TO BE SUBMITTED:\n"
					+"=========================\n"+store);
			getTextAreaPreview().setCaretPosition(0);
			// Update is available only in edit mode. Submit is re-enabled on every populate, which
			// undoes the disabling after a successful write.
			getButtonUpdate().setEnabled(gui.isInEditMode());
		}
		catch (Exception e)
		{
			// On any exception the error is reported through Dbg and the previous preview text
			// stays as it was.
			Dbg.screamException(e, this.getClass().getName() + "::populate()");
		}
	}
	/* (non-Javadoc)
	 * @see giri.gui.PanelV2#flush()
	 */
	public boolean flush()
	{
		// The panel keeps no user input to write back, so it reports true unconditionally.
		return true;
	}
	/**
	 * @param status
	 *            The status to set.
	 */
	public void updateStatus(String status)
	{
		// The new text replaces the area's content; it is not appended.
		getTextAreaPreview().setText(status);
		return;
	}
	private void handleStoreText() 
	{
		FileWriter flFileStore = null;
		FileDialog fd = null;
		try
		{
			fd = new FileDialog(gui.getMainApplication(), "Where to save the sequence?", FileDialog.SAVE);
			fd.setName("DLG_SELECT_FILE_TO_SAVE");
			fd.setLocation(getLocation());
			// The suggested file name is the source file if set, else the read sequence name, else
			// the entry name. For example, an empty source file and read sequence "L1" suggest
			// "L1".
			if("".equals(gui.getSourceFile()) && "".equals(gui.getReadSequence()))
				fd.setFile(seq.getEntryName());
			else if("".equals(gui.getSourceFile()))
				fd.setFile(gui.getReadSequence());
			else
				fd.setFile(gui.getSourceFile());
			fd.setVisible(true);
			// A cancelled dialog yields null directory or file, and nothing is written.
			if ((fd.getDirectory() != null) && (fd.getFile() != null))
			{
				String fileToSave = fd.getDirectory().concat(fd.getFile());
				// Only an exact string match with the source path triggers the in-place rewrite;
				// any other path gets the entry appended.
				if(fileToSave.equals(gui.getSourceFile()))
				{
					writeInsideFile();
				}
				else
				{
					try
					{
						// Append mode keeps the file's existing content and adds the entry at the
						// end.
						flFileStore = new FileWriter(fileToSave, true);
						flFileStore.write(Spitter.spitIG(seq, true));
						flFileStore.close();
					}
					catch (Exception e)
					{
						Dbg.unexpectedException(e, this.getClass().getName() + "::handleStoreText");
						updateStatus(e.getMessage());
						try
						{
							flFileStore.close();
						}
						catch (Exception e1)
						{
							Dbg.unexpectedException(e1, this.getClass().getName() + "::handleStoreText");
						}
					}
				}
			}
		}
        catch(java.security.AccessControlException ace)
        {
        	// Raised when the security policy refuses the dialog or the file access.
        	Msg.MsgBox("File operation are not allowed by Java secyrity policy", "Warning", "Continue", this.getButtonSave2File());
        }
	}
	/**
	 * Rewrites the source file, replacing the entry of the read sequence (from its ";ID" line up to the
	 * next ";ID" line) with the current sequence text and keeping the entries before and after it.
	 */
	public void writeInsideFile()
	{
		FileWriter flFileStore = null;
		String inputFile = gui.getSourceFile();
		String readSequence = gui.getReadSequence();
		// "before" collects the lines ahead of the matched entry and "after" the lines from the
		// next entry onward.
		VectorV2 before = new VectorV2(200, 40);
		VectorV2 after = new VectorV2(200, 40);
		BufferedReader dbr = null;
		String line = "";
		boolean ntFound = false;
		try
		{
			dbr = new BufferedReader(new FileReader(inputFile));
			line = dbr.readLine();
			while (null != line)
			{
				// Lines are kept as "before" up to the first line starting with ";ID   " (three
				// spaces) plus the read sequence name, followed by the line end, whitespace or ';'.
				// Reading stops at that header.
				String idHeader = ";ID   "+readSequence;
				// With read sequence "L1", ";ID   L1" and ";ID   L1;" match, but ";ID   L1A" does
				// not.
				if(line.startsWith(idHeader) && (line.length() == idHeader.length()
						|| Character.isWhitespace(line.charAt(idHeader.length())) || line.charAt(idHeader.length()) == ';'))
				{
					ntFound = true;
					// Setting line to null ends the loop without storing the header, so the old
					// header is dropped and replaced by the new text.
					line = null;
				}
				else
				{
					before.add(line);
					line = dbr.readLine();
				}
			}
			if(ntFound)
			{
				// Lines after the header are skipped until the next ";ID   " line. From that line
				// on, every line is kept, including lines that are not headers.
				boolean further = false;
				while (null != (line = dbr.readLine()))
				{
					if(line.startsWith(";ID   ")) further = true;
					if(further)
					{
						after.add(line);
					}
				}
			}
			// If no header matched, "after" stays empty and the whole file is in "before", so the
			// rewrite adds the entry at the end.
			dbr.close();
		}
		catch (FileNotFoundException e)
		{
			// A missing file is logged, and the rewrite below still runs with empty buffers, so
			// the new file holds only the current entry.
			try
			{
				if (dbr != null) dbr.close();
				Dbg.unexpectedFileException(e, this.getClass().getName() + "::WriteInsideFile", inputFile);
			}
			catch (Exception e2)
			{
				Dbg.unexpectedFileException(e2, this.getClass().getName() + "::WriteInsideFile", inputFile);
			}
		}
		catch (IOException e)
		{
			// After a read error the rewrite still proceeds, using only the lines gathered up to
			// that point.
			try
			{
				dbr.close();
				Dbg.unexpectedFileException(e, this.getClass().getName() + "::WriteInsideFile", inputFile);
			}
			catch (Exception e2)
			{
				Dbg.unexpectedFileException(e2, this.getClass().getName() + "::WriteInsideFile", inputFile);
			}
		}
		try
		{
			// False truncates the file, which is rebuilt as "before", then the current entry, then
			// "after".
			flFileStore = new FileWriter(inputFile, false);
			if(before.size() > 0) flFileStore.write(before.getAsNewLinedText());
			flFileStore.write(Spitter.spitIG(seq, true));
			if(after.size() > 0) flFileStore.write(after.getAsNewLinedText());
			flFileStore.close();
		}
		catch (Exception e)
		{
			Dbg.unexpectedException(e, this.getClass().getName() + "::writeInsideFile");
			updateStatus(e.getMessage());
			try
			{
				flFileStore.close();
			}
			catch (Exception e1)
			{
				try
				{
					dbr.close();
					Dbg.unexpectedFileException(e1, this.getClass().getName() + "::WriteInsideFile", inputFile);
				}
				catch (Exception e2)
				{
					Dbg.unexpectedFileException(e2, this.getClass().getName() + "::WriteInsideFile", inputFile);
				}
			}
		}
	}
	/** This method initializes buttonUpdate
	 * @return java.awt.Button
	 */
	private Button getButtonUpdate()
	{
		if (buttonUpdate == null)
		{
			try
			{
				buttonUpdate = new Button();
				buttonUpdate.setLabel("Update");
				buttonUpdate.setName("buttonUpdate");
				buttonUpdate.setFont(new Font("Dialog", Font.BOLD, 12));
				buttonUpdate.setForeground(Color.red);
				// Starts disabled; populate() enables it only when the main panel is in edit mode.
				buttonUpdate.setEnabled(false);
				buttonUpdate.addActionListener(new java.awt.event.ActionListener()
						{
							public void actionPerformed(java.awt.event.ActionEvent e)
							{
								handleSubmitButton(true);
							}
						});
			}
			catch (java.lang.Throwable e)
			{
			}
		}
		return buttonUpdate;
	}
}
