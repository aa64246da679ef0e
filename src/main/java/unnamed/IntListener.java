/*
 * Reports an int value when it changes and when it is selected.
 */
package unnamed;

public interface IntListener {
    void onChanged(int value);

    void onSelected(int value);
}
