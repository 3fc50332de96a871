/*
 * Shows summary statistics of the onevar model as text, drawn into an off-screen image and then
 * copied to the panel. Each paint refreshes the data, fills the background, draws the page border
 * and then the text box. Values are rounded to six significant figures, and when there is no data
 * only the labels appear.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;

class StatPanel extends Panel {
	private Image buff_image = null;
	private Graphics bg;

	onevar target;

	private Font f = null;
	private FontMetrics fm;

	int hFont;

	public StatPanel(onevar model){
		target = model;

		setBackground(target.BckColor);
	}

	public void update(Graphics g) {
		paint(g);
	}

	public void paint(Graphics g) {
		target.updateData();

		// The buffer and the 14-point font metrics are fixed at the first paint.
		if (buff_image == null) {
			buff_image = createImage(getSize().width, getSize().height);
			if (f == null) {
				f = new Font("SansSerif", Font.PLAIN, 14);
			}
			fm = g.getFontMetrics(f);
			hFont = fm.getHeight();
		}
		bg = buff_image.getGraphics();
		bg.setFont(f);

		bg.setColor(target.BckColor); 
		bg.fillRect(0, 0, getSize().width, getSize().height);

		target.tc.drawPageBorder(bg,getSize().width,getSize().height);
		drawDataInfo(bg);

		g.drawImage(buff_image, 0, 0, this);
    bg.dispose();
	}

	public void drawDataInfo(Graphics bg) {
		double z = 0;

		bg.setColor(target.BckColor); 
		// The box is inset 30 px on every side with a two-pixel black outline.
		bg.fillRect(30, 30, getSize().width-60, getSize().height-60);
		bg.setColor(Color.black); 
		bg.drawRect(30, 30, getSize().width-60, getSize().height-60);
		bg.drawRect(31, 31, getSize().width-62, getSize().height-62);

		// Rows start at (70, 70) and are spaced one font height plus 4 px apart.
		int ix = 70, iy = 70; 

		if (target.n > 0) {
			bg.drawString("N = " + target.n, ix, iy);
			bg.drawString("column A = " + target.Xlabel, ix, iy + hFont + 4);

			// The rounded string is parsed back to a double, so the text shows Double's own
			// formatting, e.g. a whole number prints with ".0".
			z = Double.valueOf(target.num.round2sigfig(""+target.mean,6)).doubleValue();
			bg.drawString("Mean = " + z, ix, iy + 2*(hFont+4));
			z = Double.valueOf(target.num.round2sigfig(""+target.stdev,6)).doubleValue();
			bg.drawString("Standard Deviation = " + z , ix, iy + 3*(hFont+4));

			// The second group starts at a fixed y, whatever the font height, with its first row
			// one line below 155.
			iy = 155;
			z = Double.valueOf(target.num.round2sigfig(""+target.min,6)).doubleValue();
			bg.drawString("Min = " + z, ix, iy + hFont + 4);
			z = Double.valueOf(target.num.round2sigfig(""+target.Q1,6)).doubleValue();
			bg.drawString("1st Quartile = " + z, ix, iy + 2*(hFont+4));
			z = Double.valueOf(target.num.round2sigfig(""+target.median,6)).doubleValue();
			bg.drawString("Median = " + z, ix, iy + 3*(hFont+4));
			z = Double.valueOf(target.num.round2sigfig(""+target.Q3,6)).doubleValue();
			bg.drawString("3rd Quartile = " + z, ix, iy + 4*(hFont+4));
			z = Double.valueOf(target.num.round2sigfig(""+target.max,6)).doubleValue();
			bg.drawString("Max = " + z, ix, iy + 5*(hFont+4));
		} else {
			// This branch has no column row, so the Mean and Standard Deviation labels sit one row
			// higher than in the data case.
			bg.drawString("N = ", ix, iy);
			bg.drawString("Mean = ", ix, iy + hFont + 4);
			bg.drawString("Standard Deviation = ", ix, iy + 2*(hFont+4));

			iy = 155;
			bg.drawString("Min = ", ix, iy + hFont + 4);
			bg.drawString("1st Quartile = ", ix, iy + 2*(hFont+4));
			bg.drawString("Median = ", ix, iy + 3*(hFont+4));
			bg.drawString("3rd Quartile = ", ix, iy + 4*(hFont+4));
			bg.drawString("Max = ", ix, iy + 5*(hFont+4));
		}

	}

}
