public final class ListItem {
	
	
	public int id;
	
	public int values[];
	
	
	public ListItem(TextList p_outter, int id, int values[]) {
		this.id			= id;
		this.values		= values;
		
	}
	
	
}
