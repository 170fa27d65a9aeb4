/*
 * Looks up every view that GenerarActivity uses by its resource id, stores it in the activity's
 * fields and attaches the listeners that forward user input to the activity's handler methods.
 * Binding happens in one pass in the constructor, and unbind() undoes all of it. The binding keeps
 * its own references to each view that has a listener, so unbind() can detach those listeners even
 * after it has nulled the activity's fields. The text watcher and the click listeners call
 * straight back into the target activity, so they must be removed before the activity is
 * discarded.
 */
package es.norvenor.app.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.norvenor.app.R;

public class GenerarActivity_ViewBinding implements Unbinder {
  private GenerarActivity target;

  /**
   * Kept so that unbind() can remove the text watcher from this exact view. The activity's
   * numSerieFixEdittext field is set to null first, and the watcher can only be removed through
   * this reference.
   */
  private View view7f0901e3;

  /**
   * The same watcher instance must be passed to removeTextChangedListener in unbind(), so it is
   * stored rather than created inline.
   */
  private TextWatcher view7f0901e3TextWatcher;

  /**
   * This field and the view fields after it are held only so unbind() can clear their click
   * listeners. Three of them (the submit, menu and search views) have no matching field on the
   * activity at all.
   */
  private View view7f0901cf;

  private View view7f0901d0;

  private View view7f0901d1;

  private View view7f0901d2;

  private View view7f0901d4;

  private View view7f0901d5;

  private View view7f0901d6;

  private View view7f0901d7;

  private View view7f09021f;

  private View view7f0901e7;

  private View view7f09021e;

  private View view7f090221;

