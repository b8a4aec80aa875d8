// Stand-in for the MPAndroidChart 2.x fork that this app uses (com.github.mikephil.charting): a plain
// renderer written from the app's callers; it holds what the code gives it and draws it as lines and bars.
package com.github.mikephil.charting.components;

/** The legend: colored boxes with the data sets' labels, or the custom ones given. */
public class Legend extends ComponentBase {
    public enum LegendPosition {
        RIGHT_OF_CHART, RIGHT_OF_CHART_CENTER, RIGHT_OF_CHART_INSIDE, LEFT_OF_CHART, LEFT_OF_CHART_CENTER,
        LEFT_OF_CHART_INSIDE, BELOW_CHART_LEFT, BELOW_CHART_RIGHT, BELOW_CHART_CENTER, ABOVE_CHART_LEFT,
        ABOVE_CHART_RIGHT, ABOVE_CHART_CENTER, PIECHART_CENTER
    }

    public enum LegendForm {
        SQUARE, CIRCLE, LINE
    }

    private LegendPosition mPosition = LegendPosition.BELOW_CHART_LEFT;
    private float mFormSize = 8f;
    private int[] mCustomColors;
    private String[] mCustomLabels;

    public LegendPosition getPosition() {
        return mPosition;
    }

    public void setPosition(LegendPosition position) {
        mPosition = position;
    }

    public float getFormSize() {
        return mFormSize;
    }

    public void setFormSize(float size) {
        mFormSize = size;
    }

    public void setCustom(int[] colors, String[] labels) {
        mCustomColors = colors;
        mCustomLabels = labels;
    }

    public void setCustom(java.util.List<Integer> colors, java.util.List<String> labels) {
        int[] c = new int[colors.size()];
        for (int i = 0; i < c.length; i++) {
            c[i] = colors.get(i);
        }
        setCustom(c, labels.toArray(new String[0]));
    }

    public int[] getCustomColors() {
        return mCustomColors;
    }

    public String[] getCustomLabels() {
        return mCustomLabels;
    }
}
