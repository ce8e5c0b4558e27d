package unnamed;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

// Description: Combines Predicates and/or negates them

public final class PredicateCombiner implements Predicate {
  /**
   * 0 and 1: combine two predicates, 2: class check through IntentSanitizer.Builder
   */
  public final int mode;
  /**
   * In modes 0 and 1 this is the first predicate; in mode 2 it is the predicate handed to the
   * class check.
   */
  public final Predicate predicate;
  /**
   * Holds the second Predicate in modes 0 and 1 and a Class in mode 2; test casts it by mode, so
   * mixing them throws ClassCastException.
   */
  public final Object target;

  // modes 0 and 1 combine two predicates
  public PredicateCombiner(final Predicate first, final Predicate second, final int mode) {
    this.mode = mode;
    this.predicate = first;
    this.target = second;
  }

  // mode 2 = class check
  public PredicateCombiner(final Class<?> clazz, final Predicate predicate) {
    this.mode = 2;
    this.target = clazz;
    this.predicate = predicate;
  }

  /**
   * Every branch does the same delegation, so composing with and gives the same result in all
   * modes.
   */
  @Override
  public final Predicate and(final Predicate other) {
    switch (this.mode) {
      case 0:
        return PredicateDefaults.and(this, other);
      case 1:
        return PredicateDefaults.and(this, other);
      default:
        return PredicateDefaults.and(this, other);
    }
  }

  @Override
  public final Predicate negate() {
    switch (this.mode) {
      case 0:
        return PredicateDefaults.negate(this);
      case 1:
        return PredicateDefaults.negate(this);
      default:
        return PredicateDefaults.negate(this);
    }
  }

  @Override
  public final Predicate or(final Predicate other) {
    switch (this.mode) {
      case 0:
        return PredicateDefaults.or(this, other);
      case 1:
        return PredicateDefaults.or(this, other);
      default:
        return PredicateDefaults.or(this, other);
    }
  }

  /**
   * Any mode other than 0 or 1 is treated as the class check, so a bad mode passed to the first
   * constructor will try to cast a Predicate to Class.
   */
  @Override
  public final boolean test(final Object value) {
    switch (this.mode) {
      case 0:
        return PredicateDefaults.testCombination(this.predicate, (Predicate) this.target, value);
      case 1:
        return PredicateDefaults.testAlternative(this.predicate, (Predicate) this.target, value);
      default:
        return IntentSanitizer.Builder.p((Class) this.target, this.predicate, value);
    }
  }
}
