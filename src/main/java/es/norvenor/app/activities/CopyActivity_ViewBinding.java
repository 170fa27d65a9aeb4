/*
 * Looks up the views of CopyActivity by resource id, stores fourteen of them in the activity's
 * fields and routes clicks from thirteen views to the activity's handler methods; unbind reverses
 * both. Views that are only clicked, such as the four copy buttons and the toolbar menu button,
 * are kept only in this class's own fields so their listeners can be removed later. Every lookup
 * is required, so a layout missing any of these ids throws during binding rather than failing
 * later in the activity.
 */
package es.norvenor.app.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.norvenor.app.R;

public class CopyActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; while it is non-null, the bindings are still live.
   */
  private CopyActivity target;

  /**
   * Holds the view found for copiar_mando_iniciarcopia_button so unbind can detach its listener;
   * each view field below does the same for one clicked view.
   */
  private View view2131296363;

  private View view2131296356;

  private View view2131296360;

  private View view2131296357;

  private View view2131296361;

  private View view2131296366;

  private View view2131296365;

  private View view2131296795;

  private View view2131296369;

  private View view2131296370;

  private View view2131296371;

  private View view2131296372;

  private View view2131296798;

  @UiThread
  public CopyActivity_ViewBinding(CopyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CopyActivity_ViewBinding(final CopyActivity target, View source) {
    this.target = target;

    View view;
    // Field-only bindings use findRequiredViewAsType, which looks up and casts in one step.
    target.logTextview = Utils.findRequiredViewAsType(source, R.id.copiarmando_log_textview, "field 'logTextview'", TextView.class);
    // For a view that is both a field and a click target, the view is found once, cast into the
    // activity's field and also kept here for unbind.
    view = Utils.findRequiredView(source, R.id.copiar_mando_iniciarcopia_button, "field 'iniciarcopia_button' and method 'iniciarCopiaClicked'");
    target.iniciarcopia_button = Utils.castView(view, R.id.copiar_mando_iniciarcopia_button, "field 'iniciarcopia_button'", Button.class);
    view2131296363 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.iniciarCopiaClicked();
      }
    });
    target.selectButtonLayout = Utils.findRequiredViewAsType(source, R.id.copy_selectbutton_layout, "field 'selectButtonLayout'", RelativeLayout.class);
    target.tipoCopiaLayout = Utils.findRequiredViewAsType(source, R.id.copiar_mando_tipocopia_layout, "field 'tipoCopiaLayout'", LinearLayout.class);
    target.copiarMandoImageView = Utils.findRequiredViewAsType(source, R.id.copiar_mando_imageview_tipomando, "field 'copiarMandoImageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.copiar_mando_copiaauto_button, "field 'copiaAutoButton' and method 'tipoCopiaClicked'");
    target.copiaAutoButton = Utils.castView(view, R.id.copiar_mando_copiaauto_button, "field 'copiaAutoButton'", Button.class);
    view2131296356 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The four copy-type buttons (copiaAutoButton, copiaManualButton, copiaClonButton,
        // copiaScannerButton) all call tipoCopiaClicked and pass the clicked view p0, which is how
        // the one handler can tell them apart.
        target.tipoCopiaClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.copiar_mando_copiamanual_button, "field 'copiaManualButton' and method 'tipoCopiaClicked'");
    target.copiaManualButton = Utils.castView(view, R.id.copiar_mando_copiamanual_button, "field 'copiaManualButton'", Button.class);
    view2131296360 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tipoCopiaClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.copiar_mando_copiaclon_button, "field 'copiaClonButton' and method 'tipoCopiaClicked'");
    target.copiaClonButton = Utils.castView(view, R.id.copiar_mando_copiaclon_button, "field 'copiaClonButton'", Button.class);
    view2131296357 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tipoCopiaClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.copiar_mando_copiascanner_button, "field 'copiaScannerButton' and method 'tipoCopiaClicked'");
    target.copiaScannerButton = Utils.castView(view, R.id.copiar_mando_copiascanner_button, "field 'copiaScannerButton'", Button.class);
    view2131296361 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tipoCopiaClicked(p0);
      }
    });
    target.howToCopyImageView = Utils.findRequiredViewAsType(source, R.id.copiarmando_howtocopy_imageview, "field 'howToCopyImageView'", ImageView.class);
    target.copiaCorrectaContainerLinearLayout = Utils.findRequiredViewAsType(source, R.id.copiar_mando_copiacorrecta_container, "field 'copiaCorrectaContainerLinearLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.copiar_mando_verinstrucciones_button, "field 'verInstruccionesPdfbutton' and method 'verInstruccionesClicked'");
    target.verInstruccionesPdfbutton = Utils.castView(view, R.id.copiar_mando_verinstrucciones_button, "field 'verInstruccionesPdfbutton'", Button.class);
    view2131296366 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.verInstruccionesClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.copiar_mando_verificarcopia_button, "field 'verificarCopiabutton' and method 'verificarCopiaClicked'");
    target.verificarCopiabutton = Utils.castView(view, R.id.copiar_mando_verificarcopia_button, "field 'verificarCopiabutton'", Button.class);
    view2131296365 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.verificarCopiaClicked();
      }
    });
    // This toolbar ImageView is bound both as a field and as the click target for
    // generateFromCopyClicked.
    view = Utils.findRequiredView(source, R.id.toolbar_generatefromcopy_imageview, "field 'imageViewGenerateCopy' and method 'generateFromCopyClicked'");
    target.imageViewGenerateCopy = Utils.castView(view, R.id.toolbar_generatefromcopy_imageview, "field 'imageViewGenerateCopy'", ImageView.class);
    view2131296795 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.generateFromCopyClicked();
      }
    });
    // copy_button1 to copy_button4 have no field in the activity; they are only click targets, and
    // buttonToCopyClicked receives the clicked view to tell them apart.
    view = Utils.findRequiredView(source, R.id.copy_button1, "method 'buttonToCopyClicked'");
    view2131296369 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonToCopyClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.copy_button2, "method 'buttonToCopyClicked'");
    view2131296370 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonToCopyClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.copy_button3, "method 'buttonToCopyClicked'");
    view2131296371 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonToCopyClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.copy_button4, "method 'buttonToCopyClicked'");
    view2131296372 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonToCopyClicked(p0);
      }
    });
    // The toolbar menu button is bound only for its click, routed to onMenuPressed.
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
    // The target is copied to a local before this.target is cleared, so its fields can still be
    // nulled below; a second unbind finds null and throws.
    CopyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's view fields lets the views be released even if the activity instance
    // stays alive.
    target.logTextview = null;
    target.iniciarcopia_button = null;
    target.selectButtonLayout = null;
    target.tipoCopiaLayout = null;
    target.copiarMandoImageView = null;
    target.copiaAutoButton = null;
    target.copiaManualButton = null;
    target.copiaClonButton = null;
    target.copiaScannerButton = null;
    target.howToCopyImageView = null;
    target.copiaCorrectaContainerLinearLayout = null;
    target.verInstruccionesPdfbutton = null;
    target.verificarCopiabutton = null;
    target.imageViewGenerateCopy = null;

    // Each listener is removed before its field is cleared, so no clicked view keeps a reference
    // to the activity through the target captured by its listener.
    view2131296363.setOnClickListener(null);
    view2131296363 = null;
    view2131296356.setOnClickListener(null);
    view2131296356 = null;
    view2131296360.setOnClickListener(null);
    view2131296360 = null;
    view2131296357.setOnClickListener(null);
    view2131296357 = null;
    view2131296361.setOnClickListener(null);
    view2131296361 = null;
    view2131296366.setOnClickListener(null);
    view2131296366 = null;
    view2131296365.setOnClickListener(null);
    view2131296365 = null;
    view2131296795.setOnClickListener(null);
    view2131296795 = null;
    view2131296369.setOnClickListener(null);
    view2131296369 = null;
    view2131296370.setOnClickListener(null);
    view2131296370 = null;
    view2131296371.setOnClickListener(null);
    view2131296371 = null;
    view2131296372.setOnClickListener(null);
    view2131296372 = null;
    view2131296798.setOnClickListener(null);
    view2131296798 = null;
  }
}
