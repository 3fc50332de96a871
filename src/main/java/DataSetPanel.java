/*
 * Lists the target's data set descriptions as a group of mutually exclusive checkboxes in a
 * one-column grid, placed in the middle of a bordered panel. Choosing one sets target.cds to its
 * index, then calls loadData on target.dp and reset on target.hp, in that order. Painting uses an
 * offscreen image with the same border drawing as the data panel.
 */
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/****************Clase del panel de selección mediante checkboxes********************/
class DataSetPanel extends Panel implements ItemListener {
    protected static final int MAXDATASETS=15;
    private Image buff_image=null;
    private Graphics bg;
    onevar target;
    CheckboxGroup cbg=new CheckboxGroup();
    /**
     * The array has room for MAXDATASETS boxes, so the constructor needs target.nds to be at most
     * 15.
     */
    Checkbox cbs[]=new Checkbox[MAXDATASETS];
    Panel p;
    int pw=0;
    
    public DataSetPanel(onevar t) {
        this.target = t;
        this.setLayout(new FlowLayout());
        this.setBackground(target.BckColor);
        Font f=new Font("Monospaced",Font.PLAIN,12);
        p=new Panel();
        p.setBackground(target.BckColor);
        // The grid has one row per data set, each box labelled with its description.
        p.setLayout(new GridLayout(t.nds,1,2,2));
        for (int i=0;i<target.nds;i++) {
            p.add(cbs[i]=new Checkbox(target.dataDescription[i],false,cbg));
            cbs[i].addItemListener(this);
            cbs[i].setFont(f);
            cbs[i].setBackground(target.BckColor);
        }
        this.add(p);
    }
    
    public void itemStateChanged(ItemEvent evt) {
        if(evt.getSource() instanceof Checkbox) {
            String l=((Checkbox)evt.getSource()).getLabel();
            for(int i=0;i<target.nds;i++) {
                // Matches by label without stopping, so with duplicate descriptions every match
                // reloads and cds ends at the last one.
                if(l.equals(target.dataDescription[i])) {
                    target.cds=i;
                    target.dp.loadData();
                    target.hp.reset();
                }
            }
        }
    }
    
    public void paint(Graphics g) {
        if (pw==0) {
            int pw=p.getSize().width, w=getSize().width,
                ph=p.getSize().height, h=getSize().height;
            // Places the checkbox panel in the middle of this panel.
            p.setLocation((w-pw)/2,(h-ph)/2);
        }
        if(buff_image==null) buff_image=createImage(getSize().width,getSize().height);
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
        bg.dispose();
    }
    
    public void update(Graphics g) {
        paint(g);    
    }
}
