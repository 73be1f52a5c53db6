// Stand-in for the data binding runtime's DataBindingComponent (the 3.x runtime is not served).
package android.databinding;

public interface DataBindingComponent {
}