  /**
   * Searches the whole window's decor view for the ids. The activity must have set its content
   * view before this runs, or each required lookup fails.
   */
  @UiThread
  public GenerarActivity_ViewBinding(GenerarActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Any id missing from source makes findRequiredView throw IllegalStateException with the quoted
   * description, so a layout lacking one of these views fails here rather than later with a null
   * field.
   */
  @UiThread
  public GenerarActivity_ViewBinding(final GenerarActivity target, View source) {
    this.target = target;

    View view;
    target.fabricanteSpinner = Utils.findRequiredViewAsType(source, R.id.generate_spinner_fabricante_spinner, "field 'fabricanteSpinner'", Spinner.class);
    target.codigoFijoEdittext = Utils.findRequiredViewAsType(source, R.id.generate_edittext_codigofijo, "field 'codigoFijoEdittext'", EditText.class);
    target.tipoSpinner = Utils.findRequiredViewAsType(source, R.id.generate_tipo_fabricante_spinner, "field 'tipoSpinner'", Spinner.class);
    // This view needs both a field and a text listener. It is looked up once as a plain View and
    // then cast, so the same instance is stored in the field and kept for unbind().
    view = Utils.findRequiredView(source, R.id.generate_num_serie_fix_edittext, "field 'numSerieFixEdittext' and method 'afterSerialFixChanged'");
    target.numSerieFixEdittext = Utils.castView(view, R.id.generate_num_serie_fix_edittext, "field 'numSerieFixEdittext'", EditText.class);
    view7f0901e3 = view;
    view7f0901e3TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.afterSerialFixChanged(Utils.castParam(p0, "onTextChanged", 0, "afterSerialFixChanged", 0, Editable.class));
      }

      // Left empty because only the on-change callback is forwarded to the activity.
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view7f0901e3TextWatcher);
    target.numSerieEdittext = Utils.findRequiredViewAsType(source, R.id.generate_num_serie_edittext, "field 'numSerieEdittext'", EditText.class);
    target.frecuenciaSpinner = Utils.findRequiredViewAsType(source, R.id.generate_frecuencia_spinner, "field 'frecuenciaSpinner'", Spinner.class);
    target.frecuenciaEdittext = Utils.findRequiredViewAsType(source, R.id.generate_frecuencia_edittext, "field 'frecuenciaEdittext'", EditText.class);
    target.contadorEdittext = Utils.findRequiredViewAsType(source, R.id.generate_contador_edittext, "field 'contadorEdittext'", EditText.class);
    target.personalizacionEdittext = Utils.findRequiredViewAsType(source, R.id.generate_personalizacion_edittext, "field 'personalizacionEdittext'", EditText.class);
    target.semillaEdittext = Utils.findRequiredViewAsType(source, R.id.generate_semilla_edittext, "field 'semillaEdittext'", EditText.class);
    // button1 to button4 and channel1 to channel4 all route to the same onButtonClicked and pass
    // the clicked view, so the activity must tell them apart by that view, for example by its id.
    view = Utils.findRequiredView(source, R.id.generate_button1, "field 'button1' and method 'onButtonClicked'");
    target.button1 = Utils.castView(view, R.id.generate_button1, "field 'button1'", Button.class);
    view7f0901cf = view;
    // DebouncingOnClickListener drops clicks that arrive before it re-enables itself on the main
    // thread, so a fast double tap triggers the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.generate_button2, "field 'button2' and method 'onButtonClicked'");
    target.button2 = Utils.castView(view, R.id.generate_button2, "field 'button2'", Button.class);
    view7f0901d0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.generate_button3, "field 'button3' and method 'onButtonClicked'");
    target.button3 = Utils.castView(view, R.id.generate_button3, "field 'button3'", Button.class);
    view7f0901d1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.generate_button4, "field 'button4' and method 'onButtonClicked'");
    target.button4 = Utils.castView(view, R.id.generate_button4, "field 'button4'", Button.class);
    view7f0901d2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.generate_channel1, "field 'channel1' and method 'onButtonClicked'");
    target.channel1 = Utils.castView(view, R.id.generate_channel1, "field 'channel1'", Button.class);
    view7f0901d4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.generate_channel2, "field 'channel2' and method 'onButtonClicked'");
    target.channel2 = Utils.castView(view, R.id.generate_channel2, "field 'channel2'", Button.class);
    view7f0901d5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.generate_channel3, "field 'channel3' and method 'onButtonClicked'");
    target.channel3 = Utils.castView(view, R.id.generate_channel3, "field 'channel3'", Button.class);
    view7f0901d6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.generate_channel4, "field 'channel4' and method 'onButtonClicked'");
    target.channel4 = Utils.castView(view, R.id.generate_channel4, "field 'channel4'", Button.class);
    view7f0901d7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClicked(p0);
      }
    });
    // Unlike the buttons above, this handler takes no argument, so the clicked view is not passed
    // on.
    view = Utils.findRequiredView(source, R.id.toolbar_readpdf_imageview, "field 'toolbarReadPdfImageview' and method 'readPdfClicked'");
    target.toolbarReadPdfImageview = Utils.castView(view, R.id.toolbar_readpdf_imageview, "field 'toolbarReadPdfImageview'", ImageView.class);
    view7f09021f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.readPdfClicked();
      }
    });
    // Only the listener is bound here. The activity gets no field for this view, so its sole
    // reference is view7f0901e7.
    view = Utils.findRequiredView(source, R.id.generate_submit_button, "method 'onGenerateClicked'");
    view7f0901e7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGenerateClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_menu_button, "method 'onMenuPressed'");
    view7f09021e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_search_icon, "method 'onSearchMenuIconClicked'");
    view7f090221 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchMenuIconClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads the target into a local before clearing the field. The rest of the method still needs
    // the target to null its view fields.
    GenerarActivity target = this.target;
    // A second call to unbind() finds target already null and throws, so each binding can be
    // unbound exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields lets the activity drop its view references. Code that reads them after
    // unbind() will get null.
    target.fabricanteSpinner = null;
    target.codigoFijoEdittext = null;
    target.tipoSpinner = null;
    target.numSerieFixEdittext = null;
    target.numSerieEdittext = null;
    target.frecuenciaSpinner = null;
    target.frecuenciaEdittext = null;
    target.contadorEdittext = null;
    target.personalizacionEdittext = null;
    target.semillaEdittext = null;
    target.button1 = null;
    target.button2 = null;
    target.button3 = null;
    target.button4 = null;
    target.channel1 = null;
    target.channel2 = null;
    target.channel3 = null;
    target.channel4 = null;
    target.toolbarReadPdfImageview = null;

    ((TextView) view7f0901e3).removeTextChangedListener(view7f0901e3TextWatcher);
    // The watcher is removed before its references are dropped. If it stayed attached, later edits
    // would still call afterSerialFixChanged on the unbound activity.
    view7f0901e3TextWatcher = null;
    view7f0901e3 = null;
    // Each click listener is cleared before its view reference is dropped, in the same order the
    // listeners were bound. Otherwise the listener would keep the activity reachable from the
    // view.
    view7f0901cf.setOnClickListener(null);
    view7f0901cf = null;
    view7f0901d0.setOnClickListener(null);
    view7f0901d0 = null;
    view7f0901d1.setOnClickListener(null);
    view7f0901d1 = null;
    view7f0901d2.setOnClickListener(null);
    view7f0901d2 = null;
    view7f0901d4.setOnClickListener(null);
    view7f0901d4 = null;
    view7f0901d5.setOnClickListener(null);
    view7f0901d5 = null;
    view7f0901d6.setOnClickListener(null);
    view7f0901d6 = null;
    view7f0901d7.setOnClickListener(null);
    view7f0901d7 = null;
    view7f09021f.setOnClickListener(null);
    view7f09021f = null;
    view7f0901e7.setOnClickListener(null);
    view7f0901e7 = null;
    view7f09021e.setOnClickListener(null);
    view7f09021e = null;
    view7f090221.setOnClickListener(null);
    view7f090221 = null;
  }
}
