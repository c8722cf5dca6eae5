package widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

/**
 * A leanback Presenter whose holders are BaseViewHolder. Presenters of one class are equal, so an
 * ItemBridgeAdapter keeps one view type per class however often a selector creates them.
 */
public abstract class BasePresenter extends Presenter {

    public static class BaseViewHolder extends Presenter.ViewHolder {
        public BaseViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public abstract BaseViewHolder onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(BaseViewHolder viewHolder, Object item);

    public abstract void onUnbindViewHolder(BaseViewHolder viewHolder);

    @Override
    public final void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        onBindViewHolder((BaseViewHolder) viewHolder, item);
    }

    @Override
    public final void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        onUnbindViewHolder((BaseViewHolder) viewHolder);
    }

    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass();
    }

    @Override
    public int hashCode() {
        return getClass().hashCode();
    }
}
