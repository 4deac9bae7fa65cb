/*
 * Qualifier marking which injected String is the database name; kept at runtime.
 */
package il.co.dorvinor.callrecorder.di.qualifiers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface DatabaseName {
}
