/*
 * Shows a full-screen splash canvas: the constructor loads an image and makes itself current on
 * the given display, and paint fills white and centres the image if present.
 */
package teldetec.microedition.lcdui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Logo extends Canvas{
	private Image image;
	Logo(Display display){
		setFullScreenMode(true);
		try{
			// Any load failure is swallowed, leaving image null so paint shows only the white
			// background.
			image=Image.createImage("/chen/i");
		}catch(Throwable e){}
		display.setCurrent(this);
	}
    protected void paint(Graphics graphics){
        graphics.setColor(0x00FFFFFF);
        int width=getWidth();
        int height=getHeight();
        graphics.fillRect(0,0,width,height);
        if(image!=null){
            graphics.drawImage(image,width/2,height/2,
			Graphics.VCENTER|Graphics.HCENTER);
        }
    }
}
