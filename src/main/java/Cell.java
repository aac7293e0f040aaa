/**
 * Mutable container for a grid cell, holding parent link and state flags.
 */
public final class Cell {
	
	
	/** Parent cell index, or -1 for none. */
	public short parent				= -1;
	
	/** Current cell state; 1 initially, 4 once cleared. */
	public byte state				= 1;
	
	/** Auxiliary flag, initially 0. */
	public byte visited				= 0;
	
	/** Auxiliary flag, initially 1. */
	public byte active				= 1;
	
	
}
