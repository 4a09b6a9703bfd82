/*
 * Draws six horizontal bars, three red rows for the +1..+3 frames above three blue rows for
 * -1..-3, with labels in a left margin. Each ORF in the list given to init is painted over them as
 * a black bar scaled to the sequence length. selectionList runs parallel to frameList, holding 1
 * for a highlighted ORF, and each init replaces it with all zeros. select, deselect and
 * getFrameIndexAt let the prediction panel map between list rows, mouse clicks and highlighted
 * bars.
 */
package giri.gui.protein;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;

/**
 * This class creates the map area for orf prediction in amino acids
 * 
 */
public class ProteinCanvas extends Canvas {
	static final long serialVersionUID = 23121331L;

	private java.util.List frameList = null;
	/**
	 * One entry per frameList element, 1 when that ORF is highlighted and 0 otherwise.
	 */
	private int[] selectionList = null;
	private int sequenceLength = 0;
	private static int BAR_HEIGHT = 9;
	private static int SPACER_HEIGHT = 1;
	/**
	 * Each frame row is 10 pixels, a 9-pixel bar plus a 1-pixel gap; six rows give the 60-pixel
	 * height the constructors set.
	 */
	private static int CELL_HEIGHT = BAR_HEIGHT + SPACER_HEIGHT;
	/**
	 * Left margin holding the frame labels; clicks left of it select nothing.
	 */
	private static int HISTORY_WIDTH = 15;

	public ProteinCanvas() {
		this.setSize(0, (BAR_HEIGHT + SPACER_HEIGHT) * 6);
	}

	/**
	 * @param config
	 */
	public ProteinCanvas(GraphicsConfiguration config) {
		super(config);
		this.setSize(0, (BAR_HEIGHT + SPACER_HEIGHT) * 6);
	}

	/**
	 * 
	 * @param g
	 */
	public void paint(Graphics g) {
		ORF orf;
		int x, y, w, h;
		int height = this.getHeight();
		int width = this.getWidth();
		Graphics2D g2d = (Graphics2D) g;
		// The margin shrinks to the canvas width when the canvas is narrower than 15 pixels.
		int margin = Math.min(HISTORY_WIDTH, width);

		// draw orf frames
		g2d.setColor(Color.red);
		g2d.fillRect(margin, CELL_HEIGHT * 0, width, BAR_HEIGHT);
		g2d.fillRect(margin, CELL_HEIGHT * 1, width, BAR_HEIGHT);
		g2d.fillRect(margin, CELL_HEIGHT * 2, width, BAR_HEIGHT);
		g2d.setColor(Color.blue);
		g2d.fillRect(margin, CELL_HEIGHT * 3, width, BAR_HEIGHT);
		g2d.fillRect(margin, CELL_HEIGHT * 4, width, BAR_HEIGHT);
		g2d.fillRect(margin, CELL_HEIGHT * 5, width, BAR_HEIGHT);
		g2d.setColor(Color.black);
		g2d.setFont(new Font("Courier", Font.BOLD, 10));
		g2d.drawString("+1", 1, CELL_HEIGHT * 0 + BAR_HEIGHT);
		g2d.drawString("+2", 1, CELL_HEIGHT * 1 + BAR_HEIGHT);
		g2d.drawString("+3", 1, CELL_HEIGHT * 2 + BAR_HEIGHT);
		g2d.drawString("-1", 1, CELL_HEIGHT * 3 + BAR_HEIGHT);
		g2d.drawString("-2", 1, CELL_HEIGHT * 4 + BAR_HEIGHT);
		g2d.drawString("-3", 1, CELL_HEIGHT * 5 + BAR_HEIGHT);

		if (frameList != null && frameList.size() > 0) {
			for (int i = 0; i < frameList.size(); i++) {
				orf = (ORF) frameList.get(i);
				// Positions scale by (width - margin) / sequenceLength in long arithmetic, so the
				// product cannot overflow int; e.g. width 415, start 300 and length 1200 give x =
				// 15 + 400 * 300 / 1200 = 115.
				x = margin + (int) ((long) (width - margin) * orf.getStartOnHost() / sequenceLength);
				// The row is the frame plus 3 for strand 1, so strand 1 lands in the blue -1..-3
				// rows.
				y = CELL_HEIGHT * (orf.getFrame() + 3 * orf.getStrand());
				w = (int) ((long) (width - margin) * orf.getWidth() / sequenceLength);
				h = BAR_HEIGHT;
				// A selected ORF shows as an orange bar with a black interior inset 2 pixels on
				// each side; the color ends as black for the next ORF.
				if (selectionList[i] == 1) {
					g2d.setColor(Color.orange);
					g2d.fillRect(x, y, w, h);
					g2d.setColor(Color.black);
					g2d.fillRect(x + 2, y + 2, w - 4, h - 4);
				} else {
					g2d.fillRect(x, y, w, h);
				}
			}
		}
	}

	/**
	 * 
	 * @param frameList
	 * @param sequenceLength
	 */
	public void init(java.util.List frameList, int sequenceLength) {
		// Any previous selection is dropped; a null list leaves selectionList null, so deselectAll
		// needs a prior init with a non-null list.
		this.frameList = frameList;
		this.sequenceLength = sequenceLength;
		if (frameList != null) {
			this.selectionList = new int[frameList.size()];
		} else {
			this.selectionList = null;
		}
	}

	/**
	 * Gets the frameList property
	 * 
	 * @return List
	 */
	public java.util.List getFrameList() {
		return frameList;
	}

	public void deselectAll() {
		for (int i = 0; i < selectionList.length; i++) {
			selectionList[i] = 0;
		}
	}

	/**
	 * 
	 * @param i
	 */
	public void deselect(int i) {
		// Indexes at or past the end of the selection are ignored.
		if (i < selectionList.length) {
			selectionList[i] = 0;
		}
	}

	/**
	 * 
	 * @param i
	 */
	public void select(int i) {
		if (i < selectionList.length) {
			selectionList[i] = 1;
		}
	}

	/**
	 * 
	 * @param x
	 * @param y
	 * @return the index of the ORF at the given point, or -1 if there is none
	 */
	int getFrameIndexAt(int x, int y) {
		if (x < HISTORY_WIDTH || frameList == null) {
			return -1;
		}
		// Inverts the row layout of paint: with 10-pixel cells, y = 45 gives strand 1 and frame 0,
		// the -1 row.
		int strand = y / (CELL_HEIGHT * 3);
		int frame = (y % (CELL_HEIGHT * 3)) / CELL_HEIGHT;
		// Inverts the x scaling; e.g. width 415, length 1200 and x = 115 give 1200 * 100 / 400 =
		// 300.
		int position = (int) ((long) sequenceLength * (x - HISTORY_WIDTH) / (this.getWidth() - HISTORY_WIDTH));
		ORF orf;

		// The first ORF in list order whose span holds the position wins, with both ends counted
		// as inside.
		for (int i = 0; i < frameList.size(); i++) {
			orf = (ORF) frameList.get(i);
			if (orf.getStrand() == strand && orf.getFrame() == frame
					&& orf.getStartOnHost() <= position
					&& orf.getStartOnHost() + orf.getWidth() >= position) {
				return i;
			}
		}
		return -1;
	}
}
