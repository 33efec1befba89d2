// Stand-in for DataFixerUpper com.mojang.datafixers.Products: the field groups P1..P6 and P16 built by RecordCodecBuilder.Instance.group.
package com.mojang.datafixers;

import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.datafixers.kinds.K1;
import com.mojang.datafixers.util.*;

import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Only P1 to P6 and P16 are defined here, and apply goes through a combine method on Applicative;
 * DataFixerUpper also has P7 to P15, and their apply goes through Applicative's map and ap
 * methods.
 */
@SuppressWarnings("unchecked")
public interface Products {
    final class P1<F extends K1, T1> {
        private final List<App<F, ?>> fields;
        public P1(App<F, T1> t1) { fields = List.of(t1); }
        public <R> App<F, R> apply(Applicative<F> instance, Function<T1, R> f) {
            return instance.combine(fields, a -> f.apply((T1) a[0]));
        }
    }
    final class P2<F extends K1, T1, T2> {
        private final List<App<F, ?>> fields;
        public P2(App<F, T1> t1, App<F, T2> t2) { fields = List.of(t1, t2); }
        public <R> App<F, R> apply(Applicative<F> instance, BiFunction<T1, T2, R> f) {
            return instance.combine(fields, a -> f.apply((T1) a[0], (T2) a[1]));
        }
    }
    final class P3<F extends K1, T1, T2, T3> {
        private final List<App<F, ?>> fields;
        public P3(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3) { fields = List.of(t1, t2, t3); }
        public <R> App<F, R> apply(Applicative<F> instance, Function3<T1, T2, T3, R> f) {
            return instance.combine(fields, a -> f.apply((T1) a[0], (T2) a[1], (T3) a[2]));
        }
    }
    final class P4<F extends K1, T1, T2, T3, T4> {
        private final List<App<F, ?>> fields;
        public P4(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3, App<F, T4> t4) { fields = List.of(t1, t2, t3, t4); }
        public <R> App<F, R> apply(Applicative<F> instance, Function4<T1, T2, T3, T4, R> f) {
            return instance.combine(fields, a -> f.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3]));
        }
    }
    final class P5<F extends K1, T1, T2, T3, T4, T5> {
        private final List<App<F, ?>> fields;
        public P5(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3, App<F, T4> t4, App<F, T5> t5) { fields = List.of(t1, t2, t3, t4, t5); }
        public <R> App<F, R> apply(Applicative<F> instance, Function5<T1, T2, T3, T4, T5, R> f) {
            return instance.combine(fields, a -> f.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3], (T5) a[4]));
        }
    }
    final class P6<F extends K1, T1, T2, T3, T4, T5, T6> {
        private final List<App<F, ?>> fields;
        public P6(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3, App<F, T4> t4, App<F, T5> t5, App<F, T6> t6) { fields = List.of(t1, t2, t3, t4, t5, t6); }
        public <R> App<F, R> apply(Applicative<F> instance, Function6<T1, T2, T3, T4, T5, T6, R> f) {
            return instance.combine(fields, a -> f.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3], (T5) a[4], (T6) a[5]));
        }
    }
    final class P16<F extends K1, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, T15, T16> {
        private final List<App<F, ?>> fields;
        public P16(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3, App<F, T4> t4, App<F, T5> t5, App<F, T6> t6, App<F, T7> t7, App<F, T8> t8, App<F, T9> t9, App<F, T10> t10, App<F, T11> t11, App<F, T12> t12, App<F, T13> t13, App<F, T14> t14, App<F, T15> t15, App<F, T16> t16) { fields = List.of(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12, t13, t14, t15, t16); }
        public <R> App<F, R> apply(Applicative<F> instance, Function16<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, T15, T16, R> f) {
            return instance.combine(fields, a -> f.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3], (T5) a[4], (T6) a[5], (T7) a[6], (T8) a[7], (T9) a[8], (T10) a[9], (T11) a[10], (T12) a[11], (T13) a[12], (T14) a[13], (T15) a[14], (T16) a[15]));
        }
    }
}
