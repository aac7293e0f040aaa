package teldetec.microedition.lcdui;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public abstract class MIDhack extends MIDlet{
	public static MIDlet m;
	public static Display d;
	public MIDhack(){
		m=this;
		d=Display.getDisplay(this);
		// Show the splash logo for three seconds
		new Logo(d);
		try{
			Thread.sleep(3000);
		}catch(Throwable e){
		}
	}
}
