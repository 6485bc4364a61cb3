package app.ui;

/**
 * A screen that a controller reports to.
 */
public interface BaseView {
}
