// Stand-in for the data-binding runtime's DataBindingComponent: the app has no binding adapters
// of its own, so it has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
