/*
 * Defers a fragment's content loading until its view exists and it is visible to the user, then
 * calls onLazyLoad and sets contentLoaded so later triggers do nothing. onViewCreated only stores
 * the view and saved state; the load itself is attempted from onActivityCreated, from
 * setUserVisibleHint and from onHiddenChanged when the fragment is shown.
 */
package app.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public abstract class LazyFragment extends Fragment {

  public boolean contentLoaded = false;
  public View rootView = null;
  public Bundle savedState = null;
  public boolean visibleToUser = false;
  public boolean viewReady = false;

  public boolean hasPermission(String permission) {
    return ContextCompat.checkSelfPermission(getActivity(), permission) ==
        PackageManager.PERMISSION_GRANTED;
  }

  /**
   * Unlike loadIfVisible, this ignores visibility and loads as soon as the view is ready.
   */
  public void loadIfViewReady() {
    if (contentLoaded || !viewReady)
      return;
    onLazyLoad(rootView, savedState);
    contentLoaded = true;
  }

  public void loadIfVisible() {
    if (contentLoaded || !visibleToUser || !viewReady)
      return;
    onLazyLoad(rootView, savedState);
    contentLoaded = true;
  }

  /**
   * The default hook only marks the content loaded; subclasses override it to build content from
   * the stored view and state.
   */
  public void onLazyLoad(View rootView, Bundle savedState) {
    contentLoaded = true;
  }

  @Override
  public void onActivityCreated(Bundle savedState) {
    super.onActivityCreated(savedState);
    loadIfVisible();
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (!hidden)
      loadIfVisible();
  }

  @Override
  public void onViewCreated(View view, Bundle savedState) {
    super.onViewCreated(view, savedState);
    rootView = view;
    this.savedState = savedState;
    // No load is attempted here, so content waits for a later visibility or activity-created
    // trigger.
    viewReady = true;
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    visibleToUser = isVisibleToUser;
    loadIfVisible();
  }

  public boolean isFragmentActive() {
    return !isRemoving() && getActivity() != null && !isDetached() &&
        isAdded() && getView() != null;
  }
}
