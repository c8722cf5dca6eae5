/*
 * Narrows leanback's Presenter to Holder. Subclasses create Holder views and implement the Holder
 * overloads, and the final overrides cast leanback's holder to Holder before forwarding. A holder
 * of any other type reaching bind or unbind fails that cast with ClassCastException.
 */
package widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

/**
 * A leanback Presenter whose holders are ItemPresenter.Holder.
 */
public abstract class ItemPresenter extends Presenter {

    public static class Holder extends Presenter.ViewHolder {
        public Holder(View view) {
            super(view);
        }
    }

    @Override
    public abstract Holder onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(Holder viewHolder, Object item);

    public abstract void onUnbindViewHolder(Holder viewHolder);

    @Override
    public final void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        onBindViewHolder((Holder) viewHolder, item);
    }

    @Override
    public final void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        onUnbindViewHolder((Holder) viewHolder);
    }
}
