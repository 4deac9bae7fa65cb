package il.co.dorvinor.callrecorder.yoni.config;

/**
 * A menu row with an on/off switch.
 */
public class CheckableMenuItem extends MenuItem {
    private boolean checked;

    public CheckableMenuItem(String title, int imageRes, boolean checked) {
        super(title, imageRes);
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
