/*
 * Shows an editable grid of cells in an AWT panel, backed by the text in data, where each line is
 * a row and each token split by space, comma or tab is a column. loadCells and setOffset parse
 * that text into the Cell grid, starting at line dataoffset. update and paint write the grid back
 * into data by joining getHead, getCells and getTail, so only the visible window of lines is
 * replaced. A tick thread started by SpreadSheetInit runs on the event thread every sleeptime ms.
 * It repeats held scroller presses and blinks the cursor of the selected cell. Mouse presses
 * select cells, press the arrows or hit the trash icon, and key releases move the selection or
 * copy, cut and paste through the clipboard.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.StringTokenizer;

public class SpreadSheet extends Panel
    implements MouseListener, KeyListener, FocusListener, ClipboardOwner, Runnable {

     public String title = "";
     public String footer = "";
     /**
      * Comma or tab separated tokens, one drawn centred above each column; extra tokens are
      * ignored and missing ones leave columns unlabelled.
      */
     public String colLabels = "";
     /**
      * Whole text of the sheet: rows end at each '\r' or '\n', values end at a space, comma, tab
      * or line break.
      */
     public String data = "";

     /**
      * Pixel size of each scroller arrow button; bTopOff is added to the top edge of the up
      * button.
      */
     protected static final int bHeight = 12;
     protected static final int bWidth = 16;
     protected static final int bTopOff = 0;

     /**
      * Light fill for idle or end-of-range arrows, dark fill while pressed, and the lighter
      * outline for an arrow that cannot move further.
      */
     protected static final Color ColorltGray = new Color(221,221,221);
     protected static final Color ColordarkGray = new Color(102,102,102);
     protected static final Color ColordarkerGray = new Color(68,68,68);
     protected static final Color ColorlessdarkGray = new Color(136,136,136);


     /**
      * Set by scroller_control; enables drawing the arrows, their hit tests in mousePressed and
      * auto-repeat in run.
      */
     public boolean scroller = false;

     public boolean clearLocked      = false;

     /**
      * True while the mouse holds an arrow; mouseReleased clears it and run keeps scrolling on
      * every tick while it is set.
      */
     boolean up_pressed 	      = false;
     boolean down_pressed      = false;

     /**
      * True between the press and release of Ctrl or Meta; while set, letter keys are read as
      * clipboard shortcuts.
      */
     boolean meta_pressed = false;

     /**
      * Values for setCaseAt; BOTH, or any other value, leaves both case flags off.
      */
     protected static final int BOTH      = 0;
     protected static final int UPPERCASE = 1;
     protected static final int LOWERCASE = 2;

	/**
	 * X shift that centres the grid within ssWidth, recomputed by update and paint; mouse hit
	 * tests use the last computed value.
	 */
	public int leftOffset;
	/**
	 * Button corners recorded by paint and read by mousePressed; they stay 0 until the scroller
	 * has been painted once.
	 */
	int up_left, up_top,down_left,down_top;
    /**
     * Line of data shown in row 0 is scroller_current, kept between scroller_lower and
     * scroller_upper; setOffset copies it into dataoffset.
     */
    int scroller_lower = 1;
    int scroller_current = 1;
    int scroller_upper = 1;
	/**
	 * Ticks an arrow has been held: for the first 15 ticks each moves incSiz lines, later ones
	 * move 3*incSiz; reset on release.
	 */
	int warp = 0;
	/**
	 * Ticks since the last cursor toggle; the toggle happens when it passes 5, about every 600 ms
	 * at the default sleeptime.
	 */
	int blink = 0;


    public int incSiz			= 1;  // row increment size
    public int cellWidth		= 70;
	public int cellSpace		= 2;
	public int cellHeight		= 20;
	/**
	 * -1 means unset; getPreferredSize then computes the size and stores it here.
	 */
	public int ssWidth			= -1;
	public int ssHeight			= -1;
	public int titleHeight		= 30;
	public int footerHeight		= 30;
	public int colLabelHeight	= 20;
	public int rowLabelWidth	= 30;

	/**
	 * -1 means nothing is selected; mousePressed sets these and the arrow, Enter and Tab keys move
	 * them.
	 */
	public int selectedRow = -1;
	public int selectedColumn = -1;

	public Color bgColor        = Color.white;

	public boolean border 	    = true;
	public boolean bracket      = false;
	public boolean rowLabel     = true;
	public boolean trash  	    = true;
	public boolean symbolLabel  = false;  // embedded symbols in column label
	public boolean symbolTitle  = false;  // embedded symbols in title

	/**
	 * Only set by setTrashIcon, yet paint draws it whenever trash is true.
	 */
	Animation trashIcon;
	private Clipboard clipboard;
	Font titleFont, inputFont, labelFont;

	public int sleeptime = 100;
    Thread loop;
    /**
     * Set when focus is lost with a cell selected and cleared on focus gain; while set, the loop
     * keeps sleeping but does no work.
     */
    public boolean stopped     = false;

    /**
     * Off-screen image made once, at the panel size on first paint; bg is its Graphics, taken anew
     * and disposed in each paint.
     */
    private Image buff_image   =   null;
    private Graphics bg;

	/**
	 * True makes update redraw everything through paint; false makes it redraw only cells flagged
	 * needRedisplay, straight onto the screen.
	 */
	boolean fullUpdate = true;


	/**
	 * Index of the data line shown in grid row 0; row labels show row index plus this value.
	 */
	int rows, columns, dataoffset;

	/**
	 * current is the selected Cell object or null, and is kept in step with selectedRow and
	 * selectedColumn.
	 */
	Cell[][] cells;
    Cell current = null;

    public SpreadSheet(String t,int r,int c) {
		SpreadSheetInit(t,r,c);
    }

    /**
     * Sizes that are zero or negative keep the defaults; they must be set before SpreadSheetInit
     * because each Cell is built with cellWidth and cellHeight.
     */
    public SpreadSheet(String t,int r,int c, int cw, int ch) {
		if(cw > 0) cellWidth     = cw;
		if(ch > 0) cellHeight    = ch;
		SpreadSheetInit(t,r,c);
	}

    public SpreadSheet(String t,int r,int c, int cw, int ch, int sw, int sh) {
		if(cw > 0) cellWidth		= cw;
		if(ch > 0) cellHeight		= ch;
		if(sw > 0) ssWidth			= sw;
		if(sh > 0) ssHeight		= sh;
		SpreadSheetInit(t,r,c);
	}

	/**
	 * Builds every cell, registers this panel as its own mouse, focus and key listener, starts the
	 * tick thread and takes the system clipboard; if getting the clipboard throws, it stays null
	 * and copy, cut and paste do nothing.
	 */
	public void SpreadSheetInit(String t, int r, int c)
			{
				rows    = r;
				columns = c;
				title   = t;

				dataoffset = 0;

				titleFont = new Font("SansSerif", Font.PLAIN, 12);
				labelFont = new Font("SansSerif", Font.PLAIN, 12);

				cells = new Cell[rows][columns];
				for (int i = 0; i < rows; i++) {
				   for (int j = 0; j < columns; j++) {
					   cells[i][j] = new Cell(this,Color.white,Color.black,Color.lightGray,cellWidth,cellHeight);
				   }
				}
				addMouseListener(this);
				addFocusListener(this);
				addKeyListener(this);
				start();
				try {
					 clipboard = getToolkit().getSystemClipboard();
				} catch (Exception e) {
					 clipboard = null;
				}
			}



	/**
	 * Turns the scroller on with the given line range and starts at the lower end; the grid
	 * content is not re-read until the next scroll calls setOffset.
	 */
	public void scroller_control(int lower, int upper)
	{
		scroller = true;
		scroller_lower = lower;
		scroller_current = lower;
		scroller_upper = upper;
		repaint();
	}


    public void focusGained(FocusEvent e) {
    	    stopped = false;
	}

    /**
     * Nothing to release when another program takes the clipboard.
     */
    public void lostOwnership(Clipboard clip,Transferable trans) {
	}

    /**
     * Only with a cell selected: deselects it, redraws just that cell and pauses the ticks so no
     * cursor keeps blinking; with nothing selected the ticks keep running.
     */
    public void focusLost(FocusEvent e) {
              if(current != null) {
                  current.needRedisplay = true;
	              Deselect();
	              fullUpdate = false;
	              stopped = true;
                  repaint();
              }
	}

    /**
     * Creates a thread only when none is set, so calling it again from SpreadSheetInit does not
     * start a second loop; after stop a new call starts a fresh one.
     */
    public void start() {
	if (loop == null) {
	    loop = new Thread(this);
	    loop.start();
	    repaint();
	}
    }

    /**
     * The running loop checks loop on each pass, so it exits after its current sleep.
     */
    public void stop() {
	loop = null;
    }

    public void run() {
    while (loop != null) {
		// Each tick runs on the event thread, so that it never meets a click, a key or a paint
		// halfway.
		if(!stopped) try { EventQueue.invokeAndWait(() -> {

        // Example with incSiz 1 and a hold of 20 ticks: ticks 1 to 15 move one line each and ticks
        // 16 to 20 move three, 30 lines in all before clamping.
        if (scroller && up_pressed) {
        	warp++;
        	if(warp > 15)
        	   scroller_current -= 3*incSiz;
		    else
        	   scroller_current -= incSiz;
		    // Clamping before setOffset keeps dataoffset inside the scroller range.
		    if(scroller_current < scroller_lower)
		    	scroller_current = scroller_lower;
            fullUpdate = true;
            setOffset();

            repaint();
        }
        else if (scroller && down_pressed) {
        	warp++;
        	if(warp > 15)
        	   scroller_current += 3*incSiz;
            else
        	   scroller_current += incSiz;
		    if(scroller_current > scroller_upper)
		    	scroller_current = scroller_upper;
            fullUpdate = true;
            setOffset();
            repaint();
        }
        // Blinking only redraws the selected cell, so fullUpdate is set false for a partial
        // update.
        if(current != null){
        	blink++;
        	if(blink > 5) {
        	   current.cursorOn = !current.cursorOn;
        	   current.needRedisplay = true;
				fullUpdate = false;
        	   repaint();
				  blink = 0;
			}
		}
     }); } catch (Exception e) { e.printStackTrace(); }
	   // Sleeping outside invokeAndWait keeps the event thread free between ticks; an interrupt
	   // only ends the sleep early.
	   try {
        Thread.sleep(sleeptime);
       } catch (InterruptedException e) {
       }
	   }
    }

	  public void setTrashIcon(Image tc) {
	  	   // 24 by 24 matches the hit box in mousePressed and the 24 pixels update and paint
	  	   // reserve for the icon.
	  	   trashIcon = new Animation(tc,24,24, 1);
	  }

    /**
     * Reads the grid cell, so row counts from the first visible line, not from the start of data.
     */
    public String getValueAt(int row, int col) {
       return cells[row][col].getValueString();
    }


    /**
     * Does nothing while no cell is selected; the same holds for the other setCurrentValue
     * overloads.
     */
    public void setCurrentValue(float val) {
		if(selectedRow == -1 || selectedColumn == -1) return;
		cells[selectedRow][selectedColumn].setValue(val);
		repaint();
    }

    public void setCurrentValue(int val) {
		if(selectedRow == -1 || selectedColumn == -1) return;
		cells[selectedRow][selectedColumn].setValue(val);
		repaint();
    }

    public void setCurrentValue(int type,String val) {
		if(selectedRow == -1 || selectedColumn == -1) return;
		cells[selectedRow][selectedColumn].setValue(type,val);
		repaint();
   }

   public void setValueAt(int row, int col,int type,String val) {
       cells[row][col].setValue(type,val);
		repaint();
   }

   public void setFlagAt(int row,int col,int f) {
	   	   cells[row][col].setFlag(f);
		repaint();
   }

   public int getFlagAt(int row,int col) {
	        return cells[row][col].getFlag();
	}

   /**
    * Both flags are cleared first so that only one case rule can be on at a time.
    */
   public void setCaseAt(int row,int col,int i) {
	   cells[row][col].lowercase = false;
       cells[row][col].uppercase = false;
	   if(i == UPPERCASE)
		   cells[row][col].uppercase = true;
       else
	   if(i == LOWERCASE)
		   cells[row][col].lowercase = true;
	}

   public void Lock(int row,int col)
   {
      cells[row][col].locked = true;
	  repaint();
   }

   public void UnLock(int row,int col)
   {
      cells[row][col].locked = false;
	  repaint();
   }

   public void setFlagOnSelect(int row,int col,boolean f)
   {
      cells[row][col].selectsetflag = f;
	  repaint();
   }

   public void setNoHighlight(int row,int col,boolean f) 
   {
      cells[row][col].noHighlight = f;
	  repaint();
   }

   public void setNoCursor(int row,int col,boolean f) 
   {
      cells[row][col].noCursor = f;
	  repaint();
   }

   public void Hide(int row,int col)
   {
      cells[row][col].hidden = true;
	  repaint();
   }

   public void Show(int row,int col)
   {
      cells[row][col].hidden = false;
	  repaint();
   }

   /**
    * Leaves selectedRow and selectedColumn as they are; callers that want no selection reset them
    * too.
    */
   public void Deselect() {
	  if(current != null)
	  {
		  current.deselect();
		  current = null;
	  }
   }

   public void setTypeAt(int row, int col,int type) {
       cells[row][col].type = type;
	   repaint();
   }

   public void setMaxcharsAt(int row, int col,int max) {
       cells[row][col].maxchars = max;
	   repaint();
   }

   public void setTextColorAt(int row, int col,Color txtColor) {
       cells[row][col].txtColor = txtColor;
	   repaint();
   }

   /**
    * Scans data from its start, ignoring dataoffset. Every separator ends a value and moves one
    * column, so "1,,2" has an empty value at column 1; a line break also starts a new row, and
    * '\r' and '\n' each count, so a "\r\n" pair adds an empty row. Example: data "a b\nc d\n", row
    * 1 column 0 returns "c". A last value with no separator after it is never returned; anything
    * not found gives "".
    */
   public String getDataAt(int row, int col) {
		char cc;
		int r = 0;
		int c = 0;
		int i;
		String val = "";
		for(i = 0;i < data.length();i++) {
			cc = data.charAt(i);
			if(cc == ' ' || cc == ',' || cc == '\t' || cc == '\r' || cc == '\n'){
				if(r==row && c==col) {
					return val;
				}
				c++;
				if(cc == '\r' || cc == '\n') {
					c = 0;
					r++;
				}
				val = "";
			}else{
				val = val + cc;
			}
		}
		return "";
	}


   /**
    * Moves the view to scroller_current: clears the cells (locked ones stay unless clearLocked),
    * skips dataoffset line breaks, then fills rows with raw strings until all rows are used. A
    * line with more values than columns wraps: with 2 columns, "1 2 3\n" puts 1 and 2 in row 0 and
    * 3 in row 1.
    */
   public void setOffset() {
	   		char cc;
			int r = 0;
			int c = 0;
			int ctr,ioff;
			int i;
			String val = "";
			dataoffset = scroller_current;
			ioff = 0;
			clearCells();
			if(data.length() > 0) {
				ctr = 0;
				while(ctr < dataoffset && ioff < data.length()) {
					cc = data.charAt(ioff++);
					if(cc == '\r' || cc == '\n') ctr++;
				}
				for(i = ioff;r < rows && i < data.length();i++) {
					cc = data.charAt(i);
					if(cc == ' ' || cc == ',' || cc == '\t' || cc == '\r' || cc == '\n'){
						cells[r][c].setValueString(val);
						c++;
						if(c >= columns || cc == '\r' || cc == '\n') {
							c = 0;
							r++;
						}
						val = "";
					}else{
						val = val + cc;
					}
				}
				// Writes a last value that has no separator after it.
				if(val != "")
					cells[r][c].setValueString(val);

				repaint();
			}
	}

   /**
    * Stores d as data, resets the scroller range start and position to dataoffset (upper is kept)
    * and fills cells with typed values by the same rules as setOffset. Cells are not cleared
    * first, so cells past the end of the text keep their old values.
    */
   public void loadCells(String d, int type) {
		char cc;
		int r = 0;
		int c = 0;
		int ctr,ioff;
		int i;
		String val = "";
		ioff = 0;
		data = d;
		scroller_lower = dataoffset;
		scroller_current = scroller_lower;
		ctr = 0;
		while(ctr < dataoffset && ioff < data.length()) {
			cc = data.charAt(ioff++);
			if(cc == '\r' || cc == '\n') ctr++;
		}
		for(i = ioff;i < data.length() && r < rows;i++) {
			cc = data.charAt(i);
			if(cc == ' ' || cc == ',' || cc == '\t' || cc == '\r' || cc == '\n'){
				cells[r][c].setValue(type,val);
				c++;
				if(c >= columns || cc == '\r' || cc == '\n') {
				  c = 0;
				  r++;
				}
				val = "";
			}else{
				val = val + cc;
		  }
		}
		if(val != "")
	  	   cells[r][c].setValue(type,val);

		repaint();
	}

   /**
    * Same as the other loadCells, except the first value goes to row r, column c; wrapped or later
    * rows start at column 0.
    */
   public void loadCells(int r,int c,String d, int type) {
		char cc;
		int ctr,ioff;
		int i;
		String val = "";
		ioff = 0;
		data = d;
		scroller_lower = dataoffset;
		scroller_current = scroller_lower;
		ctr = 0;
		while(ctr < dataoffset && ioff < data.length()) {
			cc = data.charAt(ioff++);
			if(cc == '\r' || cc == '\n') ctr++;
		}
		for(i = ioff;i < data.length() && r < rows;i++) {
			cc = data.charAt(i);
			if(cc == ' ' || cc == ',' || cc == '\t' || cc == '\r' || cc == '\n'){
				cells[r][c].setValue(type,val);
				c++;
				if(c >= columns || cc == '\r' || cc == '\n') {
					c = 0;
					r++;
				}
				val = "";
			}else{
				val = val + cc;
			}
		}
		if(val != "")
			cells[r][c].setValue(type,val);

		repaint();
	}

	/**
	 * Text of data up to and including the dataoffset-th line break, the lines above the grid;
	 * with dataoffset 2 and "x\ny\nz\n" it returns "x\ny\n".
	 */
	public String getHead() {
		char cc;
		int ctr,ioff;
		if(data.length() > 0) {
			ioff = 0;
			ctr = 0;
			while(ctr < dataoffset && ioff < data.length()) {
				cc = data.charAt(ioff++);
				if(cc == '\r' || cc == '\n') ctr++;
			}
			return data.substring(0,ioff);
		}
		return "";
	}

	/**
	 * Text after dataoffset + rows line breaks, the lines below the grid, so getHead + getCells +
	 * getTail rebuilds data with the visible window replaced.
	 */
	public String getTail() {
		char cc;
		int ctr,ioff;
		if(data.length() > 0) {
			ioff = 0;
			ctr = 0;
			while(ctr < dataoffset + rows && ioff < data.length()) {
				cc = data.charAt(ioff++);
				if(cc == '\r' || cc == '\n') ctr++;
			}
			return data.substring(ioff);
		}
		return "";
	}

   /**
    * Always emits rows lines of columns tab-joined values, empty ones included; a 2 by 2 grid
    * holding a, b, empty, d gives "a\tb\n\td\n". The window lines in data are thus rewritten with
    * tabs.
    */
   public String getCells() {
       String tmp = "";
       for(int i=0; i<rows; i++) {
           for(int j=0; j<columns; j++) {
               tmp = tmp + cells[i][j].getValueString();
               if (j < columns-1) tmp = tmp + '\t';
           }
           tmp = tmp + '\n';
       }
       return tmp;
   }

   public void clearCells() {
	   for(int i=0; i<rows; i++)
	   	for(int j=0; j<columns; j++)
	   	{
		   /*
			If clearLocked is true, it does NOT matter if the cell is locked, it will get cleared.
			If clearLocked is false, a cell is only cleared if it is not locked.
			*/
		   if(((!cells[i][j].locked)||(clearLocked)))
			   cells[i][j].setValueString("");
	   	}
   }

   /**
    * AWT calls update for repaint; overriding it skips the default background clear. leftOffset is
    * worked out as in paint: 3 columns of 70 plus 2, labels 30 and trash give 270, so an ssWidth
    * of 400 yields (400-270)/2 = 65; an ssWidth of -1 gives a negative value and so 0.
    */
   public void update(Graphics g) {
       int cx = 0, cy = 0;
       boolean dirtydata = false;
       // Turning rowLabel off sets rowLabelWidth to 0 for good; turning it on again does not
       // restore the width.
       if(!rowLabel) {rowLabelWidth = 0;}
		leftOffset = columns * (cellWidth + cellSpace) + rowLabelWidth;
		if (scroller || trash) {
			leftOffset += 24;
		}
		leftOffset = (ssWidth - leftOffset) / 2;
		if(leftOffset < 0) {leftOffset = 0;}

       // Partial path: draws only cells flagged needRedisplay, at the same coordinates paint uses,
       // straight onto the screen graphics.
       if(!fullUpdate) {
     		g.setFont(titleFont);
   			for(int i=0; i<rows; i++) {
   				for(int j=0; j<columns; j++) {
   					if(cells[i][j].needRedisplay) {
                       	cx = j*(cellWidth+cellSpace)+rowLabelWidth;
                       	cy = i*(cellHeight+cellSpace)+colLabelHeight+titleHeight;
       					cells[i][j].paint(g,leftOffset+cx,cy);
						dirtydata = true;
					}
				}
			}
			// Rebuilds data only when some cell was redrawn, which is when an edit may have
			// changed a value.
			if(dirtydata) {
    			data = getHead() + getCells() + getTail();
			}
       } else {
	   		// data is rebuilt before paint so the full redraw and data agree.
	   		data = getHead() + getCells() + getTail();
	   		paint(g);
			fullUpdate = false;
       }
   }

   /**
    * Draws everything into the off-screen image, then copies it to the screen in one step so the
    * grid does not flicker.
    */
   public void paint(Graphics g) {
       int cx = 0, cy = 0, sx = 0, sy = 0;
	   Dimension d = getSize();
	   if (buff_image == null){
		  buff_image = createImage(d.width,d.height);
	   }

       if(!rowLabel)
           rowLabelWidth = 0;

       leftOffset = columns * (cellWidth + cellSpace) + rowLabelWidth;
       if (scroller || trash) {
       	leftOffset += 24;
       }

       leftOffset = (ssWidth - leftOffset) / 2;
	   if(leftOffset < 0) leftOffset = 0;


       bg = buff_image.getGraphics();

       bg.setColor(bgColor);
	   bg.fillRect(0, 0, d.width, d.height);

	   // Title is centred across the panel at baseline 12; symbolTitle sends both measuring and
	   // drawing through myString.
	   if (title.length() > 0) {
			bg.setFont(titleFont);
			bg.setColor(Color.black);
			if(symbolTitle) {
				myString ss = new myString();
				int i = ss.StringWidth(bg,title);
				ss.DrawString(bg,title, (d.width - i) / 2,12);
			}else{
				int i = bg.getFontMetrics().stringWidth(title);
				bg.drawString(title,(d.width - i)/2,12);
			}
	   }

	   if (footer.length() > 0) {
			bg.setFont(titleFont);
			bg.setColor(Color.black);
			int i = bg.getFontMetrics().stringWidth(footer);
			bg.drawString(footer,(d.width - i)/2,d.height - 20);
	   }

	   // Each label is centred over its column; the symbol path sits 3*cellSpace higher than the
	   // plain one.
	   if (colLabels.length() > 0) {
		   bg.setFont(labelFont);
		   bg.setColor(Color.black);
	       StringTokenizer t = new StringTokenizer(colLabels, ",\t");
			for(int i = 0; i < columns && t.hasMoreTokens(); i++) {
			   String tmp = t.nextToken();
			   if(symbolLabel) {   // header labels containing symbols
				   myString ss = new myString();
				   int w = ss.StringWidth(bg,tmp);
				   ss.DrawString(bg,tmp,leftOffset + rowLabelWidth+i*(cellWidth+cellSpace)+(cellWidth-w)/2,colLabelHeight + titleHeight - 4*cellSpace);
			   }else{
				   int w = bg.getFontMetrics().stringWidth(tmp);
				   bg.drawString(tmp,leftOffset+rowLabelWidth+i*(cellWidth+cellSpace)+(cellWidth-w)/2,colLabelHeight + titleHeight - cellSpace);
			   }
		   }
	   }

	   if(border) {
		   bg.setColor(Color.lightGray);
		   bg.drawRect(0, titleHeight, d.width-1, d.height-titleHeight-1);
		   bg.setColor(getBackground());
		   bg.draw3DRect(0, titleHeight, d.width, d.height-titleHeight, false);
	    }

	    // Outline width covers the columns, twice leftOffset, and the scroller and row labels when
	    // present; white lines then cut gaps into the top and bottom edges, 10 pixels in from each
	    // end.
	    if(bracket) {
		     bg.setColor(Color.black);
		     cx = 0; sx = columns * (cellWidth + cellSpace) + 2*leftOffset - 3;
			 if(scroller) {  // account for the scroller bar
				 sx += bWidth;
			 }
		     if(rowLabel) { sx += rowLabelWidth; };
		     cy = titleHeight;
		     sy = rows * (cellHeight + cellSpace); sy += 2 * colLabelHeight - 3;

		     bg.drawRect(cx, cy, sx, sy); // draw rectangle
		     bg.setColor(Color.white);
		     bg.drawLine(cx + 10,cy,sx - 10,cy);
		     bg.drawLine(cx + 10,sy + cy,sx - 10,sy + cy);
		}

		// Placed right of the last column, level with the top of the last row; mousePressed tests
		// the same coordinates, so both must change together.
		if(trash) {
            trashIcon.drawImageAt(bg, leftOffset + rowLabelWidth + columns*(cellWidth+cellSpace)+8,
            				          	  titleHeight + colLabelHeight + (rows-1)*(cellHeight+cellSpace));
		}

		// Row numbers are right-aligned against the grid and centred vertically with the label
		// font height.
		int hFont = bg.getFontMetrics(labelFont).getHeight();
       for(int i=0; i<rows; i++) {
		   cy = i * (cellHeight + cellSpace) + colLabelHeight + titleHeight;
		   if(rowLabel) {
			   String n = "" + (i + dataoffset);
			   bg.setFont(labelFont);
			   bg.setColor(Color.black);
			   int w = bg.getFontMetrics().stringWidth(n);
			   bg.drawString(n,leftOffset + rowLabelWidth - w - 2 * cellSpace, cy + cellHeight - (cellHeight - hFont)/2 - cellSpace);
		   }
   		   for(int j=0; j<columns; j++) {
		 	   cx = j * (cellWidth + cellSpace) + rowLabelWidth;
		 	   if(cells[i][j] != null) cells[i][j].paint(bg, leftOffset+cx, cy);
		   }
	   }

		// Each arrow has three looks: faded outline when the range end is reached, dark fill with
		// a white arrow while pressed, and light fill otherwise. The arrow is five horizontal
		// lines; for up, line i spans bWidth/2 minus i to plus i, so with bWidth 16 the last spans
		// x 4 to 12 at up_top+8.
		if (scroller) {
			up_top = titleHeight+colLabelHeight+bTopOff;
			down_top = up_top+bHeight+2;
			up_left = leftOffset + rowLabelWidth + columns*(cellWidth+cellSpace)+8;
			down_left = up_left;

			if (scroller_current == scroller_lower) {  // Draw up arrow
				bg.setColor(ColorltGray);
				bg.fillRoundRect(up_left,up_top,bWidth,bHeight,7,7);
				bg.setColor(ColorlessdarkGray);
				bg.drawRoundRect(up_left,up_top,bWidth,bHeight,7,7);
				for(int i = 0;i < 5;i++) {
					bg.drawLine(up_left + bWidth/2 - i,up_top+i+4,
								           up_left + bWidth/2 + i,up_top+i+4);
				}
			} else {
				if (up_pressed) {
					bg.setColor(ColordarkGray);
					bg.fillRoundRect(up_left,up_top,bWidth,bHeight,7,7);
					bg.setColor(Color.black);
					bg.drawRoundRect(up_left,up_top,bWidth,bHeight,7,7);
					bg.setColor(Color.white);
					for(int i = 0;i < 5;i++) {
						bg.drawLine(up_left + bWidth/2 - i,up_top+i+4,
									       up_left + bWidth/2 + i,up_top+i+4);
					}
				}else{
					bg.setColor(ColorltGray);
					bg.fillRoundRect(up_left,up_top,bWidth,bHeight,7,7);
					bg.setColor(Color.black);
					bg.drawRoundRect(up_left,up_top,bWidth,bHeight,7,7);
					for(int i = 0;i < 5;i++) {
						bg.drawLine(up_left + bWidth/2 - i,up_top+i+4,
									       up_left + bWidth/2 + i,up_top+i+4);
                    }
				}
			}
			if (scroller_current == scroller_upper) { // Draw down arrow
				bg.setColor(ColorltGray);
				bg.fillRoundRect(down_left,down_top,bWidth,bHeight,7,7);
				bg.setColor(ColorlessdarkGray);
				bg.drawRoundRect(down_left,down_top,bWidth,bHeight,7,7);
				for(int i = 0;i < 5;i++) {
					bg.drawLine(down_left + 4 + i,down_top+i+4,
								           down_left + bWidth - i - 4,down_top+i+4);
				}
			} else {
				if (down_pressed) {
					bg.setColor(ColordarkGray);
					bg.fillRoundRect(down_left,down_top,bWidth,bHeight,7,7);
					bg.setColor(Color.black);
					bg.drawRoundRect(down_left,down_top,bWidth,bHeight,7,7);
					bg.setColor(Color.white);
					for(int i = 0;i < 5;i++) {
						bg.drawLine(down_left + 4 + i,down_top+i+4,
									       down_left + bWidth - i - 4,down_top+i+4);
					}
				}else{
					bg.setColor(ColorltGray);
					bg.fillRoundRect(down_left,down_top,bWidth,bHeight,7,7);
					bg.setColor(Color.black);
					bg.drawRoundRect(down_left,down_top,bWidth,bHeight,7,7);
					for(int i = 0;i < 5;i++) {
						bg.drawLine(down_left + 4 + i,down_top+i+4,
									       down_left + bWidth - i - 4,down_top+i+4);
					}
				}
			}
		}
		g.drawImage(buff_image, 0, 0, this);
		bg.dispose();
   }

	// MouseListener methods
	public void mouseClicked(MouseEvent evt) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	/**
	 * Resetting warp makes the next hold start slow again; a full repaint shows the arrow as
	 * released.
	 */
	public void mouseReleased(MouseEvent e) {
		if(scroller) {
			warp = 0;
			if (up_pressed) {
				 up_pressed = false;
			}
			else if (down_pressed) {
				down_pressed = false;
		    }
		    fullUpdate = true;
		    repaint();
	      }
	}

	/**
	 * Steps run in order: scroller hit test, trash hit test, header or label area, then cell
	 * selection. Arrows only register a press when the view is not already at that end of the
	 * range.
	 */
	public void mousePressed(MouseEvent evt) {
 	   Cell cell = null;
 	   int x = evt.getX();
 	   int y = evt.getY();

		if (scroller) {
 	   	if (scroller_current > scroller_lower && x > up_left && x < up_left+bWidth && y > up_top && y < (up_top+bHeight)) {
           		up_pressed = true;
 	   	}else if (scroller_current < scroller_upper && x > down_left && x < down_left+bWidth && y > down_top && y < (down_top+bHeight)) {
	       	down_pressed = true;
      		}
     	}

        if(trash) {
        	int Xloc = leftOffset + rowLabelWidth + columns*(cellWidth+cellSpace)+8;
        	int Yloc = titleHeight + colLabelHeight + (rows-1)*(cellHeight+cellSpace);
        	if(x > Xloc && x < (Xloc + 24) && y > Yloc && y < (Yloc + 24)) {
                selectedRow = -1;
                selectedColumn = -1;
                if(current != null) {
       			   current.deselect();
				   current = null;
				}
                clearCells();
                data = "\t\n";
                dataoffset = 1;
                title = "";
                footer = "";
        		if(scroller) scroller_control(1,100);
        		fullUpdate = true;
        		repaint();
        	}
        }
        // Points above the first row or left of the cells clear the selection.
        if((y < (titleHeight+colLabelHeight)) || x < leftOffset + rowLabelWidth) {
	      	selectedRow = -1;
    	  	selectedColumn = -1;
    	  	Deselect();
     	  	return;
     	}

        // Points above or left of the grid returned above, so the offsets here are not negative;
        // the range check below rejects points past the last row or column.
        selectedRow = (y - colLabelHeight - titleHeight)/(cellHeight+cellSpace);
        // Example: y 75 with label and title heights 20 and 30 and cell pitch 22 gives row
        // (75-50)/22 = 1; gap pixels belong to the cell left or above. A press on an arrow or the
        // trash icon lands past the last column, so it clears the selection in the else branch.
        selectedColumn = (x - leftOffset - rowLabelWidth)/(cellWidth+cellSpace);
        if(selectedRow >= 0 && selectedColumn >= 0 && selectedRow < rows && selectedColumn < columns) {
       	   cell = cells[selectedRow][selectedColumn];
			// A second press on the selected cell highlights it instead of selecting it again;
			// requestFocus sends later keys to this panel.
			if(cell == current) {
           	   cell.highlight();
			} else {
         	   if(current != null) {
      			   current.deselect();
				   }
        	   current = cell;
        	   current.select();
			}
       	   requestFocus();
       	   fullUpdate = true;
       	   repaint();
        } else {
	      	selectedRow = -1;
    	  	selectedColumn = -1;
    	  	if(current != null) {
	    	  	current.deselect();
    	  	  	current = null;
     	  	}
     	}
	}


	//KeyListener methods
	public void keyTyped(KeyEvent e) {
	}

	/**
	 * Only tracks the modifier; all other key handling happens on release.
	 */
	public void keyPressed(KeyEvent e) {
        int code = e.getKeyCode();
        if(code == KeyEvent.VK_CONTROL || code == KeyEvent.VK_META) meta_pressed = true;
	}

	/**
	 * Ignored with no selection. Up and Down move one row; at the top or bottom edge the selection
	 * stays on that row and the view scrolls one line instead, clamped to the scroller range.
	 */
	public void keyReleased(KeyEvent e) {
       int code;
       char key;
		if(e.getKeyCode() == KeyEvent.VK_CONTROL || e.getKeyCode() == KeyEvent.VK_META) meta_pressed = false;
		if(selectedRow == -1 || selectedColumn == -1 || current == null) return;
       code = e.getKeyCode();
       key = e.getKeyChar();

       if(code == KeyEvent.VK_UP)
       {
        current.deselect();
        current = null;
       selectedRow--;
       if(selectedRow < 0){
               selectedRow = 0;
                scroller_current--;
                if(scroller_current < scroller_lower) scroller_current = scroller_lower;
                fullUpdate = true;
                setOffset();
       }
       	current = cells[selectedRow][selectedColumn];
       	 current.select();
       	repaint();
	   }else if(code == KeyEvent.VK_DOWN) {
      current.deselect();
      current = null;
      selectedRow++;
       if(selectedRow >= rows){
               selectedRow = rows-1;
                scroller_current++;
                if(scroller_current > scroller_upper) scroller_current = scroller_upper;
                fullUpdate = true;
                setOffset();
       }
       	current = cells[selectedRow][selectedColumn];
       	 current.select();
		 repaint();
       }else if(code == KeyEvent.VK_CONTROL || code == KeyEvent.VK_META) {
       	meta_pressed = false;
       }else if(meta_pressed) {   // clipboard shortcuts: copy, paste, cut
           switch (key) {
               case 22:   // ctrl v
               case 86:   // V
               case 118:   // v
               	// A highlighted cell is replaced by the pasted text; otherwise the text is
               	// inserted at the cursor, so "abc" with cLoc 1 and "X" becomes "aXbc". Clipboard
               	// errors are ignored and leave the cell unchanged.
               	Transferable c = clipboard == null ? null : clipboard.getContents(this);
               	if (c != null && c.isDataFlavorSupported(DataFlavor.stringFlavor)) {
               	   String tmp;
						try {
						   tmp = (String)c.getTransferData(DataFlavor.stringFlavor);
           			   if(current.highlight) {
				    	       current.setValueString(tmp);
			                       repaint();
        			       }else{
				    	       String b = current.getValueString();
				    	       current.setValueString(b.substring(0,current.cLoc) +
				    	                                      tmp +
                                                                      b.substring(current.cLoc));
			                       repaint();
        			   }
		  			}catch (Exception err) {
            		}
		  		}
               break;
               case 3:    // ctrl c
               case 67:   // C
               case 99:   // c
        		   // Copy and cut act only on a highlighted cell, and only on that one cell, and
        		   // only when there is a clipboard.
        		   if(current.highlight && clipboard != null) {
            		   StringSelection d = new StringSelection(current.valueString);
                       clipboard.setContents(d,this);
        		   }
                   repaint();
               break;
               case 24:   // ctrl x
               case 88:   // X
               case 120:   // x - cut
        		   // Cut copies the highlighted value, then empties the cell.
        		   if(current.highlight && clipboard != null) {
            		   StringSelection d = new StringSelection(current.valueString); // only do current cell
                       clipboard.setContents(d,this);
                       current.setValueString("");
        		   }
                   repaint();
               break;
			}
		}else{
		   // Enter or Tab moves one column right, wrapping to column 0 of the next row; past the
		   // last row it stays there and scrolls one line. With 3 columns, (1,2) goes to (2,0).
		   // Any other key goes to the selected cell's keyDown.
		   switch (key) {
					case KeyEvent.VK_TAB:
					case 13:
					case KeyEvent.VK_ENTER:   // Enter or Tab Key
			      	current.deselect();
       				current = null;
              		selectedColumn++;
             		if(selectedColumn >= columns){
             			selectedColumn = 0;
                  		selectedRow++;
                	   		if(selectedRow >= rows){
                			selectedRow = rows-1;
                	    		scroller_current++;
                	    		if(scroller_current > scroller_upper) scroller_current = scroller_upper;
                	    		fullUpdate = true;
                	    		setOffset();
		           		  }
		        		}
                		current = cells[selectedRow][selectedColumn];
                		  current.select();
                		repaint();
                	break;
                	default:
					cells[selectedRow][selectedColumn].keyDown(e);
		    		break;
    		}
		}
	}

    /**
     * Unset sizes are computed once and stored in ssWidth and ssHeight, which update and paint
     * also use for centring; later size changes are not picked up. Example: 3 columns of 72 with
     * labels 30 give 216+60+24 = 300 wide; 5 rows of 22 give 110+30+40+30 = 210 high.
     */
    public Dimension getPreferredSize() {
	    Dimension d = new Dimension();
	    if(ssWidth != -1){
		   d.width = ssWidth;
		}else{
			d.width = columns * (cellWidth + cellSpace) + 2*rowLabelWidth + 1 + 16 + 7;
			ssWidth = d.width;
		}
		if(ssHeight != -1){
		    d.height = ssHeight;
		}else{
			d.height = rows * (cellHeight+cellSpace) + titleHeight + 2*colLabelHeight + footerHeight;
			ssHeight = d.height;
		}
	    return d;
   }
}
