package app.ui;

import android.content.Context;

/**
 * Shared state for controllers: a Context and a LocationInfoFragment stored as router.
 */
public abstract class BaseController {
  public Context context;
  public LocationInfoFragment router;
}
