/*
 * Contract between a history list screen and what loads it. attachView must come before refresh
 * for the results to reach a screen.
 */
package history.presenter;

/**
 * Loads a history list for the view it is attached to.
 */
public interface HistoryPresenter {
    void attachView(HistoryView view);

    /**
     * sortBy: 0 time, 1 name, 2 type, 3 source, 4 favourite. query matches the raw content.
     */
    void refresh(boolean favoritesOnly, int sortBy, String query);
}
