/*
 * Turns each byte into a two-digit lowercase hex string, for example 10 into "0a".
 */
package notification;

import java.util.function.Function;

/** index selects the format: 0 writes a byte as two lowercase hex digits. */
public final class HexFormatter implements Function<Byte, CharSequence> {
    public final int index;

    public HexFormatter(int index) {
        this.index = index;
    }

    @Override
    public final CharSequence apply(Byte value) {
        // For a Byte, %x adds 256 to negative values, so -1 gives "ff" and not eight digits.
        return String.format("%02x", value);
    }
}
