import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class myString {

	// myString: a class to calculate length and draw a String object

	// Special characters, in the string, not the font
	// most of these correspond to control characters.

	// uses HTML tags
	//  <b> , </b>  :  Begin/End Bold
	//  <i> , </i>  :  Begin/End Italic
	//  <u> , </u>  :  Begin/End Underline
	//        <p>   :  Carriage Return/Line Feed
	//       <bs>   :  BackSpace one character
	//    <sub>     :  Subscript
	//    </sub>    :  Subscript
	//    <sup>     :  Superscript
	//    </sup>    :  Superscript

	// uses XML tags
	// <overline>   : begin overline;
	// </overline>	: end overline

	
	// uses Entities entities
	//   &xbar;  :  x bar
	//   &deg;  :  degree symbol
	//   &alpha;  :  alpha
	//   &beta;  :  beta
	//   &mu;  :  mu
	//   &rho;  :  rho
	//   &sigma;  :  sigma
	//   &harr;     : doubled arrow
	//    &ne;        : not equals
	
	protected static final int BoldOn = 1;
	protected static final int BoldOff = 2;
	protected static final int UnderlineOn = 3;
	protected static final int UnderlineOff = 4;
	protected static final int ItalicOn = 5;
	protected static final int ItalicOff = 6;

	protected static final int Xbar = 7;  // &xbar;
	protected static final int BS = 8;  // <bs>
	protected static final int SupOn = 9;
	protected static final int SupOff = 10;
	protected static final int OverlineOn = 11;
	protected static final int OverlineOff = 12;
	protected static final int CR = 13;

	protected static final int ExtendOn = 14; // not implemented
	protected static final int ExtendOff = 15;  //  not implemented
	protected static final int SubOn = 16;
	protected static final int SubOff = 17;


	//
	// defaults

	public double leading = 1.2; // leading

	int lastw = 0;
	String name;
	int style;
	int size;
	String theStr;

	int x0;
	int y0;
	int beginX;
	int endX;

	public void myString() {
		;
	}

	public void DrawString(Graphics g, String myStr, int BeginX, int BeginY) {
		theStr = myStr;
		x0 = BeginX;
		y0 = BeginY;
		Draw(g,false);
	}

	public int StringWidth(Graphics g, String myStr) {
		theStr = myStr;
		x0 = 0;
		y0 = 0;
		return Draw(g,true);
	}






	public int Draw(Graphics g, boolean WIDTHONLY) {
		int widthstring = 0;

		int w = 0;
		Font cf;
		cf = g.getFont();
		String fontname = cf.getName();
		int fontsize = cf.getSize();
		FontMetrics fm = g.getFontMetrics(cf);
		char[] carray = new char[1] ;
		boolean lastwasItalic = false;
		boolean UNDERLINE = false;
		boolean OVERLINE = false;
		boolean BOLDFONT = false;
		boolean ITALICFONT = false;
		boolean changed = true;

		char c;
		String s;


		if (theStr.length() <= 0) return (widthstring);

		lastwasItalic=false;
		if (x0<0) x0 = 0;
		if (y0<0) y0 = 0;
		int startX = x0;

		// it would be better to walk the string and write characters.
		if (theStr.indexOf("<")>=0) {


			theStr = strstrSwap(theStr, "<b>", ("" + (char) BoldOn));
			theStr = strstrSwap(theStr, "</b>", ("" + (char) BoldOff));

			theStr = strstrSwap(theStr, "<i>", ("" + (char) ItalicOn));
			theStr = strstrSwap(theStr, "</i>", ("" + (char) ItalicOff));

			theStr = strstrSwap(theStr, "<u>", ("" + (char) UnderlineOn));
			theStr = strstrSwap(theStr, "</u>", ("" + (char) UnderlineOff));

			theStr = strstrSwap(theStr, "<p>", ("" + (char) CR));
			theStr = strstrSwap(theStr, "<bs>", ("" + (char) BS));

			theStr = strstrSwap(theStr, "<sub>", ("" + (char) SubOn));
			theStr = strstrSwap(theStr, "</sub>", ("" + (char) SubOff));

			theStr = strstrSwap(theStr, "<sup>", ("" + (char) SupOn));
			theStr = strstrSwap(theStr, "</sup>", ("" + (char) SupOff));

			theStr = strstrSwap(theStr, "<overline>", ("" + (char) OverlineOn));
			theStr = strstrSwap(theStr, "</overline>", ("" + (char) OverlineOff));
		}

		// these are a quick implementation of Entities
		if (theStr.indexOf("&")>=0) {
			theStr = strstrSwap(theStr, "&xbar;", ("" + (char) Xbar));
			theStr = strstrSwap(theStr, "&deg;", "\u00B0"); // it will be painted as a degree sign.
			theStr = strstrSwap(theStr, "&alpha;", "\u03B1");
			theStr = strstrSwap(theStr, "&beta;", "\u03B2");
			theStr = strstrSwap(theStr, "&mu;", "\u03BC");
			theStr = strstrSwap(theStr, "&rho;", "\u03C1");
			theStr = strstrSwap(theStr, "&sigma;", "\u03C3");
			theStr = strstrSwap(theStr, "&harr;", "\u2194");
			theStr = strstrSwap(theStr, "&ne;", "\u2260");

		}

		for (int i = 0; i < theStr.length(); i++) {

			c = theStr.charAt(i);
			s = "" + c;

			// format and face don't change very frequently, so it may pay to do this
			// massively, but it isn't worth the bookkeeping.
			size = fontsize;
			name = fontname;
			style = Font.PLAIN;
			if ( (BOLDFONT) && (ITALICFONT) ) style = Font.BOLD | Font.ITALIC;
			else if (BOLDFONT) style = Font.BOLD;
			else if (ITALICFONT) style = Font.ITALIC;

			if (changed) {
				Font f = new Font(name, style, size);
				fm = g.getFontMetrics(f);
				g.setFont(f);
				changed = false;
			}

			switch (c) {

			case BoldOn:
				BOLDFONT = true;
				changed=true;
				break;

			case BoldOff:
				BOLDFONT = false;
				changed=true;
				break;

			case UnderlineOn:
				UNDERLINE = true;
				beginX = x0;
				   endX = x0;
				break;

			case UnderlineOff:
				UNDERLINE = false;
				   if (!WIDTHONLY) {
					g.drawLine(beginX, y0+2,endX-1,y0+2); 
				   }
				break;

			case ItalicOn:
				ITALICFONT = true;
				       changed=true;
				break;

			case ItalicOff:
				ITALICFONT = false;
				       changed=true;
				break;

			case Xbar:
				w = fm.stringWidth("x");
				lastw = w;
				widthstring +=  w + 1;
				if (!WIDTHONLY) {
					carray[0] = 'x';
					g.drawChars(carray,0, 1,x0,y0);
					g.drawLine(x0, y0 - (fontsize - 2),x0+w-1,y0 - (fontsize - 2));
					if (BOLDFONT) g.drawLine(x0, y0 - (fontsize - 3),x0+w-1,y0 - (fontsize - 3));
				}
				x0 = x0 + w + 1;
				break;

			case BS:
				x0 = x0 - lastw - 1;
				widthstring = widthstring - lastw - 1;  // should be 1 because we added it.
				break;

			case SupOn:
				y0 = y0 - (getHeight(g)/2) + 2;
				if (lastwasItalic) x0+=2; // fudge to stop superscripted italic from running into expt.

				break;

			case SupOff:
				y0 = y0 + (getHeight(g)/2) - 2;
				break;

			case OverlineOn:
				// Turn on OVERLINE
				OVERLINE = true;
				beginX = x0;
				   endX = x0;
				break;
			case OverlineOff:
				// end the OVERLINE
				OVERLINE = false;
				   if (!WIDTHONLY) {
					g.drawLine(beginX, y0 - fontsize + 2, endX - 1, y0 - fontsize + 2); 
				   }
				break;             		

			case CR:
				x0 = startX;
				y0 = y0 + (int) (leading*fontsize);
				break;

			case SubOn:
				y0 = y0 + (getHeight(g)/2) - 2;
				break;

			case SubOff:
				y0 = y0 - (getHeight(g)/2) + 2;
				break;

			default:
				// plot normally character c. The font was set earlier.
				if (!WIDTHONLY) {
					carray[0] = c;
					g.drawChars(carray, 0, 1, x0, y0);
				}
				w = fm.stringWidth(s);

				lastw = w;
				widthstring += w + 1; // it is possible to round, but it's super extra work at super high speed. Better to overestimate I think.

				if (UNDERLINE || OVERLINE) {
					if (!WIDTHONLY) endX = endX + w + 1;
				}
				x0 += w + 1;

				if (ITALICFONT) {
					lastwasItalic = true;
				} else {
					lastwasItalic = false;
				}

			} // end switch

		} // end for

		g.setFont(cf);

		return widthstring;
	} //end of Draw()

	public int getHeight (Graphics g) {
		Font f;
		if (name.length() < 0) {
			f = g.getFont();
			name = f.getName();
			size = f.getSize();
			style = Font.PLAIN;
		} else {
			f = new Font(name, style, size);
		}
		FontMetrics fm = g.getFontMetrics(f);
		return (int) (leading*fm.getHeight());
	} //end of getHeight


	public String strstrSwap(String source, String find, String replacement) {
		int startloc = 0; // from the beginning of the string
		int fl = find.length();
		String result = source;
		startloc = result.indexOf(find);
		// if not found, startloc is -1
		while (startloc  >= 0) {
			// the pre string is 0..(startloc-1)
			// the post string is (startloc + fl)..(end of the string)
			result = result.substring(0,startloc) + replacement + result.substring(startloc+fl);
			startloc = result.indexOf(find);   // search for the next occurrence
		}
		return result;
	} 	//end of strstrSWAP

} //end of myString
