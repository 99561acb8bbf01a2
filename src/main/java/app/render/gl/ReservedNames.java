/*
 * Shader parameter names that ShaderProgram handles itself instead of exposing.
 */
package app.render.gl;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public interface ReservedNames {
    Set names = new HashSet(Arrays.asList("global_color"));
}
