/*
 * Applet that holds one numeric data set and shows it on tabbed pages: an optional data-set list,
 * the raw data, statistics, a histogram and a stemplot. A tab canvas switches these pages through
 * a CardLayout. init reads the list of bundled data sets, builds the pages and picks the start
 * page, and getDatafromResource loads the selected set's text. The panels call updateData, which
 * parses the data panel text and fills the shared fields that they then read.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;

public class onevar extends Applet {

    HistPanel hp;
    DataPanel dp;
    StatPanel sp;

    StemPanel pp;
    DataSetPanel ds;

    PTabCanvas tc;
    Panel cp;
    CardLayout card;

    /**
     * Caps how many data-set entries are read; the two arrays below are sized by it.
     */
    protected static final int MAXDATASETS = 15;

    private QSort s = new QSort();
    eval num = new eval();

    protected static final String AppletInfo = "Histogram v2.1, Copyright (c) 2007 by Example Software Co. All rights reserved.";

	protected static final String dataDir = "data sets (IPS6e)/";
    
    protected static final Color BckColor = new Color(255,255,255);
	protected static final Color PltColor = new Color(255,255,255);
	protected static final Color BarColor = new Color(244,219,119);
	protected static final Color light = new Color(200,200,200);
	protected static final Color dark = new Color(50,50,50);
	protected static final Color aColor = new Color(233,242,217);
	protected static final Color bColor = new Color(255,230,175);
	protected static final Color fColor = new Color(10,125,0);
    
    // applet-wide variables for x's, y's and statistics
    int n = 0;
    int distinctValues;
    double dd[];
    /**
     * Set by updateData; they keep their old values when no number is parsed, and Q1 and Q3 also
     * when n is 1.
     */
    double max, min, median, mean, Q1, Q3, stdev;

    public int nds = 0;
    public int cds = -1; // current data set, -1 when none is selected
    public String dataDescription[] = new String[MAXDATASETS];
    public String dataFile[] = new String[MAXDATASETS];
    public InputStream is;

    public String Xlabel = "";

    Image trash;
    
    public void init() {
        int i, j = 0, k = 0;
        
		setLayout(new BorderLayout());
		setBackground(BckColor);

		cp = new Panel();
		card = new CardLayout();
		cp.setLayout(card);
		cp.setBackground(BckColor);
		
		try {
			trash = getImage(getClass().getResource("Delete24.gif"));
		} catch (Exception ie) {
			;  // No message.
		}

		tc = new PTabCanvas(card,cp,light,Color.white,Color.black,BckColor);
	    
		// read data definition files
		InputStream is = this.getClass().getResourceAsStream(dataDir+"dataDescriptions.txt");
		// The "Data Sets" page and DataSetPanel are created only when the description list is
		// found, so ds stays null otherwise.
		if ( ! (is == null)) {
		    tc.addPage("Data Sets");
	        try (InputStream in = is) {
	            byte[] buffer = in.readAllBytes();
	            String tmp = new String(buffer);
	            nds=0;
	            while (j < tmp.length() && nds < MAXDATASETS) {
	            	// Lines end at a carriage return.
	            	k = tmp.indexOf('\r', j);
	                if (k != -1) {
	                	dataDescription[nds] = new String(tmp.substring(j, k));
	                	// Each line is "description|file name", split at the first '|'; a line with
	                	// no '|' is skipped. Only MAXDATASETS entries fit the arrays.
	                	i = dataDescription[nds].indexOf('|'); 
	                	// A skipped line does not increment nds, so the next valid line reuses the
	                	// slot.
	                	if (i < 0) { j = k + 1; continue; }
	                	dataFile[nds] = dataDescription[nds].substring(i+1);
	                	dataDescription[nds] = dataDescription[nds].substring(0,i);
	                } else {
	                	break; // no further complete line
	                }
	                j = k + 1;
	                nds++;
	            }
	        } catch (IOException e) {
	            System.err.println("Unable to read data descriptions.");
	        }			
			ds = new DataSetPanel(this);
			cp.add("Data Sets",ds);
		}
		tc.addPage("Data");
		tc.addPage("Statistics");
		tc.addPage("Histogram");
		tc.addPage("Stemplot");
		
		dp = new DataPanel(this);
		hp = new HistPanel(this);
		sp = new StatPanel(this);
		pp = new StemPanel(this);

		cp.add("Data",dp);
		cp.add("Histogram",hp);
		cp.add("Statistics",sp);
		cp.add("Stemplot",pp);
		
		
		add("Center",cp);
		add("North",tc);

        // Starts on the data-set list when at least one entry was read, otherwise on the raw data
        // page.
        if (nds > 0) {
          	card.show(cp,"Data Sets");
        } else {
          	card.show(cp,"Data");
        }
    } // *** END OF INIT()
    
    /**
     * Returns the selected data file's whole text, or an empty string when no set is selected, the
     * file is missing or reading fails.
     */
    public String getDatafromResource () {
    	String data = "";
    	if (cds >= 0) {
    		is = this.getClass().getResourceAsStream(dataDir+dataFile[cds]);
    		if ( ! (is == null)) {
    	        try (InputStream in = is) {
    	            byte[] buffer = in.readAllBytes();
    	            data = new String(buffer);
    	        } catch (IOException e) {
    	            System.err.println("Unable to read data.");
    	        }    			
    		}    		
    	}
    	return data; 
    }

    public void paint(Graphics g) {
        cp.repaint();
    }
    
	public void update(Graphics g) {
		paint(g);
    }
	
	public void updateData() { 
       	StringTokenizer t;
       	String d;
       	double zz[], sum, tmp;
       	int i, k;
		
    	// The token count includes the label line, so zz gets one spare slot.
    	t = new StringTokenizer(dp.getData(),"\n\r");
        n = t.countTokens();

        // Get the name of the x-axis
        i = 0;
        // With no tokens nextToken throws, the exception is ignored and Xlabel keeps its previous
        // value.
        try {Xlabel=t.nextToken();} catch (Exception err) {;}; // Label
        zz = new double[n];
		if (n > 0) {
	  		while (t.hasMoreTokens()) {
	  			d = t.nextToken();
	  			if (d != null) {
	  				num.eval(d);
	  				// Lines that eval rejects are dropped; i counts only accepted values.
	  				if ( ! num.error) {
	  					zz[i++] = num.doubleResult;
	  				}
	  			}	  			    		
		    }
		}
		// clean up and copy into dd
        n = i; // number of actually decoded items
        dd = new double[n];
        for (k = 0; k < n; k++) dd[k] = zz[k];

        if (n > 0) { 
        	try {s.sort(dd);} catch (Exception e) {;};
        	min = dd[0];
        	max = dd[n-1];
        	// Calculate Quartiles
	    	median = getMedian(dd,0,n-1);
	    	// Quartiles are medians of the lower and upper halves, excluding the median when n is
	    	// odd: n = 5 uses indices 0..1 and 3..4, n = 6 uses 0..2 and 3..5.
	    	if (n >= 2) {
		        if ((n%2)==1) { // odd # of items
		        	Q1 = getMedian(dd,0,n/2-1);
		        	Q3 = getMedian(dd,n/2+1,n-1);
		        } else {
		        	Q1 = getMedian(dd,0,n/2-1);
		        	Q3 = getMedian(dd,n/2,n-1);
		        }
	    	}

	      	// Counting changes between neighbours gives distinct values only because dd is sorted;
	      	// 1, 2, 2, 5 gives 3.
	      	distinctValues = 1;
	      	sum = dd[0];
	      	tmp = dd[0];
	      	for (i = 1; i < n; i++) {
	      		sum += dd[i];
	      		if (tmp != dd[i]) {
	      			distinctValues++;
	      			tmp = dd[i];
	      		}
	      	}
	      	mean = sum/n;
	      	num.precision = 4;
	      	// The mean is round-tripped through format and eval at precision 4, and the spread
	      	// below is measured from this rounded mean.
	      	num.eval(num.format(mean));
	      	mean = num.doubleResult;
	      	
	      	sum = 0;
	      	for (i = 0; i < n; i++) {
	      		tmp = dd[i]-mean;
	      		sum += tmp*tmp;
	      	}
	      	// Sample variance with divisor n - 1; for n = 1 this is 0/0, so stdev becomes NaN.
	      	sum = sum / (n-1);
	      	stdev =  Math.sqrt(sum);
	      	num.eval(num.format(stdev));
	      	stdev = num.doubleResult;
		}
    } // *** END OF UPDATE DATA
    
    // the median is always taken from the sorted applet data dd
    public double getMedian(double values[], int lo, int hi) {
		int nn = hi - lo + 1;
    	double m;
    	String tmp;
    	int sf;
    	if ((nn%2)==1) { // odd # of items
    		return dd[lo+nn/2];
    	} else {
    		// For an even count the two middle values are averaged; lo = 0 and hi = 3 average
    		// dd[1] and dd[2].
    		m = (dd[lo+nn/2]+dd[lo+nn/2-1])/2;
    		// calculate significant figures: sf = (sf*dd[i]+sf*dd[i+1])/2;
    		tmp = "" + dd[lo+nn/2];
    		sf = num.sigfig(tmp);
    		tmp = "" + dd[lo+nn/2-1];
    		// The significant-figure counts of the two middle values are averaged with integer
    		// division, so 3 and 2 give 2, and the average is rounded to that many figures.
    		sf = (sf+num.sigfig(tmp))/2;
    		tmp = "" + m;
    		return Double.valueOf(num.round2sigfig(tmp,sf));
    	}
    }
    
    public String getAppletInfo() {
		return AppletInfo;
	}
 

} // *** END OF HISTOGRAM APPLET
