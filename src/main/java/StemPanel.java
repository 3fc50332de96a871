/*
 * Draws a stem-and-leaf plot of the applet's sorted data as text in a monospaced text area. A
 * checkbox can split each stem into two rows. Every paint re-reads the data through
 * target.updateData() and rebuilds the whole plot in CalcStemPlot, so toggling the checkbox only
 * flips splitStems and asks for a repaint.
 */
import java.awt.Checkbox;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

// ** START OF STEM PLOT PANEL
class StemPanel extends Panel implements ItemListener {
	onevar target;
    private eval e = new eval();
    TextArea plot;
    noInput validator = new noInput();
    /**
     * Extra power of ten added to the computed scale in CalcStemPlot; it stays 0 here.
     */
    int foff;
    String nl;
    boolean splitStems = false;
    Checkbox cSS;
    String pltBuf = "";
    Font f;
    
    public StemPanel(onevar applet) {
    	target = applet;
    	nl = System.getProperty("line.separator");
    	f = new Font("SansSerif", Font.PLAIN, 14);
    	setFont(f);
    	setBackground(target.BckColor);
    	setLayout(new FlowLayout(FlowLayout.CENTER, 10, 10));
    	e.precision = 1;
    	e.fmt = 'f';
    	foff = 0;
        plot = new TextArea("", 18, 80, 0);
        plot.setFont(new Font("Monospaced", Font.PLAIN, 10));
        plot.setBackground(target.BckColor);
        plot.addKeyListener(validator);
        add(cSS = new Checkbox("Split stems", false));
        cSS.addItemListener(this);
        add(plot);
    }
    
    public void update(Graphics g) {
		paint(g);	    	
    }

    public void paint(Graphics g) {
		// The plot is recalculated on every paint, before the background and page border are
		// drawn.
		CalcStemPlot();
		g.setColor(target.BckColor);
		g.fillRect(0,0,getSize().width,getSize().height);
		target.tc.drawPageBorder(g,getSize().width,getSize().height);		
    }
    
    void CalcStemPlot() {
    	// The basic principle: find the least power of 10 that will make the data values integers.
    	// Then divide by 10 for each data point. And all values after the decimal are leaves.
    	String tmp, cstem = "", stem = "";
    	int factor = 999, p = 0, istem;
    	double z, d;
    	long l;
    	boolean stem1 = true;

    	// Refreshes n and the sorted dd array; the range check below relies on dd[0] being the
    	// smallest value and dd[n-1] the largest.
    	target.updateData();
		if (target.n > 0) {
			for (int i = 0; i < target.n; i++) {
				z = target.dd[i]; l = (long) z; p = 0;
				while ((z - l) != 0) { // not yet an integer number
					z *= 10; l = (long) z; p++;
				}
				if (factor > p) factor = p;
			}
			// Example: 1.2 and 2.5 each need one decimal digit, so factor 1 drops to 0 and 2.5
			// becomes stem 2, leaf 5. For 120 and 130 factor is 0, the loop below divides 120 to
			// 1.2 in two steps (p = -2), and the increment leaves -1, so 120 scales to 12.0: stem
			// 12, leaf 0.
			if (factor == 0) { // try to find negative powers
				for (int i = 0; i < target.n; i++) {
					z = target.dd[i]; l = (long) z; p = 0;
					while (((z - l) == 0) && z != 0) { // is an integer number
						z /= 10; l = (long) z; p--;
					}
					if (factor > p) factor = p;
				}
				factor++;
			} else {
				factor--;
			}
			// keep the range of stems no larger than 15
			z = target.dd[target.n-1] * Math.pow(10,factor) - target.dd[0] * Math.pow(10,factor);
			// Each decrement scales the values down by ten more, so a span of 40 stems becomes 4.
			while ((long) z > 15 ) {
				factor--;
				z = target.dd[target.n-1] * Math.pow(10,factor) - target.dd[0] * Math.pow(10,factor);
			}
			for (int i = 0; i < target.n; i++) {
				d = target.dd[i] * Math.pow(10,factor+foff);
				tmp = e.format(d);
				// Guarantees a '.', so the stem is the text before it and the leaves are the
				// digits after it.
				if (tmp.indexOf('.') < 0) tmp += ".0";
				stem = tmp.substring(0,tmp.indexOf('.'));
				tmp = tmp.substring(tmp.indexOf('.')+1,tmp.length());
				if (i == 0) { stem1 = true; cstem = stem; pltBuf = nl+pad(cstem,8)+" | "; }
				if (cstem.equals(stem)) {
					// In split mode stem1 marks the first row (leaves 0 to 4); the first leaf
					// above 4 opens the second row.
					if (splitStems && stem1 && tmp.charAt(0) > '4') {
						pltBuf += nl+pad(cstem,8)+" | ";
						stem1 = false;
					}
					pltBuf += tmp;
				} else {
					// A stem whose second row was never opened still gets an empty one before
					// moving on.
					if (splitStems && stem1) {
						pltBuf += nl+pad(cstem,8)+" | ";
						stem1 = false;
					}
					istem = Integer.valueOf(cstem);
					// Stems with no data get empty rows. Values between -1 and 0 get stem "-0",
					// which is kept apart from "0".
					while (! cstem.equals(stem)){
						if (stem.equals("-0") && cstem.equals("-1")) {
							cstem = "-0";
						}
						else if (cstem.equals("-0")) {
							cstem = "0";
						}
						else {
							istem++;
							cstem = ""+istem;
						}
						stem1 = true;
						pltBuf += nl+pad(cstem,8)+" | ";
						if (splitStems && ! cstem.equals(stem)) {
							pltBuf += nl+pad(cstem,8)+" | ";
						}
					}
					if (splitStems && stem1 && tmp.charAt(0) > '4') {
						pltBuf += nl+pad(cstem,8)+" | ";
						stem1 = false;
					}
					pltBuf += tmp;
				}
			}
			// Closes the last stem's second row in split mode.
			if (splitStems && stem1) pltBuf += nl+pad(cstem,8)+" | ";
		} else {
			pltBuf="No Data!";			
		}
		plot.setText(pltBuf);
    	
    }
    
    /**
     * Left-pads with spaces to len characters, so pad("12", 8) gives six spaces then "12"; a
     * longer string comes back unchanged.
     */
    String pad(String s, int len) {
    	String tmp = s;    	
    	while (tmp.length() < len) tmp = " "+tmp;
    	return (tmp);
    }
    
    public void itemStateChanged(ItemEvent evt) {
		if (evt.getSource() instanceof Checkbox) {
			String label = ((Checkbox) evt.getSource()).getLabel();
			if (label.equals("Split stems")) splitStems = ((Checkbox) (evt.getSource())).getState();
			repaint();
		}
    }
} 
// ** END OF STEM PLOT PANEL
