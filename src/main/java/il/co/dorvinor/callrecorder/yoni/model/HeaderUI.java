/*
 * A list item of the HEADER kind that stores one text, fixed at construction, and reports HEADER
 * from getInfoType.
 */
package il.co.dorvinor.callrecorder.yoni.model;

public class HeaderUI extends InfoUI {

    private final String text;

    public HeaderUI(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public int getInfoType() {
        return HEADER;
    }
}
