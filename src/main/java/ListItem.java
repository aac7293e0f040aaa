/**
 * A TextList row: its id and one label-pool slot per column.
 */
public final class ListItem {
	
	
	public int id;
	
	public int values[];
	
	
	public ListItem(TextList list, int id, int values[]) {
		this.id			= id;
		this.values		= values;
		
	}
	
	
}
