/*
 * Stand-in for Fabric Loader's Environment: marks code of one side; the stand-in launch loads
 * both sides.
 */
package net.fabricmc.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Environment {
    EnvType value();
}
