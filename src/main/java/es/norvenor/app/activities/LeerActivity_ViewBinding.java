package es.norvenor.app.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.norvenor.app.R;

public class LeerActivity_ViewBinding implements Unbinder {
  private LeerActivity target;

  private View view2131296686;

  private View view2131296687;

  private View view2131296688;

  private View view2131296689;

  private View view2131296796;

  private View view2131296799;

  private View view2131296794;

  @UiThread
  public LeerActivity_ViewBinding(LeerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LeerActivity_ViewBinding(final LeerActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.read_button1, "field 'button1' and method 'onReadButtonClicked'");
    target.button1 = Utils.castView(view, R.id.read_button1, "field 'button1'", Button.class);
    view2131296686 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReadButtonClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.read_button2, "field 'button2' and method 'onReadButtonClicked'");
    target.button2 = Utils.castView(view, R.id.read_button2, "field 'button2'", Button.class);
    view2131296687 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReadButtonClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.read_button3, "field 'button3' and method 'onReadButtonClicked'");
    target.button3 = Utils.castView(view, R.id.read_button3, "field 'button3'", Button.class);
    view2131296688 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReadButtonClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.read_button4, "field 'button4' and method 'onReadButtonClicked'");
    target.button4 = Utils.castView(view, R.id.read_button4, "field 'button4'", Button.class);
    view2131296689 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReadButtonClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_generatefromread_imageview, "field 'imageviewGenerateFromRead' and method 'onGenerateFromReadClicked'");
    target.imageviewGenerateFromRead = Utils.castView(view, R.id.toolbar_generatefromread_imageview, "field 'imageviewGenerateFromRead'", ImageView.class);
    view2131296796 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGenerateFromReadClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_readpdf_imageview, "field 'imageviewReadPdf' and method 'onViewPDFClicked'");
    target.imageviewReadPdf = Utils.castView(view, R.id.toolbar_readpdf_imageview, "field 'imageviewReadPdf'", ImageView.class);
    view2131296799 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewPDFClicked();
      }
    });
    target.editTextTipoMando = Utils.findRequiredViewAsType(source, R.id.read_edittext_tipomando, "field 'editTextTipoMando'", EditText.class);
    target.editTextFabricante = Utils.findRequiredViewAsType(source, R.id.read_edittext_fabricante, "field 'editTextFabricante'", EditText.class);
    target.editTextNumSerie = Utils.findRequiredViewAsType(source, R.id.read_edittext_numserie, "field 'editTextNumSerie'", EditText.class);
    target.editTextContador = Utils.findRequiredViewAsType(source, R.id.read_edittext_contador, "field 'editTextContador'", EditText.class);
    target.editTextSemilla = Utils.findRequiredViewAsType(source, R.id.read_edittext_semilla, "field 'editTextSemilla'", EditText.class);
    target.editTextPersonalizacion = Utils.findRequiredViewAsType(source, R.id.read_edittext_personalizacion, "field 'editTextPersonalizacion'", EditText.class);
    target.editTextCanal = Utils.findRequiredViewAsType(source, R.id.read_edittext_canal, "field 'editTextCanal'", EditText.class);
    target.editTextFrecuencia = Utils.findRequiredViewAsType(source, R.id.read_edittext_frecuencia, "field 'editTextFrecuencia'", EditText.class);
    view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onMenuPressed'");
    view2131296794 = view;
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
    LeerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.button1 = null;
    target.button2 = null;
    target.button3 = null;
    target.button4 = null;
    target.imageviewGenerateFromRead = null;
    target.imageviewReadPdf = null;
    target.editTextTipoMando = null;
    target.editTextFabricante = null;
    target.editTextNumSerie = null;
    target.editTextContador = null;
    target.editTextSemilla = null;
    target.editTextPersonalizacion = null;
    target.editTextCanal = null;
    target.editTextFrecuencia = null;

    view2131296686.setOnClickListener(null);
    view2131296686 = null;
    view2131296687.setOnClickListener(null);
    view2131296687 = null;
    view2131296688.setOnClickListener(null);
    view2131296688 = null;
    view2131296689.setOnClickListener(null);
    view2131296689 = null;
    view2131296796.setOnClickListener(null);
    view2131296796 = null;
    view2131296799.setOnClickListener(null);
    view2131296799 = null;
    view2131296794.setOnClickListener(null);
    view2131296794 = null;
  }
}
