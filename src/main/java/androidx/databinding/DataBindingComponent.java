package androidx.databinding;

/**
 * The binding component that every generated binding takes. No layout of this app names a binding
 * adapter that needs an instance, so it declares no getters.
 */
public interface DataBindingComponent {
}
