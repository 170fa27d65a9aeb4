/*
 * Wires MainFragment's layout to its fields and click methods at bind time, and undoes the wiring
 * in unbind. The constructor fills the two layout fields. Then, for each of nine clickable views
 * (the edit button, the four quadrant containers and the four edit overlays), it stores the view
 * and attaches a debouncing listener that calls the matching fragment method. unbind clears the
 * target, the fields and every listener, and can run only once.
 */
package es.norvenor.app.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.norvenor.app.R;

public class MainFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, and it doubles as the guard against a second unbind.
   */
  private MainFragment target;

  /**
   * Each view field is kept only so unbind can detach that view's listener.
   */
  private View view2131296558;

  private View view2131296561;

  private View view2131296567;

  private View view2131296573;

  private View view2131296579;

  private View view2131296563;

  private View view2131296569;

  private View view2131296575;

  private View view2131296581;

  @UiThread
  public MainFragment_ViewBinding(final MainFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description when the id is absent from the inflated
    // layout.
    target.userLayout = Utils.findRequiredView(source, R.id.mainfragment_userlayout, "field 'userLayout'");
    target.professionalLayout = Utils.findRequiredView(source, R.id.mainfragment_prolayout, "field 'professionalLayout'");
    view = Utils.findRequiredView(source, R.id.main_button_editbuttons, "method 'onEditarClicked'");
    view2131296558 = view;
    // The debouncing listener ignores further clicks until the main thread has handled the first,
    // so a double tap calls onEditarClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditarClicked();
      }
    });
    // Taps land on the quadrant container, while the handler reads its tag from the image view
    // inside it.
    view = Utils.findRequiredView(source, R.id.main_cuadrante1_container, "method 'onButton1Clicked'");
    view2131296561 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButton1Clicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_cuadrante2_container, "method 'onButton2Clicked'");
    view2131296567 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButton2Clicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_cuadrante3_container, "method 'onButton3Clicked'");
    view2131296573 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButton3Clicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_cuadrante4_container, "method 'onButton4Clicked'");
    view2131296579 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButton4Clicked();
      }
    });
    // Overlay listeners are attached in every mode, but they can only be tapped while
    // updateButtons keeps the overlays visible in edit mode.
    view = Utils.findRequiredView(source, R.id.main_cuadrante1_imageview_editmode, "method 'onButton1EditModeClicked'");
    view2131296563 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButton1EditModeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_cuadrante2_imageview_editmode, "method 'onButton2EditModeClicked'");
    view2131296569 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButton2EditModeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_cuadrante3_imageview_editmode, "method 'onButton3EditModeClicked'");
    view2131296575 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButton3EditModeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_cuadrante4_imageview_editmode, "method 'onButton4EditModeClicked'");
    view2131296581 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButton4EditModeClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainFragment target = this.target;
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields and listeners drops the references between the views and the fragment in
    // both directions.
    target.userLayout = null;
    target.professionalLayout = null;

    view2131296558.setOnClickListener(null);
    view2131296558 = null;
    view2131296561.setOnClickListener(null);
    view2131296561 = null;
    view2131296567.setOnClickListener(null);
    view2131296567 = null;
    view2131296573.setOnClickListener(null);
    view2131296573 = null;
    view2131296579.setOnClickListener(null);
    view2131296579 = null;
    view2131296563.setOnClickListener(null);
    view2131296563 = null;
    view2131296569.setOnClickListener(null);
    view2131296569 = null;
    view2131296575.setOnClickListener(null);
    view2131296575 = null;
    view2131296581.setOnClickListener(null);
    view2131296581 = null;
  }
}
