package android.support.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stand-in for the old support library's NonNull annotation: marks a value that is never null.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface NonNull {
}
