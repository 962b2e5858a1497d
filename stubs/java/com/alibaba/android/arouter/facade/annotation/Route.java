// Stand-in for ARouter's @Route annotation, because the served router cannot find routes under
// this host (see launcher/ARouter). Kept at run time so the stand-in can read the path.
package com.alibaba.android.arouter.facade.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Route {
    String path();
}
