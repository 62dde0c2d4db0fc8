package antistatic.spinnerwheel;

/**
 * The listener interface for receiving onItemChange events.<br/>
 */
public interface OnItemChangeListener {

	/**
	 * Called when the selected item is changed.
	 *
	 * @param position
	 *            The current selected position
	 */
	public void onItemChange(int position);
}
