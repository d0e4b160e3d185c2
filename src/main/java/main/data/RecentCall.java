/*
 * Recent call entry that extends RecentItem with call type and status enums, a group identifier
 * and a group count. The full constructor sets only the type and status; the group fields stay at
 * an empty string and zero until their setters are called.
 */
package main.data;

import main.enums.Direction;
import main.enums.RecentCallStatus;
import main.enums.RecentCallType;

public class RecentCall extends RecentItem {

	private String 			groupIdentifier = "";
	protected int 			groupCount 		= 0;
	/**
	 * Both enums start as UNKNOWN, so an object from the no-argument constructor has no null enum.
	 */
	private RecentCallType 	callType 		= RecentCallType.UNKNOWN;
	private RecentCallStatus callStatus 	= RecentCallStatus.UNKNOWN;

	public RecentCall() {}
	
	public RecentCall(long id, String cli, String readableName, String content, String time,
			boolean isNonContactCli, Direction direction, RecentCallType callType, 
			RecentCallStatus callStatus, String cost, String duration) {
		
		super(id, cli, readableName, content, time, isNonContactCli, direction, cost, duration);
		this.callType = callType;
		this.callStatus = callStatus;
		
	}

	public void setGroupIdentifier(String identifier) {
		this.groupIdentifier = identifier;
	}
	
	public void setCallType(RecentCallType type) {
		this.callType = type;
	}
	
	public void setCallStatus(RecentCallStatus status) {
		this.callStatus = status;	
	}
	
	public void setGroupCount(int count) {
		this.groupCount = count;
	}
	
	public String getGroupIdentifier() {
		return groupIdentifier;
	}
	
	public RecentCallType getCallType() {
		return callType;
	}
	
	public RecentCallStatus getCallStatus(){
		return callStatus;		
	}
	
	public int getGroupCount() {
		return groupCount;
	}
}
