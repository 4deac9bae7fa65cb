/* Stand-in for the option library (com.gu:option), which dirchooser uses and is not served here. */
package com.gu.option;

/** A function run for its effect on a present value (Option.foreach). */
public interface UnitFunction<T> {
    void apply(T value);
}
