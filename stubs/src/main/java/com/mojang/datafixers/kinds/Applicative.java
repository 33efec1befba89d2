// Stand-in for DataFixerUpper com.mojang.datafixers.kinds.Applicative: combines the values of several Apps into one.
package com.mojang.datafixers.kinds;

import java.util.List;
import java.util.function.Function;

public interface Applicative<F extends K1> {
    /** Host-internal: an App whose value is combine applied to the values of the fields, in order. */
    <R> App<F, R> combine(List<App<F, ?>> fields, Function<Object[], R> combine);
}
