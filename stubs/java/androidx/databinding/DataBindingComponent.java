// Stand-in for the androidx data-binding runtime (not served): the component that supplies binding
// adapters; the app declares none.
package androidx.databinding;

public interface DataBindingComponent {
}
