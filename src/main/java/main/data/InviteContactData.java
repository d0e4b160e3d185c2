/*
 * Mutable holder for one contact number offered for invitation: a name, a formatted and an
 * unformatted number, a phone label, and a checked flag toggled through setChecked.
 */
package main.data;

public class InviteContactData {

	private String userName;
	private String userPhone;
	private String userPhoneUnFormatted;
	private String phoneLabel;
	private boolean isChecked;

	public InviteContactData() {
	}

	/**
	 * Copy constructor that copies all five fields from the source, so changing the copy's checked
	 * flag leaves the source unchanged; a null source throws NullPointerException.
	 */
	public InviteContactData(InviteContactData contact) {

		userName = contact.getUserName();
		userPhone = contact.getPhone();
		userPhoneUnFormatted = contact.getUserPhoneUnFormatted();
		phoneLabel = contact.getPhoneLabel();
		isChecked = contact.isChecked();

	}

	public String getUserName() {

		return userName;

	}

	public void setUserName(String userName) {

		this.userName = userName;

	}

	public void setPhoneLabel(String phoneLabel) {

		this.phoneLabel = phoneLabel;

	}

	public String getPhone() {

		return userPhone;

	}
	
	public void setUserPhoneUnformatted(String phone) {

		this.userPhoneUnFormatted = phone;

	}

	public void setPhone(String userPhone) {

		this.userPhone = userPhone;

	}

	public String getUserPhoneUnFormatted() {

		return userPhoneUnFormatted;

	}

	public boolean isChecked() {

		return isChecked;

	}

	public void setChecked(boolean isChecked) {

		this.isChecked = isChecked;

	}

	public String getPhoneLabel() {

		return phoneLabel;

	}

}
