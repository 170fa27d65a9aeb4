/*
 * Plots a hex-encoded code as a square wave of its bits in a dialog. The constructor reads a hex
 * length field near the end of userCode, takes that many bytes of hex from the start of the
 * string, expands each hex digit into four bits, and feeds the bits to an androidplot step series.
 * The bottom and left labels and the grid lines are drawn transparent, and the plot pans and
 * stretches only horizontally.
 */
package es.norvenor.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.view.Window;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidplot.xy.PanZoom;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.StepFormatter;
import com.androidplot.xy.XYGraphWidget;
import com.androidplot.xy.XYPlot;

import es.norvenor.app.R;

import java.util.Arrays;

public class DialogFixCodeGraph extends Dialog {

    @BindView(R.id.plot) XYPlot plot;

    public DialogFixCodeGraph(Context ctx, String userCode, boolean moreThan16Bits) {
        super(ctx);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_fix_code_chart);
        setCancelable(true);

        ButterKnife.bind(this);

        // The length field is four hex digits that sit 8 to 4 characters from the end, or 12 to 8
        // characters from the end when moreThan16Bits is set.
        int start = moreThan16Bits? userCode.length()-12: userCode.length()-8;
        int stop= moreThan16Bits? userCode.length()-8: userCode.length()-4;
        // The field counts bytes, so it is capped at 1500 and then doubled to get a count of hex
        // characters. For example, a 20-character userCode without moreThan16Bits reads characters
        // 12..16; "0003" gives 3 bytes, so codeStr is the first 6 characters.
        String codeStr = userCode.substring(0, Math.min(1500, Integer.valueOf(userCode.substring(start, stop), 16))*2);

        // One extra group of four slots is allocated and never written, so the series always ends
        // with four zero bits.
        int[] codeBits = new int[(codeStr.length()+1)*4];
        for (int i = 0; i < codeStr.length(); i++) {
            // The four-zero prefix pads short binary strings. Digit 'A' gives "00001010", and its
            // last four characters 1,0,1,0 are stored most significant first.
            String binaryNibble = "0000" + Integer.toBinaryString(Integer.valueOf(codeStr.substring(i, i + 1), 16));
            codeBits[i * 4] = Integer.valueOf("" + binaryNibble.charAt(binaryNibble.length() - 4));
            codeBits[i * 4 + 1] = Integer.valueOf("" + binaryNibble.charAt(binaryNibble.length() - 3));
            codeBits[i * 4 + 2] = Integer.valueOf("" + binaryNibble.charAt(binaryNibble.length() - 2));
            codeBits[i * 4 + 3] = Integer.valueOf("" + binaryNibble.charAt(binaryNibble.length() - 1));
        }

        Number[] points = new Number[codeBits.length];
        for (int i = 0; i < codeBits.length; ++i)
            points[i] = codeBits[i];
        SimpleXYSeries bits = new SimpleXYSeries(Arrays.asList(points),
                SimpleXYSeries.ArrayFormat.Y_VALS_ONLY, ctx.getString(R.string.buscarmando_spinner_codigofijo));

        StepFormatter formatter  = new StepFormatter(ContextCompat.getColor(ctx, R.color.colorPrimary), Color.argb(0, 0, 0, 0));
        formatter.getLinePaint().setStrokeWidth(5);
        formatter.getLinePaint().setStrokeJoin(Paint.Join.BEVEL);
        formatter.setVertexPaint(new Paint());
        formatter.getVertexPaint().setColor(ContextCompat.getColor(ctx, R.color.colorPrimary));
        formatter.setLegendIconEnabled(false);
        plot.addSeries(bits, formatter);

        PanZoom.attach(plot, PanZoom.Pan.HORIZONTAL, PanZoom.Zoom.STRETCH_HORIZONTAL);

        plot.getGraph().getLineLabelStyle(XYGraphWidget.Edge.BOTTOM).getPaint().setColor(Color.TRANSPARENT);
        plot.getGraph().getLineLabelStyle(XYGraphWidget.Edge.LEFT).getPaint().setColor(Color.TRANSPARENT);
        plot.getGraph().setMarginLeft(0f);
        plot.getGraph().getDomainGridLinePaint().setColor(Color.TRANSPARENT);
        plot.getGraph().getRangeSubGridLinePaint().setColor(Color.TRANSPARENT);
        plot.getGraph().getRangeGridLinePaint().setColor(Color.TRANSPARENT);
    }
}
