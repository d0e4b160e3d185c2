/*
 * Lists the invite options passed in the "inviteData" parcelable extra. When one is tapped, it
 * opens InviteToTescoActivity with that value as a one-element JSON array string. The activity
 * finishes after every tap, whether or not an invite was started.
 */
package main.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tesco.callingcard.R;

import java.util.List;

import main.adapters.InviteAdapter;
import main.objects.InviteData;

import org.json.JSONArray;

public class SelectPhoneNumActivity extends BaseActivity
{
	private InviteAdapter mAdapter;
	
	private List<InviteData> data;
	
	private ListView inviteList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_phone_num);
		if (getIntent() != null && getIntent().hasExtra("inviteData"))
			data = getIntent().getParcelableArrayListExtra("inviteData");
		initViews();
		setActionBar(R.string.invite, 0, true, -1);
	}
	
	private void initViews()
	{
		inviteList = (ListView)findViewById(R.id.inviteList);
		mAdapter = new InviteAdapter(this, data);
		inviteList.setAdapter(mAdapter);
		inviteList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				InviteData inviteData = data.get(position);
				if (inviteData != null && !TextUtils.isEmpty(inviteData.getValue()))
				{
					JSONArray numbers = new JSONArray();
					// Removes all whitespace and wraps the value in a JSON array, so "12 34"
					// becomes ["1234"].
					numbers.put(inviteData.getValue().replaceAll("\\s", ""));
					InviteToTescoActivity.startInviteActivity(SelectPhoneNumActivity.this, numbers.toString());
				}
				SelectPhoneNumActivity.this.finish();
			}
		});
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Uses the same slide-up entry and slide-down exit animations as the multi-select screen.
		overridePendingTransition(R.anim.slideup, R.anim.nothing);
	}
	
	@Override
	public void onBackPressed()
	{
		finish();
		overridePendingTransition(0, R.anim.slidedown);
	}
}
