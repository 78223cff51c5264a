/*
 * Maps a layout id to its generated binding: only game_fragment gets one, built over the inflated
 * root view. Every other layout id, every multi-root view array, every tag lookup and every BR id
 * name answers null or zero.
 */
package androidx.databinding;

import android.view.View;

import com.lanledor.mod.R;
import com.lanledor.mod.databinding.GameFragmentBinding;

/**
 * What the data-binding compiler generates: the binding of each data-bound layout.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        return layoutId == R.layout.game_fragment ? new GameFragmentBinding(component, view) : null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
