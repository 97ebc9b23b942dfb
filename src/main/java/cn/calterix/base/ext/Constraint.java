/*
 * Runtime-retained field annotation, so it can be read by reflection, carrying a view id, a width
 * and height, eight edge-to-edge anchor ids and four margins; every value except the margins
 * defaults to -1.
 */
package cn.calterix.base.ext;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Constraint {

    int id() default -1;

    int width() default -1;

    int height() default -1;

    int topToTop() default -1;

    int topToBottom() default -1;

    int bottomToTop() default -1;

    int bottomToBottom() default -1;

    int leftToLeft() default -1;

    int leftToRight() default -1;

    int rightToLeft() default -1;

    int rightToRight() default -1;

    // The margins default to 0 rather than -1.
    int topMargin() default 0;

    int bottomMargin() default 0;

    int leftMargin() default 0;

    int rightMargin() default 0;


}
