/*
 * Draws a strip of tabs and switches a CardLayout panel to the card with the same name as a
 * clicked tab. Tab names and pixel widths sit in two parallel Vectors in addPage order, and a
 * tab's position in them is its index. currentTab marks the raised tab, and page names given to
 * addPage must match the card names in cp for cl.show to find them. Tabs are drawn into an
 * off-screen image that is then copied to the canvas.
 */
import java.applet.Applet;
import java.awt.Canvas;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

class PTabCanvas extends Canvas
                implements MouseListener {
	/**
	 * Padding in pixels on each side of a tab's label.
	 */
	private static final int GAP = 10;
	protected CardLayout cl;  
	protected Panel cp;
	public Applet target = null;
	/**
	 * When set, the tabs are packed against the right edge; mousePressed and doPaint compute the
	 * same starting x.
	 */
	boolean justifyRight = false;
	Image vi = null;
	Color bgnd, border, tabhigh, tablow, txthigh, txtlow;
	Vector tabName;
	Vector tabWidth;
	int currentTab;
	/**
	 * maxWidth is the sum of all tab widths; maxHeight is the strip height.
	 */
	protected int maxWidth, maxHeight;
	int texty;
	Font tabFont;
	Rectangle clipRect;

	/**
	 * The selected and unselected tab and text colours are set from the same arguments, so tabs
	 * differ only by their vertical offset and bottom line. maxHeight is 6 plus one and a half
	 * font heights, and texty centres the text: for a 16 px font the strip is 30 px and the top
	 * gap is 7 before the ascent is added.
	 */
	public PTabCanvas(CardLayout cl, Panel cardPanel, Color border, Color bgnd, Color txt,
				Color fgnd) {
		cp = cardPanel;
		this.cl = cl;
		this.border = border;
		tabhigh = fgnd;
		tablow = fgnd;
		txthigh = txt;
		txtlow = txt;
		this.bgnd = bgnd;
		tabName = new Vector();
		tabWidth = new Vector();
		currentTab = 0;
		maxWidth = 0;
		tabFont = new Font("SansSerif", Font.BOLD, 12);
		FontMetrics tabMetrics = getFontMetrics(tabFont);
		maxHeight = 6+(tabMetrics.getHeight()*3)/2;
		texty = (maxHeight-tabMetrics.getHeight())/2;
		texty += tabMetrics.getAscent();
		addMouseListener(this);
	}

	/**
	 * The width is the text plus 2*GAP and is stored as an Integer through autoboxing, which the
	 * drawing and hit-testing code cast back.
	 */
	public void addPage(String name) {
		tabName.addElement(name);
		FontMetrics tabMetrics = getFontMetrics(tabFont);
		int width = GAP*2+tabMetrics.stringWidth(name);
		tabWidth.addElement(width);
		maxWidth += width;
	}

	/**
	 * Unknown names and the already selected tab are ignored; otherwise the strip repaints before
	 * the card changes.
	 */
	public void showPage(String name) {
		int index = tabName.indexOf(name);
		if(index < 0 || index == currentTab)
			return;
		currentTab = index;
		repaint();
		cl.show(cp, name);
		if(target != null)
			target.repaint();
	}

	/**
	 * Draws two-pixel lines on the left, bottom and right but not the top, so a page joins the tab
	 * strip above it.
	 */
	public void drawPageBorder(Graphics g, int w, int h) {
		g.setColor(border);
		g.drawLine(0, 0, 0, h);
		g.drawLine(1, 0, 1, h);
		g.drawLine(0, h-1, w-1, h-1);
		g.drawLine(0, h-2, w-1, h-2);
		g.drawLine(w-1, 0, w-1, h-1);
		g.drawLine(w-2, 0, w-2, h-1);
	}

	/**
	 * Width is the larger of the total tab width and the card panel's minimum width.
	 */
	public Dimension getMinimumSize() {
			int width = cp.getMinimumSize().width;
			width = Math.max(maxWidth, width);
			return new Dimension(width, maxHeight);
	}

	public Dimension getPreferredSize() {
			return getMinimumSize();
	}

	public void update(Graphics g) {
		paint(g);
	}

	/**
	 * When clipRect is set, drawing goes to a fresh Graphics clipped to it; clipRect is cleared
	 * after every paint.
	 */
	public void paint(Graphics g) {
		if(clipRect != null) {
			g.dispose();
			g = getGraphics();
			if(g == null)
				return;
			g.clipRect(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
		}
		doPaint(g);
		clipRect = null;
	}
  public void mouseClicked(MouseEvent evt) {}

  public void mouseEntered(MouseEvent e) {}

  public void mouseExited(MouseEvent e) {}

  public void mouseReleased(MouseEvent e) {}

	/**
	 * Walks the tabs left to right, counting in newTab until x lies in [left, left+width). With
	 * widths 60 and 80, x = 100 misses 0–59 and hits 60–139, so the second tab is shown. A point
	 * outside every tab leaves newTab equal to the tab count, and nothing happens. The y
	 * coordinate is not checked.
	 */
	public void mousePressed(MouseEvent evt) {
		int x = evt.getX(), newTab = 0, width, left = 0, tab;

		if(tabName.size() == 0)
			return;

		if(justifyRight) {
			for(int i = 0; i < tabWidth.size(); i++) {
				left+= ((Integer)tabWidth.elementAt(i)).intValue();
			}
			left = getSize().width-left;
		}
		for(tab = 0; tab < tabWidth.size(); tab++) {
			width = ((Integer)tabWidth.elementAt(tab)).intValue();
			if((x >= left) && (x < left+width))
				break;
			newTab++;
			left+= width;
		}
		if(newTab < tabWidth.size())
			showPage((String)tabName.elementAt(newTab));
	}
	public void doPaint(Graphics g) {
		int left, width, i, yStart, yEnd, indent;
		Graphics vg;
		Dimension actual = getSize();

		if(tabName.size() == 0)
			return;

		// The image is created once, at the canvas size of the first paint.
		if(vi == null)
			vi = createImage(actual.width, actual.height);
		width = 0;
		vg = vi.getGraphics();
		vg.setColor(bgnd);
		vg.fillRect(0, 0, actual.width, actual.height);
		vg.setFont(tabFont);
		left = 0;
		if(justifyRight) {
			for(i = 0; i < tabWidth.size(); i++) {
				left+= ((Integer)tabWidth.elementAt(i)).intValue();
			}
			left = getSize().width-left;
		}
		for(i = 0; i < tabWidth.size(); i++) {
			String name;
			width = ((Integer)tabWidth.elementAt(i)).intValue();
			yEnd = actual.height;
			yStart = 0;
			vg.setColor(tabhigh);
			// Unselected tabs start 2 px lower, so the current tab looks raised.
			if(i != currentTab) {
				yStart = 2;
				vg.setColor(tablow);
			}
			vg.fillRect(left+2, yStart+2, width-4, actual.height-2);
			if(i == currentTab) 
				vg.setColor(txthigh);
			else
				vg.setColor(txtlow);
			name = (String)tabName.elementAt(i);
			vg.drawString(name, left+GAP, texty);
			vg.setColor(border);
			vg.drawLine(left+width-2, yStart+1, left+width-2, yEnd-1);
			vg.drawLine(left+width-1, yStart+2, left+width-1, yEnd-1);
			vg.setColor(border);
			vg.drawLine(left, yStart+2, left, yEnd-1);
			vg.drawLine(left+1, yStart+1, left+1, yEnd-1);
			vg.drawLine(left+2, yStart, left+width-3, yStart);
			vg.drawLine(left+1, yStart+1, left+width-2, yStart+1);
			// With right justification, the baseline is also drawn from the left edge to the first
			// tab.
			if((i == 0) && justifyRight) {
				vg.drawLine(0, yEnd-1, left, yEnd-1);
				vg.drawLine(0, yEnd-2, left, yEnd-2);
			}
		
			// The current tab's bottom is drawn in the tab colour, indented 2 px, so it opens into
			// the page; other tabs get a border-coloured line.
			if(i == currentTab) {
				vg.setColor(tabhigh);
				indent = 2;
			} else {
				indent = 0;
				vg.setColor(border);
			}

			vg.drawLine(left+indent, yEnd-1, left+width-indent-1, yEnd-1);
			vg.drawLine(left+indent, yEnd-2, left+width-indent-1, yEnd-2);
			left+= width;
		}
		width = getSize().width;
		// Extends the baseline from the last tab to the right edge when the tabs fit in the width.
		if(width >= left) {
			vg.setColor(border);
			vg.drawLine(left-2, actual.height-1, width-1, actual.height-1);
			vg.drawLine(left-1, actual.height-2, width-1, actual.height-2);
		}

		g.drawImage(vi, 0, 0, this);
		vi.flush();
		vg.dispose();
	}
}
