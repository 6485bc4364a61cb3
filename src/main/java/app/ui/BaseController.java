package app.ui;

import android.content.Context;

/**
 * Shared state for controllers: a Context and the view they report to, stored as router.
 */
public abstract class BaseController {
  public Context context;
  public BaseView router;

  public abstract void setCreateListener(BaseView view);
}
