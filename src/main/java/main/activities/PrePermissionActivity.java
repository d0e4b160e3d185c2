/*
 * Shows an explanation screen before the app asks for a runtime permission. The text, image,
 * button label and action-bar title all come from one screenType value. Callers launch it through
 * the static Start helpers, which pass the type as the S_TYPE_EXTRA extra along with a per-type
 * request code. The caller gets back ResultCodeAgree from agree() or ResultCodeSkip from the Skip
 * menu item. The layout is data-bound to the activity itself, so the binding reads getText,
 * getImage and getButtonText, and loadImage backs the preImage attribute.
 */
package main.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.databinding.BindingAdapter;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.tesco.callingcard.R;
import com.tesco.callingcard.databinding.ActivityPrePermissionBinding;

import main.Settings;

public class PrePermissionActivity extends AppCompatActivity {

    ActivityPrePermissionBinding binding = null;
    /**
     * Menu item id for the Skip action, matched in onOptionsItemSelected.
     */
    public static int SKIP_ID = 156;
    /**
     * Skip returns 0, the same value as Activity.RESULT_CANCELED, so a back press and Skip look
     * alike to the caller.
     */
    public static int ResultCodeSkip = 0;
    public static int ResultCodeAgree = 100;

    /**
     * Screen types are distinct powers of two, but screenType holds only one of them at a time.
     */
    public static final int SCREEN_TYPE_CONTACTS = 1;
    public static final int SCREEN_TYPE_MIC = 2;
    public static final int SCREEN_TYPE_CALLS = 4;
    public static final int SCREEN_TYPE_COMBO = 8;

    /**
     * Request codes passed to startActivityForResult, one per screen type, so the caller's
     * onActivityResult can tell which screen returned.
     */
    public static int ContactResultCode = 224;
    public static int MicrophoneResultCode = 996;
    public static int CallsResultCode = 3156;
    public static int CombosResultCode = 3526;

    public static String ScreenTypeExtra = "S_TYPE_EXTRA";
    public int screenType = 1;

    public static void StartPrePermissionContacts(Fragment fragment) {
      Intent intent = new Intent(fragment.getContext(), PrePermissionActivity.class);
      intent.putExtra(ScreenTypeExtra, SCREEN_TYPE_CONTACTS);
      fragment.startActivityForResult(intent, ContactResultCode);
    }

    public static void StartPrePermissionMic(Fragment fragment) {
        Intent intent = new Intent(fragment.getContext(), PrePermissionActivity.class);
        intent.putExtra(ScreenTypeExtra, SCREEN_TYPE_MIC);
        fragment.startActivityForResult(intent, MicrophoneResultCode);
    }

    public static void StartPrePermissionContacts(Activity activity) {
        Intent intent = new Intent(activity, PrePermissionActivity.class);
        intent.putExtra(ScreenTypeExtra, SCREEN_TYPE_CONTACTS);
        activity.startActivityForResult(intent, ContactResultCode);
    }

    public static void StartPrePermissionMic(Activity activity) {
        Intent intent = new Intent(activity, PrePermissionActivity.class);
        intent.putExtra(ScreenTypeExtra, SCREEN_TYPE_MIC);
        activity.startActivityForResult(intent, MicrophoneResultCode);
    }

    public static void StartPrePermissionCalls(Activity activity) {
        // When Settings.getPreferWifi() is true the calls screen is not shown at all.
        if (Settings.getPreferWifi()) return;

        Intent intent = new Intent(activity, PrePermissionActivity.class);
        intent.putExtra(ScreenTypeExtra, SCREEN_TYPE_CALLS);
        activity.startActivityForResult(intent, CallsResultCode);
    }

    /**
     * Returns true only when the calls screen was actually started. It returns false if Wi-Fi is
     * preferred, if CALL_PHONE is already granted, or if either check throws.
     */
    public static boolean StartPrePermissionCalls(Fragment fragment) {
        try {
            if (Settings.getPreferWifi()) return false;
            if (ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED){
                return false;
            }
        } catch(Exception e) {
            return false;
        }

        Intent intent = new Intent(fragment.getContext(), PrePermissionActivity.class);
        intent.putExtra(ScreenTypeExtra, SCREEN_TYPE_CALLS);
        fragment.startActivityForResult(intent, CallsResultCode);
        return true;
    }

