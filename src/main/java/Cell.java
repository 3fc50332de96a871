/*
 * Holds the text of one editable spreadsheet cell together with its type, cursor position and
 * selection state, and renders it into a caller-supplied Graphics at a given position. The
 * setValue variants replace the text, put the cursor at its end and set needRedisplay. select,
 * highlight and deselect change how paint draws the cell, and keyDown edits the text at the cursor
 * and asks the owning panel to repaint. The type decides which keystrokes are accepted and whether
 * paint shows the text in red.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.event.KeyEvent;

/** Celda editable de una hoja de cálculo: dibuja su valor, el cursor y el resaltado,
    * y procesa las teclas para editar el texto según el tipo de la celda.
*/

class Cell {       

    public static final int REAL   = 0;
    public static final int INT    = 1;
    public static final int LABEL  = 2;
    public static final int GRAYOUT= 3;
    
    /**
     * When selectsetflag is set, select and highlight toggle flag between 0 and 1 and recolor the
     * text from flagColor.
     */
    boolean needRedisplay,selected=false,highlight=false,locked=false,
                selectsetflag=false;
    public boolean hidden=false,uppercase=false,lowercase=false,
                    noHighlight=false,noCursor=false;
    public int flag=0;
    public boolean cursorOn=true;
    public int maxchars=50,type=REAL;
    public String valueString="";
    /**
     * flagColor[0] is the border color and flagColor[1] is red; txtColor switches between them as
     * flag changes.
     */
    Color bgColor,fgColor,txtColor,flagColor[]=new Color[2],highlightColor;
    private Font cellFont;
    private FontMetrics fm;
    /**
     * cLoc is the cursor index into valueString, kept between 0 and its length.
     */
    int width,height,cLoc=0;
    
    Panel thePanel;
 
    public Cell(Panel asp,Color background,Color border,Color highlight,
        int w,int h) {
        thePanel=asp;
        bgColor=background;
        fgColor=border;
        txtColor=border;
        flagColor[0]=txtColor;
        flagColor[1]=Color.red;
        highlightColor=highlight;
        width=w;
        height=h;
        needRedisplay=true;
        cellFont=new Font("Monospaced",Font.PLAIN,12);
    }
    
    public void setValue(float v) {
        valueString=Float.toString(v);
        cLoc=valueString.length();
        type=REAL;
        needRedisplay=true;        
    }

    public void setValue(int v) {
        valueString=Integer.toString(v);
        cLoc=valueString.length();
        type=INT;
        needRedisplay=true;            
    }
    
    public void setFlag(int f) {
        flag=f;
    }
    
    public int getFlag() {
        return flag;
    }
    
    public void setValue(String v) {
        valueString=new String(v);
        cLoc=valueString.length();
        type=LABEL;
        needRedisplay=true;
    }    

    public void setValue(int t,String v) {
        valueString=new String(v);
        cLoc=valueString.length();
        type=t;
        needRedisplay=true;
    } 
    
    public String getValueString() {
        return valueString;
    }
    
    public void setValueString(String v) {
        valueString=new String(v);
        cLoc=valueString.length();
        needRedisplay=true;
    }
    
    public void select() {
        cLoc=valueString.length();
        selected=true;
        needRedisplay=true;
        // Flag cycles 0 to 1 to 0; for example flag 1 becomes 0 and the text returns to
        // flagColor[0].
        if(selectsetflag) {
            flag++;
            if(flag>=2) flag=0;
            txtColor=flagColor[flag];
        }
    }

    /**
     * The highlight toggles only for a selected cell, but the flag toggle below runs whether or
     * not it is selected.
     */
    public void highlight() {
        if (selected) {
            highlight=!highlight;
            needRedisplay=true;
        }
        if (selectsetflag) {
            needRedisplay=true;
            flag++;
            if(flag>=2) flag=0;
            txtColor=flagColor[flag];
        }
    }

    public void deselect() {
        selected=false;
        highlight=false;
        needRedisplay=true;
        cursorOn=true;
        // Unlike select, deselect triggers a repaint of the owning panel itself.
        thePanel.repaint();
    }

