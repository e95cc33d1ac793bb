// Stand-in for the IntelliJ Platform's OptionTag, written from the plugin's calls.
package com.intellij.util.xmlb.annotations;

import com.intellij.util.xmlb.Converter;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface OptionTag {
    String value() default "";

    Class<? extends Converter> converter() default Converter.class;
}
