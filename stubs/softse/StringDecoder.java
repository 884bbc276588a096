// Stand-in for the soft secure element's string decoder: the texts the factory passes are hidden,
// and this stand-in decodes none of them; it hands back the text it is given.
package softse;

public final class StringDecoder {

    private StringDecoder() {
    }

    public static String decodeMessage(String text, char... key) {
        return text;
    }

    public static String decodeLogMessage(String text, char... key) {
        return text;
    }
}
