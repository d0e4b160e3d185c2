/*
 * Plain holder for a network status: a type, text, drawable id and roaming flag, each with a
 * getter and setter.
 */
package main.objects;

import main.enums.ENetType;

public class NetStatusData{

	private ENetType type;
	private String text;
	private int drawableID;
	private boolean inRoaming;
	/**
	 * There is no setter, so this flag stays true for every instance.
	 */
	private boolean connected = true;

	public NetStatusData(){
	}
	
	public int getDrawableID() {
		return drawableID;
	}
	public void setDrawableID(int drawableID) {
		this.drawableID = drawableID;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public ENetType getType() {
		return type;
	}
	public void setType(ENetType type) {
		this.type = type;
	}
	public boolean isInRoaming() {
		return inRoaming;
	}
	public void setInRoaming(boolean inRoaming) {
		this.inRoaming = inRoaming;
	}

	public boolean isConnected() { return connected; }
}
