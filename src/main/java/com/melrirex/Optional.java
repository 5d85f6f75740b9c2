package com.melrirex;

// Immutable
public final class Optional<T> {

  /**
   * Shared by every empty(); the unchecked cast in empty() holds because it carries no value.
   */
  private final static Optional<?> ABSENT = new Optional<>();

  private final boolean absent;
  private final T value;

  private Optional() {
    value = null;
    absent = true;
  }

  private Optional(final T value) {
    this.value = value;
    this.absent = false;
  }

  public static <T> Optional<T> empty() {
    return (Optional<T>) ABSENT;
  }

  /**
   * Unlike ofNullable, of(null) gives a present Optional whose value is null.
   */
  public static <T> Optional<T> of(final T value) {
    return new Optional<>(value);
  }

  public static <T> Optional<T> ofNullable(final T value) {
    return (null == value) ? empty() : new Optional<>(value);
  }

  public <F> Optional<F> map(final Function<? super T, F> mapper) {
    java.util.Objects.requireNonNull(mapper);
    // A null mapper result becomes empty().
    return isPresent()
        ? ofNullable(mapper.apply(value))
        : empty();
  }

  public Optional<T> filter(final Predicate<? super T> predicate) {
    java.util.Objects.requireNonNull(predicate);
    return (isPresent())
        ? (predicate.test(value) ? this : Optional.<T>empty())
        : this;
  }

  public <X extends Throwable> T
  orElseThrow(final Supplier<? extends X> supplier)
      throws X {
    // The supplier is called only when absent.
    if (this.absent)
      throw supplier.get();
    return value;
  }

  public T get() {
    if (absent)
      throw new IllegalStateException("Optional.get() cannot be called on an absent value");
    return value;
  }

  public T orNull() {
    return absent ? null : value;
  }

  public T orElse(final T defaultValue) {
    return absent ? defaultValue : value;
  }

  public boolean isAbsent() {
    return absent;
  }

  public boolean isPresent() {
    return !absent;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    final Optional<?> other = (Optional<?>) obj;
    // The flag is compared first, so of(null) never equals empty().
    if (absent != other.absent) {
      return false;
    }
    if (value == null) {
      if (other.value != null) {
        return false;
      }
    } else if (! value.equals(other.value)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 0;
    result = prime * result + ((value == null) ? 0 : value.hashCode());
    // Example: empty() hashes to 1, of(null) to 0, of(x) to 31 * x.hashCode().
    result = prime * result + (absent ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return absent
        ? "Optional.absent()"
        : "Optional.of(" + value + ")";
  }
}
