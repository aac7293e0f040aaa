public class BaseRecord {
	
	public short leftIndex				= -1;
	
	public short rightIndex				= -1;
	
	public byte kind				= -1;
	
	public short targetIndex		= -1;
	
	public int weight				= -2;
	
	public int score				= 0;

	public byte level				= 1;

	/** Written for talking NPC sprites (ItemTables.setupSprite); nothing reads them. */
	public short offsetX, offsetY;
	
	
}
