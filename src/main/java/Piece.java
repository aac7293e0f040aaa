public final class Piece {
	
	
	/** Logical identifier of the piece. */
	public short id;
	
	/** Group derived from the id range. */
	public byte group;
	
	/** Kind value given at construction. */
	public byte count;
	
	/** Level derived from the id; only set for ids below 26. */
	public byte level;
	
	
	public Piece(short id, byte count) {
		this.id		= id;
		this.count	= count;
		
		// Groups by id: 0-25 gives 0, 26-76 gives 2, 77-103 gives 3, 104-127 gives 4, 128-201
		// gives 1, 202 and up gives 5. Level is 0, 1 or 2 for ids 0-14, 15-17, 18-25.
		if (this.id < 26) {
			group		= 0;
			
			if (this.id < 15) {
				level	= 0;
			} else if (this.id < 18) {
				level	= 1;
			} else {
				level	= 2;				
			}
		} else if (this.id < 77) {
			group		= 2;
		} else if (this.id < 104) {
			group		= 3;
		} else if (this.id < 128) {
			group		= 4;
		} else if (this.id < 202) {
			group		= 1;
		} else {
			group		= 5;
		}
		
	}
	
	
	/**
	 * -1 when p1 is null and p2 is not, or p1.id is greater. Nulls therefore rank like the highest
	 * id, in descending id order.
	 */
	public static byte compare(Piece p1, Piece p2) {
		if ((p1 == null) || (p2 == null)) {
			if ((p1 == null) && (p2 != null))
				return -1;
	
			if ((p1 != null) && (p2 == null))
				return 1;
	
			return 0;
		}
		
		if (p1.id >  p2.id)
			return -1;
	
		if (p1.id <  p2.id)
			return 1;
	
		return 0;
	}

	
}
