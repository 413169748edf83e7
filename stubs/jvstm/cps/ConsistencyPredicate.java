/*
 * Stand-in for the persistence framework's consistency predicate marker; this stand-in does not
 * evaluate the predicates.
 */
package jvstm.cps;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ConsistencyPredicate {
}
