/*
 * Shows the about screen, built once the base class has inflated the layout. `initView` fills a
 * third-party notice from an HTML string resource and wires the terms link to open
 * `BrowserActivity` with `url` and `title` extras. It then writes a bold-labelled block with the
 * app's version name, version code, configuration version and rate table version. Title and help
 * ids are both 0, so the base class's help title falls back to the bare help text. The options
 * menu is switched off once the activity exists.
 */
package main.fragments;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tesco.callingcard.R;

import main.Settings;
import main.activities.BrowserActivity;

public class AboutFragment extends BaseFragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The base class inflates the about layout and registers its receivers, so `initView` has
		// to run after this call or it would find no views.
		rootView = super.onCreateView(inflater, container, savedInstanceState);
        initView(rootView);
        return rootView;
	}
    
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	this.setHasOptionsMenu(false);
    }

    public static AboutFragment newInstance()
    {
        return new AboutFragment();
    }
    
    private void initView(View view) {
    	TextView tpInfo = (TextView)view.findViewById(R.id.third_party_info);
        tpInfo.setText(Html.fromHtml(this.getString(R.string.tp_copyright)));
        
        TextView ccLink = (TextView)view.findViewById(R.id.termsAndConditionsLink);
    	ccLink.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View arg0) {
				// The terms page opens in the app's own browser activity, which reads the page
				// address and heading from the `url` and `title` extras.
				Intent intent = new Intent(AboutFragment.this.getActivity(), BrowserActivity.class);
				intent.putExtra("url", AboutFragment.this.getString(R.string.terms_url));
				intent.putExtra("title", AboutFragment.this.getString(R.string.terms_of_use_title));
				AboutFragment.this.startActivity(intent);
			}
		});
        
        
        setApplicationInformation(view);
    }

    
    private void setApplicationInformation(View view)
    {
		// Empty defaults let the four labels still show, with blank values, when the package
		// lookup throws.
		String versioncode = "";
		String versionname = "";
		try
		{
	        PackageInfo pinfo = this.getActivity().getPackageManager().getPackageInfo(this.getActivity().getPackageName(),0);
	        // Appending an empty string turns the int code into text; a null version name would
	        // print as "null".
	        versioncode = pinfo.versionCode + "";
	        versionname = pinfo.versionName + "";
		}
		catch (Exception e) {}
		
		TextView tvApplicationInformation = (TextView)view.findViewById(R.id.applicationInformation);

        // Each row is a bold label, a colon and the value, with `<br/>` between rows, so version
        // name 2.1 renders as "<b>label:</b> 2.1" followed by a line break.
        String info = "<b>" + this.getString(R.string.version) + ":</b> " + versionname + "<br/>";
        info += "<b>" + this.getString(R.string.build) + ":</b> " + versioncode + "<br/>";
        info += "<b>" + this.getString(R.string.configuration) + ":</b> " + Settings.getConfigFileVersion() + "<br/>";
        info += "<b>" + this.getString(R.string.rate_sheet) + ":</b> " + Settings.getRateTableVersion();

        tvApplicationInformation.setText(Html.fromHtml(info));
    }

	@Override
	protected int getLayoutId() {
		return R.layout.about;
	}

	@Override
	protected int getTitleResourceId() {
		// 0 means no title; `generateHelpTitle` checks for 0 and then adds no suffix.
		return 0;
	}

	@Override
	protected int getHelpMessage() {
		return 0;
	}

}
