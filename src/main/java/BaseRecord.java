/**
 * Defaults mark an unset record: -1 indices and kind, value -2.
 */
public class BaseRecord {
	
	public short index				= -1;
	
	public short nextIndex				= -1;
	
	public byte kind				= -1;
	
	public short targetIndex		= -1;
	
	public int value				= -2;
	
	public int trigger				= 0;

	public byte state				= 1;

	/** Written for talking NPC sprites (ItemTables.setupSprite); nothing reads them. */
	public short offsetX, offsetY;
	
	
}
