/**
 * Quest progress, one {@link Cell} per quest, with small helpers for reachability and completion.
 */
public final class CellGrid {

	
	/** Progress of each quest. */
	public static Cell quests[] = new Cell[29];
	
	/** Auxiliary byte flags. */
	public static byte flags[] = new byte[90];
	
	/**
	 * Initializes grid entries.
	 */
	public static void init() {
		// Every entry starts null, so init must run before any check below.
		for (int i = 0; i < quests.length; i++) {
			quests[i] = new Cell();
		}		
		
		// clear all flags
		for (int i = 0; i < flags.length; i++) {
			flags[i] = 0;
		}
		
		// the starting cell is already cleared
		quests[0].state = 4;
	}
	
	
	/**
	 * Determines if a cell may be targeted now.
	 *
	 * @param index Cell position
	 * @return true when the cell is in its initial state and its parent is cleared
	 */
	public static boolean isAvailable(int index) {
		if (quests[index].state != 1)
			return false;
		
		// A parent of -1 means no prerequisite; otherwise the parent must be cleared (state 4).
		if ((quests[index].parent != -1) && (quests[quests[index].parent].state != 4))
			return false;
		
		return true;
	}
	
	
	/**
	 * Checks whether a cell whose parent is cleared is in state 3.
	 */
	public static boolean isComplete(int index) {
		// States 4 and 0 are rejected before the parent check; only state 3 gives true.
		if ((quests[index].state == 4) || (quests[index].state == 0))
			return false;
		
		if ((quests[index].parent != -1) && (quests[quests[index].parent].state != 4))
			return false;
		
		if (quests[index].state == 3)
			return true;
		
		return false;
	}
	
	
	/** Like isComplete, but state 0 is not excluded; the piece stack is not used. */
	public static boolean isPlayable(int index, Piece stack[]) {
		// index and any parent index must lie within 0..28, since nothing bounds-checks them.
		if (quests[index].state == 4)	
			return false;
		
		if ((quests[index].parent != -1) && (quests[quests[index].parent].state != 4))
			return false;
		
		if (quests[index].state == 3)
			return true;
		
		return false;
	}	
	
		
}
