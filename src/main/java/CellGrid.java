/**
 * Static grid of {@link Cell} instances with small helpers for reachability and completion.
 */
public final class CellGrid {

	
	/** Global grid buffer. */
	public static Cell cells[] = new Cell[29];
	
	/** Auxiliary byte flags. */
	public static byte flags[] = new byte[90];
	
	/**
	 * Initializes grid entries.
	 */
	public static void init() {
		for (int i = 0; i < cells.length; i++) {
			cells[i] = new Cell();
		}		
		
		// clear all flags
		for (int i = 0; i < flags.length; i++) {
			flags[i] = 0;
		}
		
		// the starting cell is already cleared
		cells[0].state = 4;
	}
	
	
	/**
	 * Determines if a cell may be targeted now.
	 *
	 * @param index Cell position
	 * @return true when the cell is in its initial state and its parent is cleared
	 */
	public static boolean isAvailable(int index) {
		if (cells[index].state != 1)
			return false;
		
		if ((cells[index].parent != -1) && (cells[cells[index].parent].state != 4))
			return false;
		
		return true;
	}
	
	
	/**
	 * Checks whether a cell whose parent is cleared is in state 3.
	 */
	public static boolean isComplete(int index) {
		if ((cells[index].state == 4) || (cells[index].state == 0))
			return false;
		
		if ((cells[index].parent != -1) && (cells[cells[index].parent].state != 4))
			return false;
		
		if (cells[index].state == 3)
			return true;
		
		return false;
	}
	
	
	/** Like isComplete, but state 0 is not excluded; the piece stack is not used. */
	public static boolean isPlayable(int index, Piece stack[]) {
		if (cells[index].state == 4)	
			return false;
		
		if ((cells[index].parent != -1) && (cells[cells[index].parent].state != 4))
			return false;
		
		if (cells[index].state == 3)
			return true;
		
		return false;
	}	
	
		
}
