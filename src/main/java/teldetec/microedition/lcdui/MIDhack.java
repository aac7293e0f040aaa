/*
 * Base MIDlet whose constructor stores itself and its Display in static fields, creates a Logo,
 * then pauses.
 */
package teldetec.microedition.lcdui;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public abstract class MIDhack extends MIDlet{
	public static MIDlet midlet;
	public static Display display;
	public MIDhack(){
		midlet=this;
		display=Display.getDisplay(this);
		// Show the splash logo for three seconds
		new Logo(display);
		try{
			// Subclass constructors run only after this pause ends.
			Thread.sleep(3000);
		}catch(Throwable e){
		}
	}
}
