/*
 * Single-method callback for a tap on a radio at a position.
 */
package unnamed;

public interface OnRadioClickListener {
    void onRadioClick(int position);
}
