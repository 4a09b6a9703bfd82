/*
 * Runs the ORF browser as a user would: load a two-record FASTA file, add a protein on the first
 * row from a predicted frame, then save it as FASTA. The browser's file dialog is replaced so that
 * each Load or Save reads or writes the file named by picked at that moment.
 */
package giri.gui.protein;

import static giri.Gui.*;
import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.FileDialog;
import java.awt.List;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** Load a FASTA file, predict an ORF's protein on a row, save it as FASTA. */
public class ORFBrowserTest {

	/** The file a user picks in the file dialog. */
	static File picked;


	@Test
	public void loadPredictAndSaveFasta() throws Exception {
		picked = File.createTempFile("orfs", ".fa");
		Files.writeString(picked.toPath(), ">first a fly repeat\nccggttaaccatggcttggaaagaacgttggttccatcc\nggattatcagtgcattaacgaaatgctgacctagttaagcc\n>second\nacgtacgt\n");
		ORFBrowser b = new ORFBrowser();
		java.lang.reflect.Field chooser = ORFBrowser.class.getDeclaredField("fileDialog");
		chooser.setAccessible(true);
		// Swaps the private fileDialog for one whose setVisible shows nothing and only sets the
		// directory and file from picked. It must be set before any button that opens the dialog.
		chooser.set(b, new FileDialog(b) {
			public void setVisible(boolean show) {
				setDirectory(picked.getParent() + File.separator);
				setFile(picked.getName());
			}
		});
		b.setVisible(true);
		idle();
		click(find(b, Button.class, "Load from file..."));
		List rows = all(b, List.class, null).get(0);
		assertArrayEquals(new String[] {"first", "second"}, rows.getItems());
		pick(rows, "first");
		click(find(b, Button.class, "Add new"));
		click(find(b, Button.class, "Predict..."));
		java.awt.Dialog d = dialog("Done");
		later(() -> all(d, List.class, null).get(0).select(0));
		click(find(d, Button.class, "Done"));
		click(find(b, Button.class, "Truncate to Methionine"));
		click(find(b, Button.class, "Save"));
		// picked is pointed at a new file before Save selected..., so the replaced dialog sends
		// the output there.
		picked = File.createTempFile("proteins", ".fa");
		click(find(b, Button.class, "Save selected..."));
		String fasta = Files.readString(picked.toPath());
		// The header carries the protein name first_1p and its region 11..70.
		assertTrue(fasta, fasta.startsWith(">first_1p 11..70"));
		assertTrue(fasta, fasta.contains("MAWKERWFHPDYQCINEMLT"));
		b.dispose();
	}
}
