/**
 * Listener notified with a boolean state.
 */
public interface StateListener {
	
	
	public void onStateChanged(boolean p);
	
	
}