    public static void StartPrePermissionCombo(Activity activity) {
        Intent intent = new Intent(activity, PrePermissionActivity.class);
        intent.putExtra(ScreenTypeExtra, SCREEN_TYPE_COMBO);
        activity.startActivityForResult(intent, CombosResultCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_pre_permission);
        binding.setActivity(this);
        // A missing extra falls back to the calls screen, not to the field's initial contacts
        // value. setPrePermission then records which type was shown.
        screenType = getIntent().getIntExtra(ScreenTypeExtra, SCREEN_TYPE_CALLS);
        Settings.setPrePermission(screenType);

        // Forces the binding to re-read its getters now that screenType is set, because
        // setActivity ran before the type was assigned.
        binding.invalidateAll();
        if (screenType == SCREEN_TYPE_COMBO) {
            // The longer combo text is squeezed horizontally to 80% width.
            binding.txtMainText.setTextScaleX(0.8f);
        }

        // Any failure while setting the title, such as a missing action bar, is ignored and the
        // screen still shows.
        try {
            getSupportActionBar().setTitle(getActionBarText());
        } catch (Exception e) {

        }

    }

    public void agree()
    {
        this.setResult(ResultCodeAgree);
        finish();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem skipButton = menu.add(0, SKIP_ID, 1, "Skip");
        skipButton.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();
        if(itemId == SKIP_ID) {
            setResult(ResultCodeSkip);
            finish();
            return true;
        }
        // Items other than Skip return false so default menu handling still runs.
        return false;
    }

    public String getText()
    {
        // Unknown types fall back to the contacts text; getImage follows the same mapping for its
        // drawables.
        switch (screenType) {
            case SCREEN_TYPE_CONTACTS:
                return getResources().getString(R.string.text_big_contacts);

            case SCREEN_TYPE_MIC:
                return getResources().getString(R.string.text_big_mic);

            case SCREEN_TYPE_CALLS:
                return getResources().getString(R.string.text_big_calls);

            case SCREEN_TYPE_COMBO:
                return getResources().getString(R.string.text_big_combo);

            default:
                return getResources().getString(R.string.text_big_contacts);
        }
    }

    public int getImage()
    {
        switch (screenType) {
            case SCREEN_TYPE_CONTACTS:
                return R.drawable.pre_perm_contacts;

            case SCREEN_TYPE_MIC:
                return R.drawable.pre_perm_mic;

            case SCREEN_TYPE_CALLS:
                return R.drawable.pre_perm_calls;

            case SCREEN_TYPE_COMBO:
                return R.drawable.pre_perm_combo;

            default:
                return R.drawable.pre_perm_contacts;
        }
    }

    @BindingAdapter("preImage")
    public static void loadImage(ImageView imageView, int image){
        // Resource id 0 means no image, so Picasso is not called and the view keeps its current
        // drawable.
        if (image == 0) return;
        Picasso.get().load(image).into(imageView);
    }

    public String getButtonText()
    {
        // Only the contacts screen gets its own label; the mic, calls and combo screens all use
        // the microphone button text.
        if (screenType == SCREEN_TYPE_CONTACTS) {
            return getResources().getString(R.string.btn_contacts);
        }
        return getResources().getString(R.string.btn_mic);
    }

    private String getActionBarText()
    {
        switch (screenType) {
            case SCREEN_TYPE_CONTACTS:
                return getResources().getString(R.string.calling_contacts);
            case SCREEN_TYPE_MIC:
                return getResources().getString(R.string.microphone_access);
            case SCREEN_TYPE_CALLS:
                return getResources().getString(R.string.manage_calls);
            case SCREEN_TYPE_COMBO:
                return getResources().getString(R.string.combo_access);
            // Unknown types get a fixed literal title rather than a string resource.
            default:
                return "Tesco";
        }
    }
}
