/*
 * Maps the module's 28 data-binding layouts between three identifiers: the R.layout resource id, a
 * dense local code from 1 to 28, and the root view's tag string of the form "layout/<name>_0".
 * getDataBinder takes a resource id, turns it into a local code through INTERNAL_LAYOUT_ID_LOOKUP,
 * checks the view's tag against the single tag that layout accepts, and builds the matching
 * binding class. getLayoutId goes the other way, from a tag string back to a resource id, through
 * InnerLayoutIdLookup. convertBrIdToString resolves binding-variable ids through InnerBrLookup,
 * and collectDependencies hands back the library's base-adapter mapper. All tables are static,
 * filled in static initializers and only read afterwards, so calls need no particular order.
 */
package com.obvora;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvora.databinding.ActivityCampaignResponseContentBindingImpl;
import com.obvora.databinding.ActivityCampaignResponseFragmentBindingImpl;
import com.obvora.databinding.ActivityCardBackContentBindingImpl;
import com.obvora.databinding.ActivityCardBackFragmentBindingImpl;
import com.obvora.databinding.ActivityCardFrontContentBindingImpl;
import com.obvora.databinding.ActivityCardFrontFragmentBindingImpl;
import com.obvora.databinding.ActivityInboxBindingImpl;
import com.obvora.databinding.ActivityInboxContentBindingImpl;
import com.obvora.databinding.ActivityInboxEmptyBindingImpl;
import com.obvora.databinding.ActivityInboxFragmentBindingImpl;
import com.obvora.databinding.ActivityThreadBottomBarBindingImpl;
import com.obvora.databinding.ActivityThreadContentBindingImpl;
import com.obvora.databinding.ActivityThreadFragmentBindingImpl;
import com.obvora.databinding.BigInAppMessageWhiteBindingImpl;
import com.obvora.databinding.CardTalkBindingImpl;
import com.obvora.databinding.InboxCardCampaignContentBindingImpl;
import com.obvora.databinding.InboxCardCampaignParentBindingImpl;
import com.obvora.databinding.InboxCardDateBindingImpl;
import com.obvora.databinding.InboxCardTalkContentBindingImpl;
import com.obvora.databinding.InboxCardTalkParentBindingImpl;
import com.obvora.databinding.ItemInboxEndBindingImpl;
import com.obvora.databinding.ItemLoadMoreBindingImpl;
import com.obvora.databinding.SmallInAppCorporateMessageBindingImpl;
import com.obvora.databinding.SmallInAppPersonalMessageBindingImpl;
import com.obvora.databinding.TalkAdminMessageLongItemBindingImpl;
import com.obvora.databinding.TalkAdminMessageShortItemBindingImpl;
import com.obvora.databinding.TalkUserMessageLongItemBindingImpl;
import com.obvora.databinding.TalkUserMessageShortItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Subclass of the data binding library's DataBinderMapper that turns a layout id or tag into a
 * concrete ViewDataBinding for the layouts this module declares; every method is stateless apart
 * from the static lookup tables.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1 and run without gaps, because SparseIntArray.get returns 0 for an
   * absent key; getDataBinder relies on 0 meaning "not one of this module's layouts", so no layout
   * may ever be given code 0.
   */
  private static final int LAYOUT_ACTIVITYCAMPAIGNRESPONSECONTENT = 1;

  private static final int LAYOUT_ACTIVITYCAMPAIGNRESPONSEFRAGMENT = 2;

  private static final int LAYOUT_ACTIVITYCARDBACKCONTENT = 3;

  private static final int LAYOUT_ACTIVITYCARDBACKFRAGMENT = 4;

  private static final int LAYOUT_ACTIVITYCARDFRONTCONTENT = 5;

  private static final int LAYOUT_ACTIVITYCARDFRONTFRAGMENT = 6;

  private static final int LAYOUT_ACTIVITYINBOX = 7;

  private static final int LAYOUT_ACTIVITYINBOXCONTENT = 8;

  private static final int LAYOUT_ACTIVITYINBOXEMPTY = 9;

  private static final int LAYOUT_ACTIVITYINBOXFRAGMENT = 10;

  private static final int LAYOUT_ACTIVITYTHREADBOTTOMBAR = 11;

  private static final int LAYOUT_ACTIVITYTHREADCONTENT = 12;

  private static final int LAYOUT_ACTIVITYTHREADFRAGMENT = 13;

  private static final int LAYOUT_BIGINAPPMESSAGEWHITE = 14;

  private static final int LAYOUT_CARDTALK = 15;

  private static final int LAYOUT_INBOXCARDCAMPAIGNCONTENT = 16;

  private static final int LAYOUT_INBOXCARDCAMPAIGNPARENT = 17;

  private static final int LAYOUT_INBOXCARDDATE = 18;

  private static final int LAYOUT_INBOXCARDTALKCONTENT = 19;

  private static final int LAYOUT_INBOXCARDTALKPARENT = 20;

  private static final int LAYOUT_ITEMINBOXEND = 21;

  private static final int LAYOUT_ITEMLOADMORE = 22;

  private static final int LAYOUT_SMALLINAPPCORPORATEMESSAGE = 23;

  private static final int LAYOUT_SMALLINAPPPERSONALMESSAGE = 24;

  private static final int LAYOUT_TALKADMINMESSAGELONGITEM = 25;

  private static final int LAYOUT_TALKADMINMESSAGESHORTITEM = 26;

  private static final int LAYOUT_TALKUSERMESSAGELONGITEM = 27;

  /**
   * Highest code. Adding a layout takes a new constant (29), a put in the static block below, a
   * matching switch case in getDataBinder and an entry in InnerLayoutIdLookup; missing any one of
   * these makes that layout unreachable from the step that lacks it.
   */
  private static final int LAYOUT_TALKUSERMESSAGESHORTITEM = 28;

  /**
   * Keyed by R.layout id with the local code as value; SparseIntArray stores primitive ints
   * without boxing, and 28 is only the starting capacity, so more entries would still fit.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(28);

  static {
    // Example: R.layout.activity_campaign_response_content maps to 1. The order of these puts does
    // not matter, since SparseIntArray keeps its keys sorted and searches them by value.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_campaign_response_content, LAYOUT_ACTIVITYCAMPAIGNRESPONSECONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_campaign_response_fragment, LAYOUT_ACTIVITYCAMPAIGNRESPONSEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_card_back_content, LAYOUT_ACTIVITYCARDBACKCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_card_back_fragment, LAYOUT_ACTIVITYCARDBACKFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_card_front_content, LAYOUT_ACTIVITYCARDFRONTCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_card_front_fragment, LAYOUT_ACTIVITYCARDFRONTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_inbox, LAYOUT_ACTIVITYINBOX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_inbox_content, LAYOUT_ACTIVITYINBOXCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_inbox_empty, LAYOUT_ACTIVITYINBOXEMPTY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_inbox_fragment, LAYOUT_ACTIVITYINBOXFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_thread_bottom_bar, LAYOUT_ACTIVITYTHREADBOTTOMBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_thread_content, LAYOUT_ACTIVITYTHREADCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_thread_fragment, LAYOUT_ACTIVITYTHREADFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.big_in_app_message_white, LAYOUT_BIGINAPPMESSAGEWHITE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_talk, LAYOUT_CARDTALK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.inbox_card_campaign_content, LAYOUT_INBOXCARDCAMPAIGNCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.inbox_card_campaign_parent, LAYOUT_INBOXCARDCAMPAIGNPARENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.inbox_card_date, LAYOUT_INBOXCARDDATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.inbox_card_talk_content, LAYOUT_INBOXCARDTALKCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.inbox_card_talk_parent, LAYOUT_INBOXCARDTALKPARENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_inbox_end, LAYOUT_ITEMINBOXEND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_load_more, LAYOUT_ITEMLOADMORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.small_in_app_corporate_message, LAYOUT_SMALLINAPPCORPORATEMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.small_in_app_personal_message, LAYOUT_SMALLINAPPPERSONALMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.talk_admin_message_long_item, LAYOUT_TALKADMINMESSAGELONGITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.talk_admin_message_short_item, LAYOUT_TALKADMINMESSAGESHORTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.talk_user_message_long_item, LAYOUT_TALKUSERMESSAGELONGITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.talk_user_message_short_item, LAYOUT_TALKUSERMESSAGESHORTITEM);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A resource id from another module, or any id not registered here, yields the default 0,
    // which skips the whole block and ends in the null return, so a caller can try other mappers.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag names the exact layout file the view was inflated from, and it is the only thing
      // checked before the view is handed to a binding constructor.
      final Object tag = view.getTag();
      if(tag == null) {
        // A known layout id with an untagged root is treated as an error, not as "not mine", so
        // the caller gets an exception instead of a silent null.
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares its literal with equals on the tag object, so a tag that is not a
      // String, or a String for another layout, fails the check and reaches that case's throw.
      // Every code from 1 to 28 has a case that either returns or throws.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCAMPAIGNRESPONSECONTENT: {
          if ("layout/activity_campaign_response_content_0".equals(tag)) {
            return new ActivityCampaignResponseContentBindingImpl(component, view);
          }
          // The message joins the tag through string concatenation, so a non-String tag is shown
          // by its toString value.
          throw new IllegalArgumentException("The tag for activity_campaign_response_content is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCAMPAIGNRESPONSEFRAGMENT: {
          if ("layout/activity_campaign_response_fragment_0".equals(tag)) {
            return new ActivityCampaignResponseFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_campaign_response_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCARDBACKCONTENT: {
          if ("layout/activity_card_back_content_0".equals(tag)) {
            return new ActivityCardBackContentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_card_back_content is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCARDBACKFRAGMENT: {
          if ("layout/activity_card_back_fragment_0".equals(tag)) {
            return new ActivityCardBackFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_card_back_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCARDFRONTCONTENT: {
          if ("layout/activity_card_front_content_0".equals(tag)) {
            return new ActivityCardFrontContentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_card_front_content is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCARDFRONTFRAGMENT: {
          if ("layout/activity_card_front_fragment_0".equals(tag)) {
            return new ActivityCardFrontFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_card_front_fragment is invalid. Received: " + tag);
        }
        // Worked path: layoutId R.layout.activity_inbox gives local code 7; a root tagged
        // "layout/activity_inbox_0" yields an ActivityInboxBindingImpl, and one tagged
        // "layout/activity_inbox_content_0" throws here even though that tag is valid for code 8.
        case  LAYOUT_ACTIVITYINBOX: {
          if ("layout/activity_inbox_0".equals(tag)) {
            return new ActivityInboxBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_inbox is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYINBOXCONTENT: {
          if ("layout/activity_inbox_content_0".equals(tag)) {
            return new ActivityInboxContentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_inbox_content is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYINBOXEMPTY: {
          if ("layout/activity_inbox_empty_0".equals(tag)) {
            return new ActivityInboxEmptyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_inbox_empty is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYINBOXFRAGMENT: {
          if ("layout/activity_inbox_fragment_0".equals(tag)) {
            return new ActivityInboxFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_inbox_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTHREADBOTTOMBAR: {
          if ("layout/activity_thread_bottom_bar_0".equals(tag)) {
            return new ActivityThreadBottomBarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_thread_bottom_bar is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTHREADCONTENT: {
          if ("layout/activity_thread_content_0".equals(tag)) {
            return new ActivityThreadContentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_thread_content is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTHREADFRAGMENT: {
          if ("layout/activity_thread_fragment_0".equals(tag)) {
            return new ActivityThreadFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_thread_fragment is invalid. Received: " + tag);
        }
        // Like the others, this case accepts only the "_0" tag; a root carrying the same layout
        // name with any other suffix is rejected.
        case  LAYOUT_BIGINAPPMESSAGEWHITE: {
          if ("layout/big_in_app_message_white_0".equals(tag)) {
            return new BigInAppMessageWhiteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for big_in_app_message_white is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDTALK: {
          if ("layout/card_talk_0".equals(tag)) {
            return new CardTalkBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_talk is invalid. Received: " + tag);
        }
        case  LAYOUT_INBOXCARDCAMPAIGNCONTENT: {
          if ("layout/inbox_card_campaign_content_0".equals(tag)) {
            return new InboxCardCampaignContentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for inbox_card_campaign_content is invalid. Received: " + tag);
        }
        case  LAYOUT_INBOXCARDCAMPAIGNPARENT: {
          if ("layout/inbox_card_campaign_parent_0".equals(tag)) {
            return new InboxCardCampaignParentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for inbox_card_campaign_parent is invalid. Received: " + tag);
        }
        case  LAYOUT_INBOXCARDDATE: {
          if ("layout/inbox_card_date_0".equals(tag)) {
            return new InboxCardDateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for inbox_card_date is invalid. Received: " + tag);
        }
        case  LAYOUT_INBOXCARDTALKCONTENT: {
          if ("layout/inbox_card_talk_content_0".equals(tag)) {
            return new InboxCardTalkContentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for inbox_card_talk_content is invalid. Received: " + tag);
        }
        case  LAYOUT_INBOXCARDTALKPARENT: {
          if ("layout/inbox_card_talk_parent_0".equals(tag)) {
            return new InboxCardTalkParentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for inbox_card_talk_parent is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMINBOXEND: {
          if ("layout/item_inbox_end_0".equals(tag)) {
            return new ItemInboxEndBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_inbox_end is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLOADMORE: {
          if ("layout/item_load_more_0".equals(tag)) {
            return new ItemLoadMoreBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_load_more is invalid. Received: " + tag);
        }
        case  LAYOUT_SMALLINAPPCORPORATEMESSAGE: {
          if ("layout/small_in_app_corporate_message_0".equals(tag)) {
            return new SmallInAppCorporateMessageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for small_in_app_corporate_message is invalid. Received: " + tag);
        }
        case  LAYOUT_SMALLINAPPPERSONALMESSAGE: {
          if ("layout/small_in_app_personal_message_0".equals(tag)) {
            return new SmallInAppPersonalMessageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for small_in_app_personal_message is invalid. Received: " + tag);
        }
        case  LAYOUT_TALKADMINMESSAGELONGITEM: {
          if ("layout/talk_admin_message_long_item_0".equals(tag)) {
            return new TalkAdminMessageLongItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for talk_admin_message_long_item is invalid. Received: " + tag);
        }
        case  LAYOUT_TALKADMINMESSAGESHORTITEM: {
          if ("layout/talk_admin_message_short_item_0".equals(tag)) {
            return new TalkAdminMessageShortItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for talk_admin_message_short_item is invalid. Received: " + tag);
        }
        case  LAYOUT_TALKUSERMESSAGELONGITEM: {
          if ("layout/talk_user_message_long_item_0".equals(tag)) {
            return new TalkUserMessageLongItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for talk_user_message_long_item is invalid. Received: " + tag);
        }
        // Last case. A new layout needs its own block in this form, or its code will fall out of
        // the switch and reach the null return.
        case  LAYOUT_TALKUSERMESSAGESHORTITEM: {
          if ("layout/talk_user_message_short_item_0".equals(tag)) {
            return new TalkUserMessageShortItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for talk_user_message_short_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the id is absent from INTERNAL_LAYOUT_ID_LOOKUP, because every known code
    // returns or throws inside its switch case.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Overload for a layout inflated into several root views; a null or empty array returns null
    // before any lookup, so views[0] below always exists.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read and checked; the tags on the remaining views are not
      // looked at.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // None of the 28 layouts has a case here, so for a known id with a tagged first view,
      // control falls through to the null below. Only an untagged first view changes the outcome,
      // by throwing.
      switch(localizedLayoutId) {
      }
    }
    // Returned both for unknown layout ids and, as the switch stands, for known ones.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag short-circuits to 0, the same value returned for an unknown tag, so callers
    // cannot tell the two apart.
    if (tag == null) {
      return 0;
    }
    // The keys are exactly the tag literals accepted in getDataBinder, so a tag that maps to a
    // resource id here passes that method's check for the same id. Example: "layout/card_talk_0"
    // gives R.layout.card_talk; "layout/card_talk_1" gives null.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null test must come before unboxing, since auto-unboxing a null Integer would throw a
    // NullPointerException; 0 is the "no layout" result.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id that was never put, and only id 0 is registered, so
    // every other id gives null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single dependency added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // A new instance each call; it is the data binding library's own mapper for its base adapters,
    // and listing it lets that mapper's bindings be resolved alongside this module's.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Nested holder class: Java runs its static initializer on first use of sKeys, so this table is
   * built at the first convertBrIdToString call, not when the outer class loads.
   */
  private static class InnerBrLookup {
    /**
     * Maps binding-variable ids to their names; its capacity of 1 matches the single entry below.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      // Id 0 is registered under the name "_all"; there are no other entries.
      sKeys.put(0, "_all");
    }
  }

  /**
   * Also a holder class, so the 28-entry map is built at the first getLayoutId call with a
   * non-null tag, not before.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Keyed by tag string with the raw R.layout id as value, not the local code from
     * INTERNAL_LAYOUT_ID_LOOKUP; 28 is a sizing hint only, and lookups stay correct whatever the
     * capacity.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(28);

    static {
      // Each key must match, character for character, the literal in the corresponding
      // getDataBinder case; a mismatch would let getLayoutId return an id whose binder then
      // rejects the same tag.
      sKeys.put("layout/activity_campaign_response_content_0", R.layout.activity_campaign_response_content);
      sKeys.put("layout/activity_campaign_response_fragment_0", R.layout.activity_campaign_response_fragment);
      sKeys.put("layout/activity_card_back_content_0", R.layout.activity_card_back_content);
      sKeys.put("layout/activity_card_back_fragment_0", R.layout.activity_card_back_fragment);
      sKeys.put("layout/activity_card_front_content_0", R.layout.activity_card_front_content);
      sKeys.put("layout/activity_card_front_fragment_0", R.layout.activity_card_front_fragment);
      sKeys.put("layout/activity_inbox_0", R.layout.activity_inbox);
      sKeys.put("layout/activity_inbox_content_0", R.layout.activity_inbox_content);
      sKeys.put("layout/activity_inbox_empty_0", R.layout.activity_inbox_empty);
      sKeys.put("layout/activity_inbox_fragment_0", R.layout.activity_inbox_fragment);
      sKeys.put("layout/activity_thread_bottom_bar_0", R.layout.activity_thread_bottom_bar);
      sKeys.put("layout/activity_thread_content_0", R.layout.activity_thread_content);
      sKeys.put("layout/activity_thread_fragment_0", R.layout.activity_thread_fragment);
      sKeys.put("layout/big_in_app_message_white_0", R.layout.big_in_app_message_white);
      sKeys.put("layout/card_talk_0", R.layout.card_talk);
      sKeys.put("layout/inbox_card_campaign_content_0", R.layout.inbox_card_campaign_content);
      sKeys.put("layout/inbox_card_campaign_parent_0", R.layout.inbox_card_campaign_parent);
      sKeys.put("layout/inbox_card_date_0", R.layout.inbox_card_date);
      sKeys.put("layout/inbox_card_talk_content_0", R.layout.inbox_card_talk_content);
      sKeys.put("layout/inbox_card_talk_parent_0", R.layout.inbox_card_talk_parent);
      sKeys.put("layout/item_inbox_end_0", R.layout.item_inbox_end);
      sKeys.put("layout/item_load_more_0", R.layout.item_load_more);
      sKeys.put("layout/small_in_app_corporate_message_0", R.layout.small_in_app_corporate_message);
      sKeys.put("layout/small_in_app_personal_message_0", R.layout.small_in_app_personal_message);
      sKeys.put("layout/talk_admin_message_long_item_0", R.layout.talk_admin_message_long_item);
      sKeys.put("layout/talk_admin_message_short_item_0", R.layout.talk_admin_message_short_item);
      sKeys.put("layout/talk_user_message_long_item_0", R.layout.talk_user_message_long_item);
      // Last of the 28 entries, one for each local code, in the same order as the static block
      // above; a layout added there needs its tag added here as well.
      sKeys.put("layout/talk_user_message_short_item_0", R.layout.talk_user_message_short_item);
    }
  }
}
