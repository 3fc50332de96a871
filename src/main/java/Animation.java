/*
 * Draws one frame at a time from an image whose frames are stacked vertically. The constructor
 * splits the image height into equal slices, nextFrame steps a wrapping frame index, and paint or
 * drawImageAt show only the slice for that index.
 */
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

public class Animation extends Canvas{
    int Width,Heigth,nFrames;
    public int frame=0;
    int hFrames;
    public Image img;
    
/** Clase que maneja una secuencia animada de cuadros apilados verticalmente en una imagen **/
    
    public Animation (Image image, int W, int H,int Frs) {
        this.img=image;
        this.Width=W;
        this.Heigth=H;
        this.nFrames=Frs;
        // Integer division, so a height of 100 with 3 frames gives 33-pixel slices.
        this.hFrames=this.Heigth/this.nFrames;        
        frame=0;
    }

    public void nextFrame() {
        frame++;
        if(frame>=nFrames) frame=0;
    }  
    
    public void paint(Graphics g){
        // Shifts the whole image up so the current slice lands at the canvas origin.
        g.drawImage(img,0,-hFrames*frame,null);
    }
    
    public void drawImageAt(Graphics g,int x0, int y0) {
        g.drawImage(img,x0,y0,x0+Width,y0+hFrames,0,hFrames*frame,Width,hFrames*(frame+1),null);
    }

    public void update(Graphics g){
        paint(g);
    }

    public Dimension getPreferredSize(){
        return new Dimension(Width,hFrames);
    }
}
