/*
 * Holds the views of the game_fragment layout, each looked up once by id from the root when
 * DataBinderMapperImpl builds the binding. The layout has no variables, so every binding hook is a
 * no-op or answers false.
 */
package com.lanledor.mod.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanledor.mod.R;

/**
 * What the data-binding compiler generates for layout game_fragment: its views, no variables.
 */
public class GameFragmentBinding extends ViewDataBinding {
    public final ImageView img;
    public final ImageView imgLeft;
    public final ImageView imgRight;
    public final ImageView imgUp;
    public final ImageView imgDown;
    public final RelativeLayout rlAds;

    public GameFragmentBinding(DataBindingComponent component, View root) {
        // The final argument is the count of observed local fields; with zero, onFieldChange has
        // nothing to track.
        super(component, root, 0);
        // Where the layout lacks one of these ids, findViewById gives null and the final field
        // keeps it.
        img = root.findViewById(R.id.img);
        imgLeft = root.findViewById(R.id.imgLeft);
        imgRight = root.findViewById(R.id.imgRight);
        imgUp = root.findViewById(R.id.imgUp);
        imgDown = root.findViewById(R.id.imgDown);
        rlAds = root.findViewById(R.id.rlAds);
        // Tags the root with this binding so the data-binding library can find the binding from
        // its view later.
        setRootTag(root);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Answering false tells the caller that no variable id is accepted.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
