package es.norvenor.app.dfu.dfu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.norvenor.app.R;

public class DfuActivity_ViewBinding implements Unbinder {
  private DfuActivity target;

  private View view2131493085;

  private View view2131296798;

  @UiThread
  public DfuActivity_ViewBinding(DfuActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DfuActivity_ViewBinding(final DfuActivity target, View source) {
    this.target = target;

    View view;
    target.fileTextview = Utils.findRequiredViewAsType(source, R.id.dfu_file_textview, "field 'fileTextview'", TextView.class);
    target.deviceTextview = Utils.findRequiredViewAsType(source, R.id.dfu_device_textview, "field 'deviceTextview'", TextView.class);
    target.statusTextview = Utils.findRequiredViewAsType(source, R.id.dfu_status_textview, "field 'statusTextview'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.dfu_progressbar, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.dfu_start_button, "field 'startButton' and method 'startClicked'");
    target.startButton = Utils.castView(view, R.id.dfu_start_button, "field 'startButton'", Button.class);
    view2131493085 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_menu_button, "method 'onMenuPressed'");
    view2131296798 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuPressed();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DfuActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fileTextview = null;
    target.deviceTextview = null;
    target.statusTextview = null;
    target.progressBar = null;
    target.startButton = null;

    view2131493085.setOnClickListener(null);
    view2131493085 = null;
    view2131296798.setOnClickListener(null);
    view2131296798 = null;
  }
}
