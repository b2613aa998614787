package androidx.datastore.preferences.protobuf;

/**
 * {@link IllegalArgumentException} caused by a UTF-16 encoding error.
 */
public final class l1 extends IllegalArgumentException {

  /**
   * The message reports the index of the lone surrogate and the total length.
   */
  public l1(final int index, final int length) {
    super(f_2.k("Unpaired surrogate at index ", index, " of ", length));
  }
}
