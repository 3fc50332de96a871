/*
 * Draws a bar histogram of the values in target.dd into an off-screen image and copies it to the
 * panel in one step. Each paint refreshes the model with target.updateData, and when there is data
 * calcHist bins the values. calcHist fills freq, mxfreq and bWidth, which the bar, overlay and
 * axis drawing then read, so it must run first within paint. Dragging the mouse changes the number
 * of classes by one per drag event. Pressing shows the class count and the details of the bar
 * under the pointer.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

class HistPanel extends Panel
                    implements MouseListener, MouseMotionListener
{
	/**
	 * Model that supplies the values (dd, n, min, max, distinctValues), the colours, and the
	 * page-border drawer.
	 */
	onevar target;

	protected final static int NONE  = -1;
	/**
	 * LEFT and RIGHT are pixel margins around the plot area; BARMAX is the pixel height that a bar
	 * of mxfreq reaches.
	 */
	protected final static int LEFT  = 60;
	protected final static int RIGHT = 40;
	protected final static int DATAMAX = 100;
	/**
	 * Length of freq and the upper limit on the class count.
	 */
	protected final static int BINMAX = 200;
	protected final static int BARMAX = 250;

	/**
	 * Y of the x-axis, fixed at five sixths of the panel height when the buffer is first made.
	 */
	protected int bottom;
	protected int leftFlag;
	protected int rightFlag;

	/**
	 * Width of one class in data units, set by calcHist and reused for the bound and tick labels.
	 */
	double bWidth;

	// set to true for a relative frequency Y-axis
	public boolean relativeFlag = false;
	public boolean pressedFlag = false;
	public boolean dragFlag = false;
	int pressedX;
	int pressedY;

	/**
	 * Counts per class; only the first nBins entries are current.
	 */
	int freq[] = new int[BINMAX];
	/**
	 * Top of the y-axis scale, at least the largest count and rounded up by calcHist.
	 */
	int mxfreq = 0;
	int bMax = BINMAX;
	/**
	 * Zero means no class count has been chosen yet, so calcHist picks a default.
	 */
	int nBins = 0;
	/**
	 * X of the previous drag event, compared with the next one to tell the direction.
	 */
	int lastX;

	int n;

	int hFont;

	private Image buff_image = null;
	private Graphics bg;

	private eval num = new eval();

	private Font f = null;
	private FontMetrics fm;

	public HistPanel(onevar model){
		target = model;

		setBackground(target.BckColor);

		addMouseMotionListener(this);
		addMouseListener(this);
	}

	/**
	 * Each event moves nBins by exactly one, whatever the distance: a move left lowers it to no
	 * less than 1, and any other move raises it to no more than bMax. Clearing pressedFlag hides
	 * the bar-info box while the count box stays shown through dragFlag.
	 */
	public void mouseDragged(MouseEvent e) {
		pressedFlag = false;
		dragFlag = true;

		int ix = e.getX();

		if (ix<lastX) {
			nBins--;
			if (nBins<1){
				nBins = 1;
			}
			repaint();
		} else {
			nBins++;
			if (nBins>bMax){
				nBins = bMax;
			}
			repaint();
		}

		lastX = ix;
	}
  public void mouseMoved(MouseEvent e) {}

  public void mouseEntered(MouseEvent e) {}

  public void mouseExited(MouseEvent e) {}

  /**
   * The stored point is what drawBinInfo hit-tests against the bars.
   */
  public void mousePressed(MouseEvent e) {
		pressedFlag = true;
		pressedX = e.getX();
		pressedY = e.getY();
		repaint();
	}

  public void mouseReleased(MouseEvent e) {
		pressedFlag = false;
		dragFlag = false;
		repaint();
	}

  public void mouseClicked(MouseEvent e) {}

	/**
	 * Goes straight to paint without clearing the panel, because paint covers the whole area from
	 * the buffer.
	 */
	public void update(Graphics g) {
		paint(g);
	}

	/**
	 * Lets the next calcHist choose its default class count again.
	 */
	public void reset() {
		nBins = 0;
	}

	public void paint(Graphics g) {
		int i;
		int w, h;

		target.updateData();

		// The buffer, bottom and font metrics are all fixed from the panel size at the first
		// paint.
		if (buff_image == null) {
			buff_image = createImage(getSize().width, getSize().height);
			bottom = 5*getSize().height/6;
			if (f == null) {
				f = new Font("SansSerif", Font.PLAIN, 10);
			}
			fm = g.getFontMetrics(f);
			hFont = fm.getHeight();
		}
		bg = buff_image.getGraphics();
		bg.setFont(f);

		bg.setColor(target.BckColor); 
		bg.fillRect(0, 0, getSize().width, getSize().height);

		if (target.n > 0) {
			calcHist();

			bg.setColor(target.PltColor);
			// Rounds the plot width down to a whole multiple of nBins so the background ends where
			// the last bar ends, e.g. 400 px and 7 classes gives 57 each and 399 in total.
			int ww = (getSize().width-RIGHT-LEFT)/nBins;
			ww = ww*nBins;
			bg.fillRect(LEFT, bottom-BARMAX, ww+1, BARMAX);

			w = (getSize().width-RIGHT-LEFT)/nBins;

			for (i = 0; i < nBins; i++) {
				// Scales each bar to BARMAX: with mxfreq 8 and a count of 2, h = 250*2/8 = 62.
				h = BARMAX*freq[i]/mxfreq;

				bg.setColor(target.BarColor);
				bg.fillRect(LEFT + w*i, bottom - h, w, h);
				bg.setColor(Color.black); 
				bg.drawRect(LEFT + w*i, bottom - h, w, h);
			}

			// The class count shows both while pressing and while dragging; bar details show only
			// while pressing.
			if ((pressedFlag == true) || (dragFlag == true)) {
				drawNbin(bg);
			}

			if ((pressedFlag == true)) {
				drawBinInfo(bg);
			}

			drawAxis(bg);
		} else {
			bg.setColor(Color.black); 
			int ww = fm.stringWidth("No Data!");
			bg.drawString("No Data!", getSize().width/2 - ww/2, 
						getSize().height/2 - hFont/2);
		}

		target.tc.drawPageBorder(bg,getSize().width,getSize().height);

		g.drawImage(buff_image, 0, 0, this);

    bg.dispose();
	}

	public void calcHist() { 
		double max, min;

		int i, j=0, p;
		long l;

		// general range
		bMax = target.distinctValues;
		if (bMax > BINMAX) {
			bMax = BINMAX;
		}
		if (nBins==0) {
			nBins = bMax/2;
		}

		// With one distinct value the default of bMax/2 is 0, so it is raised to 1 here.
		if (nBins<1) {
			nBins = 1;
		}
		
			// Rounds max up by one unit in its last decimal place. For 3.25 the loop reaches 325
			// with p = 2, giving 3.26; for 10, p stays 0 and max becomes 11. The largest value
			// then falls inside the last half-open class instead of on its upper edge.
			max = target.max;
			l = (long)max;
			p = 0;
			while ((max - l)!=0) {
				max *= 10;
				l = (long)max;
				p++;
			}
			max = (l+1)*Math.pow(10,-p);

		min = target.min;
		
		bWidth = (max - min)/nBins;

		for (i = 0; i < nBins; i++)
			freq[i] = 0;

		// j is not reset between values, so every value is counted in the right class only when dd
		// is in ascending order.
		i = 0; j = 0;
		while (i<target.n) {
			while ((j<nBins) && 
					!((target.dd[i] >= min+j*bWidth) && 
					(target.dd[i] < min+(j+1)*bWidth))) {
				j++;
			}
			freq[j]++;
			i++;
		}

		mxfreq = 0;
		for (i = 0; i < nBins; i++) {
			if (freq[i] > mxfreq)
				mxfreq = freq[i];
		}

		// make sure max frequency allows half-way point 
		// to be even
		if ((mxfreq % 2) != 0)
			mxfreq++;
		if (((mxfreq/2) % 2) != 0)
			mxfreq+=2;

		// if max > 100% -> just set to 100%
		if (relativeFlag && ((100*mxfreq)/n > 100)) {
			mxfreq = n;
		}
	}

	/**
	 * Draws a white box, centred across the top of the plot area, that shows the current class
	 * count.
	 */
	public void drawNbin(Graphics bg) {
		String tmp = "Number of classes = " + nBins;
		int ww = fm.stringWidth(tmp);
		bg.setColor(Color.white);
		bg.fillRect(getSize().width/2 - (ww+hFont)/2, bottom - BARMAX - hFont,
				ww+hFont, 2*hFont);
		bg.setColor(Color.black);
		bg.drawRect(getSize().width/2 - (ww+hFont)/2, bottom - BARMAX - hFont,
				ww+hFont, 2*hFont);
		bg.drawString(tmp, (getSize().width - ww)/2, bottom - BARMAX + 4);
	}

	/**
	 * Finds the first bar whose rectangle strictly contains the pressed point, so empty bars and
	 * bar edges never match. It then shows that class's frequency and its bounds, computed the
	 * same way calcHist set them. The box width follows the wider of the two bound strings.
	 */
	public void drawBinInfo(Graphics bg) {
		int i, w, h;

		int x = getSize().width/2 - 80;
		int y = bottom - BARMAX;

		w = (getSize().width-RIGHT-LEFT)/nBins;

		num.precision = 3;
		for (i = 0; i < nBins; i++) {
			h = BARMAX*freq[i]/mxfreq;
			if ((pressedX > LEFT+w*i) && (pressedX < LEFT+w*i+w) && 
					(pressedY > bottom-h) && (pressedY < bottom)) {

				String U = "Upper bound class #" + (i+1) + " = " + num.format(target.min + bWidth*(i+1));
				int ww = fm.stringWidth(U);
				String L = "Lower bound class #" + (i+1) + " = " + num.format(target.min + bWidth*(i));
				if (fm.stringWidth(L) > ww) {
					ww = fm.stringWidth(L);
				}

				bg.setColor(Color.white);
				bg.fillRect(x-10, y-15, ww+20, 62);
				bg.setColor(Color.black);
				bg.drawRect(x-10, y-15, ww+20, 62);
				String F;
				if (relativeFlag) {
					F = "Relative Freq. = " + (100*freq[i])/n + "%";
				} else {
					F = "Frequency = " + freq[i];
				}
				bg.drawString(F, x, y);
				bg.drawString(L, x, y + 20);
				bg.drawString(U, x, y + 40);
				break;
			}
		}
	}


	/**
	 * Tick labels at 0, 25, 50, 75 and 100% of BARMAX are the matching fractions of mxfreq, which
	 * are exact because calcHist makes it a multiple of 4.
	 */
	public void drawAxis(Graphics g){
		int i, h, w, ix, iy, sw, ww, j; 
		FontMetrics fm = g.getFontMetrics(f);
		h = fm.getHeight();

		String tmp;

		g.setColor(Color.black);

		// draw the x-axis 
		ww = (getSize().width-RIGHT-LEFT)/nBins;
		ww = ww*nBins; 

		g.drawLine(LEFT, bottom,  LEFT+ww, bottom);

		// draw y-axis 
		g.drawLine(LEFT, bottom-BARMAX, LEFT, bottom);

		// tick marks at 100%, 50%, 75%, 25% and 0% of the axis
		g.drawLine(LEFT-4, bottom-BARMAX, LEFT, bottom-BARMAX);
		g.drawLine(LEFT-4, bottom-BARMAX/2, LEFT, bottom-BARMAX/2);
		g.drawLine(LEFT-4, bottom-3*BARMAX/4, LEFT, bottom-3*BARMAX/4);
		g.drawLine(LEFT-4, bottom-BARMAX/4, LEFT, bottom-BARMAX/4);
		g.drawLine(LEFT-4, bottom, LEFT, bottom);

		// Labels end 6 px left of the axis, and iy lowers the baseline about half a font height so
		// each label is centred on its tick.
		ix = LEFT-6; 
		iy = bottom + h/2-2;
		num.precision = 0;
		num.fmt = 'f';

		tmp = "FREQUENCY";
		// Writes "FREQUENCY" vertically, one letter per line, each centred on x = 18, with the
		// column centred in the panel height.
		for (i = 0; i < 9; i++) {
			w = fm.stringWidth(tmp.substring(i, i+1));
			g.drawString(tmp.substring(i, i+1), 18 - w/2, (getSize().height-9*h)/2 + i*h);
		}

		if (relativeFlag) {
			tmp = num.format((100*mxfreq)/n) + "%";
		} else {
			tmp = num.format(mxfreq);
		}
		w = fm.stringWidth(tmp);
		g.drawString(tmp, ix-w, iy-BARMAX);

		if (relativeFlag) {
			tmp = num.format((75*mxfreq)/n) + "%";
		} else {
			tmp = num.format(3*mxfreq/4);
		}
		w = fm.stringWidth(tmp);
		g.drawString(tmp, ix-w, iy-3*BARMAX/4);

		if (relativeFlag) {
			tmp = num.format((50*mxfreq)/n) + "%";
		} else {
			tmp = num.format(mxfreq/2);
		}
		w = fm.stringWidth(tmp);
		g.drawString(tmp, ix-w, iy-BARMAX/2);

		if (relativeFlag) {
			tmp = num.format((25*mxfreq)/n) + "%";
		} else {
			tmp = num.format(mxfreq/4);
		}
		w = fm.stringWidth(tmp);
		g.drawString(tmp, ix-w, iy-BARMAX/4);

		if (relativeFlag) {
			tmp = "0%";
		} else {
			tmp = "0";
		}
		w = fm.stringWidth(tmp);
		g.drawString(tmp, ix-w, iy);

		w = (getSize().width-RIGHT-LEFT)/nBins;
		// j is the label stride: it is the smallest value with nBins/j at most 7, so at most eight
		// boundaries are labelled. For 20 classes j = 3, giving labels at 0, 3, …, 18.
		j = 1;
		if (nBins>7){
			while ((nBins/j)>7) {
			 	j++;
			}
		}

		num.fmt = 'g';
		num.precision = 2;
		// Runs to nBins inclusive so the right edge of the last class can also get a tick and a
		// label.
		for (i = 0; i <= nBins; i++) {
			if (i%j == 0) {
				ix = LEFT + i*w;
				g.drawLine(ix, bottom+1, ix, bottom+4);
				tmp = num.format(target.min + bWidth*i);
				sw = fm.stringWidth(tmp);
				g.drawString(tmp, ix-sw/2, bottom+18);
			}
		}
	}

}
