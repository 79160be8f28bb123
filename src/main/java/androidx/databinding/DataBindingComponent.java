package androidx.databinding;

/** The binding-adapter component interface that the data-binding compiler generates; the app declares no adapters. */
public interface DataBindingComponent {
}
