/**
 * Holds one location of the game map and converts its changeable part (state, item, graphic and
 * description lines) to a '#'-separated string and back. serialize writes
 * state#itemId#graphicId#count#line#...; when there is no description, the marker character takes
 * the place of the count and the lines. deserialize reads the string back through nextToken, which
 * walks it from readPos.
 */
public final class LocationRecord {
	public String locationName;
	public int iconIndex;
	public int parent;
	public int state = 0;
	public int jump;
	public int id;
	public String[] description;
	public int itemId = -1;
	public int graphicId = -1;
	private int readPos = 0;
	public String data;
	public String token;
	
	
	
	public LocationRecord (String locationName, int iconIndex, int parent, int jump, int id) {
		this.locationName = locationName;
		this.iconIndex = iconIndex;
		this.parent = parent;
		this.jump = jump;
		this.id = id;
	}
	
	// Fields are separated by '#'; '\u00a4' marks a missing item list.
	public final String serialize () {
		// For example, state 1, itemId -1, graphicId 3 and the lines A and B give 1#-1#3#2#A#B#.
		data = state + "#";
		data += itemId + "#";
		data += graphicId + "#";
		if (description != null) {
			data += description.length + "#";
			for (int i = 0; i < description.length; i++) {
				data += description[i] + "#";
			}
		} else {
			data += "\u00a4";
		}
		return data;
	}
	
	public final void deserialize(String data) {
		this.data = data;
		readPos = 0;
		description = null;
		state = Integer.parseInt(nextToken());
		itemId = Integer.parseInt(nextToken());
		graphicId = Integer.parseInt(nextToken());
		String s;
		if ((s = nextToken()).charAt(0) != '\u00a4') {
			
			description = new String[Integer.parseInt(s)];
			for (int i = 0; i < description.length; i++) {
				description[i] = nextToken();
			}
		} 
	}
	
	/**
	 * Returns the marker as a one-character token that needs no '#' after it. Otherwise it
	 * collects characters up to the next '#' and skips that '#', so description lines must not
	 * contain '#'.
	 */
	private String nextToken () {
		token = "";
		if (data.charAt(readPos) == '\u00a4') {
			token += "\u00a4";
		} else {
			while (data.charAt(readPos) != '#') {
				token += data.charAt(readPos);
				readPos++;
			}
		}
		readPos++;
		return token;
	}
	public final String toString() {
		return id + ") Location: " + locationName + ", Parrent" + parent + ", Jump "+jump;
	}
}
