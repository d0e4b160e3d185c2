/*
 * Builds the customer support screen. After the base class inflates the layout, initView wires
 * buttons that open the walkthrough and the in-app browser on the terms and privacy pages, shows
 * the third-party notice, and fills an HTML block with the app version, build, configuration and
 * rate sheet versions. It then fills the email, phone and hours entries from Settings. Tapping the
 * email label sends a prefilled support email with device details through a chooser. Tapping the
 * phone number calls support either over VoIP or as a phone-network call, and that second path may
 * first pass through the pre-permission screen and finish in onActivityResult.
 */
package main.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.tesco.callingcard.R;

import main.Settings;
import main.TescoApplication;
import main.activities.BrowserActivity;
import main.activities.PrePermissionActivity;
import main.activities.WalkthroughActivity;
import main.enums.CallFrom;
import main.enums.CallType;
import main.objects.PstnCallDetails;
import main.utils.CallDirectionHelper;
import main.widgets.AutoResizeTextBehavior;
import main.widgets.RoundedRow;

public class CustomerSupportFragment extends BaseFragment {

	Button openSlideShow;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates getLayoutId's layout into rootView; initView has to run after
        // that because it looks up every child view from it.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        initView(rootView);
        return rootView;
    }

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This screen contributes no options menu items.
        setHasOptionsMenu(false);
    }
	
	public static CustomerSupportFragment newInstance() {
        return new CustomerSupportFragment();
	}

	private void initView(View view) {
		// The walkthrough button just starts WalkthroughActivity with no extras.
		openSlideShow = (Button) view.findViewById(R.id.openSlideShow);
		openSlideShow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent openWalkthrough = new Intent(getActivity(), WalkthroughActivity.class);
				startActivity(openWalkthrough);
			}
		});

		((Button)view.findViewById(R.id.viewTerms))
			.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// BrowserActivity receives the page address under "url" and the screen heading
					// under "title"; the privacy button below uses the same two keys.
					Intent intent = new Intent(CustomerSupportFragment.this.getActivity(),
							BrowserActivity.class);
					intent.putExtra("url", Settings.getTermsAndConditionsUrl());
					intent.putExtra("title", getString(R.string.terms_of_use_title));
					startActivity(intent);
				}
			});

		((Button) view.findViewById(R.id.viewPrivacyPolicy)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CustomerSupportFragment.this.getActivity(),
						BrowserActivity.class);
				intent.putExtra("url", Settings.getPrivacyUrl());
				intent.putExtra("title", getString(R.string.privacy_policy));
				startActivity(intent);
			}
		});

		TextView tp_info = (TextView) view.findViewById(R.id.third_party_info);
		tp_info.setText(Html.fromHtml(getString(R.string.tp_copyright)));

        // <Application Information>
        String version= "";
        String build="";
        try {
            PackageInfo info = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            // Appending to an empty string turns the int versionCode into text.
            build += info.versionCode;
            version +=info.versionName;
        } catch (Exception e) {
        }

        TextView t=(TextView) view.findViewById(R.id.applicationInformation);
            // Each label is bold and followed by its value; entries are separated by <br/>, and
            // the last one has no trailing break.
            String str= "<b>"+getString(R.string.version)+":</b> "+version+"<br/>";
            str += "<b>"+getString(R.string.build)+":</b> "+build+"<br/>";
            str += "<b>"+getString(R.string.configuration)+":</b> "+Settings.getConfigFileVersion()+"<br/>";
            str += "<b>"+getString(R.string.rate_sheet)+":</b> "+Settings.getRateTableVersion();

            t.setText(Html.fromHtml(str));
        // </Application Information>

		setContactInfo(view);
	}

    /**
     * The three helpers each fill their own part of the layout and share no state, so their order
     * does not matter.
     */
    private void setContactInfo(View view) {
        setSupportEmail(view);
        setSupportPhone(view);
        setSupportHours(view);
    }

    private void setSupportEmail(View view) {
        TextView emailLabel = (TextView) view.findViewById(R.id.email_label);
        // The resize behaviour is attached before the text is set so the address can shrink to fit
        // the label width.
        AutoResizeTextBehavior.attach(emailLabel);
        emailLabel.setText(Settings.getSupportEmail());
        emailLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEmailSupportClick();
            }
        });
    }

    public void onEmailSupportClick(){
        // The chooser lets the user pick a mail app; if no app can handle the send intent,
        // startActivity throws ActivityNotFoundException and a short toast is shown instead.
        Intent intent= createCustomerSupportEmail();
        try {
            startActivity(Intent.createChooser(intent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), getString(R.string.send_email_error), Toast.LENGTH_SHORT).show();
        }
    }

	/**
	 * With activation set and Wi-Fi preferred, the call goes over VoIP; every other path dials the
	 * support number over PSTN, after the pre-permission screen the first time (onActivityResult).
	 */
	public void onSupportCallClick(){
        if (Settings.getActivationFlag())
        {
            if(Settings.getPreferWifi())
            {

                CallDirectionHelper helper = new CallDirectionHelper(getActivity());
                helper.setDestination(Settings.getSupportPhone()).setCallType(CallType.VOIP).setCallFrom(CallFrom.SUPPORT).makeCall();

            }
            else
            {
                // StartPrePermissionCalls is only reached when the screen hasn't been shown; a
                // false return means nothing was launched and the call is dialled right away,
                // while a true return leaves dialling to onActivityResult.
                if(Settings.hasShownPrePermission(4) || !PrePermissionActivity.StartPrePermissionCalls(this)) {
                    TescoApplication.from(getActivity()).confirmAndDial(getActivity(), new PstnCallDetails(getPSTNSupportNumber(), getPSTNSupportNumber(), CallFrom.TOPUP, ""));
                }
            }
        }
        else
        {
            if(Settings.hasShownPrePermission(4) || !PrePermissionActivity.StartPrePermissionCalls(this))
            {
                TescoApplication.from(getActivity()).confirmAndDial(getActivity(), new PstnCallDetails(getPSTNSupportNumber(), getPSTNSupportNumber(), CallFrom.TOPUP, ""));
            }
        }
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the pre-permission request is handled here, and only an agree result dials; any
        // other result for that request is dropped, and other request codes go to the base class.
        if ( requestCode == PrePermissionActivity.CallsResultCode) {
            if (resultCode == PrePermissionActivity.ResultCodeAgree) {
                TescoApplication.from(getActivity()).confirmAndDial(getActivity(), new PstnCallDetails(getPSTNSupportNumber(), getPSTNSupportNumber(), CallFrom.TOPUP, ""));
            }
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }


    /**
     * Turns the stored support number into international form. For example "01234567" becomes
     * "+441234567", "441234567" becomes "+441234567", and a value already starting with "+" is
     * returned unchanged.
     */
    private String getPSTNSupportNumber() {
        String number = Settings.getSupportPhone();
        if(number.startsWith("0"))
            number = "+44" + number.substring(1);
        else if(!number.startsWith("+"))
            number = "+" + number;
        return number;
    }

    private String getDdiFailOverNumber() {
        // Applies the same rewriting as getPSTNSupportNumber to the DDI failover setting.
        String number = Settings.getDDIFailover();
        if(number.startsWith("0"))
            number = "+44" + number.substring(1);
        else if(!number.startsWith("+"))
            number = "+" + number;
        return number;
    }

    private Intent createCustomerSupportEmail() {
        final Intent emailIntent = new Intent(
                android.content.Intent.ACTION_SEND);
        // The second setType call below replaces this one, so the intent goes out with type
        // message/rfc822.
        emailIntent.setType("text/plain");
        // EXTRA_EMAIL takes an array, here with the single support address.
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                new String[] { Settings.getSupportEmail() });
        emailIntent
                .putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.customer_support_email_subject));
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                createCustomerSupportEmailBody());
        emailIntent.setType("message/rfc822");
        return emailIntent;
    }

    private String createCustomerSupportEmailBody() {
        // The body opens with blank lines so the user can type above the auto-filled details.
        String body = "\n\n\n" + getString(R.string.customer_support_email_body_auto_info)+"\n";
        // Each detail line is added only when its value is non-null, so a missing card number or
        // handset id simply drops that line.
        body += generateAutoInfoMsg(Settings.getPAN(),R.string.customer_support_email_body_auto_info_card);
        body += generateAutoInfoMsg(Build.VERSION.RELEASE,R.string.customer_support_email_body_auto_info_os);
        body += generateAutoInfoMsg(Build.MODEL,R.string.customer_support_email_body_auto_info_device);
        body += generateAutoInfoMsg(TescoApplication.appVersion(),R.string.customer_support_email_body_auto_info_app_version);
        body += generateAutoInfoMsg(TescoApplication.getSavedHandsetId(),R.string.customer_support_email_body_auto_info_imei);
        body += "\n\n\n";

        return body;
    }

    private String generateAutoInfoMsg(String item, int string_id)
    {
        // Returns a newline, the label, a space and the value; a null value gives an empty string.
        // For example, a label "OS:" and value "13" give "\nOS: 13".
        return (item!= null)?"\n" + getString(string_id)+ " " + item :"";
    }

    private String getExtraStringWithDefault(String name){
        // Reads a string extra from the hosting activity's intent. When that extra is missing, it
        // looks for an int extra named name + "Id" (e.g. "titleId") holding a string resource id.
        // An id of 0 counts as absent, so the result is null when neither extra is present.
        String str=getActivity().getIntent().getStringExtra(name);
        if(str==null){
            int res=getActivity().getIntent().getIntExtra(name+"Id", 0);
            if(res!=0) {
                str = getString(res);
            }
        }

        return str;
    }

    private void setSupportHours(View view) {
        // The setting is a comma-separated list of entries, each either "label:content" or free
        // text; a null setting adds no rows.
        String supportHours = Settings.getSupportHours();
        ViewGroup supportHoursContainer = (ViewGroup) view.findViewById(R.id.support_hours_table);
        if(supportHours != null) {
            String[] lines = supportHours.split(",");
            for(int i = 0; i < lines.length; i++) {
                String line = lines[i];
                RoundedRow row = new RoundedRow(getActivity());
                // Only an entry that splits into exactly two parts gets a separate label and
                // content. "Sat:10-4" becomes label "Sat" and content "10-4", but "Mon:9:00-17:00"
                // splits into three parts and is shown whole as a label.
                String[] lineParts = line.split(":");
                if(lineParts.length == 2) {
                    row.setLabelText(lineParts[0]);
                    row.setContentText(lineParts[1]);
                } else {
                    row.setLabelText(line);
                }

                // Only the final row is marked last, so the rounded table closes after it.
                if(i == lines.length - 1) {
                    row.setLast();
                }

                supportHoursContainer.addView(row);
            }
        }
    }

    private void setSupportPhone(View view) {
        TextView supportCallView = (TextView)view.findViewById(R.id.suport_call);
        String supportPhone = Settings.getSupportPhone();
        // The displayed number is the local form of the stored one: "441234567" is shown as
        // "01234567". Dialling still goes through getPSTNSupportNumber's international form.
        if(supportPhone.startsWith("44"))
            supportPhone = supportPhone.replaceFirst("44", "0");
        supportCallView.setText(supportPhone);

        supportCallView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSupportCallClick();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.customer_support;
    }

    @Override
    protected int getTitleResourceId() {
        return 0;
    }

    @Override
    protected int getHelpMessage() {
        return 0;
    }
}
