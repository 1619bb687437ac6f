/*
 * A major.minor.patch version with each part limited to 0..255 and packed into one int code.
 * Ordering, equality and hashing all use that code.
 */
package app.util;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;

public final class Version implements Comparable<Version> {
  public final int major;
  public final int minor;
  public final int patch;
  public final int code;

  public Version(int major, int minor, int patch) {
    this.major = major;
    this.minor = minor;
    this.patch = patch;
    boolean valid =
        new IntRange(0, 255).contains(major)
            && new IntRange(0, 255).contains(minor)
            && new IntRange(0, 255).contains(patch);
    // Parts outside 0..255 would overlap a neighbouring byte in the code, so they are rejected.
    if (!valid) {
      throw new IllegalArgumentException("Version components are out of range: " + major + "." + minor + "." + patch);
    }
    // Each part gets its own byte: 1.7.10 gives 65536 + 1792 + 10 = 67338.
    this.code = (major << 16) + (minor << 8) + patch;
  }

  @Override
  public int compareTo(Version other) {
    Intrinsics.checkNotNullParameter(other, "other");

    // Codes lie between 0 and 16777215, so the subtraction cannot overflow.
    return this.code - other.code;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }

    Version version = other instanceof Version ? (Version) other : null;
    if (version == null) {
      return false;
    }

    return this.code == version.code;
  }

  @Override
  public int hashCode() {
    return this.code;
  }

  @Override
  public String toString() {
    return major + "." + minor + "." + patch;
  }

  public static final Version DEFAULT = new Version(1, 7, 10);
}
