package unnamed;

/**
 * One bar of the rounded bar chart: its label under the bar, its value and its colour.
 */
public class BarItem {

    private String label;
    private int value;
    private int color;

    public BarItem(String label, int value, int color) {
        this.label = label;
        this.value = value;
        this.color = color;
    }

    public String getLabel() {
        return label;
    }

    public int getValue() {
        return value;
    }

    public int getColor() {
        return color;
    }
}
