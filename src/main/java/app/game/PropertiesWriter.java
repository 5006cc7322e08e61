/*
 * Writes a Properties object as key=value lines, one per entry ending in '\n', escaping each key
 * and value in the properties text format. Entry order is whatever the entry set yields, and no
 * header or timestamp line is written.
 */
package app.game;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;

public class PropertiesWriter {

    public static void store(Properties properties, OutputStream stream) throws IOException {
        for (Map.Entry<Object,Object> entry : properties.entrySet()) {
            // The casts require every key and value to be a String, which holds when entries come
            // from setProperty.
            writeEscaped(stream, (String) entry.getKey());
            stream.write('=');
            writeEscaped(stream, (String)entry.getValue());
            stream.write('\n');
        }
    }

    public static void writeEscaped(
            OutputStream stream, String value)
            throws IOException {
        for (int i = 0; i < value.length(); i++) {
            char cc = value.charAt(i);
            switch (cc) {
                // Spaces are escaped everywhere, not just at the start, so a value such as "a b"
                // is written as "a\ b".
                case ' ' :
                    stream.write('\\'); stream.write(' ');
                    break;
                case '\n' :
                    stream.write('\\'); stream.write('n');
                    break;
                case '\t' :
                    stream.write('\\'); stream.write('t');
                    break;
                case '\r' :
                    stream.write('\\'); stream.write('r');
                    break;
                case '\\' :
                    stream.write('\\'); stream.write('\\');
                    break;
                case '=' :
                    stream.write('\\'); stream.write('=');
                    break;
                case '#' :
                    stream.write('\\'); stream.write('#');
                    break;
                case '!' :
                    stream.write('\\'); stream.write('!');
                    break;
                case ':' :
                    stream.write('\\'); stream.write(':');
                    break;
                default :
                    if ((cc < ' ') || (cc > '~')) {
                        stream.write('\\');
                        stream.write('u');
                        stream.write(HEX_DIGITS.charAt(0xF & (cc >> 12)));
                        stream.write(HEX_DIGITS.charAt(0xF & (cc >> 8)));
                        stream.write(HEX_DIGITS.charAt(0xF & (cc >> 4)));
                        stream.write(HEX_DIGITS.charAt(0xF & (cc)));
                    } else {
                        // Only characters between ' ' and '~' reach here, so writing each as one
                        // byte stores its ASCII code.
                        stream.write(cc);
                    }
            }
        }
    }

    static final String HEX_DIGITS = "0123456789abcdef";

}
