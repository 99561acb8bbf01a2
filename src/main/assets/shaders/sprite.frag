// Premultiplied texture tinted by color; rgb is scaled by color.a so fades work.
precision mediump float;
uniform vec4 color;
uniform sampler2D tex_diff;
varying vec2 v_uv;

void main() {
    gl_FragColor = texture2D(tex_diff, v_uv) * vec4(color.rgb * color.a, color.a);
}
