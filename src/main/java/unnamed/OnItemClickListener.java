/*
 * Single-method callback taking a list position; adapters here pass adapter positions.
 */
package unnamed;

public interface OnItemClickListener {
    void onItemClick(int position);
}
