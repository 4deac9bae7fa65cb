package net.valvinex.calllibs.helper;

import java.text.Normalizer;

/**
 * Strips accents (Vietnamese and other Latin diacritics) so names can be matched by plain letters.
 */
public final class VNCharacterUtils {

    private VNCharacterUtils() {
    }

    /**
     * "Nguyễn Đức" becomes "Nguyen Duc"; null stays null.
     */
    public static String removeAccent(String text) {
        if (text == null) {
            return null;
        }
        String decomposed = Normalizer.normalize(text, Normalizer.Form.NFD);
        return decomposed.replaceAll("\\p{M}", "")
                .replace('đ', 'd')
                .replace('Đ', 'D');
    }
}
