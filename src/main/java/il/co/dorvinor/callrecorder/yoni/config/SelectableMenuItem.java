/*
 * A MenuItem that also carries an array of option values and the chosen one, both fixed at
 * construction and exposed through getters.
 */
package il.co.dorvinor.callrecorder.yoni.config;

public class SelectableMenuItem extends MenuItem{
	private int[] options;
	private int selectedOption;

	public SelectableMenuItem(String title, int icon, int[] options, int selectedOption) {
		super(title, icon);
		this.options = options;
		this.selectedOption = selectedOption;
	}

	public int getSelectedOption() {
		return selectedOption;
	}

	public int[] getOptions() {
		return options;
	}
}
