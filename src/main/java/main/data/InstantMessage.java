/*
 * Instant message entry for the recent list. It extends RecentItem with a delivery status, a
 * message type, a server message id and an API time string kept apart from the inherited display
 * time. A new object holds PENDING_MESSAGE_ID until setMessageId stores a real id.
 */
package main.data;

import main.enums.Direction;
import main.enums.InstantMessageType;
import main.enums.MessageStatus;

public class InstantMessage extends RecentItem {
	/**
	 * Sentinel value kept in messageId until a real id is stored, so -1 marks a message that has
	 * no id yet.
	 */
	public static final int PENDING_MESSAGE_ID 		= -1;

	MessageStatus 			messageStatus 	= MessageStatus.UNKNOWN;
	InstantMessageType 		messageType;

	String 					timeForApi 		= "";
	long 					messageId 		= PENDING_MESSAGE_ID;

	public InstantMessage() {}
	
	public InstantMessage(long id, long messageId, String cli, String readableName, String content, String time,
			boolean isNonContactCli, Direction direction, MessageStatus msgStatus, 
			InstantMessageType messageType, String cost) {
		
		// This constructor takes no duration argument, so the inherited duration is set to an
		// empty string.
		super(id, cli, readableName, content, time, isNonContactCli, direction, cost, "");
		this.messageStatus = msgStatus;
		this.messageId = messageId;
		this.messageType = messageType;
		
	}
	
	public void setMessageStatus(MessageStatus status) {
		this.messageStatus = status;
	}

	public void setMessageId(long messageId) {
		this.messageId = messageId;
	}
	
	public void setInstantMessageType(InstantMessageType type) {
		this.messageType = type;
	}
	
	public void setTimeForApi(String timeForApi) {
		this.timeForApi = timeForApi;
	}
	
	public MessageStatus getMessageStatus() {
		return messageStatus;
	}
	
	public InstantMessageType getMessageType() {
		return messageType;
	}
	
	public long getMessageId() {
		return messageId;
	}
	
	public String getTimeForApi() {
		return timeForApi;
	}
	
	public InstantMessageType getInstantMessageType() {
		return messageType;
	}

}
