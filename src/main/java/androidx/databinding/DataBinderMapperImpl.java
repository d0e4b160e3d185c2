package androidx.databinding;

/**
 * The app-level mapper that DataBindingUtil loads by this name: it hands each layout to the
 * mapper of the package that owns it.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    // The messaging SDK's layouts (com.obvora.R.layout.*).
    addMapper(new com.obvora.DataBinderMapperImpl());
    // The app's own layouts (com.tesco.callingcard.R.layout.*) are registered here, with
    // addMapper(new com.tesco.callingcard.DataBinderMapperImpl()).
  }
}
