// Stand-in for Velocity's API.
package com.velocitypowered.api.plugin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Plugin {
    /**
     * Velocity's Plugin also declares dependencies; this annotation has none.
     */
    String id();
    String name() default "";
    String version() default "";
    String url() default "";
    String description() default "";
    String[] authors() default {};
}
