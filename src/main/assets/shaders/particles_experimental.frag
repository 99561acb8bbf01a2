// Premultiplied texture tinted by the vertex colour (drawn with ONE, ONE).
precision mediump float;
uniform sampler2D tex_diff;
varying vec2 v_uv;
varying vec4 v_color;

void main() {
    gl_FragColor = texture2D(tex_diff, v_uv) * vec4(v_color.rgb * v_color.a, v_color.a);
}
