/**
 * Holds a fromKey and toKey pair, each -1 until assigned.
 */
public final class Span extends BaseRecord {
	
	
	public int fromKey				= -1;
	
	public int toKey				= -1;
	
	
}
