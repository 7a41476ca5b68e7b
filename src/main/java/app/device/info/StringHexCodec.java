/*
 * Encodes a string as hex by writing each char's code in hex, and decodes by reading fixed
 * two-digit pairs back into chars.
 */
package app.device.info;

import androidx.annotation.NonNull;

public class StringHexCodec {
    @NonNull
    public static String toHex(String arg) {
        char[] chars = arg.toCharArray();

        StringBuilder hex = new StringBuilder();
        for (char c : chars) {
            // Codes are not zero-padded: 'H' (72) gives "48", but '\n' (10) gives only "a" and
            // chars above 0xFF give three or four digits, so only text whose chars lie in 0x10 to
            // 0xFF decodes back unchanged.
            hex.append(Integer.toHexString(c));
        }

        return hex.toString();
    }

    @NonNull
    public static String fromHex(String arg) {
        StringBuilder sb = new StringBuilder();
        // Stopping before length - 1 drops a trailing odd digit, so "486" decodes to "H"; a pair
        // that is not hex throws NumberFormatException.
        for (int i = 0; i < arg.length() - 1; i += 2) {
            //grab the hex in pairs
            String output = arg.substring(i, (i + 2));
            //convert hex to decimal
            int decimal = Integer.parseInt(output, 16);
            //convert the decimal to character
            sb.append((char)decimal);
        }
        return sb.toString();
    }
}
