/*
 * Reads bit fields from a byte array, least significant bit first within each byte. It tracks a
 * byte offset and a bit offset. readBit and readBits fetch their bits first and then call
 * skipBits, which advances both offsets and asserts the position is still valid.
 */
package unnamed;

import com.google.android.exoplayer2.util.Assertions;

public final class BitReader {
  private final byte[] data;
  private final int byteLimit;

  private int bytePosition; // Indexed by the byte offset.
  private int bitPosition; // In the range [0..7]

  public BitReader(byte[] data) {
    this.data = data;
    byteLimit = data.length;
  }

  private void checkBounds() {
    // A position is valid inside the array or exactly at its end, with no leftover bits.
    Assertions.checkState(bytePosition >= 0 && (bytePosition < byteLimit ||
        (bytePosition == byteLimit && bitPosition == 0)));
  }

  public int getBitPosition() {
    return bytePosition * 8 + bitPosition;
  }

  public boolean readBit() {
    boolean returnValue = ((data[bytePosition] & 0xFF) >> bitPosition & 1) == 1;
    skipBits(1);
    return returnValue;
  }

  public int readBits(int numBits) {
    int tempByteOffset = bytePosition;
    // Takes at most the bits left in the current byte. For example, with bitPosition 5 and numBits
    // 6, 3 bits come from here and 3 from the next byte, shifted left by 3.
    int bitsSoFar = Math.min(numBits, 8 - bitPosition);
    int nextByteOffset = tempByteOffset + 1;
    int returnValue =
        ((data[tempByteOffset] & 0xFF) >> bitPosition) & (0xFF >> (8 - bitsSoFar));

    // Remaining bits come from whole following bytes.
    while (bitsSoFar < numBits) {
      returnValue |= (data[nextByteOffset] & 0xFF) << bitsSoFar;
      bitsSoFar += 8;
      nextByteOffset++;
    }
    skipBits(numBits);
    // Clears bits above numBits that the last whole byte brought in; numBits is expected to be
    // from 1 to 32.
    int bitmask = 0xFFFFFFFF >>> (32 - numBits);
    return returnValue & bitmask;
  }

  public void skipBits(int numBits) {
    int numBytes = numBits / 8;

    bytePosition += numBytes;
    // Example: with bitPosition 6, skipping 11 bits adds one byte and makes bitPosition 9, which
    // the check below carries to the next byte as bit 1.
    bitPosition += numBits - numBytes * 8;

    if (bitPosition > 7) {
      bytePosition++;
      bitPosition -= 8;
    }
    checkBounds();
  }
}
