/*
 * Shows one walkthrough page: an image and three sentences. newInstance fills the fields through
 * chained setters, onSaveInstanceState and onCreate carry them across recreation, and
 * onActivityCreated copies them into the views that onCreateView inflated, so the views are filled
 * only once the layout exists.
 */
package main.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tesco.callingcard.R;

public class WalkthroughPageFragment extends Fragment
{
    View rootView;
    int imageResourceId=0;
    /**
     * Default to empty strings so the text views get blank text when a sentence was never set.
     */
    String sentence1String="", sentence2String="", sentence3String="";

    /**
     * Values go into fields, not the argument bundle, so after recreation they come back only from
     * the saved state read in onCreate.
     */
    public static WalkthroughPageFragment newInstance(int imageResourceId, String sentence1, String sentence2, String sentence3)
    {
        WalkthroughPageFragment walkthroughPageFragment =new WalkthroughPageFragment();
        walkthroughPageFragment.setImageResourceId(imageResourceId).setSentence1(sentence1).
        		setSentence2(sentence2).setSentence3(sentence3);
        return walkthroughPageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Keys match those written in onSaveInstanceState; the defaults 0 and empty string apply
        // to any missing key.
        if (savedInstanceState!=null)
        {
            imageResourceId=savedInstanceState.getInt("imageResourceId", 0);
            sentence1String=savedInstanceState.getString("sentence1String", "");
            sentence2String=savedInstanceState.getString("sentence2String", "");
            sentence3String=savedInstanceState.getString("sentence3String", "");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt("imageResourceId", imageResourceId);
        outState.putString("sentence1String", sentence1String);
        outState.putString("sentence2String", sentence2String);
        outState.putString("sentence3String", sentence3String);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView=inflater.inflate(R.layout.walkthrough_page, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView because rootView must be inflated first and the
        // fields already restored.
        initView();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    private void initView()
    {
        // The image view id comes from the com.obvora R class, while the text view ids come
        // from the app's R class.
        ImageView image=(ImageView)rootView.findViewById(com.obvora.R.id.image);
        TextView sentence1TextView=(TextView)rootView.findViewById(R.id.sentence1);
        TextView sentence2TextView=(TextView)rootView.findViewById(R.id.sentence2);
        TextView sentence3TextView=(TextView)rootView.findViewById(R.id.sentence3);

        // A zero id, the default, leaves the ImageView as inflated; setImageResource runs only for
        // positive ids.
        if (imageResourceId>0)
            image.setImageResource(imageResourceId);
        sentence1TextView.setText(sentence1String);
        sentence2TextView.setText(sentence2String);
        sentence3TextView.setText(sentence3String);
    }

    /**
     * Each setter returns this so newInstance can chain them; calls made after the views are
     * filled do not update them, since initView runs only from onActivityCreated.
     */
    public WalkthroughPageFragment setImageResourceId(int imageResourceId)
    {
        this.imageResourceId=imageResourceId;
        return this;
    }

    public WalkthroughPageFragment setSentence1(String value)
    {
        this.sentence1String=value;
        return this;
    }

    public WalkthroughPageFragment setSentence2(String value)
    {
        this.sentence2String=value;
        return this;
    }

    public WalkthroughPageFragment setSentence3(String value)
    {
        this.sentence3String=value;
        return this;
    }
}
