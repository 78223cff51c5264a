package androidx.databinding;

/**
 * What the data-binding compiler generates: this app declares no binding components.
 */
public interface DataBindingComponent {
}
