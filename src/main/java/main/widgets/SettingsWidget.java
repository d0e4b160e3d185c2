/*
 * Ties a switch to one Boolean in Settings. The constructor reads the key from XML and loads the
 * stored value. User changes go through the change listener, which saves and then calls back. Code
 * changes go through setChecked, which the settingFromCode flag keeps silent. A tap anywhere on
 * the row toggles the switch and takes the same path as a tap on the switch itself.
 */
package main.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.tesco.callingcard.R;

import main.Settings;

/**
 * A settings row: a title, a description and a switch that keeps its own setting. The unprefixed
 * XML attribute "setting" names the Settings key (travelMode, PreferWifi, allowMobileData,
 * marketingOptIn); "title" and "description" give the texts. When the user flips the switch, the
 * new state is saved, then the callback hears it.
 */
public class SettingsWidget extends RelativeLayout {

	public interface StateChangedCallback {
		void onStateChanged(boolean state);
	}

	private final TextView title;
	private final TextView description;
	private final SwitchCompat settingSwitch;
	private String setting;
	private StateChangedCallback callback;
	/**
	 * Set while the code, not the user, changes the switch.
	 */
	private boolean settingFromCode;

	public SettingsWidget(Context context) {
		this(context, null);
	}

	public SettingsWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.settings_widget, this, true);
		title = (TextView) findViewById(R.id.settingsWidgetTitle);
		description = (TextView) findViewById(R.id.settingsWidgetDescription);
		settingSwitch = (SwitchCompat) findViewById(R.id.settingsWidgetSwitch);

		if (attrs != null) {
			// getAttributeValue with a null namespace reads unprefixed attributes. A missing
			// attribute gives null, so the title or description then shows empty.
			setting = attrs.getAttributeValue(null, "setting");
			setTitle(attrs.getAttributeValue(null, "title"));
			setDescription(attrs.getAttributeValue(null, "description"));
		}
		// Runs before the listener is attached, so loading the stored value neither saves nor
		// calls back. Without a setting key the switch starts off and changes are not saved.
		if (setting != null) {
			setChecked(Settings.getBoolean(setting), false);
		}

		// The switch takes its state from Settings, not from saved view state.
		settingSwitch.setSaveEnabled(false);
		settingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				// True only inside setChecked, so changes the code makes to the switch are ignored
				// here.
				if (settingFromCode) {
					return;
				}
				// The value is saved before the callback runs, so the callback already finds the
				// new value in Settings.
				save(checked);
				if (callback != null) {
					callback.onStateChanged(checked);
				}
			}
		});
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// toggle fires the change listener, so a row tap saves and calls back just like a
				// tap on the switch.
				settingSwitch.toggle();
			}
		});
	}

	public void setCallback(StateChangedCallback callback) {
		this.callback = callback;
	}

	/**
	 * Sets the switch without calling back; with save, the setting keeps the state too.
	 */
	public void setChecked(boolean checked, boolean save) {
		// The listener runs synchronously inside setChecked, so raising and clearing the flag
		// around the call is enough to silence it. Setting the state the switch already has fires
		// nothing at all.
		settingFromCode = true;
		settingSwitch.setChecked(checked);
		settingFromCode = false;
		if (save) {
			save(checked);
		}
	}

	public boolean isChecked() {
		return settingSwitch.isChecked();
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	public void setDescription(String text) {
		description.setText(text);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// The switch is disabled along with the row, so neither it nor a click on the row can
		// change the setting.
		settingSwitch.setEnabled(enabled);
	}

	private void save(boolean checked) {
		// Without a key nothing is stored, but the callback still hears user changes.
		if (setting != null) {
			Settings.setBoolean(setting, checked);
		}
	}
}