    public void paint(Graphics g,int x,int y) {
        int w,end;
        if (selected&&highlight&&!noHighlight) {
            g.setColor(highlightColor);
        }
        else {
            g.setColor(bgColor);
        }
        g.fillRect(x,y,width-1,height);
        g.setColor(fgColor);
        g.drawRect(x,y,width-1,height);
        // Font metrics come from the Graphics on every paint, and keyDown never touches fm.
        fm=g.getFontMetrics(cellFont);
        int charHeight=fm.getHeight();
        if((valueString!=null)&&(!hidden)) {
            g.setColor(txtColor);
            g.setFont(cellFont);
            if(valueString.length()>0) {
                // Valores que no se pueden interpretar según el tipo se muestran en rojo
                switch (type) {
                    case REAL:
                        try {
                            Double.valueOf(valueString);
                        }
                        catch (Exception e) {
                            g.setColor(Color.red);
                        }
                    break;
                    case INT:
                        try {
                            Integer.valueOf(valueString);
                        }
                        catch (Exception e) {
                            g.setColor(Color.red);
                        }
                    break;
                    case LABEL:
                    default:
                    break;
                }
                // Recorta el texto para que quepa en el ancho de la celda
                for (end=valueString.length();
                (fm.stringWidth(valueString.substring(0,end))>width);end--);
                // Text starts 2 pixels in, with its baseline 5 pixels below the vertical middle.
                g.drawString(valueString.substring(0,end),x+2,y+height/2+5);
            }
            if (selected&&cursorOn&&!highlight&&!noCursor) {
                g.setColor(txtColor);
                // The cursor x uses the same 2-pixel offset as the text, and is skipped when it
                // would fall outside the cell.
                w=2+fm.stringWidth(valueString.substring(0,cLoc));
                if (w<width){
                    g.drawLine(w+x,y+height/2+6,w+x,y+height/2+6-charHeight);
                }
            }
        }
        // The gray overlay is drawn last, so it covers the text but leaves the border visible.
        if(type==GRAYOUT) {
            g.setColor(Color.lightGray);
            g.fillRect(x+1,y+1,width-2,height-1);
        }
        needRedisplay=false;
    }

    public void keyDown(KeyEvent evt) {
        // Locked cells ignore every key, arrow keys included.
        if(locked) return;
        needRedisplay=true;
        String buffer=valueString;
        int len=valueString.length();
        int code=evt.getKeyCode();
        switch (code) {
            // Arrow keys move the cursor within 0 to the text length and return before any text is
            // changed.
            case KeyEvent.VK_LEFT:
                cLoc--;
                if (cLoc<0) {
                    cLoc=0;
                }
                thePanel.repaint();
                return;
            case KeyEvent.VK_RIGHT:
                cLoc++;
                if (cLoc>len) {
                    cLoc=len;
                }
                thePanel.repaint();
                return;
        }
        char c=evt.getKeyChar();
        // At maxchars only backspace, or a key that replaces highlighted text, gets through.
        if((len>=maxchars)&(c!=KeyEvent.VK_BACK_SPACE)&(!highlight)) {
            return;
        }
        // Case conversion happens before the type filter checks the character.
        if (uppercase)
            c = Character.toUpperCase(c);
        if (lowercase)
            c = Character.toLowerCase(c);
        if (!highlight) {
            switch (c) {
                // Removes the character before the cursor; "123" with the cursor at 2 becomes "13"
                // with the cursor at 1, and nothing changes at position 0.
                case KeyEvent.VK_BACK_SPACE:
                    if(len > 0 && cLoc > 0) {
                        buffer = buffer.substring(0,cLoc-1)+
                                    buffer.substring(cLoc);
                        cLoc--;
                    }
                    break;
                default:
                    // INT takes only digits, while REAL also takes signs, '.', 'e' and 'E', so a
                    // malformed number can still be typed.
                    if ((type==INT)&&((c<'0')||(c>'9'))) {
                        return;
                    }
                    if ((type==REAL)&&
                        ((c<'0')||(c>'9'))&&(c!='+')&&(c!='-')&&
                        (c!='.')&&(c!='e')&&(c!='E')) {
                        return;
                    }
                    // Inserts at the cursor; "15" with the cursor at 1 and key '2' gives "125"
                    // with the cursor at 2.
                    buffer = buffer.substring(0,cLoc)+c+buffer.substring(cLoc);
                    cLoc++;
                    break;
            }
        }
        else {
            // Con el texto resaltado, la tecla reemplaza todo el contenido
            switch (c) {
                case KeyEvent.VK_BACK_SPACE:
                    // Backspace on highlighted text clears it all and ends the highlight.
                    buffer = "";
                    cLoc = 0;
                    highlight = false;
                    break;
                default:
                    if ((type==INT)&&((c<'0')||(c>'9'))) {
                        return;
                    }
                    if ((type==REAL)&&
                        ((c<'0')||(c>'9'))&&(c!='+')&&(c!='-')&&
                        (c!='.')&&(c!='e')&&(c!='E')) {
                        return;
                    }
                    // Any accepted character replaces the whole text and leaves the cursor after
                    // it.
                    buffer = ""+c;
                    cLoc = 1;
                    highlight = false;
                    break;
            }
        }
        // Edits are built in buffer, so a rejected key returns early with valueString unchanged.
        valueString = buffer;
        thePanel.repaint();
    }
}
