/*
 * Shows the target's current data set in a single-column SpreadSheet placed in the middle of a
 * bordered panel. loadData takes text from target.getDatafromResource, fills the sheet and sets
 * its title, footer and scroll range. It runs in the constructor and can be called again to
 * reload. paint builds the frame in an offscreen image and then copies it to the screen, and
 * update calls paint directly so the screen is not cleared first.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

/********Panel que muestra el conjunto de datos actual en una hoja de cálculo************/
class DataPanel extends Panel implements ActionListener, ClipboardOwner {
    private Image buff_image=null;
    private Graphics bg;
    SpreadSheet ssdata;
    Canvas dl;
    private Clipboard clipboard;
    onevar target;
    private String savedInput;

    public DataPanel(onevar t) {
        this.target = t;
        this.setLayout(new FlowLayout());
        this.setBackground(target.BckColor);
        ssdata=new SpreadSheet("",10,1,90,20,510,-1);
        ssdata.border=false;
        ssdata.bgColor=target.BckColor;
        ssdata.scroller_control(1,1);
        ssdata.setTrashIcon(t.trash);
        loadData();
        this.add(ssdata);
    }

    public void lostOwnership(Clipboard clip, Transferable trans) {
    }

    public String getData() {
        return ssdata.data;
    }
    
    public void loadData() {
        String theData=target.getDatafromResource();
        ssdata.clearCells();
        ssdata.colLabels="A";
        if(theData.length()>0){
            StringTokenizer t = new StringTokenizer(theData, "\n\r" );
            // Lines are split on \n and \r with blank lines skipped, so 25 lines and 10 rows give
            // an upper scroll limit of 15.
            ssdata.scroller_upper=t.countTokens()-ssdata.rows;
            // The first line is consumed here and shown in the footer after "column A = ".
            ssdata.footer="column A = "+t.nextToken();
            ssdata.title=target.dataDescription[target.cds];
            ssdata.dataoffset=1;
            ssdata.loadCells(theData,0);
        }
        else {
            ssdata.dataoffset=1;
            // With no data the sheet gets a one-cell placeholder of a tab and a newline.
            ssdata.loadCells("\t\n",0);
            ssdata.title="";
            ssdata.footer="";
            ssdata.scroller_control(1,100);
        }
    }

    public void update(Graphics g) {
        paint(g);
    }

    public void paint(Graphics g) {
        // The buffer is created once, with the panel size at the first paint.
        if(buff_image==null) buff_image=createImage(getSize().width,getSize().height);
        int pw=ssdata.getSize().width, w=getSize().width,
            ph=ssdata.getSize().height, h=getSize().height;
        // Recomputed on every paint, so the sheet stays in the middle after a resize.
        ssdata.setLocation((w-pw)/2,(h-ph)/2);
        bg=buff_image.getGraphics();
        bg.setColor(target.BckColor);
        bg.fillRect(0,0,getSize().width,getSize().height);
        bg.setColor(target.BckColor);
        bg.fillRect(10,10,getSize().width-19,getSize().height-20);        
        bg.setColor(Color.black);
        bg.drawRect(10,10,getSize().width-19,getSize().height-20);
        bg.drawRect(9,9,getSize().width-17,getSize().height-18);
        target.tc.drawPageBorder(bg,getSize().width,getSize().height);
        g.drawImage(buff_image,0,0,this);
        // Only the buffer's Graphics is disposed; g belongs to the caller.
        bg.dispose();
    }
    
	public void actionPerformed(ActionEvent evt) {
    }
}
