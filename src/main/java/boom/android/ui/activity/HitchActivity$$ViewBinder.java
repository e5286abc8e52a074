/*
 * Wires HitchActivity's description field and submit button to their views by id, and clears both
 * references on unbind.
 */
package boom.android.ui.activity;

import android.view.View;

import boom.android.R;

import butterknife.ButterKnife;

public class HitchActivity$$ViewBinder<T extends HitchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the layout lacks that id.
    view = finder.findRequiredView(source, R.id.et_description, "field 'etDescription'");
    target.etDescription = finder.castView(view, R.id.et_description, "field 'etDescription'");
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit'");
    target.btnSubmit = finder.castView(view, R.id.btn_submit, "field 'btnSubmit'");
  }

  @Override public void unbind(T target) {
    target.etDescription = null;
    target.btnSubmit = null;
  }
}
