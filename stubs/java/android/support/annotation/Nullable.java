package android.support.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stands in for the support library's Nullable: marks a value that may be null. */
@Retention(RetentionPolicy.CLASS)
public @interface Nullable {
}
