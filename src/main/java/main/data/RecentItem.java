/*
 * Base row for the recent list, shared by RecentCall and InstantMessage. It stores the number,
 * display name, content, time, cost, duration, direction and two flags as plain setter and getter
 * pairs with no checks. Each String field starts as an empty string and id starts as -1, so an
 * object from the no-argument constructor has no null fields until a setter passes null.
 */
package main.data;

import main.enums.Direction;

public class RecentItem {
	/**
	 * -1 is the id until setId or the full constructor stores one.
	 */
	protected long			id 				= -1;
	protected String		lookupKey		= "";
	protected String 		identifier 		= "";
	protected String 		cli 			= "";
	protected String 		readableName 	= "";
	protected String 		content 		= "";
	protected String 		time			= "";
	protected String 		cost 			= "";
	protected String 		duration 		= "";
	/**
	 * This field is package-private, unlike the protected fields, so subclasses outside main.data
	 * can reach it only through getDirection and setDirection.
	 */
	Direction 				direction 		= Direction.UNKNOWN;
	

	/**
	 * This class only stores the flag, through setInEditMode, and returns it through
	 * getIsInEditMode; it has no effect here.
	 */
	protected boolean		inEditMode		= false;
	protected boolean 		isNonContactCli = false;

	
	public RecentItem() {}
	
	/**
	 * isNonContactCli is taken from its argument here.
	 * lookupKey, identifier and inEditMode keep their defaults.
	 */
	public RecentItem(long id, String cli, String readableName, String content, String time,
			boolean isNonContactCli, Direction direction, String cost, String duration) {
		
		// Each argument is stored as given, null included, so a null argument replaces the
		// empty-string default.
		this.id = id;
		this.cli = cli;
		this.readableName = readableName;
		this.content = content;
		this.time = time;
		this.isNonContactCli = isNonContactCli;
		this.direction = direction;
		this.cost = cost;
		this.duration = duration;
		
	}
	
	public void setId(long id) {
		this.id = id;
	}
	
	public void setCli(String cli) {
		this.cli = cli;
	}
	
	public void setIdentifier(String identifier){
		this.identifier = identifier;
	}
	
	public void setReadableName(String readableName) {
		this.readableName = readableName;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	
	public void setTime(String time) {
		this.time = time;
	}
	
	public void setCost(String cost) {
		this.cost = cost;
	}
	
	public void setDuration(String duration) {
		this.duration = duration;
	}
		
	public void setInEditMode(boolean isInEditMode) {
		this.inEditMode = isInEditMode;
	}
	
	public void setLookupKey(String lookupKey) {
		this.lookupKey = lookupKey;
	}
	
	public void setIsNonContactCli(boolean isNonContactCli) {
		this.isNonContactCli = isNonContactCli;
	}
	
	public void setDirection(Direction direction) {
		this.direction = direction;
	}
	
	public long getId() {
		return id;
	}
	
	public String getIdentifier() {
		return identifier;
	}
	
	public String getCli() {
		return cli;
	}
	
	public String getReadableName() {
		return readableName;
	}
	
	public String getContent() {
		return content;
	}
	
	public String getTime() {
		return time;
	}
	
	public String getCost() {
		return cost;
	}
	
	public String getDuration() {
		return duration;
	}
	
	public boolean getIsInEditMode() {
		return inEditMode;
	}
	
	public String getLookupKey() {
		return lookupKey;
	}
	
	public boolean getIsNonContactCli() {
		return isNonContactCli;
	}
	
	public Direction getDirection() {
		return direction;
	}
	

}
