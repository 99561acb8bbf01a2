/*
 * Scans GLSL vertex and fragment source for attribute and uniform declarations and turns each into
 * a ShaderParameter holding kind, type and name. parseShaders splits both sources into lines and
 * runs collectDeclarations on the vertex lines first, then the fragment lines, into one list. Each
 * line is cleaned of semicolons and precision words and split into tokens by parseDeclaration, and
 * parseUniformType maps its type word. The scan of each source stops at its first line containing
 * main.
 */
package app.util.shader;

import app.render.shader.param.ParamKind;
import app.render.shader.param.ParamType;
import app.render.shader.param.ShaderParameter;
import app.util2.Preconditions;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ShaderParser {

    private static final String TAG = ShaderParser.class.getSimpleName().toUpperCase();

    /**
     * Maps a GLSL type keyword to a ParamType by exact, case-sensitive match, for attribute types
     * as well as uniforms. Any other word, such as a macro alias, throws IllegalArgumentException.
     */
    private static ParamType parseUniformType(String token) {
        ParamType type;
        if (token.equals("bool")) {
            type = ParamType.BOOL;
        } else if (token.equals("int")) {
            type = ParamType.INT;
        } else if (token.equals("float")) {
            type = ParamType.FLOAT;
        } else if (token.equals("vec2")) {
            type = ParamType.VEC2;
        } else if (token.equals("vec3")) {
            type = ParamType.VEC3;
        } else if (token.equals("vec4")) {
            type = ParamType.VEC4;
        } else if (token.equals("mat2")) {
            type = ParamType.MAT2x2;
        } else if (token.equals("mat3")) {
            type = ParamType.MAT3x3;
        } else if (token.equals("mat4")) {
            type = ParamType.MAT4x4;
        } else if (token.equals("sampler2D")) {
            type = ParamType.TEXTURE_2D;
        } else if (token.equals("samplerCube")) {
            type = ParamType.TEXTURE_CUBE;
        } else {
            throw new IllegalArgumentException("No type for token: " + token +
                    " Check that in the code nobody defines a type as another. " +
                    "(for example '#define float2 vec2' or something like this). " +
                    "If that's not the problem contact the developer.");
        }
        return type;
    }

    /**
     * Expects a cleaned line whose first three tokens are kind, type and name, so "uniform vec3
     * uLight" gives UNIFORM, VEC3 and uLight. A line starting with anything else returns null, and
     * a line made only of separators, such as "/", splits to no tokens and also returns null.
     */
    private static ShaderParameter parseDeclaration(String declaration, Pattern splitExp) {
        ShaderParameter param = null;
        String name;
        ParamKind paramKind;
        ParamType paramType;
        String[] tokens = splitExp.split(declaration);

        if (tokens.length == 0) return null;

        // A commented-out line such as "// uniform vec3 x" splits with empty leading tokens, so
        // tokens[0] is empty and nothing is returned.
        if (tokens[0].equals("attribute")) {
            paramKind = ParamKind.ATTRIBUTE;
            paramType = parseUniformType(tokens[1]);
            name = tokens[2];
        } else if (tokens[0].equals("uniform")) {
            paramKind = ParamKind.UNIFORM;
            paramType = parseUniformType(tokens[1]);
            name = tokens[2];
        } else {
            name = null;
            paramType = null;
            paramKind = null;
        }
        if (paramKind != null) {
            param = new ShaderParameter(name,paramKind,paramType);
        }
        return param;
    }


    /**
     * Both sources must be non-null and non-empty, or Preconditions throws NullPointerException. A
     * uniform declared in both shaders appears twice in the list, with the vertex entries first.
     */
    public static List parseShaders(String vertSource, String fragSource) {
        Preconditions.checkNotEmpty(vertSource,fragSource);
        List parsed = new ArrayList();

        final String[] vertLines = vertSource.split("\n");
        final String[] fragLines = fragSource.split("\n");

        collectDeclarations(vertLines,parsed);
        collectDeclarations(fragLines,parsed);

        return parsed;
    }

    private static void collectDeclarations(String[] lines, List parsed) {
        ShaderParameter param;
        // Splitting on "/" as well as on whitespace keeps a trailing comment off the name, so "x//
        // note" still yields x as the third token.
        Pattern splitExp = Pattern.compile("(\\s+|/)");
        for (int i = 0; i < lines.length; i++) {
            String curr = lines[i];
            curr = curr.replace(";","");
            // Removing a precision word leaves a doubled space, as in "uniform  vec3 a", which the
            // \s+ split absorbs.
            curr = curr.replace("lowp","");
            curr = curr.replace("highp","");
            curr = curr.replace("mediump","");
            curr = curr.trim();
            // The test is a substring match, so any earlier line containing main, including a name
            // like domain, also ends the scan of this source.
            if (curr.contains("main")) { // We don't want to go over non-declaration statements.
                break;
            }
            if ((param = parseDeclaration(curr,splitExp)) != null) {
                parsed.add(param);
            }
        }
    }
}
