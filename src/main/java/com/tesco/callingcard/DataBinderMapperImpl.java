/*
 * Turns a layout resource id and its inflated root view into the matching binding. The layout id
 * is first mapped to a local id; an unknown layout gives 0, and the method returns null so that
 * other mappers can try. For a known layout, the root view's tag must equal the expected layout
 * tag, which then picks the binding class. getLayoutId and convertBrIdToString answer the reverse
 * lookups by tag and by variable id. collectDependencies adds the base-adapters mapper of the
 * data-binding library.
 */
package com.tesco.callingcard;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tesco.callingcard.databinding.ActivityPrePermissionBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The app's binding mapper, for its one data-binding layout, activity_pre_permission. The app-level
 * androidx.databinding.DataBinderMapperImpl registers it.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1, because 0 is what the lookup table returns for an unknown layout.
   */
  private static final int LAYOUT_ACTIVITYPREPERMISSION = 1;

  /**
   * Sized for the one layout. SparseIntArray.get gives 0 for a missing key, which is what the > 0
   * checks test.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    // Filled once, in the static initializer, before any lookup can run.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_pre_permission, LAYOUT_ACTIVITYPREPERMISSION);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag holds the layout name plus a variant suffix. A root without a tag cannot be
      // matched to a binding class.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYPREPERMISSION: {
          // A tag from another layout or variant throws here, rather than binding the wrong class
          // to the view.
          if ("layout/activity_pre_permission_0".equals(tag)) {
            return new ActivityPrePermissionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_pre_permission is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array gives null before the lookup, since there is no root to read a tag
    // from.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root's tag is checked.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No layout of the app has several roots (a merge root).
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same answer as an unknown tag.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get gives null for an unknown id; e.g. 1 gives "activity" and 0 gives "_all".
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The base-adapters mapper is returned as a dependency, so the registry consults it as well as
    // this one.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "activity");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Maps the root tag back to the layout resource for getLayoutId.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/activity_pre_permission_0", R.layout.activity_pre_permission);
    }
  }
}
