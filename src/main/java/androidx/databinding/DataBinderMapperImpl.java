package androidx.databinding;

import android.view.View;

import com.zalronia.moalem.R;
import com.zalronia.moalem.databinding.ActivityMainBindingImpl;

/**
 * The layout-to-binding mapping that the data-binding compiler generates for this app.
 */
public class DataBinderMapperImpl {

    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.activity_main) {
            return new ActivityMainBindingImpl(component, view);
        }
        return null;
    }
}
