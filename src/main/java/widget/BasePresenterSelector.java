package widget;

import androidx.leanback.widget.PresenterSelector;

/**
 * Picks the BasePresenter for an item.
 */
public abstract class BasePresenterSelector extends PresenterSelector {
    @Override
    public abstract BasePresenter getPresenter(Object item);
}
